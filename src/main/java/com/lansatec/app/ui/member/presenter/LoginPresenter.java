package com.lansatec.app.ui.member.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.LoginInfoModel;

import java.util.concurrent.TimeUnit;

import data.MemberRepository;

import views.LoginView;

import schedulers.IoSchedulers;

import binding.SingleChain;

import reactive.ObservableStream;

import observer.ErrorAwareObserver;

public class LoginPresenter extends BasePresenter<LoginView> {

    public MemberRepository model;

    public boolean requesting = false;

    public final void fetchLoginInfo() {
        // Guards against stacking a second login-status request; the flag is never cleared here,
        // so one request runs per presenter.
        if (this.requesting) {
            return;
        }
        this.requesting = true;
        // The member fetch must succeed before login info is loaded; the chain is dropped when the
        // view reaches ON_STOP.
        final SingleChain subscribeOn = this.model.fetchMember().flatMap(memberModel -> this.model.loadLoginInfo()).bindTo(this.getView().bindUntilEvent(Lifecycle.Event.ON_STOP));
        final ErrorAwareObserver<LoginInfoModel> each = new ErrorAwareObserver<LoginInfoModel>() {
            @Override
            public void onSuccess(final LoginInfoModel loginInfoModel) {
                super.onSuccess(loginInfoModel);
                // A bill status other than 1 counts as unpaid, and the page still finishes after
                // onNotPaid.
                if (loginInfoModel.getBillStatus() != 1) {
                    LoginPresenter.this.getView().onNotPaid();
                }
                LoginPresenter.this.getView().finishPage();
            }
        };
        subscribeOn.subscribe(each);
    }

    //二维码过期倒计时
    public void startCountdown() {
        // After 250 seconds the QR code is treated as expired and the pending login is cancelled
        // in the model.
        final SingleChain subscribeOn = ObservableStream.timer(250, TimeUnit.SECONDS, IoSchedulers.io()).bindTo(this.getView().bindUntilEvent(Lifecycle.Event.ON_STOP));
        final ErrorAwareObserver<Long> each = new ErrorAwareObserver<Long>() {
            @Override
            public void onSuccess(final Long tick) {
                super.onSuccess(tick);
                LoginPresenter.this.getView().onExpired();
                LoginPresenter.this.model.cancelLogin();
            }
        };
        subscribeOn.subscribe(each);
    }

    public void loadQrCode() {
        this.model.fetchLoginQrCode().bindTo(this.getView().bindToLifecycle()).subscribe(new ErrorAwareObserver<byte[]>() {
            @Override
            public void onSuccess(final byte[] array) {
                super.onSuccess(array);
                LoginPresenter.this.getView().showQrCode(array);
                // The countdown and the status request start only once a QR code has been shown.
                LoginPresenter.this.startCountdown();
                LoginPresenter.this.fetchLoginInfo();
            }
        });
    }

    @Override
    public void onAttached(final LifecycleOwner owner) {
        super.onAttached(owner);
        this.loadQrCode();
    }
}
