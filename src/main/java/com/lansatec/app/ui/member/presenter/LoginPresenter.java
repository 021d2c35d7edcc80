/*
 * Runs a QR-code login screen. onCreate loads the QR image, and only once it is shown does the
 * presenter start a 250-second expiry timer and a single login request. The login request is
 * fetchMember followed by loadLoginInfo. On success, the screen finishes, after first opening
 * payment when the bill status is not 1. If the timer fires first, the view returns to its login
 * view and the repository cancels the login. Both chains are bound to end at ON_STOP.
 */
package com.lansatec.app.ui.member.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.LoginInfoModel;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.lansatec.app.data.repository.MemberRepository;

import com.lansatec.app.ui.member.contract.LoginView;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Single;

import com.lansatec.app.frame.ErrorAwareObserver;

import javax.inject.Inject;

public class LoginPresenter extends BasePresenter<LoginView> {

    @Inject
    public MemberRepository model;

    /**
     * Set by fetchLoginInfo and not cleared anywhere in this class, so every later call returns at
     * once.
     */
    public boolean requesting = false;

    public final void fetchLoginInfo() {
        if (this.requesting) {
            return;
        }
        this.requesting = true;
        // loadLoginInfo starts only after fetchMember succeeds, and the member value itself is
        // ignored. A failure in either step goes to ErrorAwareObserver's error handling instead of
        // onSuccess.
        final Single<LoginInfoModel> subscribeOn = this.model.fetchMember().flatMap(memberModel -> this.model.loadLoginInfo()).compose(this.getView().<LoginInfoModel>bindUntilEvent(Lifecycle.Event.ON_STOP));
        final ErrorAwareObserver<LoginInfoModel> each = new ErrorAwareObserver<LoginInfoModel>() {
            @Override
            public void onSuccess(final LoginInfoModel loginInfoModel) {
                super.onSuccess(loginInfoModel);
                // A bill status of 1 counts as paid. Any other value opens payment before this
                // screen finishes.
                if (loginInfoModel.getBillStatus() != 1) {
                    LoginPresenter.this.getView().openPayment();
                }
                LoginPresenter.this.getView().finish();
            }
        };
        subscribeOn.subscribe(each);
    }

    //二维码过期倒计时
    public void startCountdown() {
        // The timer waits on the io scheduler but delivers on the main thread, because the
        // callback touches the view.
        final Single<Long> subscribeOn = Single.timer(250, TimeUnit.SECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.getView().<Long>bindUntilEvent(Lifecycle.Event.ON_STOP));
        final ErrorAwareObserver<Long> each = new ErrorAwareObserver<Long>() {
            @Override
            public void onSuccess(final Long tick) {
                super.onSuccess(tick);
                LoginPresenter.this.getView().showLoginView();
                LoginPresenter.this.model.cancelLogin();
            }
        };
        subscribeOn.subscribe(each);
    }

    public void loadQrCode() {
        this.model.fetchLoginQrCode().compose(this.getView().<byte[]>bindToLifecycle()).subscribe(new ErrorAwareObserver<byte[]>() {
            @Override
            public void onSuccess(final byte[] array) {
                super.onSuccess(array);
                LoginPresenter.this.getView().showQrCode(array);
                // The countdown and the login request start only after the QR image reaches the
                // view, so a failed image load starts neither.
                LoginPresenter.this.startCountdown();
                LoginPresenter.this.fetchLoginInfo();
            }
        });
    }

    @Override
    public void onCreate(final LifecycleOwner owner) {
        super.onCreate(owner);
        this.loadQrCode();
    }
}
