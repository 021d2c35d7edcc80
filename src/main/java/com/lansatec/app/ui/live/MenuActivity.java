package com.lansatec.app.ui.live;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.data.prefs.Settings;
import com.lansatec.app.frame.FrameActivity;
import com.lansatec.app.ui.live.fragment.SubMenuControlFragment;
import com.lansatec.app.ui.live.fragment.SubMenuDisplayFragment;
import com.lansatec.app.ui.live.fragment.SubMenuLocationFragment;
import com.lansatec.app.ui.live.fragment.SubMenuPlayerFragment;
import com.lansatec.app.ui.live.fragment.SubMenuSystemFragment;

import javax.inject.Inject;

/**
 * The player's menu (LivePlayActivity.openMenu): the sub-menus on the left, the chosen one on the
 * right. A sub-menu whose operation needs the player finishes it with "result_operating_code"; the
 * others post their operation as an OperatingMenuEvent. The background follows the chosen theme.
 */
public class MenuActivity extends FrameActivity {

	/**
	 * One ARGB background per theme value. The top byte is the alpha: 0xE0 is 224 of 255, so the
	 * player shows faintly through.
	 */
	private static final int[] THEME_BACKGROUNDS = {0xE0182430, 0xF0101010, 0xE0506070};

	@Inject
	public Settings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		findViewById(R.id.menu_root).setBackgroundColor(
				THEME_BACKGROUNDS[Math.max(0, Math.min(settings.getThemeValue(), THEME_BACKGROUNDS.length - 1))]);
		findViewById(R.id.menu_control).setOnClickListener(v -> show(SubMenuControlFragment.newInstance()));
		findViewById(R.id.menu_display).setOnClickListener(v -> show(SubMenuDisplayFragment.newInstance()));
		findViewById(R.id.menu_player).setOnClickListener(v -> show(SubMenuPlayerFragment.newInstance()));
		findViewById(R.id.menu_system).setOnClickListener(v -> show(SubMenuSystemFragment.newInstance()));
		findViewById(R.id.menu_location).setOnClickListener(v -> show(SubMenuLocationFragment.newInstance()));
		// Only on a fresh start. After recreation, the fragment manager restores the sub-menu that
		// was showing.
		if (savedInstanceState == null) {
			show(SubMenuControlFragment.newInstance());
		}
	}

	public void show(Fragment fragment) {
		// commitNow puts the sub-menu in place before returning. It throws IllegalStateException
		// if the activity's state is already saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_container, fragment).commitNow();
	}
}
