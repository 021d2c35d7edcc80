/*
 * Shows a login QR code that the presenter supplies as image bytes, and offers a reload control
 * when the presenter calls showLoginView. Clicking the reload view, or pressing any key but back
 * while it is visible, asks the presenter for a new code. Back opens the exit screen instead of
 * closing, and openPayment moves on to the payment screen.
 */
package com.lansatec.app.ui.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.ui.main.ExitActivity;
import com.lansatec.app.ui.member.presenter.LoginPresenter;

import com.lansatec.app.databinding.LoginBinding;

import javax.inject.Inject;

import com.lansatec.app.ui.member.contract.LoginView;

import com.bumptech.glide.Glide;

/**
 * 会员登录二维码Activity
 */
public class LoginActivity extends FrameActivity implements LoginView {

    @Inject
    LoginPresenter mPresenter;

    public LoginBinding mBinding;

    @Override
    public void onBackPressed() {
        // Back never finishes this activity; the exit screen is started instead.
        final Intent intent = ExitActivity.createIntentFromLoginOrPay(this, true);
        startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = LoginBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mBinding.reloadView.setOnClickListener(view -> mPresenter.loadQrCode());
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // While the reload view is shown, any key except back reloads the code and is consumed.
        if (mBinding.reloadView.isShown() && keyCode != KeyEvent.KEYCODE_BACK) {
            mPresenter.loadQrCode();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void showQrCode(byte[] bytes) {
        // INVISIBLE hides the reload view but keeps its layout space.
        mBinding.reloadView.setVisibility(View.INVISIBLE);
        Glide.with(this)
                .load(bytes)
                .into(mBinding.qrCodeImage);
    }

    @Override
    public void showLoginView() {
        mBinding.reloadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openPayment() {
        startActivity(new Intent(this, PaymentActivity.class));
    }

    /**
     * 创建登录页面意图
     *
     * @param context 活动上下文
     * @return 登录页面意图
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }
}
