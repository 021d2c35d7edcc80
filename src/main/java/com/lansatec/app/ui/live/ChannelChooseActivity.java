/*
 * Two-pane picker where choosing a type in the left list asks the presenter to load that type's
 * channels. The presenter answers through showTypes and showChannels. A move-right event from the
 * type adapter sends focus into the channel list. Clicking a channel stores it in the result
 * intent and closes the screen.
 */
package com.lansatec.app.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelTypeModel;
import com.lansatec.app.ui.live.presenter.ChannelChoosePresenter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import com.lansatec.app.ui.adapter.ChannelAdapter;
import com.lansatec.app.ui.adapter.ChannelTypeAdapter;

import com.lansatec.app.ui.live.contract.ChannelChooseView;

import io.reactivex.schedulers.Schedulers;

import com.lansatec.app.databinding.ChannelChooseBinding;

@Deprecated
public class ChannelChooseActivity extends FrameActivity
        implements ChannelChooseView {

    /**
     * Injected field that selectType uses as soon as the first type selection arrives.
     */
    @Inject
    ChannelChoosePresenter presenter;

    public ChannelChooseBinding binding;

    public ChannelTypeAdapter typeAdapter = new ChannelTypeAdapter();
    public ChannelAdapter channelAdapter = new ChannelAdapter();

    public ChannelTypeModel selectedType;
    /**
     * Row that requestListFocus tries first; it starts at 0, the top row.
     */
    public int focusPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ChannelChooseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.typeList.setLayoutManager(new LinearLayoutManager(this));
        binding.typeList.setHasFixedSize(true);
        binding.typeList.setAdapter(typeAdapter);

        // throttleLatest emits the first pick at once, then at most one per 300 ms window, and the
        // last pick is kept because emitLast is true. Example: picks A, B, C within 300 ms deliver
        // A and then C, and B is dropped. The timer runs on Schedulers.io().
        typeAdapter.typeSelections()
                .throttleLatest(300, TimeUnit.MILLISECONDS, Schedulers.io(), true)
                .subscribe(this::selectType);
        typeAdapter.focusRightEvents().subscribe(this::requestListFocus);

        binding.channelList.setLayoutManager(new LinearLayoutManager(this));
        binding.channelList.setHasFixedSize(true);
        binding.channelList.setAdapter(channelAdapter);

        // Each click event is a pair, and only its first element, the channel, is passed on.
        channelAdapter.itemClicks().map(click -> click.first).subscribe(this::finishWithChannel);

    }

    private void selectType(ChannelTypeModel type) {
        // Comparison is by reference, so picking the type already selected does not reload its
        // channels.
        if (selectedType != type) {
            selectedType = type;
            presenter.loadChannels(type);
        }
    }

    // Moves focus into the channel list, falling back to its first child or the list itself
    private void requestListFocus(Integer position) {
        // getChildCount counts only attached rows, so an empty or not yet laid-out list falls
        // through to focusing the RecyclerView itself.
        if (binding.channelList.getLayoutManager().getChildCount() > 0) {
            // findViewByPosition returns null when that row is not attached, for example when it
            // is scrolled off screen. In that case the first attached child is used.
            View view = binding.channelList.getLayoutManager().findViewByPosition(focusPosition);
            if (view != null) {
                view.requestFocus();
            } else {
                binding.channelList.getLayoutManager().getChildAt(0).requestFocus();
            }
        } else {
            binding.channelList.requestFocus();
        }
    }

    private void finishWithChannel(ChannelModel channel) {
        // The launching intent is reused as the result, so any extras it carried are returned
        // along with the channel.
        Intent data = getIntent();
        data.putExtra("result_data_choose_channel", channel);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void showTypes(List<ChannelTypeModel> types) {
        typeAdapter.setTypes(types);
    }

    @Override
    public void showChannels(List<ChannelModel> channels) {
        channelAdapter.setChannels(channels, -1);
    }

}
