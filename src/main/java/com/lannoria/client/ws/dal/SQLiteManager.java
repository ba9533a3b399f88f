/*
 * Opens the SQLite file named by DatabaseUtil.getDatabaseName(), creating it if absent, and
 * returns a new handle on each call that the caller must close.
 */
package com.lannoria.client.ws.dal;

import android.database.sqlite.SQLiteDatabase;

import com.lannoria.ptr.utils.DatabaseUtil;

public class SQLiteManager {
	
	/**
	 * 获取SQLiteDatabase对象
	 * @return
	 */
	public static SQLiteDatabase getDatabase(){
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DatabaseUtil.getDatabaseName(), null);
		return db;
	}
}
