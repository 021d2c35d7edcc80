package com.lansatec.app.ui.adapter;

import com.lansatec.app.model.entity.ChannelTypeModel;

import java.util.List;

/**
 * The category column of the vertical list: the same rows as the sub type column.
 */
public class CategoryAdapter extends SubTypeAdapter {

	/**
	 * Replaces the rows, and passes selected on unchanged to setTypes.
	 */
	public void setCategories(List<ChannelTypeModel> categories, int selected) {
		setTypes(categories, selected);
	}
}
