/*
 * Channel-choosing screen that lists channels, hands user actions to an injected presenter and
 * returns the chosen channel or advert to its caller as an activity result. onCreate connects the
 * adapter's click, collect, edge and shopping streams and the on-screen buttons to presenter
 * calls. The ChannelListView callbacks below update the views with titles, channel pages,
 * recommendations, adverts and download progress. While the recommendation panel is visible, item
 * clicks and D-pad keys move focus instead of choosing or paging. Picking a channel or advert
 * fills the result Intent and finishes. Opening an app launches it and finishes.
 */
package com.lansatec.app.ui.live;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansatec.app.model.entity.AdvertDetailModel;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.RecommendModel;
import com.lansatec.app.ui.live.presenter.ChannelListModernisationPresenter;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.lansatec.app.ui.dialog.ActionSheetDialog;
import com.lansatec.app.ui.dialog.ConfirmDialog;
import com.lansatec.app.ui.dialog.LoadingDialog;

import com.lansatec.app.util.AdvertLoader;
import com.lansatec.app.util.DpUtils;
import com.bumptech.glide.Glide;
import com.lansatec.app.util.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.ui.adapter.ChannelAdapter;

import com.lansatec.app.ui.live.contract.ChannelListView;

import com.lansatec.app.util.PermissionRequest;

import com.cpsoft.youjiao.cc01.R;

import com.lansatec.app.databinding.ChannelListModernisationBinding;
import com.lansatec.app.model.entity.ChannelTypeModel;

import androidx.lifecycle.Lifecycle;

import io.reactivex.Observable;

/**
 * {@linkplain ChannelListModernisationActivity} 频道选择界面
 */
@Deprecated
public class ChannelListModernisationActivity extends ChannelListBaseActivity implements ChannelListView {

    /**
     * Tag used for this class's Logger debug and error output, and returned by getTag.
     */
    public static final String TAG4 = Logger.tag("ChannelListActivity");

    /**
     * Every user action is delegated to this presenter, so injection must be complete before the
     * first click, key or back press arrives.
     */
    @Inject
    ChannelListModernisationPresenter presenter;

    public ChannelAdapter adapter = new ChannelAdapter();
    public ChannelListModernisationBinding binding;
    public LinearLayoutManager layoutManager;
    /**
     * Pixel height of one list item, measured lazily from measureView by getCachedHeight; 0 means
     * not measured yet.
     */
    public int cachedHeight;

    /**
     * Detached view built by the adapter and used only to measure item height. It is never added
     * to the layout here.
     */
    public View measureView;

