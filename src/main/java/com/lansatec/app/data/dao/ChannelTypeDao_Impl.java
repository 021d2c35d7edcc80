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

import com.lansatec.app.model.entity.ChannelTypeModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every write runs in its own transaction, and all three reads share one row mapper that reads
 * columns by name.
 */
public final class ChannelTypeDao_Impl implements ChannelTypeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChannelTypeModel> __insertionAdapterOfChannelTypeModel;

  private final EntityDeletionOrUpdateAdapter<ChannelTypeModel> __updateAdapterOfChannelTypeModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChannelTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelTypeModel = new EntityInsertionAdapter<ChannelTypeModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes a row with a clashing key before inserting, so a list holding the
        // same id twice keeps the later entry.
        return "INSERT OR REPLACE INTO `channel_type` (`id`,`name`,`hidden`,`weigh`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelTypeModel value) {
        bindType(stmt, value);
      }
    };
    this.__updateAdapterOfChannelTypeModel = new EntityDeletionOrUpdateAdapter<ChannelTypeModel>(__db) {
      @Override
      public String createQuery() {
        // An id that matches no row updates nothing and raises no error.
        return "UPDATE OR ABORT `channel_type` SET `id` = ?,`name` = ?,`hidden` = ?,`weigh` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelTypeModel value) {
        bindType(stmt, value);
        // Index 5 is the WHERE id. Index 1 sets id to the same value, so an update never moves a
        // row to another key.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channel_type";
        return _query;
      }
    };
  }

  /**
   * Positions 1 to 4 follow the column order of both the insert and the update statement.
   * Reordering here breaks both.
   */
  private static void bindType(SupportSQLiteStatement stmt, ChannelTypeModel value) {
    stmt.bindLong(1, value.getId());
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    // Hidden is stored as 0/1. getVisibleTypes filters on hidden = 0, and the reader treats any
    // non-zero value as hidden.
    stmt.bindLong(3, value.isHidden() ? 1 : 0);
    stmt.bindLong(4, value.getWeigh());
  }

  @Override
  public void insert(final List<ChannelTypeModel> types) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction, so a failing row leaves none of the list stored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannelTypeModel.insert(types);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChannelTypeModel type) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChannelTypeModel.handle(type);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after
    // endTransaction, so it is returned to the pool even when the delete throws.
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
  public List<ChannelTypeModel> getAll() {
    final String _sql = "SELECT * FROM channel_type ORDER BY weigh, id";
    return queryTypes(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public List<ChannelTypeModel> getVisibleTypes() {
    final String _sql = "SELECT * FROM channel_type WHERE hidden = 0 ORDER BY weigh, id";
    return queryTypes(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public ChannelTypeModel getById(final int id) {
    final String _sql = "SELECT * FROM channel_type WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    final List<ChannelTypeModel> _result = queryTypes(_statement);
    // Null when no row has this id.
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<ChannelTypeModel> queryTypes(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws here. The finally block still closes the cursor and releases the
      // pooled query.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfWeigh = CursorUtil.getColumnIndexOrThrow(_cursor, "weigh");
      final List<ChannelTypeModel> _result = new ArrayList<ChannelTypeModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelTypeModel _item = new ChannelTypeModel();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
        _item.setWeigh(_cursor.getInt(_cursorIndexOfWeigh));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor first, then the query: the query goes back to the pool for reuse and must not be
      // held by an open cursor.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
