/*
 * Runs the exit screen, whose content is driven by ExitPresenter through the ExitView callbacks,
 * such as title, expiry, phone, recommendation, progress, logout and action buttons. User actions
 * flow back to the presenter: confirming exit, toggling auto start, logout, recommendation clicks
 * and push-install codes. Results from ActivateActivity come back through resultLauncher and
 * resultCallback, which call the presenter again. The close button also hides two key sequences.
 * Five DPAD_LEFT releases within two seconds show debug info. Five DPAD_DOWN releases within two
 * seconds open a debug menu. The screen can end with a channel number, a logout flag or an app
 * restart.
 */
package com.lansatec.app.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintSet;

import app.http.MyApp;
import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.model.entity.RecommendModel;
import com.lansatec.app.ui.main.presenter.ExitPresenter;
import com.lansatec.app.ui.member.ActivateActivity;
import com.lansatec.app.ui.member.LoginActivity;

import javax.inject.Inject;

import com.lansatec.app.ui.dialog.ConfirmDialog;

import com.lansatec.app.util.DeviceUtils;
import com.lansatec.app.util.DpUtils;
import com.bumptech.glide.Glide;
import com.lansatec.app.util.Logger;

import com.lansatec.app.ui.main.contract.ExitView;

import com.lansatec.app.util.PermissionRequest;

import com.cpsoft.youjiao.cc01.R;

import com.lansatec.app.databinding.ExitBinding;

public class ExitActivity extends FrameActivity implements ExitView {

    public static final String TAG = Logger.tag("ExitActivity");

    public ExitBinding binding;

    @Inject
    protected ExitPresenter presenter;

    public ActivityResultLauncher<Intent> resultLauncher;

    // timestamps of the last five key presses, used to detect a quick press sequence
    public long[] debugClickTimes = new long[5];
    /**
     * Same rolling five-timestamp window as debugClickTimes, but fed by DPAD_LEFT releases for the
     * debug info dialog.
     */
    public long[] versionClickTimes = new long[5];

    public final ActivityResultCallback<ActivityResult> resultCallback = result -> {
        // Only RESULT_OK with a data intent is handled. The logout flag is checked first, so it
        // wins if both flags are set.
        if (result.getResultCode() != RESULT_OK) {
            return;
        }

        if (result.getData() == null) {
            return;
        }

        if (result.getData().getBooleanExtra("result_operating_logout", false)) {
            presenter.dismissPayment();
        } else if (result.getData().getBooleanExtra("result_activate_success", false)) {
            presenter.loadPaymentOrder(true);
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, ExitActivity.class);
    }

    public static Intent createIntentFromLoginOrPay(Context context, boolean isFromLoginOrPay) {
        Intent intent = new Intent(context, ExitActivity.class);
        intent.putExtra("params_is_from_login_or_pay_page", isFromLoginOrPay);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ExitBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult()
                , resultCallback);
        binding.closeButton.setOnKeyListener((v, ketCode, event) -> {
            // On key release, DPAD_DOWN counts toward the debug menu and DPAD_LEFT toward the
            // debug info. The DPAD_DOWN press itself is also consumed, so it never moves focus off
            // the close button. A DPAD_LEFT press is not consumed.
            if (ketCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_UP) {
                onDebugMenuClicked();
                return true;
            } else if (ketCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_UP) {
                onVersionClicked();
                return true;
            }
            return ketCode == KeyEvent.KEYCODE_DPAD_DOWN;
        });
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.closeButton.setOnLongClickListener(this::onLongClick);
        binding.autoStartCheck.setOnClickListener(this::onAutoStartClick);
        binding.confirmButton.setOnClickListener(this::showConfirmDialog);

