/*
 * Shows the member's account, service expiry and a payment QR code drawn locally from a URL, while
 * the presenter calls back the view methods. It starts the activation and exit screens through
 * result launchers and reacts to their answers. A logout extra resets payment, and an activation
 * success extra re-checks payment status. The reload view, shown by showPaymentView, restarts
 * polling when clicked or when any key but back is pressed. Switching account asks for
 * confirmation before resetting payment.
 */
package com.lansatec.app.ui.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.ui.main.ExitActivity;
import com.lansatec.app.ui.member.presenter.PaymentPresenter;

import java.util.HashMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;

import com.google.zxing.EncodeHintType;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.lansatec.app.databinding.PaymentBinding;

import com.lansatec.app.ui.dialog.ConfirmDialog;

import javax.inject.Inject;

import com.lansatec.app.ui.member.contract.PaymentView;

import com.bumptech.glide.Glide;

import com.lansatec.app.util.QrCodeWriter;

/**
 * 会员缴费二维码Activity
 */
public class PaymentActivity extends FrameActivity implements PaymentView {

    @Inject
    PaymentPresenter mPresenter;

    public PaymentBinding mBinding;

    public ActivityResultLauncher<Intent> exitLauncher;
    public ActivityResultLauncher<Intent> activateLauncher;

    public final ActivityResultCallback<ActivityResult> exitResultCallback = this::handleExitResult;
    public final ActivityResultCallback<ActivityResult> activateResultCallback = this::handleActivateResult;

    private void handleExitResult(ActivityResult result) {
        // Results other than RESULT_OK, or results without data, are ignored.
        if (result.getResultCode() != RESULT_OK) return;
        if (result.getData() == null) return;

        // The exit screen reports logout under result_member_logout. The logout key is checked
        // first, so it wins when both extras are true.
        if (result.getData().getBooleanExtra("result_member_logout", false)) {
            mPresenter.resetPayment();
        } else if (result.getData().getBooleanExtra("result_activate_success", false)) {
            mPresenter.checkPaymentStatus();
        }
    }

    private void handleActivateResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) return;
        if (result.getData() == null) return;

        // The activation screen uses a different key, result_operating_logout, for the same reset.
        if (result.getData().getBooleanExtra("result_operating_logout", false)) {
            mPresenter.resetPayment();
        } else if (result.getData().getBooleanExtra("result_activate_success", false)) {
            mPresenter.checkPaymentStatus();
        }
    }

    /**
     * Restarting polling hides the reload view and sends focus back to the activate button.
     */
    private void onRefreshClick(final View view) {
        mPresenter.restartPolling();
        mBinding.reloadView.setVisibility(View.INVISIBLE);
        mBinding.activateButton.requestFocus();
    }

    private void onActivateClick(final View view) {
        activateLauncher.launch(ActivateActivity.createIntent(PaymentActivity.this));
    }

    private void onSwitchAccountClick(final View view) {
        showSwitchAccountDialog();
    }

    public static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    private void onConfirmLogout(final DialogInterface dialog, final int which) {
        mPresenter.resetPayment();
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back does not close this screen; the exit screen is launched and its answer goes to
        // handleExitResult.
        exitLauncher.launch(ExitActivity.createIntentFromLoginOrPay(PaymentActivity.this, true));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = PaymentBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // Both launchers are registered here because the activity result API requires registration
        // before the activity is started.
        exitLauncher = registerForActivityResult(new StartActivityForResult(), exitResultCallback);
        activateLauncher = registerForActivityResult(new StartActivityForResult(), activateResultCallback);

        mBinding.reloadView.setOnClickListener(this::onRefreshClick);
        // The activate button takes initial focus, so key navigation starts there.
        mBinding.activateButton.requestFocus();
        mBinding.activateButton.setOnClickListener(this::onActivateClick);
        mBinding.switchAccountButton.setOnClickListener(this::onSwitchAccountClick);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // This follows the same rule as the reload click: while the reload view is shown, any key
        // but back restarts polling and is consumed.
        if (mBinding.reloadView.isShown() && keyCode != KeyEvent.KEYCODE_BACK) {
            mBinding.reloadView.setVisibility(View.INVISIBLE);
            mPresenter.restartPolling();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void showAccount(final String mobile) {
        final SpannableString spannableString = new SpannableString("登录账号：" + mobile);
        // Index 5 skips the five-character label "登录账号：", so only the mobile number is bold.
        spannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                5,
                spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBinding.accountText.setText(spannableString);
    }

    @Override
    public void showQrCode(String url) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            hints.put(EncodeHintType.MARGIN, 0); // 设置空白边距为0
            QrCodeWriter writer = new QrCodeWriter();
            // Encodes the URL at 300 by 300 pixels with no quiet zone. Any encoding failure is
            // rethrown unchecked to the caller of showQrCode.
            Bitmap bitmap = writer.encodeBitmap(url, BarcodeFormat.QR_CODE, 300, 300, hints);
            Glide.with(this)
                    .load(bitmap)
                    .into(mBinding.qrCodeImage);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void showExpired() {
        final SpannableString spannableString = new SpannableString("服务期限：已过期");
        // The span covers the last three characters, "已过期", in red.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED),
                spannableString.length() - 3,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBinding.expiryText.setText(spannableString);
    }

    public final void showSwitchAccountDialog() {
        // "否" is the positive button and only closes the dialog. "是" is the negative button and
        // resets payment through onConfirmLogout.
        new ConfirmDialog.Builder(this)
                .setTitle("切换账号")
                .setMessage("是否退出当前账号并重新登录？")
                .setPositiveButton("否", (dialog, which) -> dismissDialog(dialog, which))
                .setNegativeButton("是", (dialog, which) -> onConfirmLogout(dialog, which))
                .create()
                .show();
    }

    @Override
    public void showPaymentView() {
        mBinding.reloadView.setVisibility(View.VISIBLE);
        // Focus moves to the reload view so a click or key press there restarts polling.
        mBinding.reloadView.requestFocus();
    }

    @Override
    public void navigateToLogin() {
        startActivity(LoginActivity.createIntent(PaymentActivity.this));
        // Finishing after starting login removes this screen from the back stack.
        finish();
    }

    @Override
    public void showActivateButton() {
        mBinding.activateButton.setVisibility(View.VISIBLE);
    }
}
