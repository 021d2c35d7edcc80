package com.orm.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import hdp.util.HdpLog;

import java.io.Serializable;

@DatabaseTable(tableName = "db_channel_info")
public class ChannelInfo implements Serializable {

	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private int id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String pinyin;
	@DatabaseField
	private String num;
	@DatabaseField
	private String epgid;
	@DatabaseField
	private int itemid;
	@DatabaseField
	public String quality;
	
	@DatabaseField
	public String temp_tid = ""; // 自定义用于接收用户频道在服务器的 分类id

	@DatabaseField
	public String urllist;

	@DatabaseField
	public boolean hide;
	@DatabaseField
	public boolean favorite;

	/**
	 * Not stored; it resets to 0 when the object is reloaded.
	 */
	public int currentIndex = 0;

	public long duration;

	@DatabaseField
	public String huibo;// 频道的类型 huibo 为回播

	@DatabaseField
	public int lastSource;// 上次播放的源

	@DatabaseField
	public boolean isCibn = false;
	
	/**
	 * Source count cache; -1 means it is not computed yet, and 0 is also recomputed.
	 */
	public int sourceNum = -1;

	@DatabaseField
	public String cibnId = "";
	
	

	public String getEpgid() {
		return epgid;
	}

	public int getId() {
		return id;
	}

	public int getItemid() {
		return itemid;
	}

	public int getLastSource() {
		return lastSource;
	}

	public String getLastSourceUrl() {
		return getSourceUrl(lastSource);
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getQuality() {
		return quality;
	}

	public int getSourceNum() {

		try {
			// Counts "#"-separated URLs, for example "a#b#c" gives 3; a null urllist throws and
			// returns 0.
			if (sourceNum < 1) {
				if (urllist.contains("#")) {
					sourceNum = urllist.split("#").length;
				} else {
					sourceNum = 1;
				}
			}
			return sourceNum;
		} catch (Exception e) {
			HdpLog.logError(e);
		}

		return 0;
	}
	
	/**
	 * Out-of-range indexes are clamped: with 3 URLs, index 7 gives the third and -1 gives the
	 * first.
	 */
	public String getSourceUrl(int index) {
		try {
			String[] urls = urllist.split("#");
			if (index > urls.length - 1) {
				return urls[urls.length - 1];
			}
			if (index < 0){
				return urls[0];
			}
			return urls[index];
		} catch (Exception e) {
			HdpLog.logError(e);
		}

		// Reached only when urllist is null.
		return null;

	}

	public String getUrllist() {
		return urllist;
	}

	public int get_id() {
		return _id;
	}

	public void setEpgid(String epgid) {
		this.epgid = epgid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public void setLastSource(int lastSource) {
		// Ignored unless sourceNum has been computed; before getSourceNum runs, sourceNum is -1
		// and every value is rejected.
		if (lastSource >= 0 && lastSource < sourceNum) {
			this.lastSource = lastSource;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}



	public void setUrllist(String urllist) {
		this.urllist = urllist;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
}
