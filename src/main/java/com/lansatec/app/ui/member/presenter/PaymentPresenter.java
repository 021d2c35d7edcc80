/*
 * Runs a payment screen built around a payment QR code. onCreate fetches the code, shows it and
 * starts a 300-second countdown, then shows the account and expiry and, when the MemberApi service
 * allows it, an activate button. onStart polls loadLoginInfo every 5 seconds until the bill status
 * is 1, then shows a toast and finishes. pollingActive links the two flows: countdown expiry sets
 * it false so poll ticks are skipped, and restartPolling sets it true and starts a fresh
 * countdown.
 */
package com.lansatec.app.ui.member.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lansatec.api.MemberApi;
import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.LoginInfoModel;

import java.util.concurrent.TimeUnit;

import com.lansatec.app.data.repository.MemberRepository;

import com.lansatec.app.ui.member.contract.PaymentView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.lansatec.app.plugin.ServiceLocator;

import com.lansatec.app.frame.ErrorAwareObserver;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Single;

import io.reactivex.Observable;

import javax.inject.Inject;

public class PaymentPresenter extends BasePresenter<PaymentView> {

    @Inject
    public ServiceLocator serviceProvider;

    @Inject
    public MemberRepository model;

    /**
     * Read by the poll filter and written by the countdown and restartPolling. All of these run on
     * the main thread, because both chains observe on AndroidSchedulers.mainThread().
     */
    public boolean pollingActive = true;

    //启动轮询
    @Override
    public void onStart(LifecycleOwner owner) {
        super.onStart(owner);
        // An initial delay of 0 makes the first check immediate, followed by one every 5 seconds.
        Observable.interval(0L, 5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(ignore -> this.pollingActive)
                .flatMap(ignore -> this.model.loadLoginInfo().toObservable())
                .takeUntil(info -> info.getBillStatus() == 1)
                .filter(info -> info.getBillStatus() == 1)
                .firstOrError()
                .compose(getView().<LoginInfoModel>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ErrorAwareObserver<LoginInfoModel>() {
                    @Override
                    public void onSuccess(final LoginInfoModel loginInfo) {
                        super.onSuccess(loginInfo);
                        if (loginInfo.getBillStatus() == 1) {
                            PaymentPresenter.this.getView().showToast("感谢您的捐赠。");
                            PaymentPresenter.this.getView().finish();
                        }
                    }
                });
    }

    //启动倒计时
    public void startCountdown() {
        // After 300 seconds, the view switches to its payment view and the poll ticks stop making
        // requests.
        final Single<Long> subscribeOn = Single.timer(300, TimeUnit.SECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.getView().<Long>bindUntilEvent(Lifecycle.Event.ON_STOP));
        final ErrorAwareObserver<Long> each = new ErrorAwareObserver<Long>() {
            @Override
            public void onSuccess(final Long tick) {
                super.onSuccess(tick);
                PaymentPresenter.this.getView().showPaymentView();
                PaymentPresenter.this.pollingActive = false;
            }
        };
        subscribeOn.subscribe(each);
    }

    public void resetPayment() {
        // The repository's payment state is cleared before the view navigates to login.
        this.model.clearPayment();
        this.getView().navigateToLogin();
    }

    public void checkPaymentStatus() {
        // A single on-demand status check that finishes the screen only when the bill status is 1
        // and otherwise leaves it open.
        this.model.loadLoginInfo().compose(this.getView().<LoginInfoModel>bindUntilEvent(Lifecycle.Event.ON_STOP)).subscribe(new ErrorAwareObserver<LoginInfoModel>() {
            @Override
            public void onSuccess(final LoginInfoModel loginInfoModel) {
                super.onSuccess(loginInfoModel);
                if (loginInfoModel.getBillStatus() == 1) {
                    PaymentPresenter.this.getView().finish();
                }
            }
        });
    }

    public void restartPolling() {
        this.pollingActive = true;
        this.startCountdown();
    }

    @Override
    public void onCreate(final LifecycleOwner owner) {
        super.onCreate(owner);
        final Single<String> subscribeOn = this.model.fetchPaymentCode().compose(this.getView().<String>bindToLifecycle());
        final ErrorAwareObserver<String> each = new ErrorAwareObserver<String>() {
            @Override
            public void onError(final Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(final String s) {
                super.onSuccess(s);
                PaymentPresenter.this.getView().showQrCode(s);
                PaymentPresenter.this.startCountdown();
            }
        };
        subscribeOn.subscribe(each);
        this.getView().showAccount(this.model.getMemberInfo());
        this.getView().showExpired();
        // The service may be absent. The activate button appears only when it exists and
        // enableActivate returns true.
        final MemberApi memberApi = this.serviceProvider.getService(MemberApi.class);
        if (memberApi != null && memberApi.enableActivate()) {
            this.getView().showActivateButton();
        }
    }
}
