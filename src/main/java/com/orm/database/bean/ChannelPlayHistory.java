package com.orm.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * <pre>
 * 文件描述 : 播放历史类。
 * </pre>
 * 
 *
 */
@DatabaseTable(tableName = "db_channel_play_history")
public class ChannelPlayHistory {

    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField
    private String channelNum;

    /**
     * Stored with the history row, so hidden entries can be filtered without the channel.
     */
    @DatabaseField
    public boolean hide;

    @DatabaseField
    private long time;

    /**
     * Not stored; the caller must attach the channel after loading the row.
     */
    private ChannelInfo channelInfo;

    public ChannelPlayHistory() {

    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public long getTime() {
        return time;
    }

    public int get_id() {
        return _id;
    }

    public boolean isHide() {
        return hide;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
