package com.orm.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.orm.database.bean.ChannelCollection;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.bean.ChannelType;
import com.orm.database.bean.ChannelZipInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.http.MyApp;
import hdp.channel.ChannelListModel;

/** A channel download rebuilds the list around the user's own data. */
@RunWith(RobolectricTestRunner.class)
public class DaoHelperTest {

	@Test
	public void downloadsKeepOneOfEachFixedTypeAndTheUsersChannels() throws Exception {
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/list.example/live.json")), StandardCharsets.UTF_8);
		// The area is set before every download; oldDatabase sets the same value before ini.
		MyApp.LiveArea = "北京";
		ChannelTypeDao types = ChannelTypeDao.getInstance(MyApp.getApp());
		ChannelInfoDao infos = ChannelInfoDao.getInstance(MyApp.getApp());
		assertTrue(DaoHelper.getInstance().downloadChannel(new Gson().fromJson(json, ChannelZipInfo.class)));
		// Counts after the first download are the baseline the second download must keep.
		int typeCount = types.getAllMgr().size(), cctvCount = infos.getByChannelTypeMgr(1).size();
		ChannelInfo mine = new ChannelInfo();
		mine.setId(94600);
		mine.setNum("94600");
		mine.setName("mine");
		mine.setItemid(CommonCst.CUSTOM_TID01);
		mine.setUrllist("http://tv.example/live/btv.m3u8");
		mine.setEpgid("");
		infos.insert(mine);
		// Channel number 21 is also copied into the history type, so the history must survive the
		// re-download.
		ChannelInfo watched = infos.queryByNum(21);
		watched.setItemid(CommonCst.CHANNEL_TYPE_HISTORY);
		infos.insertHistory(watched);

		// The same list a second time: fixed types must not be duplicated and the user's rows must
		// not be dropped.
		assertTrue(DaoHelper.getInstance().downloadChannel(new Gson().fromJson(json, ChannelZipInfo.class)));
		// Each of these type ids must appear exactly once after the re-download.
		for (int id : new int[] { 2003, 2004, 2005, 2006, 2007, 2010 }) {
			int n = 0;
			for (ChannelType t : types.getAllMgr()) {
				n += t.getId() == id ? 1 : 0;
			}
			assertEquals("type " + id, 1, n);
		}
		assertEquals(3, types.getCustomTypes().size());
		assertEquals(typeCount, types.getAllMgr().size());
		assertEquals("mine", infos.getByChannelType(CommonCst.CUSTOM_TID01).get(0).getName());
		assertEquals("Beijing TV", infos.getByChannelType(CommonCst.CHANNEL_TYPE_HISTORY).get(0).getName());
		assertEquals(cctvCount, infos.getByChannelTypeMgr(1).size());
	}

	@Test
	public void choosingAChannelOfAHiddenTypeKeepsTheChannelBefore() throws Exception {
		assertTrue(DaoHelper.getInstance().downloadChannel(liveList()));
		// Type 1 is hidden before the types are reloaded, so the model no longer shows it.
		ChannelTypeDao.getInstance(MyApp.getApp()).hideType(true, 1); // the user hides the CCTV type
		ChannelListModel model = ChannelListModel.getInstance();
		model.reloadTypes();
		ChannelInfoDao infos = ChannelInfoDao.getInstance(MyApp.getApp());
		model.selectChannel(infos.queryByNum(21), null);
		// Channel 3 belongs only to the hidden type, so the selection stays on type 2 and on
		// channel 21.
		model.selectChannel(infos.queryByNum(3), null); // CCTV-3: no shown type is its own
		assertEquals(2, model.getSelectedType().getId());
		assertEquals("Beijing TV", model.getCurrentChannelInfo().getName());
	}

	@Test
	public void upgradeFromVersion4KeepsCustomChannelAndFavouritesStillListed() throws Exception {
		// Favourite "99" (time 1) is read before "2" (time 2). It has no channel in the new list,
		// so only the second survives.
		oldDatabase(4, channel(94600, "mine", 2001), favourite("99", 1), favourite("2", 2)); // 99 is not in the new list; read first
		assertTrue(DaoHelper.getInstance().downloadChannel(liveList()));
		ChannelInfoDao infos = ChannelInfoDao.getInstance(MyApp.getApp());
		assertEquals("[mine]", names(infos.getByChannelType(CommonCst.CUSTOM_TID01)));
		assertEquals("[CCTV-2]", names(infos.getByChannelType(CommonCst.CHANNEL_TYPE_NET_COLLECT)));
	}

	@Test
	public void upgradeFromVersion6KeepsCustomChannel() throws Exception {
		oldDatabase(6, channel(95600, "mine 2", 2006));
		assertTrue(DaoHelper.getInstance().downloadChannel(liveList()));
		assertEquals("[mine 2]", names(ChannelInfoDao.getInstance(MyApp.getApp()).getByChannelType(CommonCst.CUSTOM_TID02)));
	}

	/** Leaves an older app version's database with these rows on disk, then starts the database as MyApp does. */
	private static void oldDatabase(int version, Object[]... rows) throws Exception {
		// The open database and the old collection DAO are released before the file is deleted, so
		// ini() opens the new file rather than a cached handle.
		DaoHelper.getInstance().releaseDb();
		OldCollectionDao.destroy();
		MyApp app = MyApp.getApp();
		app.deleteDatabase("evretix_tv.db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("evretix_tv.db"), null);
		// The tables come from the current bean classes; only the version number set below makes
		// the file look older.
		TableUtils.createTable(new AndroidConnectionSource(db), ChannelInfo.class);
		TableUtils.createTable(new AndroidConnectionSource(db), ChannelCollection.class);
		for (Object[] row : rows) {
			db.execSQL((String) row[0], (Object[]) row[1]);
		}
		// ini() sees this version and runs its upgrade from it.
		db.setVersion(version);
		db.close();
		MyApp.LiveArea = "北京";
		DaoHelper.getInstance().ini(app);
	}

	/**
	 * Each row is {sql, bind args}; oldDatabase casts row[0] and row[1] to exactly these types.
	 */
	private static Object[] channel(int id, String name, int type) {
		return new Object[] {"insert into db_channel_info (id, num, name, itemid, urllist) values (?, ?, ?, ?, ?)",
				new Object[] {id, String.valueOf(id), name, type, "http://tv.example/live/btv.m3u8"}};
	}

	private static Object[] favourite(String num, int time) {
		return new Object[] {"insert into db_channel_collection (channelNum, time) values (?, ?)", new Object[] {num, time}};
	}

	private static ChannelZipInfo liveList() throws Exception {
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/list.example/live.json")), StandardCharsets.UTF_8);
		return new Gson().fromJson(json, ChannelZipInfo.class);
	}

	private static String names(List<ChannelInfo> channels) {
		List<String> names = new ArrayList<>();
		// A null list counts as empty, giving "[]" rather than an exception.
		for (ChannelInfo c : channels == null ? new ArrayList<ChannelInfo>() : channels) {
			names.add(c.getName());
		}
		return names.toString();
	}
}
