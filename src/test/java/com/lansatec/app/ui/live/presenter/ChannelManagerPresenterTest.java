package com.lansatec.app.ui.live.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lansatec.app.data.dao.AppDatabase;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelTypeModel;
import com.lansatec.app.ui.live.ChannelManagerActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import launch.Screens;
import stub.server.StubServer;

/**
 * The channel manager, opened as the player opens it (its operating code 4 with the playing
 * channel): OK on a channel hides it, again shows it, long OK collects it (all its rows); the
 * playing channel and the favourites type are refused; a long OK on a type hides the type. The
 * flags land in the database, so the channel lists leave hidden channels out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ChannelManagerPresenterTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@After
	public void tearDown() {
		StubServer.reset();
		StubServer.stop();
	}

	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	static View row(RecyclerView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (text(child).contains(text)) {
				return child;
			}
		}
		return null;
	}

	static String text(View view) {
		if (view instanceof android.widget.TextView) {
			return ((android.widget.TextView) view).getText().toString();
		}
		StringBuilder builder = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				builder.append(text(((android.view.ViewGroup) view).getChildAt(i))).append(' ');
			}
		}
		return builder.toString();
	}

	static ChannelModel stored(Application app, String name) {
		return AppDatabase.getDatabase(app).getChannelDao().getChannelsByName(name).get(0);
	}

	@Test
	public void hidesShowsAndCollectsChannels() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ChannelModel playing = new ChannelModel();
		playing.setNum(1);
		playing.setName("CCTV-1");
		playing.setItemId(1);
		ChannelManagerActivity activity = Robolectric.buildActivity(ChannelManagerActivity.class,
				ChannelManagerActivity.createIntent(app, playing)).setup().get();
		RecyclerView types = activity.binding.typeRecycler;
		RecyclerView channels = activity.binding.channelRecycler;

		// The types come from the stub channel list; choosing 央视 lists its channels.
		until(() -> row(types, "央视") != null);
		row(types, "央视").performClick();
		until(() -> row(channels, "CCTV-2") != null);
		assertTrue(activity.binding.countText.getText().toString().startsWith("已收藏频道1个"));

		// OK hides CCTV-2: the flag is stored, the row says so, the lists leave it out.
		row(channels, "CCTV-2").performClick();
		until(() -> stored(app, "CCTV-2").isHidden());
		until(() -> row(channels, "CCTV-2（已隐藏）") != null);
		List<ChannelModel> listed = AppDatabase.getDatabase(app).getChannelDao().getChannels(1);
		for (ChannelModel channel : listed) {
			assertFalse("CCTV-2".equals(channel.getName()));
		}
		Screens.shot(activity, "control-manager-hidden");

		// OK again shows it.
		row(channels, "CCTV-2").performClick();
		until(() -> !stored(app, "CCTV-2").isHidden());

		// The playing channel cannot be hidden.
		row(channels, "CCTV-1").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("不能隐藏当前正在播放的节目", ShadowToast.getTextOfLatestToast());
		assertFalse(stored(app, "CCTV-2").isHidden() || stored(app, "CCTV-1").isHidden());

		// A long OK collects CCTV-2: stored, shown among the collected, counted.
		row(channels, "CCTV-2").performLongClick();
		until(() -> stored(app, "CCTV-2").isCollect() && stored(app, "CCTV-2").getCollectTime() > 0);
		until(() -> row(activity.binding.groupRecycler, "CCTV-2") != null);
		until(() -> activity.binding.countText.getText().toString().startsWith("已收藏频道2个"));
		Screens.shot(activity, "control-manager-collected");
		// Again: uncollected.
		row(channels, "CCTV-2").performLongClick();
		until(() -> !stored(app, "CCTV-2").isCollect() && row(activity.binding.groupRecycler, "CCTV-2") == null);

		// A long OK on a type hides it; the favourites type is refused.
		row(types, "卫视").performLongClick();
		until(() -> AppDatabase.getDatabase(app).getChannelTypeDao().getById(2).isHidden());
		until(() -> row(types, "卫视（已隐藏）") != null);
		row(types, "收藏").performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("不允许隐藏收藏分类", ShadowToast.getTextOfLatestToast());
		ChannelTypeModel collect = AppDatabase.getDatabase(app).getChannelTypeDao().getById(2003);
		assertFalse(collect.isHidden());
	}
}
