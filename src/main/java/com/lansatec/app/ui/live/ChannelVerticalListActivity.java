/*
 * Shows a full-screen picker of three vertical lists (categories, optional sub-categories and
 * channels) and returns the chosen channel or advert to the caller as an activity result. Adapter
 * click streams and D-pad keys are turned into calls on the injected presenter. The presenter
 * answers through the ChannelListView methods, which fill the adapters and scroll the chosen row
 * to the vertical middle of its list. An idle timer on the base handler triggers back handling ten
 * seconds after the last key, channel-list touch or dialog exit, but only while the recommend
 * panel is hidden. The same screen also hosts download progress, recommend content, adverts, a
 * clock and version text.
 */
package com.lansatec.app.ui.live;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.lansatec.app.model.entity.ChannelTypeModel;
import com.lansatec.app.model.entity.RecommendModel;
import com.lansatec.app.ui.live.presenter.ChannelListPresenter;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.Glide;
import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.databinding.ChannelVerticalListBinding;
import com.lansatec.app.frame.ErrorAwareObserver;
import com.lansatec.app.ui.adapter.CategoryAdapter;
import com.lansatec.app.ui.adapter.ChannelAdapter;
import com.lansatec.app.ui.adapter.SubTypeAdapter;
import com.lansatec.app.ui.dialog.ActionSheetDialog;
import com.lansatec.app.ui.dialog.ConfirmDialog;
import com.lansatec.app.ui.dialog.LoadingDialog;
import com.lansatec.app.ui.live.contract.ChannelListView;
import com.lansatec.app.util.AdvertLoader;
import com.lansatec.app.util.DeviceUtils;
import com.lansatec.app.util.DpUtils;
import com.lansatec.app.util.Logger;

import com.lansatec.app.util.PermissionRequest;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

@Deprecated
public class ChannelVerticalListActivity extends ChannelListBaseActivity implements ChannelListView {

    public static final String TAG = Logger.tag("ChannelVerticalListActivity");
    /**
     * View binding for the inflated layout; it is assigned in onCreate, so any view method called
     * before that would fail.
     */
    public ChannelVerticalListBinding binding;
    /**
     * Each adapter exposes Rx streams of clicks and edge events, which onCreate subscribes to once
     * for the life of the activity.
     */
    public CategoryAdapter categoryAdapter = new CategoryAdapter();
    public ChannelAdapter channelAdapter = new ChannelAdapter();
    public SubTypeAdapter subTypeAdapter = new SubTypeAdapter();

    public LinearLayoutManager channelLayoutManager;
    public LinearLayoutManager typeLayoutManager;
    public LinearLayoutManager subTypeLayoutManager;

    /**
     * Id of the expanded category (9998 or 9999) whose sub-types are listed, -1 after a plain
     * category is picked, and 0 before either happens.
     */
    public int selectedTypeId;
    public View contentRoot;
    /**
     * Cached row height used for centring; 0 means not measured yet, and getItemHeight measures
     * again while it stays 0.
     */
    public int itemHeight;
    /**
     * Stays true until the first showChannelTypes ends, so the sub-type list built during that
     * first load does not push a selection back to the presenter.
     */
    public boolean firstLoad = true;
    @Inject
    ChannelListPresenter presenter;

    /**
     * Builds the launch intent; the channel list is added only when non-empty, so a receiver must
     * handle that extra being absent.
     */
    public static Intent createIntent(Context context, ChannelModel playingChannel, List<ChannelModel> channels) {
        Intent intent = new Intent(context, ChannelVerticalListActivity.class);
        intent.putExtra("intent_params_channel", (Parcelable) playingChannel);
        if (channels != null && !channels.isEmpty()) {
            intent.putParcelableArrayListExtra("intent_params_channel_list",
                    new ArrayList<>(channels));
        }
        return intent;
    }

