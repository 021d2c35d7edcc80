package com.lansatec.app.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.lansatec.app.model.entity.ScheduleTaskModel;

import java.util.List;

/**
 * Scheduled tasks (table schedule_task): a channel to switch to at a time.
 */
@Dao
public interface ScheduleTaskDao {

    /**
     * @return the sid the task was stored under
     */
    @Insert
    long insert(ScheduleTaskModel task);

    /**
     * Rows are matched by sid alone; the other fields of the task are not compared.
     */
    @Delete
    void delete(ScheduleTaskModel task);

    /**
     * scheduleTime is text, so this is string order. It is time order only for a fixed-width
     * format.
     */
    @Query("SELECT * FROM schedule_task ORDER BY scheduleTime")
    List<ScheduleTaskModel> getAll();
}
