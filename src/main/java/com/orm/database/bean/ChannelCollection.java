package com.orm.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 描述：频道收藏bean。
 * 
 *
 */
@DatabaseTable(tableName = "db_channel_collection")
public class ChannelCollection {
	
	@DatabaseField(generatedId = true)
	private int _id;
	
	@DatabaseField
	private String channelNum;
	
	@DatabaseField
	private long time;
	
	/**
	 * Not a database column; it must be filled in after loading.
	 */
	private ChannelInfo channelInfo;
	
	public ChannelCollection(){}
	
	/**
	 * Leaves channelNum unset, so saving this object stores a null channel number.
	 */
	public ChannelCollection(ChannelInfo channelInfo, long time) {
		this.channelInfo = channelInfo;
		this.time = time;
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

	public void setChannelInfo(ChannelInfo channelInfo) {
		this.channelInfo = channelInfo;
	}

	public void setChannelNum(String channelNum) {
		this.channelNum = channelNum;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public void set_id(int _id) {
		this._id = _id;
	}
	
}
