/*
 * Drives a live-TV channel list screen. On start it reads the current channel and an optional
 * channel list from the launching intent, then loads channel types and one page of channels
 * through RxJava chains that tag, filter and mark each channel before the view shows them,
 * optionally with advert entries mixed in. Click, collect and remove actions check the same shared
 * state: currentChannel, currentItemId, channelList, pageIndex and needsRefresh. A restricted
 * channel can lead to a recommended app; recommendModel and downloadTask carry that download from
 * click to completion. A second path reads a bundled JSON asset, renumbers its channels and stores
 * them under type 2004.
 */
package com.lansatec.app.ui.live.presenter;

import android.util.Pair;
import android.webkit.URLUtil;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lansatec.api.HdpApi;
import com.lansatec.app.frame.BasePresenter;
import com.lansatec.app.model.entity.AdvertDetailModel;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelSetModel;
import com.lansatec.app.model.entity.ChannelTypeModel;
import com.lansatec.app.model.entity.RecommendModel;
import com.lansatec.app.model.entity.ShoppingFocusedAdvertModel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import com.lansatec.app.util.AppInstaller;

import com.lansatec.app.data.prefs.PlaybackState;
import com.lansatec.app.util.StorageHelper;

import com.lansatec.app.data.repository.AdvertRepository;
import com.lansatec.app.data.repository.ChannelApi;
import com.lansatec.app.data.repository.ChannelSettings;
import com.lansatec.app.data.repository.FavoriteRepository;

import com.lansatec.app.util.ChannelChecker;
import com.lansatec.app.util.DpUtils;
import com.lansatec.app.util.InstallCheckResult;
import com.google.gson.Gson;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.lansatec.app.plugin.ServiceLocator;

import com.lansatec.app.event.LocalFileEvent;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.ui.live.contract.ChannelListView;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;


import com.cpsoft.youjiao.cc01.R;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

import zlc.season.rxdownload3.RxDownload;
import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Mission;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;

/**
 * Presenter for ChannelListView; the onStart, onResume and onDestroy overrides run from the view's
 * LifecycleOwner, so onStart fills state that later calls depend on.
 */
@Deprecated
public class ChannelListModernisationPresenter extends BasePresenter<ChannelListView> {

    /**
     * Channel passed in by the intent. It drives the selection flag on each loaded channel, guards
     * delete and collect actions, and is replayed by handleBackPressed.
     */
    public ChannelModel currentChannel;
    @Inject
    public AppInstaller appInstaller;
    @Inject
    public ChannelChecker channelChecker;
    @Inject
    public ChannelSettings channelSettings;
    @Inject
    public ChannelApi channelRepository;
    @Inject
    public FavoriteRepository favoriteRepository;
    @Inject
    public ServiceLocator serviceLocator;
    @Inject
    public StorageHelper storageHelper;
    @Inject
    public AdvertRepository advertRepository;
    /**
     * -1 means no type is known yet; loadTypeChannels then asks the repository for the default
     * type instead of using this id.
     */
    public int currentItemId = -1;
    /**
     * Changed only after a page loads successfully, so nextPage and previousPage step from the
     * last page actually shown.
     */
    public int pageIndex = 0;
    /**
     * Last filtered page as loaded, without advert entries: showChannels inserts adverts into a
     * copy, not into this list.
     */
    public List channelList;
    /**
     * Set by onChannelClicked for a restricted channel and read later by installOrOpenRecommend
     * and startDownload.
     */
    public RecommendModel recommendModel;
    /**
     * Non-null and not disposed while a download runs; startDownload checks this so a second tap
     * does not start a second mission.
     */
    public Disposable downloadTask;
    /**
     * Set when a removal or collect change touches the playing channel's type; handleBackPressed
     * then replays the current channel.
     */
    public boolean needsRefresh;
    /**
     * Two-digit suffix used by applyNumAlias. onStart formats the region's index in the regions
     * array, e.g. index 3 gives "03"; a region missing from the array gives index -1, which
     * formats as "-01".
     */
    public String regionCode = "00";
    /**
     * Grouping types with fixed ids 9999 and 9998. organizeExtendedTypes sets their child lists,
     * and applyChannelTypes reports these ids as the selected parent when currentItemId is one of
     * their children.
     */
    public ChannelTypeModel localChannelType = new ChannelTypeModel(9999, "地方台", 0);
    public ChannelTypeModel loopChannelType = new ChannelTypeModel(9998, "轮播", 0);
    @Inject
    public Gson jsonParser;
    @Inject
    public PlaybackState playbackState;

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // Runs after the base presenter's own teardown, so the repository is released last.
        channelRepository.release();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        super.onStart(owner);
        // Both extras are read again on every onStart, so values set since the last start are
        // overwritten by the intent's values, or by null if the extras are absent.
        currentChannel = getIntent().getParcelableExtra("intent_params_channel");
        channelList = getIntent().getParcelableArrayListExtra("intent_params_channel_list");

