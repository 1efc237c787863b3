/*
 * Data access for phone shell records in SQLite. exist reports whether a phoneshell row has the
 * category, and init writes two rows, pos 1 and 2, with the shell's category and name in one
 * transaction. Each method closes the helper before returning, so no connection is held between
 * calls.
 */
package com.renralin.photo.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renralin.photo.common.DBFactory;
import com.renralin.photo.data.PhoneShell;

public class PhoneShellDao {
	private DBFactory dbHelper;
	private SQLiteDatabase mDb;
	private Context context;

	public PhoneShellDao(Context context) {
		this.dbHelper = new DBFactory(context);
		this.context = context;
	}
	
	public boolean exist(int category) {
		boolean result = false;
		this.mDb = dbHelper.getReadableDatabase();
		String sql = "select * from phoneshell where category=?";
		String[] params = {""+category};
		Cursor cursor = mDb.rawQuery(sql, params);
		if (cursor.moveToNext()) {
			result = true;
		}
		cursor.close();
		this.dbHelper.close();
		return result;
	}

	public void init(PhoneShell ps) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		// The row count is fixed at two, whatever the shell object holds.
		int count = 2;
		for (int i = 1; i <= count; i++) {
			db.execSQL("insert into album(category, pos, name) values (?, ?, ?)",
					new Object[] { "" + ps.getCategory(), i, ps.getName()});
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		this.dbHelper.close();
	}

}
