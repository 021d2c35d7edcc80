/*
 * Shows the debug preference screen and listens for preference changes while it is resumed. When
 * the changed key is the config key, its new string value is handed to the LaunchLoader built in
 * onCreate. A toast shown on every create tells the user how changes take effect.
 */
package com.lansatec.app.ui.debug;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.data.repository.ApiClient;
import com.lansatec.app.data.repository.LaunchLoader;
import com.lansatec.app.frame.Injector;

public class DebugPreferenceActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Runs before super.onCreate. Any exception is printed and ignored, so the screen
            // still opens when loading fails.
            ApiClient.load(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.debug_preferences);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both the listener below and configUpdater depend on onCreate having set these two
        // fields.
        configUpdater = Injector.provide(LaunchLoader.class, this, null, null);

        Toast.makeText(this, "修改配置后重启生效", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed on pause and re-added in onResume, so changes made while the
        // screen is paused are not forwarded.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(getString(R.string.configKey))) {
            // If the key was removed, this yields null, and that null is passed straight to
            // update.
            String configUrl = sharedPreferences.getString(key, null);
            configUpdater.update(configUrl);
        }
    }

    public LaunchLoader configUpdater;

}
