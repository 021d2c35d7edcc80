/*
 * Groups a channel count, an uptime value, a list of Typeinfo categories and a list of ChannelInfo
 * channels, all as public fields. Each nested class overrides toString, so printing the outer
 * object also prints every entry.
 */
package hdp.javabean;

import java.util.ArrayList;

public class LiveDataInfo {
	public int tvnum;
	public long uptime;
	public ArrayList<Typeinfo> type;// 频道类别信息
	public ArrayList<ChannelInfo> live;// 频道信息

	@Override
	public String toString() {
		// Each list goes through ArrayList.toString, which calls each entry's toString; a null
		// list prints as null.
		return "LiveDataInfo [tvnum=" + tvnum + ", uptime=" + uptime
				+ ", type=" + type + ", live=" + live + "]";
	}

	public static class ChannelInfo {
		public int id;

		public int num;
		public String name;
		public String area;
		public String itemid;
		public String pinyin;
		public String quality;
		public String huibo;
		public String epgid;
		public String urllist;

		@Override
		public String toString() {
			return "ChannelInfo [id=" + id + ", num=" + num + ", name=" + name
					+ ", area=" + area + ", itemid=" + itemid + ", pinyin="
					+ pinyin + ", quality=" + quality + ", huibo=" + huibo
					+ ", epgid=" + epgid + ", urllist=" + urllist + "]";
		}

	}

	public static class Typeinfo {
		public String id;
		public String name;

		@Override
		public String toString() {
			// Prints with the prefix LiveTypeinfo, not Typeinfo.
			return "LiveTypeinfo [id=" + id + ", name=" + name + "]";
		}

	}

}
