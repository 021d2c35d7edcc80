/*
 * Loads the channel type list as soon as the presenter is created and hands it to the view;
 * loadChannels later fetches the channels of one chosen type. Both requests are bound to the
 * view's lifecycle through bindToLifecycle and report errors through ErrorAwareObserver.
 */
package com.lansatec.app.ui.live.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelTypeModel;

import java.util.List;

import javax.inject.Inject;

import com.lansatec.app.data.repository.ChannelApi;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.ui.live.contract.ChannelChooseView;

public class ChannelChoosePresenter extends BasePresenter<ChannelChooseView>{

    /**
     * Must be injected before onCreate runs, because onCreate uses it at once.
     */
    @Inject
    public ChannelApi channelApi;

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        channelApi.loadChannelTypes(true)
                .compose(getView().<List<ChannelTypeModel>>bindToLifecycle())
                .subscribe(new ErrorAwareObserver<List>(){
                    @Override
                    public void onNext(List models) {
                        // The base observer is called first and the result is then passed to the
                        // view unchanged.
                        super.onNext(models);
                        getView().showTypes(models);
                    }
                });
    }

    /**
     * channelType must not be null, since its id is read straight away.
     */
    public void loadChannels(ChannelTypeModel channelType) {
        channelApi.loadChannels(channelType.getId(), false)
                .compose(getView().<List<ChannelModel>>bindToLifecycle())
                .subscribe(new ErrorAwareObserver<List>(){
                    @Override
                    public void onNext(List models) {
                        super.onNext(models);
                        getView().showChannels(models);
                    }
                });
    }
}
