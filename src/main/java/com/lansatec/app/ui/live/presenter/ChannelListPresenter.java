/*
 * Shows a paged, per-category channel list on a ChannelListView and handles clicks, favourites,
 * deletion, recommendations and one file download. onStart reads the current channel and list from
 * the intent, loads category types when the display mode is non-zero, loads or refreshes the page
 * and starts a once-per-second tick. Each page goes through loadPageInternal: it resolves a type
 * id, fetches the type for the page and loads its channels. It then aliases, filters and marks
 * them, stores them in channelList and hands them to showChannels, which may splice advert entries
 * in. currentChannel, channelList, selectedTypeId, page, recommend and pendingRefresh are shared
 * mutable state across these paths, and startDownload reads the recommend that onChannelClick or
 * the install check stored.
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

import okio.Okio;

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
 * 频道列表
 *
 */
public class ChannelListPresenter extends BasePresenter<ChannelListView> {

    /**
     * Source of types, pages, channel checks and favourite updates; released in onDestroy.
     */
    @Inject
    public ChannelApi channelApi;
    @Inject
    public ChannelChecker channelChecker;
    @Inject
    public ServiceLocator serviceLocator;
    @Inject
    public FavoriteRepository favoriteRepository;
    @Inject
    public AdvertRepository advertRepository;
    @Inject
    public ChannelSettings channelSettings;
    @Inject
    public Gson jsonParser;
    @Inject
    public AppInstaller appInstaller;
    @Inject
    public StorageHelper storageHelper;
    /**
     * Only isDisabled is read here: when it is true, showChannels skips the advert lookup and
     * shows the list as given.
     */
    @Inject
    public PlaybackState advertPolicy;

    /**
     * Non-null and not disposed means a download is in progress; startDownload checks this so that
     * only one mission runs, and cancelDownload disposes it and resets it to null.
     */
    public Disposable downloadDisposable;//下载的任务
    /**
     * Set when a deletion or favourite change touches the category being played; handleBackPressed
     * then replays currentChannel and reports the flag.
     */
    public boolean pendingRefresh;

    /**
     * Channel passed in through the intent; used to mark the focused item, seed the selection
     * after loads and block removing or changing the playing channel.
     */
    public ChannelModel currentChannel;
    /**
     * Last list shown after aliasing and filtering; each successful load replaces it, and the
     * cache-preferring loads reuse it instead of calling the API.
     */
    public List<ChannelModel> channelList;
    /**
     * -1 means no category chosen yet, which makes channelTypesFor ask channelApi for the default
     * type.
     */
    public int selectedTypeId = -1;
    /**
     * Updated only after a page loads successfully, so nextPage and previousPage step from the
     * page last shown.
     */
    public int page = 0;

    /**
     * Synthetic grouping types: groupTypes stores matching API types inside them as extend types,
     * and loadTypes matches selectedTypeId against those children to build the selection pair with
     * the same 9999 or 9998.
     */
    public ChannelTypeModel localChannelType = new ChannelTypeModel(9999, "\u5730\u65b9\u53f0", 0);
    public ChannelTypeModel roundChannelType = new ChannelTypeModel(9998, "\u8f6e\u64ad", 0);

