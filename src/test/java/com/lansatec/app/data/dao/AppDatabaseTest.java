package com.lansatec.app.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelSetModel;
import com.lansatec.app.model.entity.ChannelTypeModel;
import com.lansatec.app.model.entity.ScheduleTaskModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.http.MyApp;

/** hdp.db as the newer part opens it: the upgrade from version 2, and the DAO queries its screens use. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AppDatabase db;

	@After
	public void close() {
		if (db != null) db.close();
	}

	private static List<String> names(List<ChannelModel> channels) {
		List<String> names = new ArrayList<>();
		for (ChannelModel c : channels) names.add(c.getName());
		return names;
	}

	@Test
	public void aVersion2DatabaseMigratesTo10KeepingItsRows() {
		// Builds hdp.db by hand in the version 2 layout, so opening it through AppDatabase must
		// run every migration up to 10.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("hdp.db"), null);
		old.execSQL("CREATE TABLE `channel` (`cid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `tmpUrls` TEXT, `num` INTEGER NOT NULL, `name` TEXT, `area` TEXT, `itemId` INTEGER NOT NULL, `pinyin` TEXT, `quality` TEXT, `epgId` TEXT, `weigh` INTEGER NOT NULL, `main` INTEGER NOT NULL, `collect` INTEGER NOT NULL, `hidden` INTEGER NOT NULL)");
		old.execSQL("CREATE INDEX `index_channel_itemId` ON `channel` (`itemId`)");
		old.execSQL("CREATE TABLE `channel_type` (`id` INTEGER NOT NULL, `name` TEXT, `hidden` INTEGER NOT NULL, PRIMARY KEY(`id`))");
		old.execSQL("INSERT INTO channel (id, tmpUrls, num, name, itemId, epgId, weigh, main, collect, hidden) VALUES (1, 'http://tv.example/live/cctv1.m3u8', 1, 'CCTV-1', 1, 'cctv1', 0, 1, 1, 0)");
		old.execSQL("INSERT INTO channel (id, tmpUrls, num, name, itemId, epgId, weigh, main, collect, hidden) VALUES (4, 'http://tv.example/live/btv.m3u8', 21, 'Beijing TV', 2, 'btv', 0, 1, 0, 1)");
		// Type 2 is hidden and holds the hidden Beijing TV, so both hidden flags must survive the
		// migration.
		old.execSQL("INSERT INTO channel_type (id, name, hidden) VALUES (1, '央视', 0), (2, '卫视', 1)");
		// This version number is what makes the later open migrate the file rather than create it.
		old.setVersion(2);
		old.close();

		db = AppDatabase.getDatabase(app);
		// getAllChannels includes hidden rows too; only CCTV-1 belongs to type 1.
		List<ChannelModel> cctv = db.getChannelDao().getAllChannels(1);
		assertEquals(1, cctv.size());
		ChannelModel c = cctv.get(0);
		assertEquals("CCTV-1", c.getName());
		assertEquals("http://tv.example/live/cctv1.m3u8", c.getTmpUrls());
		assertTrue(c.isCollect());
		// the columns the migrations added hold their defaults
		assertEquals(0, c.getCollectTime());
		assertNull(c.getPlayback());
		assertFalse(c.isManualHide());
		// The aspect ratio column defaults to -1, not 0.
		assertEquals(-1, c.getSpecifyAspectRatio());
		assertNull(c.getTmpNewUserUrls());
		assertNull(c.getCompany());
		assertTrue(MyApp.getApp().databaseUpgraded);
		// Only the row inserted with hidden = 1 is listed.
		assertEquals(List.of("Beijing TV"), names(db.getChannelDao().getHiddenChannels()));
		List<ChannelTypeModel> types = db.getChannelTypeDao().getAll();
		assertEquals(2, types.size());
		// Index 1 is the type inserted second, with id 2 and hidden = 1.
		assertTrue(types.get(1).isHidden());
		assertEquals(0, types.get(1).getWeigh());

		// the table version 6 brought is usable
		ScheduleTaskModel task = new ScheduleTaskModel();
		task.setChannelName("CCTV-1");
		task.setChannelNum(1);
		task.setScheduleTime("2026-12-13 21:00");
		// insert returns the generated id; storing it lets the task equal the row read back.
		task.setSid(db.getScheduleTaskDao().insert(task));
		assertEquals(List.of(task), db.getScheduleTaskDao().getAll());
		db.getScheduleTaskDao().delete(task);
		assertTrue(db.getScheduleTaskDao().getAll().isEmpty());
	}

	@Test
	public void theServersChannelDataFillsTheDatabaseAndTheListsReadIt() {
		// The last entry repeats CCTV-1 under type 2, so one channel sits in two types. The second
		// entry has two addresses joined by '#', which must be stored as given.
		String json = "{\"type\":[{\"id\":1,\"name\":\"央视\",\"main\":1},{\"id\":2,\"name\":\"卫视\",\"main\":1}],"
				+ "\"live\":[{\"id\":1,\"num\":\"1\",\"name\":\"CCTV-1\",\"itemid\":1,\"epgid\":\"cctv1\",\"huibo\":\"cctv1\",\"urllist\":\"http://tv.example/live/cctv1.m3u8\"},"
				+ "{\"id\":2,\"num\":\"2\",\"name\":\"CCTV-2\",\"itemid\":1,\"epgid\":\"cctv2\",\"urllist\":\"http://tv.example/live/missing.m3u8#http://tv.example/live/cctv2.m3u8\"},"
				+ "{\"id\":4,\"num\":\"21\",\"name\":\"Beijing TV\",\"itemid\":2,\"epgid\":\"btv\",\"urllist\":\"http://tv.example/live/btv.m3u8\"},"
				+ "{\"id\":1,\"num\":\"1\",\"name\":\"CCTV-1\",\"itemid\":2,\"epgid\":\"cctv1\",\"urllist\":\"http://tv.example/live/cctv1.m3u8\"}]}";
		ChannelSetModel set = new Gson().fromJson(json, ChannelSetModel.class);
		db = AppDatabase.getDatabase(app);
		ChannelDao channels = db.getChannelDao();
		ChannelTypeDao types = db.getChannelTypeDao();
		types.insert(set.getTypes());
		channels.insert(set.getChannels());

		List<ChannelModel> cctv = channels.getChannels(1);
		assertEquals(List.of("CCTV-1", "CCTV-2"), names(cctv));
		assertEquals("cctv1", cctv.get(0).getEpgId());
		// The server's huibo field is read as playback.
		assertEquals("cctv1", cctv.get(0).getPlayback());
		assertEquals("http://tv.example/live/missing.m3u8#http://tv.example/live/cctv2.m3u8", cctv.get(1).getTmpUrls());
		// Name search returns both CCTV-1 rows, one for each type.
		assertEquals(List.of("CCTV-1", "CCTV-1", "CCTV-2"), names(channels.searchChannels("CCTV")));
		// Number search matches any number containing the digits: "2" finds 2 and 21.
		assertEquals(List.of("CCTV-2", "Beijing TV"), names(channels.searchChannelsByNumber("2")));
		assertEquals("Beijing TV", channels.getChannelByNum(21).getName());

		// a favourite: every row of the channel, newest first
		for (ChannelModel c : channels.getChannelsByName("CCTV-1")) {
			c.setCollect(true);
			// Gives 2001 and 2002 from item ids 1 and 2, both above CCTV-2's 1000, so the type 2
			// row sorts first.
			c.setCollectTime(2000 + c.getItemId());
			channels.update(c);
		}
		ChannelModel cctv2 = cctv.get(1);
		cctv2.setCollect(true);
		cctv2.setCollectTime(1000);
		channels.update(cctv2);
		List<ChannelModel> collected = channels.getCollectChannels();
		assertEquals(List.of("CCTV-1", "CCTV-1", "CCTV-2"), names(collected));
		assertEquals(2, collected.get(0).getItemId());

		// hidden channel and hidden type drop out of the lists, the manager still sees them
		cctv2.setHidden(true);
		channels.update(cctv2);
		assertEquals(List.of("CCTV-1"), names(channels.getChannels(1)));
		// getChannels drops the hidden row while getAllChannels still counts it.
		assertEquals(2, channels.getAllChannels(1).size());
		assertEquals(List.of("CCTV-2"), names(channels.getHiddenChannels()));
		// A hidden channel cannot be found by its number.
		assertNull(channels.getChannelByNum(2));
		ChannelTypeModel satellite = types.getById(2);
		satellite.setHidden(true);
		types.update(satellite);
		assertEquals(1, types.getVisibleTypes().size());
		assertEquals(2, types.getAll().size());

		channels.delete(cctv.get(0));
		assertEquals(List.of("CCTV-2"), names(channels.getAllChannels(1)));
		// Removes every channel of type 2, including the second CCTV-1 row.
		channels.deleteByItemId(2);
		assertTrue(channels.getAllChannels(2).isEmpty());
	}
}
