package com.orm.database.bean;

import hdp.util.TimeUtils;

import java.io.Serializable;
import java.util.Random;

/**
 * 描述：EPG信息bean类
 * 
 *
 */
public class EPGInfo implements Serializable{
	
	private static final long serialVersionUID = 7368351587627235536L;
	
	public String channelJson = ""; // 频道的json数据
	
	public String channelName = ""; // 频道名称
	
	/**
	 * A seeded Random always gives the same first int, so every new EPGInfo gets the same default
	 * epgId.
	 */
	public String epgId = new Random(100000000).nextInt() + "";
	
	public int dbId = 0 ;
	
	/**
	 * 节目播出时间
	 */
	public long time = 0l;
	
	/**
	 * 节目内容
	 */
	public String content;
	
	/**
	 * 是否正在播放
	 */
	private boolean isPlaying;
	
	public EPGInfo(){}
	
	public EPGInfo(long time,String content) {
		this.time = time;
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}
	
	public boolean isToday(){
		// Values below 14344755600 are treated as seconds and multiplied by 1000; for example
		// 1434475560 becomes 1434475560000 ms.
		long t = time < 14344755600l ? time * 1000 : time; 
		return TimeUtils.isToday(t);
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public void setIsPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
}
