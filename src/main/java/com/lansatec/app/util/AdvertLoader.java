package com.lansatec.app.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an advert image from its URL in the advert box of a screen: the box itself when it is an
 * ImageView, else an ImageView filling the box.
 */
public class AdvertLoader {

	private final String url;
	private final View target;

	public AdvertLoader(String url, View target) {
		this.url = url;
		this.target = target;
	}

	public void load(Activity activity) {
		// Nothing is loaded for a finishing activity, an empty url or a missing box.
		if (activity.isFinishing() || TextUtils.isEmpty(url) || target == null) {
			return;
		}
		ImageView image;
		if (target instanceof ImageView) {
			image = (ImageView) target;
		} else {
			// A target that is not an ImageView must be a ViewGroup, or this cast throws
			// ClassCastException.
			ViewGroup box = (ViewGroup) target;
			// Reuses the ImageView an earlier load put at child 0, so repeated loads do not stack
			// images.
			if (box.getChildCount() > 0 && box.getChildAt(0) instanceof ImageView) {
				image = (ImageView) box.getChildAt(0);
			} else {
				image = new ImageView(activity);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				// Added at index 0, under the box's other children, where the reuse check looks
				// for it.
				box.addView(image, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		// The request is tied to the activity's lifecycle.
		Glide.with(activity).load(url).into(image);
	}
}
