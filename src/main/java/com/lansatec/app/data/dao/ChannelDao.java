package com.lansatec.app.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lansatec.app.model.entity.ChannelModel;

import java.util.List;

/**
 * Channels (table channel). One channel number may stand under several types, one row each.
 */
@Dao
public interface ChannelDao {

    /**
     * Stores the channels downloaded from the server (or the local ones); a row with the same
     * cid is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ChannelModel> channels);

    /**
     * Writes favourite, hidden and playback data of a stored channel (matched by cid).
     */
    @Update
    void update(ChannelModel channel);

    /**
     * Matches the row by cid alone; the other fields are not compared.
     */
    @Delete
    void delete(ChannelModel channel);

    /**
     * Removes every row of one type; rows of the same channel under other types stay.
     */
    @Query("DELETE FROM channel WHERE itemId = :itemId")
    void deleteByItemId(int itemId);

    @Query("DELETE FROM channel")
    void deleteAll();

    /**
     * The channels a list shows under a type: the hidden ones left out.
     */
    @Query("SELECT * FROM channel WHERE itemId = :itemId AND hidden = 0 AND manualHide = 0 ORDER BY num")
    List<ChannelModel> getChannels(int itemId);

    /**
     * Every channel of a type, hidden ones too (the manager screen shows and toggles them).
     */
    @Query("SELECT * FROM channel WHERE itemId = :itemId ORDER BY num")
    List<ChannelModel> getAllChannels(int itemId);

    /**
     * Favourites, the last one added first.
     */
    @Query("SELECT * FROM channel WHERE collect = 1 ORDER BY collectTime DESC")
    List<ChannelModel> getCollectChannels();

    /**
     * Either flag hides a channel; all the visible-channel queries leave out both.
     */
    @Query("SELECT * FROM channel WHERE hidden = 1 OR manualHide = 1 ORDER BY num")
    List<ChannelModel> getHiddenChannels();

    /**
     * The rows of one channel under all its types (to give them the same favourite state).
     */
    @Query("SELECT * FROM channel WHERE name = :name")
    List<ChannelModel> getChannelsByName(String name);

    /**
     * Visible channels whose name or pinyin holds the keyword (voice and name search).
     */
    @Query("SELECT * FROM channel WHERE hidden = 0 AND manualHide = 0 AND (name LIKE '%' || :keyword || '%' OR pinyin LIKE '%' || :keyword || '%') ORDER BY num")
    List<ChannelModel> searchChannels(String keyword);

    /**
     * Visible channels whose number starts with the digits typed so far.
     */
    @Query("SELECT * FROM channel WHERE hidden = 0 AND manualHide = 0 AND CAST(num AS TEXT) LIKE :digits || '%' ORDER BY num")
    List<ChannelModel> searchChannelsByNumber(String digits);

    /**
     * A visible channel with this number, or null.
     */
    @Query("SELECT * FROM channel WHERE num = :num AND hidden = 0 AND manualHide = 0 ORDER BY cid LIMIT 1")
    ChannelModel getChannelByNum(int num);
}
