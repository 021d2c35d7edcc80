package com.lansatec.app.ui.member.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lansatec.api.MemberApi;
import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.LoginInfoModel;

import java.util.concurrent.TimeUnit;

import data.MemberRepository;

import views.PaymentView;

import util.MainSchedulers;

import service.ServiceLocator;

import observer.ErrorAwareObserver;

import schedulers.IoSchedulers;

import binding.SingleChain;

import reactive.ObservableFactory;
import reactive.ObservableStream;

public class PaymentPresenter extends BasePresenter<PaymentView> {

    public ServiceLocator serviceProvider;

    public MemberRepository model;

    /**
     * Cleared when the payment countdown expires; polls made while false are filtered out, though
     * the interval keeps ticking.
     */
    public boolean pollingActive = true;

    //启动轮询
    @Override
    public void onStart(LifecycleOwner owner) {
        super.onStart(owner);
        // Polls login info every 5 seconds from time zero until a bill status of 1 arrives, then
        // emits that one result and completes.
        ObservableFactory.interval(0L, 5, TimeUnit.SECONDS)
                .observeOn(MainSchedulers.mainThread())
                .filter(ignore -> this.pollingActive)
                .flatMap(ignore -> this.model.loadLoginInfo().toObservable())
                .takeUntil(info -> info.getBillStatus() == 1)
                .filter(info -> info.getBillStatus() == 1)
                .firstOrError()
                .bindTo(getView().bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ErrorAwareObserver<LoginInfoModel>() {
                    @Override
                    public void onSuccess(final LoginInfoModel loginInfo) {
                        super.onSuccess(loginInfo);
                        if (loginInfo.getBillStatus() == 1) {
                            PaymentPresenter.this.getView().showMessage("感谢您的捐赠。");
                            PaymentPresenter.this.getView().finishPage();
                        }
                    }
                });
    }

    //启动倒计时
    public void startCountdown() {
        // After 300 seconds the payment code is treated as expired and polling is paused until
        // restartPolling.
        final SingleChain subscribeOn = ObservableStream.timer(300, TimeUnit.SECONDS, IoSchedulers.io()).bindTo(this.getView().bindUntilEvent(Lifecycle.Event.ON_STOP));
        final ErrorAwareObserver<Long> each = new ErrorAwareObserver<Long>() {
            @Override
            public void onSuccess(final Long tick) {
                super.onSuccess(tick);
                PaymentPresenter.this.getView().onExpired();
                PaymentPresenter.this.pollingActive = false;
            }
        };
        subscribeOn.subscribe(each);
    }

    public void resetPayment() {
        this.model.clearPayment();
        this.getView().onPaymentCleared();
    }

    public void checkPaymentStatus() {
        this.model.loadLoginInfo().bindTo(this.getView().bindUntilEvent(Lifecycle.Event.ON_STOP)).subscribe(new ErrorAwareObserver<LoginInfoModel>() {
            @Override
            public void onSuccess(final LoginInfoModel loginInfoModel) {
                super.onSuccess(loginInfoModel);
                if (loginInfoModel.getBillStatus() == 1) {
                    PaymentPresenter.this.getView().finishPage();
                }
            }
        });
    }

    /**
     * Re-enables polling and starts a fresh 300-second countdown.
     */
    public void restartPolling() {
        this.pollingActive = true;
        this.startCountdown();
    }

    @Override
    public void onAttached(final LifecycleOwner owner) {
        super.onAttached(owner);
        final SingleChain subscribeOn = this.model.fetchPaymentCode().bindTo(this.getView().bindToLifecycle());
        final ErrorAwareObserver<String> each = new ErrorAwareObserver<String>() {
            @Override
            public void onError(final Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(final String s) {
                super.onSuccess(s);
                PaymentPresenter.this.getView().showPaymentCode(s);
                // The countdown starts only after a payment code has been shown; no code, no
                // expiry timer.
                PaymentPresenter.this.startCountdown();
            }
        };
        subscribeOn.subscribe(each);
        this.getView().setMemberInfo(this.model.getMemberInfo());
        this.getView().initViews();
        final MemberApi memberApi = (MemberApi) this.serviceProvider.get(MemberApi.class);
        // The activate entry shows only when a MemberApi is found and it enables activation.
        if (memberApi != null && memberApi.enableActivate()) {
            this.getView().showActivateEntry();
        }
    }
}
