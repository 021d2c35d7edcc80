/*
 * Runs the device-binding screen. onCreate sets the layout and calls startBinding, which fills the
 * labels, shows a cancelable spinner and starts checkRunnable on a new thread once the device has
 * a usable UID. The task runnables and BangdingHandler are field-initialised with this activity.
 * running is cleared in onDestroy. ReBang asks for confirmation before handing control to
 * RetryClickListener.
 */
package live.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;

import app.http.MyApp;
import hdp.settings.AppConfig;

public class Bangding extends Activity {

	final int errorCode = -200;
	final int successCode = 100;
	final int checkingCode = 99;
	final int idleCode = 0;
	TextView codeText;
	TextView timeText;
	TextView macUidText;
	TextView wzText;
	TextView okText;
	LinearLayout bindLayout;
	RelativeLayout okLayout;
	TextView userText;
	int countdown = 60 * 5;
	String uuidText = "";
	boolean running = true;
	Button unbindButton;
	ProgressDialog progressDialog;

	final void startBinding() {
		// initViews runs first, so the progress dialog is already showing whichever branch
		// follows.
		initViews();
		// A stored UID under 8 characters counts as missing and the MAC without colons is used,
		// e.g. "00:11:22:33:44:55" becomes "001122334455"; if the MAC is also under 8 characters
		// only a toast appears and no check thread starts.
		if (AppConfig.getConfig().GetUUID().length() < 8) {
			if (AppConfig.getConfig().getmacAddress().length() < 8) {
				Toast.makeText(this, R.string.devicedown, Toast.LENGTH_LONG)
						.show();
			} else {
				String uid = AppConfig.getConfig().getmacAddress()
						.replace(":", "");
				AppConfig.getConfig().SetUUID(uid);
				new Thread(checkRunnable).start();
			}

		} else {
			new Thread(checkRunnable).start();
		}
	}

	private void initViews() {
		codeText = (TextView) findViewById(R.id.bd_code);
		timeText = (TextView) findViewById(R.id.bd_time);
		userText = (TextView) findViewById(R.id.bd_tv_user);
		wzText = (TextView) findViewById(R.id.Bang_tvwz);
		okText = (TextView) findViewById(R.id.Bangoktv);
		macUidText = (TextView) findViewById(R.id.textView_mac_uid);
		bindLayout = (LinearLayout) findViewById(R.id.bd_layout);
		okLayout = (RelativeLayout) findViewById(R.id.bd_layout_ok);
		unbindButton = (Button) findViewById(R.id.jiechubangding);
		macUidText.setText("MAC: " + AppConfig.getConfig().getmacAddress()
				+ "\nUID: " + AppConfig.getConfig().GetUUID());
		wzText.setText(MyApp.BangWangZhi);
		okText.setText(getString(R.string.bdisok) + MyApp.BangWangZhi);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.bd_check).toString());
		progressDialog.setIndeterminate(false);
		progressDialog.setOnCancelListener(new ExitOnCancelListener(this));
		progressDialog.show();
	}

	public void Cancel(View view) {
		finish();
	}

	public void ReBang(View view) {
		DialogInterface.OnClickListener listener = new RetryClickListener(this);
		// The negative button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.rebang_re)
				.setPositiveButton(R.string.ok, listener)
				.setNegativeButton(R.string.cans, null).create().show();
	}

	/**
	 * Field initialisers run before the constructor body, so the handler and every runnable hold
	 * this activity from construction on.
	 */
	Handler handler = new BangdingHandler(this);
	Runnable checkRunnable = new BindCodeTask(this);
	Runnable retryRunnable = new CountdownTask(this);
	Runnable successRunnable = new BindPollTask(this);
	Runnable failRunnable = new UnbindTask(this);
	Runnable timeoutRunnable = new ChannelListLoader(this);

	public Bangding() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangdingjiemian);
		startBinding();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		running = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.a.e.b(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.a.e.a(this);
	}
}
