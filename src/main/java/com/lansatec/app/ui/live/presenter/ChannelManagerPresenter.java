/*
 * Drives a channel-management screen. On creation it reads the currently playing channel from the
 * intent, loads the channel types, drops hidden ones, and also drops shopping ones when the update
 * config disables them, then hands the rest to the view. Selecting a type calls loadChannels,
 * which records it in curChannelType, shows its filtered channels and reports total and collected
 * counts. The toggle methods flip collected or hidden flags, persist them through channelStore and
 * broadcast names via messenger. Collect changes also re-count curChannelType after each update.
 * Every toggle reads playingChannel without a null check, so onCreate must have set it first.
 */
package com.lansatec.app.ui.live.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.lansatec.api.HdpApi;
import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelTypeModel;
import com.lansatec.app.model.entity.UpdateApkConfigModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.lansatec.app.util.Messenger;

import com.lansatec.app.data.repository.ChannelApi;
import com.lansatec.app.data.repository.ChannelSettings;

import com.lansatec.app.util.InstallCheckResult;

import com.lansatec.app.plugin.ServiceLocator;

import com.lansatec.app.frame.ErrorAwareObserver;

import javax.inject.Inject;

import com.lansatec.app.ui.live.contract.ChannelManagerView;

import io.reactivex.Observable;
import io.reactivex.Single;

public class ChannelManagerPresenter extends BasePresenter<ChannelManagerView> {

    @Inject
    public ServiceLocator serviceLocator;

    /**
     * Resolved from serviceLocator in onCreate rather than injected. When it is null, loadChannels
     * keeps every channel at the shop filter.
     */
    public HdpApi hdpApi;

    @Inject
    public ChannelApi channelStore;

    @Inject
    public ChannelSettings configManager;

    @Inject
    public Messenger messenger;

    /**
     * Holds the last type passed to loadChannels and is null until then. While it is null, collect
     * toggles skip the count refresh.
     */
    public ChannelTypeModel curChannelType;
    /**
     * Holds the channel playing when the screen opened, taken from the intent. The toggles compare
     * against it to protect that channel and its type.
     */
    public ChannelModel playingChannel;

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        hdpApi = (HdpApi) serviceLocator.getService(HdpApi.class);

        // 获取正在播放的频道
        playingChannel = getIntent().getParcelableExtra("intent_params_playing_channel");
        getView().updatePlayingChannel(playingChannel);

