/*
 * Swaps the player's circle image as focus changes. Gaining focus shows the guide picture and
 * stops the animation; losing focus shows the animated circle and starts it.
 */
package live.player;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.cpsoft.youjiao.cc01.R;

/**
 * 焦点 监听
 */
class FocusAnimationListener implements OnFocusChangeListener {
	final LivePlayerNew player;
	private final AnimationDrawable animation;

	FocusAnimationListener(LivePlayerNew livePlayerNew,
			AnimationDrawable animation) {
		this.player=livePlayerNew;
		this.animation=animation;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// With a null animation, gaining focus leaves the image as it is. Losing focus still sets
		// the animated drawable.
		if (hasFocus) {
			if (animation != null) {
				player.circleImage.setImageResource(R.drawable.ext_guide_ted);
				animation.stop();
			}
		} else {
			player.circleImage.setImageResource(R.drawable.ext_circle_anima);
			if (animation != null) {
				animation.start();
			}
		}
	}
}
