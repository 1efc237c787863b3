/*
 * Keeps calendar page rows in the SQLite table calendar, grouped by a category number. init builds
 * a whole set of pages for a category, assigning page type, layout style and the year and month
 * each page shows. updateYearAndrMonth reruns the same month assignment over existing rows, and
 * query with build reads them back ordered by id. Each public method opens its database from the
 * helper and closes the helper before returning, so no connection is held between calls.
 */
package com.renralin.photo.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renralin.photo.common.DBFactory;
import com.renralin.photo.data.Calendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarDao {
	private DBFactory dbHelper;
	private SQLiteDatabase mDb;
	private Context context;

	public CalendarDao(Context context) {
		this.dbHelper = new DBFactory(context);
		this.context = context;
	}
	
	/**
	 * True if at least one row has this category; only the first cursor row is checked.
	 */
	public boolean exist(int category) {
		boolean result = false;
		this.mDb = dbHelper.getReadableDatabase();
		String sql = "select * from calendar where category=?";
		String[] params = {""+category};
		Cursor cursor = mDb.rawQuery(sql, params);
		if (cursor.moveToNext()) {
			result = true;
		}
		cursor.close();
		this.dbHelper.close();
		return result;
	}

	public void init(Calendar calendar, int count) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		int ish = 0;	
		int choicemonth = calendar.getChoicemonth();
		int choiceyear = calendar.getChoiceyear();
		int choicetype = calendar.getChoicetype();			
		int cType = -1;
		// The width/height quotient picks orientation, stored as isH 0 for horizontal and 1 for
		// vertical; with integer sizes, 800 by 600 gives 1 (horizontal) and 600 by 800 gives 0
		// (vertical). The flag is also set on the passed object.
		if(calendar.getWidth()/calendar.getHeight()>0){
			ish = 0;
			calendar.setIsH(true);
		}else{
			ish = 1;  //竖版
			calendar.setIsH(false);
		}
		// Pages are numbered from 1 as pos. Page 1 is the cover (type 1, style 1 or 3) and keeps
		// cType -1; every later page is type 2 with style 101 or 103.
		for (int i = 1; i <= count; i++) {
			int type = -1;
			int style = -1;
			if(i == 1){
				type = 1;
				if(calendar.isH()){
					style = 1;  //T-1
				}else{
					style = 3;   //T-3
				}
			}else{
				type = 2;
				if(calendar.isH()){
					style = 101; //D-1
				}else{
					style = 103;  //D-3
				}
				// With a negative choicetype each page from 3 on shows the next month: starting at
				// month 11, pages 2, 3 and 4 get 11, 12 and then 13, which the check below turns
				// into month 1 of the next year.
				if(choicetype<0){   //单数页添加日历，双数页添加日历
					if(i>2){
						cType = -1;  //1为左,2为右
						choicemonth++;
					}
				}else{
					// Otherwise pages pair up on one month: page 2 and even pages are cType 1, odd
					// pages from 3 are cType 2, and the month advances only after a cType 2 row is
					// written, so starting at 5, pages 2 and 3 show 5 and pages 4 and 5 show 6.
					if(i>2){
						if(i%2==0){
							cType = 1;
						}else{
							cType = 2;
						}
					}else{
						cType = 1;
					}
				}
			}
			// The wrap runs before the insert, so an increment that reaches 13 is stored as month
			// 1 of the following year.
			if(choicemonth>12){
				choicemonth=1;
				choiceyear++;
			}
			// Every row is written with isshow 1 and is_have_logo -1, and these values are also
			// set on the passed calendar object.
			calendar.setIsShowDataAndAddress(1);
			calendar.setIsHaveLogo(-1);
			db.execSQL("insert into calendar(category, pos,isshow,is_have_logo, type, style,choiceyear,choicemonth,choicetype,pagercount,isH) values (?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)",
					new Object[] { "" + calendar.getCategory(), i,calendar.getIsShowDataAndAddress(),calendar.getIsHaveLogo(),
							type, style,choiceyear,choicemonth,cType,calendar.getPagecount()+"",ish});
			if(cType == 2){
				choicemonth++;
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		this.dbHelper.close();
	}

	public void clean(int category) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		String sql = "delete from calendar where category=?";
		db.execSQL(sql, new Object[] { "" + category });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		this.dbHelper.close();
	}
	
	/**
	 * @Description 补插流式排版出所有月份页面
	 */
	public void updateYearAndrMonth(Calendar calendar,List<Calendar> calendars) {
		// Applies the same month rules as init to the given rows in list order, writing only
		// choicetype, choiceyear and choicemonth by each row's id; the first row gets cType -1 and
		// the start month. An empty list commits a transaction with no updates.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		
		int choicemonth = calendar.getChoicemonth();
		int choiceyear = calendar.getChoiceyear();
		int choicetype = calendar.getChoicetype();			
		int cType = -1;
		for (int i = 1; i <= calendars.size(); i++) {
			Calendar calendar1 = calendars.get(i-1);
			if(i==1){
			}else{
				if(choicetype<0){   //单数页添加日历，双数页添加日历
					if(i>2){
						cType = -1;  //1为左,2为右
						choicemonth++;
					}
				}else{
					if(i>2){
						if(i%2==0){
							cType = 1;
						}else{
							cType = 2;
						}
					}else{
						cType = 1;
					}
				}
			}
			if(choicemonth>12){
				choicemonth=1;
				choiceyear++;
			}
			db.execSQL("update calendar set choicetype=?, choiceyear=?, choicemonth=? where id=?",
					new Object[] { cType, choiceyear, choicemonth,calendar1.getId()});
			if(cType == 2){
				choicemonth++;
			}
		}
			
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		this.dbHelper.close();
	}

	/**
	 * 更新封面等等
	 * @param calendar
	 */
	public void update(Calendar calendar) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		// Only the row whose id matches is changed; its type, pos and month fields are left as
		// they were.
		db.execSQL("update calendar set style=?,isshow=? , is_have_logo = ? , img=?, name=? , date=?,  address=? where id=?",
				new Object[] { calendar.getStyle(),calendar.getIsShowDataAndAddress(),calendar.getIsHaveLogo(),
				calendar.getImg(), calendar.getName(),calendar.getDate(),calendar.getAddress(),calendar.getId() });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		this.dbHelper.close();
	}
	
	public List<Calendar> query(int category) {
		List<Calendar> albums = new ArrayList<Calendar>();
		this.mDb = dbHelper.getReadableDatabase();
		// Ordering by id returns pages in the order init inserted them, which is the order the
		// month rules in updateYearAndrMonth count through.
		String sql = "select * from calendar where category=? order by id";
		String[] params = { "" + category };
		Cursor cursor = mDb.rawQuery(sql, params);
		while (cursor.moveToNext()) {
			Calendar p = build(cursor);
			albums.add(p);
		}
		cursor.close();
		this.dbHelper.close();
		return albums;
	}

	private Calendar build(Cursor cursor) {
		Calendar p = new Calendar();
		p.setId(cursor.getInt(cursor.getColumnIndex("id")));
		p.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
		p.setPos(cursor.getInt(cursor.getColumnIndex("pos")));
		p.setIsShowDataAndAddress(cursor.getInt(cursor.getColumnIndex("isshow")));
		p.setIsHaveLogo(cursor.getInt(cursor.getColumnIndex("is_have_logo")));
		p.setType(cursor.getInt(cursor.getColumnIndex("type")));
		p.setStyle(cursor.getInt(cursor.getColumnIndex("style")));
		p.setPagecount(cursor.getInt(cursor.getColumnIndex("pagercount")));
		p.setImg(cursor.getString(cursor.getColumnIndex("img")));
		p.setName(cursor.getString(cursor.getColumnIndex("name")));
		// 0 means horizontal, the same encoding init writes.
		int ish = cursor.getInt(cursor.getColumnIndex("ish"));
		if(ish==0){
			p.setIsH(true);
		}else{
			p.setIsH(false);
		}
		p.setDate(cursor.getString(cursor.getColumnIndex("date")));
		p.setChoicemonth(cursor.getInt(cursor.getColumnIndex("choicemonth")));
		p.setChoicetype(cursor.getInt(cursor.getColumnIndex("choicetype")));
		p.setChoiceyear(cursor.getInt(cursor.getColumnIndex("choiceyear")));
		p.setAddress(cursor.getString(cursor.getColumnIndex("address")));
		
		return p;
	}

	/**
	 * Writes the object's current date and address to the row with its id; no other column is
	 * touched.
	 */
	public void cleanDate(Calendar calendar) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		db.execSQL("update calendar set  date=?, address=? where id=?",
				new Object[] { calendar.getDate(),calendar.getAddress(),calendar.getId() });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		this.dbHelper.close();
	}
}
