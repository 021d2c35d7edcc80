/*
 * Base activity that records whether the screen is alive and whether the network was reachable
 * when it was created, and turns remote-control digit keys into channel numbers. Each digit is
 * appended to digitBuffer in onKeyDown, the running number goes to numberListener.onNumberEntered,
 * and a delayed message is scheduled on handler. KeyNumberCallback handles that message two
 * seconds after the last digit: it commits the number with onNumberCommitted and clears the
 * buffer. digitBuffer, numberPending and digitTimeoutWhat are package-private so that callback can
 * share them.
 */
package live.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import cn.braletor.ott.ui.andr.cibnplay.p2p.ForceTV;
import com.lanmetra.HdpGet;
import com.orm.database.bean.ChannelInfo;

import app.http.MyApp;
import app.http.NetworkHelper;
import com.galdetec.download.util.FileUtils;

public class BaseActivity extends Activity {
	private BroadcastReceiver receiver;
	private final String tag = "BaseActivity";
	/**
	 * True from onCreate until onDestroy.
	 */
	public boolean active = false;
	ChannelNumberListener numberListener = null;
	boolean numberPending = false;
	public HdpGet hdpGet = null;
	private String label = "";
	public boolean primaryFlag = false;
	public boolean secondaryFlag = false;
	public boolean busy = false;
	protected boolean networkReady = false;
	/**
	 * Replaced with a new builder rather than cleared, both here and in KeyNumberCallback.
	 */
	StringBuilder digitBuffer = new StringBuilder();
	/**
	 * Message code for the commit timer; KeyNumberCallback acts only on this code.
	 */
	int digitTimeoutWhat = 0;
	WeakHandler handler = new WeakHandler(new KeyNumberCallback(this));

	/**
	 * The field is nulled after unregistering, so a second call does nothing.
	 */
	public void unregisterChannelReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Empty hook that subclasses override.
	 */
	protected void onChannelSelected(Context context, ChannelInfo channel) {
	}

	public void setNumberListener(ChannelNumberListener listener) {
		numberListener = listener;
	}

	protected void showLongToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void deleteCacheFiles() {
			FileUtils.deleteExternalFile("forcetv_iptv.txt");
			FileUtils.deleteExternalFile("letv.txt");
	}

	protected void showShortToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		active = true;
		// Checked once at creation and not refreshed afterwards.
		networkReady = NetworkHelper.isNetworkAvailable(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = false;
		unregisterChannelReceiver();

		

		// ForceTV is stopped only when MyApp.hasStartp2p is set.
		if (MyApp.hasStartp2p) {
			ForceTV.stop();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isNum = keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2
				|| keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_5
				|| keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_8
				|| keyCode == KeyEvent.KEYCODE_9;

		// Runs before the new digit is appended, so the buffer never holds more than seven digits.
		// At six digits a seventh is appended, and the next key resets the buffer. The largest
		// value, 9999999, still fits in an int. The reset happens on any key, not only on digits.
		if (digitBuffer.length() > 6) {
			digitBuffer = new StringBuilder();
		}

		// Keys other than digits, and digits pressed while no listener is set, get the default
		// handling. Every branch below returns the same call.
		if ((!isNum) || (numberListener == null)) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				return super.onKeyDown(keyCode, event);
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				return super.onKeyDown(keyCode, event);
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				return super.onKeyDown(keyCode, event);
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return super.onKeyDown(keyCode, event);
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				return super.onKeyDown(keyCode, event);
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return super.onKeyDown(keyCode, event);
			}
			return super.onKeyDown(keyCode, event);
		}

		numberPending = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_0:
				digitBuffer.append(0);
				break;
			case KeyEvent.KEYCODE_1:
				digitBuffer.append(1);
				break;
			case KeyEvent.KEYCODE_2:
				digitBuffer.append(2);
				break;
			case KeyEvent.KEYCODE_3:
				digitBuffer.append(3);
				break;
			case KeyEvent.KEYCODE_4:
				digitBuffer.append(4);
				break;
			case KeyEvent.KEYCODE_5:
				digitBuffer.append(5);
				break;
			case KeyEvent.KEYCODE_6:
				digitBuffer.append(6);
				break;
			case KeyEvent.KEYCODE_7:
				digitBuffer.append(7);
				break;
			case KeyEvent.KEYCODE_8:
				digitBuffer.append(8);
				break;
			case KeyEvent.KEYCODE_9:
				digitBuffer.append(9);
				break;
		}

		// The text is never empty here because a digit was just appended. Leading zeros drop when
		// parsed, so "07" reports 7.
		if (!TextUtils.isEmpty(digitBuffer.toString())) {
			int parsed = Integer.parseInt(digitBuffer.toString());
			numberListener.onNumberEntered(parsed);
		}

		// Commit the entered number after two seconds without further digits
		if (numberPending) {
			// Removing the pending message first restarts the window on each digit. Pressing 1 and
			// then 2 within two seconds commits 12, not 1.
			handler.removeMessages(digitTimeoutWhat);
			handler.sendEmptyMessageDelayed(digitTimeoutWhat, 2000L);
		}

		// Digit keys are consumed and do not reach the default handling.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