        if (currentChannel != null) {
            currentItemId = currentChannel.getItemId();
        }

        // In display mode 0 the list follows currentItemId only (see fetchChannelsForType), so the
        // type list is loaded only in the other modes.
        if (getView().getDisplayMode() != 0) {
            loadChannelTypes();
        }

        // With no list in the intent the repository supplies the page; otherwise reloadCurrentPage
        // passes dataChanged=true, so the intent's list is reused but still runs through the
        // alias, visibility and selection steps.
        if (channelList == null || channelList.isEmpty()) {
            loadChannels(pageIndex, false, false);
        } else {
            reloadCurrentPage();
        }

        // One-second ticker bound to the view's lifecycle; it stops on its own when the view's
        // lifecycle ends and drives onSecondTick each second.
        Observable
                .interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().<Long>bindToLifecycle())
                .subscribe(new ErrorAwareObserver() {
                    @Override
                    public void onNext(Object o) {
                        onTimerTick((Long) o);
                    }

                    public void onTimerTick(Long aLong) {
                        // The base observer sees each tick before the view does.
                        super.onNext(aLong);
                        getView().onSecondTick();
                    }
                });

        // The region comes from an optional service; without it, or without a region, regionCode
        // keeps "00".
        HdpApi api = (HdpApi) serviceLocator.getService(HdpApi.class);
        if (api != null && api.getRegion() != null) {
            int index = Arrays.asList(getContext().getResources().getStringArray(R.array.regions)).indexOf(api.getRegion());
            regionCode = new DecimalFormat("00").format(index);
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        super.onResume(owner);
        // Shows at most one advert: the first whose begin time has passed. firstElement completes
        // empty when none qualifies, so nothing is shown.
        advertRepository.getAdverts()
                .toObservable()
                .flatMap(adverts -> Observable.fromIterable((Iterable<AdvertDetailModel>) adverts))
                .filter(adverts -> ChannelListModernisationPresenter.isAdvertStarted((AdvertDetailModel) adverts))
                .firstElement()
                .subscribe(new ErrorAwareObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        onAdvertLoaded((AdvertDetailModel) o);
                    }

                    public void onAdvertLoaded(AdvertDetailModel advertDetailModel) {
                        super.onSuccess(advertDetailModel);
                        getView().showAdvert(advertDetailModel);
                    }
                });
        // The region is passed on even when null, so the view must handle a missing region.
        HdpApi api = (HdpApi) serviceLocator.getService(HdpApi.class);
        String region = null;
        if (api != null) {
            region = api.getRegion();
        }

        getView().showRegion(region);
    }

    // Reads the bundled channel list from assets and stores it as local channels
    public Single loadLocalChannels() {
        // Because of subscribeOn, the asset read, parse and database writes run on the io
        // scheduler, and the result arrives on the main thread. Channels are kept only if
        // isHunanTv accepts them, then shuffled in place and renumbered. The two doOnSuccess steps
        // run in order, so resetChannelType(2004) is called before saveChannels.
        return Single.<String>create(emitter -> readJsonFromAssets(emitter))
                .map(json -> parseChannels((String) json))
                .flatMapObservable(channels -> Observable.fromIterable((Iterable) channels))
                .filter(channel -> ChannelListModernisationPresenter.isHunanTv((ChannelModel) channel))
                .toList()
                .map(channels -> prepareShuffledChannels((List) channels))
                .map(channels -> prepareLocalChannels((List) channels))
                .doOnSuccess(channels -> saveChannelList((List) channels))
                .doOnSuccess(channels -> persistChannels((List) channels))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the whole asset into memory as UTF-8. An IOException from open thrown inside
     * Single.create is delivered to the subscriber as an error, not as a crash.
     */
    private void readJsonFromAssets(SingleEmitter<String> emitter) throws IOException {
        Source source = Okio.source(getContext().getAssets().open("cctv.json"));
        BufferedSource buffered = Okio.buffer(source);
        String json = buffered.readString(Charset.forName("utf-8"));
        emitter.onSuccess(json);
    }

    private List parseChannels(String json) {
        // Gson maps the JSON onto ChannelSetModel; the channel list is returned as Gson built it.
        ChannelSetModel channelSetModel = (ChannelSetModel) jsonParser.fromJson(json, ChannelSetModel.class);
        return channelSetModel.getChannels();
    }

    private List prepareShuffledChannels(List channels) {
        return shuffleChannels(channels);
    }

    private List prepareLocalChannels(List channels) {
        return assignLocalIds(channels);
    }

    // Local channels are placed under item 2004 with sequential ids starting at 97600
    public final List assignLocalIds(List channels) {
        // Mutates the given models in place and returns the same list. Three channels get ids,
        // nums and cids 97600, 97601 and 97602; quality, EPG id and playback are blanked and weigh
        // is set to 0.
        int index = 97600;
        for (ChannelModel channel : (List<ChannelModel>) channels) {
            channel.setItemId(2004);
            channel.setId(index);
            channel.setNum(index);
            channel.setCid(index);
            channel.setWeigh(0);
            channel.setQuality("");
            channel.setEpgId("");
            channel.setPlayback("");
            index++;
        }
        return channels;
    }

    private void saveChannelList(List channels) {
        // The channels argument is not used; only type 2004 is reset here, and the write happens
        // in persistChannels.
        channelRepository.resetChannelType(2004);
    }

    private void persistChannels(List channels) {
        channelRepository.saveChannels(channels);
    }

    private Single loadTypeChannels(Integer selectedId) {
        // -1 resolves to the repository's default type id. Any other id returns currentItemId,
        // which equals selectedId here because loadChannelsPage starts from
        // Single.just(currentItemId).
        if (selectedId.intValue() == -1) {
            return channelRepository.loadDefaultType().map(typeModel -> ((ChannelTypeModel) typeModel).getId());
        }
        return Single.just(currentItemId);
    }

    private Single loadChannelsForType(int page, Integer selectedId) {
        // Resolves the type model for this id and page; the title, the hint and the channel fetch
        // all read it.
        return channelRepository.loadTypeForPage(selectedId, page);
    }

    private void showTypeTitle(ChannelTypeModel type) {
        getView().showTypeName(type.getName());
    }

    /**
     * Exactly one of three hints is shown: collect types first, then editable (user-managed)
     * types, then every other type.
     */
    private void showFavoriteHint(ChannelTypeModel type) {
        if (channelRepository.isCollectType(type.getId())) {
            getView().showHint("（长按OK键或菜单键取消收藏）");
        } else if (favoriteRepository.isEditableType(type.getId())) {
            getView().showHint("（长按OK键或菜单键删除该节目）");
        } else {
            getView().showHint("（长按OK键或菜单键收藏该节目）");
        }
    }

    private Single fetchChannelsForType(boolean dataChanged, int page, ChannelTypeModel type) {
        // When the caller says the data is unchanged and a non-empty list is cached, the
        // repository is skipped and the cached list goes through the filters again.
        if (dataChanged && channelList != null && !channelList.isEmpty()) {
            return Single.just(channelList);
        }

        // Mode 0 lists the current channel's type; other modes list the type resolved for the
        // page.
        int itemId = (getView().getDisplayMode() == 0) ? currentItemId : type.getId();
        return channelRepository.loadChannels(itemId, page);
    }

    private ChannelModel applyNumAlias(ChannelModel channelModel) {
        // The alias list holds channel numbers; contains receives the boxed int. With num 5 and
        // regionCode "03", numAlias becomes "503". Channels not in the list keep whatever alias
        // they had.
        List nums = channelSettings.getAliasNums();
        if (nums != null) {
            if (nums.contains(channelModel.getNum())) {
                channelModel.setNumAlias(String.format(Locale.getDefault(), "%d%s", channelModel.getNum(), regionCode));
            }
        }
        return channelModel;
    }

    private boolean isVisibleChannel(ChannelModel channelModel) {
        // Hiding by channel number applies only in display mode 0; other modes show every channel.
        if (getView().getDisplayMode() == 0) {
            return !channelChecker.isHidden(channelModel.getNum());
        }
        return true;
    }

    private boolean isVisibleWithEpg(HdpApi api, ChannelModel channelModel) {
        // Hiding by the channel's current EPG entry also needs the service. Without it, or outside
        // mode 0, the channel stays.
        if (getView().getDisplayMode() == 0 && api != null) {
            String currentEpg = api.getCurrentEpg(channelModel.getEpgId());
            return !channelChecker.isEpgHidden(channelModel.getNum(), currentEpg);
        }
        return true;
    }

    private ChannelModel updateSelection(ChannelModel channelModel) {
        // Both num and itemId must match, so the same number in another type is not selected. The
        // flag is cleared otherwise so a reused model does not keep a stale selection.
        if (currentChannel != null && currentChannel.getNum() == channelModel.getNum()
                && currentChannel.getItemId() == channelModel.getItemId()) {
            channelModel.setSelect(true);
        } else {
            channelModel.setSelect(false);
        }
        return channelModel;
    }

    public final void loadChannels(int page, boolean selectLast, boolean selectFirst) {
        loadChannelsPage(page, selectLast, selectFirst, false);
    }

    public final void loadChannelsPage(final int page, final boolean selectLast, final boolean selectFirst, final boolean dataChanged) {
        // The service is looked up once per load and captured by the EPG filter for the whole
        // pipeline.
        HdpApi api = (HdpApi) serviceLocator.getService(HdpApi.class);

        // The id resolves to a type, the title and hint are shown from that type, its channels are
        // fetched, and each channel is aliased, filtered twice and marked. The list is bound to
        // the view until ON_DESTROY.
        Single.just(currentItemId)
                .flatMap(selectId -> loadTypeChannels((Integer) selectId))
                .flatMap(selectId -> loadChannelsForType(page, (Integer) selectId))
                .doOnSuccess(type -> showTypeTitle((ChannelTypeModel) type))
                .doOnSuccess(type -> showFavoriteHint((ChannelTypeModel) type))
                .flatMap(type -> fetchChannelsForType(dataChanged, page, (ChannelTypeModel) type))
                .toObservable()
                .flatMap(channelsList -> Observable.fromIterable((Iterable<ChannelModel>) channelsList))
                .map(channelModel -> applyNumAlias((ChannelModel) channelModel))
                .filter(channelModel -> isVisibleChannel((ChannelModel) channelModel))
                .filter(channelModel -> isVisibleWithEpg(api, (ChannelModel) channelModel))
                .map(channelModel -> updateSelection((ChannelModel) channelModel))
                .toList()
                .compose(getView().bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ErrorAwareObserver() {
                    @Override
                    public void onError(Throwable e) {
                        // Errors go only to the base observer: channelList, pageIndex and the view
                        // keep their previous state.
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        applyLoadedChannels((List<ChannelModel>) o);
                    }

                    public void applyLoadedChannels(List<ChannelModel> m) {
                        super.onSuccess(m);
                        // Stores the filtered list before adverts are merged, so later removals
                        // and reloads work on real channels only.
                        channelList = m;
                        int channelNum = -1;
                        int itemId = -1;

                        if (currentChannel != null) {
                            channelNum = currentChannel.getNum();
                            itemId = currentChannel.getItemId();
                        }

                        // pick channel based on page direction
                        if (selectLast) {
                            if (m != null && !m.isEmpty()) {
                                ChannelModel lastModel = m.get(m.size() - 1);
                                channelNum = lastModel.getNum();
                                itemId = lastModel.getItemId();
                            }
                        }
                        if (selectFirst) {
                            if (m != null && !m.isEmpty()) {
                                ChannelModel firstModel = m.get(0);
                                channelNum = firstModel.getNum();
                                itemId = firstModel.getItemId();
                            }
                        }

                        showChannels(channelList, channelNum, itemId);
                        // Set only after showChannels has been called, so a failed load never
                        // moves the page index.
                        pageIndex = page;
                    }
                });
    }

    public final void loadChannelTypes() {
        // Types are regrouped before they reach the observer, so the view receives the grouping
        // types and never the raw children that were moved into them.
        channelRepository.loadTypes().map(data -> organizeExtendedTypes((List<ChannelTypeModel>) data)).
                subscribe(new ErrorAwareObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        applyChannelTypes((List<ChannelTypeModel>) o);
                    }

                    public void applyChannelTypes(List<ChannelTypeModel> channelTypes) {
                        super.onSuccess(channelTypes);
                        // First is the top-level type id, second the child id (0 for none). A
                        // current type that is a child of a group becomes (9999 or 9998,
                        // currentItemId). The loop group is checked last, so it wins if both
                        // groups hold the id.
                        Pair<Integer, Integer> selectedIdPair = new Pair<>(currentItemId, 0);

                        if (localChannelType.getExtendChannelType() != null) {
                            for (ChannelTypeModel extendType : localChannelType.getExtendChannelType()) {
                                if (extendType.getId() == currentItemId) {
                                    selectedIdPair = new Pair<>(9999, currentItemId);
                                    break;
                                }
                            }
                        }

                        if (loopChannelType.getExtendChannelType() != null) {
                            for (ChannelTypeModel extendType : loopChannelType.getExtendChannelType()) {
                                if (extendType.getId() == currentItemId) {
                                    selectedIdPair = new Pair<>(9998, currentItemId);
                                    break;
                                }
                            }
                        }

                        getView().showChannelTypes(channelTypes, selectedIdPair);
                    }
                });
    }

    /**
     * Mutates and returns the given list. Names containing "节目" but not "数字" lose that word and
     * move into the local group. Names containing "轮播" lose "轮播·" and move into the loop group.
     * The checks run on the renamed name, so one type can land in both. Names containing "自定义"
     * move to the end.
     */
    private List organizeExtendedTypes(List<ChannelTypeModel> channelTypes) {
        List<ChannelTypeModel> printExtendTypes = new ArrayList<>();
        List<ChannelTypeModel> loopExtendTypes = new ArrayList<>();
        List<ChannelTypeModel> allExtendTypes = new ArrayList<>();

        for (ChannelTypeModel channelType : channelTypes) {
            if (channelType.getName().contains("节目") && !channelType.getName().contains("数字")) {
                channelType.setName(channelType.getName().replace("节目", ""));
                printExtendTypes.add(channelType);
            }
            if (channelType.getName().contains("轮播")) {
                channelType.setName(channelType.getName().replace("轮播·", ""));
                loopExtendTypes.add(channelType);
            }
            if (channelType.getName().contains("自定义")) {
                allExtendTypes.add(channelType);
            }
        }

        if (!printExtendTypes.isEmpty()) {
            channelTypes.removeAll(printExtendTypes);
            localChannelType.setExtendChannelType(printExtendTypes);
            // A stored position inside the remaining list inserts the group there: position 2 with
            // five remaining types puts it at index 2. Out of range, including negative, appends
            // it.
            int position = channelSettings.getLocalTypeIndex();
            if (position >= 0 && position < channelTypes.size()) {
                channelTypes.add(position, localChannelType);
            } else {
                channelTypes.add(localChannelType);
            }
        }

        if (!loopExtendTypes.isEmpty()) {
            channelTypes.removeAll(loopExtendTypes);
            loopChannelType.setExtendChannelType(loopExtendTypes);
            int position = channelSettings.getRoundTypeIndex();
            if (position >= 0 && position < channelTypes.size()) {
                channelTypes.add(position, loopChannelType);
            } else {
                channelTypes.add(loopChannelType);
            }
        }

        if (!allExtendTypes.isEmpty()) {
            // removeAll then addAll keeps the custom types in their original relative order but
            // after every other type and both groups.
            channelTypes.removeAll(allExtendTypes);
            channelTypes.addAll(allExtendTypes);
        }

        return channelTypes;
    }

    public final void showChannels(final List<ChannelModel> m, final int num, final int itemId) {
        // With playback disabled, adverts are skipped. Otherwise adverts are looked up by the
        // first channel's type id, so an empty list is shown as-is without a lookup.
        if (playbackState.isDisabled()) {
            getView().showChannels(m, num, itemId);
        } else {
            if (m != null && !m.isEmpty()) {
                advertRepository
                        .getChannelAdverts(m.get(0).getItemId())
                        .subscribe(new ErrorAwareObserver() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A failed advert lookup still shows the plain channel list, so
                                // the view is never left waiting.
                                getView().showChannels(m, num, itemId);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                insertAdverts((List<AdvertDetailModel>) o);
                            }

                            public void insertAdverts(List<AdvertDetailModel> list) {
                                super.onSuccess(list);

                                if (!list.isEmpty()) {
                                    // Works on a copy so channelList stays free of advert entries.
                                    // Each advert becomes a synthetic ChannelModel flagged as
                                    // advert, with its tips carried in the EPG id field.
                                    List<ChannelModel> channelModels = new ArrayList<>(m);
                                    for (AdvertDetailModel advertDetailModel : list) {
                                        ChannelModel channelModel = new ChannelModel();
                                        channelModel.setAdvert(true);
                                        channelModel.setNum(advertDetailModel.getChannelAdvertDisplayId());
                                        channelModel.setId(advertDetailModel.getChannelAdvertDisplayId());
                                        channelModel.setEpgId(advertDetailModel.getTips());
                                        channelModel.setName(advertDetailModel.getChannelAdvertDisplayName());
                                        channelModel.setItemId(advertDetailModel.getChannelAdvertTypeId());
                                        // Adverts are inserted in list order, so later indices
                                        // count earlier inserts. With ten channels and adverts at
                                        // 3 and 20, the first goes to position 3 and the second is
                                        // appended as the twelfth entry.
                                        if (advertDetailModel.getChannelAdvertIndex() < channelModels.size()) {
                                            channelModels.add(advertDetailModel.getChannelAdvertIndex(), channelModel);
                                        } else {
                                            channelModels.add(channelModel);
                                        }
                                    }
                                    getView().showChannels(channelModels, num, itemId);
                                } else {
                                    getView().showChannels(m, num, itemId);
                                }
                            }
                        });
            } else {
                getView().showChannels(m, num, itemId);
            }
        }
    }

    public void nextPage() {
        // The page number is handed on unchanged; pageIndex moves only when that page loads
        // successfully.
        loadChannels(pageIndex + 1, false, false);
    }

    public void previousPage() {
        loadChannels(pageIndex - 1, false, false);
    }

    public void reloadCurrentPage() {
        // dataChanged=true reuses the cached channelList when it is non-empty, re-filtering
        // without a repository call.
        loadChannelsPage(pageIndex, false, false, true);
    }

    public void reloadFromFirstChannel() {
        // Same cached reload, but selection jumps to the first channel of the page.
        loadChannelsPage(pageIndex, false, true, true);
    }

    public void reloadFromLastChannel() {
        // Same cached reload, but selection jumps to the last channel of the page.
        loadChannelsPage(pageIndex, true, false, true);
    }

    public void refreshChannelPage() {
        // dataChanged=false always asks the repository, so changes made since the last load show
        // up.
        loadChannelsPage(pageIndex, false, false, false);
    }

    public boolean handleBackPressed() {
        // The current channel is replayed with a null list, and the return value tells the caller
        // whether back was consumed here.
        if (needsRefresh) {
            getView().playChannel(currentChannel, null);
        }
        return needsRefresh;
    }

    public void onChannelClicked(final ChannelModel m, String epg) {
        // The add-more entry is recognised by both its label and id 100000 and opens the add
        // screen instead of playing.
        if ("点击添加更多频道".equals(m.getName()) && m.getId() == 100000) {
            getView().openAddChannel();
            return;
        }

        // Advert entries are matched back to their advert by number (see matchesAdvert).
        // firstOrError reports an error to the observer when no advert matches, so nothing opens.
        if (m.isAdvert()) {
            advertRepository.getChannelAdverts(m.getItemId())
                    .toObservable()
                    .flatMap(adverts -> Observable.fromIterable((Iterable<AdvertDetailModel>) adverts))
                    .filter(advert -> ChannelListModernisationPresenter.matchesAdvert(m, (AdvertDetailModel) advert))
                    .firstOrError()
                    .subscribe(new ErrorAwareObserver() {
                        @Override
                        public void onSuccess(Object o) {
                            handleAdvert((AdvertDetailModel) o);
                        }

                        public void handleAdvert(AdvertDetailModel advert) {
                            super.onSuccess(advert);
                            getView().openAdvert(advert);
                        }
                    });
            return;
        }

        // Restricted by number or by the given EPG text, the click shows a recommendation instead
        // of playing. The checker's recommendation comes first and the default recommendation is
        // the fallback.
        if (channelChecker.isRestricted(m.getNum()) || channelChecker.isRestrictedByEpg(m.getNum(), epg)) {
            recommendModel = channelChecker.fetchRecommend(m);
            if (recommendModel == null) {
                recommendModel = channelSettings.getDefaultRecommend();
            }
            // Type 2 names a channel: it is checked first, and the clicked channel still plays
            // when the check finds it present. Otherwise the default recommendation is retried and
            // shown only if it is type 1 or 3; any other outcome plays the clicked channel.
            if (recommendModel != null && recommendModel.getType() == 2) {
                channelRepository.checkChannel(recommendModel.getChannelNum())
                        .compose(getView().<InstallCheckResult<ChannelModel>>bindToLifecycle())
                        .subscribe(new ErrorAwareObserver() {
                            @Override
                            public void onSuccess(Object o) {
                                handleInstallCheck((InstallCheckResult) o);
                            }

                            public void handleInstallCheck(InstallCheckResult result) {
                                super.onSuccess(result);

                                if (result.isPresent()) {
                                    getView().playChannel(m, channelList);
                                } else {
                                    recommendModel = channelSettings.getDefaultRecommend();
                                    if (recommendModel != null && (recommendModel.getType() == 1
                                            || recommendModel.getType() == 3)) {
                                        // The button label reflects whether the recommended
                                        // package is already installed; installOrOpenRecommend
                                        // repeats the same check when pressed.
                                        getView().showRecommend(recommendModel, DpUtils.isAppInstalled(getContext(), recommendModel.getPackageName()) ? "打开" : "安装");
                                    } else {
                                        getView().playChannel(m, channelList);
                                    }
                                }
                            }
                        });

            } else if (recommendModel != null && (recommendModel.getType() == 1
                    || recommendModel.getType() == 3)) {
                getView().showRecommend(recommendModel, DpUtils.isAppInstalled(getContext(), recommendModel.getPackageName()) ? "打开" : "安装");
            } else {
                getView().playChannel(m, channelList);
            }
        } else {
            getView().playChannel(m, channelList);
        }
    }

    private void onDownloadStatus(Mission mission, Status status) {
        // Sizes are cast from long to int for the view. Statuses other than these three are
        // ignored.
        if (status instanceof Downloading) {
            getView().showDownloadProgress((int) status.getTotalSize(), (int) status.getDownloadSize(), status.percent());
        } else if (status instanceof Succeed) {
            getView().hideDownloadProgress();
            // The subscription is disposed on success or failure so startDownload can begin a new
            // mission later.
            cancelDownload();
            File file = new File(mission.getSavePath(), mission.getSaveName());
            // A LocalFileEvent is posted only when the saved file is present on disk.
            if (file.exists()) {
                EventBus.getDefault().post(new LocalFileEvent(file.getAbsolutePath()));
            }
        } else if (status instanceof Failed) {
            getView().hideDownloadProgress();
            cancelDownload();
            getView().showToast("文件下载失败，请检查权限或网络并重新下载");
        }
    }

    public void removeChannel(ChannelModel model) {
        if (model != null) {
            // Only editable types allow removal; other types ignore the call.
            if (favoriteRepository.isEditableType(model.getItemId())) {
                favoriteRepository.remove(model);
                // The position is taken before removal. The previous neighbour becomes the
                // selection target; the first item or a missing model gives -1, -1.
                int position = channelList.indexOf(model);
                ChannelModel next;
                if (position > 0) {
                    next = (ChannelModel) channelList.get(position - 1);
                } else {
                    next = null;
                }
                channelList.remove(model);
                showChannels(channelList, (next == null ? -1 : next.getId()), (next == null ? -1 : next.getItemId()));
                // Removing from the playing channel's type sets needsRefresh so back replays the
                // current channel.
                if (currentChannel != null && model.getItemId() == currentChannel.getItemId()) {
                    needsRefresh = true;
                }
            }
        }
    }

    public void updateShoppingAd(ChannelModel channels) {
        ShoppingFocusedAdvertModel model = channelSettings.getShoppingAdvert(channels.getNum());
        if (model != null) {
            // Mode 0 always uses the 1215px image; other modes pick the 990px one for the compact
            // layout. A channel without a shopping advert clears the image with null.
            if (getView().getDisplayMode() == 0) {
                getView().showShoppingImage(model.getPx1215ImageUrl());
            } else {
                if (getView().isCompactLayout()) {
                    getView().showShoppingImage(model.getPx990ImageUrl());
                } else {
                    getView().showShoppingImage(model.getPx1215ImageUrl());
                }
            }
        } else {
            getView().showShoppingImage(null);
        }
    }

    public void toggleCollect(ChannelModel model) {
        // The guards run in order: adverts, the add-more entry, locked channels, editable types,
        // and the playing channel in a collect type. Each one returns without changing collect
        // state.
        if (model.isAdvert()) {
            getView().showToast("该频道不能被收藏");
            return;
        }

        if ("点击添加更多频道".equals(model.getName()) && model.getId() == 100000) {
            return;
        }

        if (channelRepository.isLockedChannel(model.getNum())) {
            return;
        }

        // In editable types a long press means delete. Deletion is refused for the channel now
        // playing (same type and id) and for num 100000; otherwise it asks the view to confirm,
        // which may lead to removeChannel.
        if (favoriteRepository.isEditableType(model.getItemId())) {
            if (currentChannel != null &&
                    (currentChannel.getItemId() == model.getItemId() && currentChannel.getId() == model.getId())) {
                getView().showToast("不允许删除当前正在播放的频道");
                return;
            }
            if (model.getNum() == 100000) {
                return;
            }
            getView().confirmRemoveChannel(model);
            return;
        }

        // Uncollecting the playing channel from inside a collect type is refused, compared by
        // number only.
        if (currentChannel != null && channelRepository.isCollectType(currentChannel.getItemId()) && model.getNum() == currentChannel.getNum()) {
            getView().showToast("不允许操作收藏分类下正在播放的频道");
            return;
        }

        // The model's flag is flipped locally first. collectTime records when it was collected and
        // is reset to 0 on uncollect.
        model.setCollect(!model.isCollect());
        if (model.isCollect()) {
            model.setCollectTime(System.currentTimeMillis());
        } else {
            model.setCollectTime(0);
        }
        // Every stored channel with the same name receives the new state, so copies of a channel
        // in other types stay in step. If none are found, the model itself is updated.
        channelRepository.findChannelsByName(model.getName())
                .toObservable()
                .flatMap(channelModels -> ChannelListModernisationPresenter.copyCollectStateToAll(model, (List<ChannelModel>) channelModels))
                .subscribe(new ErrorAwareObserver() {
                    @Override
                    public void onNext(Object o) {
                        onCollectToggled((ChannelModel) o);
                    }

                    public void onCollectToggled(ChannelModel channelModel) {
                        super.onNext(channelModel);
                        channelRepository.updateCollect(channelModel);
                        // A change that touches a collect type or the playing channel's type sets
                        // needsRefresh so the list is rebuilt on back.
                        if (currentChannel != null && (channelRepository.isCollectType(currentChannel.getItemId()) || channelModel.getItemId() == currentChannel.getItemId())) {
                            needsRefresh = true;
                        }
                    }
                });
    }

    public void installOrOpenRecommend() {
        // Only type 1 and 3 recommendations carry a package: an installed one is opened, otherwise
        // its download starts and the start is reported.
        if (recommendModel != null && (recommendModel.getType() == 1
                || recommendModel.getType() == 3)) {
            if (DpUtils.isAppInstalled(getContext(), recommendModel.getPackageName())) {
                getView().openApp(recommendModel.getPackageName());
            } else {
                startDownload();
                appInstaller.reportDownloadStart();
            }
        }
    }

    public final void startDownload() {
        // A null storage directory stops the download with a toast before any mission exists.
        File location = storageHelper.findStorageDir();
        if (location == null) {
            getView().showToast("未找到合适的存储位置，请插入U盘后重试！");
            return;
        }
        // A running, undisposed task blocks a new mission. The file name is guessed from the URL
        // and saved under the chosen directory, and statuses are handled on the main thread.
        if (downloadTask == null || downloadTask.isDisposed()) {
            Mission mission = new Mission(recommendModel.getDownloadUrl(),
                    URLUtil.guessFileName(recommendModel.getDownloadUrl(), null, null),
                    location.getAbsolutePath());
            downloadTask = RxDownload.INSTANCE
                    .create(mission, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(status -> onDownloadStatus(mission, (Status) status));
        }
    }

    public final void cancelDownload() {
        // Disposing stops status delivery; nulling lets the next startDownload pass its guard.
        if (downloadTask != null && !downloadTask.isDisposed()) {
            downloadTask.dispose();
        }
        downloadTask = null;
    }

    public List shuffleChannels(List channels) {
        // Shuffles in place and returns the same list. Each position is swapped with a random
        // index anywhere in the list, and an empty list is returned untouched.
        int size = channels.size();
        Random random = new Random();
        for (int i = 0; i < size; i++) {
            int j = random.nextInt(size);
            Object temp = channels.get(i);
            channels.set(i, channels.get(j));
            channels.set(j, temp);
        }
        return channels;
    }

    public static boolean isAdvertStarted(AdvertDetailModel advert) {
        // getBeginTime is taken as seconds and scaled to milliseconds; an advert becomes active
        // strictly after that instant.
        return System.currentTimeMillis() > (advert.getBeginTime() * 1000L);
    }

    public static Observable<ChannelModel> copyCollectStateToAll(ChannelModel model, List<ChannelModel> channels) {
        // With no stored matches, the edited model is emitted alone so the observer still persists
        // it.
        if (channels.isEmpty()) {
            return Observable.just(model);
        }
        return Observable.fromIterable(channels)
                .map(item -> ChannelListModernisationPresenter.copyCollectState(model, (ChannelModel) item));
    }

    public static ChannelModel copyCollectState(ChannelModel source, ChannelModel target) {
        // Only the collect flag and time are copied; every other field of the target is left as
        // stored.
        target.setCollect(source.isCollect());
        target.setCollectTime(source.getCollectTime());
        return target;
    }

    public static boolean matchesAdvert(ChannelModel channel, AdvertDetailModel advert) {
        // Advert rows in the list carry the advert's display id as their num (see insertAdverts),
        // so this match finds the source advert again.
        return channel.getNum() == advert.getChannelAdvertDisplayId();
    }

    public static boolean isHunanTv(ChannelModel channel) {
        // Accepts any channel with item id 1 as well as the channel with that exact name, compared
        // case-sensitively.
        return channel.getItemId() == 1 || channel.getName().equals("湖南卫视");
    }

    /**
     * Static accessors read and write presenter fields from outside the instance; each setter
     * returns the value just stored.
     */
    public static int getCurrentItemId(ChannelListModernisationPresenter presenter) {
        return presenter.currentItemId;
    }

    public static ChannelTypeModel getLocalChannelType(ChannelListModernisationPresenter presenter) {
        return presenter.localChannelType;
    }

    public static ChannelTypeModel getLoopChannelType(ChannelListModernisationPresenter presenter) {
        return presenter.loopChannelType;
    }

    public static List getChannelList(ChannelListModernisationPresenter presenter) {
        return presenter.channelList;
    }

    public static List setChannelList(ChannelListModernisationPresenter presenter, List channelList) {
        presenter.channelList = channelList;
        return presenter.channelList;
    }

    public static RecommendModel getRecommendModel(ChannelListModernisationPresenter presenter) {
        return presenter.recommendModel;
    }

    public static RecommendModel setRecommendModel(ChannelListModernisationPresenter presenter, RecommendModel recommendModel) {
        presenter.recommendModel = recommendModel;
        return presenter.recommendModel;
    }

    public static ChannelModel getCurrentChannel(ChannelListModernisationPresenter presenter) {
        return presenter.currentChannel;
    }

    public static boolean setNeedsRefresh(ChannelListModernisationPresenter presenter, boolean needsRefresh) {
        presenter.needsRefresh = needsRefresh;
        return presenter.needsRefresh;
    }

    /**
     * Delegates to showChannels, so the same playback and advert rules apply.
     */
    public static void showChannelsAt(ChannelListModernisationPresenter presenter, List channels, int num, int itemId) {
        presenter.showChannels(channels, num, itemId);
    }

    public static int setPageIndex(ChannelListModernisationPresenter presenter, int page) {
        presenter.pageIndex = page;
        return presenter.pageIndex;
    }
}
