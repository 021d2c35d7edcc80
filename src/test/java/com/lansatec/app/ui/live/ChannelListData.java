package com.lansatec.app.ui.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lansatec.app.data.dao.AppDatabase;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelTypeModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The channel types and channels the list tests start from (stored as the app stores them). */
final class ChannelListData {

	private ChannelListData() {
	}

	static ChannelModel channel(int num, String name, int itemId) {
		ChannelModel channel = new ChannelModel();
		channel.setId(num);
		channel.setCid(num * 10 + itemId % 10);
		channel.setNum(num);
		channel.setName(name);
		channel.setItemId(itemId);
		channel.setUrls(new ArrayList<>(Arrays.asList("http://live.tvstream.example/" + num + ".m3u8")));
		return channel;
	}

	/** 央视 (1), 卫视 (2), 广东节目 (3, a local type), 轮播·电影 (4, a round type), 收藏 (2003), 自定义 (2004). */
	static void fill(Context context) {
		AppDatabase db = AppDatabase.getDatabase(context);
		db.getChannelTypeDao().insert(Arrays.asList(new ChannelTypeModel(2004, "自定义", 0),
				new ChannelTypeModel(1, "央视", 1), new ChannelTypeModel(2, "卫视", 2),
				new ChannelTypeModel(3, "广东节目", 3), new ChannelTypeModel(4, "轮播·电影", 4),
				new ChannelTypeModel(2003, "收藏", 5)));
		List<ChannelModel> channels = new ArrayList<>(Arrays.asList(channel(1, "CCTV-1", 1),
				channel(2, "CCTV-2", 1), channel(101, "湖南卫视", 2), channel(301, "广东珠江", 3),
				channel(401, "电影轮播", 4), channel(97600, "我的频道", 2004)));
		db.getChannelDao().insert(channels);
	}

	/** Lets the io threads and the main looper run until the condition holds (at most about 5 s). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Runs the main looper's tasks due in the next millis (the 300 ms debounce of the type columns). */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
