/*
 * Room database that exposes three DAOs, with a factory that builds it from an application context
 * and a chain of migrations from schema version 2 up to 10. getDatabase registers every step; Room
 * runs only the steps between the file's stored version and the current one, so a database at
 * version 6 passes through 6→7, 7→8, 8→9 and 9→10. Each step runs one SQL statement. The steps
 * from 4 to 7 extend ApplicationMigration so that they keep the Application, and 4→5 calls into it
 * during the upgrade.
 */
package com.lansatec.app.data.dao;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.http.MyApp;

public abstract class AppDatabase extends RoomDatabase {
    public abstract ChannelDao getChannelDao();

    public abstract ChannelTypeDao getChannelTypeDao();

    public abstract ScheduleTaskDao getScheduleTaskDao();

    /**
     * Each call builds a new database object and does not cache one. Because main-thread queries
     * are allowed, DAO calls can run on the UI thread without Room throwing.
     */
    public static AppDatabase getDatabase(Context context) {
        // The cast throws ClassCastException if getApplicationContext is not an Application. The
        // same instance is handed to the migrations that hold one.
        Application application = (Application) context.getApplicationContext();
        return Room.databaseBuilder(application, AppDatabase.class, "hdp.db")
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(new Migration4To5(application))
                .addMigrations(new Migration5To6(application))
                .addMigrations(new Migration6To7(application))
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .allowMainThreadQueries()
                .build();
    }

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite accepts a NOT NULL column in ADD COLUMN only with a non-null default;
            // existing rows get 0.
            database.execSQL("ALTER TABLE channel_type ADD COLUMN weigh INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE channel ADD COLUMN collectTime INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static class Migration4To5 extends ApplicationMigration {

        public Migration4To5(Application application) {
            super(application, 4, 5);
        }

        /**
         * Calls onDatabaseUpgrade on the application before adding the column; the cast throws if
         * the application is not a MyApp, and that aborts this upgrade step.
         */
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            ((MyApp) getApplication()).onDatabaseUpgrade();
            database.execSQL("ALTER TABLE channel ADD COLUMN playback TEXT");
        }
    }

    public static class Migration5To6 extends ApplicationMigration {

        public Migration5To6(Application application) {
            super(application, 5, 6);
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The column order differs from createAllTables in AppDatabase_Impl. Schema validation
            // compares columns by name, type, nullability and key position, not by order, so this
            // table still validates.
            database.execSQL("CREATE TABLE schedule_task (" +
                    "scheduleTime TEXT," +
                    "channelName TEXT," +
                    "channelNum INTEGER NOT NULL, " +
                    "sid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
                    ")");
        }
    }

    public static class Migration6To7 extends ApplicationMigration {

        public Migration6To7(Application application) {
            super(application, 6, 7);
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE channel ADD COLUMN manualHide INTEGER NOT NULL default 0");
        }
    }

    public static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows get -1 because the new column is NOT NULL.
            database.execSQL("ALTER TABLE channel ADD COLUMN specifyAspectRatio INTEGER NOT NULL default -1");
        }
    };

    public static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE channel ADD COLUMN tmpNewUserUrls TEXT");
        }
    };

    public static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE channel ADD COLUMN company TEXT");
        }
    };

    /**
     * Base for migrations that need the Application; the constructor stores the instance next to
     * the start and end versions.
     */
    public static abstract class ApplicationMigration extends Migration {
        public Application application;

        public ApplicationMigration(Application application, int startVersion, int endVersion) {
            super(startVersion, endVersion);
            this.application = application;
        }

        public Application getApplication() {
            return application;
        }
    }
}
