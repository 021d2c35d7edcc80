/*
 * Runs a three-column channel manager screen: channel types, the channels of the chosen type, and
 * grouped channels. onCreate subscribes to the adapters' event streams. A type selection
 * (debounced) loads that type's channels through the presenter, clicks toggle hidden or collected
 * state, and focus-edge events move focus between the recyclers using channelFocusIndex and
 * typeFocusIndex. The presenter answers through the ChannelManagerView callbacks, which refill the
 * adapters and the count label.
 */
package com.lansatec.app.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelTypeModel;
import com.lansatec.app.ui.live.presenter.ChannelManagerPresenter;
import com.lansatec.app.util.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import com.lansatec.app.ui.adapter.ChannelAdapter;
import com.lansatec.app.ui.adapter.ChannelGroupAdapter;
import com.lansatec.app.ui.adapter.ChannelTypeAdapter;

import com.lansatec.app.ui.live.contract.ChannelManagerView;

import io.reactivex.schedulers.Schedulers;

import com.cpsoft.youjiao.cc01.R;

import com.lansatec.app.databinding.ChannelManagerBinding;

/**
 * 频道管理界面
 */
public class ChannelManagerActivity extends FrameActivity implements ChannelManagerView {

    /**
     * Tag for this screen in the log.
     */
    public static final String TAG5 = Logger.tag("ChannelManagerActivity");

    /**
     * Filled by showChannels and updated by updatePlayingChannel and markChannel; its left-focus
     * events hand focus back to the channel column.
     */
    public ChannelGroupAdapter groupAdapter = new ChannelGroupAdapter();

    public ChannelTypeAdapter typeAdapter = new ChannelTypeAdapter();

    public ChannelAdapter channelAdapter = new ChannelAdapter();

    /**
     * Last type sent to the presenter; onChannelTypeChanged compares it by reference, so selecting
     * the same object again does not reload.
     */
    public ChannelTypeModel selectedChannelType;

    public ChannelManagerBinding binding;

    /**
     * Set by applyTypeIndex, or reset to 0 there when the group list has no laid-out children, and
     * read by restoreTypeFocus.
     */
    public int typeFocusIndex = 0;
    /**
     * Follows channelAdapter focus events and goes back to 0 whenever a new channel list is shown,
     * so focus restoration starts at the top row.
     */
    public int channelFocusIndex = 0;

    /**
     * Package-private so the injector can assign it; every event handler below calls it, so it
     * must be set before any adapter event fires.
     */
    @Inject
    ChannelManagerPresenter presenter;

