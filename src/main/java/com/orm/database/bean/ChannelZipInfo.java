package com.orm.database.bean;

import java.util.ArrayList;

/**
 * <hr></hr>
 * 功能描述：频道信息实体类
 * 
 *
 */
public class ChannelZipInfo {
	/**
	 * Holds one channel download, with the channels in live and their types in type.
	 */
	private String uptime;
	/**
	 * Taken from the payload, so it may differ from live.size().
	 */
	private int tvnum;
	private ArrayList<ChannelInfo> live;
	private ArrayList<ChannelType> type;

	public ArrayList<ChannelInfo> getLive() {
		return live;
	}

	public int getTvnum() {
		return tvnum;
	}

	public ArrayList<ChannelType> getType() {
		return type;
	}

	public String getUptime() {
		return uptime;
	}

	public void setLive(ArrayList<ChannelInfo> live) {
		this.live = live;
	}

	public void setTvnum(int tvnum) {
		this.tvnum = tvnum;
	}

	public void setType(ArrayList<ChannelType> type) {
		this.type = type;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
}