    /**
     * Runs when the idle timer fires; when the recommend panel is hidden it goes through
     * onBackPressed, so the presenter still gets the first chance to consume it.
     */
    private void finishIfHidden() {
        if (binding.recommendPanel != null && !binding.recommendPanel.isShown()) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter consumes back first, and the activity only closes when it returns false.
        if (!presenter.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChannelVerticalListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The channel list takes focus first, so its focus listener moves focus onto the selected
        // channel row.
        binding.channelList.requestFocus();
        typeLayoutManager = new LinearLayoutManager(this);
        binding.categoryList.setLayoutManager(typeLayoutManager);
        binding.categoryList.setHasFixedSize(true);
        binding.categoryList.setAdapter(categoryAdapter);
        binding.categoryList.setOnFocusChangeListener((v, hasFocus) -> {
            onTypeFocusChanged(v, hasFocus);
        });
        // Debounced by 300 ms on the main thread, so only the last of a quick run of clicks takes
        // effect.
        categoryAdapter.getClicks()
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new ErrorAwareObserver<ChannelTypeModel>() {

                    @Override
                    public void onNext(ChannelTypeModel channelType) {
                        super.onNext(channelType);
                        // Categories 9999 and 9998 open a second column of sub-types instead of
                        // loading channels directly; any other id hides that column and tells the
                        // presenter to load its channels.
                        if (channelType.getId() == 9999 || channelType.getId() == 9998) {
                            // Re-clicking the category that is already expanded does nothing, so
                            // the sub-type scroll and selection are not reset; a different
                            // extended id or a hidden column rebuilds it.
                            if (binding.subTypeList.getVisibility() == View.GONE || selectedTypeId != channelType.getId()) {
                                selectedTypeId = channelType.getId();
                                binding.subTypeList.setVisibility(View.VISIBLE);
                                // Passing 0 as the id makes selectChannelType focus the sub-type
                                // with id 0, or the first one when none matches.
                                selectChannelType(channelType.getExtendChannelType(), 0);
                            }
                        } else {
                            selectedTypeId = -1;
                            binding.subTypeList.setVisibility(View.GONE);
                            presenter.setSelectedType(channelType.getId());
                        }
                    }
                });

        subTypeLayoutManager = new LinearLayoutManager(this);
        binding.subTypeList.setLayoutManager(subTypeLayoutManager);
        binding.subTypeList.setHasFixedSize(true);
        binding.subTypeList.setItemAnimator(null);
        // Stable ids together with a null item animator let notifyDataSetChanged rebind rows in
        // place without fade animations on the D-pad.
        subTypeAdapter.setHasStableIds(true);
        binding.subTypeList.setAdapter(subTypeAdapter);
        binding.subTypeList.setOnFocusChangeListener((v, hasFocus) -> {
            onSubTypeFocusChanged(v, hasFocus);
        });
        subTypeAdapter.getClicks()
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new ErrorAwareObserver<ChannelTypeModel>() {

                    @Override
                    public void onNext(ChannelTypeModel channelType) {
                        super.onNext(channelType);
                        presenter.setSelectedType(channelType.getId());
                    }
                });

