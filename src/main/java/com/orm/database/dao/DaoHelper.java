/*
 * Rebuilds the channel database from a downloaded ChannelZipInfo and manages related settings
 * through one shared instance. downloadChannel passes the data to saveChannelAndType. That method
 * filters and reorders the categories and appends the app's fixed extra categories. It then
 * replaces the default categories and channels through ChannelTypeDao and ChannelInfoDao and
 * restores the user data. Other methods delete the custom categories, swap the local-province
 * category with a chosen area, and release the DAO singletons. ini touches the database helper and
 * DAOs before any write.
 */
package com.orm.database.dao;

import android.content.Context;

import com.orm.database.ORMDatabaseHelper;
import com.orm.database.bean.ChannelType;
import com.orm.database.bean.ChannelZipInfo;

import hdp.settings.AppConfig;
import hdp.channel.ChannelListModel;
import app.http.MyApp;
import hdp.util.HdpLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DaoHelper {

	private DaoHelper() {
	}

	private static DaoHelper inst = new DaoHelper();

	public static DaoHelper getInstance() {
		return inst;
	}

	/**
	 * Touches each singleton so the helper creates the database and tables, and each DAO is built
	 * with this context.
	 */
	public void ini(Context context) {
		/**
		 * 调用初始化保证创建数据库以及表
		 */
		ORMDatabaseHelper.getInstance(context);
		ChannelInfoDao.getInstance(context);
		ChannelTypeDao.getInstance(context);
		PluginDao.getInstance(context);
	}

	/**
	 * 过滤省份，比如内蒙，新疆等的频道
	 */
	public static String[] filter_keys = { "内蒙", "新疆", "西藏" };

	/**
	 * When false, every downloaded category is kept, and the edits below change the list held by
	 * channelObj itself.
	 */
	public static boolean isOpenFilter = true;

	/**
	 * Gates getCloseWifiDiy: while false, the stored close-custom setting is ignored and false is
	 * returned.
	 */
	public static boolean isCloseWifiDiy = true;
	public static final String TAG = "DaoHelper---TESTER----->";

	/**
	 * 保存 channel
	 * 
	 * @param channelObj
	 * @return
	 */
	private synchronized boolean saveChannelAndType(ChannelZipInfo channelObj) {
		HdpLog.logInfo(TAG, "开始保存 channel....");
		List<ChannelType> typeList = channelObj.getType();// 频道所有分类

		// 过滤类型比如新疆等的省份，不获取此分类的地址
		List<ChannelType> currentTypeList = new ArrayList<ChannelType>(); // 当前列表
		// Drops categories whose names contain one of the three province words, so the channel
		// addresses for those categories are not fetched.
		if (isOpenFilter) {
			for (ChannelType type : typeList) {
				if (!type.getName().contains("内蒙")
						&& !type.getName().contains("新疆")
						&& !type.getName().contains("西藏")) {
					currentTypeList.add(type);
				}
			}
		} else {
			currentTypeList = typeList;
		}

		List<ChannelType> myType = currentTypeList; // 替换变量，方便后续代码
		ChannelTypeDao dao = ChannelTypeDao.getInstance(MyApp
				.getApp());
		dao.deleteDefaultTypes();
		int cibn_site = 0;
		// Read from the last filtered category before any reordering, so the CIBN category gets an
		// id one above it (last id 40 gives 41). An empty list throws here.
		cibn_site = myType.get(myType.size() - 1).getId() + 1;

		ChannelType myTypeT = null;

		// 返回集合中的对象类型
		for (Iterator<ChannelType> it = myType.iterator(); it.hasNext();) {
			ChannelType type2 = it.next();
			// Only the first category whose name contains the current live area is renamed and
			// moved.
			if (type2.getName().contains(MyApp.LiveArea)) {
				type2.setName("省内频道");// 此处将以前的区域改为省内频道
				myTypeT = type2;
				break;
			}
		}

		// 如果所在省份的频道存在，将其移到第7位
		if (myTypeT != null) {
			int index_ = 0;
			if (myTypeT != null && myType.contains(myTypeT)) {
				index_ = 5;
				myType.remove(myTypeT);
			}
			// A matched category was taken from this list, so it is removed and reinserted at
			// index 6, the seventh position. For example, if found at index 2, the items after it
			// shift left and it lands at index 6.
			myType.add(index_ + 1, myTypeT);
		}

		// 添加各种额外的“省外”、“我的收藏”，“更多”等自定义项
		ChannelType outerT = new ChannelType();
		outerT.setId(-270);
		outerT.setName("省外频道");
		outerT.setMain(1);
		// Inserted at index 7, just after the province slot, so the list must hold at least seven
		// entries here or add throws IndexOutOfBoundsException.
		myType.add(7, outerT);

		ChannelType myCollection = new ChannelType();
		myCollection.setId(2004);
		myCollection.setName("更多");
		myCollection.setMain(1);
		// The remaining fixed categories are appended in this order after all downloaded ones,
		// each with main set to 1.
		myType.add(myCollection);

		ChannelType lastLive = new ChannelType();
		lastLive.setId(2003);
		lastLive.setName("最近播放");
		lastLive.setMain(1);
		myType.add(lastLive);

		ChannelType customizeList1 = new ChannelType();
		customizeList1.setId(ORMDatabaseHelper.CUSTOM_TID01);
		customizeList1.setMain(1);
		customizeList1.setName("自定义01");
		myType.add(customizeList1);

		ChannelType customizeList2 = new ChannelType();
		customizeList2.setId(ORMDatabaseHelper.CUSTOM_TID02);
		customizeList2.setMain(1);
		customizeList2.setName("自定义02");
		myType.add(customizeList2);

		ChannelType customizeList3 = new ChannelType();
		customizeList3.setId(ORMDatabaseHelper.CUSTOM_TID03);
		customizeList3.setMain(1);
		customizeList3.setName("自定义03");
		myType.add(customizeList3);

		ChannelType favoriteCustomizeList = new ChannelType();
		favoriteCustomizeList.setId(2010);
		favoriteCustomizeList.setName("我的收藏");
		favoriteCustomizeList.setMain(1);
		myType.add(favoriteCustomizeList);

		ChannelType tCibn = new ChannelType();
		tCibn.setId(cibn_site);
		tCibn.setName("CIBN轮播");
		tCibn.setMain(1);
		myType.add(tCibn);

		// Categories are written before channels. User data saved by a database upgrade is restored
		// after both writes.
		boolean channeltypesuccess = dao.insert(myType);//频道分类信息插入数据库

		ChannelInfoDao dao2 = ChannelInfoDao.getInstance(MyApp
				.getApp());
		// Default channels are cleared just before the new set is inserted, in the same way as
		// deleteDefaultTypes for categories.
		dao2.deleteDefaultChannels();
		boolean channelsuccess = dao2.insert(channelObj.getLive());//频道信息插入数据库

		dao.bakUserData();

		// True only if both inserts succeed; a failed category insert does not stop the channel
		// write.
		return channeltypesuccess && channelsuccess;
	}

	/**
	 * 删除自定义频道分类
	 * 
	 * @param context
	 */
	public void closeDiy(Context context) {
		try {
			// An exception from one deletion skips the ones after it and is swallowed.
			ChannelTypeDao.getInstance(context).deleteType(
					CommonCst.CUSTOM_TID01);
			ChannelTypeDao.getInstance(context).deleteType(
					CommonCst.CUSTOM_TID02);
			ChannelTypeDao.getInstance(context).deleteType(
					CommonCst.CUSTOM_TID03);
			ChannelTypeDao.getInstance(context).deleteType(
					2011);
			ChannelTypeDao.getInstance(context).deleteType(
					2008);
		} catch (Exception e) {
		}
	}

	public boolean getCloseWifiDiy() {
		if (isCloseWifiDiy) {
			return AppConfig.getConfig().getCloseDiy();
		} else {
			return false;
		}
	}

	/**
	 * 下载频道
	 * 
	 * @param channel
	 */
	public boolean downloadChannel(ChannelZipInfo channel) {
		boolean success = false;
		if (channel != null) {
			// A null channel skips all database work and returns false.
			success = saveChannelAndType(channel);
			if (success) {
				HdpLog.logDebug(TAG, "插入频道成功succuess!---downloadChannel-->");
			}
		}
		HdpLog.logDebug(TAG, "save channel finish....");
		return success;
	}

	public void resetLastSource() {
		AppConfig.getConfig().setMychannelInfo("1", 1);
	}

	/**
	 * 重置省内区域数据,重置省内本地频道，数据库insert 操作
	 * 
	 * @param liveArea
	 */
	public void resetProvinceData(String liveArea) {
		try {
			int oldNum = -1;
			String oldLiveArea = AppConfig.getConfig().getLiveArea();
			ChannelTypeDao dao = ChannelTypeDao.getInstance(MyApp.getApp());
			ChannelType selectType = dao.findType(liveArea);
			ChannelType province = dao.findType("省内");
			// Without a category of its own for the chosen area (or when it is already the
			// province one) there is nothing to swap; the choice is still stored below.
			if (province != null && selectType != null) {
				// Example: a province id of 12 and a selected id of 30 give the province category
				// id 30, shown again. The area category gets id 12 and is renamed to the previous
				// live area plus 节目.
				oldNum = province.getId();
				province.setId(selectType.getId());
				province.hide = false;
				dao.updateType(province);
			}
			// If no province category exists, oldNum stays -1 and the area category is saved with
			// id -1.
			if (selectType != null) {
				selectType.setId(oldNum);
				selectType.setName(oldLiveArea + "节目");
				dao.updateType(selectType);//频道分类信息更新数据库
			}
			// Reached even when neither category was found; an exception anywhere above is printed
			// and skips these steps.
			AppConfig.getConfig().setLiveArea(liveArea);//更新设置bean
			ChannelListModel.getInstance().reloadTypes();//重新加载频道分类列表
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateNetShareChannel() {
	}

	public void releaseDb() {
		try {
			// The DAO singletons are destroyed before the helper they were built from; any
			// exception is ignored.
			ChannelInfoDao.destroy();
			ChannelTypeDao.destroy();
			ORMDatabaseHelper.destroy();
		} catch (Exception e) {
		}
	}

}
