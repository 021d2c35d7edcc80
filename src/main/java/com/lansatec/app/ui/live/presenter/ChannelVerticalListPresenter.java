/*
 * Shows a channel list grouped by channel type. onCreate shows the first advert whose start time
 * has passed, along with the region from the HdpApi service. onStart reads the current channel and
 * channel list from the intent, loads and groups the types, loads a page of channels and ticks the
 * view every second. selectedItemId chooses the type to load, with -1 meaning the repository's
 * default type. Grouped types sit under fixed entries with ids 9999 (local) and 9998 (loop), and
 * channels whose number is in the stored alias list get a number alias.
 */
package com.lansatec.app.ui.live.presenter;

import android.util.Pair;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lansatec.api.HdpApi;
import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.AdvertDetailModel;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelTypeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.lansatec.app.data.repository.AdvertRepository;
import com.lansatec.app.data.repository.ChannelApi;
import com.lansatec.app.data.repository.ChannelSettings;
import com.lansatec.app.frame.ErrorAwareObserver;
import com.lansatec.app.plugin.ServiceLocator;
import com.lansatec.app.ui.live.contract.ChannelListView;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

@Deprecated
public class ChannelVerticalListPresenter extends BasePresenter<ChannelListView> {

    /**
     * Stays -1 until onStart copies the current channel's item id; loadChannelsByType treats -1 as
     * the default type.
     */
    public int selectedItemId = -1;
    /**
     * Updated only after a page loads successfully, so reloadCurrentPage repeats the last shown
     * page.
     */
    public int pageIndex = 0;

    public ChannelModel currentChannel;
    public List<ChannelModel> channelList;
    public ChannelApi channelRepository;
    public AdvertRepository advertRepository;
    /**
     * Appended to an aliased channel number, so channel 5 becomes "500".
     */
    public String aliasSuffix = "00";
    public ChannelSettings numberAliasStore;
    public ServiceLocator apiProvider;

