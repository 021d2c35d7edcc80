/*
 * Shows a selectable channel list, an info panel and an advert area, and hands the user's choice
 * back to the calling activity through setResult. Adapter click and edge streams go to the
 * injected presenter, which drives the screen back through the ChannelListView callbacks such as
 * showChannels, showAdvert and playChannel. One handler timer closes the screen after ten seconds
 * without touch or key input while the info panel is hidden; touches, keys and paging restart it,
 * and the add-channel flow pauses it. D-pad left/right page the list or move focus, and up/down
 * presses are debounced.
 */
package com.lansatec.app.ui.live;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansatec.app.model.entity.AdvertDetailModel;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.RecommendModel;
import com.lansatec.app.ui.live.presenter.ChannelListPresenter;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.lansatec.app.ui.dialog.ActionSheetDialog;
import com.lansatec.app.ui.dialog.LoadingDialog;
import com.lansatec.app.ui.dialog.ConfirmDialog;

import com.lansatec.app.util.DpUtils;
import com.lansatec.app.util.AdvertLoader;
import com.lansatec.app.util.DeviceUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bumptech.glide.Glide;
import com.lansatec.app.util.Logger;

import javax.inject.Inject;

import com.lansatec.app.ui.adapter.ChannelAdapter;

import com.lansatec.app.ui.live.contract.ChannelListView;

import com.lansatec.app.util.PermissionRequest;

import io.reactivex.Observable;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.databinding.ChannelListBinding;
import com.lansatec.app.model.entity.ChannelTypeModel;

import androidx.lifecycle.Lifecycle;

import com.cpsoft.youjiao.cc01.R;

/**
 * Built with newIntent and finished with a RESULT_CHANNEL (plus optional RESULT_CHANNEL_LIST) or
 * RESULT_ADVERT extra, so callers should start it for a result.
 */
@Deprecated
public class ChannelListActivity extends ChannelListBaseActivity implements ChannelListView {
    public static final String TAG3 = Logger.tag("ChannelListActivity");
    @Inject
    ChannelListPresenter presenter;
    public ChannelAdapter adapter = new ChannelAdapter();
    public LinearLayoutManager layoutManager;
    public ChannelListBinding binding;
    public View headerView;
    /**
     * Zero means the header has not been measured yet (see getHeaderHeight).
     */
    public int cachedHeaderHeight;
    /**
     * Time of the last accepted up/down press; zero until the first one is accepted.
     */
    public long lastKeyTime = 0L;

    @Override
    public void showTypeName(String text) {
        binding.titleText.setText(text);
    }

