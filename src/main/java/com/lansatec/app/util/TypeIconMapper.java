package com.lansatec.app.util;

import com.cpsoft.youjiao.cc01.R;

/**
 * The icon shown beside a channel type on the intelligent list, chosen from the type's name.
 */
public class TypeIconMapper {

	public static int getIconRes(String typeName) {
		if (typeName == null) {
			return R.drawable.vlists_type_other;
		}
		// Checks run in order and the first match wins: a name containing both 卫视 and 收藏 gets the
		// satellite icon. CCTV matches in any case.
		if (typeName.contains("央视") || typeName.toUpperCase().contains("CCTV")) {
			return R.drawable.vlists_type_cctv;
		}
		if (typeName.contains("卫视")) {
			return R.drawable.vlists_type_satellite;
		}
		if (typeName.contains("地方")) {
			return R.drawable.vlists_type_local;
		}
		if (typeName.contains("轮播")) {
			return R.drawable.vlists_type_round;
		}
		if (typeName.contains("收藏")) {
			return R.drawable.vlists_type_collect;
		}
		if (typeName.contains("自定义")) {
			return R.drawable.vlists_type_custom;
		}
		return R.drawable.vlists_type_other;
	}
}
