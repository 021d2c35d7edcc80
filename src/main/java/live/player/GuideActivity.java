/*
 * Shows a two-page guide on first launch, then opens StartActivity; later launches pass straight
 * through. onCreate reads a boolean from SharedPreferences. If it is true, onCreate inflates the
 * guide and starts a ten-second countdown; if not, it calls enterMainActivity at once. A key press
 * on page one switches to page two, and any later key press leaves through enterMainActivity. That
 * method cancels the timer, clears the flag, starts StartActivity and finishes.
 */
package live.player;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

/**
 * APP引导窗口，用户初次使用会进入本窗口
 */
public class GuideActivity extends Activity {

	/** 第一次载入本Activity的SharedPreferences */
	static SharedPreferences prefs = null;
	/** 第一个引导提示图片 */
	View firstGuideImagve = null;
	/** 第二个引导提示图片 */
	View secondGuideImagve = null;
	/** 顶部的提示TextView */
	TextView topTipsView = null;
	/** 第一页的一个小白点的TextView */
	TextView circleOneView = null;
	/** 第二页的一个小白点的TextView */
	TextView circleTwoView = null;
	/** 本Activity的根节点 */
	View rootGuideView = null;
	Handler handler = new GuideHandler(this);
	int countDownTime = 10;
	/**
	 * countDownTime is declared above, so its value 10 is already set when this initializer runs:
	 * 1000 * 10 = 10000 ms in total, ticking every 1000 ms.
	 */
	private CountDownTimer countDownTimer = new GuideCountDownTimer(this, 1000 * countDownTime, 1000);
	
	/** 设置用户已经进入过程序，下次不用进入引导界面了 */
	public static void markFirstLoadDone() {
		// Stores false under the key that onCreate reads with a default of true, so the next
		// onCreate takes the else branch. commit() writes synchronously.
		prefs.edit().putBoolean(LOAD_FILE, false).commit();
	}

	/** 显示完引导界面，进入软件主窗口 */
	final void enterMainActivity(){
		// Setting the field to null after cancel lets both this method and onDestroy run without
		// cancelling the same timer twice.
		if(countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		markFirstLoadDone();		
		Intent ii = new Intent(getBaseContext(), StartActivity.class);
		ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(ii);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences(LOAD_FILE, 0);
		// The default of true means the guide shows whenever the flag has never been written.
		if (prefs.getBoolean(LOAD_FILE, true)) {
			setContentView(R.layout.guide);			
			firstGuideImagve = findViewById(R.id.imv1);
			secondGuideImagve = findViewById(R.id.imv2);
			rootGuideView = findViewById(R.id.root_guide);
			topTipsView = (TextView) findViewById(R.id.top_tips);
			circleOneView = (TextView) findViewById(R.id.circle_1);
			circleTwoView = (TextView) findViewById(R.id.circle_2);
			countDownTimer.start();
		} else {
			// On this path the guide views are never looked up, so every view field stays null.
			enterMainActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Exceptions from the view calls, such as when the view fields are still null, are
		// printed. The key is then still passed to super.
		try {
			if (firstGuideImagve.getVisibility() == View.VISIBLE) {
				//当前显示界面为1
				firstGuideImagve.setVisibility(View.GONE);
				secondGuideImagve.setVisibility(View.VISIBLE);
				circleTwoView.setBackgroundResource(R.drawable.dot_circle_black);
				circleOneView.setBackgroundResource(R.drawable.circle_black);
			} else if (secondGuideImagve.getVisibility() == View.VISIBLE) {
				// The 240 ms fade is started, but enterMainActivity is called immediately
				// afterwards without waiting for it to finish.
				rootGuideView.animate().alpha(0).setDuration(240).start();
				enterMainActivity();
			}else{
				enterMainActivity();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every key, including one that only changed the page, reaches the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if(countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * Used both as the preferences file name and as the boolean key inside it.
	 */
	final static String LOAD_FILE = "load_first";
}