    /**
     * Recommendation chosen for the last restricted channel click; openRecommend and startDownload
     * read it.
     */
    public RecommendModel recommend;
    /**
     * Two-digit suffix that aliasChannel appends to alias numbers; stays "00" until onStart finds
     * a region.
     */
    public String regionCode = "00";

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        channelApi.release();
    }

    /**
     * Reads the intent extras on every start, so returning to the screen resets currentChannel,
     * channelList and selectedTypeId from the intent.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        super.onStart(owner);
        currentChannel = getIntent().getParcelableExtra("intent_params_channel");
        channelList = getIntent().getParcelableArrayListExtra("intent_params_channel_list");
        if (currentChannel != null) {
            selectedTypeId = currentChannel.getItemId();
        }

        // Category types are only loaded outside display mode 0.
        if (getView().getDisplayMode() != 0) {
            loadTypes();
        }

        // Without a passed list the page is fetched from the API; with one, refresh prefers the
        // cache, so the passed list is still aliased, filtered and marked before being shown.
        if (channelList == null || channelList.isEmpty()) {
            loadPage(page, false, false);
        } else {
            refresh();
        }

        // The tick is bound to the view lifecycle, so it stops with the view instead of outliving
        // it.
        Observable.interval(1L, TimeUnit.SECONDS)// 每秒触发一次
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().<Long>bindToLifecycle())
                .subscribe(new ErrorAwareObserver<Long>() {
                    @Override
                    public void onNext(Long data) {
                        super.onNext(data);
                        getView().onSecondTick();
                    }
                });

        HdpApi hdpApi = serviceLocator.getService(HdpApi.class);
        if (hdpApi != null && hdpApi.getRegion() != null) {
            // 按地区在资源列表中的位置生成两位编码
            List<String> regionList = Arrays.asList(getContext().getResources().getStringArray(R.array.regions));
            int index = regionList.indexOf(hdpApi.getRegion());
            regionCode = new DecimalFormat("00").format(index);
        }
    }

    /**
     * Reads the whole asset as one UTF-8 string; an IOException thrown here is caught by
     * Single.create and delivered as an error.
     */
    private void loadCctvJson(SingleEmitter<String> emitter) throws IOException {
        emitter.onSuccess(Okio.buffer(Okio.source(getContext().getAssets().open("cctv.json")))
                .readString(Charset.forName("utf-8")));
    }

    /**
     * Parses the JSON into a ChannelSetModel with Gson and keeps only its channel list.
     */
    private List<ChannelModel> parseChannels(String json) {
        return jsonParser.fromJson(json, ChannelSetModel.class).getChannels();
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        super.onResume(owner);
        //广告管理
        advertRepository.getAdverts()
                .toObservable()
                .flatMap(Observable::fromIterable)
                .filter(item -> isAdvertStarted(item))
                .firstElement()
                .subscribe(new ErrorAwareObserver<AdvertDetailModel>() {
                    @Override
                    public void onSuccess(AdvertDetailModel data) {
                        super.onSuccess(data);
                        getView().showAdvert(data);
                    }
                });

        HdpApi hdpApi = serviceLocator.getService(HdpApi.class);
        // The region can be null, either because no HdpApi service is registered or because it has
        // no region; the view receives null then.
        String region = hdpApi != null ? hdpApi.getRegion() : null;
        getView().showRegion(region);
        appInstaller.setDisplayMode(getView().getDisplayMode());
    }

    /**
     * Translates download statuses into view calls; on both success and failure cancelDownload
     * disposes the subscription, so no further statuses arrive and a new download may start.
     */
    private void onDownloadStatus(Mission mission, Status status) {
        if (status instanceof Downloading) {// 下载中
            getView().showDownloadProgress((int) status.getTotalSize(), (int) status.getDownloadSize(), status.percent());
        } else if (status instanceof Succeed) {// 下载成功
            getView().hideDownloadProgress();
            cancelDownload();

            // The saved file is rebuilt from the mission's save path and name, and a
            // LocalFileEvent is posted on the default EventBus only if that file exists.
            File file = new File(mission.getSavePath(), mission.getSaveName());
            if (file.exists()) {//文件存在
                EventBus.getDefault().post(new LocalFileEvent(file.getAbsolutePath()));
            }
        } else if (status instanceof Failed) {// 下载失败
            getView().hideDownloadProgress();
            cancelDownload();
            getView().showToast("\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u7f51\u7edc\u5e76\u91cd\u65b0\u4e0b\u8f7d");
        }
    }

    /**
     * 从assets中读取频道数据
     */
    public Single<List<ChannelModel>> loadAssetChannels() {
        // Runs on the io scheduler and delivers on the main thread: parses the asset, keeps
        // featured channels, shuffles them, renumbers them from 97600 under item id 2004, then
        // resets type 2004 in channelApi before saving, since the two doOnSuccess steps run in
        // order.
        return Single.create(this::loadCctvJson)
                .map(this::parseChannels)
                .flatMapObservable(Observable::fromIterable)
                .filter(ChannelListPresenter::isFeaturedChannel)
                .toList()
                .map(this::shuffle)
                .map(this::assignAdvertIds)
                .doOnSuccess(this::reportHistory)
                .doOnSuccess(this::saveChannels)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * With advert splicing disabled or an empty list, the channels are shown as given; otherwise
     * adverts are fetched for the item id of the first channel, so the list is assumed to hold one
     * category.
     */
    public final void showChannels(List<ChannelModel> channels, int selectNum, int selectId) {
        if (advertPolicy.isDisabled()) {
            getView().showChannels(channels, selectNum, selectId);
            return;
        } else if (channels == null || channels.isEmpty()) {// 分类下没有频道
            getView().showChannels(channels, selectNum, selectId);
            return;
        }

        int typeId = channels.get(0).getItemId();
        //根据分类id获取对应的广告
        advertRepository.getChannelAdverts(typeId).subscribe(new ErrorAwareObserver<List<AdvertDetailModel>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getView().showChannels(channels, selectNum, selectId);
            }

            @Override
            public void onSuccess(List<AdvertDetailModel> data) {
                super.onSuccess(data);
                if (!data.isEmpty()) {
                    // Adverts go into a copy, so the caller's list, often channelList itself,
                    // keeps only real channels.
                    List<ChannelModel> channelModels = new ArrayList<>(channels);//a copy
                    // Inserts run in the order received, so a later index counts earlier inserted
                    // adverts: with five channels, an advert at index 2 lands third and shifts the
                    // rest, while index 9 is past the end and is appended.
                    for (AdvertDetailModel advertDetailModel : data) {
                        ChannelModel channelModel = new ChannelModel();
                        channelModel.setAdvert(true);
                        // The display id is used for both num and id; isMatchingAdvert later finds
                        // the advert again by comparing it with the channel num.
                        channelModel.setNum(advertDetailModel.getChannelAdvertDisplayId());
                        channelModel.setId(advertDetailModel.getChannelAdvertDisplayId());
                        channelModel.setEpgId(advertDetailModel.getTips());
                        channelModel.setName(advertDetailModel.getChannelAdvertDisplayName());
                        channelModel.setItemId(advertDetailModel.getChannelAdvertTypeId());
                        if (advertDetailModel.getChannelAdvertIndex() < channelModels.size()) {
                            channelModels.add(advertDetailModel.getChannelAdvertIndex(), channelModel);
                        } else {
                            channelModels.add(channelModel);
                        }
                    }
                    getView().showChannels(channelModels, selectNum, selectId);

                } else {
                    getView().showChannels(channels, selectNum, selectId);
                }
            }
        });


    }

    /**
     * Mutates and returns the same channel: a num in the configured alias list gets num followed
     * by regionCode, for example num 5 with code "03" gives alias "503"; the check is on num, so
     * repeating it is harmless.
     */
    private ChannelModel aliasChannel(ChannelModel channel) {
        List<Integer> aliasNumList = channelSettings.getAliasNums();
        if (aliasNumList != null && aliasNumList.contains(channel.getNum())) {
            channel.setNumAlias(String.format(Locale.getDefault(), "%d%s", channel.getNum(), regionCode));
        }
        return channel;
    }

    /**
     * Hidden channel numbers are only filtered out in display mode 0; every other mode keeps all
     * channels.
     */
    private boolean filterVisible(ChannelModel channel) {
        if (getView().getDisplayMode() == 0) {
            return !channelChecker.isHidden(channel.getNum());
        } else {
            return true;
        }
    }

    /**
     * Looks up the current programme text by the channel's epg id and hides the channel if the
     * checker rejects that programme; skipped outside mode 0 or without an HdpApi service.
     */
    private boolean filterByEpg(HdpApi hdpApi, ChannelModel channel) {
        if (getView().getDisplayMode() == 0 && hdpApi != null) {
            String epgString = hdpApi.getCurrentEpg(channel.getEpgId());
            return !channelChecker.isEpgHidden(channel.getNum(), epgString);
        } else {
            return true;
        }
    }

    /**
     * A channel is focused only when both num and item id match currentChannel, because the same
     * num can occur in several categories; every other channel is explicitly cleared.
     */
    private ChannelModel markSelected(ChannelModel channel) {
        if (currentChannel != null && currentChannel.getNum() == channel.getNum() &&
                currentChannel.getItemId() == channel.getItemId()) {
            channel.setSelect(true);
        } else {
            channel.setSelect(false);
        }
        return channel;
    }

    /**
     * Mutates and returns the given list; the three name checks are independent, so one type can
     * land in several buckets, and each check sees the name as already shortened by an earlier
     * replace.
     */
    private List<ChannelTypeModel> groupTypes(List<ChannelTypeModel> types) {
        List<ChannelTypeModel> localTypes = new ArrayList<>();
        List<ChannelTypeModel> roundTypes = new ArrayList<>();
        List<ChannelTypeModel> customTypes = new ArrayList<>();

        for (ChannelTypeModel type : types) {
            if (type.getName().contains("\u8282\u76ee") && !type.getName().contains("\u6570\u5b57")) {// 地方台
                type.setName(type.getName().replace("\u8282\u76ee", ""));
                localTypes.add(type);
            }

            if (type.getName().contains("\u8f6e\u64ad")) {// 轮播
                type.setName(type.getName().replace("\u8f6e\u64ad\u00b7", ""));
                roundTypes.add(type);
            }

            if (type.getName().contains("\u81ea\u5b9a\u4e49")) {// 自定义
                customTypes.add(type);
            }
        }

        // Local types are replaced by the single localChannelType at the configured index, or
        // appended when the index is negative or beyond the remaining size; for example [A, B, L1,
        // C] with index 1 becomes [A, local, B, C].
        if (!localTypes.isEmpty()) {// 存在地方台
            types.removeAll(localTypes);
            localChannelType.setExtendChannelType(localTypes);

            int localIndex = channelSettings.getLocalTypeIndex();
            if (localIndex < 0 || localIndex >= types.size()) {
                types.add(localChannelType);
            } else {
                types.add(localIndex, localChannelType);
            }
        }

        // Runs after the local group is inserted, so the round index counts localChannelType as an
        // element of the list.
        if (!roundTypes.isEmpty()) {// 存在轮播
            types.removeAll(roundTypes);
            roundChannelType.setExtendChannelType(roundTypes);

            int roundIndex = channelSettings.getRoundTypeIndex();
            if (roundIndex < 0 || roundIndex >= types.size()) {
                types.add(roundChannelType);
            } else {
                types.add(roundIndex, roundChannelType);
            }
        }

        // Custom types keep their relative order but move to the end of the list.
        if (!customTypes.isEmpty()) {// 存在自定义
            types.removeAll(customTypes);// remove first

            types.addAll(customTypes);// and then add all
        }

        return types;
    }

    /**
     * Shuffles in place by swapping each position with a random index anywhere in the list; an
     * empty list is returned unchanged.
     */
    public List<ChannelModel> shuffle(List<ChannelModel> channels) {
        int length = channels.size();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            int targetIndex = random.nextInt(length);
            ChannelModel temp = channels.get(i);
            channels.set(i, channels.get(targetIndex));
            channels.set(targetIndex, temp);
        }
        return channels;
    }

    /**
     * Gives each channel consecutive numbers starting at 97600, used for id, num and cid alike, so
     * the first channel gets 97600 and the third 97602; all land under item id 2004 with quality,
     * epg id and playback cleared.
     */
    public final List<ChannelModel> assignAdvertIds(List<ChannelModel> channels) {
        int advertIdStart = 97600;
        for (ChannelModel channel : channels) {
            channel.setItemId(2004);
            channel.setId(advertIdStart);
            channel.setNum(advertIdStart);
            channel.setCid(advertIdStart);
            channel.setWeigh(0);
            channel.setQuality("");
            channel.setEpgId("");
            channel.setPlayback("");

            advertIdStart += 1;
        }
        return channels;
    }

    public static boolean isAdvertStarted(AdvertDetailModel advertModel) {
        // Begin time is in seconds and is converted to milliseconds; an advert counts as started
        // only strictly after that moment.
        long startTimeStamp = advertModel.getBeginTime() * 1000L;
        return System.currentTimeMillis() > startTimeStamp;
    }

    public static boolean isMatchingAdvert(ChannelModel current, AdvertDetailModel advertModel) {
        return current.getNum() == advertModel.getChannelAdvertDisplayId();
    }

    public static boolean isFeaturedChannel(ChannelModel channelModel) {
        return channelModel.getItemId() == 1 || channelModel.getName().equals("\u6e56\u5357\u536b\u89c6");
    }

    /**
     * Copies the collect flag and time from current onto favorite and returns favorite itself, now
     * modified.
     */
    public static ChannelModel withFavoriteStatus(ChannelModel current, ChannelModel favorite) {
        favorite.setCollect(current.isCollect());
        favorite.setCollectTime(current.getCollectTime());
        return favorite;
    }

    /**
     * With no same-named channels the clicked channel itself is emitted, so its own new state
     * still gets saved; otherwise each match is emitted carrying the clicked channel's state.
     */
    public static Observable<ChannelModel> withCollectState(ChannelModel channel, List<ChannelModel> currentChannels) {
        if (currentChannels.isEmpty()) {
            return Observable.just(channel);
        }

        return Observable.fromIterable(currentChannels)
                .map(currentChannel -> withFavoriteStatus(channel, currentChannel));
    }

    public void onChannelClick(ChannelModel channel, String epg) {
        // The add-more entry is recognised by both its name and id 100000 and opens the add screen
        // instead of playing.
        if ("\u70b9\u51fb\u6dfb\u52a0\u66f4\u591a\u9891\u9053".equals(channel.getName()) && channel.getId() == 100000) {
            getView().openAddChannel();
            return;
        }

        if (channel.isAdvert()) {
            // Looks the advert up again within the channel's category by display id; firstOrError
            // errors when none matches, and then nothing is opened.
            advertRepository.getChannelAdverts(channel.getItemId())
                    .toObservable()
                    .flatMap(Observable::fromIterable)
                    .filter(advert -> isMatchingAdvert(channel, advert))
                    .firstOrError()
                    .subscribe(new ErrorAwareObserver<AdvertDetailModel>() {
                        @Override
                        public void onSuccess(AdvertDetailModel data) {
                            super.onSuccess(data);
                            getView().openAdvert(data);
                        }
                    });
        } else {
            // Restricted channels, by number or by the given programme text, go through a
            // recommendation first: the checker's own choice, else the configured default.
            if (channelChecker.isRestricted(channel.getNum()) || channelChecker.isRestrictedByEpg(channel.getNum(), epg)) {
                // 走推荐机制
                recommend = channelChecker.fetchRecommend(channel);

                if (recommend == null) {// 本地没有推荐时使用配置中的推荐
                    recommend = channelSettings.getDefaultRecommend();
                }

                // For type 2 the recommended channel number is checked; the clicked channel is
                // played if it is present, otherwise the default recommendation decides between
                // showing it and playing.
                if (recommend != null && recommend.getType() == 2) {
                    channelApi.checkChannel(recommend.getChannelNum())
                            .compose(getView().<InstallCheckResult<ChannelModel>>bindToLifecycle())
                            .subscribe(new ErrorAwareObserver<InstallCheckResult<ChannelModel>>() {
                                @Override
                                public void onSuccess(InstallCheckResult<ChannelModel> data) {
                                    super.onSuccess(data);
                                    if (data.isPresent()) {
                                        getView().playChannel(channel, channelList);
                                    } else {
                                        // Overwrites recommend, so a later openRecommend or
                                        // startDownload acts on the default recommendation.
                                        recommend = channelSettings.getDefaultRecommend();
                                        if (recommend != null && (recommend.getType() == 1 || recommend.getType() == 3)) {
                                            // The button label depends on whether the recommended
                                            // package is already installed.
                                            getView().showRecommend(recommend, DpUtils.isAppInstalled(getContext(), recommend.getPackageName()) ? "\u6253\u5f00" : "\u5b89\u88c5");
                                        } else {
                                            getView().playChannel(channel, channelList);
                                        }
                                    }
                                }
                            });
                } else if (recommend != null && (recommend.getType() == 1 || recommend.getType() == 3)) {
                    getView().showRecommend(recommend, DpUtils.isAppInstalled(getContext(), recommend.getPackageName()) ? "\u6253\u5f00" : "\u5b89\u88c5");
                } else {
                    getView().playChannel(channel, channelList);
                }
            } else {
                getView().playChannel(channel, channelList);
            }
        }
    }

    /**
     * Only channels of an editable category are removed; the index is taken before removal so that
     * focus moves to the previous item, or to none (-1) when the first item is deleted.
     */
    public void deleteChannel(ChannelModel channel) {
        if (channel == null || !favoriteRepository.isEditableType(channel.getItemId())) {
            return;
        }

        favoriteRepository.remove(channel);
        // 1. find channel location
        int index = channelList.indexOf(channel);
        // 2. find next channel to select
        ChannelModel select = index > 0 ? channelList.get(index - 1) : null;
        // 3. remove this channel
        channelList.remove(channel);
        // 4. set select status
        showChannels(channelList, select == null ? -1 : select.getId(), select == null ? -1 : select.getItemId());

        // Deleting from the category being played marks the list for a replay on back press.
        if (currentChannel != null && channel.getItemId() == currentChannel.getItemId()) {// 当前播放的分类，需要刷新
            pendingRefresh = true;
        }
    }

    /**
     * Precondition: recommend must be set, since its download URL and guessed file name build the
     * mission; the file goes to the first storage directory the helper finds.
     */
    public final void startDownload() {
        File directory = storageHelper.findStorageDir();
        if (directory == null) {// 设备暂不支持任何存储设备
            getView().showToast("\u672a\u627e\u5230\u5408\u9002\u7684\u5b58\u50a8\u4f4d\u7f6e\uff0c\u8bf7\u63d2\u5165U\u76d8\u540e\u91cd\u8bd5\uff01");
            return;
        }

        // A second call while a download runs does nothing.
        if (downloadDisposable == null || downloadDisposable.isDisposed()) {// invoke only one time
            Mission mission = new Mission(recommend.getDownloadUrl(),
                    URLUtil.guessFileName(recommend.getDownloadUrl(), null, null),
                    directory.getAbsolutePath());

            // Statuses are observed on the main thread because onDownloadStatus updates the view.
            downloadDisposable = RxDownload.INSTANCE.create(mission, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(status -> onDownloadStatus(mission, status));
        }
    }

    /**
     * Always goes to the API rather than reusing channelList.
     */
    public final void loadPage(int page, boolean selectLast, boolean selectFirst) {
        loadPageInternal(page, selectLast, selectFirst, false);
    }


    /**
     * Selection starts from currentChannel, selectLast overrides it with the last item and
     * selectFirst overrides both; page and channelList change only on success, so a failed load
     * leaves the shown page as it was.
     */
    public final void loadPageInternal(int page, boolean selectLast, boolean selectFirst, boolean preferCache) {
        // The service is looked up once per load and reused by the programme filter for every
        // channel.
        HdpApi api = serviceLocator.getService(HdpApi.class);
        Observable<ChannelModel> channelModelObservableStream = Single.just(selectedTypeId)
                //根据频道类型获取节点1
                .flatMap(this::channelTypesFor)
                //根据page和node1获取节点2
                .flatMap(channelType -> channelsForPage(page, channelType))
                .doOnSuccess(this::showTypeName)
                .doOnSuccess(this::showLongPressHint)
                .flatMap(channelType -> this.loadChannels(preferCache, page, channelType))
                .toObservable()
                .flatMap(Observable::fromIterable);
        channelModelObservableStream = channelModelObservableStream
                .map(this::aliasChannel)
                .filter(this::filterVisible)
                .filter(channel -> filterByEpg(api, channel))// 检查该频道是否应该隐藏
                .map(this::markSelected);//控制频道的菜单聚焦状态


        // The subscription is bound until ON_DESTROY, so a result arriving after the view is
        // destroyed is dropped.
        channelModelObservableStream
                .toList()
                .compose(getView().<List<ChannelModel>>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ErrorAwareObserver<List<ChannelModel>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(List<ChannelModel> data) {
                        super.onSuccess(data);
                        channelList = data;

                        int selectNum = -1;
                        int selectId = -1;
                        if (currentChannel != null) {
                            selectNum = currentChannel.getNum();
                            selectId = currentChannel.getItemId();
                        }
                        if (selectLast && data != null && !data.isEmpty()) {
                            ChannelModel last = data.get(data.size() - 1);
                            selectNum = last.getNum();
                            selectId = last.getItemId();
                        }
                        if (selectFirst && data != null && !data.isEmpty()) {
                            ChannelModel first = data.get(0);
                            selectNum = first.getNum();
                            selectId = first.getItemId();
                        }

                        showChannels(channelList, selectNum, selectId);
                        ChannelListPresenter.this.page = page;
                    }

                });
    }

    /**
     * The cached list is used only when the caller prefers it and it is non-empty; otherwise mode
     * 0 loads by selectedTypeId and other modes by the resolved type's id.
     */
    private Single<List<ChannelModel>> loadChannels(boolean preferCache, int page, ChannelTypeModel channelType) {
        if (preferCache
                && null != channelList
                && !channelList.isEmpty()) {
            return Single.just(channelList);
        }

        int typeId = getView().getDisplayMode() == 0 ? selectedTypeId : channelType.getId();

        return channelApi.loadChannels(typeId, page);
    }

    private Single<ChannelTypeModel> channelsForPage(int page, Integer channelType) {
        return channelApi.loadTypeForPage(channelType, page);
    }

    /**
     * Chooses one of three long-press hints: one for favourite categories, one for editable
     * categories and one for all others.
     */
    private void showLongPressHint(ChannelTypeModel channelType) {
        if (channelApi.isCollectType(channelType.getId())) {
            getView().showHint("\uff08\u957f\u6309OK\u952e\u6216\u83dc\u5355\u952e\u53d6\u6d88\u6536\u85cf\uff09");
        } else {
            if (favoriteRepository.isEditableType(channelType.getId())) {
                getView().showHint("\uff08\u957f\u6309OK\u952e\u6216\u83dc\u5355\u952e\u5220\u9664\u8be5\u8282\u76ee\uff09");
            } else {
                getView().showHint("\uff08\u957f\u6309OK\u952e\u6216\u83dc\u5355\u952e\u6536\u85cf\u8be5\u8282\u76ee\uff09");
            }
        }
    }


    /**
     * After grouping, the selection pair defaults to (selectedTypeId, 0); if the selected type
     * sits inside the local or round group the pair becomes (group id, selectedTypeId), and the
     * round group is checked second, so it wins if both contain it.
     */
    public final void loadTypes() {
        channelApi.loadTypes()
                .map((List<ChannelTypeModel> channelTypes) -> groupTypes(channelTypes))
                .subscribe(new ErrorAwareObserver<List<ChannelTypeModel>>() {
                    @Override
                    public void onSuccess(List<ChannelTypeModel> data) {
                        super.onSuccess(data);
                        Pair<Integer, Integer> selectPair = new Pair<>(selectedTypeId, 0);
                        if (localChannelType.getExtendChannelType() != null) {
                            for (ChannelTypeModel typeModel : localChannelType.getExtendChannelType()) {
                                if (typeModel.getId() == selectedTypeId) {
                                    selectPair = new Pair<>(9999, selectedTypeId);
                                    break;
                                }
                            }
                        }

                        if (roundChannelType.getExtendChannelType() != null) {
                            for (ChannelTypeModel typeModel : roundChannelType.getExtendChannelType()) {
                                if (typeModel.getId() == selectedTypeId) {
                                    selectPair = new Pair<>(9998, selectedTypeId);
                                    break;
                                }
                            }
                        }
                        getView().showChannelTypes(data, selectPair);
                    }
                });
    }

    private void showTypeName(ChannelTypeModel channelType) {
        getView().showTypeName(channelType.getName());
    }

    /**
     * -1 resolves to the id of the default type from channelApi; any other value returns
     * selectedTypeId, which equals typeId because the caller passes that field.
     */
    private Single<Integer> channelTypesFor(Integer typeId) {

        if (typeId == -1) {
            // 获取首页节点类型
            Single<Integer> mainChannelTypes = channelApi.loadDefaultType()
                    .map(ChannelTypeModel::getId);

            return mainChannelTypes;
        } else {
            return Single.just(selectedTypeId);
        }
    }

    /**
     * Replays the current channel with no list when a change is pending, and returns the flag so
     * the caller knows whether this happened.
     */
    public boolean handleBackPressed() {
        if (pendingRefresh) {
            getView().playChannel(currentChannel, null);
        }

        return pendingRefresh;
    }

    public void nextPage() {
        loadPage(page + 1, false, false);
    }

    /**
     * No lower bound is applied here; the page number is passed straight to the load.
     */
    public void previousPage() {
        loadPage(page - 1, false, false);
    }

    /**
     * Mode 0 always uses the 1215 image, other modes pick the 990 image for a compact layout; no
     * configured advert clears the image with null.
     */
    public void showShoppingAdvert(ChannelModel channel) {
        ShoppingFocusedAdvertModel advertModel = channelSettings.getShoppingAdvert(channel.getNum());
        if (advertModel != null) {
            if (getView().getDisplayMode() == 0) {
                getView().showShoppingImage(advertModel.getPx1215ImageUrl());
            } else {
                if (getView().isCompactLayout()) {
                    getView().showShoppingImage(advertModel.getPx990ImageUrl());
                } else {
                    getView().showShoppingImage(advertModel.getPx1215ImageUrl());
                }
            }
        } else {
            getView().showShoppingImage(null);
        }
    }

    /**
     * Checks run in order: adverts, the add-more entry and locked numbers are ignored or refused;
     * editable categories go to removal confirmation instead of favouriting.
     */
    public void toggleCollect(ChannelModel channel) {
        if (channel.isAdvert()) {
            getView().showToast("\u8be5\u9891\u9053\u4e0d\u80fd\u88ab\u6536\u85cf");
            return;
        }

        if ("\u70b9\u51fb\u6dfb\u52a0\u66f4\u591a\u9891\u9053".equals(channel.getName()) && channel.getId() == 100000) {
            return;
        }

        if (channelApi.isLockedChannel(channel.getNum())) {
            return;
        }

        // 可编辑分类下的频道走删除流程，正在播放的频道不允许删除
        if (favoriteRepository.isEditableType(channel.getItemId())) {

            // The playing channel, matched by item id and id, cannot be removed, and num 100000 is
            // skipped silently.
            if (currentChannel != null && currentChannel.getItemId() == channel.getItemId() &&
                    currentChannel.getId() == channel.getId()) {
                getView().showToast("\u4e0d\u5141\u8bb8\u5220\u9664\u5f53\u524d\u6b63\u5728\u64ad\u653e\u7684\u9891\u9053");
                return;
            }
            if (channel.getNum() == 100000) {
                return;
            }

            getView().confirmRemoveChannel(channel);
            return;
        }

        // 收藏分类下正在播放的频道不允许操作
        if (currentChannel != null && channelApi.isCollectType(currentChannel.getItemId()) && channel.getNum() == currentChannel.getNum()) {
            getView().showToast("\u4e0d\u5141\u8bb8\u64cd\u4f5c\u6536\u85cf\u5206\u7c7b\u4e0b\u6b63\u5728\u64ad\u653e\u7684\u9891\u9053");
            return;
        }


        // Turning collect on stamps the current time and turning it off stores 0.
        channel.setCollect(!channel.isCollect());

        if (channel.isCollect()) {
            channel.setCollectTime(System.currentTimeMillis());
        } else {
            channel.setCollectTime(0);
        }

        // 按名称查找同名频道并同步收藏状态
         channelApi.findChannelsByName(channel.getName())
                .toObservable()
                .flatMap(list -> withCollectState(channel, list))
                .subscribe(new ErrorAwareObserver<ChannelModel>() {
                    @Override
                    public void onNext(ChannelModel data) {
                        super.onNext(data);
                        channelApi.updateCollect(data);
                        // 当前处于收藏分类下，或与该频道同一分类时需要刷新
                        if (currentChannel != null && (channelApi.isCollectType(currentChannel.getItemId())
                                || data.getItemId() == currentChannel.getItemId())) {
                            pendingRefresh = true;
                        }


                    }
                });
    }

    /**
     * Choosing the same category again does nothing; a new category reloads at the current page
     * number rather than the first page.
     */
    public void setSelectedType(int typeId) {
        if (selectedTypeId == typeId) {// 切换的为同一分类
            return;
        }
        selectedTypeId = typeId;
        loadPage(page, false, false);
    }

    /**
     * Acts only for recommendation types 1 and 3: it opens the app if installed, otherwise starts
     * the download and reports the start.
     */
    public void openRecommend() {
        if (recommend != null && (recommend.getType() == 1 || recommend.getType() == 3)) {
            if (DpUtils.isAppInstalled(getContext(), recommend.getPackageName())) {
                getView().openApp(recommend.getPackageName());
            } else {
                startDownload();
                appInstaller.reportDownloadStart();
            }
        }
    }

    /**
     * Reuses channelList when non-empty, keeping selection on currentChannel.
     */
    public void refresh() {
        loadPageInternal(page, false, false, true);
    }

    public void refreshSelectFirst() {
        loadPageInternal(page, false, true, true);
    }

    public void refreshSelectLast() {
        loadPageInternal(page, true, false, true);
    }

    /**
     * Like refresh but always fetched from the API.
     */
    public void load() {
        loadPageInternal(page, false, false, false);
    }

    /**
     * The channel list is not used; only category 2004 is reset, before saveChannels runs.
     */
    private void reportHistory(List<ChannelModel> channels) {
        channelApi.resetChannelType(2004);
    }

    private void saveChannels(List<ChannelModel> channels) {
        channelApi.saveChannels(channels);
    }

    /**
     * Resets the field to null even when already disposed, so the next startDownload always
     * creates a new mission.
     */
    public final void cancelDownload() {
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }

        downloadDisposable = null;
    }

}
