/*
 * Stores and reads programme-guide rows through an ORMLite Dao fetched once from ORMDatabaseHelper
 * in a lazily created singleton. destroy nulls both the Dao and the singleton, so the next
 * getInstance builds a fresh one. Lookups match epgId together with an epgDate string from
 * TimeUtils.getDataString, called with 2 or 3.
 */
package com.orm.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.orm.database.ORMDatabaseHelper;
import com.orm.database.bean.ChannelEPG;

import hdp.util.TimeUtils;

import java.sql.SQLException;
import java.util.List;

public class ChannelEPGDao {
    private static ChannelEPGDao channelEPGDao = null;
    private Dao<ChannelEPG, Integer> dao;

    /**
     * If getDao fails, dao stays null and later calls throw NullPointerException, which the
     * SQLException catches do not handle.
     */
    private ChannelEPGDao(Context app) {
        try {
            this.dao = ORMDatabaseHelper.getInstance(app).getDao(ChannelEPG.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void destroy() {
        if (channelEPGDao != null) {
            channelEPGDao.release();
            channelEPGDao = null;
        }
    }

    public static ChannelEPGDao getInstance(Context app) {
        if (channelEPGDao == null) {
            channelEPGDao = new ChannelEPGDao(app);
        }
        return channelEPGDao;
    }

    private void release() {
        this.dao = null;
    }

    /**
     * 删除所有的EPGCHANNEL
     */
    public void deleteAll() {
        try {
            DeleteBuilder<ChannelEPG, Integer> deletebuider;
            // The builder has no where clause, so the delete removes every row in the table.
            deletebuider = dao.deleteBuilder();
            deletebuider.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当天EPGid查寻
     */
    public ChannelEPG getTodayEPGByEPGId(String epgId) {
        // Only the first matching row is returned. The result is null when nothing matches or the
        // query throws SQLException.
        Where<ChannelEPG, Integer> where = dao.queryBuilder().where();
        List<ChannelEPG> list;
        try {
            where.eq("epgId", epgId).and().
                    eq("epgDate", TimeUtils.getDataString(2));

            list = where.query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取明天EPGid查寻
     */
    public ChannelEPG getTomorrowEPGByEPGId(String epgId) {
        // Same query as the today lookup, but with date argument 3.
        Where<ChannelEPG, Integer> where = dao.queryBuilder().where();
        List<ChannelEPG> list;
        try {
            where.eq("epgId", epgId).and().
                    eq("epgDate", TimeUtils.getDataString(3));

            list = where.query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 插入节目
     */
    public void insert(ChannelEPG channelEPG) {
        try {
            // ORMLite's createOrUpdate inserts the row when its id is not stored yet and updates
            // it otherwise.
            dao.createOrUpdate(channelEPG);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
