package com.orm.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 插件信息实体类：名称、下载地址与版本时间（time 不同则重新下载）
 */
@DatabaseTable(tableName = "db_plugin")
public class Plugin {

	/**
	 * Assigned by the database on insert.
	 */
	@DatabaseField(generatedId = true)
	public int id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String url;

	@DatabaseField
	public String time;

	public Plugin() {
	}
}