        channelStore.loadChannelTypes(true)
                .flatMapObservable(Observable::fromIterable)
                .filter(k -> {
                    // Hidden type ids are re-read for each item. A null list means no type is
                    // hidden.
                    List<Integer> ids = configManager.getHiddenTypeIds();
                    if (ids != null) {
                        return !ids.contains(k.getId());
                    }
                    return true;
                })
                .filter(k -> {
                    // 购物频道与购物分类可以由升级服务器再行控制是否操作
                    boolean enableShop;
                    InstallCheckResult installCheckResult = configManager.getInstallCheckResult();
                    // With no install check result the shop filter is off and every type passes.
                    // When a result is present, its enableMenuChannelManager flag decides.
                    if (installCheckResult.isPresent()) {
                        enableShop = ((UpdateApkConfigModel) installCheckResult.get()).isEnableMenuChannelManager();
                    } else {
                        enableShop = true;
                    }

                    if (!enableShop) {
                        // With the flag off, any type whose name contains 购物 (shopping) is
                        // dropped, e.g. a type named 购物频道 is removed.
                        return !k.getName().contains("购物");
                    }
                    return true;
                })
                .toList()
                .compose(getView().<List<ChannelTypeModel>>bindToLifecycle())
                .subscribe(new ErrorAwareObserver<List<ChannelTypeModel>>() {
                    @Override
                    public void onSuccess(List<ChannelTypeModel> list) {
                        super.onSuccess(list);
                        // Receives only the types that passed both filters, after the view's
                        // lifecycle binding.
                        getView().showTypes(list);
                    }
                });
    }

    /**
     * 设置是否收藏
     *
     * @param channel 被操作的频道
     */
    public void toggleCollect(ChannelModel channel) {
        // Locked channels are ignored silently, with no toast.
        if (channelStore.isLockedChannel(channel.getNum())) {
            return;
        }

        // The check compares by channel number, so any entry carrying the playing number is
        // refused.
        if (channel.getNum() == playingChannel.getNum()) {
            getView().showToast("不能操作当前正在播放的节目");
            return;
        }

        // The flag is flipped first, then stamped: collecting records the current time in
        // milliseconds, and uncollecting resets the time to 0.
        channel.setCollect(!channel.isCollect());
        if (channel.isCollect()) {
            channel.setCollectTime(System.currentTimeMillis());
        } else {
            channel.setCollectTime(0);
        }

        // All channels sharing this name, e.g. one channel listed under two types, get the new
        // flag and time so they stay in sync. If the lookup finds none, only this channel is
        // written.
        channelStore.findChannelsByName(channel.getName())
                .toObservable()
                .flatMap(list -> {
                    if (list.isEmpty()) {
                        return Observable.just(channel);
                    } else {
                        return Observable.fromIterable(list)
                                .map(k -> {
                                    k.setCollect(channel.isCollect());
                                    k.setCollectTime(channel.getCollectTime());
                                    return k;
                                });
                    }
                })
                .subscribe(new ErrorAwareObserver<ChannelModel>() {
                    @Override
                    public void onNext(ChannelModel model) {
                        super.onNext(model);
                        // Each emitted model is persisted on its own, and every updateCollect call
                        // gets the count-refresh callback. Three same-named channels therefore
                        // mean three updates, each with its own refresh.
                        channelStore.updateCollect(model, this::refreshCurrentCollectCount);
                    }

                    private void refreshCurrentCollectCount() {
                        if (curChannelType != null) {
                            refreshCollectCount(curChannelType);
                        }
                    }
                });

        if (channel.isCollect()) {
            getView().markChannel(channel);
        } else {
            getView().markChannel(channel);
        }
    }

    /**
     * 操作隐藏
     *
     * @param channel 需要操作的频道
     */
    public void toggleHidden(ChannelModel channel) {
        // Locked channels are ignored silently, with no toast.
        if (channelStore.isLockedChannel(channel.getNum())) {
            return;
        }

        // The playing channel may be unhidden but not hidden, because the check fires only while
        // it is still visible.
        if (channel.getNum() == playingChannel.getNum() && !channel.isHidden()) {
            getView().showToast("不能隐藏当前正在播放的节目");
            return;
        }

        channel.setHidden(!channel.isHidden());
        channelStore.updateChannel(channel);
        // The channel name is broadcast right after the update is handed to channelStore.
        messenger.send(channel.getName());
    }

    /**
     * 操作隐藏
     *
     * @param type 需要操作的分类
     */
    public void toggleTypeHidden(final ChannelTypeModel type) {
        // Locked types are skipped without feedback. The collect type and the playing channel's
        // type get a toast instead.
        if (channelStore.isLockedType(type.getId())) {
            return;
        }

        // 收藏分类不允许设置成隐藏
        if (channelStore.isCollectType(type.getId())) {
            getView().showToast("不允许隐藏收藏分类");
            return;
        }

        // 不能隐藏正在播放
        if (type.getId() == playingChannel.getItemId() && !type.isHidden()) {
            getView().showToast("不能隐藏当前正在播放节目的分类");
            return;
        }

        // The in-memory type is flipped first. The stored copy fetched by id then takes the same
        // flag and is persisted, and only after that completes are its channels reloaded into the
        // view.
        type.setHidden(!type.isHidden());
        channelStore.getChannelType(type.getId())
                .map(k -> {
                    k.setHidden(type.isHidden());
                    return k;
                })
                .flatMap(this::loadChannelsOfType)
                .ignoreElement()
                .subscribe(new ErrorAwareObserver() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadChannels(type);
                    }
                });
        // This sits outside the subscriber, so it does not wait for the stored update to finish.
        messenger.send(type.getName());
    }

    /**
     * Persists the given type through updateChannelType and, once that completes, emits the same
     * type so the Single chain can continue.
     */
    private Single<ChannelTypeModel> loadChannelsOfType(ChannelTypeModel type) {
        return channelStore.updateChannelType(type)
                .toSingleDefault(type);
    }

    /**
     * 加载每个频道并更新频道收藏数量
     *
     * @param type 频道类型
     */
    public void loadChannels(final ChannelTypeModel type) {
        // 记录当前操作的频道类型，用于刷新收藏数量
        curChannelType = type;
        // The filters run in order: channel number 100000, then hidden channel ids, then shop
        // channels when the update config disables them.
        channelStore.loadChannels(type.getId(), true)
                .flatMapObservable(Observable::fromIterable)
                .filter(k -> k.getNum() != 100000)
                .filter(k -> {
                    List<Integer> ids = configManager.getHiddenChannelIds();
                    if (ids != null) {
                        return !ids.contains(k.getId());
                    }
                    return true;
                })
                .filter(k -> {
                    // 购物频道与购物分类可以由升级服务器再行控制是否操作
                    boolean enableShop;
                    InstallCheckResult installCheckResult = configManager.getInstallCheckResult();
                    if (installCheckResult.isPresent()) {
                        enableShop = ((UpdateApkConfigModel) installCheckResult.get()).isEnableMenuChannelManager();
                    } else {
                        enableShop = true;
                    }

                    if (!enableShop) {
                        // Shop detection is delegated to hdpApi by channel number.
                        return hdpApi == null || !hdpApi.isShopChannel(k.getNum(), null);
                    }
                    return true;
                })
                .toList()
                // 显示频道数据
                .doOnSuccess(this::showChannels)
                .toObservable()
                .flatMap(Observable::fromIterable)
                .toMultimap(ChannelModel::isCollect)
                .compose(getView().<Map<Boolean, Collection<ChannelModel>>>bindToLifecycle())
                .subscribe(new ErrorAwareObserver<Map<Boolean, Collection<ChannelModel>>>() {
                    @Override
                    public void onSuccess(Map<Boolean, Collection<ChannelModel>> group) {
                        super.onSuccess(group);
                        // toMultimap keys by isCollect, and a missing key means that group is
                        // empty, hence the null checks. For example, 5 visible channels with 2
                        // collected give showChannelCount(5, 2).
                        Collection<ChannelModel> collectChannels = group.get(Boolean.TRUE);
                        Collection<ChannelModel> noCollectChannels = group.get(Boolean.FALSE);
                        int collectCount = collectChannels == null ? 0 : collectChannels.size();
                        int noCollectCount = noCollectChannels == null ? 0 : noCollectChannels.size();
                        int channelCount = noCollectCount + collectCount;
                        // 收藏数量变更通知视图
                        getView().showChannelCount(channelCount, collectCount);

                        // Collected channels go to the separate list only for types other than the
                        // collect type and only when some exist. Otherwise null is passed.
                        if (!channelStore.isCollectType(type.getId()) && collectChannels != null) {
                            getView().showChannels(new ArrayList<>(collectChannels));
                        } else {
                            getView().showChannels(null);
                        }
                    }
                });
    }

    // 显示频道列表
    private void showChannels(List<ChannelModel> channels) {
        // Gets the full filtered list through doOnSuccess, before the channels are grouped for
        // counting.
        getView().showChannelList(channels);
    }

    /**
     * 刷新某个频道类型的收藏数量，计算过程不通知UI变化，加载完毕后通知
     *
     * @param type 频道类型
     */
    public void refreshCollectCount(final ChannelTypeModel type) {
        // Only the hidden-channel filter applies here, so unlike loadChannels, number 100000 and
        // shop channels are included in the counts.
        channelStore.loadChannels(type.getId(), true)
                .toObservable()
                .flatMap(Observable::fromIterable)
                .filter(k -> {
                    List<Integer> ids = configManager.getHiddenChannelIds();
                    if (ids != null) {
                        return !ids.contains(k.getId());
                    }
                    return true;
                })
                .toMultimap(ChannelModel::isCollect)
                .compose(getView().<Map<Boolean, Collection<ChannelModel>>>bindToLifecycle())
                .subscribe(new ErrorAwareObserver<Map<Boolean, Collection<ChannelModel>>>() {
                    @Override
                    public void onSuccess(Map<Boolean, Collection<ChannelModel>> group) {
                        super.onSuccess(group);
                        // Uses the same null-safe grouping count as loadChannels, but only the
                        // counts reach the view.
                        Collection<ChannelModel> collectChannels = group.get(Boolean.TRUE);
                        Collection<ChannelModel> noCollectChannels = group.get(Boolean.FALSE);
                        int collectCount = collectChannels == null ? 0 : collectChannels.size();
                        int noCollectCount = noCollectChannels == null ? 0 : noCollectChannels.size();
                        int channelCount = noCollectCount + collectCount;
                        // 收藏数量变更通知视图
                        getView().showChannelCount(channelCount, collectCount);
                    }
                });
    }
}
