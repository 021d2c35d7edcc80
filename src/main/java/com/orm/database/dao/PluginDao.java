/*
 * Reads and writes Plugin rows through one ORMLite Dao held by a lazily created singleton; destroy
 * clears it so the next getInstance builds a new one.
 */
package com.orm.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.orm.database.ORMDatabaseHelper;
import com.orm.database.bean.Plugin;

import java.sql.SQLException;
import java.util.List;

public class PluginDao {

	private Dao<Plugin, Integer> dao;

	private PluginDao(Context context) {
		try {
			dao = ORMDatabaseHelper.getInstance(context).getDao(Plugin.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static PluginDao pluginDao;

	private void clear() {
		dao = null;
	}

	public static void destroy() {
		if (pluginDao != null) {
			pluginDao.clear();
			pluginDao = null;
		}
	}

	/**
	 * Only the first call's context is used to open the Dao.
	 */
	public static PluginDao getInstance(Context context) {
		if (pluginDao == null) {
			pluginDao = new PluginDao(context);
		}
		return pluginDao;
	}

	public void deleteAll() {
		try {
			DeleteBuilder<Plugin, Integer> deleteBuilder = dao
					.deleteBuilder();
			// With no where clause, the builder deletes every plugin row.
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean insertPlugin(Plugin plgin) {
		try {
			// True only when create reports at least one row written; an SQLException is printed
			// and yields false.
			int flag = dao.create(plgin);
			if (flag > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public Plugin getPlugin(String name) {
		try {
			Plugin plugin=dao.queryBuilder().where()
					.eq("name", name).queryForFirst();
			return plugin;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public  synchronized boolean insertPlugins(List<Plugin> plgin) {
		try {
			// Writes the whole list in one create call while synchronized on this instance; true
			// if at least one row was created.
			int flag = dao.create(plgin);
			if (flag > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

}