        binding.closeButton.requestFocus();
    }

    private void onCloseClick(View v) {
        exitApp();
    }

    private boolean onLongClick(View v) {
        return tryExitOnLongPress();
    }

    private void onAutoStartClick(View v) {
        // The notice appears only when the box is being switched on. The presenter gets the new
        // state in either case.
        if (binding.autoStartCheck.isChecked()) {
            new ConfirmDialog.Builder(ExitActivity.this)
                    .setTitle("温馨提示")
                    .setMessage("目前开机自启动仅支持部分设备，若您的设备设置后没有效果，则不支持该功能。")
                    .setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                    .show();
        }
        presenter.updateSetting(binding.autoStartCheck.isChecked());
    }

    private void showConfirmDialog(View v) {
        new ConfirmDialog.Builder(v.getContext())
                .setTitle(R.string.confirmExit)
                .setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The presenter call comes before the dialog is dismissed.
                    presenter.loadUpdateConfig();
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public boolean isFontScaleEnabled() {
        // Box devices always ignore font scaling. Other devices defer to FrameActivity.
        if (DeviceUtils.isBoxDevice(this)) {
            return false;
        }
        return super.isFontScaleEnabled();
    }

    public void exitApp() {
        DpUtils.finishAll(this);
    }

    public boolean tryExitOnLongPress() {
        // Returning true consumes the long press, so Android does not also fire the close button's
        // click and the app is not exited. Off box devices the long press does nothing else.
        if (DeviceUtils.isBoxDevice(this)) {
            sendFeedbackLog();
        }
        return true;
    }

    @Override
    public void setAutoStartChecked(boolean isChecked) {
        if (isChecked) {
            binding.autoStartCheck.setText("开机自启动：开");
        } else {
            binding.autoStartCheck.setText("开机自启动：关");
        }
        // setChecked runs only when the state differs. Programmatic changes do not trigger the
        // click listener, so the presenter is not told again.
        if (binding.autoStartCheck.isChecked() != isChecked) {
            binding.autoStartCheck.setChecked(isChecked);
        }
    }

    @Override
    public void finishWithChannel(int number) {
        Intent intent = new Intent();
        intent.putExtra("result_channel_num", number);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void resetLayout() {
        ConstraintSet set = new ConstraintSet();
        set.clone(binding.rootLayout);
        // A bias of 0.9999 pins the background view to the bottom edge.
        set.setVerticalBias(binding.backgroundView.getId(), 0.9999f);
        set.applyTo(binding.rootLayout);

        binding.recommendGroup.setVisibility(View.GONE);
        binding.backgroundView.setBackgroundResource(R.drawable.exit_bound_bg);
    }

    @Override
    public void setTitleText(String string) {
        binding.titleText.setText(string);
    }

    @Override
    public void showLogoutButton() {
        binding.logoutButton.setVisibility(View.VISIBLE);
        binding.logoutButton.setOnClickListener(this::onLogoutClick);
    }

    @Override
    public void openActivateActivity() {
        resultLauncher.launch(ActivateActivity.createIntent(this));
    }

    @Override
    public void hideProgress() {
        binding.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showExpireTime(String time) {
        // Null or empty values leave the existing text unchanged. showLoginPhone below follows the
        // same rule.
        if (!TextUtils.isEmpty(time))
            binding.expireText.setText("到期时间：" + time);
    }

    @Override
    public void showLoginPhone(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum))
            binding.phoneText.setText("登录手机号：" + phoneNum);
    }

    @Override
    public void launchApp(String packageName) {
        DpUtils.launchApp(this, packageName);
    }

    @Override
    public void restartApp() {
        // The delayed restart is requested before MyApp tears down the running app.
        DpUtils.restartDelayed(getApplicationContext(), 500);
        ((MyApp) getApplicationContext()).restart();
    }

    @Override
    public void finishAfterLogout() {
        // Opens login only when this screen was not reached from the login or pay page. The caller
        // always receives result_member_logout set to true.
        if (!getIntent().getBooleanExtra("params_is_from_login_or_pay_page", false)) {
            startActivity(LoginActivity.createIntent(this));
        }
        Intent intent = new Intent();
        intent.putExtra("result_member_logout", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showActionButton() {
        binding.actionButton.setVisibility(View.VISIBLE);
        binding.actionButton.setOnClickListener(this::onActionClick);
    }

    @Override
    public void showProgress(int total, int progress) {
        binding.progressBar.setVisibility(View.VISIBLE);
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. For example, with an old max of 100, total 200 and progress 150, reversing the
        // order would leave the bar at 100.
        binding.progressBar.setMax(total);
        binding.progressBar.setProgress(progress);
    }

    @Override
    public void showRecommend(RecommendModel recommended) {
        binding.recommendGroup.setVisibility(View.VISIBLE);
        binding.backgroundView.setBackgroundResource(R.drawable.exit_bound_bg);
        binding.recommendButton.setVisibility(View.VISIBLE);
        ConstraintSet set = new ConstraintSet();
        set.clone(binding.rootLayout);
        // A bias of 0.67 places the recommendation group about two thirds down the layout, unlike
        // the 0.9999 used in resetLayout.
        set.setVerticalBias(R.id.recommendGroup, 0.67f);
        set.applyTo(binding.rootLayout);
        // Skips the Glide load once the activity is finishing. The same drawable covers loading, a
        // failed load and a null URL.
        if (!isFinishing()) {
            Glide.with(this)
                    .load(recommended.getImageUrl())
                    .placeholder(R.drawable.exit_bg)
                    .error(R.drawable.exit_bg)
                    .fallback(R.drawable.exit_bg)
                    .into(binding.recommendImage);
        }
        binding.recommendButton.setText(recommended.getTips());
        ((AnimationDrawable) binding.loadingView.getDrawable()).start();
        binding.recommendButton.setOnClickListener(this::onUpdateClick);
    }

    private void onUpdateClick(View v) {
        new PermissionRequest(this)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .request();
        // The presenter is called right after the permission request is issued, not from its
        // result.
        presenter.onRecommendClicked();
    }

    private void onLogoutClick(View v) {
        presenter.dismissPayment();
    }

    private void onActionClick(View v) {
        presenter.showExitDialog();
    }

    public final void onVersionClicked() {
        System.arraycopy(versionClickTimes, 1, versionClickTimes, 0, versionClickTimes.length - 1);
        versionClickTimes[versionClickTimes.length - 1] = SystemClock.uptimeMillis();
        // Triggers when the oldest of the last five presses is no more than 2000 ms older than the
        // newest. For example, presses at 10000, 10400, 10800, 11200 and 11600 pass because 10000
        // ≥ 9600. Resetting the array means five fresh presses are needed next time.
        if (versionClickTimes[0] >= versionClickTimes[versionClickTimes.length - 1] - 2000) {
            versionClickTimes = new long[5];
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(presenter.buildDebugInfo())
                    .create();
            dialog.show();
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            if (textView != null) {
                // Shrinks the message text to 10 sp so long debug info fits in the dialog.
                textView.setTextSize(10);
            }
        }
    }

    public final void onDebugMenuClicked() {
        System.arraycopy(debugClickTimes, 1, debugClickTimes, 0, debugClickTimes.length - 1);
        debugClickTimes[debugClickTimes.length - 1] = SystemClock.uptimeMillis();
        if (debugClickTimes[0] >= debugClickTimes[debugClickTimes.length - 1] - 2000) {
            debugClickTimes = new long[5];
            new AlertDialog.Builder(this)
                    .setTitle("Debug Function")
                    .setItems(new CharSequence[]{
                            "反馈日志",
                            "推送安装"
                    }, (dialog, which) -> {
                        // Item 0 sends the feedback log and item 1 opens the push-install input.
                        // Any other index only dismisses the dialog.
                        switch (which) {
                            case 0:
                                sendFeedbackLog();
                                break;
                            case 1:
                                showPushInstallDialog();
                                break;
                        }
                        dialog.dismiss();
                    })
                    .create()
                    .show();
        }
    }

    public final void showPushInstallDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.push_install_view, null);
        EditText inputView = layout.findViewById(R.id.inputView);
        new AlertDialog.Builder(this)
                .setTitle("推送安装")
                .setView(layout)
                .setPositiveButton("确定", (dialog, which) -> {
                    String code = inputView.getText().toString();
                    // An empty code only shows a toast. The AlertDialog button still closes the
                    // dialog, so the user must reopen it to try again.
                    if (TextUtils.isEmpty(code)) {
                        showToast("请输入相应编码");
                        return;
                    }
                    presenter.checkApkUpdate(code);
                })
                .create()
                .show();
    }
}
