/*
 * Orders channels by channel number, parsing each number string as an integer so that "3" sorts
 * before "12", unlike plain string order; equal numbers compare as 0.
 */
package com.orm.database.dao;

import com.orm.database.bean.ChannelInfo;

import java.util.Comparator;

public class ComparatorChannelByNum implements Comparator<ChannelInfo> {

	@Override
	public int compare(ChannelInfo arg0, ChannelInfo arg1) {
		// 按照频道号升序排序
		try{
			if(arg0 == null){
				return -1;
			}
			if(arg1 == null){
				return -1;
			}
			if(Integer.valueOf(arg0.getNum()) > Integer.valueOf(arg1.getNum())){
				return 1;
			}
			if(Integer.valueOf(arg0.getNum()).equals(Integer.valueOf(arg1.getNum()))){
				return 0;
			}else{
				return -1;
			}
		}catch(Exception e){
			return -1;
		}
	}

}
