/*
 * Wraps an ORMLite Dao over ChannelInfo rows as a lazily created singleton, so callers get the
 * same instance from getInstance until destroy clears it. Rows are grouped by the itemid column (a
 * channel type id) and told apart within a type by num; most methods build a delete or query
 * builder filtered on itemid, num and the hide flag. Nearly every database error is caught and
 * printed, so callers see false, null, an empty list or an empty string instead of an exception.
 * Some methods are synchronized on the instance and some are not.
 */
package com.orm.database.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.orm.database.ORMDatabaseHelper;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.bean.ChannelType;

import hdp.settings.AppConfig;
import hdp.channel.ChannelListModel;
import app.http.MyApp;
import hdp.javabean.BangDataInfo;
import live.player.StartActivity;
import com.galdetec.download.util.StringUtils;
import hdp.util.HdpLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfoDao {
	public static final String TAG = "ChannelInfoDao";
	/**
	 * Holds the one shared instance: getInstance sets it and destroy clears it.
	 */
	private static ChannelInfoDao channelInfoDao = null;

	/**
	 * Stays null if getDao throws in the constructor, and release sets it back to null.
	 */
	private Dao<ChannelInfo, Integer> dao = null;
	CacheMemoryPool cacheMemoryPool ;

	/**
	 * Private, so getInstance is the only way to build one; the context given here is the one the
	 * database helper receives.
	 */
	private ChannelInfoDao(Context context) {
		cacheMemoryPool = CacheMemoryPool.getInstance() ;
		try {
			dao = ORMDatabaseHelper.getInstance(context).getDao(ChannelInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The builder has no where clause, so delete removes every row in the table, whatever its
	 * type.
	 */
	private void deleteAll() {
		DeleteBuilder<ChannelInfo, Integer> builder = dao.deleteBuilder();
		try {
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * release DAO.
	 */
	public static void destroy() {
		// After this, the next getInstance call builds a new instance and fetches the Dao again.
		if (channelInfoDao != null) {
			channelInfoDao.release();
			channelInfoDao = null;
		}
	}

	/**
	 * Get instance of DAO.
	 * @param context
	 * @return the instance
	 */
	public static ChannelInfoDao getInstance(Context context) {
		// Only the first call's context is used; later calls return the cached instance and ignore
		// their argument.
		if (channelInfoDao == null) {
			channelInfoDao = new ChannelInfoDao(context);
		}

		return channelInfoDao;
	}

	private void release() {
		dao=null;
	}
	/**
	 * Replaces the single row of type 888888: it clears that type, then builds one row whose id,
	 * itemid and epgid are all 888888, whose num is "0" and which carries the given url list. It
	 * returns false if the row count from create is not 1 or any exception is thrown.
	 */
	public  boolean LookOther(String urllist) {
		 boolean result = true;
			try {
				deleteChannelByTypeId(888888);
				ChannelInfo c = new ChannelInfo();
				c.setId(888888);
				c.setItemid(888888);
				c.setNum("0");
				c.setName("即时频道");
				c.setEpgid("888888");
				c.setUrllist(urllist);
				// Because the type was just cleared, this query normally comes back empty and the
				// direct create path runs.
				List<ChannelInfo> results = dao
						.queryForEq("itemid", 888888);
				if (results.isEmpty()) {
					int r = dao.create(c);
					HdpLog.logInfo(TAG, "save channel result " + r);
					if(r!=1){
						result = false;
					}
				}
				else
				{
					insert(c);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}

			return result;
		
    }
	/**
	 * Delete channel
	 * @param channel Delete channel
	 */
	public synchronized void deleteChannel(ChannelInfo channel) {
		// Both conditions must match, so a row with the same num under a different type is kept.
		DeleteBuilder<ChannelInfo, Integer> b = dao.deleteBuilder();
		try {
			b.where()
					.eq("itemid", channel.getItemid()).and()
					.eq("num", channel.getNum());
			b.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delete channels
	 * @param itemId Delete channels
	 */
	public synchronized void deleteChannelByTypeId(int itemId) {
		DeleteBuilder<ChannelInfo, Integer> b = dao.deleteBuilder();
		try {
			b.where()
					.eq("itemid", itemId);
			b.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * delete collection
	 * @param channel0 Collection channel
	 */
	public synchronized void deleteCollection(ChannelInfo channel0) {
		DeleteBuilder<ChannelInfo, Integer> b = dao.deleteBuilder();
		try {
			// Acts only on type 2010, the collection type according to the comment in
			// getHideChannelType; channels of any other type are left untouched with no error.
			if (channel0.getItemid() == 2010) {
				b.where()
						.eq("itemid", channel0.getItemid()).and()
						.eq("num", channel0.getNum());
				b.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public  void deleteDefaultChannels() {
		DeleteBuilder<ChannelInfo, Integer> b = dao.deleteBuilder();
		try {
			// The strict less-than removes every type id below 1000, negative ids such as -270
			// included, and keeps 1000 itself.
			b.where().lt("itemid", 1000);
			b.delete();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * delete historys
	 * @param num  channel number
	 */
	public synchronized void deleteHistory(String num) {
		DeleteBuilder<ChannelInfo, Integer> b = dao.deleteBuilder();
		try {
			// Removes the type 2003 (history) rows for one channel number; insertHistory calls
			// this to drop an earlier entry.
			b.where()
					.eq("itemid", 2003).and()
					.eq("num", num);
			b.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteNetCollectChannel(){
		DeleteBuilder<ChannelInfo,Integer> b = dao.deleteBuilder();
		try {
			// SQL BETWEEN is inclusive, so types 1000 through 1100, both ends included, are
			// deleted; the log shows how many rows went.
			b.where().between("itemid", 1000, 1100);
			int result=b.delete();
			HdpLog.logDebug(TAG, "delete net collect channel count " + result);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public   String getAllChannelInfo() {
		JSONArray channelJsonArray = new JSONArray();
		try {
			List<ChannelInfo> infoLists = dao.queryForAll();
			if (infoLists != null && !infoLists.isEmpty()) {
				for (ChannelInfo channelInfo : infoLists) {
					JSONObject channelJson = new JSONObject();
					// A num that is not an integer throws here. The empty catch then ends the
					// loop, so the output holds only the rows built before it. Example: nums "5",
					// "7", "x", "9" give entries for 5 and 7 only.
					int channelNum = Integer.valueOf(channelInfo.getNum());
					channelJson.put("channelNum", channelNum);
					channelJson.put("channelName", channelInfo.getName());
					channelJsonArray.put(channelJson);
				}
			}
		} catch (Exception e) {
		}
		// Gives "[]" when the table is empty or the first row already fails.
		return channelJsonArray.toString();
	}

	
	public synchronized   List<ChannelInfo> getAllDiySelf(int itemId) {
		List<ChannelInfo> infoLists = new ArrayList<ChannelInfo>();
		try {
			// Raw columns come back as strings, in the order selected: index 0 num, 1 name, 2
			// itemid, 3 urllist. The itemid column is read but not used, since itemid is set from
			// the argument instead.
			GenericRawResults<String[]> rawResult = dao
					.queryRaw("select num,name,itemid,urllist from db_channel_info where itemid="
							+ itemId);
		    // page through the results
			for (String[] resultArray : rawResult) {
				ChannelInfo ci = new ChannelInfo() ;
				ci.setNum(resultArray[0]) ;
				ci.setName(resultArray[1]);
				ci.setItemid(itemId) ;
				ci.setUrllist(resultArray[3]) ;
				infoLists.add(ci) ;
				
			}
			rawResult.close();
		} catch (Exception e) {
			e.printStackTrace();
		}                                                                                        
		return infoLists;
	}

	public synchronized List<ChannelInfo> getByChannelType(int itemId) {
		List<ChannelInfo> infoLists = null;
		try {
			// && binds tighter than ||, so this forms three groups. A group matches when itemId
			// equals one of the three custom type ids, the password slot 1, 2 or 3 for it is
			// non-empty, and its paired StartActivity flag is false. Comparing the string forms
			// gives the same result as comparing the ints. Example: itemId equal to CUSTOM_TID02,
			// a non-empty getPassWord(2) and pendingRestart false return null.
			if (((new StringBuilder(String.valueOf(itemId)).toString()
					.equals(new StringBuilder(
							String.valueOf(ORMDatabaseHelper.CUSTOM_TID01))
							.toString()))
					&& (!StringUtils.isEmpty(AppConfig.getConfig().getPassWord(1)))) && !StartActivity.updateChecked
					|| (((new StringBuilder(String.valueOf(itemId)).toString()
							.equals(new StringBuilder(
									String.valueOf(ORMDatabaseHelper.CUSTOM_TID02))
									.toString()))
							&& (!StringUtils.isEmpty(AppConfig.getConfig()
									.getPassWord(2)))) && !StartActivity.pendingRestart) 
					|| (((new StringBuilder(String.valueOf(itemId)).toString()
							.equals(new StringBuilder(
									String.valueOf(ORMDatabaseHelper.CUSTOM_TID03))
									.toString()))
							&& (!StringUtils.isEmpty(AppConfig.getConfig()
									.getPassWord(3)))) && !StartActivity.hasPendingDownload)
							) {
				return null;
			}
			// History rows come back newest first by _id descending, and hidden rows are left out.
			if (itemId == 2003) {
				// history channel list to order by id desc
				infoLists = dao.queryBuilder().orderBy("_id", false).where()
						.eq("itemid", itemId).and().eq("hide", false).query();

			} else if (itemId == -270&&AppConfig.getConfig().getHBWSJM()) {
				return null;
			}else if(itemId == 2010){
				infoLists = dao.queryBuilder().where()
						.eq("itemid", itemId).and().eq("hide", false).query();
				// Collection rows go through ChannelCollectionDao.sortChannels, so their order
				// comes from that method, not from the query.
				infoLists=ChannelCollectionDao.sortChannels(infoLists);
			}
			else {

				infoLists = dao.queryBuilder().where().eq("itemid", itemId)
						.and().eq("hide", false).query();

			}
			HdpLog.logInfo(TAG, "get channel result " );
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null here means the type is locked, is -270 with the flag set, or the query threw; an
		// empty list means no visible rows.
		return infoLists;
	}
	
	public synchronized List<ChannelInfo> getByChannelTypeMgr(int itemId) {
		List<ChannelInfo> infoLists = null;
		try {
            // Unlike getByChannelType, this has no password gate and no hide filter, so hidden
            // rows are included.
            infoLists=dao.queryBuilder().where().eq("itemId", itemId).query();
			HdpLog.logInfo(TAG, "get channel result " );
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoLists;
	}
	/**
	 * Get channel by channel number
	 * @param channel
	 * @return
	 */
	public ChannelInfo getChannelByNumCollection(ChannelInfo channel) {
		ChannelInfo result = null;
		QueryBuilder<ChannelInfo, Integer> queryBuilder = dao
				.queryBuilder();
		try {
			// Matches on num alone, across all types, and returns the first row found or null.
			result = queryBuilder.where().eq("num", channel.getNum())
					.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	public ChannelInfo getChannelBySelf(ChannelInfo channel) {
		ChannelInfo result = null;
		QueryBuilder<ChannelInfo, Integer> queryBuilder = dao
				.queryBuilder();
		try {
			// Needs both num and type to match, the same test isExist uses.
			result = queryBuilder.where()
					.eq("num", channel.getNum()).and()
					.eq("itemid", channel.getItemid()).queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getCnum(int cnum){
		// Stays "" when no row has that number or the query fails.
		String cname = "";
		QueryBuilder<ChannelInfo, Integer> queryBuilder = dao
				.queryBuilder();
		try {
			        ChannelInfo ci = queryBuilder.where()
					.eq("num", new StringBuilder(String.valueOf(cnum)).toString()).queryForFirst();
			        if (ci != null) {
						cname=ci.getName();
					}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cname;
		
	}

	/**
	 * Check whether a type has hidden channels
	 * @param itemId type id
	 * @return true if the type has a hidden channel
	 */
	public synchronized boolean getHideChannelType(int itemId) {
		// The password gate is the same as in getByChannelType, but here a locked type gives false
		// instead of null.
		boolean iSswitch = false;
		List<ChannelInfo> infoLists = null;
		try {
			Log.e("pw","-"+!StringUtils.isEmpty(AppConfig.getConfig().getPassWord(1)));
			Log.e("b",""+StartActivity.updateChecked);
			if (((new StringBuilder(String.valueOf(itemId)).toString()
					.equals(new StringBuilder(
							String.valueOf(ORMDatabaseHelper.CUSTOM_TID01))
							.toString()))
					&& (!StringUtils.isEmpty(AppConfig.getConfig().getPassWord(1)))) && !StartActivity.updateChecked
					|| (((new StringBuilder(String.valueOf(itemId)).toString()
							.equals(new StringBuilder(
									String.valueOf(ORMDatabaseHelper.CUSTOM_TID02))
									.toString()))
							&& (!StringUtils.isEmpty(AppConfig.getConfig()
									.getPassWord(2)))) && !StartActivity.pendingRestart) 
					|| (((new StringBuilder(String.valueOf(itemId)).toString()
							.equals(new StringBuilder(
									String.valueOf(ORMDatabaseHelper.CUSTOM_TID03))
									.toString()))
							&& (!StringUtils.isEmpty(AppConfig.getConfig()
									.getPassWord(3)))) && !StartActivity.hasPendingDownload)
							) {
				return iSswitch;
			}
			// history (2003), hidden -270 and collection (2010) types are not checked
			if (itemId != 2003 && (itemId != -270 || !AppConfig.getConfig().getHBWSJM()) && itemId != 2010) {

				infoLists = dao.queryBuilder().where().eq("itemId", itemId)
						.and().eq("hide", true).query();

			}
			// True as soon as the type has at least one row with hide set.
			if(infoLists!=null&&infoLists.size()>0){
				iSswitch=true ;
			}
			HdpLog.logInfo(TAG, "get channel result " );
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iSswitch;
	}


	public void initLiveDB_Uid(BangDataInfo bdi){
		try {
			// Rebuilds type 2011 from the given data. It deletes the old rows first, registers
			// each type name as a ChannelType with id 2011 through insertIfNotExists, then
			// converts each live entry into a row and inserts them in one batch. Every failure is
			// swallowed silently. When live is empty, the old rows are still gone and nothing is
			// inserted.
			this.deleteChannelByTypeId(2011);
			List<ChannelInfo> infoList = new ArrayList<ChannelInfo>();
			
					for(BangDataInfo.Typeinfo_B ti:bdi.type){
						ChannelType ct=new ChannelType();
						ct.setId(2011);
						ct.setName(ti.name);
						ct.setMain(1);
						ChannelTypeDao.getInstance(MyApp.getApp()).insertIfNotExists(ct);
					}
			
					if(bdi.live.size()>0){
						for(BangDataInfo.ChannelInfo_B ci:bdi.live){
							ChannelInfo cci=new ChannelInfo();
							cci.setEpgid("");
							cci.setUrllist(ci.urllist);
							try {
								cci.setId(ci.num);
							} catch (Exception e) {
							}
							cci.setName(ci.name);
							// Each entry's numeric num becomes both its id and, as a string, its
							// num. Example: num 15 gives id 15 and num "15".
							cci.setNum(new StringBuilder(String.valueOf(ci.num)).toString());
							cci.setItemid(2011);
							infoList.add(cci);
						}
						insert(infoList);
					}
			
		} catch (Exception e) {
		}
	}
	/**
	 * Insert channel in database
	 * @param channel  insert channel 
	 * @return true on success
	 */
	public synchronized boolean insert(ChannelInfo channel) {
		boolean result = false;
		try {
			// A null channel returns false without touching the database.
			if(channel!=null){
			int r = dao.create(channel);
			HdpLog.logInfo(TAG, "save channel result " + r);
			// create reports the number of rows inserted, which is 1 for a single object, so any
			// other value is treated as failure.
			if (r == 1)
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Insert channel in database
	 * @param channels insert channels 
	 * @return true on success
	 */
	public synchronized boolean insert(List<ChannelInfo> channels) {
		boolean result = false;
		// A null or empty list returns false before any database work.
		if (channels == null || channels.size() == 0)
			return result;
		try {
			// With the filter switch on, channels whose names contain any of three fixed
			// substrings are dropped. The filtered rows go into a new list, so the caller's list
			// is not changed. A channel with a null name throws, the catch returns false, and
			// nothing is inserted.
			if(DaoHelper.isOpenFilter){
				List<ChannelInfo> tempchannels = new ArrayList<ChannelInfo>();
				for (ChannelInfo channel : channels) {
					if (!(channel.getName().contains("新疆")||channel.getName().contains("西藏")||channel.getName().contains("内蒙"))) {
					tempchannels.add(channel);
					}
				}
				channels = tempchannels;
			}
			int r = dao.create(channels);
			HdpLog.logInfo(TAG, "save channel result " + r);
			// True when at least one row went in. If the filter removed every channel, the count
			// is 0 and the result is false.
			if (r > 0)
				result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public synchronized boolean insertHistory(ChannelInfo chnnel) {
		List<ChannelInfo> list = null;
		if(chnnel!=null){
		try {
			QueryBuilder<ChannelInfo,Integer> queryBuilder=dao.queryBuilder();
			try {
				// Looks for an existing history row with the same id under type 2003, so replaying
				// a channel leaves a single history row for that number instead of duplicates.
				list=queryBuilder.where().eq("itemid", 2003).and().eq("id", chnnel.getId()).query();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!list.isEmpty()) {
				// The earlier entry is removed by num, not by id, through deleteHistory.
				deleteHistory(chnnel.getNum());
			}
			dao.create(chnnel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		return false;
    }
	
	public boolean isExist(ChannelInfo channel) {
		boolean result = false;
		ChannelInfo result2 = null;
		QueryBuilder<ChannelInfo, Integer> queryBuilder = dao
				.queryBuilder();
		try {
			// Same criteria as getChannelBySelf, reduced to a yes or no.
			result2 = queryBuilder.where().eq("num", channel.getNum()).and()
					.eq("itemid", channel.getItemid()).queryForFirst();
			if (result2 != null)
				result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Query channel by id
	 * @param id query id
	 * @return ChannelInfo
	 */
	public synchronized ChannelInfo  queryById(int id) {
		ChannelInfo result = null;
		try {
			// Matches the id column across all types and returns the first row or null.
			result = dao.queryBuilder().where().eq("id", id).queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public  ChannelInfo queryByNum(int num) {
		ChannelInfo result = null;
		try {
			// The int is compared against the num column with no type filter, so the first row
			// with that number under any type is returned.
			result = dao.queryBuilder().where().eq("num", num).queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * query type has channel.
	 * @param itemId type id
	 * @return if have channel return true else will return false
	 */
	public synchronized boolean queryTypeHasChannel(int itemId) {
		ChannelInfo result = null;
		try {
			// queryForFirst stops at the first match. Any row counts, hidden or not, which is not
			// what getByChannelType returns.
			result = dao.queryBuilder().where().eq("itemId", itemId)
					.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result != null;
	}

	/**
	 * search channel by name
	 * @param name search name
	 * @return List<ChannelInfo>
	 */
	public  List<ChannelInfo> searchByName(String name) {
		List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
		QueryBuilder<ChannelInfo, Integer> queryBuilder = dao
				.queryBuilder();
		try {
			// Substring match: the name is wrapped in % on both sides, so any % or _ in the input
			// also acts as a wildcard. The empty list set above is returned if the query throws.
			channels = queryBuilder.where().like("name", "%" + name + "%")
					.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channels;
	}
	public List<ChannelInfo>  searchByNum(String name) {
		List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
		QueryBuilder<ChannelInfo, Integer> queryBuilder = dao
				.queryBuilder();
		try {
			// Exact match on num across all types; the list may hold one row per type that uses
			// that number.
			channels = queryBuilder.where().eq("num", name)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return channels;
		
	}

	public ArrayList<String> searchByNumKey(int Key){
		List<ChannelInfo> channels=new ArrayList<ChannelInfo>();
		ArrayList<String> CSBMList = new ArrayList<String>();
		QueryBuilder<ChannelInfo, Integer> queryBuilder = dao
				.queryBuilder();
		try{
			// Prefix match on num. Example: Key 12 builds "12%", which matches "12", "120" and
			// "1234".
			channels = queryBuilder.where().like("num", new StringBuilder(String.valueOf(Key)).append("%").toString()).query();
			if (channels != null && !channels.isEmpty()) {
				for (ChannelInfo ChannelInfo : channels) {
					if (ChannelInfo != null) {
						// Each entry is the number, two spaces, then the name, for example "120
						// Name".
						CSBMList.add(new StringBuilder(String.valueOf(ChannelInfo.getNum())).append("  ").append(ChannelInfo.getName()).toString());
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return CSBMList;
		
	}
	
	public synchronized List<ChannelInfo> searchSW() {

		List<ChannelInfo> infoLists = null;
		try {
			ChannelTypeDao.getInstance(
					MyApp.getApp()).getHideTypes();
			// Selects hidden rows whose itemId compares equal to an empty string.
			infoLists = dao.queryBuilder().where().eq("hide", true).and().eq("itemId", "").query();

			HdpLog.logInfo(TAG, "get channel result ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoLists;

	}

	/**
	 * Sets favorite on every row with this number, in all types, and writes each one back through
	 * update.
	 */
	public void updataCollectionOld(ChannelInfo collection) {
		QueryBuilder<ChannelInfo,Integer> queryBuilder=dao.queryBuilder();
		List<ChannelInfo> list;
		try {
			list = queryBuilder.where().eq("num", collection.getNum()).query();
		    for (ChannelInfo ci : list) {
		    	ci.favorite=true ;
		    	update(ci);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts with no duplicate check, unlike insertHistory, which first clears an older entry.
	 */
	public synchronized boolean updataPlayHIstory(ChannelInfo ci) {
		boolean result = false;
		if(ci!=null){
		try {
			int r = dao.create(ci);
			HdpLog.logInfo(TAG, "save channel result " + r);
			if (r > 0)
				result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		}
		return result;
	}
	public void update(ChannelInfo ci){
		try {
			// ORMLite's update writes all fields of the row found by the object's id.
			dao.update(ci);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears favorite on the first row with this number only, while updataCollectionOld sets it on
	 * every match.
	 */
	public synchronized void updateCollectChannelByDelete(String num) {
		ChannelInfo result = null;
		QueryBuilder<ChannelInfo,Integer> queryBuilder=dao.queryBuilder();
		try {
			result=queryBuilder.where().eq("num", num).queryForFirst();
		    result.favorite=false ;
		    update(result);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public synchronized int updateSql(ChannelInfo ci) {
		int res = -1;
		String sql = "";
		try {
			int _lastSource = ci.lastSource;
			// Example: lastSource 2, itemid 2011, id 5 builds "update db_channel_info set
			// lastSource=2 where itemid=2011 and id=5".
			sql = "update db_channel_info set lastSource=" + _lastSource + " where itemid=" + ci.getItemid()
					+ " and id=" + ci.getId();
			// executeRaw returns the number of rows changed; res stays -1 if an exception happens
			// first.
			res = dao.executeRaw(sql);
			System.out.println("--update--res:" + res);
			// Reloads the channel list model for this type so its loaded list picks up the new
			// lastSource.
			ChannelListModel.getInstance().loadChannels(new StringBuilder(String.valueOf(ci.getItemid())).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
