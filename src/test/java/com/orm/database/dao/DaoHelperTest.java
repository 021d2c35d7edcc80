package com.orm.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.bean.ChannelType;
import com.orm.database.bean.ChannelZipInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.http.MyApp;

/** A channel download rebuilds the list around the user's own data. */
@RunWith(RobolectricTestRunner.class)
public class DaoHelperTest {

	@Test
	public void downloadsKeepOneOfEachFixedTypeAndTheUsersChannels() throws Exception {
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/list.example/live.json")), StandardCharsets.UTF_8);
		MyApp.LiveArea = "北京";
		ChannelTypeDao types = ChannelTypeDao.getInstance(MyApp.getApp());
		ChannelInfoDao infos = ChannelInfoDao.getInstance(MyApp.getApp());
		assertTrue(DaoHelper.getInstance().downloadChannel(new Gson().fromJson(json, ChannelZipInfo.class)));
		int typeCount = types.getAllMgr().size(), cctvCount = infos.getByChannelTypeMgr(1).size();
		ChannelInfo mine = new ChannelInfo();
		mine.setId(94600);
		mine.setNum("94600");
		mine.setName("mine");
		mine.setItemid(CommonCst.CUSTOM_TID01);
		mine.setUrllist("http://tv.example/live/btv.m3u8");
		mine.setEpgid("");
		infos.insert(mine);
		ChannelInfo watched = infos.queryByNum(21);
		watched.setItemid(CommonCst.CHANNEL_TYPE_HISTORY);
		infos.insertHistory(watched);

		assertTrue(DaoHelper.getInstance().downloadChannel(new Gson().fromJson(json, ChannelZipInfo.class)));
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
}
