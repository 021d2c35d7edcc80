package com.lansatec.app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lansatec.app.model.entity.ChannelTypeModel;

import java.util.List;

/**
 * Channel types (table channel_type), keyed by the server's type id.
 */
@Dao
public interface ChannelTypeDao {

    /**
     * An incoming row whose id is already stored replaces the stored row, so the hidden flag set
     * on the manager screen is overwritten by whatever the incoming list carries.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ChannelTypeModel> types);

    /**
     * Writes the hidden flag (and name, weigh) of a stored type.
     */
    @Update
    void update(ChannelTypeModel type);

    @Query("DELETE FROM channel_type")
    void deleteAll();

    /**
     * Every type, hidden ones too (the manager screen).
     */
    @Query("SELECT * FROM channel_type ORDER BY weigh, id")
    List<ChannelTypeModel> getAll();

    /**
     * The types the channel lists show.
     */
    @Query("SELECT * FROM channel_type WHERE hidden = 0 ORDER BY weigh, id")
    List<ChannelTypeModel> getVisibleTypes();

    /**
     * At most one row is expected per id; the implementation returns null when none matches.
     */
    @Query("SELECT * FROM channel_type WHERE id = :id")
    ChannelTypeModel getById(int id);
}
