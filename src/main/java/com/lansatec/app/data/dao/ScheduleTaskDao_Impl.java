package com.lansatec.app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lansatec.app.model.entity.ScheduleTaskModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScheduleTaskDao_Impl implements ScheduleTaskDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ScheduleTaskModel> __insertionAdapterOfScheduleTaskModel;

  private final EntityDeletionOrUpdateAdapter<ScheduleTaskModel> __deletionAdapterOfScheduleTaskModel;

  public ScheduleTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScheduleTaskModel = new EntityInsertionAdapter<ScheduleTaskModel>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a sid of 0 into NULL, so a new task built with sid 0 gets its id from the
        // database. A non-zero sid is written as given.
        return "INSERT OR ABORT INTO `schedule_task` (`sid`,`channelName`,`channelNum`,`scheduleTime`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduleTaskModel value) {
        stmt.bindLong(1, value.getSid());
        if (value.getChannelName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChannelName());
        }
        stmt.bindLong(3, value.getChannelNum());
        if (value.getScheduleTime() == null) {
          stmt.bindNull(4);
        } else {
          // Stored as given. getAll sorts by this text, so every task should use one fixed-width
          // format.
          stmt.bindString(4, value.getScheduleTime());
        }
      }
    };
    this.__deletionAdapterOfScheduleTaskModel = new EntityDeletionOrUpdateAdapter<ScheduleTaskModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `schedule_task` WHERE `sid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduleTaskModel value) {
        // Only sid is bound. A task whose sid matches no row deletes nothing and raises no error.
        stmt.bindLong(1, value.getSid());
      }
    };
  }

  @Override
  public long insert(final ScheduleTaskModel task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The id of the new row is returned, so a task built with sid 0 can be deleted later.
      long _result = __insertionAdapterOfScheduleTaskModel.insertAndReturnId(task);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ScheduleTaskModel task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfScheduleTaskModel.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ScheduleTaskModel> getAll() {
    final String _sql = "SELECT * FROM schedule_task ORDER BY scheduleTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNum");
      final int _cursorIndexOfScheduleTime = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleTime");
      final List<ScheduleTaskModel> _result = new ArrayList<ScheduleTaskModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScheduleTaskModel _item = new ScheduleTaskModel();
        _item.setSid(_cursor.getLong(_cursorIndexOfSid));
        _item.setChannelName(_cursor.isNull(_cursorIndexOfChannelName) ? null : _cursor.getString(_cursorIndexOfChannelName));
        _item.setChannelNum(_cursor.getInt(_cursorIndexOfChannelNum));
        _item.setScheduleTime(_cursor.isNull(_cursorIndexOfScheduleTime) ? null : _cursor.getString(_cursorIndexOfScheduleTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
