package com.orm.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_channel_epg")
public class ChannelEPG {
	
	/**
	 * The EPG id is the primary key, so saving the same id twice replaces one row.
	 */
	@DatabaseField(id = true)
	private String epgId;
	
	@DatabaseField
	private String epgInfo;
	
	@DatabaseField
	private String epgDate;
	
	public ChannelEPG(){}
	
	public ChannelEPG(String epgId,String epgInfo,String epgDate){
		this.epgId = epgId;
		this.epgInfo = epgInfo;
		this.epgDate = epgDate;
	}

	public String getEpgDate() {
		return epgDate;
	}

	public String getEpgId() {
		return epgId;
	}

	public String getEpgInfo() {
		return epgInfo;
	}

	public void setEpgDate(String epgDate) {
		this.epgDate = epgDate;
	}

	public void setEpgId(String epgId) {
		this.epgId = epgId;
	}

	public void setEpgInfo(String epgInfo) {
		this.epgInfo = epgInfo;
	}
	
}