        channelLayoutManager = new LinearLayoutManager(this);
        binding.channelList.setLayoutManager(channelLayoutManager);
        binding.channelList.setHasFixedSize(true);
        binding.channelList.setItemAnimator(null);
        channelAdapter.setHasStableIds(true);
        binding.channelList.setAdapter(channelAdapter);
        channelAdapter.itemClicks().subscribe(new ErrorAwareObserver<Pair<ChannelModel, String>>() {
            @Override
            public void onNext(Pair<ChannelModel, String> channelSelect) {
                super.onNext(channelSelect);
                // 处理 tv 端切换节目道之后其他 item 的选中状态
                if (DeviceUtils.isTv(ChannelVerticalListActivity.this)) {
                    for (ChannelModel channel : channelAdapter.getChannels()) {
                        channel.setSelect(false);
                    }
                    channelSelect.first.setSelect(true);
                    channelAdapter.notifyDataSetChanged();
                }
                presenter.onChannelClick(channelSelect.first, channelSelect.second);
            }
        });
        channelAdapter.collectClicks().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel channel) {
                super.onNext(channel);
                presenter.toggleCollect(channel);
            }
        });
        // Reaching the top or bottom edge of the channel list asks the presenter to refresh with
        // the first or last item selected.
        channelAdapter.topEdgeEvents().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel channel) {
                super.onNext(channel);
                presenter.refreshSelectFirst();
            }
        });
        channelAdapter.bottomEdgeEvents().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel channel) {
                super.onNext(channel);
                presenter.refreshSelectLast();
            }
        });
        // Returning false from the touch listener only restarts the idle timer; the RecyclerView
        // still handles the touch and scroll normally.
        binding.channelList.setOnTouchListener((v, event) -> {
            return onChannelTouch(v, event);
        });
        binding.channelList.setOnFocusChangeListener((v, hasFocus) -> {
            onChannelFocusChanged(v, hasFocus);
        });

        channelAdapter.shoppingClicks().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel channelModel) {
                super.onNext(channelModel);
                // Posting to the logo view's queue runs the shopping advert on a later main-loop
                // pass, after the current click dispatch has finished.
                binding.logoImage.post(new Runnable() {
                    @Override
                    public void run() {
                        postDelete(channelModel);
                    }
                });
            }

            private void postDelete(ChannelModel channelModel) {
                presenter.showShoppingAdvert(channelModel);
            }
        });
        // Both key listeners consume Up and Down on key-down, so the D-pad cannot move focus
        // vertically off the permission button or the progress bar.
        binding.permissionButton.setOnKeyListener((v, keyCode, event) -> isVerticalNavKey(v, keyCode, event));
        binding.progressBar.setOnKeyListener((v, keyCode, event) -> isVerticalNavKeyEvent(v, keyCode, event));
        binding.permissionButton.setOnClickListener(v -> onRequestPermissionClick(v));
        // A click on the root content view closes the screen without setting a result.
        findViewById(android.R.id.content).setOnClickListener(v -> onCloseClick(v));
        // The header view is built against the content root only so getItemHeight can measure a
        // row; it is not added to any list here.
        contentRoot = channelAdapter.createHeaderView((ViewGroup) findViewById(android.R.id.content));
        // Starts the ten-second idle countdown as soon as the screen is built.
        resetIdleTimer();
    }

    private boolean onChannelTouch(View v, MotionEvent event) {
        resetIdleTimer();
        return false;
    }

    private void onChannelFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // When focus enters the list, it is passed to the selected row. If the position is
            // below the attached child count, the row is focused directly; otherwise, if it is
            // within the adapter, the list scrolls first. focusItemAt does nothing when that row
            // has no laid-out view yet.
            int selectedPosition = channelAdapter.getSelectedPosition();
            if (binding.channelList.getLayoutManager().getChildCount() > selectedPosition) {
                focusItemAt(binding.channelList, selectedPosition);
            } else if (channelAdapter.getItemCount() > selectedPosition) {
                binding.channelList.scrollToPosition(selectedPosition);
                focusItemAt(binding.channelList, selectedPosition);
            }
        }
        // The focus colour is set whether focus is gained or lost; the category and sub-type
        // handlers below set it only on gain.
        v.setBackgroundColor(getResources().getColor(R.color.vlists_focus));
    }

    private void onTypeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            int selectedPosition = categoryAdapter.getSelectedPosition();
            if (binding.categoryList.getLayoutManager().getChildCount() > selectedPosition) {
                focusItemAt(binding.categoryList, selectedPosition);
            } else if (categoryAdapter.getItemCount() > selectedPosition) {
                binding.categoryList.scrollToPosition(selectedPosition);
                focusItemAt(binding.categoryList, selectedPosition);
            }
            v.setBackgroundColor(getResources().getColor(R.color.vlists_focus));
        }
    }

    private void onSubTypeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            int selectedPosition = subTypeAdapter.getSelectedPosition();
            if (binding.subTypeList.getLayoutManager().getChildCount() > selectedPosition) {
                focusItemAt(binding.subTypeList, selectedPosition);
            } else if (subTypeAdapter.getItemCount() > selectedPosition) {
                binding.subTypeList.scrollToPosition(selectedPosition);
                focusItemAt(binding.subTypeList, selectedPosition);
            }
            v.setBackgroundColor(getResources().getColor(R.color.vlists_focus));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending callback on the handler, so a queued idle timeout cannot run after
        // the activity is destroyed.
        getHandler().removeCallbacksAndMessages(null);
    }

    public long lastKeyTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        resetIdleTimer();
        // Throttles Up and Down to one every 150 ms. Example: a press at 1000 ms is accepted; one
        // at 1100 ms is consumed (100 < 150) and leaves lastKeyTime at 1000, so one at 1160 ms is
        // accepted again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (lastKeyTime != 0 && System.currentTimeMillis() - lastKeyTime < 150) {
                return true;
            }
            lastKeyTime = System.currentTimeMillis();
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void focusItemAt(RecyclerView rv, int position) {
        View view = rv.getLayoutManager().findViewByPosition(position);
        if (view != null) {
            // Posting the request lets it run after the current focus-change callback returns, so
            // the row's focus is not overridden by that dispatch.
            view.post(() -> view.requestFocus());
        }
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onRequestPermissionClick(View v) {
        // Asks for storage permissions, then opens the recommend content in the same click.
        new PermissionRequest(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
        presenter.openRecommend();
    }

    public static boolean isVerticalNavKey(View v, int keyCode, KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
    }

    public static boolean isVerticalNavKeyEvent(View v, int keyCode, KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
    }

    private void scrollChannelTo(int position) {

        // Places the row in the vertical middle. Example: a list 1000 px tall with 100 px rows
        // gives an offset of 500 - 50 = 450, so the row spans 450 to 550.
        channelLayoutManager.scrollToPositionWithOffset(position, channelLayoutManager.getHeight() / 2 - getItemHeight() / 2);
    }

    private void scrollTypeTo(int position) {
        typeLayoutManager.scrollToPositionWithOffset(position, typeLayoutManager.getHeight() / 2 - getItemHeight() / 2);
    }

    private void scrollSubTypeTo(int position) {
        subTypeLayoutManager.scrollToPositionWithOffset(position, subTypeLayoutManager.getHeight() / 2 - getItemHeight() / 2);
    }

    @Override
    public void showTypeName(String message) {
    }

    @Override
    public void showHint(String message) {
    }

    @Override
    public void onSecondTick() {
        // Formats the current local time on each tick; a new formatter is built on every call.
        binding.timeText.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
    }

    @Override
    public void showShoppingImage(String logoUrl) {
        // Skips the image load once the activity is finishing, since Glide loads are tied to the
        // activity's lifecycle.
        if (isFinishing()) {
            return;
        }
        Glide.with(this)
                .load(logoUrl)
                .into(binding.logoImage);
    }

    @Override
    public int getDisplayMode() {
        return 1;
    }

    @Override
    public void showDownloadProgress(int max, int value, String message) {
        // Only the first call after the bar was hidden swaps the permission button for the bar and
        // text and moves focus to the bar; later calls just update max, value and message.
        if (!binding.progressBar.isShown()) {
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.progressBar.requestFocus();
            binding.permissionButton.setVisibility(View.GONE);
            binding.progressText.setVisibility(View.VISIBLE);
        }
        binding.progressBar.setMax(max);
        binding.progressBar.setProgress(value);
        binding.progressText.setText(message);
    }

    @Override
    public void showAdvert(AdvertDetailModel advert) {
        Logger.info(TAG, "[Advert] Received advert:" + advert);
        // A gravity string such as "bottom|right" is applied to the existing FrameLayout params in
        // place; an empty value keeps the current gravity.
        if (!TextUtils.isEmpty(advert.getGravity())) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.advertView.getLayoutParams();
            params.gravity = parseGravity(advert.getGravity());
        }
        // Advert sizes are given for a 1920x1080 screen and scaled to the real one. Example: a 960
        // px-wide advert on a 1280 px screen gets 1280 / 1920 * 960 = 640 px; with no valid size,
        // 500x400 is used, giving 333x266 on 1280x720 after truncation.
        if (advert.getHeight() != null && advert.getHeight() > 0 && advert.getWidth() != null && advert.getWidth() > 0) {
            binding.advertView.getLayoutParams().width = (int) (DpUtils.getScreenWidth(this) / 1920. * advert.getWidth());
            binding.advertView.getLayoutParams().height = (int) (DpUtils.getScreenHeight(this) / 1080. * advert.getHeight());
        } else {
            binding.advertView.getLayoutParams().width = (int) (DpUtils.getScreenWidth(this) / 1920. * 500);
            binding.advertView.getLayoutParams().height = (int) (DpUtils.getScreenHeight(this) / 1080. * 400);
        }
        binding.advertView.setVisibility(View.VISIBLE);
        new AdvertLoader(advert.getUrl(), binding.advertView).load(this);
    }

    /**
     * Splits on "|" and matches each part without regard to case. Unknown parts are skipped, and 0
     * is returned when nothing matches. Example: "Bottom|RIGHT|x" gives Gravity.BOTTOM |
     * Gravity.RIGHT.
     */
    public final int parseGravity(String gravityStr) {
        int gravity = 0;
        String[] parts = gravityStr.split("\\|");
        for (String part : parts) {
            int g = -1;
            if ("right".equals(part.toLowerCase())) {
                g = Gravity.RIGHT;
            } else if ("left".equals(part.toLowerCase())) {
                g = Gravity.LEFT;
            } else if ("center".equals(part.toLowerCase())) {
                g = Gravity.CENTER;
            } else if ("bottom".equals(part.toLowerCase())) {
                g = Gravity.BOTTOM;
            } else if ("top".equals(part.toLowerCase())) {
                g = Gravity.TOP;
            }
            if (g == -1) {
                continue;
            } else if (gravity == 0) {
                gravity = g;
            } else {
                gravity |= g;
            }
        }
        return gravity;
    }

    @Override
    public void showChannels(List<ChannelModel> channels, int channelId, int typeIndex) {
        int lastFocusPosition = 0;
        // The playing channel is searched for only when the list belongs to the requested
        // category, checked through the first item's item id; otherwise, or when no getNum
        // matches, row 0 is selected.
        if (channels != null && !channels.isEmpty() && channels.get(0).getItemId() == typeIndex) {
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getNum() == channelId) {
                    lastFocusPosition = i;
                    break;
                }
            }
        }
        channelAdapter.setChannels(channels, lastFocusPosition);
        // A height of 0 means the list has not been laid out yet, so the centring scroll is posted
        // to run after layout, when the height is known.
        if (channelLayoutManager.getHeight() / 2 != 0) {
            channelLayoutManager.scrollToPositionWithOffset(lastFocusPosition, channelLayoutManager.getHeight() / 2 - getItemHeight() / 2);
        } else {
            final int innerFocusPosition = lastFocusPosition;
            binding.channelList.post(() -> scrollChannelTo(innerFocusPosition));
        }
    }

    public final int getItemHeight() {
        if (itemHeight == 0) {
            // Measures the header row with unconstrained specs and caches the result; it needs
            // contentRoot from onCreate, so it must not run earlier.
            contentRoot.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            itemHeight = contentRoot.getMeasuredHeight();
        }
        return itemHeight;
    }

    @Override
    public void showRegion(String id) {
        if (!TextUtils.isEmpty(id)) {
            // A non-empty id is shown as Base64 without padding or line breaks; a null id ends up
            // as the text "null" inside the brackets.
            id = Base64.encodeToString(id.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING);
        }
        binding.versionText.setText(getString(R.string.version_tips, "6.0.2" + "[" + id + "]"));
        // The channel label is the Base64 of a fixed string, encoded with the same flags.
        id = Base64.encodeToString("simple".getBytes(), Base64.NO_WRAP | Base64.NO_PADDING);
        binding.channelText.setText("渠道：" + id);
        onSecondTick();
    }

    @Override
    public void hideDownloadProgress() {
        binding.permissionButton.setVisibility(View.VISIBLE);
        binding.permissionButton.requestFocus();
        binding.progressBar.setVisibility(View.GONE);
        binding.progressText.setVisibility(View.GONE);
    }

    @Override
    public void confirmRemoveChannel(ChannelModel channel) {
        // A null channel is ignored and no dialog opens.
        if (channel == null) {
            return;
        }
        // Only the positive button deletes, through the presenter; both buttons dismiss the
        // dialog.
        new ConfirmDialog.Builder(this)
                .setMessage(String.format(Locale.getDefault(), "是否删除自定义频道\"%s\"？", channel.getName()))
                .setPositiveButton("删除", (dialog, which) -> onDeleteChannelConfirmed(channel, dialog, which)).
                setNegativeButton("取消", (dialog, which) -> onCancelDialog(dialog, which))
                .show();
    }

    private void onDeleteChannelConfirmed(ChannelModel channel, DialogInterface dialog, int which) {
        dialog.dismiss();
        presenter.deleteChannel(channel);
    }

    public static void onCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void playChannel(ChannelModel playingChannel, List<ChannelModel> copyChannels) {
        // Returns the chosen channel, and the list when non-empty, to the caller under the result
        // keys, then closes.
        Intent intent = new Intent();
        intent.putExtra("RESULT_CHANNEL", (Parcelable) playingChannel);
        if (copyChannels != null && !copyChannels.isEmpty()) {
            intent.putParcelableArrayListExtra("RESULT_CHANNEL_LIST", new ArrayList<>(copyChannels));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void openAdvert(AdvertDetailModel advert) {
        Intent intent = new Intent();
        // Hands the advert back to the caller as an OK result instead of opening it here.
        intent.putExtra("RESULT_ADVERT", advert);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean isCompactLayout() {
        // Compact while the sub-type column is on screen, since the extra column then takes part
        // of the width.
        return binding.subTypeList.isShown();
    }

    @Override
    public void showRecommend(RecommendModel model, String channelId) {
        if (!isFinishing()) {
            Glide.with(this)
                    .load(model.getImageUrl())
                    .into(binding.recommendImage);
        }

        binding.tipsText.setText(model.getTips());
        binding.recommendPanel.setVisibility(View.VISIBLE);

        // The permission button's label is replaced with the given channel id.
        binding.permissionButton.setText(channelId);
    }

    @Override
    public void openAddChannel() {
        // The idle timer is stopped while the action sheet is open. The first choice restarts it;
        // the second starts the search flow, which restarts it only after the add dialog is
        // cancelled or the load succeeds.
        getHandler().removeCallbacksAndMessages(null);
        new ActionSheetDialog(this)
                .setCallback(new ActionSheetDialog.Callback() {
                    @Override
                    public void onFirst() {
                        resetIdleTimer();
                    }

                    @Override
                    public void onSecond() {
                        showSearchingDialog();
                    }
                }).show();
    }

    public final void resetIdleTimer() {
        // Removing every callback before posting leaves only one timeout pending. Each call
        // therefore pushes the deadline ten seconds past the latest input.
        getHandler().removeCallbacksAndMessages(null);
        getHandler().postDelayed(() -> finishIfHidden(), 10000);
    }

    public final void showSearchingDialog() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage("正在搜索最新网友分享，请稍后。。。");
        dialog.show();
        // Tint the dialog's message text white
        try {
            // Reads the dialog's private message view by reflection to set a white text colour. If
            // the field is missing or cannot be accessed, the stack trace is printed and the
            // colour stays unchanged.
            Field messageViewField = LoadingDialog.class.getDeclaredField("mMessageView");
            messageViewField.setAccessible(true);
            TextView messageView = (TextView) messageViewField.get(dialog);
            messageView.setTextColor(Color.WHITE);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // After two seconds, on the main thread, the loading dialog closes and the add-channel
        // confirmation opens.
        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(given -> {
                    onSearchDone(dialog, given);
                });
    }

    private void onSearchDone(LoadingDialog dialog, Long given) {
        dialog.dismiss();
        showAddChannelDialog();
    }

    public final void showAddChannelDialog() {
        new ConfirmDialog.Builder(this)
                .setTitle("是否添加?")
                .setMessage("已获取用户" + randomLetters() + "***分享的频道数据,是否添加？")
                .setPositiveButton("是", (dialog, which) -> onAddChannelConfirmed(dialog, which)).
                setNegativeButton("否", (dialog, which) -> onAddChannelCanceled(dialog, which))
                .show();
    }

    private void onAddChannelCanceled(DialogInterface dialog, int which) {
        resetIdleTimer();
    }

    private void onAddChannelConfirmed(DialogInterface dialog, int which) {
        // Loads the asset channels through the presenter. On success it reloads the lists and
        // restarts the idle timer; on failure it logs the error and shows a toast, and the timer
        // stays stopped.
        presenter.loadAssetChannels()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorAwareObserver<List<ChannelModel>>() {
                    @Override
                    public void onNext(List<ChannelModel> channels) {
                        super.onNext(channels);
                        presenter.load();
                        resetIdleTimer();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.error(TAG, "添加自定义频道 error : " + Logger.stackTraceOf(e));
                        showToast("添加自定义频道失败");
                    }
                });
    }

    /**
     * Builds six random lowercase letters: Math.random() * 26 spans 0 to just under 26, and adding
     * 'a' then casting truncates to 'a'..'z'.
     */
    public final String randomLetters() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            builder.append((char) (Math.random() * 26 + 'a'));
        }
        return builder.toString();
    }

    /**
     * Focuses the sub-type whose id matches, or row 0 when none does, and a null list is ignored.
     * Once the first load is over, the list must be non-empty, because the presenter is then given
     * the id of the first sub-type, whatever row was focused.
     */
    public final void selectChannelType(List<ChannelTypeModel> types, int channelId) {
        if (types == null) {
            return;
        }
        int focusPosition = 0;
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getId() == channelId) {
                focusPosition = i;
                break;
            }
        }
        // Scrolls before the adapter receives the new types, posting the scroll when the list has
        // no height yet, just as for channels.
        if (subTypeLayoutManager.getHeight() / 2 != 0) {
            subTypeLayoutManager.scrollToPositionWithOffset(focusPosition, subTypeLayoutManager.getHeight() / 2 - getItemHeight() / 2);
        } else {
            final int innerFocusPosition = focusPosition;
            binding.subTypeList.post(() -> scrollSubTypeTo(innerFocusPosition));
        }
        subTypeAdapter.setTypes(types, focusPosition);
        if (!firstLoad) {
            presenter.setSelectedType(types.get(0).getId());
        }
    }

    @Override
    public void openApp(String packageName) {
        // Finishes right after starting the app.
        DpUtils.launchApp(this, packageName);
        finish();
    }

    @Override
    public void showChannelTypes(List<ChannelTypeModel> types, Pair<Integer, Integer> channelId) {
        // The pair carries the category id in first and the sub-type id in second; the category
        // with id first gets focus, or row 0 when none matches.
        int focusPosition = 0;
        if (types != null && !types.isEmpty()) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).getId() == channelId.first) {
                    focusPosition = i;
                    break;
                }
            }
        }
        categoryAdapter.setCategories(types, focusPosition);
        if (typeLayoutManager.getHeight() / 2 != 0) {
            typeLayoutManager.scrollToPositionWithOffset(focusPosition, typeLayoutManager.getHeight() / 2 - getItemHeight() / 2);
        } else {
            final int innerFocusPosition = focusPosition;
            binding.categoryList.post(() -> scrollTypeTo(innerFocusPosition));
        }
        // Types 9998 and 9999 carry nested sub-types
        if (channelId.first == 9999 || channelId.first == 9998) {
            binding.subTypeList.setVisibility(View.VISIBLE);
            channelAdapter.notifyDataSetChanged();
            for (ChannelTypeModel item : types) {
                if (channelId.first == item.getId() && (item.getId() == 9998 || item.getId() == 9999)) {
                    selectedTypeId = channelId.first;
                    selectChannelType(item.getExtendChannelType(), channelId.second);
                    break;
                }
            }
        } else {
            binding.subTypeList.setVisibility(View.GONE);
        }
        // Cleared only after the first full pass, so the selectChannelType call above skips the
        // presenter update on the first load only.
        if (firstLoad) {
            firstLoad = false;
        }
    }
}
