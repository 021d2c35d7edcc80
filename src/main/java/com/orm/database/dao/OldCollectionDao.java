/*
 * Stores favourite channels as ChannelCollection rows keyed by channel number and converts them
 * back into ChannelInfo objects. A lazily created singleton holds one ORMLite Dao obtained from
 * ORMDatabaseHelper; destroy drops it so the next getInstance builds a new one. insert, delete and
 * isCollection match rows on channelNum. getChannelCollection lists rows by descending number, and
 * resortData regroups a channel list by item id.
 */
package com.orm.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.orm.database.ORMDatabaseHelper;
import com.orm.database.bean.ChannelCollection;
import com.orm.database.bean.ChannelInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/***
 * @category 旧的收藏列表
 *
 */
public class OldCollectionDao {

	private Dao<ChannelCollection, Integer> dao;

	/**
	 * If getDao fails, the error is only printed and dao stays null.
	 */
	private OldCollectionDao(Context context) {
		try {
			dao = ORMDatabaseHelper.getInstance(context).getDao(
					ChannelCollection.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static OldCollectionDao collectionDao;

	private void release() {
		dao = null;
	}

	public static void destroy() {
		if (collectionDao != null) {
			collectionDao.release();
			collectionDao = null;
		}
	}

	/**
	 * Only the first call's context is used; later contexts are ignored while the instance exists.
	 */
	public static OldCollectionDao getInstance(Context context) {
		if (collectionDao == null) {
			collectionDao = new OldCollectionDao(context);
		}
		return collectionDao;
	}

	/***
	 * 删除某频道
	 * 
	 * @param channel
	 * @return
	 */
	public boolean delete(ChannelInfo channel) {
		boolean success = false;
		if (channel != null) {
			try {
				DeleteBuilder<ChannelCollection, Integer> builder = dao
						.deleteBuilder();
				builder.where().eq("channelNum",
						channel.getNum()).prepare();
				// Deletes every row with this channel number, so duplicates go together; true
				// means at least one row was removed.
				int flag = builder.delete();
				if (flag > 0) {
					success = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	public void deleteAll() {
		try {
			DeleteBuilder<ChannelCollection, Integer> builder = dao
					.deleteBuilder();
			// With no where clause, the builder removes every row in the table.
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取收藏的频道列表
	 * 
	 * @return
	 */
	public List<ChannelInfo> getChannelCollection() {
		List<ChannelInfo> list = new ArrayList<ChannelInfo>();
		try {
			QueryBuilder<ChannelCollection, Integer> builder = dao
					.queryBuilder();
			// Sorted by channelNum descending. Each result carries only its number; other
			// ChannelInfo fields keep their defaults.
			builder.orderBy("channelNum", false);
			List<ChannelCollection> datas = builder.query();
			for (ChannelCollection data : datas) {
				ChannelInfo channel = new ChannelInfo();
				channel.setNum(data.getChannelNum());
				list.add(channel);
			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/***
	 * 加入收藏
	 * 
	 * @param channel
	 * @return
	 */
	public boolean insert(ChannelInfo channel) {
		boolean success = false;
		if (channel != null) {
			try {
				ChannelCollection collection = new ChannelCollection();
				collection.setChannelNum(channel.getNum());
				// Records the creation time in milliseconds. create returns the number of rows
				// written, so any positive count counts as success.
				collection.setTime(System.currentTimeMillis());
				int flag = dao.create(collection);
				if (flag > 0) {
					success = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/***
	 * 判断某个频道是否被收藏
	 * 
	 * @param channel
	 * @return
	 */
	public boolean isCollection(ChannelInfo channel) {
		boolean success = false;
		if (channel != null) {
			try {
				List<ChannelCollection> curlist = dao.queryForEq(
						"channelNum", channel.getNum());
				// True when at least one row has this channel number.
				if (curlist != null && curlist.size() > 0) {
					success = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/***
	 * 重新排序
	 * 
	 * @param channels
	 * @return
	 */
	public List<ChannelInfo> resortData(List<ChannelInfo> channels) {
		List<ChannelInfo> alist = new ArrayList<ChannelInfo>();
		try {
			if (channels != null && !channels.isEmpty()) {
				// Collects distinct item ids and sorts them ascending, then appends each id's
				// channels sorted by ComparatorChannelByNum. For example, item ids 3, 1, 3 yield
				// the id-1 channel followed by both id-3 channels.
				Set<Integer> cic = new HashSet<Integer>();
				for (ChannelInfo uitdao2 : channels) {
					cic.add(uitdao2.getItemid());
				}
				List<Integer> cic2 = new ArrayList<Integer>();
				for (Integer itr : cic) {
					cic2.add(itr);
				}
				Collections.sort(cic2);
				for (int i = 0; i < cic2.size(); i++) {
					List<ChannelInfo> temp = new ArrayList<ChannelInfo>();
					for (int j = 0; j < channels.size(); j++) {
						if (channels.get(j).getItemid() == cic2.get(i)) {
							temp.add(channels.get(j));
						}
					}
					Collections.sort(temp, new ComparatorChannelByNum());
					alist.addAll(temp);
				}
				return alist;
			}
			// Null or empty input returns null, while any exception returns the caller's list
			// unchanged.
			return null;
		} catch (Exception e) {
		}
		return channels;

	}
}
