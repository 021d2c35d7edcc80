package com.lansatec.app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lansatec.app.model.entity.ChannelModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Column order in the statements below must agree with bindChannel and queryChannels.
 */
public final class ChannelDao_Impl implements ChannelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChannelModel> __insertionAdapterOfChannelModel;

  private final EntityDeletionOrUpdateAdapter<ChannelModel> __deletionAdapterOfChannelModel;

  private final EntityDeletionOrUpdateAdapter<ChannelModel> __updateAdapterOfChannelModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByItemId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChannelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelModel = new EntityInsertionAdapter<ChannelModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a cid of 0 into NULL so the database assigns the key; a non-zero cid
        // replaces the row with that cid.
        return "INSERT OR REPLACE INTO `channel` (`cid`,`id`,`tmpUrls`,`tmpNewUserUrls`,`num`,`name`,`area`,`itemId`,`pinyin`,`quality`,`epgId`,`weigh`,`company`,`main`,`collect`,`collectTime`,`hidden`,`manualHide`,`playback`,`specifyAspectRatio`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelModel value) {
        bindChannel(stmt, value);
      }
    };
    this.__deletionAdapterOfChannelModel = new EntityDeletionOrUpdateAdapter<ChannelModel>(__db) {
      @Override
      public String createQuery() {
        // Only the cid of the passed model is used.
        return "DELETE FROM `channel` WHERE `cid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelModel value) {
        stmt.bindLong(1, value.getCid());
      }
    };
    this.__updateAdapterOfChannelModel = new EntityDeletionOrUpdateAdapter<ChannelModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint failure undoes this statement and throws; cid is set to itself,
        // so the key never changes.
        return "UPDATE OR ABORT `channel` SET `cid` = ?,`id` = ?,`tmpUrls` = ?,`tmpNewUserUrls` = ?,`num` = ?,`name` = ?,`area` = ?,`itemId` = ?,`pinyin` = ?,`quality` = ?,`epgId` = ?,`weigh` = ?,`company` = ?,`main` = ?,`collect` = ?,`collectTime` = ?,`hidden` = ?,`manualHide` = ?,`playback` = ?,`specifyAspectRatio` = ? WHERE `cid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelModel value) {
        bindChannel(stmt, value);
        // The 21st parameter is the WHERE cid, after the 20 SET values.
        stmt.bindLong(21, value.getCid());
      }
    };
    this.__preparedStmtOfDeleteByItemId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channel WHERE itemId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channel";
        return _query;
      }
    };
  }

  /**
   * Binds the 20 columns in the order of the insert and update statements.
   */
  private static void bindChannel(SupportSQLiteStatement stmt, ChannelModel value) {
    // Indices 1..20 follow the column list of the INSERT and UPDATE statements; a shift writes
    // values into the wrong columns.
    stmt.bindLong(1, value.getCid());
    stmt.bindLong(2, value.getId());
    bindString(stmt, 3, value.getTmpUrls());
    bindString(stmt, 4, value.getTmpNewUserUrls());
    stmt.bindLong(5, value.getNum());
    bindString(stmt, 6, value.getName());
    bindString(stmt, 7, value.getArea());
    stmt.bindLong(8, value.getItemId());
    bindString(stmt, 9, value.getPinyin());
    bindString(stmt, 10, value.getQuality());
    bindString(stmt, 11, value.getEpgId());
    stmt.bindLong(12, value.getWeigh());
    bindString(stmt, 13, value.getCompany());
    // Booleans are stored as 1 and 0 and read back as != 0.
    stmt.bindLong(14, value.isMain() ? 1 : 0);
    stmt.bindLong(15, value.isCollect() ? 1 : 0);
    stmt.bindLong(16, value.getCollectTime());
    stmt.bindLong(17, value.isHidden() ? 1 : 0);
    stmt.bindLong(18, value.isManualHide() ? 1 : 0);
    bindString(stmt, 19, value.getPlayback());
    stmt.bindLong(20, value.getSpecifyAspectRatio());
  }

  /**
   * Null strings are bound as SQL NULL explicitly, since bindString does not take null.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final List<ChannelModel> channels) {
    // Room's check that no suspending transaction is open on another thread, which this blocking
    // call would wait on.
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction: all rows or none, and a single commit.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannelModel.insert(channels);
      // Without this, endTransaction rolls the changes back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChannelModel channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChannelModel.handle(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChannelModel channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChannelModel.handle(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByItemId(final int itemId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused between calls and must be released in finally so the next
    // call can take it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByItemId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, itemId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByItemId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ChannelModel> getChannels(final int itemId) {
    final String _sql = "SELECT * FROM channel WHERE itemId = ? AND hidden = 0 AND manualHide = 0 ORDER BY num";
    // The query comes from Room's pool; queryChannels releases it after reading.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, itemId);
    return queryChannels(_statement);
  }

  @Override
  public List<ChannelModel> getAllChannels(final int itemId) {
    final String _sql = "SELECT * FROM channel WHERE itemId = ? ORDER BY num";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, itemId);
    return queryChannels(_statement);
  }

  @Override
  public List<ChannelModel> getCollectChannels() {
    final String _sql = "SELECT * FROM channel WHERE collect = 1 ORDER BY collectTime DESC";
    return queryChannels(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public List<ChannelModel> getHiddenChannels() {
    final String _sql = "SELECT * FROM channel WHERE hidden = 1 OR manualHide = 1 ORDER BY num";
    return queryChannels(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public List<ChannelModel> getChannelsByName(final String name) {
    final String _sql = "SELECT * FROM channel WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null name binds NULL; "name = NULL" matches no row, so the list is empty.
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    return queryChannels(_statement);
  }

  @Override
  public List<ChannelModel> searchChannels(final String keyword) {
    final String _sql = "SELECT * FROM channel WHERE hidden = 0 AND manualHide = 0 AND (name LIKE '%' || ? || '%' OR pinyin LIKE '%' || ? || '%') ORDER BY num";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The keyword fills both placeholders, name and pinyin; a null keyword makes LIKE give NULL,
    // so nothing matches.
    for (int _argIndex = 1; _argIndex <= 2; _argIndex++) {
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, keyword);
      }
    }
    return queryChannels(_statement);
  }

  @Override
  public List<ChannelModel> searchChannelsByNumber(final String digits) {
    // CAST turns num into text so a prefix matches, e.g. "1" finds 1, 10 and 123.
    final String _sql = "SELECT * FROM channel WHERE hidden = 0 AND manualHide = 0 AND CAST(num AS TEXT) LIKE ? || '%' ORDER BY num";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (digits == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, digits);
    }
    return queryChannels(_statement);
  }

  @Override
  public ChannelModel getChannelByNum(final int num) {
    // Several types may share a number; the row with the lowest cid is taken.
    final String _sql = "SELECT * FROM channel WHERE num = ? AND hidden = 0 AND manualHide = 0 ORDER BY cid LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, num);
    final List<ChannelModel> _result = queryChannels(_statement);
    // No visible channel with this number gives null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * Runs a SELECT * FROM channel query and reads each row into a ChannelModel.
   */
  private List<ChannelModel> queryChannels(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // false: the cursor is not copied; null: no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name, so the column order of SELECT * does not matter; a missing
      // column throws.
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTmpUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "tmpUrls");
      final int _cursorIndexOfTmpNewUserUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "tmpNewUserUrls");
      final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
      final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
      final int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgId");
      final int _cursorIndexOfWeigh = CursorUtil.getColumnIndexOrThrow(_cursor, "weigh");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfMain = CursorUtil.getColumnIndexOrThrow(_cursor, "main");
      final int _cursorIndexOfCollect = CursorUtil.getColumnIndexOrThrow(_cursor, "collect");
      final int _cursorIndexOfCollectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "collectTime");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfManualHide = CursorUtil.getColumnIndexOrThrow(_cursor, "manualHide");
      final int _cursorIndexOfPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "playback");
      final int _cursorIndexOfSpecifyAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "specifyAspectRatio");
      final List<ChannelModel> _result = new ArrayList<ChannelModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelModel _item = new ChannelModel();
        _item.setCid(_cursor.getInt(_cursorIndexOfCid));
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setTmpUrls(_cursor.isNull(_cursorIndexOfTmpUrls) ? null : _cursor.getString(_cursorIndexOfTmpUrls));
        _item.setTmpNewUserUrls(_cursor.isNull(_cursorIndexOfTmpNewUserUrls) ? null : _cursor.getString(_cursorIndexOfTmpNewUserUrls));
        _item.setNum(_cursor.getInt(_cursorIndexOfNum));
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setArea(_cursor.isNull(_cursorIndexOfArea) ? null : _cursor.getString(_cursorIndexOfArea));
        _item.setItemId(_cursor.getInt(_cursorIndexOfItemId));
        _item.setPinyin(_cursor.isNull(_cursorIndexOfPinyin) ? null : _cursor.getString(_cursorIndexOfPinyin));
        _item.setQuality(_cursor.isNull(_cursorIndexOfQuality) ? null : _cursor.getString(_cursorIndexOfQuality));
        _item.setEpgId(_cursor.isNull(_cursorIndexOfEpgId) ? null : _cursor.getString(_cursorIndexOfEpgId));
        _item.setWeigh(_cursor.getInt(_cursorIndexOfWeigh));
        _item.setCompany(_cursor.isNull(_cursorIndexOfCompany) ? null : _cursor.getString(_cursorIndexOfCompany));
        _item.setMain(_cursor.getInt(_cursorIndexOfMain) != 0);
        _item.setCollect(_cursor.getInt(_cursorIndexOfCollect) != 0);
        _item.setCollectTime(_cursor.getLong(_cursorIndexOfCollectTime));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
        _item.setManualHide(_cursor.getInt(_cursorIndexOfManualHide) != 0);
        _item.setPlayback(_cursor.isNull(_cursorIndexOfPlayback) ? null : _cursor.getString(_cursorIndexOfPlayback));
        _item.setSpecifyAspectRatio(_cursor.getInt(_cursorIndexOfSpecifyAspectRatio));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters: every column is a plain int, long or text.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
