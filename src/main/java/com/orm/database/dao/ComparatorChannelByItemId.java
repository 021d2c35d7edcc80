/*
 * Orders channels by item id from largest to smallest, so with item ids 5 and 9 the channel with 9
 * sorts first.
 */
package com.orm.database.dao;

import com.orm.database.bean.ChannelInfo;

import java.util.Comparator;

public class ComparatorChannelByItemId implements Comparator<ChannelInfo> {

	@Override
	public int compare(ChannelInfo arg0, ChannelInfo arg1) {
		// 按照 itemid 降序排序
		if(arg0 == null){
			return -1;
		}
		if(arg1 == null){
			return -1;
		}
		if(arg0.getItemid() > arg1.getItemid()){
			return -1;
		}
		return arg0.getItemid() == arg1.getItemid() ? 0 : 1;
	}

}
