/*
 * Reads and changes channel category rows through one ORMLite Dao taken from the shared
 * ORMDatabaseHelper, with a single instance handed out by getInstance until destroy drops it.
 * Categories are told apart by id: fixed ids for history, favourites and custom groups, and
 * CommonCst id ranges for net collect and share groups, so most queries are eq or between on the
 * id column. Visibility is the hide column, which getAll filters on and hideType, hideShengWai and
 * validateNullTypes set through updateType. After a database upgrade, bakUserData writes saved
 * hidden flags and user channel lists back through ChannelInfoDao.
 */
package com.orm.database.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.orm.database.ORMDatabaseHelper;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.bean.ChannelType;

import hdp.settings.AppConfig;
import hdp.channel.ChannelListModel;
import app.http.MyApp;
import hdp.util.HdpLog;

import java.sql.SQLException;
import java.util.List;

public class ChannelTypeDao {

  public static final String TAG = "ChannelTypeDao";

  ORMDatabaseHelper ormDatabaseHelper = null;
  /**
   * Cached instance shared by every getInstance caller; destroy sets it back to null so the next
   * call builds a new one.
   */
  private static ChannelTypeDao channelTypeDao = null;
  private Dao<ChannelType, Integer> dao = null;

  /**
   * 构造函数
   */
  private ChannelTypeDao(Context ctx) {
    try {
      // If getDao throws, the error is only printed and dao stays null for the life of this
      // instance.
      ormDatabaseHelper = ORMDatabaseHelper.getInstance(ctx);

      // 获取对应class的Dao
      dao = (Dao<ChannelType, Integer>) ormDatabaseHelper.getDao(ChannelType.class);

    } catch (java.sql.SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Clears the dao reference via release and forgets the cached instance, so a later getInstance
   * creates a fresh DAO with a newly fetched Dao.
   */
  public static void destroy(){
    if(channelTypeDao != null){
      channelTypeDao.release();
      channelTypeDao = null;
    }
  }

  /**
   * Creates the instance on the first call; the Context passed on later calls is ignored while an
   * instance is cached.
   */
  public static ChannelTypeDao getInstance(Context ctx) {
    if (channelTypeDao == null) {
      channelTypeDao = new ChannelTypeDao(ctx);
    }
    return channelTypeDao;
  }

  /**
   * Writes back user data held in ORMDatabaseHelper's static lists, such as hidden categories, DIY
   * lists and favourites. It restores them only after a database upgrade filled them (isUpdateDb),
   * and only once.
   */
  public void bakUserData() {
    try {
      // Only a database upgrade drops the tables; a channel download keeps the custom, favourite
      // and history rows, so there is nothing to restore then, and the backup is restored once.
      if (!ormDatabaseHelper.isUpdateDb) {
        return;
      }
      // Cleared before anything is restored, so even if a step below throws, a later call returns
      // at once instead of inserting the same lists again.
      ormDatabaseHelper.isUpdateDb = false;

      // 备份我的频道分类
      if (!ORMDatabaseHelper.hideTypesUser.isEmpty()) {
        for (ChannelType ct : ORMDatabaseHelper.hideTypesUser) {
          // Matched by type id: the rebuilt table gives the categories new row keys, so hidden
          // flags for categories missing from the new table are dropped.
          hideType(true, ct.getId());
        }
      }

      // Each saved custom list is written back in one batch through ChannelInfoDao; null and empty
      // lists are skipped.
      if (ORMDatabaseHelper.myDiyData_1 != null && !ORMDatabaseHelper.myDiyData_1.isEmpty()) {
        ChannelInfoDao.getInstance(MyApp.getApp()).insert(ORMDatabaseHelper.myDiyData_1);
      }

      if (ORMDatabaseHelper.myDiyData_2 != null && !ORMDatabaseHelper.myDiyData_2.isEmpty()) {
        ChannelInfoDao.getInstance(MyApp.getApp()).insert(ORMDatabaseHelper.myDiyData_2);
      }

      if (ORMDatabaseHelper.myDiyData_3 != null && !ORMDatabaseHelper.myDiyData_3.isEmpty()) {
        ChannelInfoDao.getInstance(MyApp.getApp()).insert(ORMDatabaseHelper.myDiyData_3);
      }

      if (ORMDatabaseHelper.myCollectionData != null && !ORMDatabaseHelper.myCollectionData
          .isEmpty()) {
        //断开老的收藏记录diyid，插入新的收藏记录
        if (ORMDatabaseHelper.isChangeTableCollection) {
          for (ChannelInfo option : ORMDatabaseHelper.myCollectionData) {
            // getChannelByNumCollection may find no match; such a favourite is skipped and the
            // remaining favourites are still restored.
            ChannelInfo channelInfo =
                ChannelInfoDao.getInstance(MyApp.getApp()).getChannelByNumCollection(option);
            if (channelInfo == null) {
              continue;
            }
            // The matched row is moved into the favourites category (2010) and flagged as
            // favourite before it is inserted.
            channelInfo.setItemid(CommonCst.CHANNEL_TYPE_NET_COLLECT);
            channelInfo.favorite = true;
            ChannelInfoDao.getInstance(MyApp.getApp()).insert(channelInfo);
            //断开DIYID
            ChannelInfoDao.getInstance(MyApp.getApp()).updataCollectionOld(channelInfo);
          }
        } else {
          // Without a table change, the saved favourite rows go back exactly as they were backed
          // up.
          ChannelInfoDao.getInstance(MyApp.getApp()).insert(ORMDatabaseHelper.myCollectionData);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes every category row, hidden flags included; channel rows are not touched here.
   */
  public void deleteAll() {
    try {
      DeleteBuilder<ChannelType, Integer> da = dao.deleteBuilder();
      da.delete();
    } catch (java.sql.SQLException e) {
      e.printStackTrace();
    }
  }

  public void deleteDefaultTypes() {
    try {
      DeleteBuilder<ChannelType, Integer> da = dao.deleteBuilder();
      // Ids below 1000 count as built-in categories, and so do the fixed ones saveChannelAndType
      // adds again each time (history, more, the custom groups, favourites). Net collect and share
      // ranges survive.
      da.where().lt("id", 1000).or().in("id", 2003, 2004, 2005, 2006, 2007, 2010);
      // Example: ids 500 and 2004 are deleted, while 1050 in the net collect range and 3100 in the
      // share range stay.
      da.delete();
    } catch (java.sql.SQLException e) {
      e.printStackTrace();
    }
  }

  public void deleteNetCollectType() {
    try {
      DeleteBuilder<ChannelType, Integer> da = dao.deleteBuilder();
      // between is inclusive, so ids 1000 and 1100 themselves are deleted too.
      da.where().between("id", CommonCst.MIN_NET_COLLECT_TYPE_ID, CommonCst.MAX_NET_COLLECT_TYPE_ID);
      da.delete();
    } catch (java.sql.SQLException e) {
      e.printStackTrace();
    }
  }

  public void deleteNetShareType() {
    try {
      DeleteBuilder<ChannelType, Integer> da = dao.deleteBuilder();
      // Deletes ids 3000 to 3999 inclusive; if no such rows exist, nothing is deleted.
      da.where().between("id", CommonCst.MIN_NET_SHARE_ID, CommonCst.MAX_NET_SHARE_ID);
      da.delete();
    } catch (java.sql.SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Deletes by id; an id with no row leaves the table unchanged.
   */
  public void deleteType(int typeId) {
    try {
      DeleteBuilder<ChannelType, Integer> da = dao.deleteBuilder();
      da.where().eq("id", typeId);
      da.delete();
    } catch (java.sql.SQLException e) {
      e.printStackTrace();
    }
  }

  public ChannelType findType(String name) {
    ChannelType type = null;
    try {
      QueryBuilder<ChannelType, Integer> query = dao.queryBuilder();
      Where<ChannelType, Integer> where = query.where();
      where.like("name", "%" + name + "%");
      // Substring match with no ordering, so with several matches the row returned is whichever
      // the database yields first. An empty name gives the pattern "%%", which matches any
      // non-null name, and a null name is concatenated as the text "null".
      type = query.queryForFirst();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return type;
  }

  // 返回当前显示的分类
  public synchronized List<ChannelType> getAll() {
    List<ChannelType> types = null;
    try {
      // Only visible categories; null comes back rather than an empty list when the query fails.
      types = dao.queryForEq("hide", false);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return types;
  }

  /**
   * 获取地域分类
   */
  public List<ChannelType> getAllAreaType() {
    List<ChannelType> types = null;
    try {
      // Area categories are rows whose main column equals 0; rows with other values appear neither
      // here nor in getAllNonAreaType.
      types = dao.queryForEq("main", 0);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return types;
  }

  // 返回当前所有分类,给管理中心用
  public synchronized List<ChannelType> getAllMgr() {
    // Hidden categories are included, unlike getAll; null comes back if the query fails.
    List<ChannelType> types = null;
    try {
      // 查出所有的分类
      types = dao.queryForAll();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return types;
  }

  /**
   * 获取非地域的分类
   */
  public List<ChannelType> getAllNonAreaType() {
    List<ChannelType> types = null;
    try {
      // Only rows with main equal to 1, sorted by id ascending so the order does not depend on
      // insertion.
      types = dao.queryBuilder().orderBy("id", true).where().eq("main", 1).query();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return types;
  }

  public ChannelType getByChannelTypeId(int id) {
    ChannelType ct = null;
    try {
      // Returns null when no row has this id or the query fails.
      ct = dao.queryBuilder().where().eq("id", id).queryForFirst();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return ct;
  }

  public ChannelType getByTypeName(String typeName) {
    ChannelType type = null;
    try {
      QueryBuilder<ChannelType, Integer> query = dao.queryBuilder();
      Where<ChannelType, Integer> where = query.where();
      where.eq("name", typeName);
      // Exact name match, unlike the substring match in findType; null when absent.
      type = query.queryForFirst();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return type;
  }

  public List<ChannelType> getCustomTypes() {
    List<ChannelType> types = null;
    try {
      // The custom ids run downwards (TID01 = 2007 ... TID03 = 2005), so the range starts at TID03.
      types = dao.queryBuilder().where()
          .between("id", ORMDatabaseHelper.CUSTOM_TID03, ORMDatabaseHelper.CUSTOM_TID01).query();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return types;
  }

  /**
   * Any row with an id from 2005 to 2007, with no ordering, so it is not necessarily CUSTOM_TID01.
   */
  public ChannelType getFirstCustomType() {
    ChannelType type = null;
    try {
      type = dao.queryBuilder().where()
          .between("id", ORMDatabaseHelper.CUSTOM_TID03, ORMDatabaseHelper.CUSTOM_TID01)
          .queryForFirst();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return type;
  }

  /**
   * Any row in the net collect range 1000 to 1100; null when no such category exists.
   */
  public ChannelType getFirstNetCollectType() {
    ChannelType type = null;
    try {
      type = dao.queryBuilder().where()
          .between("id", CommonCst.MIN_NET_COLLECT_TYPE_ID,
              CommonCst.MAX_NET_COLLECT_TYPE_ID)
          .queryForFirst();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return type;
  }

  /**
   * Any row in the share range 3000 to 3999; null when none exists.
   */
  public ChannelType getFirstNetShareType() {
    ChannelType type = null;
    try {
      type = dao.queryBuilder().where()
          .between("id", CommonCst.MIN_NET_SHARE_ID,
              CommonCst.MAX_NET_SHARE_ID)
          .queryForFirst();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return type;
  }

  public List<ChannelType> getHideTypes() {
    List<ChannelType> types = null;
    try {
      // Counterpart of getAll: only rows whose hide flag is set.
      types = dao.queryForEq("hide", true);
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return types;
  }

  public ChannelType getTypeByArea(String providerName) {
    ChannelType type = null;
    // Blank or null provider names skip the query and return null, a guard that findType does not
    // have.
    if (!TextUtils.isEmpty(providerName)) {
      QueryBuilder<ChannelType, Integer> query;
      try {
        query = dao.queryBuilder();
        Where<ChannelType, Integer> where = query.where();
        where.like("name", "%" + providerName + "%");
        type = query.queryForFirst();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    return type;
  }

  public boolean hasCustom() {
    boolean result = false;
    List<ChannelType> types = null;
    try {
      types = dao.queryBuilder().where()
          .between("id", ORMDatabaseHelper.CUSTOM_TID03, ORMDatabaseHelper.CUSTOM_TID01).query();
      if (types != null) {
        // True when at least one of the custom ids 2005, 2006 or 2007 has a row; a query failure
        // leaves it false.
        result = types.size() > 0;
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  public boolean hasNetCollect() {
    boolean result = false;
    List<ChannelType> types = null;
    try {
      types = dao.queryBuilder().where()
          .between("id", CommonCst.MIN_NET_COLLECT_TYPE_ID,
              CommonCst.MAX_NET_COLLECT_TYPE_ID)
          .query();
      if (types != null) {
        // The rows are fetched only to test that the range is non-empty; any failure reports
        // false.
        result = types.size() > 0;
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  public boolean hasNetShare() {
    boolean result = false;
    List<ChannelType> types = null;
    try {
      types = dao.queryBuilder().where()
          .between("id", CommonCst.MIN_NET_SHARE_ID,
              CommonCst.MAX_NET_SHARE_ID)
          .query();
      if (types != null) {
        result = types.size() > 0;
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  public boolean hasTypeById(int typeId) {
    boolean result = false;
    ChannelType types = null;
    try {
      // queryForFirst gives null for a missing id, which becomes false.
      types = dao.queryBuilder().where().eq("id", typeId).queryForFirst();
      if (types != null) {
        result = true;
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  //隐藏或显示所有省外频道
  public synchronized void hideShengWai(boolean isHide, String key) {
    List<ChannelType> list = null;
    try {
      // Example: with playType -1 every matching category takes the skip branch, so nothing
      // changes; otherwise only the category whose id equals playType is left alone.
      int playType = AppConfig.getConfig().getPlayTypeId();
      if (isHide) {
        // Candidates are categories whose name contains 节目; those whose name also contains 数字 or 港
        // are never changed.
        list = searchByKey("节目");
        for (ChannelType ct : list) {
          if (ct != null && !ct.getName().contains("数字") && !ct.getName().contains("港")) {
            if (playType == -1 || playType == ct.getId()) {
              System.out.println("----不执行当前正在播放的分类！-------");
            } else {
              ct.hide = true;
              updateType(ct);
            }
          }
        }
      } else {
        list = searchByKey("节目");
        for (ChannelType ct : list) {
          if (ct != null && !ct.getName().contains("数字") && !ct.getName().contains("港")) {
            if (playType == -1 || playType == ct.getId()) {
              System.out.println("----不执行当前正在播放的分类！-------");
            } else {
              ct.hide = false;
              updateType(ct);
            }
          }
        }
      }
      // 重新加载
      ChannelListModel.getInstance().reloadTypes();
    } catch (Exception e) {
      // Any failure, including a null result from searchByKey, also skips the reloadTypes call.
      if (e != null) {
        e.printStackTrace();
      }
    }
  }

  public void hideType(boolean hide, int id) {
    try {
      // The row is looked up first, so a missing id does nothing; errors are swallowed without
      // logging.
      ChannelType existsType = dao.queryBuilder().where().eq("id", id).queryForFirst();
      if (existsType != null) {
        existsType.hide = hide;
        updateType(existsType);
      }
    } catch (Exception e) {
    }
  }

  public synchronized boolean insert(ChannelType ct) {
    boolean result = false;
    try {
      if (ct != null) {
        // create returns the number of rows written, so exactly 1 means the row was added.
        int rs = dao.create(ct);
        HdpLog.logInfo(TAG, "save type result " + rs);
        if (rs == 1) {
          result = true;
        }
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 批量插入
   */
  public synchronized boolean insert(List<ChannelType> cts) {
    boolean result = false;

    try {
      if (cts != null && cts.size() != 0) {
        int rs = dao.create(cts); // 一次性插入
        HdpLog.logInfo(TAG, "save type result " + rs);
        // A positive count means at least one row of the batch was written; null or empty lists
        // return false without a query.
        if (rs > 0) {
          result = true;
        }
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return result;
  }

  public synchronized void insertIfNotExists(ChannelType ct) {
    try {
      // Check and insert run under the same lock, since insert is also synchronized on this
      // instance and the lock is reentrant, so two calls through this method cannot both add the
      // same id.
      List<ChannelType> ctypes = dao.queryForEq("id", ct.getId());
      if (ctypes.isEmpty()) {// 不存在
        insert(ct);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public void insertPushType() {
    try {
      // The fixed id 888888 is looked up first, so repeated calls create the row only once.
      List<ChannelType> ctypes = dao.queryForEq("id", Integer.valueOf("888888".trim()));
      if (ctypes.isEmpty()) {// 不存在
        ChannelType type = new ChannelType();
        type.setId(Integer.valueOf("888888".trim()));
        type.setName("即时频道");
        insert(type);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void release() {
    if (dao != null) {
      // After this the instance cannot query; destroy also drops the cached instance so
      // getInstance builds a new one.
      dao = null;
    }
  }


  public List<ChannelType> searchByKey(String key) {
    List<ChannelType> types = null;

    // Empty or null keys return null without querying, and so do query failures.
    if (!TextUtils.isEmpty(key)) {
      QueryBuilder<ChannelType, Integer> query = null;
      try {
        // 按名称模糊查询分类
        query = dao.queryBuilder();
        Where<ChannelType, Integer> where = query.where();
        where.like("name", "%" + key + "%");
        types = query.query();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    return types;
  }

  public synchronized void updateType(ChannelType ct) {
    try {
      // ORMLite updates the row whose id matches ct's id; failures are swallowed, so callers
      // cannot tell whether the write happened.
      dao.update(ct);
    } catch (Exception e) {
    }
  }

  /**
   * 验证是否需要隐藏各个频道类型
   */
  public void validateNullTypes() {
    // An exception at any step skips all the checks after it.
    try {
      //1.收藏
      List<ChannelInfo> result = ChannelInfoDao.getInstance(MyApp.getApp()).getByChannelType(
          CommonCst.CHANNEL_TYPE_NET_COLLECT);
      // Example: if a category has no channels, getByChannelType returns an empty list and the
      // category is hidden; once a channel is added, the next run shows it again.
      if (result == null || result.isEmpty()) {
        hideType(true, CommonCst.CHANNEL_TYPE_NET_COLLECT);
      } else {
        hideType(false, CommonCst.CHANNEL_TYPE_NET_COLLECT);
      }
      //2.自定义1
      result = ChannelInfoDao.getInstance(MyApp.getApp()).getByChannelType(ORMDatabaseHelper.CUSTOM_TID01);
      if (result == null || result.isEmpty()) {
        hideType(true, ORMDatabaseHelper.CUSTOM_TID01);
      } else {
        hideType(false, ORMDatabaseHelper.CUSTOM_TID01);
      }
      //3.自定义2
      result = ChannelInfoDao.getInstance(MyApp.getApp()).getByChannelType(ORMDatabaseHelper.CUSTOM_TID02);
      if (result == null || result.isEmpty()) {
        hideType(true, ORMDatabaseHelper.CUSTOM_TID02);
      } else {
        hideType(false, ORMDatabaseHelper.CUSTOM_TID02);
      }
      //4.自定义3
      result = ChannelInfoDao.getInstance(MyApp.getApp()).getByChannelType(ORMDatabaseHelper.CUSTOM_TID03);
      if (result == null || result.isEmpty()) {
        hideType(true, ORMDatabaseHelper.CUSTOM_TID03);
      } else {
        hideType(false, ORMDatabaseHelper.CUSTOM_TID03);
      }
      //5.历史
      result = ChannelInfoDao.getInstance(MyApp.getApp()).getByChannelType(
          CommonCst.CHANNEL_TYPE_HISTORY);
      if (result == null || result.isEmpty()) {
        hideType(true, CommonCst.CHANNEL_TYPE_HISTORY);
      } else {
        hideType(false, CommonCst.CHANNEL_TYPE_HISTORY);
      }
      //6.收藏
      result = ChannelInfoDao.getInstance(MyApp.getApp()).getByChannelType(
          CommonCst.CHANNEL_TYPE_NET_COLLECT);
      if (result == null || result.isEmpty()) {
        hideType(true, CommonCst.CHANNEL_TYPE_NET_COLLECT);
      } else {
        hideType(false, CommonCst.CHANNEL_TYPE_NET_COLLECT);
      }
      //7.分享
      result = ChannelInfoDao.getInstance(MyApp.getApp()).getByChannelType(
          CommonCst.CHANNEL_TYPE_NET_SHARE);
      if (result == null || result.isEmpty()) {
        hideType(true, CommonCst.CHANNEL_TYPE_NET_SHARE);
      } else {
        hideType(false, CommonCst.CHANNEL_TYPE_NET_SHARE);
      }
    } catch (Exception e) {
    }
  }
}
