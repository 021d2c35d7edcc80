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

import java.util.List;
import java.util.concurrent.TimeUnit;

import crypto.StringCipher;

import inject.Injected;

import adapter.ChannelAdapter;
import adapter.ChannelGroupAdapter;
import adapter.ChannelTypeAdapter;

import contract.ChannelManagerView;

import scheduler.IoSchedulers;

import res.StringResources;

import databinding.ChannelManagerBinding;

/**
 * 频道管理界面
 */
public class ChannelManagerActivity extends FrameActivity implements ChannelManagerView {

    /**
     * Tag for this screen, produced at class load by decrypting the given text.
     */
    public static final String TAG5 = StringCipher.decrypt("ChannelManagerActivity");

    public ChannelGroupAdapter groupAdapter;

    public ChannelTypeAdapter typeAdapter;

    public ChannelAdapter channelAdapter;

    public ChannelTypeModel selectedChannelType;

    public ChannelManagerBinding binding;

    public int typeFocusIndex = 0;
    public int channelFocusIndex = 0;

    @Injected
    ChannelManagerPresenter presenter;

    /**
     * Builds the launch intent. The playing channel travels under "intent_params_playing_channel",
     * so ChannelModel must be storable as an intent extra.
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

        // Selection events reload channels for a type. Click and long click both toggle the type's
        // hidden state, and moving right hands focus back to the channel list.
        typeAdapter.typeSelectedEvents()
                .ʻⁱ(300L, TimeUnit.MILLISECONDS, IoSchedulers.io())
                .ʾ(this::onChannelTypeChanged);
        typeAdapter.typeClickEvents()
                .ʾ(this::reloadChannelsOfType);
        typeAdapter.typeLongClickEvents()
                .ʾ(this::loadChannelsOfType);
        typeAdapter.focusRightEvents()
                .ʾ(this::restoreChannelFocus);

        // 频道列表
        binding.channelRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.channelRecycler.setHasFixedSize(true);
        binding.channelRecycler.setAdapter(channelAdapter);

        channelAdapter.channelClickEvents()
                .ʾ(this::onChannelClicked);
        channelAdapter.channelLongClickEvents()
                .ʾ(this::onChannelLongClicked);
        // Every focus change in the channel list records its index, so focus can later return to
        // the same row.
        channelAdapter.channelFocusEvents()
                .ʾ(this::setChannelFocusIndex);
        channelAdapter.focusRightEvents()
                .ʾ(this::applyTypeIndex);
        // 分组列表
        binding.groupRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.groupRecycler.setHasFixedSize(true);
        binding.groupRecycler.setAdapter(groupAdapter);
        groupAdapter.focusLeftEvents()
                .ʾ(this::restoreTypeFocus);
    }

    /**
     * This compares references. Re-selecting the same type object does not reload, but an equal
     * yet distinct object does.
     */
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

    /**
     * Focus returns to the remembered channel row. If that row has no view, the first child gets
     * focus. If the list is empty, the recycler itself takes focus so focus is not lost.
     */
    private void restoreChannelFocus(Integer method){
        if(binding.channelRecycler.getLayoutManager().ˉˉ()>0){
            View view = binding.channelRecycler.getLayoutManager().ʻʻ(channelFocusIndex);
            if(view != null){
                view.requestFocus();
            }else{
                binding.channelRecycler.getLayoutManager().ˆˆ(0).requestFocus();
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

    /**
     * The index is kept only when the group list has children to receive focus. Otherwise it
     * resets to 0.
     */
    private void applyTypeIndex(Integer index) {
        if(binding.groupRecycler.getLayoutManager().ˉˉ()>0){
            binding.groupRecycler.getLayoutManager().ˆˆ(0).requestFocus();
            this.typeFocusIndex = index;
        }else{
            this.typeFocusIndex = 0;
        }
    }

    /**
     * Focus goes back to the row at typeFocusIndex in the channel list. If there is no such view,
     * the recycler itself takes focus.
     */
    private void restoreTypeFocus(Integer typeType) {
       if(binding.channelRecycler.getLayoutManager().ˉˉ()>0){
           View childView = binding.channelRecycler.getLayoutManager().ʻʻ(this.typeFocusIndex);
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
        // The format takes the shown channel count first and the total second.
        String countStr = getString(StringResources.channel_count_format, channelCount, totalCount);

        SpannableStringBuilder builder = new SpannableStringBuilder(countStr);
        // The highlight assumes the formatted text has exactly five characters before
        // channelCount. For example, with channelCount 123 the span covers characters 5 to 8.
        builder.setSpan(new ForegroundColorSpan(0xffffbb33), 5, 5 + String.valueOf(channelCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan((int) (binding.countText.getTextSize() * 1.7)), 5, 5 + String.valueOf(channelCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This covers the last (digits of channelCount + 1) characters. For a 20-character string
        // and channelCount 123, that is characters 16 to 20.
        builder.setSpan(new AbsoluteSizeSpan((int) (binding.countText.getTextSize() * 1.2)), countStr.length() - 1 - String.valueOf(channelCount).length(), countStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.countText.setText(builder);
    }

    @Override
    public void markChannel(ChannelModel channelModel) {
        groupAdapter.updateChannel(channelModel);
    }

    @Override
    public void showTypes(List types) {
        typeAdapter.setTypes(types);
    }

    @Override
    public void showChannelList(List channels) {
        channelAdapter.setChannels(channels);
        // A new list invalidates the old row index. Resetting it stops focus from targeting a row
        // the new list may not have.
        channelFocusIndex = 0;
    }
}
