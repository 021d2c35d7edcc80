/*
 * Shows a single image loaded by Glide from the URL in the intent extra
 * intent_params_tips_image_url. If that extra is missing or empty, the activity finishes
 * immediately. The load is skipped if the activity is already finishing.
 */
package com.lansatec.app.ui.main;

import android.os.Bundle;
import android.text.TextUtils;

import com.lansatec.app.frame.FrameActivity;

import com.bumptech.glide.Glide;
import com.lansatec.app.databinding.HdpTipsBinding;

@Deprecated
public class HdpTipsActivity extends FrameActivity {

    public HdpTipsBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = HdpTipsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String tipsImageUrl = getIntent().getStringExtra("intent_params_tips_image_url");
        if (!TextUtils.isEmpty(tipsImageUrl)) {
            if (!isFinishing()){
                Glide.with(this)
                        .load(tipsImageUrl)
                        .into(binding.imageView);
            }
        } else {
            finish();
        }
    }
}