    @Override
    public void openAdvert(AdvertDetailModel advert) {
        // Closes the list and returns the advert to the caller under RESULT_ADVERT.
        Intent intent = new Intent();
        intent.putExtra("RESULT_ADVERT", advert);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The channel list extra is copied into an ArrayList because putParcelableArrayListExtra needs
     * one; it is left out when the list is null or empty.
     */
    public static Intent newIntent(Context context, ChannelModel live, List<ChannelModel> channels) {
        Intent intent = new Intent(context, ChannelListActivity.class);
        intent.putExtra("intent_params_channel", live);
        if(channels != null&&!channels.isEmpty()){
            intent.putParcelableArrayListExtra("intent_params_channel_list", new ArrayList<>(channels));
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the first chance to consume back; only when it returns false does the
        // activity close.
        if (!presenter.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChannelListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setHasFixedSize(true);

        // Selectable rows let the adapter highlight the chosen channel; the item animator is
        // removed so refresh() redraws rows without change animations.
        adapter.setSelectable(true);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setItemAnimator(null);

        adapter.itemClicks().subscribe(new ErrorAwareObserver<Pair<ChannelModel, String>>() {
            @Override
            public void onNext(Pair<ChannelModel, String> item) {
                super.onNext(item);
                // On TV devices the highlight is moved by hand: every channel is cleared, then the
                // clicked one is marked, so only one row shows as selected.
                if (DeviceUtils.isTv(ChannelListActivity.this)) {
                    List<ChannelModel> models = adapter.getChannels();
                    for (ChannelModel model : models) {
                        model.setSelect(false);
                    }
                    item.first.setSelect(true);
                    adapter.refresh();
                }
                ChannelListActivity.this.presenter.onChannelClick(item.first, item.second);
            }
        });
        adapter.collectClicks().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel item) {
                super.onNext(item);
                presenter.toggleCollect(item);
            }
        });
        // Reaching the first or last row asks the presenter to refresh its selection there
        // (refreshSelectFirst / refreshSelectLast).
        adapter.topEdgeEvents().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel item) {
                super.onNext(item);
                presenter.refreshSelectFirst();
            }
        });
        adapter.bottomEdgeEvents().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel item) {
                super.onNext(item);
                presenter.refreshSelectLast();
            }
        });
        // Returns false, so the touch still scrolls the list; it only restarts the hide timer.
        binding.recyclerView.setOnTouchListener(this::onListTouch);
        adapter.shoppingClicks().subscribe(new ErrorAwareObserver<ChannelModel>() {

            private void requestDelete(ChannelModel item) {
                presenter.showShoppingAdvert(item);
            }

            @Override
            public void onNext(ChannelModel item) {
                super.onNext(item);
                // Posted on logoView so the presenter call runs on a later main-loop pass, not
                // inside the adapter's click dispatch.
                binding.logoView.post(() -> {
                    requestDelete(item);
                });
            }
        });
        binding.upButton.setOnClickListener(this::onPageUpClick);
        binding.downButton.setOnClickListener(this::onPageDownClick);
        binding.shareButton.setOnClickListener(this::onShareClick);
        // Tapping outside the list closes the screen; the header view is built against the content
        // root and is used here only for measuring its height.
        findViewById(android.R.id.content).setOnClickListener(this::onRootClick);
        headerView = adapter.createHeaderView((ViewGroup) findViewById(android.R.id.content));
        // Starts the ten-second auto-close countdown.
        resetHideTimer();
    }

    private boolean onListTouch(View view, MotionEvent event) {
        resetHideTimer();
        return false;
    }

    private void onPageUpClick(View v) {
        onUpArrow();
    }

    private void onPageDownClick(View v) {
        onDownArrow();
    }

    private void onShareClick(View v) {
        requestStoragePermission();
    }

    private void onRootClick(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the pending auto-close callback so it cannot fire onBackPressed after destroy.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Left with the info panel open moves focus back to the selected row; with it closed,
            // it pages back.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (binding.infoPanel.isShown()) {
                    focusItem(binding.recyclerView, adapter.getSelectedPosition());
                } else {

                    presenter.previousPage();
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right only pages forward when the info panel is hidden, so it can move focus
                // into the panel.
                if (!binding.infoPanel.isShown()) {
                    presenter.nextPage();
                }
            }
            // Any key other than right closes an open panel that does not hold focus.
            if (binding.infoPanel.isShown() && !binding.infoPanel.isFocused()) {
                if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {

                    binding.infoPanel.setVisibility(View.GONE);
                }
            }
        }
        // The timer restarts even for presses that the debounce below swallows.
        resetHideTimer();
        // Swallow up/down presses that follow the previous one within 150 ms
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Only accepted presses update lastKeyTime, so a held key passes at most one press
            // every 150 ms.
            if (lastKeyTime != 0L) {
                if (System.currentTimeMillis() - lastKeyTime < 150L) {
                    return true;
                }
            }
            lastKeyTime = System.currentTimeMillis();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showChannels(List<ChannelModel> channels, int channelPosition, int channelId) {
        int selectedIndex = 0;
        if (channels != null && !channels.isEmpty()) {
            // The saved position is looked up only when the first channel's item id matches
            // channelId; e.g. nums [5,6,7] with channelPosition 7 give index 2, and no match
            // leaves index 0.
            if (channels.get(0).getItemId() == channelId) {
                for (int i = 0; i < channels.size(); i++) {
                    if (channels.get(i).getNum() == channelPosition) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            // Null or empty lists skip marking and pass straight to the adapter with index 0.
            channels.get(selectedIndex).setSelect(true);
        }
        adapter.setChannels(channels, selectedIndex);
        focusItem(binding.recyclerView, selectedIndex);
        // Centres the row: height 1000 px and header 80 px give offset 500 - 40 = 460. A zero
        // half-height means no layout yet, so the scroll is posted until after layout.
        if (layoutManager.getHeight() / 2 != 0) {
            layoutManager.scrollToPositionWithOffset(selectedIndex, layoutManager.getHeight() / 2 - getHeaderHeight() / 2);
        } else {
            int finalSelectedIndex = selectedIndex;
            binding.recyclerView.post(() -> scrollToPosition(finalSelectedIndex));
        }
    }

    private void scrollToPosition(int finalSelectedIndex) {
        layoutManager.scrollToPositionWithOffset(finalSelectedIndex, layoutManager.getHeight() / 2 - getHeaderHeight() / 2);

    }

    @Override
    public int getDisplayMode() {
        return 0;
    }

    @Override
    public void confirmRemoveChannel(ChannelModel model) {
        if (model == null) {
            return;
        }
        // Null models are ignored; the confirm button deletes through the presenter, the cancel
        // button only dismisses.
        new ConfirmDialog.Builder(this)
                .setMessage(String.format(Locale.getDefault(), "是否删除自定义频道\"%s\"？", model.getName()))
                .setPositiveButton("删除", (dialog, which) -> onDeleteConfirmed(model, dialog, which))
                .setNegativeButton("取消", ChannelListActivity::dismissDialog).show();

    }

    private void onDeleteConfirmed(ChannelModel model, DialogInterface dialog, int which) {
        dialog.dismiss();
        presenter.deleteChannel(model);
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void playChannel(ChannelModel channel, List<ChannelModel> channels) {
        Intent i = new Intent();
        i.putExtra("RESULT_CHANNEL", channel);
        // The list extra is only set when non-empty, so callers must handle its absence.
        if(channels!=null&&!channels.isEmpty()){
            i.putParcelableArrayListExtra("RESULT_CHANNEL_LIST",new ArrayList<>(channels));
        }
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    public boolean isCompactLayout() {
        return false;
    }

    @Override
    public void showRegion(String packageName) {
        // A non-empty package name is shown Base64-encoded with no padding or line breaks; an
        // empty one is shown as it is.
        String encodePackage = packageName;
        if (!TextUtils.isEmpty(packageName)) {
            encodePackage = Base64.encodeToString(packageName.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        }
        binding.versionText.setText(getString(R.string.version_format, "6.0.2[" + encodePackage + "]"));
        String channel = Base64.encodeToString("simple".getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        binding.channelText.setText("渠道：" + channel);
        binding.deviceText.setText("设备型号：" + Build.MODEL);
        // Fills the clock at once instead of waiting for the first tick.
        onSecondTick();
    }

    @Override
    public void openAddChannel() {

        // Stops the auto-close while the sheet is open; the first option restarts it, the second
        // continues into the search dialog.
        getHandler().removeCallbacksAndMessages(null);
        new ActionSheetDialog(this).setCallback(new ActionSheetDialog.Callback() {
            @Override
            public void onFirst() {
                resetHideTimer();
            }

            @Override
            public void onSecond() {
                showSearchDialog();
            }
        }).show();
    }

    @Override
    public void showHint(String name) {
        binding.nameText.setText(name);
    }

    @Override
    public void onSecondTick() {
        // 24-hour clock in the default locale, rebuilt on each tick.
        String timeText = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        binding.timeText.setText(timeText);
    }

    @Override
    public void showShoppingImage(String url) {
        // Skips image loading once the activity is finishing.
        if (!isFinishing()) {
            Glide.with(this).load(url).into(binding.logoView);
        }
    }

    public final void resetHideTimer() {
        // Clearing all handler callbacks keeps at most one auto-close pending, but it also drops
        // anything else posted to this handler.
        getHandler().removeCallbacksAndMessages(null);
        getHandler().postDelayed(() -> {
            hideListIfNotShown();

        }, 10 * 1000);
    }

    private void hideListIfNotShown() {

        // Closes via onBackPressed, so the presenter can still veto it; an open info panel keeps
        // the screen up.
        if (binding.infoPanel != null && !binding.infoPanel.isShown()) {
            onBackPressed();
        }
    }

    @Override
    public void showDownloadProgress(int max, int current, String message) {
        ViewGroup.LayoutParams params = binding.shareButton.getLayoutParams();
        // Shrinks the share button's params to 1x1 while a download shows progress;
        // hideDownloadProgress restores it to match_parent (-1, -1).
        params.height = 1;
        params.width = 1;
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.progressText.setVisibility(View.VISIBLE);
        binding.progressBar.setMax(max);
        binding.progressBar.setProgress(current);
        binding.progressText.setText(message);
    }

    @Override
    public void hideDownloadProgress() {
        binding.shareButton.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        binding.progressBar.setVisibility(View.GONE);
        binding.progressText.setVisibility(View.GONE);
    }

    @Override
    public void showAdvert(AdvertDetailModel advert) {
        Logger.info(TAG3, "[Advert] Received advert:" + advert);

        // The cast requires the advert container to sit in a FrameLayout; gravity is only changed
        // when the advert names one.
        if (!TextUtils.isEmpty(advert.getGravity())) {
            ((FrameLayout.LayoutParams) binding.advertContainer.getLayoutParams()).gravity = parseGravity(advert.getGravity());
        }

        if (advert.getHeight() != null && advert.getHeight() > 0 && advert.getWidth() != null && advert.getWidth() > 0) {
            // Sizes are given on a 1920x1080 reference: on a 1280-px-wide screen, width 600
            // becomes 1280 / 1920 * 600 = 400 px.
            binding.advertContainer.getLayoutParams().width = (int) (DpUtils.getScreenWidth(this) / 1920d * advert.getWidth());
            binding.advertContainer.getLayoutParams().height = (int) (DpUtils.getScreenHeight(this) / 1080d * advert.getHeight());
        } else {
            // Without a positive width and height, a 500x400 reference box is used.
            binding.advertContainer.getLayoutParams().width = (int) (DpUtils.getScreenWidth(this) / 1920d * 500);
            binding.advertContainer.getLayoutParams().height = (int) (DpUtils.getScreenHeight(this) / 1080d * 400);
        }


        binding.advertContainer.setVisibility(View.VISIBLE);
        new AdvertLoader(advert.getUrl(), binding.advertContainer).load(this);
    }

    @Override
    public void showRecommend(RecommendModel recommend, String s) {
        // The tips, panel and button text are set even when the image load is skipped.
        if (!isFinishing()) {
            Glide.with(this).load(recommend.getImageUrl()).into(binding.adImage);
        }
        binding.tipsText.setText(recommend.getTips());
        binding.infoPanel.setVisibility(View.VISIBLE);
        binding.shareButton.setText(s);
    }

    public final int parseGravity(String gravity) {
        // Splits on "|", matches tokens case-insensitively and ORs their flags; e.g.
        // "Right|bottom" gives RIGHT | BOTTOM, unknown tokens are ignored, and no match returns 0.
        String[] parts = gravity.split("\\|");
        int result = 0;
        for (String part : parts) {
            int value = -1;
            if ("right".equals(part.toLowerCase())) {
                value = Gravity.RIGHT;
            } else if ("left".equals(part.toLowerCase())) {
                value = Gravity.LEFT;
            } else if ("center".equals(part.toLowerCase())) {
                value = Gravity.CENTER;
            } else if ("bottom".equals(part.toLowerCase())) {
                value = Gravity.BOTTOM;
            } else if ("top".equals(part.toLowerCase())) {
                value = Gravity.TOP;
            }

            if (value != -1) {
                if (result == 0) {
                    result = value;
                } else {
                    result |= value;
                }
            }
        }
        return result;
    }

    public final void focusItem(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only rows currently laid out can be focused; for others the view is null and nothing
        // happens. Focus is posted so it lands after the current pass.
        View view = manager.findViewByPosition(position);
        if (view != null) {
            view.post(view::requestFocus);
        }
    }

    public final int getHeaderHeight() {
        if (cachedHeaderHeight == 0) {
            // Measured once with unspecified specs and cached; a measured height of zero is
            // re-measured on each call.
            headerView.measure(0, 0);
            cachedHeaderHeight = headerView.getMeasuredHeight();
        }
        return cachedHeaderHeight;
    }

    // Shows a loading dialog for two seconds, then offers to add shared channels
    public final void showSearchDialog() {
        LoadingDialog loadingDialog = new LoadingDialog(ChannelListActivity.this);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage("正在搜索最新网友分享，请稍后。。。");
        loadingDialog.show();
        try {
            // The message colour is set through reflection on a private field; if the field is
            // missing or inaccessible, the error is printed and the dialog still shows.
            Field messageView = LoadingDialog.class.getDeclaredField("mMessageView");
            messageView.setAccessible(true);
            ((TextView) messageView.get(loadingDialog)).setTextColor(0xffffffff);
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        } catch (NoSuchFieldException noSuchFieldException) {
            noSuchFieldException.printStackTrace();
        }

        // The result is delivered on the main thread and dropped if the activity is destroyed
        // first.
        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(aLong -> {
            onSearchFinished(loadingDialog, aLong);
        });
    }

    private void onSearchFinished(LoadingDialog loadingDialog, Long aLong) {
        loadingDialog.dismiss();
        showAddChannelDialog();
    }

    // Six random lowercase letters shown as the sharing user's name
    public final String generateRandomName() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // Math.random() * 26 lies in [0, 26), so adding 97 gives 'a' to 'z'; e.g. 0.5 yields
            // 110, 'n'.
            builder.append((char) (Math.random() * 26 + 97));
        }
        return builder.toString();
    }

    public final void showAddChannelDialog() {
        new ConfirmDialog.Builder(ChannelListActivity.this)
                .setTitle("是否添加?")
                .setMessage("已获取用户" + generateRandomName() + "***分享的频道数据,是否添加？")
                .setPositiveButton("是", this::onAddConfirm)
                .setNegativeButton("否", this::onAddCancel)
                .show();
    }

    private void onAddConfirm(DialogInterface dialog, int which) {
        // On success the channel list reloads and the auto-close restarts; on failure the error is
        // logged and a toast is shown.
        presenter.loadAssetChannels()
                .compose(this.<List<ChannelModel>>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ErrorAwareObserver<List<ChannelModel>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.error(TAG3, "添加自定义频道 error : " + Logger.stackTraceOf(e));
                        showToast("添加自定义频道失败");
                    }

                    @Override
                    public void onSuccess(List<ChannelModel> models) {
                        super.onSuccess(models);
                        presenter.load();
                        resetHideTimer();
                    }

                });
    }

    private void onAddCancel(DialogInterface dialog, int which) {
        resetHideTimer();
    }

    public void requestStoragePermission() {
        // A visible progress bar means a download is running, so the share button does nothing
        // then.
        boolean shared = binding.progressBar.isShown();
        if (shared) {
            return;
        }
        new PermissionRequest(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
        // openRecommend runs right after the request is issued, not in a permission result
        // callback.
        presenter.openRecommend();
    }

    @Override
    public void showChannelTypes(List<ChannelTypeModel> channels, Pair<Integer, Integer> initial) {
    }

    public void onUpArrow() {
        resetHideTimer();
        // Paging closes the info panel and restarts the auto-close.
        binding.infoPanel.setVisibility(View.GONE);
        presenter.previousPage();
    }

    public void onDownArrow() {
        resetHideTimer();
        binding.infoPanel.setVisibility(View.GONE);
        presenter.nextPage();
    }

    @Override
    public void openApp(String packageName) {
        // Leaves the list once the other app has been launched.
        DpUtils.launchApp(this, packageName);
        finish();
    }

}