    @Override
    public void onBackPressed() {
        // The presenter gets the back press first; the default handling, which finishes the
        // activity, runs only when it returns false.
        if (!presenter.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChannelListModernisationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setHasFixedSize(true);
        adapter.setSelectable(true);
        binding.recyclerView.setAdapter(adapter);
        adapter.itemClicks().subscribe(new ErrorAwareObserver<Pair<ChannelModel, String>>() {
            @Override
            public void onNext(Pair<ChannelModel, String> pair) {
                super.onNext(pair);
                // While the recommendation panel is visible, a click on a channel does not choose
                // it; it only moves focus to the upload button inside the panel.
                if (binding.recommendPanel.isShown()) {
                    binding.uploadButton.requestFocus();
                } else {
                    presenter.onChannelClicked(
                        pair.first, pair.second
                    );
                }
            }
        });
        adapter.collectClicks().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel channelModel) {
                super.onNext(channelModel);
                presenter.toggleCollect(channelModel);
            }
        });
        adapter.topEdgeEvents().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel channelModel) {
                super.onNext(channelModel);
                presenter.reloadFromFirstChannel();
            }
        });
        adapter.bottomEdgeEvents().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel channelModel) {
                super.onNext(channelModel);
                presenter.reloadFromLastChannel();
            }
        });
        adapter.shoppingClicks().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel model) {
                super.onNext(model);
                // Posted to the logo view's queue, so the presenter call runs after the current
                // input event has been handled.
                binding.logoView.post(() -> presenter.updateShoppingAd(model));
            }
        });
        binding.prevButton.setOnClickListener(this::onPrevClick);
        binding.nextButton.setOnClickListener(this::onNextClick);
        binding.uploadButton.setOnClickListener(this::onUploadClick);
        // The content frame is passed only as the parent for layout params; the header view is not
        // attached to it.
        measureView = adapter.createHeaderView((ViewGroup) findViewById(android.R.id.content));
        binding.backButton.setOnClickListener(this::onBackClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending callback and message on the activity handler, so no posted work runs
        // against a destroyed screen.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left is always consumed: it refocuses the selected row when the panel is shown,
        // otherwise it pages back. Right pages forward and is consumed only when the panel is
        // hidden. With the panel shown, right falls through to super so focus can move into the
        // panel.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (binding.recommendPanel.isShown()) {
                    // 推荐框展示的时候，左键把焦点退回到频道列表
                    focusChildAt(binding.recyclerView, adapter.getSelectedPosition());
                } else {
                    // 没有推荐框的时候，向左翻页
                    presenter.previousPage();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (!binding.recommendPanel.isShown()) {
                    // 没有推荐框的时候，向右翻页
                    presenter.nextPage();
                    return true;
                }
            }
            // isFocused checks the panel view itself, not its children. Any other key pressed
            // while the panel is shown but not focused hides the panel and is consumed.
            if (binding.recommendPanel.isShown() && !binding.recommendPanel.isFocused()) {

                // 右键不隐藏推荐框
                if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // 有推荐框但焦点不在推荐框上时，隐藏推荐框
                    binding.recommendPanel.setVisibility(View.GONE);
                    return true;
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showTypeName(final String title) {
        binding.titleText.setText(title);
    }

    @Override
    public void openAdvert(final AdvertDetailModel model) {
        Intent intent = new Intent();
        // The caller reads the advert from this extra key when the result is RESULT_OK.
        intent.putExtra("RESULT_ADVERT", model);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showChannels(final List<ChannelModel> channels, final int channelNum, final int itemId) {
        // The saved channel number is looked up only when the first channel's itemId matches,
        // meaning the page belongs to the same category. Otherwise, or if the number is absent,
        // row 0 is selected. Example: numbers 101, 102, 103 and channelNum 103 give index 2.
        int selectIndex = 0;
        if (channels != null && !channels.isEmpty() && channels.get(0).getItemId() == itemId) {
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getNum() == channelNum) {
                    selectIndex = i;
                    break;
                }
            }
        }
        adapter.setChannels(channels, selectIndex);
        focusChildAt(binding.recyclerView, selectIndex);
        // Before layout the height is 0, so height / 2 is 0 and the scroll is posted until the
        // list has a size. Example: a height of 1080 and an item height of 120 give an offset of
        // 540 - 60 = 480, which centres the selected row.
        if (layoutManager.getHeight() / 2 != 0) {
            // 控件已经layout好了
            layoutManager.scrollToPositionWithOffset(selectIndex, layoutManager.getHeight() / 2 - getCachedHeight() / 2);
        } else {
            final int finalSelectIndex = selectIndex;
            binding.recyclerView.post(() -> {
                scrollToCenter(finalSelectIndex);
            });
        }
    }

    @Override

    public void showChannelTypes(List<ChannelTypeModel> channels, Pair<Integer, Integer> firstLast) {

    }

    @Override
    public int getDisplayMode() {
        return 0;
    }

    @Override
    public void confirmRemoveChannel(final ChannelModel itemData) {
        // A null channel is ignored and no dialog is shown.
        if (itemData == null) return;
        new ConfirmDialog.Builder(this)
                .setMessage(String.format(
                     Locale.getDefault(),
                     "是否删除自定义频道\"%s\"？", itemData.getName()
                ))
                .setPositiveButton("删除", (dialog, which) -> deleteCustomChannel(itemData, dialog,which))
                .setNegativeButton("取消", ChannelListModernisationActivity::dismissDeleteDialog)
                .show();
    }

    @Override
    public void playChannel(final ChannelModel channel, final List<ChannelModel> channels) {
        Intent intent = new Intent();
        intent.putExtra("RESULT_CHANNEL", channel);
        if (channels != null && !channels.isEmpty()) {
            // Copied into an ArrayList because putParcelableArrayListExtra only accepts that type.
            // The list extra is omitted when there is no list.
            ArrayList<ChannelModel> arrayList = new ArrayList<>(channels);
            intent.putParcelableArrayListExtra("RESULT_CHANNEL_LIST", arrayList);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean isCompactLayout() {
        return false;
    }

    @Override
    public void showRegion(final String version) {
        // A non-empty version is shown Base64-encoded without padding or line breaks. Null or
        // empty input is concatenated as is, so null appears as the text "null" inside the
        // brackets.
        String tmpVersion = version;
        if (!TextUtils.isEmpty(version)) {
            tmpVersion = Base64.encodeToString(version.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING);
        }
        binding.versionText.setText(getString(
           R.string.version_format, "6.0.2" + "[" + tmpVersion + "]"
        ));
        // The channel label is a fixed literal encoded the same way as the version.
        String channel = Base64.encodeToString("simple".getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        binding.channelText.setText("渠道：" + channel);
        // Fills the clock at once instead of waiting for the next tick.
        onSecondTick();
    }

    @Override
    public void openAddChannel() {
        // Clears all pending handler callbacks and messages before the sheet opens.
        getHandler().removeCallbacksAndMessages(null);
        new ActionSheetDialog(this)
            .setCallback(new ActionSheetDialog.Callback() {

                @Override
                public void onSecond() {
                    // Only the second action does anything; it starts the share search, and the
                    // first action is a no-op.
                    searchLatestShares();
                }

                @Override
                public void onFirst() {
                }

            }).show();
    }

    @Override
    public void showHint(final String description) {
        binding.descriptionText.setText(description);
    }

    @Override
    public void onSecondTick() {
        // A new formatter is created on each tick, giving 24-hour time in the default locale.
        binding.timeText.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
    }

    @Override
    public void showShoppingImage(final String logo) {
        // The Glide load is skipped once the activity is finishing.
        if (!isFinishing()) {
            Glide.with(this).load(logo)
                .transform(new RoundedCorners(DpUtils.dp2px(this, 6f))).into(binding.logoView);
        }
    }

    @Override
    public void showDownloadProgress(final int max, final int progress, final String text) {
        // The upload button shrinks to 1x1 px by mutating its existing params in place.
        // hideDownloadProgress restores it with new MATCH_PARENT params. While the bar is shown,
        // requestStoragePermissionAndUpload returns early.
        ViewGroup.LayoutParams layoutParams = binding.uploadButton.getLayoutParams();
        layoutParams.height = 1;
        layoutParams.width = 1;
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.progressText.setVisibility(View.VISIBLE);
        binding.progressBar.setMax(max);
        binding.progressBar.setProgress(progress);
        binding.progressText.setText(text);
    }

    @Override
    public void hideDownloadProgress() {
        binding.uploadButton.setLayoutParams(
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        );
        binding.progressBar.setVisibility(View.GONE);
        binding.progressText.setVisibility(View.GONE);
    }

    @Override
    public void showRecommend(final RecommendModel recommend, final String buttonText) {
        if (!isFinishing()) {
            // Only the image load is guarded by isFinishing; the tips, visibility and button text
            // are set regardless.
            Glide.with(this).load(recommend.getImageUrl()).into(binding.recommendImage);
        }
        binding.tipsText.setText(recommend.getTips());
        binding.recommendPanel.setVisibility(View.VISIBLE);
        binding.uploadButton.setText(buttonText);
    }

    @Override
    public void showAdvert(final AdvertDetailModel model) {
        Logger.debug(TAG4, "[Advert] Received advert:" + model);
        // The cast assumes advertView's parent is a FrameLayout. The gravity string is parsed by
        // parseGravity.
        if (!TextUtils.isEmpty(model.getGravity())) {
            ((FrameLayout.LayoutParams) binding.advertView.getLayoutParams()).gravity =
                parseGravity(model.getGravity());
        }
        // Sizes are given in 1920x1080 design units and scaled to the screen. Example: on a
        // 1280x720 screen, a 600x300 advert becomes 400x200 px. A missing or non-positive size
        // falls back to 500x400 design units.
        if (model.getHeight() != null && model.getHeight() > 0 &&
            model.getWidth() != null && model.getWidth() > 0) {
            binding.advertView.getLayoutParams().width =
                (int) (
                  DpUtils.getScreenWidth(this) / 1920d * model.getWidth()
                );
            binding.advertView.getLayoutParams().height =
                (int) (
                  DpUtils.getScreenHeight(this) / 1080d * model.getHeight()
                )
            ;
        } else {
            binding.advertView.getLayoutParams().width =
                (int) (
                  DpUtils.getScreenWidth(this) / 1920d * 500
                )
            ;
            binding.advertView.getLayoutParams().height =
                (int) (
                  DpUtils.getScreenHeight(this) / 1080d * 400
                )
            ;
        }
        binding.advertView.setVisibility(View.VISIBLE);
        new AdvertLoader(model.getUrl(), binding.advertView).load(this);
    }

    public final int getCachedHeight() {
        // measure(0, 0) passes UNSPECIFIED specs for both dimensions, so the item takes its
        // natural height. If that height is 0, it is re-measured on every call.
        if (cachedHeight == 0) {
            measureView.measure(0, 0);
            cachedHeight = measureView.getMeasuredHeight();
        }
        return cachedHeight;
    }

    public final void searchLatestShares() {
        // The dialog is cancelable, but the timer below still dismisses it and shows the add
        // dialog.
        final LoadingDialog progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在搜索最新网友分享，请稍后。。。");
        progressDialog.show();
        // 通过反射把消息文字设为白色
        try {
            // The private message view is read by reflection. If the field is not found, the trace
            // is printed and the text keeps its default colour.
            Field field = LoadingDialog.class.getDeclaredField("mMessageView");
            field.setAccessible(true);
            TextView mMessageView = (TextView) field.get(progressDialog);
            mMessageView.setTextColor(Color.WHITE);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // The timer fires after two seconds on the main thread. Binding until ON_DESTROY prevents
        // the dialogs from being touched after the activity is destroyed.
        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe((aLong) -> onSearchFinished(progressDialog, aLong));
    }

    /**
     * Builds six lowercase letters. Math.random() * 26 lies in [0, 26); adding 'a' (97) and
     * casting truncates to 97..122. Example: 0.5 gives 13 + 97 = 110, which is 'n'.
     */
    public final String randomString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            builder.append((char) (Math.random() * 26 + 'a'));
        }
        return builder.toString();
    }

    /**
     * Uses the same centring offset as showChannels, applied once the list has been laid out.
     */
    private void scrollToCenter(final int position) {
        layoutManager.scrollToPositionWithOffset(position, layoutManager.getHeight() / 2 - getCachedHeight() / 2);
    }

    public void requestStoragePermissionAndUpload() {
        // Ignored while the download progress bar is visible.
        if (binding.progressBar.isShown()) return;
        new PermissionRequest(this).permissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
            .request();
        presenter.installOrOpenRecommend();
    }

    /**
     * Hides the panel before paging so the new page is shown without the recommendation.
     */
    public void hidePanelAndPrev() {
        binding.recommendPanel.setVisibility(View.GONE);
        presenter.previousPage();
    }

    public void hidePanelAndNext() {
        binding.recommendPanel.setVisibility(View.GONE);
        presenter.nextPage();
    }

    @Override
    public void openApp(final String packageName) {
        DpUtils.launchApp(this, packageName);
        finish();
    }

    /**
     * Tokens are split on '|' and matched case-insensitively without trimming, so " bottom" is
     * skipped. Example: "right|bottom" gives RIGHT | BOTTOM. If no token is known, the result is
     * 0. The value == 0 branch gives the same result as OR-ing into 0.
     */
    public final int parseGravity(String gravity) {
        final String[] keys = gravity.split("\\|");
        int value = 0;
        for (String key : keys) {
            int current = -1;
            if ("right".equalsIgnoreCase(key)) {
                current = Gravity.RIGHT;
            } else if ("left".equalsIgnoreCase(key)) {
                current = Gravity.LEFT;
            } else if ("center".equalsIgnoreCase(key)) {
                current = Gravity.CENTER;
            } else if ("bottom".equalsIgnoreCase(key)) {
                current = Gravity.BOTTOM;
            } else if ("top".equalsIgnoreCase(key)) {
                current = Gravity.TOP;
            }
            if (current == -1) continue;
            if (value == 0) {
                value = current;
            } else {
                value |= current;
            }
        }
        return value;
    }

    public final void focusChildAt(RecyclerView recyclerView, int index) {
        // Returns null when the row is not laid out, and then focus is not moved. Posting defers
        // requestFocus until after the current frame's work.
        final View current = recyclerView.getLayoutManager().findViewByPosition(index);
        if (current != null) {
            current.post(current :: requestFocus);
        }
    }

    /**
     * The message embeds a six-letter string from randomString.
     */
    public final void showAddDialog() {
        new ConfirmDialog.Builder(this)
                .setTitle("是否添加?")
                .setMessage("已获取用户" + randomString() + "***分享的频道数据,是否添加？")
                .setPositiveButton("是", (dialog, which) -> onAddConfirmed(dialog, which))
                .setNegativeButton("否", ChannelListModernisationActivity::dismissAddDialog)
                .show();
    }

    private void onBackClick(final View view) {
        onBackPressed();
    }

    private void onUploadClick(final View view) {
        requestStoragePermissionAndUpload();
    }

    private void onNextClick(final View view) {
        hidePanelAndNext();
    }

    private void onPrevClick(final View view) {
        hidePanelAndPrev();
    }

    /**
     * Closes the loading dialog before the add confirmation opens.
     */
    private void onSearchFinished(final LoadingDialog progressDialog, final Long aLong) {
        progressDialog.dismiss();
        showAddDialog();
    }

    private void onAddConfirmed(final DialogInterface dialog, final int which) {
        // The dialog is dismissed only on success, after the page refresh. On error it stays open,
        // the stack trace is logged and a toast is shown.
        presenter.loadLocalChannels().compose(this.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new ErrorAwareObserver<List<ChannelModel>>() {
                @Override
                public void onSuccess(List<ChannelModel> channelModels) {
                    super.onSuccess(channelModels);
                    presenter.refreshChannelPage();
                    dialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Logger.error(TAG4, "添加自定义频道 error : " + Logger.stackTraceOf(e));
                    showToast("添加自定义频道失败");
                }
            });
    }

    /**
     * Static accessors that expose the binding, the search and the tag to code holding an activity
     * reference.
     */
    public static ChannelListModernisationBinding getBinding(ChannelListModernisationActivity activity) {
        return activity.binding;
    }

    public static void startSearch(ChannelListModernisationActivity activity) {
        activity.searchLatestShares();
    }

    public static String getTag() {
        return TAG4;
    }

    /**
     * The dialog is closed before the presenter removes the channel.
     */
    private void deleteCustomChannel(ChannelModel model, DialogInterface dialog, int which) {
        dialog.dismiss();
        presenter.removeChannel(model);
    }

    /**
     * Either button closes the dialog and does nothing else.
     */
    public static void dismissDeleteDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void dismissAddDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
