/*
 * Lets the user type an activation code on an on-screen number pad, shows it in a row of code
 * cells, and submits it only after a timed bind confirmation. Each key press goes through
 * onInputCode to the presenter, which calls back resetCodeViews, showInputCode, deleteCode,
 * showBindConfirm and showActivateResult to drive the cells and dialogs. The bind dialog runs a
 * 30-second countdown kept in mCancelCodeCounter and mDisposableCounter, and submitting is refused
 * until that countdown ends. While the progress bar is visible, back is blocked. A successful
 * activation is handed back to the caller as a result extra when the user leaves.
 */
package com.lansatec.app.ui.member;

import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;

import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.ui.member.presenter.ActivatePresenter;
import com.lansatec.app.ui.widget.ActivationCodeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

import com.lansatec.app.databinding.ActivateBinding;

import com.lansatec.app.ui.dialog.ConfirmDialog;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import com.lansatec.app.ui.member.contract.ActivateView;

import io.reactivex.Observable;

import com.cpsoft.youjiao.cc01.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.lansatec.app.util.Logger;

/**
 * 激活Activity
 */
public class ActivateActivity extends FrameActivity implements ActivateView {

    public static final String TAG = Logger.tag("ActivateActivity");

    @Inject
    ActivatePresenter mPresenter;

    public ActivateBinding mBinding;
    /**
     * Seconds elapsed in the bind countdown, from 0 to 30; the bind button submits only once it
     * reaches 30.
     */
    public long mCancelCodeCounter = 0L;
    /**
     * Subscription of the running countdown, or null; disposeCounter stops it so a new countdown
     * does not run beside an old one.
     */
    public Disposable mDisposableCounter;
    /**
     * Set by a successful activation and never cleared here, so an earlier success is still
     * reported even if a later attempt fails.
     */
    public boolean mActivateSuccess = false;

