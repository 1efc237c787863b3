/*
 * Checks the ar table for rows in one fixed category, opening a readable database through
 * DBFactory and closing the helper afterwards.
 */
package com.renralin.photo.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renralin.photo.common.DBFactory;

/**
 * AR 配置表访问
 */
public class ArDao {
	private SQLiteDatabase mDb;
	private DBFactory dbHelper;
	/**
	 * Fixed at 888, with no setter, so exist always queries this category.
	 */
	private int category = 888;
	private Context context;
	public ArDao(Context context){
		dbHelper = new DBFactory(context);
		this.context = context;
	}
	
	public boolean exist(){
		boolean result = false;
		mDb = dbHelper.getReadableDatabase();
		String sql = "select * from ar where category=?";
		String[] params = new String[]{ category+"" };
		Cursor cursor = mDb.rawQuery(sql, params);
		// Returns true as soon as one row is found.
		while(cursor.moveToNext()){
			result = true;
			break;
		}
		cursor.close();
		dbHelper.close();
		return result;
	}

}
