/*
 * Overlay control screen for a playing channel that closes itself after 10 seconds without key
 * input. Two mode buttons ask the presenter for a source list or an aspect-ratio list. The
 * presenter calls back showSourcePopup, which builds one radio button per entry in a popup
 * positioned over the pressed button. actionMode records which list is open: picking in mode 1
 * returns the index as the activity result and finishes, while picking in mode 2 hands the entry's
 * text to the presenter. A time-shift view forwards debounced positions to the presenter, and
 * postPlayChannel broadcasts the chosen channel and position on EventBus.
 */
package com.lansatec.app.ui.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.ui.live.presenter.ChannelControlPresenter;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.lansatec.app.util.DeviceUtils;
import com.lansatec.app.util.DpUtils;

import javax.inject.Inject;

import com.lansatec.app.event.TimeShiftEvent;

import com.lansatec.app.frame.ErrorAwareObserver;

import com.lansatec.app.ui.live.contract.ChannelControlView;

import io.reactivex.schedulers.Schedulers;

import com.cpsoft.youjiao.cc01.R;

import com.lansatec.app.databinding.ChannelControlBinding;

import io.reactivex.subjects.PublishSubject;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

public class ChannelControlActivity extends FrameActivity implements
        ChannelControlView {

    @Inject
    ChannelControlPresenter mChannelControlPresenter;

    public ChannelControlBinding binding;

    /**
     * Button that opened the popup; onBackPressed gives focus back to it and clears this field.
     */
    public View pendingFocusView;
    /**
     * Right-hand icons used by setButtonIcon for its states 1 (checked), 2 (focused) and any other
     * value (unchecked).
     */
    public Drawable checkedIcon;
    public Drawable uncheckedIcon;
    public Drawable focusedIcon;

    // 1 or 2, depending on which mode button opened the popup
    public int actionMode = 0;
    /**
     * Pixel sizes of 5 dp and 12 dp. A focused option swaps its 5 dp side margins for extra
     * padding, so its outer width stays at 17 dp per side in both states.
     */
    public int marginSmall;
    public int marginLarge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ChannelControlBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        marginSmall = DpUtils.dp2px(this, 5);
        marginLarge = DpUtils.dp2px(this, 12);

        checkedIcon = ContextCompat.getDrawable(this, R.drawable.control_checked);
        // setCompoundDrawables draws by the drawables' bounds, so bounds must be set here. All
        // three icons take the checked icon's minimum size.
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());

        focusedIcon = ContextCompat.getDrawable(this, R.drawable.control_focused);
        focusedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());

        uncheckedIcon = ContextCompat.getDrawable(this, R.drawable.control_unchecked);
        uncheckedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());

        binding.modeOneButton.setOnClickListener(this::onModeOneClick);
        binding.modeTwoButton.setOnClickListener(this::onModeTwoClick);

        binding.listButton.setOnClickListener(this::onListButtonClick);
        if (DeviceUtils.isTv(this)) {
            binding.popupPanel.setMaxHeightDp(280);
        }

        binding.backButton.setOnClickListener(this::onBackButtonClick);

        binding.modeOneButton.requestFocus();

        // Starts the auto-close countdown. Each later key press restarts it.
        resetFinishTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both key down and key up count as activity, and the event is then handled as usual.
        resetFinishTimer();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        resetFinishTimer();
        return super.onKeyUp(keyCode, event);
    }

    // Closes the screen after 10 seconds without key input
    public final void resetFinishTimer() {
        // Clears every pending callback and message on this handler, not only the earlier finish,
        // so just one finish stays queued.
        getHandler().removeCallbacksAndMessages(null);
        getHandler().postDelayed(this::finish, TimeUnit.SECONDS.toMillis(10));
    }

    @Override
    public void showLoading() {
        binding.listButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        binding.listButton.setVisibility(View.GONE);
    }

    @Override
    public void showProgramInfo(CharSequence name, CharSequence subtitle) {
        binding.titleText.setText(name);
        binding.subtitleText.setText(subtitle);
    }

    @Override
    public void showSourcePopup(CharSequence title, List<String> sources, int checkedIndex, View anchor) {
        pendingFocusView = anchor;

        binding.popupPanel.setVisibility(View.VISIBLE);
        // Placed horizontally from the anchor using the panel's current width.
        binding.popupPanel.setX(calculatePopupX(anchor));

        binding.panelTitle.setText(title);
        binding.panelTitle.setOnClickListener(this::onPanelCloseClick);

        setChannelList(sources, checkedIndex);
        // With the mode buttons unfocusable, D-pad focus stays inside the popup until
        // onBackPressed makes them focusable again.
        setButtonsFocusable(false);
    }

    @Override
    public void showHint(CharSequence message) {
        binding.hintText.setVisibility(View.VISIBLE);
        binding.hintText.setText(message);
    }

    @Override
    public void showPlayback(List epgs, long currentPlaybackTime, int maxDay) {
        binding.listButton.setVisibility(View.VISIBLE);

        binding.timeShiftView.setVisibility(View.VISIBLE);
        // A nonzero time means time-shift playback is already active. Focus moves to the view in a
        // post, after the view has been laid out.
        if (currentPlaybackTime != 0) {
            binding.timeShiftView.post(this::focusListView);
        }
        binding.timeShiftView.setMaxPlaybackDayNumber(maxDay);
        binding.timeShiftView.setData(epgs, currentPlaybackTime);

        // A new subject is built on every call. debounce passes on a position only after 1500 ms
        // without another shift. Example: shifts at 0 s, 1 s and 2 s lead to a single playChannel
        // call at 3.5 s, delivered on an io thread.
        PublishSubject<Long> shiftSubject = PublishSubject.create();
        shiftSubject.debounce(1500, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(new ErrorAwareObserver() {
                    @Override
                    public void onNext(Object value) {
                        // The observer receives Object, so the value is cast back to the Long the
                        // subject emits.
                        onTimeShifted((Long) value);
                    }

                    public void onTimeShifted(Long position) {
                        mChannelControlPresenter.playChannel(position);
                    }
                });

        binding.timeShiftView.setOnTimeShiftedListener(shiftSubject::onNext);
    }

    @Override
    public void hidePlayback() {
        binding.timeShiftView.setVisibility(View.GONE);
    }

    @Override
    public void postPlayChannel(ChannelModel channel, long position) {
        EventBus.getDefault().post(new TimeShiftEvent(channel, position));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup, and only a second Back leaves the screen.
        if (binding.popupPanel.isShown()) {
            // INVISIBLE keeps the panel laid out, so calculatePopupX still reads its real width
            // the next time it opens.
            binding.popupPanel.setVisibility(View.INVISIBLE);
            setButtonsFocusable(true);
            // Unchecks both mode buttons, which onChannelKey relies on when deciding whether left
            // or right switches modes.
            binding.modeGroup.clearCheck();
            if (pendingFocusView != null) {
                pendingFocusView.requestFocus();
                pendingFocusView = null;
            }

            return;
        }
        super.onBackPressed();
    }

    private void onModeOneClick(View view) {
        // Pressing the button whose popup is already open closes the popup. Pressing the other
        // button reloads the popup with the other list.
        if (binding.popupPanel.isShown() && actionMode == 1) {
            onBackPressed();
            return;
        }
        actionMode = 1;
        mChannelControlPresenter.showSourceDialog(view);
    }

    private void onModeTwoClick(View view) {
        if (binding.popupPanel.isShown() && actionMode == 2) {
            onBackPressed();
            return;
        }
        actionMode = 2;
        mChannelControlPresenter.showAspectRatioDialog(view);
    }

    // Centers the popup above the anchor, shifting it left when it would overflow the container
    public final int calculatePopupX(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        // Example: anchor at x=100 and 80 wide with a 200-wide panel gives 100+40-100=40. For an
        // anchor at 500 in a container whose end edge is 600, 440+200 passes 600, so x becomes
        // 500+80-200=380 and the right edges line up.
        int x = location[0] + anchor.getWidth() / 2 - binding.popupPanel.getWidth() / 2;
        int endEdge = binding.popupContainer.getWidth() - binding.popupContainer.getPaddingRight();
        if (x + binding.popupPanel.getWidth() > endEdge) {
            x = location[0] + anchor.getWidth() - binding.popupPanel.getWidth();
        }
        return x;
    }

    public final void setChannelList(List<String> channels, int checkedIndex) {
        // Null or empty input returns early and leaves the previous buttons in place.
        if (channels == null || channels.isEmpty()) {
            return;
        }
        // An index past the last entry has no child to check.
        if (checkedIndex >= channels.size()) {
            return;
        }

        binding.channelGroup.removeAllViews();
        for (int i = 0; i < channels.size(); i++) {
            String name = channels.get(i);
            RadioButton button = (RadioButton) LayoutInflater.from(this)
                    .inflate(R.layout.channel_radio_button, binding.channelGroup, false);
            button.setText(name);
            binding.channelGroup.addView(button);
        }

        // Mutable holder for the checked index, shared by every click listener of this list. It is
        // rebuilt on each call, and a negative index means nothing is checked yet.
        AtomicInteger mCheckedPosition = new AtomicInteger(checkedIndex);
        for (int i = 0; i < binding.channelGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) binding.channelGroup.getChildAt(i);
            button.setOnFocusChangeListener(this::onChannelFocusChanged);
            button.setOnClickListener(v -> onChannelClicked(mCheckedPosition, channels, v));
            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (actionMode == 1) {
                        mChannelControlPresenter.showSourceName(binding.channelGroup.indexOfChild(v));
                    }
                    // Returns false, so the long press is left unconsumed.
                    return false;
                }
            });
            button.setOnKeyListener(this::onChannelKey);
        }
        // A negative checkedIndex focuses the first button without checking any.
        RadioButton button = (RadioButton) binding.channelGroup.getChildAt(Math.max(checkedIndex, 0));
        if (checkedIndex >= 0) {
            button.setChecked(true);
        }
        button.requestFocus();
    }

    private void onChannelFocusChanged(View v, boolean hasFocus) {
        RadioButton button = (RadioButton) v;
        RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) v.getLayoutParams();
        if (hasFocus) {
            if (button.isChecked()) {
                setButtonIcon(button, 2);
            } else {
                setButtonIcon(button, 0);
            }
            // A left margin above zero marks the unfocused layout, so margins and padding are
            // swapped only when the state actually changes.
            if (layoutParams.leftMargin > 0) {
                layoutParams.rightMargin = layoutParams.leftMargin = 0;
                v.setPadding(marginSmall + marginLarge, v.getPaddingTop(),
                        marginSmall + marginLarge, v.getPaddingBottom());
            }
        } else {
            if (button.isChecked()) {
                setButtonIcon(button, 1);
            } else {
                setButtonIcon(button, 0);
            }
            if (layoutParams.leftMargin == 0) {
                layoutParams.rightMargin = layoutParams.leftMargin = marginSmall;
                v.setPadding(marginLarge, v.getPaddingTop(), marginLarge, v.getPaddingBottom());
            }
        }
    }

    private void onChannelClicked(final AtomicInteger mCheckedPosition, List<String> channels,
                                  View v) {
        // Resets the previously checked button's icon before the new button is marked as focused.
        if (mCheckedPosition.get() >= 0) {
            RadioButton oldButton = (RadioButton) binding.channelGroup
                    .getChildAt(mCheckedPosition.get());
            setButtonIcon(oldButton, 0);
        }
        mCheckedPosition.set(binding.channelGroup.indexOfChild(v));
        setButtonIcon((RadioButton) v, 2);
        if (actionMode == 1) {
            Intent intent = new Intent();
            intent.putExtra("result_checked_channel_position",
                    binding.channelGroup.indexOfChild(v));
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (actionMode == 2) {
            // Mode 2 sends the option's text, found at the clicked button's index in channels.
            mChannelControlPresenter.setAspectRatioResult(
                    channels.get(binding.channelGroup.indexOfChild(v)));
        }
    }

    // Left/right switch between the mode buttons, up/down wrap around the list
    private boolean onChannelKey(View v, int keyCode, KeyEvent event) {
        // Action 1 is KeyEvent.ACTION_UP and 0 is ACTION_DOWN. Codes 21 and 22 are D-pad left and
        // right, handled on release; 82 is menu.
        if (event.getAction() == 1) {
            if (keyCode == 21) {
                if (binding.modeTwoButton.isChecked()) {
                    binding.modeOneButton.performClick();
                    return true;
                }
            } else if (keyCode == 22) {
                if (binding.modeOneButton.isChecked()) {
                    binding.modeTwoButton.performClick();
                    return true;
                }
            } else if (keyCode == 82) {
                // Menu in mode 1 asks the presenter for the focused source's name, the same as a
                // long press.
                if (actionMode == 1) {
                    mChannelControlPresenter.showSourceName(binding.channelGroup.indexOfChild(v));
                }
            }
        } else if (event.getAction() == 0) {
            // Codes 20 and 19 are D-pad down and up, handled on press. Example: with 4 options,
            // down on index 3 focuses index 0. Returning true stops the default focus search.
            if (keyCode == 20) {
                if (binding.channelGroup.indexOfChild(v) ==
                        binding.channelGroup.getChildCount() - 1) {
                    binding.channelGroup.getChildAt(0).requestFocus();
                    return true;
                }
            } else if (keyCode == 19) {
                if (binding.channelGroup.indexOfChild(v) == 0) {
                    binding.channelGroup.getChildAt(binding.channelGroup.getChildCount() - 1)
                            .requestFocus();
                    return true;
                }
            }
        }
        // Unhandled keys fall back to the default behaviour.
        return false;
    }

    public final void setButtonsFocusable(boolean focusable) {
        for (int i = 0; i < binding.modeGroup.getChildCount(); i++) {
            binding.modeGroup.getChildAt(i).setFocusable(focusable);
        }
    }

    private void onListButtonClick(View view) {
        // When the time-shift view is visible it takes focus. Otherwise the presenter schedules a
        // check for whether the program guide is ready.
        if (binding.timeShiftView.isShown()) {
            binding.timeShiftView.requestFocus();
        } else {
            mChannelControlPresenter.scheduleEpgReadyCheck();
        }
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    private void focusListView() {
        binding.timeShiftView.requestFocus();
    }

    private void onPanelCloseClick(View v) {
        onBackPressed();
    }

    public final void setButtonIcon(RadioButton button, int state) {
        // State 1 is checked, 2 is focused, and any other value shows the unchecked icon.
        switch (state) {
            case 1:
                button.setCompoundDrawables(null, null, checkedIcon, null);
                break;
            case 2:
                button.setCompoundDrawables(null, null, focusedIcon, null);
                break;
            default:
                button.setCompoundDrawables(null, null, uncheckedIcon, null);
                break;
        }
    }

    public static Intent createIntent(Context context, ChannelModel channel, int streamPosition,
                                      long playbackTime) {
        Intent intent = new Intent(context, ChannelControlActivity.class);
        intent.putExtra("intent_params_channel", channel);
        // Whatever reads these extras must use these exact key strings.
        intent.putExtra("intent_params_stream_postion", streamPosition);
        intent.putExtra("intent_params_playback_time", playbackTime);
        return intent;
    }

}
