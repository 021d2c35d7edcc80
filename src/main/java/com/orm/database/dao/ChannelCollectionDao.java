/*
 * Serves the user's channel collection: collected channels are ChannelInfo rows tagged with item
 * id 2010 and handled through ChannelInfoDao. The ORMLite Dao kept here is fetched from
 * ORMDatabaseHelper when the lazily created singleton is built, and it is nulled by destroy.
 * sortChannels and resortData order a channel list into groups by item id. The group whose id
 * matches the "高清体验" channel type comes first, and each group is sorted by channel number.
 */
package com.orm.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.orm.database.ORMDatabaseHelper;
import com.orm.database.bean.ChannelCollection;
import com.orm.database.bean.ChannelInfo;

import app.http.MyApp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ChannelCollectionDao {
    private static ChannelCollectionDao collectionDao = null;
    private Dao<ChannelCollection, Integer> dao;

    /**
     * If getDao throws, dao stays null and the instance is still cached.
     */
    private ChannelCollectionDao(Context app) {
        try {
            this.dao = ORMDatabaseHelper.getInstance(app).getDao(ChannelCollection.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void destroy() {
        if (collectionDao != null) {
            collectionDao.release();
            collectionDao = null;
        }
    }

    public static ChannelCollectionDao getInstance(Context app) {
        if (collectionDao == null) {
            collectionDao = new ChannelCollectionDao(app);
        }
        return collectionDao;
    }

    private void release() {
        this.dao = null;
    }

    /**
     * 重排序
     */
    public static List<ChannelInfo> resortData(List<ChannelInfo> channelList) {
        // Builds the distinct item ids, sorts them and moves the id of the "高清体验" type to the
        // front. Example: ids {7,3,5} where 5 is that type sort to 3,5,7; 3 is added, 5 is added
        // first and 7 is added, giving 5,3,7.
        List<ChannelInfo> listChannelSort = new ArrayList<ChannelInfo>();
        try {
            if (channelList == null || channelList.isEmpty()) {
                // Null or empty input gives null, not an empty list.
                return null;
            }
            Set<Integer> setType = new HashSet<Integer>();
            for (ChannelInfo channel : channelList) {
                setType.add(channel.getItemid());
            }
            List<Integer> listItem = new ArrayList<Integer>();
            for (Integer iTemp : setType) {
                listItem.add(iTemp);
            }
            // 对TypeList进行排序
            Collections.sort(listItem);
            // 将高清体验的TypeID移到最前
            LinkedList<Integer> typeIdList = new LinkedList<Integer>();
            for (Integer iTemp : listItem) {
                // The type is looked up again for every id. Any exception from this lookup or
                // later steps lands in the catch, which returns the list as passed in.
                if (iTemp.intValue() == ChannelTypeDao.getInstance(MyApp.getApp()).getByTypeName("高清体验").getId()) {
                    typeIdList.addFirst(iTemp);
                } else {

                    typeIdList.add(iTemp);
                }
            }
            // Each channel joins exactly one group, because every item id came from the same list.
            // The work grows with groups times channels.
            for (int i = 0; i < typeIdList.size(); i++) {
                List<ChannelInfo> list = new ArrayList<ChannelInfo>();
                for (int j = 0; j < channelList.size(); j++) {
                    if (channelList.get(j).getItemid() == typeIdList.get(i).intValue()) {
                        list.add(channelList.get(j));
                    }
                }
                // 对当前list频道进行频道号排序
                Collections.sort(list, new ComparatorChannelByNum());
                listChannelSort.addAll(list);
            }
            channelList = listChannelSort;
            return channelList;
        } catch (Exception e) {
            return channelList;
        }
    }

    /**
     * Sorts the caller's list in place by item id before regrouping it, and returns null when the
     * input is null or empty.
     */
    public static List<ChannelInfo> sortChannels(List<ChannelInfo> channelist) {
        List<ChannelInfo> list = null;
        if ((channelist == null) || channelist.isEmpty()) {
            return list;
        }
        try {
            // 对频道列表按照类型ID进行排序
            Collections.sort(channelist, new ComparatorChannelByItemId());
            list = resortData(channelist);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    /**
     * Deletes the channel, then updates collected channels by its number. Returns false on every
     * path.
     */
    public boolean delete(ChannelInfo object) {
        if (object != null) {
            try {
                ChannelInfoDao.getInstance(MyApp.getApp()).deleteChannel((object));
                ChannelInfoDao.getInstance(MyApp.getApp()).updateCollectChannelByDelete(
                        object.getNum());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Removes every channel row whose type id is 2010, that is, the whole collection.
     */
    public void deleteAll() {
        try {
            ChannelInfoDao.getInstance(MyApp.getApp()).deleteChannelByTypeId(2010);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty collection comes back as null, because resortData returns null for an empty list.
     */
    public List<ChannelInfo> getChannelCollection() {
        List<ChannelInfo> list = new ArrayList<ChannelInfo>();
        try {
            list = ChannelInfoDao.getInstance(MyApp.getApp()).getByChannelType(2010);
            Collections.sort(list, new ComparatorChannelByItemId());
            list = resortData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Overwrites the caller's item id with 2010 and leaves it changed.
     */
    public boolean insert(ChannelInfo object) {
        boolean flag = false;
        if (object != null) {
            try {
                object.setItemid(2010);
                flag = ChannelInfoDao.getInstance(MyApp.getApp()).insert(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public boolean isCollection(ChannelInfo object) {
        boolean flag = false;
        if (object != null) {
            try {
                // Sets item id 2010 on the caller's object for the existence check, then restores
                // the original value.
                Integer oldItemid = object.getItemid();
                object.setItemid(2010);
                try {
                    // The finally block puts the old item id back even if isExist throws.
                    flag = ChannelInfoDao.getInstance(MyApp.getApp()).isExist((object));
                } finally {
                    object.setItemid(oldItemid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }
}
