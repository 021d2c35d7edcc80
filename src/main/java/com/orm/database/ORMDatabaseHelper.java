package com.orm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.orm.database.bean.ChannelCollection;
import com.orm.database.bean.ChannelEPG;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.bean.ChannelPlayHistory;
import com.orm.database.bean.ChannelType;
import com.orm.database.bean.Plugin;
import com.orm.database.dao.ChannelInfoDao;
import com.orm.database.dao.ChannelTypeDao;
import com.orm.database.dao.CommonCst;
import com.orm.database.dao.OldCollectionDao;

import hdp.settings.AppConfig;
import app.http.MyApp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ORMDatabaseHelper extends OrmLiteSqliteOpenHelper {

	public static int CUSTOM_TID01 = CommonCst.CUSTOM_TID01;
	public static int CUSTOM_TID02 = CommonCst.CUSTOM_TID02;
	public static int CUSTOM_TID03 = CommonCst.CUSTOM_TID03;
	/**
	 * Type ids used by databases older than version 5; the upgrade moves their rows to the
	 * CUSTOM_TID values.
	 */
	public static final int OLD_CUSTOM_TID01 = 2001;// 原来的索引
	public static final int OLD_CUSTOM_TID02 = 2002;// 原来的索引
	public static final int OLD_CUSTOM_TID03 = 2003;// 原来的索引
	public static final int OLD_CUSTOM_COLLECTION_ID = 2010;// 原来的索引
	public static final String CUSTOM_NAME01 = "自定义01";
	public static final String CUSTOM_NAME02 = "自定义02";
	public static final String CUSTOM_NAME03 = "自定义03";
	public static final String CUSTOM_COLLECTION = "收藏";

	public static final int CUSTOM_MIN_INDEX1 = 94600;
	public static final int CUSTOM_MIN_INDEX2 = 95600;
	public static final int CUSTOM_MIN_INDEX3 = 96600;

	public boolean isUpdateDb = false;// 数据库是不是升级了

	public static boolean isChangeTableCollection = false;// 是否已经有表改变了
	public static boolean updateWhenHasCollect = false;// 数据更新 了是否要更新收藏数据

	private static final String DB_NAME = "evretix_tv.db";
	/**
	 * Raising this runs onUpgrade, which drops and rebuilds most tables after backing up user
	 * data.
	 */
	private static final int version = 7;

	/**
	 * Lazily created singleton; getInstance is not synchronized, so first use should happen on one
	 * thread.
	 */
	public static ORMDatabaseHelper databaseHelper = null;

	// 用户自定义分类
	public static List<ChannelType> hideTypesUser = new ArrayList<ChannelType>();
	public static List<ChannelInfo> myDiyData_1 = null;// 自定义
	public static List<ChannelInfo> myDiyData_2 = null;// 自定义
	public static List<ChannelInfo> myDiyData_3 = null;// 自定义
	public static List<ChannelInfo> myCollectionData = new ArrayList<ChannelInfo>();// 收藏
	public static String myDiy_Name = null;

	private ORMDatabaseHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	/**
	 * Closes the helper and clears the singleton so the next getInstance opens a new one.
	 */
	public static void destroy() {
		if (databaseHelper != null) {
			databaseHelper.clear();
			databaseHelper = null;
		}
	}

	public static ORMDatabaseHelper getInstance(Context context) {
		if (databaseHelper == null) {
			databaseHelper = new ORMDatabaseHelper(context);
		}

		return databaseHelper;
	}
	
	/**
	 * Rewrites itemid in place on every entry; null or empty lists come back unchanged.
	 */
	private List<ChannelInfo> updateDataToNewIndex(List<ChannelInfo>value,int index)
	{
		
		try {
			if (value != null && !value.isEmpty()) {
				for (ChannelInfo channelInfo : value) {
					channelInfo.setItemid(index);
				}
				return value;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
		
	}

	public void clear() {
		if (databaseHelper != null) {
			databaseHelper.close();
		}
	}

	/**
	 * Loads user channels into static fields before onUpgrade drops the tables, so they can be
	 * restored afterwards.
	 */
	public void getBakUserData(int oldVersionCode, int newVersionCode,
			ConnectionSource connectionSource) {
		try {
			// Upgrading to 5 reads the old type ids 2001 to 2003 and renumbers them to the current
			// custom ids.
			if (oldVersionCode < 5 && newVersionCode >= 5) {// 库升级到5,只有数据改变
				isChangeTableCollection = true;
				myDiyData_1 = ChannelInfoDao.getInstance(MyApp.getApp())
						.getAllDiySelf(OLD_CUSTOM_TID01);
				myDiy_Name = CUSTOM_NAME01;
				myDiyData_1=updateDataToNewIndex(myDiyData_1, CUSTOM_TID01);

				myDiyData_2 = ChannelInfoDao.getInstance(MyApp.getApp())
						.getAllDiySelf(OLD_CUSTOM_TID02);
				// The name is set to the first custom name in all three branches.
				myDiy_Name = CUSTOM_NAME01;
				myDiyData_2=updateDataToNewIndex(myDiyData_2, CUSTOM_TID02);

				myDiyData_3 = ChannelInfoDao.getInstance(MyApp.getApp())
						.getAllDiySelf(OLD_CUSTOM_TID03);
				myDiy_Name = CUSTOM_NAME01;
				myDiyData_3=updateDataToNewIndex(myDiyData_3, CUSTOM_TID03);

				myCollectionData = OldCollectionDao.getInstance(MyApp.getApp())
						.getChannelCollection();
				
				// Collections keep id 2010, so the version 6 path can later find them by that
				// channel type.
				myCollectionData=updateDataToNewIndex(myCollectionData, OLD_CUSTOM_COLLECTION_ID);
				if (myCollectionData != null && !myCollectionData.isEmpty()) {
					updateWhenHasCollect = true;
				}
				// The old collection table is dropped only here; onCreate recreates it empty.
				if (connectionSource != null) {
					// 删除掉此表
					TableUtils.dropTable(connectionSource,
							ChannelCollection.class, true);
				}

			} else {
				// From version 6 on, collections are stored as ChannelInfo rows of type 2010.
				if (newVersionCode >= 6) {
					myCollectionData = ChannelInfoDao.getInstance(
							MyApp.getApp()).getByChannelType(
							OLD_CUSTOM_COLLECTION_ID);
					myDiyData_1 = ChannelInfoDao.getInstance(MyApp.getApp())
							.getByChannelTypeMgr(CUSTOM_TID01);
					myDiyData_2 = ChannelInfoDao.getInstance(MyApp.getApp())
							.getByChannelTypeMgr(CUSTOM_TID02);
					myDiyData_3 = ChannelInfoDao.getInstance(MyApp.getApp())
							.getByChannelTypeMgr(CUSTOM_TID03);
					myDiy_Name = CUSTOM_NAME01;
				} else {
					List<ChannelType> hideTypes = ChannelTypeDao.getInstance(
							MyApp.getApp()).getHideTypes();
					if (hideTypes != null) {
						// Appends without clearing, so repeated upgrades in one process collect
						// duplicates.
						hideTypesUser.addAll(hideTypes);
						System.out.println("--备份用户分类数据......"
								+ hideTypes.size());
					}
					myDiyData_1 = ChannelInfoDao.getInstance(MyApp.getApp())
							.getByChannelType(CUSTOM_TID01);
					myDiyData_2 = ChannelInfoDao.getInstance(MyApp.getApp())
							.getByChannelType(CUSTOM_TID02);
					myDiyData_3 = ChannelInfoDao.getInstance(MyApp.getApp())
							.getByChannelType(CUSTOM_TID03);
					myDiy_Name = CUSTOM_NAME01;
				}

				// Removes type 2003 rows from the old table before the drop; any failure is caught
				// and logged.
				ChannelInfoDao.getInstance(MyApp.getApp()).deleteChannelByTypeId(
						OLD_CUSTOM_TID03);
			}
			// 根据版本选择对自定义频道做内容备份

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only for a new database; the IfNotExists calls also let onUpgrade reuse it after
	 * dropping tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {
		try {
			// 创建数据库表，若存在不再创建。
			// 频道信息数据表。
			TableUtils.createTableIfNotExists(connectionSource,
					ChannelInfo.class);
			// 频道类型数据表。
			TableUtils
					.createTableIfNotExists(connectionSource, ChannelType.class);
			// 播放历史数据表。
			TableUtils.createTableIfNotExists(connectionSource,
					ChannelPlayHistory.class);
			// 收藏频道数据表。
			TableUtils.createTableIfNotExists(connectionSource,
					ChannelCollection.class);
			// 内容提供商/插件数据表
			TableUtils
					.createTableIfNotExists(connectionSource, Plugin.class);

			// epg数据表
			TableUtils.createTableIfNotExists(connectionSource,
					ChannelEPG.class);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVersionCode,
			int newVersionCode) {

		// Saving the current time as the channel time marks channel data as changed after an
		// upgrade.
		AppConfig.getConfig().SetChannelTime(
				System.currentTimeMillis() + "");
		// 判断数据库版本升级
		System.out.println("--old--verisonCode--->" + oldVersionCode);
		System.out.println("--new--verisonCode--->" + newVersionCode);
		isUpdateDb = true;
		// 数据先备份，再删除表并重建
		try {
			// Must come before the drops below; otherwise the user data is gone before it is read.
			getBakUserData(oldVersionCode, newVersionCode, connectionSource);

			// ChannelCollection is not dropped here; only the version 5 upgrade drops it.
			TableUtils.dropTable(connectionSource, ChannelInfo.class, true);
			TableUtils.dropTable(connectionSource, ChannelType.class, true);

			TableUtils.dropTable(connectionSource,
					ChannelPlayHistory.class, true);
			TableUtils.dropTable(connectionSource, Plugin.class, true);
			TableUtils.dropTable(connectionSource, ChannelEPG.class, true);
			// Recreates the dropped tables; the existing collection table is left as it was.
			onCreate(sqLiteDatabase, connectionSource);

			System.out.println("--升级数据库---》");
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("---升级数据库失败！-----》");
		}
		/*
		 * 本地数据库升级时,需要修改此版本并设置相应的versionCode
		 */
	}

}
