/*
 * On creation, fetches the help entries for the view's help type through the repository's help
 * API, then hands the resulting list to the view.
 */
package com.lansatec.app.ui.live.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.lansatec.app.frame.BasePresenter;

import java.util.List;

import repository.ChannelApi;

import observer.ErrorAwareObserver;

import view.HelpView;

import single.SingleChain;

@Deprecated
public class HelpPresenter extends BasePresenter<HelpView> {

    public ChannelApi helpRepository;

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);

        ((SingleChain) helpRepository.getHelpApi()
                .fetchHelp(getView().getHelpType()))
                .subscribe(new ErrorAwareObserver<List>() {
                    @Override
                    public void onNext(List helpList) {
                        super.onNext(helpList);
                        // Runs once the fetch emits its list.
                        getView().showHelpList(helpList);
                    }
                });
    }
}