    /**
     * Stores the playing channel under "intent_params_playing_channel"; no code in this class
     * reads that extra back.
     */
    public static Intent createIntent(Context context, ChannelModel playingChannelModel) {
        Intent intent = new Intent(context, ChannelManagerActivity.class);
        intent.putExtra("intent_params_playing_channel", playingChannelModel);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChannelManagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 频道类型列表
        binding.typeRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.typeRecycler.setHasFixedSize(true);
        binding.typeRecycler.setAdapter(typeAdapter);

        // debounce waits for 300 ms with no new selection, so scrolling quickly through types
        // loads only the last one, and onChannelTypeChanged then runs on an io scheduler thread
        // rather than the main thread.
        typeAdapter.typeSelections()
                .debounce(300L, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(this::onChannelTypeChanged);
        // Click and long click on a type both reach presenter.toggleTypeHidden through their
        // handlers.
        typeAdapter.typeClickEvents()
                .subscribe(this::reloadChannelsOfType);
        typeAdapter.typeLongClickEvents()
                .subscribe(this::loadChannelsOfType);
        typeAdapter.focusRightEvents()
                .subscribe(this::restoreChannelFocus);

        // 频道列表
        binding.channelRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.channelRecycler.setHasFixedSize(true);
        binding.channelRecycler.setAdapter(channelAdapter);

        // itemClicks emits pairs; only the channel in first is passed on.
        channelAdapter.itemClicks().map(click -> click.first)
                .subscribe(this::onChannelClicked);
        channelAdapter.collectClicks()
                .subscribe(this::onChannelLongClicked);
        channelAdapter.channelFocusEvents()
                .subscribe(this::setChannelFocusIndex);
        channelAdapter.focusRightEvents()
                .subscribe(this::applyTypeIndex);
        // 分组列表
        binding.groupRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.groupRecycler.setHasFixedSize(true);
        binding.groupRecycler.setAdapter(groupAdapter);
        groupAdapter.focusLeftEvents()
                .subscribe(this::restoreTypeFocus);
    }

    private void onChannelTypeChanged(ChannelTypeModel type) {
        if (selectedChannelType != type) {
            selectedChannelType = type;
            presenter.loadChannels(type);
        }
    }

    private void reloadChannelsOfType(ChannelTypeModel type) {
        presenter.toggleTypeHidden(type);
    }

    private void loadChannelsOfType(ChannelTypeModel type) {
        presenter.toggleTypeHidden(type);
    }

    private void restoreChannelFocus(Integer method){
        // Tries the remembered channel row first; if that row is not laid out it focuses the first
        // laid-out child, and with no children it focuses the recycler itself. Example:
        // channelFocusIndex 12 with only rows 0 to 8 on screen gives a null view, so child 0 gets
        // focus.
        if(binding.channelRecycler.getLayoutManager().getChildCount()>0){
            View view = binding.channelRecycler.getLayoutManager().findViewByPosition(channelFocusIndex);
            if(view != null){
                view.requestFocus();
            }else{
                binding.channelRecycler.getLayoutManager().getChildAt(0).requestFocus();
            }
        }else {
            binding.channelRecycler.requestFocus();
        }
    }

    private void onChannelClicked(ChannelModel channelModel) {
        presenter.toggleHidden(channelModel);
    }

    private void onChannelLongClicked(ChannelModel channelModel) {
        presenter.toggleCollect(channelModel);
    }

    private void setChannelFocusIndex(Integer index) {
        this.channelFocusIndex = index;
    }

    private void applyTypeIndex(Integer index) {
        // Focus moves to the first laid-out group row, and the index from the event is kept only
        // when that list has children.
        if(binding.groupRecycler.getLayoutManager().getChildCount()>0){
            binding.groupRecycler.getLayoutManager().getChildAt(0).requestFocus();
            this.typeFocusIndex = index;
        }else{
            this.typeFocusIndex = 0;
        }
    }

    private void restoreTypeFocus(Integer typeType) {
       // Looks up typeFocusIndex among the channel rows; when that row is not laid out, or there
       // are no rows, the channel recycler takes focus instead.
       if(binding.channelRecycler.getLayoutManager().getChildCount()>0){
           View childView = binding.channelRecycler.getLayoutManager().findViewByPosition(this.typeFocusIndex);
           if(childView != null){
               childView.requestFocus();
               return;
           }
       }
       binding.channelRecycler.requestFocus();
    }

    @Override
    public void updatePlayingChannel(ChannelModel channelModel) {
        groupAdapter.setPlayingChannel(channelModel);
    }

    @Override
    public void showChannels(List groups) {
        groupAdapter.setGroups(groups);
    }

    @Override
    public void showChannelCount(int totalCount, int channelCount) {
        // The format string takes channelCount first and totalCount second.
        String countStr = getString(R.string.channel_count_format, channelCount, totalCount);

        SpannableStringBuilder builder = new SpannableStringBuilder(countStr);
        // The colour and size spans assume the formatted channelCount begins at index 5. Example:
        // channelCount 12 covers characters 5 to 6, and with a 20 px text size the enlarged span
        // is drawn at 34 px.
        builder.setSpan(new ForegroundColorSpan(0xffffbb33), 5, 5 + String.valueOf(channelCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan((int) (binding.countText.getTextSize() * 1.7)), 5, 5 + String.valueOf(channelCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Enlarges the tail of the string to 1.2 times the text size; its length comes from the
        // digit count of channelCount plus one character.
        builder.setSpan(new AbsoluteSizeSpan((int) (binding.countText.getTextSize() * 1.2)), countStr.length() - 1 - String.valueOf(channelCount).length(), countStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.countText.setText(builder);
    }

    @Override
    public void markChannel(ChannelModel channelModel) {
        groupAdapter.updateChannel(channelModel);
    }

    @Override
    public void showTypes(List types) {
        // Passes -1 as the second argument, as showChannelList does for channels.
        typeAdapter.setTypes(types, -1);
    }

    @Override
    public void showChannelList(List channels) {
        channelAdapter.setChannels(channels, -1);
        channelFocusIndex = 0;
    }
}
