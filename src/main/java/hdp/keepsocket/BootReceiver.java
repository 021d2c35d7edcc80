package hdp.keepsocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hdp.settings.AppConfig;
import live.player.StartActivity;

public class BootReceiver extends BroadcastReceiver {

	/**
	 * At boot, starts the app when the menu's boot setting (开机启动, AppConfig AutoLive) is on;
	 * StartActivity then waits for the network (AutoBoot).
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && AppConfig.getConfig().getAutoLive()) {
			Intent start = new Intent(context, StartActivity.class);
			start.putExtra("AutoBoot", true);
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		}
    }

}
