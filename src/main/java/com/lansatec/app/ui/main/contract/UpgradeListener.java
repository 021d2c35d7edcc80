package com.lansatec.app.ui.main.contract;

import java.io.File;

/**
 * What the upgrade check and download report to their screen.
 */
public interface UpgradeListener {

    void showUpgradeDialog(String upgradeDesc, boolean forceUpgrade);

    void onDownloadComplete(File file);

    void onDownloadError(Throwable throwable);

    /**
     * These defaults do nothing, so a screen overrides only the events it shows.
     */
    default void onNoUpdate() {
    }

    default void onError(Throwable throwable) {
    }

    default void onDownloadStart() {
    }
}
