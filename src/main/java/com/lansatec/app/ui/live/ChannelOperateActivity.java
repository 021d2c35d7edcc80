/*
 * Drives a deprecated option overlay for the player. Four option radio buttons swap which panel of
 * panelContainer is visible: day list, extra list, program list or source list. Mode buttons map
 * to codes 0, 1, 4 and 5, which are posted on EventBus and sent to presenter.setAspectRatio.
 * Choosing an entry in the day list returns its channel index as the activity result. Presenter
 * callbacks fill the days, programs and playback timeline, and show or hide controls and the
 * loading dialog. Focus listeners redirect focus to remembered children through defaultFocusId,
 * selectedModeId and the "intent_params_index" extra.
 */
package com.lansatec.app.ui.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.ui.live.presenter.ChannelOperatePresenter;

import java.util.ArrayList;
import java.util.List;

import com.lansatec.app.ui.dialog.ConfirmDialog;
import com.lansatec.app.ui.dialog.LoadingDialog;

import com.lansatec.app.event.OperatingMenuEvent;
import com.lansatec.app.event.TimeShiftEvent;

import com.lansatec.app.ui.adapter.DayAdapter;
import com.lansatec.app.ui.adapter.ProgramAdapter;

import com.lansatec.app.ui.live.contract.ChannelOperateView;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import com.cpsoft.youjiao.cc01.R;

import com.lansatec.app.databinding.ChannelOperateBinding;

/**
 * 频道操作界面
 */
@Deprecated
public class ChannelOperateActivity extends FrameActivity implements ChannelOperateView {


    /**
     * Shows the day strings prepared by showDayList; its item clicks go to
     * presenter.onInputChanged.
     */
    public ProgramAdapter programAdapter = new ProgramAdapter();

    public DayAdapter dayAdapter = new DayAdapter();
    /**
     * Created once, on the first showLoadingDialog call, and reused after that; null until then,
     * so the dismiss paths check it first.
     */
    public LoadingDialog loadingDialog;

    @Inject
    ChannelOperatePresenter presenter;

    public ChannelOperateBinding binding;

    public ColorStateList defaultTextColor;//保存本Activity ，RadioButton 默认的文本颜色

    /**
     * 默认获得焦点的选项ID
     */
    public int defaultFocusId = R.id.option_day_list;

    /**
     * Id of the highlighted mode button, written by onPlaybackModeClicked and selectMode; the
     * source list hands focus to this view when it gains focus.
     */
    public int selectedModeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChannelOperateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Captured before any button is recoloured, so the unselected colour can be restored later
        // in selectOption and onOptionCheckedChanged.
        defaultTextColor = getResources().getColorStateList(R.color.option_text);
        binding.dayList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.dayList.setHasFixedSize(true);
        binding.dayList.setAdapter(dayAdapter);
        binding.dayList.setOnFocusChangeListener((view,isFocus)-> onDayListFocusChanged(view, isFocus));
        binding.modeButtons.setOnFocusChangeListener((view,isFocus)->onFirstButtonFocusChanged(view,isFocus));
        // The focus listener attached just above is already in place, so this request is
        // redirected to the button with defaultFocusId.
        binding.modeButtons.requestFocus();
        // Checks optionOne through its own click handling; its selectOption listener is attached
        // further down.
        binding.optionOne.performClick();
        binding.sourceList.setOnFocusChangeListener((view,isFocus)->onSelectedModeFocusChanged(view,isFocus));
        binding.programList.setOnFocusChangeListener((view,isFocus)->onListFocusChanged(view,isFocus));
        // An index from the day adapter ends the screen with that index as the result.
        dayAdapter.channelIndexEvents().subscribe(this::returnChannelIndex);
        dayAdapter.messageEvents().subscribe(this::showToast);

        binding.playButton.setOnClickListener((view)->onPlayClicked(view));
        binding.optionOne.setOnClickListener((view)->onOptionOneClicked(view));
        binding.optionTwo.setOnClickListener((view)->onOptionTwoClicked(view));
        binding.optionThree.setOnClickListener((view)->onOptionThreeClicked(view));
        binding.optionFour.setOnClickListener((view)->onOptionFourClicked(view));

        binding.optionOne.setOnFocusChangeListener((view,isFocus)->onModeOneFocusChanged(view,isFocus));
        binding.optionTwo.setOnFocusChangeListener((view,isFocus)->onModeTwoFocusChanged(view,isFocus));
        binding.optionThree.setOnFocusChangeListener((view,isFocus)->onModeThreeFocusChanged(view,isFocus));
        binding.optionFour.setOnFocusChangeListener((view,isFocus)->onModeFourFocusChanged(view,isFocus));

