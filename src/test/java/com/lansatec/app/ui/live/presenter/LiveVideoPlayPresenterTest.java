package com.lansatec.app.ui.live.presenter;

import static com.lansatec.app.ui.live.presenter.ChannelControlPresenterTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.lansatec.app.event.BlockCheckEvent;
import com.lansatec.app.model.entity.AdvertDetailModel;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.ui.live.LivePlayActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import launch.Screens;
import stub.server.StubServer;

/**
 * The player plays from the stub channel list: a failing source moves on to the next, a source
 * switch changes what plays, a channel whose sources all fail shows its play-failed advert, whose
 * action (long OK) jumps to the advert's channel; the overlay advert shows only on its channels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class LiveVideoPlayPresenterTest {

	static final String LIVE = "http://tv.example/live/";

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		long now = System.currentTimeMillis() / 1000;
		StubServer.put("api.example/channel/list.json", "{\"type\":[{\"id\":1,\"name\":\"央视\",\"weigh\":1}],\"live\":["
				+ "{\"id\":1,\"num\":1,\"name\":\"CCTV-1\",\"itemid\":1,\"epgid\":\"cctv1\",\"urllist\":\"" + LIVE + "gone.m3u8#" + LIVE + "cctv1.m3u8\"},"
				+ "{\"id\":2,\"num\":2,\"name\":\"CCTV-2\",\"itemid\":1,\"epgid\":\"cctv2\",\"urllist\":\"" + LIVE + "cctv2.m3u8#" + LIVE + "cctv3.m3u8\"},"
				+ "{\"id\":3,\"num\":3,\"name\":\"CCTV-3\",\"itemid\":1,\"epgid\":\"cctv3\",\"urllist\":\"" + LIVE + "gone1.m3u8#" + LIVE + "gone2.m3u8\"}]}");
		StubServer.put("api.example/advert/config.json", "{\"group\":["
				+ "{\"advertisingType\":1,\"showType\":2,\"date\":" + (now - 3600) + ",\"endTime\":" + (now + 3600)
				+ ",\"showTime\":600,\"channelNums\":[1],\"url\":\"http://pictures.example/start.png\"},"
				+ "{\"advertisingType\":2,\"date\":" + (now - 3600) + ",\"endTime\":" + (now + 3600)
				+ ",\"channelNums\":[1],\"url\":\"http://pictures.example/exit.png\"}]}");
	}

	@After
	public void tearDown() {
		StubServer.reset();
		StubServer.stop();
	}


	static int count(String hostPath) {
		int n = 0;
		for (String request : StubServer.requests) {
			if (request.startsWith(hostPath)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void playsSwitchesSourcesFallsBackAndShowsAdverts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The splash hands on to the player with the launch extras (none here).
		LivePlayActivity activity = Robolectric.buildActivity(LivePlayActivity.class,
				new Intent(app, LivePlayActivity.class)).setup().get();
		LiveVideoPlayPresenter presenter = ReflectionHelpers.getField(activity, "mLiveVideoPlayPresenter");
		LiveAdvertPresenter adverts = ReflectionHelpers.getField(activity, "mLiveAdvertPresenter");

		// Boot channel 1: its first source is not served, the player's error moves on to the second.
		until(() -> activity.binding.videoView.getUri() != null
				&& (LIVE + "cctv1.m3u8").equals(activity.binding.videoView.getUri().toString()));
		assertEquals(1, count("tv.example/live/gone.m3u8"));
		assertEquals(1, presenter.getCurrentChannel().getNum());
		// Once it plays, the overlay advert of channel 1 shows.
		until(() -> activity.binding.videoView.isPlaying() && activity.binding.advertImage.isShown()
				&& activity.binding.advertImage.getDrawable() != null);
		Screens.shot(activity, "video-play");

		// Channel 2 plays its first source; a source switch (the source list's result) plays the second.
		presenter.switchToNumber(2);
		until(() -> (LIVE + "cctv2.m3u8").equals(activity.binding.videoView.getUri().toString()));
		presenter.switchChannelSource(1);
		until(() -> (LIVE + "cctv3.m3u8").equals(activity.binding.videoView.getUri().toString()));
		// The overlay advert is for channel 1 only: it is hidden on channel 2.
		until(() -> activity.binding.videoView.isPlaying() && !activity.binding.advertImage.isShown());

		// Channel 3: both sources fail; after the fail budget (2 sources: the 4th try) the
		// play-failed advert of the stub data shows in place of the video.
		presenter.switchToNumber(3);
		until(() -> activity.binding.statusImage.isShown() && activity.currentAdvert != null
				&& activity.binding.statusImage.getDrawable() != null);
		assertEquals(3, count("tv.example/live/gone1.m3u8") + count("tv.example/live/gone2.m3u8"));
		assertEquals("http://pictures.example/exit.png", activity.currentAdvert.getUrl());
		Screens.shot(activity, "video-play-failed");

		// Its action (a held OK) jumps to the advert's channel 1, which plays again.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER,
				new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 1));
		until(() -> presenter.getCurrentChannel().getNum() == 1 && activity.binding.videoView.isPlaying()
				&& !activity.binding.statusImage.isShown());
		assertEquals(LIVE + "cctv1.m3u8", activity.binding.videoView.getUri().toString());

		// The advert rule: only adverts with an image and the playing channel in their list.
		AdvertDetailModel advert = new AdvertDetailModel();
		advert.setUrl("http://pictures.example/start.png");
		advert.setChannelNums(new int[]{1, 5});
		ChannelModel channel = new ChannelModel();
		channel.setNum(5);
		assertTrue(adverts.isAdvertForChannel(advert, channel));
		channel.setNum(2);
		assertFalse(adverts.isAdvertForChannel(advert, channel));
		advert.setUrl("");
		channel.setNum(1);
		assertFalse(adverts.isAdvertForChannel(advert, channel));
		assertNotNull(adverts.getAdvertDetail());

		// Show type 1 before its begin time only arms an alarm at the begin time; the first one stays.
		long now = System.currentTimeMillis() / 1000;
		AdvertDetailModel later = new AdvertDetailModel();
		later.setShowType(1);
		later.setBeginTime(now + 600);
		later.setEndTime(now + 1200);
		adverts.showIfBeforeBegin(later);
		later.setBeginTime(now + 900);
		adverts.showIfBeforeBegin(later);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals((now + 600) * 1000L, alarms.getNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void pageEdgesStepToTheNeighbourAndBootJumpsToTheLastWatched() throws Exception {
		StubServer.put("api.example/channel/list.json", "{\"type\":[{\"id\":1,\"name\":\"央视\",\"weigh\":1},{\"id\":2,\"name\":\"卫视\",\"weigh\":2}],\"live\":["
				+ "{\"id\":1,\"num\":1,\"name\":\"CCTV-1\",\"itemid\":1,\"urllist\":\"" + LIVE + "cctv1.m3u8\"},"
				+ "{\"id\":2,\"num\":2,\"name\":\"CCTV-2\",\"itemid\":1,\"urllist\":\"" + LIVE + "cctv2.m3u8\"},"
				+ "{\"id\":3,\"num\":3,\"name\":\"CCTV-3\",\"itemid\":1,\"urllist\":\"" + LIVE + "cctv3.m3u8\"},"
				+ "{\"id\":4,\"num\":4,\"name\":\"湖南\",\"itemid\":2,\"urllist\":\"" + LIVE + "btv.m3u8\"},"
				+ "{\"id\":5,\"num\":5,\"name\":\"浙江\",\"itemid\":2,\"urllist\":\"" + LIVE + "cctv1.m3u8\"}]}");
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<LivePlayActivity> first = Robolectric.buildActivity(LivePlayActivity.class,
				new Intent(app, LivePlayActivity.class)).setup();
		LiveVideoPlayPresenter presenter = ReflectionHelpers.getField(first.get(), "mLiveVideoPlayPresenter");
		until(() -> presenter.getCurrentChannel() != null && presenter.getCurrentChannel().getNum() == 1);

		// Next on the last channel of a page goes to the first of the next page, and back again.
		presenter.switchToNumber(3);
		until(() -> presenter.getCurrentChannel().getNum() == 3);
		presenter.switchAfterChannel();
		until(() -> presenter.getCurrentChannel().getNum() == 4);
		presenter.switchBeforeChannel();
		until(() -> presenter.getCurrentChannel().getNum() == 3 && first.get().binding.videoView.isPlaying());

		// A block rule on the playing channel while there is no signal steps back one channel.
		presenter.onNetworkChanged(new BlockCheckEvent(true, true), true);
		launch.Host.run(first.get(), 500); // the step waits for more presses first
		until(() -> presenter.getCurrentChannel().getNum() == 2 && first.get().binding.videoView.isPlaying());
		first.pause().stop().destroy();

		// A boot that asks for the last watched channel plays it.
		LivePlayActivity again = Robolectric.buildActivity(LivePlayActivity.class, new Intent(app, LivePlayActivity.class)
				.putExtra("INTENT_IS_JUMP_LAST_WATCH_CHANNEL", true)).setup().get();
		LiveVideoPlayPresenter boot = ReflectionHelpers.getField(again, "mLiveVideoPlayPresenter");
		until(() -> again.binding.videoView.isPlaying());
		assertEquals(2, boot.getCurrentChannel().getNum());
	}
}
