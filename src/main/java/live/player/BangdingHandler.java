/*
 * Drives the binding screen from the message codes posted to it. Code -200 reports a network
 * failure. Code 0 shows the code text and starts the retry and success runnables. Code 99 updates
 * or ends the countdown, 100 shows the bound state and starts the timeout runnable, and 200 hides
 * both layouts and starts the check runnable. The running flag, countdown and layouts belong to
 * the activity and are changed here on the handler's thread.
 */
package live.player;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;

import hdp.settings.AppConfig;
import hdp.util.ToastUtils;

class BangdingHandler
  extends Handler
{
  /**
   * Strong reference to the activity whose views and fields every case reads or writes.
   */
  final Bangding activity;
  
  BangdingHandler(Bangding bangding)
  {
    activity = bangding;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case -200: 
      // The dialog is dismissed only if it is showing, since this code can arrive after the dialog
      // has already closed.
      if (activity.progressDialog.isShowing()) {
        activity.progressDialog.dismiss();
      }
      ToastUtils.showToast(activity.getBaseContext(), "网络异常，请稍后重试。");
      break;
    case 0: 
      activity.okLayout.setVisibility(View.GONE);
      activity.unbindButton.setVisibility(View.GONE);
      activity.codeText.setText(activity.uuidText);
      // Both runnables are started on fresh threads each time code 0 arrives, so repeated 0
      // messages start extra threads. running is set first, so the poll loop does not miss it.
      activity.running = true;
      new Thread(activity.retryRunnable).start();
      new Thread(activity.successRunnable).start();
      activity.bindLayout.setVisibility(View.VISIBLE);
      activity.progressDialog.dismiss();
      break;
    case 99: 
      // At countdown 0 the activity stops polling, finishes and starts itself again; the time text
      // below is still set, showing 0.
      if (activity.countdown == 0)
      {
        activity.running = false;
        activity.finish();
        activity.startActivity(new Intent(activity, Bangding.class));
      }
      activity.timeText.setText(activity.getString(R.string.bdtimeout, new StringBuilder(String.valueOf(activity.countdown)).toString()));
      break;
    case 100: 
      if (activity.progressDialog.isShowing()) {
        activity.progressDialog.dismiss();
      }
      // Binding succeeded, so running is cleared before the timeout thread starts.
      activity.running = false;
      activity.okLayout.setVisibility(View.VISIBLE);
      activity.bindLayout.setVisibility(View.GONE);
      activity.userText.setText(AppConfig.getConfig().getgimiuser());
      activity.unbindButton.setVisibility(View.VISIBLE);
      activity.unbindButton.requestFocus();
      new Thread(activity.timeoutRunnable).start();
      Toast.makeText(activity, R.string.wangluo, Toast.LENGTH_LONG).show();
      break;
    case 200: 
      activity.okLayout.setVisibility(View.GONE);
      activity.bindLayout.setVisibility(View.GONE);
      // Both layouts stay hidden until a later message picks one of them.
      new Thread(activity.checkRunnable).start();
      break;
    default: 
      break;
    }
  }
}
