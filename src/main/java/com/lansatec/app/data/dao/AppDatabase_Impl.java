/*
 * Room implementation of AppDatabase for schema version 10. It creates one DAO of each kind on
 * first use and supplies an open helper whose callback creates, drops, opens and validates the
 * channel, channel_type and schedule_task tables. It also registers those tables for change
 * tracking. A new file goes through createAllTables. An older file goes through the migrations
 * registered in AppDatabase and then onValidateSchema, which rejects any table whose columns or
 * indices differ from the expected ones. clearAllTables empties all three tables in one
 * transaction, then checkpoints the WAL and vacuums the file.
 */
package com.lansatec.app.data.dao;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * The DAO fields are volatile so that the unlocked null check in each getter sees a fully built
   * object published by another thread.
   */
  public volatile ChannelDao _channelDao;

  public volatile ChannelTypeDao _channelTypeDao;

  public volatile ScheduleTaskDao _scheduleTaskDao;

  @Override
  public ScheduleTaskDao getScheduleTaskDao() {
    // Double-checked locking: the fast path skips the lock, and the recheck inside
    // synchronized(this) ensures that two racing threads still create only one
    // ScheduleTaskDao_Impl.
    if (_scheduleTaskDao != null) {
      return _scheduleTaskDao;
    } else {
      synchronized(this) {
        if(_scheduleTaskDao == null) {
          _scheduleTaskDao = new ScheduleTaskDao_Impl(this);
        }
        return _scheduleTaskDao;
      }
    }
  }

  @Override
  public ChannelTypeDao getChannelTypeDao() {
    // Same double-checked pattern as getScheduleTaskDao, guarding a single ChannelTypeDao_Impl.
    if (_channelTypeDao != null) {
      return _channelTypeDao;
    } else {
      synchronized(this) {
        if(_channelTypeDao == null) {
          _channelTypeDao = new ChannelTypeDao_Impl(this);
        }
        return _channelTypeDao;
      }
    }
  }

  @Override
  public ChannelDao getChannelDao() {
    // Same double-checked pattern, guarding a single ChannelDao_Impl.
    if (_channelDao != null) {
      return _channelDao;
    } else {
      synchronized(this) {
        if(_channelDao == null) {
          _channelDao = new ChannelDao_Impl(this);
        }
        return _channelDao;
      }
    }
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares version 10 in Delegate(10) with the file's stored version to choose between
    // create, migrate and plain open. The two hash strings passed at the end are the identity and
    // legacy hashes that Room checks against room_master_table on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These columns and types must stay identical to the map in onValidateSchema. Changing one
        // side alone makes every later open fail validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel` (`cid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `tmpUrls` TEXT, `tmpNewUserUrls` TEXT, `num` INTEGER NOT NULL, `name` TEXT, `area` TEXT, `itemId` INTEGER NOT NULL, `pinyin` TEXT, `quality` TEXT, `epgId` TEXT, `weigh` INTEGER NOT NULL, `company` TEXT, `main` INTEGER NOT NULL, `collect` INTEGER NOT NULL, `collectTime` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `manualHide` INTEGER NOT NULL, `playback` TEXT, `specifyAspectRatio` INTEGER NOT NULL)");
        // Non-unique index on itemId; onValidateSchema expects exactly this name, column and
        // ascending order.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_itemId` ON `channel` (`itemId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_type` (`id` INTEGER NOT NULL, `name` TEXT, `hidden` INTEGER NOT NULL, `weigh` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `schedule_task` (`sid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channelName` TEXT, `channelNum` INTEGER NOT NULL, `scheduleTime` TEXT)");
        // Room keeps the schema identity in a single row with id 42, and INSERT OR REPLACE
        // overwrites it. A later open with a different expected hash is then detected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '27f9514772a48aa97d5db6060885b011')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room reaches this only when it recreates the schema instead of migrating. After the
        // drops, each registered callback is told of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `channel`");
        _db.execSQL("DROP TABLE IF EXISTS `channel_type`");
        _db.execSQL("DROP TABLE IF EXISTS `schedule_task`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when the builder registered none, so the loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and invalidation tracking is initialised before user
        // callbacks run, so callbacks already see a working database and tracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any leftover FTS sync triggers before migrations alter tables. None of the three
        // tables here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity of 20 equals the column count. Each Column takes the name, the
        // affinity, notNull, the primary-key position (0 means not part of the key), the default
        // value and a creation marker, so cid is an INTEGER NOT NULL key at position 1.
        final HashMap<String, TableInfo.Column> _columnsChannel = new HashMap<String, TableInfo.Column>(20);
        _columnsChannel.put("cid", new TableInfo.Column("cid", "INTEGER", true, 1, null, 1));
        _columnsChannel.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("tmpUrls", new TableInfo.Column("tmpUrls", "TEXT", false, 0, null, 1));
        _columnsChannel.put("tmpNewUserUrls", new TableInfo.Column("tmpNewUserUrls", "TEXT", false, 0, null, 1));
        _columnsChannel.put("num", new TableInfo.Column("num", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsChannel.put("area", new TableInfo.Column("area", "TEXT", false, 0, null, 1));
        _columnsChannel.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0, null, 1));
        _columnsChannel.put("quality", new TableInfo.Column("quality", "TEXT", false, 0, null, 1));
        _columnsChannel.put("epgId", new TableInfo.Column("epgId", "TEXT", false, 0, null, 1));
        _columnsChannel.put("weigh", new TableInfo.Column("weigh", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, 1));
        _columnsChannel.put("main", new TableInfo.Column("main", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("collect", new TableInfo.Column("collect", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("collectTime", new TableInfo.Column("collectTime", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("manualHide", new TableInfo.Column("manualHide", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("playback", new TableInfo.Column("playback", "TEXT", false, 0, null, 1));
        _columnsChannel.put("specifyAspectRatio", new TableInfo.Column("specifyAspectRatio", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannel = new HashSet<TableInfo.Index>(1);
        // The index must be the non-unique itemId index in ascending order that createAllTables
        // creates.
        _indicesChannel.add(new TableInfo.Index("index_channel_itemId", false, Arrays.asList("itemId"), Arrays.asList("ASC")));
        final TableInfo _infoChannel = new TableInfo("channel", _columnsChannel, _foreignKeysChannel, _indicesChannel);
        // Reads the live columns, foreign keys and indices from SQLite, so the check reflects what
        // the migrations actually produced.
        final TableInfo _existingChannel = TableInfo.read(_db, "channel");
        // The check stops at the first mismatching table, and Room reports the failure with this
        // Expected/Found text. For example, a migration that forgets the NOT NULL on manualHide
        // fails here.
        if (! _infoChannel.equals(_existingChannel)) {
          return new RoomOpenHelper.ValidationResult(false, "channel(com.lansatec.app.model.entity.ChannelModel).\n"
                  + " Expected:\n" + _infoChannel + "\n"
                  + " Found:\n" + _existingChannel);
        }
        // In channel_type, id is the only primary-key column and has no AUTOINCREMENT, unlike
        // channel.cid.
        final HashMap<String, TableInfo.Column> _columnsChannelType = new HashMap<String, TableInfo.Column>(4);
        _columnsChannelType.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsChannelType.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsChannelType.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, 1));
        _columnsChannelType.put("weigh", new TableInfo.Column("weigh", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelType = new TableInfo("channel_type", _columnsChannelType, _foreignKeysChannelType, _indicesChannelType);
        final TableInfo _existingChannelType = TableInfo.read(_db, "channel_type");
        if (! _infoChannelType.equals(_existingChannelType)) {
          return new RoomOpenHelper.ValidationResult(false, "channel_type(com.lansatec.app.model.entity.ChannelTypeModel).\n"
                  + " Expected:\n" + _infoChannelType + "\n"
                  + " Found:\n" + _existingChannelType);
        }
        // In schedule_task, sid is the key and channelNum must be NOT NULL. The column order used
        // by the 5→6 migration does not affect this check.
        final HashMap<String, TableInfo.Column> _columnsScheduleTask = new HashMap<String, TableInfo.Column>(4);
        _columnsScheduleTask.put("sid", new TableInfo.Column("sid", "INTEGER", true, 1, null, 1));
        _columnsScheduleTask.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0, null, 1));
        _columnsScheduleTask.put("channelNum", new TableInfo.Column("channelNum", "INTEGER", true, 0, null, 1));
        _columnsScheduleTask.put("scheduleTime", new TableInfo.Column("scheduleTime", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScheduleTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScheduleTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScheduleTask = new TableInfo("schedule_task", _columnsScheduleTask, _foreignKeysScheduleTask, _indicesScheduleTask);
        final TableInfo _existingScheduleTask = TableInfo.read(_db, "schedule_task");
        if (! _infoScheduleTask.equals(_existingScheduleTask)) {
          return new RoomOpenHelper.ValidationResult(false, "schedule_task(com.lansatec.app.model.entity.ScheduleTaskModel).\n"
                  + " Expected:\n" + _infoScheduleTask + "\n"
                  + " Found:\n" + _existingScheduleTask);
        }
        // Returned only after all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "27f9514772a48aa97d5db6060885b011", "da36a152e9b17af824e8a3a7b548c2ee");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration decides the concrete SQLite helper; this method
    // only supplies the file name and the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified when writes touch these three tables; the empty maps mean there are
    // no FTS shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "channel","channel_type","schedule_task");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, which AppDatabase
    // does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together, or none of them takes effect.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `channel`");
      _db.execSQL("DELETE FROM `channel_type`");
      _db.execSQL("DELETE FROM `schedule_task`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so that the WAL content is written into the main file. VACUUM is
      // skipped while an outer transaction is still open, because SQLite rejects VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // them against the converters registered on the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ChannelTypeDao.class, ChannelTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScheduleTaskDao.class, ScheduleTaskDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChannelDao.class, ChannelDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist; every upgrade comes from the manual
    // migrations in AppDatabase.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }
}
