/*
 * Settings screen for two timeout values stored in AppConfig, one accessed with the flag false and
 * one with true. Each value moves in steps of 5 between 5 and 100, either by clicking the left and
 * right arrow images or by pressing D-pad left or right while its row is focused. After every
 * change the label re-reads the stored value and appends the R.string.m suffix, so it always shows
 * what AppConfig holds. Click and key handling repeat the same step logic per row.
 */
package live.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

import hdp.settings.AppConfig;

public class TimeActivity extends Activity implements View.OnClickListener, View.OnKeyListener {


    /**
     * Labels, rows and arrows for the two timeouts: the de ones use getTimeout(false), the p ones
     * getTimeout(true).
     */
    TextView deText, pText;
    LinearLayout deLayout, pLayout;
    ImageView deLeftButton, deRightButton, pLeftButton, pRightButton;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.timex_de_left:
                // The limits are equality checks: from 10 a left step reaches 5 and further left
                // presses do nothing, and at 100 the right arrow does nothing.
                if (AppConfig.getConfig().getTimeout(false) != 5) {
                    AppConfig.getConfig().setTimeout(AppConfig.getConfig().getTimeout(false) - 5, false);
                    // The label is read back from AppConfig after the write rather than computed
                    // locally.
                    deText.setText(AppConfig.getConfig().getTimeout(false) + getString(R.string.m));
                }
                break;
            case R.id.timex_de_right:
                if (AppConfig.getConfig().getTimeout(false) != 100) {
                    AppConfig.getConfig().setTimeout(AppConfig.getConfig().getTimeout(false) + 5, false);
                    deText.setText(AppConfig.getConfig().getTimeout(false) + getString(R.string.m));
                }
                break;
            case R.id.timex_p_left:
                if (AppConfig.getConfig().getTimeout(true) != 5) {
                    AppConfig.getConfig().setTimeout(AppConfig.getConfig().getTimeout(true) - 5, true);
                    pText.setText(AppConfig.getConfig().getTimeout(true) + getString(R.string.m));
                }
                break;
            case R.id.timex_p_right:
                if (AppConfig.getConfig().getTimeout(true) != 100) {
                    AppConfig.getConfig().setTimeout(AppConfig.getConfig().getTimeout(true) + 5, true);
                    pText.setText(AppConfig.getConfig().getTimeout(true) + getString(R.string.m));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeout);

        deLayout = (LinearLayout) findViewById(R.id.timex_de);
        pLayout = (LinearLayout) findViewById(R.id.timex_p);

        deText = (TextView) findViewById(R.id.timex_de_tv);
        pText = (TextView) findViewById(R.id.timex_p_tv);
        deLeftButton = (ImageView) findViewById(R.id.timex_de_left);
        deRightButton = (ImageView) findViewById(R.id.timex_de_right);
        pLeftButton = (ImageView) findViewById(R.id.timex_p_left);
        pRightButton = (ImageView) findViewById(R.id.timex_p_right);

        deLeftButton.setOnClickListener(this);
        deRightButton.setOnClickListener(this);
        pLeftButton.setOnClickListener(this);
        pRightButton.setOnClickListener(this);
        // Key handling is attached to the row layouts, so D-pad steps only work when a row itself
        // holds focus.
        deLayout.setOnKeyListener(this);
        pLayout.setOnKeyListener(this);

        // Shows the stored values when the screen opens.
        deText.setText(AppConfig.getConfig().getTimeout(false) + getString(R.string.m));
        pText.setText(AppConfig.getConfig().getTimeout(true) + getString(R.string.m));
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN events step the value, so one press changes it once, and auto-repeat
        // while the key is held sends further ACTION_DOWN events that keep stepping.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.timex_de:
                    if (AppConfig.getConfig().getTimeout(false) != 5) {
                        AppConfig.getConfig().setTimeout(AppConfig.getConfig().getTimeout(false) - 5, false);
                        deText.setText(AppConfig.getConfig().getTimeout(false) + getString(R.string.m));
                    }
                    break;
                case R.id.timex_p:
                    if (AppConfig.getConfig().getTimeout(true) != 5) {
                        AppConfig.getConfig().setTimeout(AppConfig.getConfig().getTimeout(true) - 5, true);
                        pText.setText(AppConfig.getConfig().getTimeout(true) + getString(R.string.m));
                    }
                    break;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.timex_de:
                    if (AppConfig.getConfig().getTimeout(false) != 100) {
                        AppConfig.getConfig().setTimeout(AppConfig.getConfig().getTimeout(false) + 5, false);
                        deText.setText(AppConfig.getConfig().getTimeout(false) + getString(R.string.m));
                    }
                    break;
                case R.id.timex_p:
                    if (AppConfig.getConfig().getTimeout(true) != 100) {
                        AppConfig.getConfig().setTimeout(AppConfig.getConfig().getTimeout(true) + 5, true);
                        pText.setText(AppConfig.getConfig().getTimeout(true) + getString(R.string.m));
                    }
                    break;
            }
        }
        // Always returns false, so the key event also goes on to default handling such as focus
        // movement.
        return false;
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