        binding.modeOne.setOnClickListener(this::onPlaybackModeClicked);
        binding.modeTwo.setOnClickListener(this::onPlaybackModeClicked);
        binding.modeThree.setOnClickListener(this::onPlaybackModeClicked);
        binding.modeFour.setOnClickListener(this::onPlaybackModeClicked);

        // A click that reaches the content root closes the screen.
        findViewById(android.R.id.content).setOnClickListener((view)->onCloseClicked(view));
    }


    /**********************************View 点击、焦点事件方法*********************************************/
    private void onModeOneFocusChanged(View view, boolean isFocus) {
        onOptionCheckedChanged((RadioButton) view,isFocus);
    }

    private void onModeTwoFocusChanged(View view, boolean isFocus) {
        onOptionCheckedChanged((RadioButton) view,isFocus);
    }

    private void onModeThreeFocusChanged(View view, boolean isFocus) {
        onOptionCheckedChanged((RadioButton) view,isFocus);
    }

    private void onModeFourFocusChanged(View view, boolean isFocus) {
        onOptionCheckedChanged((RadioButton) view,isFocus);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onSelectedModeFocusChanged(View view, boolean isFocus) {
        // Forwards focus from the source list to the selected mode button.
        if(isFocus)findViewById(this.selectedModeId).requestFocus();
    }



    private void onListFocusChanged(View view, boolean isFocus) {
        // Hands the list's focus to its first laid-out row, when one exists.
        if(isFocus&&binding.programList.getChildCount()>0){
            binding.programList.getChildAt(0).requestFocus();
        }
    }
    /**
     * The caller reads the index from "result_channel_index" with RESULT_OK; finish follows
     * immediately.
     */
    private void returnChannelIndex(Integer channelIndex) {
        final Intent intent = new Intent();
        intent.putExtra("result_channel_index", channelIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     *  播放按钮
     * */
    private void onPlayClicked(View view) {
        presenter.loadEpgTimeline();
    }

    private void onOptionOneClicked(View view) {
        selectOption((RadioButton) view);
    }

    private void onOptionTwoClicked(View view) {
        selectOption((RadioButton) view);
    }

    private void onOptionThreeClicked(View view) {
        selectOption((RadioButton) view);
    }

    private void onOptionFourClicked(View view) {
        selectOption((RadioButton) view);
    }

    private void focusTimeShiftView() {
        binding.playbackView.requestFocus();
    }

    private void requestTimeShift(long time) {
        presenter.seekPlayback(time);
    }

    private void scheduleTimeShift(long time) {
        // The seek runs one second later on the activity handler; onTimeShiftTimeout clears every
        // pending callback on that handler, including these.
        getHandler().postDelayed(() -> requestTimeShift(time), 1000);
    }
    /**
     *  显示节目单列表
     *  @param epgTimebuses 当前可显示的日期列表
     * */
    private void showDayList(List<String> epgTimebuses) {
        List<String> banners = new ArrayList<>();
        // While optionTwo is not shown, entries containing the time-shift marker string are
        // dropped. Example: an entry list of a day and the marker entry leaves only the day.
        // isShown also depends on the parents being visible.
        if(!binding.optionTwo.isShown()){
            for(String date:epgTimebuses){
                if(!date.contains("时移"))banners.add(date);
            }
        }else{
            banners.addAll(epgTimebuses);
        }
        binding.programList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.programList.setHasFixedSize(true);
        binding.programList.setAdapter(programAdapter);
        programAdapter.setItems(banners);
        // The cast assumes the adapter emits strings.
        programAdapter.itemClickEvents().subscribe((v)->onDaySelected((String) v));
    }

    private void onDaySelected(String day){
        presenter.onInputChanged(day);
    }

    /**
     * On focus loss, the last chosen button keeps its selected colour unless focus moved to
     * another button in the group. On focus gain, every button is reset to the default colour, the
     * id is remembered, and every panel is hidden except the one matching the id.
     */
    public void onOptionCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean needReset = false; //是否有其它选项按钮持有焦点
        if (!isChecked) {
            for (int i = 0; i < binding.modeButtons.getChildCount(); i++) {
                if (binding.modeButtons.getChildAt(i).hasFocus()) {
                    needReset = true;
                    break;
                }
            }
            // Example: focus leaving the whole button row for a list repaints the defaultFocusId
            // button in the selected colour.
            if (!needReset) {
                ((Button) findViewById(defaultFocusId)).setTextColor(getResources().getColor(R.color.option_text_selected));
            }
        } else {
            if (defaultTextColor != null) {
                //把所有按钮的颜色恢复为默认颜色
                for (int i = 0; i < binding.modeButtons.getChildCount(); i++) {
                    ((Button) binding.modeButtons.getChildAt(i)).setTextColor(defaultTextColor);
                }
            }

            // Later focus on the button group is redirected to this button by
            // onFirstButtonFocusChanged.
            defaultFocusId = buttonView.getId();//保存最近选中的Button id号

            for (int i = 0; i < binding.panelContainer.getChildCount(); i++) {
                //先把每组都隐藏了吧
                binding.panelContainer.getChildAt(i).setVisibility(View.GONE);
            }

            // Ids outside these four leave every panel hidden.
            if (buttonView.getId() == R.id.option_day_list)
                binding.dayList.setVisibility(View.VISIBLE);
            else if (buttonView.getId() == R.id.option_extra_list)
                binding.extraList.setVisibility(View.VISIBLE);
            else if (buttonView.getId() == R.id.option_program_list)
                binding.programList.setVisibility(View.VISIBLE);
            else if (buttonView.getId() == R.id.option_source_list)
                binding.sourceList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDayPrograms(List dayPrograms,int startIndex) {
        dayAdapter.setItems(dayPrograms,startIndex);
    }

    private void onDayListFocusChanged(View view, boolean isFocus) {
        // The target row comes from the launching intent, defaulting to 0.
        int position = getIntent().getIntExtra("intent_params_index", 0);
        if (isFocus) {
            // The first branch uses getChildAt, which indexes laid-out children rather than
            // adapter positions.
            if (binding.dayList.getLayoutManager().getChildCount() > position) {
                View lastFocusView = binding.dayList.getLayoutManager().getChildAt(position);
                lastFocusView.requestFocus();
            }else if (dayAdapter.getItemCount() > position) {
                // When the row is not laid out yet but exists in the adapter, the list is rebound
                // and scrolled to it. findViewByPosition can still return null before layout, in
                // which case focus is not moved; a non-null view gets focus on a later message
                // through post.
                dayAdapter.notifyDataSetChanged();
                //滚动到第position项
                binding.dayList.scrollToPosition(position);

                View lastFocusView = binding.dayList.getLayoutManager().findViewByPosition(position);
                if (lastFocusView != null) lastFocusView.post(() -> lastFocusView.requestFocus());
            }
        }
    }

    private void onFirstButtonFocusChanged(View view, boolean isFocus) {
        // Moves focus from the group container to the last chosen option button.
        Button first = findViewById(defaultFocusId);
        if (isFocus) {
            first.requestFocus();
        }
    }

    /**************************************************************/
    /*
    * 处理选项按钮的点击事件
    * */
    public void selectOption(RadioButton btn) {
        // 隐藏所有面板，并恢复按钮默认颜色
        for (int i = 0; i < binding.panelContainer.getChildCount(); i++) {
            if (defaultTextColor != null) {
                ((Button) binding.modeButtons.getChildAt(i)).setTextColor(defaultTextColor);
            }
            binding.panelContainer.getChildAt(i).setVisibility(View.GONE);
        }
        // 高亮当前按钮
        btn.setTextColor(getResources().getColor(R.color.option_text_selected));
        if (btn.getId() == R.id.option_day_list)
            binding.dayList.setVisibility(View.VISIBLE);
        else if (btn.getId() == R.id.option_extra_list)
            binding.extraList.setVisibility(View.VISIBLE);
        else if (btn.getId() == R.id.option_program_list)
            binding.programList.setVisibility(View.VISIBLE);
        else if (btn.getId() == R.id.option_source_list)
            binding.sourceList.setVisibility(View.VISIBLE);

    }
    /**
     * Maps mode_one to 0, mode_two to 1, mode_three to 4 and any other view to 5.
     */
    public void onPlaybackModeClicked(View btn){
        int mode=5;
        if(btn.getId()==R.id.mode_one)
            mode=0;
        else if(btn.getId()==R.id.mode_two)
            mode=1;
        else if(btn.getId()==R.id.mode_three)
            mode=4;
        else mode=5;

        selectedModeId = btn.getId();
        selectMode(mode);

        final Intent data = new Intent();
        // The mode travels under the extra key "2" in an OperatingMenuEvent with code 2 and is
        // also passed to presenter.setAspectRatio.
        data.putExtra(String.valueOf(2), mode);
        EventBus.getDefault().post(new OperatingMenuEvent(2, data));
        presenter.setAspectRatio(mode);
    }

    @Override
    public void showPlayControls() {
        binding.playButton.setVisibility(View.VISIBLE);
        // Making optionTwo visible here changes what showDayList keeps, because its filter checks
        // optionTwo.isShown.
        binding.optionTwo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChannelSelected(ChannelModel channel,long time) {
        EventBus.getDefault().post(new TimeShiftEvent(channel,time));
    }

    @Override
    public void hidePlayControls() {
        binding.playButton.setVisibility(View.GONE);
    }

    @Override
    public void showDays(List dates) {
        // Posting onto optionTwo's message queue defers the list build until after the UI work
        // already queued, including any pending visibility change.
        binding.optionTwo.post(() -> showDayList(dates));
    }

    @Override
    public void showPrograms(List programs, long position,int maxPlaybackDayNumber) {
        binding.playButton.setVisibility(View.GONE);
        // A position of 0 leaves focus where it is; any other value moves focus to the playback
        // view on a later message.
        if (position != 0) {
            binding.playbackView.post(this::focusTimeShiftView);
        }
        binding.playbackView.setMaxPlaybackDayNumber(maxPlaybackDayNumber);
        binding.playbackView.setData(programs, position);
        // Each time shift reported by the view schedules a seek one second later.
        binding.playbackView.setOnTimeShiftedListener(this::scheduleTimeShift);
    }

    @Override
    public void hideEmptyView() {
        binding.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setMessage("节目信息正在加载中，请稍后.....");
        }

        loadingDialog.show();
    }

    @Override
    public void onLoadFailed(String errorMsg) {
        Dialog dialog = loadingDialog;
        // The dialog is dismissed only if it exists and is showing; the error is then shown as a
        // toast and the screen closes.
        if(dialog!=null&&dialog.isShowing()){
            loadingDialog.dismiss();
        }
        showToast(errorMsg);
        finish();
    }

    @Override
    public void onTimeShiftTimeout() {
        // Cancels pending delayed seeks before the dialog appears.
        getHandler().removeCallbacksAndMessages(null);
        Dialog loading = loadingDialog;
        if(loading!=null&&loading.isShowing()){
            loadingDialog.dismiss();
        }
        new ConfirmDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("进入时移请求超时，可能是由于服务器繁忙导致，还请您稍后再试。")
                .setPositiveButton("确定", (DialogInterface dialog, int which)->{
                    dialog.dismiss();
                    finish();
                }).show();
    }

    @Override
    public void hideTimeShift() {
        binding.optionThree.setVisibility(View.GONE);
        // With optionThree gone, moving right from optionFour lands on the day-list option.
        binding.optionFour.setNextFocusRightId(R.id.option_day_list);
    }

    @Override
    public void selectMode(int mode){
        binding.modeOne.setTextColor(Color.WHITE);
        binding.modeOne.setBackgroundResource(R.drawable.mode_background);
        binding.modeTwo.setTextColor(Color.WHITE);
        binding.modeTwo.setBackgroundResource(R.drawable.mode_background);
        binding.modeThree.setTextColor(Color.WHITE);
        binding.modeThree.setBackgroundResource(R.drawable.mode_background);
        binding.modeFour.setTextColor(Color.WHITE);
        binding.modeFour.setBackgroundResource(R.drawable.mode_background);
        switch (mode){
            case 0:
                binding.modeOne.setTextColor(getResources().getColorStateList(R.color.mode_text_selected));
                binding.modeOne.setBackgroundResource(R.drawable.mode_background_selected);
                selectedModeId=R.id.mode_one;
                break;
            case 1:
                binding.modeTwo.setTextColor(getResources().getColorStateList(R.color.mode_text_selected));
                binding.modeTwo.setBackgroundResource(R.drawable.mode_background_selected);
                selectedModeId=R.id.mode_two;
                break;
            case 4:
                binding.modeThree.setTextColor(getResources().getColorStateList(R.color.mode_text_selected));
                binding.modeThree.setBackgroundResource(R.drawable.mode_background_selected);
                selectedModeId=R.id.mode_three;
                break;
            case 5:
                binding.modeFour.setTextColor(getResources().getColorStateList(R.color.mode_text_selected));
                binding.modeFour.setBackgroundResource(R.drawable.mode_background_selected);
                selectedModeId=R.id.mode_four;
                break;
        }
    }
}