    /**
     * Code cells in layout order; the index passed to showInputCode and deleteCode is a position
     * in this list.
     */
    public final List<ActivationCodeView> mViews = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // The progress bar is shown from submission until showActivateResult hides it, so back is
        // refused while a request runs.
        if (mBinding.pb.isShown()) {
            showToast("正在激活中，请稍等再退出...");
        } else {
            // Without a success no result is set, so the caller gets the default canceled result.
            if (mActivateSuccess) {
                setResult(RESULT_OK, new Intent().putExtra("result_activate_success", true));
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivateBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // 激活过程中拦截点击
        mBinding.pb.setOnClickListener(view -> {
        });
        mBinding.idsView.setText("100115");
        // Only children whose class is exactly ActivationCodeView are collected, since a subclass
        // fails the equals test. The i == 0 check uses the child index, so the first cell gets
        // state 1 only if it is the container's first child.
        for (int i = 0; i < mBinding.containbe.getChildCount(); i++) {
            final View view = mBinding.containbe.getChildAt(i);
            if (view.getClass().equals(ActivationCodeView.class)) {
                final ActivationCodeView codeView = (ActivationCodeView) view;
                if (i == 0) {
                    codeView.setState(1);
                }
                mViews.add(codeView);
            }
        }
    }

    @Override
    public void showLoginAccount(String ids) {
        mBinding.idsForm.setText("当前登录账号：" + ids);
    }

    @Keep
    /**
     * 数字键盘按键的点击事件
     * @param view 被点击的按键
     */
    public void onInputCode(final View view) {
        final Button button = (Button) view;
        // The delete key is recognised by its tag. Every other key sends the first character of
        // its label, so those buttons need non-empty text or charAt(0) throws.
        if (getString(R.string.input_delete).equals(button.getTag())) {
            mPresenter.deleteLast();
        } else {
            final char code = button.getText().charAt(0);
            mPresenter.inputChar(code);
        }
    }

    @Override
    public void resetCodeViews() {
        // Clears every cell and returns to the starting states: state 1 on the first cell, 0 on
        // the rest.
        for (int i = 0; i < mViews.size(); i++) {
            ActivationCodeView codeView = mViews.get(i);
            codeView.setText("");
            if (i == 0) {
                codeView.setState(1);
            } else {
                codeView.setState(0);
            }
        }

    }

    @Override
    public void showInputCode(final int index, final String text) {
        // Cells before index get state 2, and the cell at index gets the text and state 2. The
        // next cell gets state 1 and the rest get 0. Earlier cells keep their text. Example: index
        // 2 and text "7" on six cells give states 2,2,2,1,0,0. At the last index no cell gets
        // state 1.
        for (int i = 0; i < mViews.size(); i++) {
            ActivationCodeView codeView = mViews.get(i);
            if (i < index) {
                codeView.setState(2);
            } else if (i == index) {
                codeView.setText(String.valueOf(text));
                codeView.setState(2);
            } else {
                if (i == index + 1) {
                    codeView.setState(1);
                } else {
                    codeView.setState(0);
                }
            }
        }
    }


    @Override
    public void deleteCode(int moveIndex) {
        // Clears the cell at moveIndex, gives it state 1, and puts the following cell, if any,
        // back to 0. moveIndex must be inside mViews or get throws.
        ActivationCodeView codeView = mViews.get(moveIndex);
        codeView.setText("");
        codeView.setState(1);
        if (moveIndex + 1 < mViews.size()) {
            ActivationCodeView nextView = mViews.get(moveIndex + 1);
            if (nextView != null) {
                nextView.setState(0);
            }
        }
    }

    @Override
    public void showActivateResult(boolean isSuccess, final String msg) {
        // A failure leaves the flag as it was.
        if (isSuccess) {
            mActivateSuccess = true;
        }
        // Hiding the bar before the dialog opens lets back work again.
        mBinding.pb.setVisibility(View.GONE);
        final AlertDialog createDialog = new ConfirmDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .create();
        createDialog.show();
    }

    @Override
    public void showBindConfirm(final String code, final String ids) {
        final String msg = String.format(Locale.CHINA, "是否将激活码\"%s\"\n绑定到账户\"%s\"\n绑定后需要使用此手机号登录方能享受会员", code, ids);
        final SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        // The whole message is drawn at 22 dp; the true flag marks the size as device-independent.
        builder.setSpan(new AbsoluteSizeSpan(22, true), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offset 7 is the length of the text before the code's opening quote. The account offset
        // 29 equals 7 + code length + 8 (closing quote, newline, five characters and opening
        // quote) only when the code has 14 characters.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.highlight_code)), 7, 7 + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.highlight_account)), 29, 29 + ids.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final DialogInterface.OnClickListener onBind =
                        (dialog1, which) -> {
                            // Before the countdown ends, a click only shows the remaining time and
                            // the dialog stays open. For example, a counter of 12 gives
                            // "请等待18秒提交绑定".
                            if (mCancelCodeCounter < 30L) {
                                showToast(String.format(Locale.CHINA, "请等待%s秒提交绑定", (30L - mCancelCodeCounter)));
                            } else {
                                // The bar goes up first, so back stays blocked until
                                // showActivateResult hides it. The countdown is stopped because
                                // the dialog closes.
                                mBinding.pb.setVisibility(View.VISIBLE);
                                mPresenter.activate();
                                mPresenter.reset();
                                disposeCounter();
                                dialog1.dismiss();
                            }
                        };
        // The dialog is not cancelable, so back and outside taps do not close it; only its three
        // buttons do.
        final AlertDialog dialog = new ConfirmDialog.Builder(this)
                .setMessage(builder)
                .setCancelable(false)
                .setOnCancelListener((dialog1) -> mCancelCodeCounter = 0L)
                .setPositiveButton(String.format(Locale.CHINA, "%s秒后可绑定", 30), onBind)
                .setNeutralButton("重新输入", (dialog1, which) -> {
                    // Clears the entered code and stops the countdown before closing.
                    mPresenter.reset();
                    disposeCounter();
                    dialog1.dismiss();
                })
                .setNegativeButton("切换账号", (dialog1, which) -> {
                    // The account dialog opens before this one closes; choosing yes there finishes
                    // the activity with a logout result.
                    showSwitchAccountDialog(ids);
                    mPresenter.reset();
                    disposeCounter();
                    dialog1.dismiss();
                })
                .show();
        // The alert closes on any button click, but the wait must keep it open: the bind button
        // answers its clicks itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> onBind.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        // Any countdown left from an earlier dialog is stopped before a new one starts.
        disposeCounter();
        // intervalRange emits 1 to 30, one per second after a one-second delay, then completes,
        // and bindUntilEvent ends it when the activity is destroyed. Each tick stores the count
        // and relabels the button; a count of 5 gives "25秒后可绑定". An error closes the dialog.
        mDisposableCounter = Observable
                .intervalRange(1, 30L, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(count -> {
                    mCancelCodeCounter = count;
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setText(String.format(Locale.CHINA, "%s秒后可绑定", (30L - mCancelCodeCounter)));
                }, error -> dialog.dismiss(), () -> {
                    // Completion sets the counter to 30 explicitly and switches the label to
                    // confirm, which unlocks the bind branch.
                    mCancelCodeCounter = 30L;
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setText("确认绑定");

                });
    }

    public final void showSwitchAccountDialog(final String ids) {
        final String msg = String.format(Locale.CHINA, "是否退出当前账号\"%s\"并重新登录？", ids);
        final SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        // 9 is the length of the text before the account's opening quote, so the highlight covers
        // exactly the account.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.highlight_account)), 9, 9 + ids.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new ConfirmDialog.Builder(this)
                .setTitle("切换账号")
                .setMessage(builder)
                .setPositiveButton("否", (dialog1, which) -> dialog1.dismiss())
                .setNegativeButton("是", (dialog1, which) -> {
                    dialog1.dismiss();
                    // PaymentActivity reads result_operating_logout in handleActivateResult and
                    // resets its payment state.
                    setResult(RESULT_OK, new Intent().putExtra("result_operating_logout", true));
                    finish();
                })
                .show();
    }

    public final void disposeCounter() {
        // The field is cleared only when the subscription was still live; calling this with no
        // countdown does nothing.
        if (mDisposableCounter != null && !mDisposableCounter.isDisposed()) {
            mDisposableCounter.dispose();
            mDisposableCounter = null;
        }
    }

    /**
     * 创建激活页面意图
     */
    public static Intent createIntent(final Context context) {
        return new Intent(context, ActivateActivity.class);
    }
}