    /**
     * 本地频道(地方)
     */
    public ChannelTypeModel localChannelType = new ChannelTypeModel(9999, "地方台", 0);
    /**
     * 轮播节目
     */
    public ChannelTypeModel loopChannelType = new ChannelTypeModel(9998, "轮播", 0);

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);

        // check ads
        advertRepository.getAdverts()
                .toObservable()
                .flatMap(Observable::fromIterable)
                .filter(ChannelVerticalListPresenter::isAdvertStarted)
                .firstElement()
                .subscribe(new ErrorAwareObserver<AdvertDetailModel>() {
                    @Override
                    public void onNext(AdvertDetailModel advertDetailModel) {
                        super.onNext(advertDetailModel);
                        // firstElement limits this to at most one advert; if none has started, no
                        // advert is shown.
                        getView().showAdvert(advertDetailModel);
                    }
                });

        // preload liveapi
        HdpApi api = apiProvider.getService(HdpApi.class);
        if (api != null) {
            api.getRegion();
        }

        // Without the service, the view gets a null region.
        getView().showRegion(api != null ? api.getRegion() : null);
    }

    /**
     * Begin time is in seconds, so 100 becomes 100,000 ms. An advert beginning exactly now counts
     * as not started.
     */
    public static boolean isAdvertStarted(AdvertDetailModel model) {
        return System.currentTimeMillis() > model.getBeginTime() * 1000L;
    }


    @Override
    public void onStart(LifecycleOwner owner) {
        super.onStart(owner);

        // 获取当前频道和频道列表
        currentChannel = getIntent().getParcelableExtra("intent_params_channel");
        channelList = getIntent().getParcelableArrayListExtra("intent_params_channel_list");

        if (currentChannel != null) {
            selectedItemId = currentChannel.getItemId();
        }

        // 加载频道类型并分组
        loadChannelTypes();

        // 已传入频道列表时重新加载当前页
        if (channelList != null && !channelList.isEmpty()) {
            // A passed-in list is shown again at pageIndex without a repository request.
            reloadCurrentPage();
        } else {
            loadChannelPage(pageIndex, false, false);
        }

        // Ticks once per second on the main thread until the lifecycle binding ends the stream.
        Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().<Long>bindToLifecycle())
                .subscribe(tick -> getView().onSecondTick());
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        channelRepository.release();
    }

    /**
     * 查询频道分页数据
     */
    public final void loadChannelPage(int pageIndex, boolean click, boolean highlightItem) {
        requestChannelPage(pageIndex, click, highlightItem, false);
    }

    /**
     * The selected id resolves to a type id, then that type's page is loaded or the intent list is
     * reused. Each channel gets its alias, and the list is shown with the current channel's number
     * and item id, or -1 for each when there is no current channel. The chain ends at ON_DESTROY.
     */
    public final void requestChannelPage(int pageIndex, boolean click, boolean highlightItem
            , boolean useIntentList) {

        Single.just(selectedItemId)
                .flatMap(this::loadChannelsByType)
                .flatMap(typeId -> loadChannels(useIntentList, pageIndex, typeId))
                .toObservable()
                .flatMap(Observable::fromIterable)
                .map(this::applyNumAlias)
                .toList()
                .compose(getView().<List<ChannelModel>>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ErrorAwareObserver<List<ChannelModel>>() {
                    @Override
                    public void onNext(List<ChannelModel> channels) {
                        channelList = channels;
                        ChannelVerticalListPresenter.this.pageIndex = pageIndex;
                        getView().showChannels(channels, currentChannel == null ? -1 : currentChannel.getNum(),
                                currentChannel == null ? -1 : currentChannel.getItemId());
                    }
                });
    }

    /**
     * -1 loads the ids of all channel types, any other value the selected item id.
     * @param typeId channel type id
     * @return channel type observable
     */
    private Single<Integer> loadChannelsByType(Integer typeId) {
        // -1 resolves to the default type's id; any other value passes selectedItemId through
        // unchanged.
        if (typeId == -1) {
            return channelRepository.loadDefaultType()
                    .map(ChannelTypeModel::getId);
        }

        return Single.just(selectedItemId);
    }

    private Single<List<ChannelModel>> loadChannels(boolean useIntentList, int pageIndex, Integer typeId) {
        // Reuses the existing list as is, ignoring pageIndex and typeId. A null or empty list
        // falls back to the repository.
        if (useIntentList && channelList != null && !channelList.isEmpty()) {
            return Single.just(channelList);
        }

        return channelRepository.loadChannels(typeId, pageIndex);
    }

    /**
     * 设置频道别名
     * @param channelModel org channel
     * @return the same channel
     */
    private ChannelModel applyNumAlias(ChannelModel channelModel) {
        // Changes the model in place: channel 12 in the alias list gets alias "1200", while other
        // channels keep theirs.
        List<Integer> aliasNumbers = numberAliasStore.getAliasNums();
        if (aliasNumbers != null && aliasNumbers.contains(channelModel.getNum())) {
            channelModel.setNumAlias(String.format(Locale.getDefault(), "%d%s"
                    , channelModel.getNum(), aliasSuffix));
        }

        return channelModel;
    }

    /**
     * 底层 对所有类型进行封装 再一次进行分类并构建存放扩展类型的ChannelType
     */
    public final void loadChannelTypes() {
        channelRepository.loadTypes()
                .map(this::groupChannelTypes)
                .subscribe(new ErrorAwareObserver<List>() {
                    @Override
                    public void onNext(List channelTypes) {
                        super.onNext(channelTypes);

                        // A selected type outside both groups is reported as itself, with 0 as the
                        // second value.
                        Pair<Integer, Integer> selected = new Pair<>(selectedItemId, 0);

                        if (localChannelType.getExtendChannelType() != null) {
                            for (ChannelTypeModel localItem : localChannelType.getExtendChannelType()) {
                                if (localItem.getId() == selectedItemId) {
                                    selected = new Pair<>(9999, selectedItemId);
                                    break;
                                }
                            }
                        }

                        // Checked after the local group, so a type in both groups is reported
                        // under the loop entry 9998.
                        if (loopChannelType.getExtendChannelType() != null) {
                            for (ChannelTypeModel extendedChannelItem : loopChannelType.getExtendChannelType()) {
                                if (extendedChannelItem.getId() == selectedItemId) {
                                    selected = new Pair<>(9998, selectedItemId);
                                    break;
                                }
                            }
                        }

                        getView().showChannelTypes(channelTypes, selected);
                    }
                });
    }

    /**
     * Modifies the given list in place, so it must be mutable. Names with 节目 but not 数字 lose 节目
     * and join the local group; names with 轮播 lose "轮播·" and join the loop group; names with 自定义
     * are moved unchanged to the end. Because each rename happens before the next check, one type
     * can join several groups. The result holds ungrouped types, then the local entry, the loop
     * entry, then the custom types.
     */
    private List groupChannelTypes(List<ChannelTypeModel> channelTypes) {
        List<ChannelTypeModel> localTypeList = new ArrayList<>();
        List<ChannelTypeModel> extendedTypeList = new ArrayList<>();
        List<ChannelTypeModel> customTypeList = new ArrayList<>();

        for (ChannelTypeModel channelType : channelTypes) {
            if (channelType.getName().contains("节目") && !channelType.getName().contains("数字")) {
                channelType.setName(channelType.getName().replace("节目", ""));
                localTypeList.add(channelType);
            }
            if (channelType.getName().contains("轮播")) {
                channelType.setName(channelType.getName().replace("轮播·", ""));
                extendedTypeList.add(channelType);
            }
            if (channelType.getName().contains("自定义")) {
                customTypeList.add(channelType);
            }
        }

        // A group entry is added only when it has members, so an empty group never appears.
        if (!localTypeList.isEmpty()) {
            channelTypes.removeAll(localTypeList);
            localChannelType.setExtendChannelType(localTypeList);
            channelTypes.add(localChannelType);
        }

        if (!extendedTypeList.isEmpty()) {
            channelTypes.removeAll(extendedTypeList);
            loopChannelType.setExtendChannelType(extendedTypeList);
            channelTypes.add(loopChannelType);
        }

        if (!customTypeList.isEmpty()) {
            channelTypes.removeAll(customTypeList);
            channelTypes.addAll(customTypeList);
        }

        return channelTypes;
    }

    public void reloadCurrentPage() {
        requestChannelPage(pageIndex, false, false, true);
    }
}
