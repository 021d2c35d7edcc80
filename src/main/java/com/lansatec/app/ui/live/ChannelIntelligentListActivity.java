/*
 * Runs a remote-driven channel picker with three parts: a column of type radio buttons, an
 * optional sub-type list and a channel list. Adapter event streams, focus listeners and key
 * listeners turn user input into ChannelListPresenter calls. The ChannelListView callbacks, such
 * as showChannelTypes, showChannels and showRecommend, fill the views. Results go back to the
 * caller as an Intent through setResult and finish, or the activity finishes after ten seconds
 * without key input. Shared state decides where focus lands and whether a channel click reaches
 * the presenter: selectedTypeView, selectedChannelPair and whether recommendLayout is shown.
 */
package com.lansatec.app.ui.live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansatec.app.model.entity.AdvertDetailModel;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelTypeModel;
import com.lansatec.app.model.entity.RecommendModel;
import com.lansatec.app.ui.live.presenter.ChannelListPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.databinding.ChannelIntelligentListBinding;
import com.lansatec.app.frame.ErrorAwareObserver;
import com.lansatec.app.ui.adapter.ChannelAdapter;
import com.lansatec.app.ui.adapter.ChannelTypeAdapter;
import com.lansatec.app.ui.dialog.ConfirmDialog;
import com.lansatec.app.ui.live.contract.ChannelListView;
import com.lansatec.app.util.AdvertLoader;
import com.lansatec.app.util.DeviceUtils;
import com.lansatec.app.util.DpUtils;
import com.lansatec.app.util.Logger;
import com.lansatec.app.util.TypeIconMapper;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class ChannelIntelligentListActivity extends ChannelListBaseActivity implements ChannelListView {

    public static final String TAG2 = Logger.tag("ChannelIntelligentListActivity");
    @Inject
    ChannelListPresenter mChannelListPresenter;
    public ChannelIntelligentListBinding binding;
    public ChannelAdapter channelAdapter = new ChannelAdapter();
    public ChannelTypeAdapter typeAdapter = new ChannelTypeAdapter();
    public LinearLayoutManager typeLayoutManager;
    public LinearLayoutManager channelLayoutManager;
    /**
     * Carries the focused or clicked top-level type together with the sub-type id given to
     * showChannelTypes. onCreate debounces it by 300 ms, so sweeping focus across several radio
     * buttons only loads the type where focus stays.
     */
    public final PublishSubject<Pair<ChannelTypeModel, Integer>> typeSelectSubject = PublishSubject.create();
    /**
     * Holds the last radio button that gained focus, or the one checked by showChannelTypes.
     * onTypeGroupFocusChanged sends focus back to it when the group is entered.
     */
    public View selectedTypeView;
    /**
     * Formats the clock text written by onSecondTick as 24-hour hours, minutes and seconds.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Holds the channel last passed to onChannelClick with its adapter position, and stays null
     * until the first click. While the recommendation is shown, it decides whether a shopping
     * click hides the recommendation and which channel row gets focus back.
     */
    public Pair<ChannelModel, Integer> selectedChannelPair = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChannelIntelligentListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.initialFocusView.requestFocus();

        channelLayoutManager = new LinearLayoutManager(this);
        binding.channelList.setLayoutManager(channelLayoutManager);
        binding.channelList.setHasFixedSize(true);
        binding.channelList.setAdapter(channelAdapter);
        binding.channelList.setOnFocusChangeListener(this::onChannelListFocusChanged);
        // While the recommendation panel is visible, a channel click only moves focus to
        // actionButton. Otherwise the click goes to the presenter and the channel is remembered
        // for later focus restore.
        channelAdapter.itemClicks().subscribe(new ErrorAwareObserver<Pair<ChannelModel, String>>() {
            @Override
            public void onNext(Pair<ChannelModel, String> channelUrlPair) {
                if (binding.recommendLayout.isShown()) {
                    binding.actionButton.requestFocus();
                } else {
                    mChannelListPresenter.onChannelClick(channelUrlPair.first, channelUrlPair.second);
                    // The adapter's selected position is read after onChannelClick has been
                    // called.
                    selectedChannelPair = new Pair<>(channelUrlPair.first, channelAdapter.getSelectedPosition());
                }
            }
        });
        channelAdapter.collectClicks().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel channelModel) {
                super.onNext(channelModel);
                mChannelListPresenter.toggleCollect(channelModel);
            }
        });
        channelAdapter.shoppingClicks().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel channelModel) {
                super.onNext(channelModel);
                // Hides the recommendation only when no channel was clicked yet, or when this
                // shopping click is for a channel whose num or itemId differs from
                // selectedChannelPair. A click on the same channel leaves the panel shown.
                if (binding.recommendLayout.isShown() && (selectedChannelPair == null ||
                        (selectedChannelPair.first.getNum() != channelModel.getNum()
                                || selectedChannelPair.first.getItemId() != channelModel.getItemId()))) {
                    binding.recommendLayout.setVisibility(View.GONE);
                }
                // Posting to advertImage's message queue runs the presenter call after the current
                // event has been handled.
                binding.advertImage.post(() -> onFocusRequested(channelModel));
            }

            private void onFocusRequested(ChannelModel channelModel) {
                mChannelListPresenter.showShoppingAdvert(channelModel);
            }
        });
        typeSelectSubject.debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new ErrorAwareObserver<Pair<ChannelTypeModel, Integer>>() {
                    @Override
                    public void onNext(Pair<ChannelTypeModel, Integer> typeAndSelectedId) {
                        ChannelTypeModel model = typeAndSelectedId.first;
                        int typeId = model.getId();
                        // Types 9999 and 9998 hold sub-types in getExtendChannelType. For them the
                        // sub-type list is shown and selectType is called with updateList true, so
                        // the presenter receives a sub-type id. Any other id hides the sub-type
                        // list and is passed to the presenter directly.
                        if (typeId == 9999 || typeId == 9998) {
                            binding.subTypeList.setVisibility(View.VISIBLE);
                            selectType(model.getExtendChannelType(), typeAndSelectedId.second, true);
                        } else {
                            binding.subTypeList.setVisibility(View.GONE);
                            mChannelListPresenter.setSelectedType(typeId);
                        }
                    }
                });
        // Forwards the adapter's top-edge event to the presenter as refreshSelectFirst. The
        // bottom-edge stream below does the same with refreshSelectLast.
        channelAdapter.topEdgeEvents().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel channelModel) {
                super.onNext(channelModel);
                mChannelListPresenter.refreshSelectFirst();
            }
        });
        channelAdapter.bottomEdgeEvents().subscribe(new ErrorAwareObserver<ChannelModel>() {
            @Override
            public void onNext(ChannelModel channelModel) {
                super.onNext(channelModel);
                mChannelListPresenter.refreshSelectLast();
            }
        });

        binding.typeGroup.setOnFocusChangeListener(this::onTypeGroupFocusChanged);
        typeLayoutManager = new LinearLayoutManager(this);
        binding.subTypeList.setLayoutManager(typeLayoutManager);
        binding.subTypeList.setHasFixedSize(true);
        binding.subTypeList.setAdapter(typeAdapter);
        // Sub-type selections have their own 300 ms debounce, separate from typeSelectSubject.
        // Only the last sub-type reached in a quick run is sent to setSelectedType.
        typeAdapter.typeSelections().debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new ErrorAwareObserver<ChannelTypeModel>() {
                    @Override
                    public void onNext(ChannelTypeModel channelTypeModel) {
                        super.onNext(channelTypeModel);
                        mChannelListPresenter.setSelectedType(channelTypeModel.getId());
                    }
                });
        binding.subTypeList.setOnFocusChangeListener(this::onTypeListFocusChanged);
        binding.actionButton.setOnClickListener(this::onRefreshClick);
        binding.backButton.setOnClickListener(this::onBackClick);
        // Starts the first ten-second idle countdown. The key handlers below restart it.
        resetIdleTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both key down and key up restart the countdown. The event still goes on to the default
        // handling.
        resetIdleTimer();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        resetIdleTimer();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void showTypeName(String tips) {
        // Ignore
    }

    @Override
    public void openAdvert(AdvertDetailModel advert) {
        Intent data = new Intent();
        data.putExtra("RESULT_ADVERT", advert);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showChannels(List<ChannelModel> channels, int selectedItemNum, int currentPosId) {
        // Row 0 is the fallback selection.
        int selectedPos = 0;
        // The requested selectedItemNum is honoured only when the first channel's itemId equals
        // currentPosId. Example: nums [5,7,9], first itemId 3, currentPosId 3 and selectedItemNum
        // 9 give row 2. With a different currentPosId, or with no matching num, row 0 is selected.
        if (channels != null && !channels.isEmpty() &&
                channels.get(0).getItemId() == currentPosId) {
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getNum() == selectedItemNum) {
                    selectedPos = i;
                    break;
                }
            }
        }
        channelAdapter.setChannels(channels, selectedPos);
        // A height below 2 halves to 0 in integer division, which means the list has not been laid
        // out yet, so centering is posted to run after layout. Otherwise the selected row is
        // placed at height/2 minus half the adapter's offset size. Example: 800/2 - 100/2 = 350 px
        // from the top.
        if (channelLayoutManager.getHeight() / 2 == 0) {
            final int finalSelectedPos = selectedPos;
            binding.channelList.post(() -> scrollChannelListTo(finalSelectedPos));
        } else {
            channelLayoutManager.scrollToPositionWithOffset(selectedPos, channelLayoutManager.getHeight() / 2 -
                    channelAdapter.getOffsetSize(this) / 2);
        }
    }

    @Override
    public int getDisplayMode() {
        return 2;
    }

    @Override
    public void confirmRemoveChannel(ChannelModel model) {
        // A null model shows no dialog.
        if (model == null) {
            return;
        }
        // The positive button dismisses the dialog before asking the presenter to delete the
        // channel. The negative button only dismisses.
        new ConfirmDialog.Builder(this)
                .setMessage(String.format(Locale.getDefault(), "是否删除自定义频道\"%s\"？", model.getName()))
                .setPositiveButton("删除", (di, which) -> onDeleteConfirmed(model, di, which))
                .setNegativeButton("取消", ChannelIntelligentListActivity::onDeleteCancelled)
                .show();
    }

    @Override
    public void playChannel(ChannelModel channel, List<ChannelModel> channels) {
        Intent data = new Intent();
        data.putExtra("RESULT_CHANNEL", channel);
        // RESULT_CHANNEL_LIST is put only for a non-empty list, so a caller can find it absent.
        if (channels != null && !channels.isEmpty()) {
            data.putParcelableArrayListExtra("RESULT_CHANNEL_LIST", new ArrayList<>(channels));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean isCompactLayout() {
        // isShown is true only when subTypeList and all its ancestors are visible.
        return binding.subTypeList.isShown();
    }

    @Override
    public void showRegion(String appChannel) {
        // A non-empty channel is shown Base64-encoded without line wraps or padding. An empty
        // value stays as is, and null is concatenated as the text "null".
        if (!TextUtils.isEmpty(appChannel)) {
            appChannel = Base64.encodeToString(appChannel.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING);
        }
        binding.versionText.setText(getString(R.string.version_tips, "6.0.2[" + appChannel + "]"));
        // sourceText always shows the same encoding of a fixed word, whatever the argument is.
        String sourceName = Base64.encodeToString("simple".getBytes(), Base64.NO_WRAP | Base64.NO_PADDING);
        binding.sourceText.setText("渠道：" + sourceName);
        // Fills the clock at once, without waiting for the next tick.
        onSecondTick();
    }

    @Override
    public void openAddChannel() {
        // Ignore
    }

    @Override
    public void showHint(String message) {
        // Ignore
    }

    @Override
    public void onSecondTick() {
        binding.timeText.setText(timeFormat.format(new Date()));
    }

    @Override
    public void showShoppingImage(String imageUrl) {
        // Skips starting an image load for an activity that is already finishing.
        if (!isFinishing()) {
            Glide.with(this)
                    .load(imageUrl)
                    .transform(new RoundedCorners(DpUtils.dp2px(this, 6f)))
                    .into(binding.advertImage);
        }
    }

    @Override
    public void showDownloadProgress(int maxProgress, int progress, String tips) {
        // Only the first call shows the bar, gives it focus, hides actionButton and shows
        // progressText. Later calls only update max, progress and tips, until hideDownloadProgress
        // reverses these steps.
        if (!binding.downloadProgress.isShown()) {
            binding.downloadProgress.setVisibility(View.VISIBLE);
            binding.downloadProgress.requestFocus();
            binding.actionButton.setVisibility(View.GONE);
            binding.progressText.setVisibility(View.VISIBLE);
        }
        binding.downloadProgress.setMax(maxProgress);
        binding.downloadProgress.setProgress(progress);
        binding.progressText.setText(tips);
    }

    @Override
    public void showAdvert(AdvertDetailModel advert) {
        Logger.info(TAG2, "[Advert] Received advert:" + advert);
        // The gravity text is parsed by parseGravity, for example "right|bottom". The existing
        // layout params object is changed in place.
        if (!TextUtils.isEmpty(advert.getGravity())) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.advertContainer.getLayoutParams();
            params.gravity = parseGravity(advert.getGravity());
        }
        // Sizes are given for a 1920x1080 design and scaled to the real screen. Example: a
        // 1280-pixel width turns 500 into 1280/1920*500 = 333. A missing or non-positive width or
        // height falls back to the 500x400 design size.
        if (advert.getHeight() != null && advert.getHeight() > 0 && advert.getWidth() != null && advert.getWidth() > 0) {
            binding.advertContainer.getLayoutParams().width = (int) (DpUtils.getScreenWidth(this) / (double) 1920 * (double) advert.getWidth());
            binding.advertContainer.getLayoutParams().height = (int) (DpUtils.getScreenHeight(this) / (double) 1080 * (double) advert.getHeight());
        } else {
            binding.advertContainer.getLayoutParams().width = (int) (DpUtils.getScreenWidth(this) / (double) 1920 * (double) 500);
            binding.advertContainer.getLayoutParams().height = (int) (DpUtils.getScreenHeight(this) / (double) 1080 * (double) 400);
        }
        binding.advertContainer.setVisibility(View.VISIBLE);
        new AdvertLoader(advert.getUrl(), binding.advertContainer).load(this);
    }


    /**
     * When the sub-type list gains focus, the recommendation is hidden and focus moves to the
     * selected row. If that row index is not below the attached child count but is within the item
     * count, the list is scrolled first. If no view exists yet for the row, focusChildAt does
     * nothing.
     */
    private void onTypeListFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (binding.recommendLayout.isShown()) {
                binding.recommendLayout.setVisibility(View.GONE);
            }
            int position = typeAdapter.getSelectedPosition();
            if (binding.subTypeList.getLayoutManager().getChildCount() > position) {
                focusChildAt(binding.subTypeList, position);
            } else if (typeAdapter.getItemCount() > position) {
                binding.subTypeList.scrollToPosition(position);
                focusChildAt(binding.subTypeList, position);
            }
        }
    }

    public final void resetIdleTimer() {
        // removeCallbacksAndMessages(null) drops every pending callback and message on this
        // handler, not only an earlier idle finish.
        getHandler().removeCallbacksAndMessages(null);
        // Closes the list after ten seconds without key input unless the recommendation is shown
        getHandler().postDelayed(this::finishIfHidden, 10 * 1000L);
    }

    /**
     * If the recommendation is visible when the timer fires, nothing happens, and no new timer is
     * set until the next key event.
     */
    private void finishIfHidden() {
        if (!binding.recommendLayout.isShown()) {
            finish();
        }
    }

    private void onDeleteConfirmed(ChannelModel channel, DialogInterface dialog, int which) {
        // The dialog is dismissed before the presenter is asked to delete the channel.
        dialog.dismiss();
        mChannelListPresenter.deleteChannel(channel);
    }

    public static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * While the recommendation is shown and a channel has been clicked, focus returns to that
     * clicked row. Otherwise it goes to the adapter's selected row, with the same
     * scroll-then-focus fallback as the sub-type list.
     */
    private void onChannelListFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (binding.recommendLayout.isShown() && selectedChannelPair != null) {
                focusChildAt(binding.channelList, selectedChannelPair.second);
            } else {
                int position = channelAdapter.getSelectedPosition();
                if (binding.channelList.getLayoutManager().getChildCount() > position) {
                    focusChildAt(binding.channelList, position);
                } else if (channelAdapter.getItemCount() > position) {
                    binding.channelList.scrollToPosition(position);
                    focusChildAt(binding.channelList, position);
                }
            }
        }
    }

    /**
     * Splits on "|", which is escaped because split takes a regex. Tokens are matched
     * case-insensitively and OR-ed together, so "Right|BOTTOM" gives RIGHT|BOTTOM. Tokens are not
     * trimmed, so " bottom" counts as unknown. Unknown tokens are ignored, and an empty or
     * all-unknown string returns 0.
     */
    public final int parseGravity(String gravityName) {
        String[] gravityNames = gravityName.split("\\|");
        int gravity = 0;
        for (String gravityItem : gravityNames) {
            int gravityCode;
            if ("right".equalsIgnoreCase(gravityItem)) {
                gravityCode = Gravity.RIGHT;
            } else if ("left".equalsIgnoreCase(gravityItem)) {
                gravityCode = Gravity.LEFT;
            } else if ("center".equalsIgnoreCase(gravityItem)) {
                gravityCode = Gravity.CENTER;
            } else if ("bottom".equalsIgnoreCase(gravityItem)) {
                gravityCode = Gravity.BOTTOM;
            } else if ("top".equalsIgnoreCase(gravityItem)) {
                gravityCode = Gravity.TOP;
            } else {
                gravityCode = -1;
            }
            if (gravityCode != -1) {
                // Assigning the first code and OR-ing into 0 give the same value.
                if (gravity == 0) {
                    gravity = gravityCode;
                } else {
                    gravity |= gravityCode;
                }
            }
        }
        return gravity;
    }

    /**
     * Entering the type group moves focus to the remembered button first. Next choices are the
     * checked button and then the first child. With nothing checked, getCheckedRadioButtonId
     * returns -1, which finds no view.
     */
    private void onTypeGroupFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (selectedTypeView != null) {
                selectedTypeView.requestFocus();
            } else {
                View defaultCheckedView = findViewById(binding.typeGroup.getCheckedRadioButtonId());
                if (defaultCheckedView != null) {
                    defaultCheckedView.requestFocus();
                } else if (binding.typeGroup.getChildCount() > 0) {
                    View firstType = binding.typeGroup.getChildAt(0);
                    firstType.requestFocus();
                }
            }
        }
    }

    /**
     * actionButton asks the presenter to open the recommendation.
     */
    private void onRefreshClick(View view) {
        mChannelListPresenter.openRecommend();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    public final void focusChildAt(RecyclerView rv, int position) {
        // findViewByPosition only returns rows that are laid out, so an off-screen row gets no
        // focus.
        View selectedItemView = rv.getLayoutManager().findViewByPosition(position);
        if (selectedItemView != null) {
            // Posting the focus request lets it run after the current focus change has completed.
            selectedItemView.post(() -> selectedItemView.requestFocus());
        }
    }

    /**
     * Runs the same centering as showChannels, once the list has a measured height.
     */
    private void scrollChannelListTo(int selectedPos) {
        channelLayoutManager.scrollToPositionWithOffset(selectedPos, channelLayoutManager.getHeight() / 2 -
                channelAdapter.getOffsetSize(this) / 2);
    }

    /**
     * Hides the recommendation, remembers the button and emits the type. The sub-type id sent is
     * always the one given when the buttons were built, not a later sub-type choice.
     */
    private void onTypeRadioFocusChanged(ChannelTypeModel model, Pair<Integer, Integer> typeAndSelectedId,
                                         View view, boolean hasFocus) {
        if (hasFocus) {
            if (binding.recommendLayout.isShown()) {
                binding.recommendLayout.setVisibility(View.GONE);
            }
            selectedTypeView = view;
            typeSelectSubject.onNext(new Pair<>(model, typeAndSelectedId.second));
        }
    }

    /**
     * Behaves like a focus gain, except the clicked button is not stored as selectedTypeView.
     */
    private void onTypeRadioClick(ChannelTypeModel model, Pair<Integer, Integer> typeAndSelectedId,
                                  View view) {
        if (binding.recommendLayout.isShown()) {
            binding.recommendLayout.setVisibility(View.GONE);
        }
        typeSelectSubject.onNext(new Pair<>(model, typeAndSelectedId.second));
    }

    /**
     * Only ACTION_DOWN is handled, and key ups return false. On devices where isClickOnEnter is
     * true, center and enter are left to the button's own click. Otherwise they move focus into
     * the sub-type list when it is shown, or else into the channel list, just as DPAD_RIGHT does.
     */
    private boolean onTypeRadioKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (DeviceUtils.isClickOnEnter(view.getContext())) {
                    return false;
                }
                if (binding.subTypeList.isShown()) {
                    binding.subTypeList.requestFocus();
                } else {
                    binding.channelList.requestFocus();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (binding.subTypeList.isShown()) {
                    binding.subTypeList.requestFocus();
                } else {
                    binding.channelList.requestFocus();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down on the last button wraps to the first, and up on the first wraps to the
                // last. In other positions the default focus search handles the move.
                if (binding.typeGroup.indexOfChild(view) == binding.typeGroup.getChildCount() - 1) {
                    binding.typeGroup.getChildAt(0).requestFocus();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (binding.typeGroup.indexOfChild(view) == 0) {
                    binding.typeGroup.getChildAt(binding.typeGroup.getChildCount() - 1).requestFocus();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Ignore
                return true;
            }
        }
        return false;
    }

    private void scrollTypeListTo(int typePos) {
        typeLayoutManager.scrollToPositionWithOffset(typePos, typeLayoutManager.getHeight() / 2 -
                typeAdapter.getOffsetSize(this) / 2);
    }

    /**
     * Builds the launch Intent. The channel list extra is added only when the list is non-empty.
     */
    public static Intent createIntent(Context context, ChannelModel selectedChannel, List<ChannelModel> channels) {
        Intent intent = new Intent(context, ChannelIntelligentListActivity.class);
        intent.putExtra("intent_params_channel", selectedChannel);
        if (channels != null && !channels.isEmpty()) {
            intent.putParcelableArrayListExtra("intent_params_channel_list",
                    new ArrayList<>(channels));
        }
        return intent;
    }

    /**
     * 选择指定分类并可能更新频道列表
     *
     * @param types      分类列表
     * @param typeId     指定的分类ID
     * @param updateList 是否需要更新频道列表数据
     */
    public final void selectType(List<ChannelTypeModel> types, int typeId, boolean updateList) {
        if (types == null || types.isEmpty()) {
            return;
        }
        int typePos = 0;
        // Only the matching entry is flagged as selected. Select flags on the other entries are
        // left as they are.
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getId() == typeId) {
                types.get(i).setSelect(true);
                typePos = i;
                break;
            }
        }
        // If typeId is not found, the first type is selected. A null or empty list returns early
        // above.
        types.get(typePos).setSelect(true);
        // Uses the same centering rule as showChannels: the scroll is posted while the list has no
        // height, and otherwise applied at once.
        if (typeLayoutManager.getHeight() / 2 == 0) {
            final int finalTypePos = typePos;
            binding.subTypeList.post(() -> scrollTypeListTo(finalTypePos));
        } else {
            typeLayoutManager.scrollToPositionWithOffset(typePos, typeLayoutManager.getHeight() / 2 -
                    typeAdapter.getOffsetSize(this) / 2);
        }
        typeAdapter.setTypes(types, typePos);
        // showChannelTypes passes false so that building the buttons does not load channels. The
        // debounced type stream passes true.
        if (updateList) {
            mChannelListPresenter.setSelectedType(types.get(typePos).getId());
        }
    }

    @Override
    public void openApp(String packageName) {
        DpUtils.launchApp(this, packageName);
        finish();
    }

    @Override
    public void showChannelTypes(List<ChannelTypeModel> types, Pair<Integer, Integer> typeAndSelectedId) {
        if (types == null || types.isEmpty()) {
            return;
        }
        // Buttons are appended to typeGroup in list order, one for each type.
        for (int i = 0; i < types.size(); i++) {
            ChannelTypeModel model = types.get(i);
            RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.vlists_type_radio,
                    binding.typeGroup, false);
            // generateViewId is used on API 17 and above. Older versions fall back to the type id
            // as the view id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                button.setId(View.generateViewId());
            } else {
                button.setId(model.getId());
            }
            button.setText(model.getName());
            binding.typeGroup.addView(button);
            Drawable icon = ContextCompat.getDrawable(this,
                    TypeIconMapper.getIconRes(model.getName()));
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            button.setCompoundDrawables(icon, null, null, null);

            final int typeId = model.getId();
            button.setOnFocusChangeListener((view, hasFocus) -> onTypeRadioFocusChanged(model, typeAndSelectedId,
                    view, hasFocus));
            button.setOnClickListener(view -> onTypeRadioClick(model, typeAndSelectedId, view));

            // The button whose type id equals typeAndSelectedId.first is checked and becomes the
            // focus target for the group.
            if (typeId == typeAndSelectedId.first) {
                selectedTypeView = button;
                button.setChecked(true);
            }
        }

        // The key listener is set on every child of typeGroup, including buttons added by an
        // earlier call.
        for (int i = 0; i < binding.typeGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) binding.typeGroup.getChildAt(i);
            button.setOnKeyListener(this::onTypeRadioKey);
        }

        // When the selected top-level type is 9998 or 9999, the sub-type list is shown and its
        // selection is restored with updateList false. Any other selected id hides it.
        if (typeAndSelectedId.first == 9998 || typeAndSelectedId.first == 9999) {
            binding.subTypeList.setVisibility(View.VISIBLE);
            for (ChannelTypeModel model : types) {
                if (typeAndSelectedId.first == model.getId() &&
                        (model.getId() == 9998 || model.getId() == 9999)) {
                    selectType(model.getExtendChannelType(), typeAndSelectedId.second, false);
                    break;
                }
            }
        } else {
            binding.subTypeList.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideDownloadProgress() {
        // Reverses showDownloadProgress: actionButton is shown again and gets focus back.
        binding.actionButton.setVisibility(View.VISIBLE);
        binding.actionButton.requestFocus();
        binding.downloadProgress.setVisibility(View.GONE);
        binding.progressText.setVisibility(View.GONE);
    }

    @Override
    public void showRecommend(RecommendModel model, String channelUrl) {
        if (!isFinishing()) {
            Glide.with(this)
                    .load(model.getImageUrl())
                    .into(binding.recommendImage);
        }
        binding.recommendTips.setText(model.getTips());
        binding.recommendLayout.setVisibility(View.VISIBLE);
        // actionButton's label is set to the channel URL passed in.
        binding.actionButton.setText(channelUrl);
    }
}
