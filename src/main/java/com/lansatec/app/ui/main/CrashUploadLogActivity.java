/*
 * Shows a crash screen that logs the exception passed in its intent and lets the user upload the
 * log file or send logs and restart. Both upload paths run through Rx streams tied to the activity
 * lifecycle and report back through ErrorAwareObserver callbacks. The upload path shows the
 * outcome on screen. The send path shows a loading dialog and, on success, restarts the app and
 * closes every activity. Back always closes the whole app rather than returning to the screen that
 * crashed.
 */
package com.lansatec.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.data.prefs.PlaybackState;
import com.lansatec.app.data.repository.ChannelSettings;
import com.lansatec.app.data.repository.LogUploader;
import com.lansatec.app.databinding.CrashUploadLogBinding;
import com.lansatec.app.frame.ErrorAwareObserver;
import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.model.entity.UpdateApkConfigModel;
import com.lansatec.app.ui.dialog.LoadingDialog;
import com.lansatec.app.util.DpUtils;
import com.lansatec.app.util.InstallCheckResult;
import com.lansatec.app.util.Logger;
import com.lansatec.app.util.StorageHelper;
import com.tencent.mars.xlog.Log;

import java.io.File;

import javax.inject.Inject;

public class CrashUploadLogActivity extends FrameActivity {

    public static final String TAG = Logger.tag("CrashUploadLogActivity");

    public CrashUploadLogBinding binding;

    @Inject
    public LogUploader logUploader;
    @Inject
    public StorageHelper logFileHelper;
    @Inject
    public LogUploader uploader;
    @Inject
    public ChannelSettings configManager;
    public LoadingDialog loadingHelper;

    @Inject
    public PlaybackState logReporter;

    /**
     * Throwable is Serializable, so it travels as a serializable extra. FLAG_ACTIVITY_NEW_TASK is
     * required by Android when the caller passes a non-Activity context, such as the application
     * context.
     */
    public static Intent createIntent(Context context, Throwable throwable) {
        Intent intent = new Intent(context, CrashUploadLogActivity.class);
        intent.putExtra("intent_prams_exception", throwable);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onBackPressed() {
        DpUtils.finishAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CrashUploadLogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        loadingHelper = new LoadingDialog(this);
        InstallCheckResult<UpdateApkConfigModel> result = configManager.getInstallCheckResult();
        // The update prompt replaces the status text only when a config result is present and its
        // max version is above 1002. Otherwise the layout's default text stays.
        if (result.isPresent() && 1002 < result.get().getMaxVersion()) {
            binding.statusText.setText(getString(R.string.pleaseUpdate));
        }
        binding.sendButton.requestFocus();
        binding.uploadLogButton.setOnClickListener(this::onUploadLogClick);
        binding.sendButton.setOnClickListener(this::onSendClick);

        // The extra is absent when the screen is opened without createIntent. getMessage may be
        // null, and that null is what gets logged.
        if (getIntent().getSerializableExtra("intent_prams_exception") != null) {
            Logger.error(TAG, ((Throwable) getIntent().getSerializableExtra("intent_prams_exception")).getMessage());
        }
    }

    private void onUploadLogClick(View v) {
        uploadLog();
    }

    private void onSendClick(View v) {
        uploadLogAndExit();
    }

    @Override
    public void uploadLog() {
        // The synchronous xlog flush writes buffered entries to disk first, so the file read next
        // contains the latest lines, including the error logged in onCreate.
        Log.appenderFlush(true);
        File file = logFileHelper.getLogFile();
        // If there is no log file, nothing is uploaded and the user gets no message.
        if (file != null && file.exists()) {
            logUploader
                    .upload(logReporter.getReportId(), file)
                    .compose(bindToLifecycle())
                    .subscribe(new ErrorAwareObserver<Object>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            binding.resultText.setText("日志上传失败: " + t.getMessage());
                            Toast.makeText(CrashUploadLogActivity.this, "日志上传失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // On success, the report id is shown both on screen and in a long
                            // toast.
                            binding.resultText.setText("日志上传成功: " + logReporter.getReportId() + "\n请将此拍照发送给客服人员。");
                            Toast.makeText(CrashUploadLogActivity.this, "日志上传成功: " + logReporter.getReportId(), Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    public void uploadLogAndExit() {
        try {
            // Any exception thrown synchronously by report, the dialog or the subscription setup
            // is caught below and only printed. Errors from the stream itself arrive in onError
            // instead.
            logReporter.report();
            loadingHelper.show();
            uploader.sendLogs()
                    .compose(bindToLifecycle())
                    .subscribe(new ErrorAwareObserver<Object>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            loadingHelper.dismiss();
                            Toast.makeText(CrashUploadLogActivity.this, "日志上传失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            //重启app后退出
                            DpUtils.restartDelayed(CrashUploadLogActivity.this, 500);
                            DpUtils.finishAll(CrashUploadLogActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
