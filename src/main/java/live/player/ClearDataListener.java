package live.player;

import android.app.Dialog;

import app.http.MyApp;
import com.galdetec.download.util.FileUtils;
import hdp.widget.ButtonClickListener;

class ClearDataListener implements ButtonClickListener {
    final PlayerMenu player;

    ClearDataListener(PlayerMenu playerMenu) {
        player = playerMenu;
    }

    @Override
    public void onButtonClick(Dialog dialog, int which) {
        // Only button 1 acts: files under the data dir are deleted, servers stopped and restartApp
        // called before the process exits; an exception before exit leaves the app running.
        if (which == 1) {
            try {
                FileUtils.deleteFiles(player.context.getApplicationInfo().dataDir + "/", false);
                MyApp.stopServer();
                MyApp.closeControlService(MyApp.getApp());
                player.restartApp(MyApp.getApp());
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
