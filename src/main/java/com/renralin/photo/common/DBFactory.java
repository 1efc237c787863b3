package com.renralin.photo.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database, "photo.db". The DAOs in base/ open it through
 * getReadableDatabase / getWritableDatabase; BillManager and CartManager extend it and work inside
 * synchronized(locker) with openDB() and close().
 * <p>
 * Tables, with the columns their users read and write:
 * <ul>
 * <li>album: pages of a photo album (AlbumDao; PhoneShellDao also inserts category, pos, name)</li>
 * <li>calendar: pages of a desk calendar (CalendarDao)</li>
 * <li>postcard: cards of a postcard set, category 9999 holds the chosen background (PostCardDao)</li>
 * <li>ar, phoneshell: looked up by category (ArDao, PhoneShellDao)</li>
 * <li>t_cart: print photos, open while billid is '' (CartManager, BillManager)</li>
 * <li>t_bill: local orders (BillManager)</li>
 * <li>t_coupon: the coupon chosen for a bill (BillManager)</li>
 * </ul>
 * Column names are declared in lower case, because the DAOs look them up by those names in the
 * cursor, and that lookup is case-sensitive (CalendarDao writes "isH" but reads "ish").
 */
public class DBFactory extends SQLiteOpenHelper {

	private static final String DB_NAME = "photo.db";
	private static final int DB_VERSION = 1;

	/**
	 * One lock for every helper, because every helper opens the same file.
	 */
	protected static final Object locker = new Object();

	public DBFactory(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table album (id integer primary key autoincrement, category integer, pos integer,"
				+ " direction integer, isshow integer, is_have_logo integer, subtemp_link text, output_method text,"
				+ " type integer, style integer, width integer, height integer, spec text, name text, img text,"
				+ " day text, years text, week text, address text, day2 text, years2 text, week2 text, address2 text)");
		db.execSQL("create table calendar (id integer primary key autoincrement, category integer, pos integer,"
				+ " isshow integer, is_have_logo integer, type integer, style integer, choiceyear integer,"
				+ " choicemonth integer, choicetype integer, pagercount integer, ish integer, img text, name text,"
				+ " date text, address text)");
		db.execSQL("create table postcard (id integer primary key autoincrement, category integer, pos integer,"
				+ " isshow integer, type integer, style integer, horv integer, img text, name text, date text,"
				+ " address text)");
		db.execSQL("create table ar (id integer primary key autoincrement, category integer)");
		db.execSQL("create table phoneshell (id integer primary key autoincrement, category integer)");
		db.execSQL("create table t_cart (id integer primary key autoincrement, uid text, printsize integer,"
				+ " imgurl text, imgoldurl text, printcount integer, price real, papername text, papertype text,"
				+ " updatetime text, billid text, couponid text, uploadpercent real, uploadstatus integer,"
				+ " ossurl text, imgwidth integer, imgheight integer, referwidth integer, referheight integer,"
				+ " filesize integer)");
		db.execSQL("create table t_bill (id text, uid text, addrname text, addrphone text, address text,"
				+ " cuttype integer, year integer, detail text, \"desc\" text, couponid text, goodmoney real,"
				+ " transfee real, totalmoney real, updatetime text, status integer, coupontext text, type integer)");
		db.execSQL("create table t_coupon (id text, billid text, name text, type integer, amount real, status integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}

	/**
	 * Opens the database for reading and writing; close() closes it again.
	 */
	public SQLiteDatabase openDB() {
		return getWritableDatabase();
	}
}
