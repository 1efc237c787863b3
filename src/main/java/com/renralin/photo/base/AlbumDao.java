/*
 * Reads and writes the album table through DBFactory, where each row is one page of an album and
 * rows are grouped by category. init inserts one row per page, picking type and style from the
 * album's direction. query reads rows back through build and then fills the first album's date
 * range with setDate. update, updateImg and cleanDate change one row by id. Each method that
 * touches the database opens its own handle and closes the helper before it returns, so no
 * connection stays open between calls.
 */
package com.renralin.photo.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renralin.photo.common.DBFactory;
import com.renralin.photo.data.Album;
import com.renralin.photo.data.StringBeen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumDao {

	private SQLiteDatabase mDb;
	private DBFactory dbHelper;
	public AlbumDao(Context context){
		dbHelper = new DBFactory(context);
	}
	
	/**
	 * True when at least one row has this category; the loop stops after the first row.
	 */
	public boolean exist(int category){
		boolean result = false;
		mDb = dbHelper.getReadableDatabase();
		String sql = "select * from album where category=?";
		String[] params = new String[]{ category+"" };
		Cursor cursor = mDb.rawQuery(sql, params);
		while(cursor.moveToNext()){
			result = true;
			break;
		}
		cursor.close();
		dbHelper.close();
		return result;
	}
	
	/**
	 * Inserts pages 1 to getPagecount() in one transaction. Direction 0 gives the first page
	 * (1,15), the last (3,19) and the middle pages (2,8); with count 4 that is
	 * (1,15),(2,8),(2,8),(3,19), and with count 1 only the first-page case applies. Direction 1
	 * gives (101,101). Direction -1 gives (301,301) for album type 12 and (201,201) otherwise. Any
	 * other direction keeps (1,1).
	 */
	public void init(int category,Album album){
		int count = album.getPagecount();
		List<StringBeen> str=album.getStringBeen();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		for(int i=1;i<=count;i++){
			String name = "";
			int type = 1;
			int style = 1;
			if(album.getDirection() == 0){
				if(i==1){
					type = 1;
					style = 15;//封面
				}
				else if(i==count){
					type = 3;
					style = 19;//封底
				}
				else{
					type = 2;
					style = 8;
				}
			}
			else if(album.getDirection() == 1){
				type = 101;
				style = 101;
			}
			else if(album.getDirection() == -1){
				if(album.getType()==12){
					type = 301;
					style = 301;
				}
				else
				{
					type = 201;
					style = 201;
				}
			}
			// Pages are named by position from getStringBeen(); pages past the end of that list
			// get an empty name, e.g. 2 names and 4 pages leave pages 3 and 4 blank.
			if(i<=str.size()){
				name = str.get(i-1).str;
			}
			//设置 isShow  isHaveLogo
			album.setIsShowDataAndAddress(1);
			album.setIsHaveLogo(-1);
			//后台的值不是-1 就使用后台赋予的值
			if ( album.getTempid() != -1) {
				type =  album.getTempid();
			}
			// Both inserts write the same columns. Direction 0 differs only in that it blanks the
			// names of the first and last page.
			if(album.getDirection() == 0){
				if ( i==1||i==count){
					name="";
				}
				db.execSQL("insert into album(category, pos,direction,isshow ,is_have_logo ,subtemp_link ,output_method ,type, style, width, height,spec, name) values (? ,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new Object[]{""+category,i,album.getDirection(),album.getIsShowDataAndAddress(),album.getIsHaveLogo(),album.getSubtemp_link(),album.getOutput_method(),type,
						   style,album.getWidth(),album.getHeight(),album.getSpec(),name});
				}
				else{
					db.execSQL("insert into album(category, pos,direction,isshow,is_have_logo , subtemp_link ,output_method  , type, style, width, height,spec, name) values (?,?, ?,?, ?, ?,?,?, ?, ?, ?,?,?)",
						new Object[]{""+category,i,album.getDirection(),album.getIsShowDataAndAddress(),album.getIsHaveLogo(),album.getSubtemp_link(),album.getOutput_method(),type,
						   style,album.getWidth(),album.getHeight(),album.getSpec(),name});
				}
		}
		// Marks the batch successful, so endTransaction commits all the pages together.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbHelper.close();
	}
	
	
	/**
	 * Deletes every page row of the category in one transaction.
	 */
	public void clean(int category){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		db.execSQL("delete from album where category=?", new Object[]{""+category});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbHelper.close();
	}
	
	
	/**
	 * Writes the style, the flags, the image, the name and both date and address sets to the row
	 * whose id matches the album's id.
	 */
	public void update(Album album){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		db.execSQL("update album set style=?,isshow = ? , is_have_logo=? ,img=?, name=? , day=?, " +
				"years=?, week=?, address=? , day2=?, years2=?, week2=?, address2=? where id=?", new Object[]{album.getStyle(),
				album.getIsShowDataAndAddress(),album.getIsHaveLogo(),album.getImg(),album.getName(),album.getDay(),album.getYears(),
				album.getWeek(),album.getAddress(),album.getDay2(),album.getYears2(),album.getWeek2(),album.getAddress2(),album.getId()});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbHelper.close();
	}
	
	public void updateImg(Album album){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		db.execSQL("update album set img=? where id=?", new Object[]{album.getImg(),album.getId()});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbHelper.close();
	}
	
	/**
	 * Writes only the two date and address sets from the album to row id, leaving the style, image
	 * and name as they are.
	 */
	public void cleanDate(Album album){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		db.execSQL("update album set  day=?, years=?, week=?, address=? , day2=?, years2=?, week2=?, address2=? where id=?", new Object[]{album.getDay(),album.getYears(),
				album.getWeek(),album.getAddress(),album.getDay2(),album.getYears2(),album.getWeek2(),album.getAddress2(),album.getId()});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbHelper.close();
	}
	
	/**
	 * Rows come back ordered by id, and setDate runs on them before the helper is closed.
	 */
	public List<Album> query(int category){
		List<Album> result = new ArrayList<Album>();
		mDb = dbHelper.getReadableDatabase();
		String sql = "select * from album where category=? order by id";
		Cursor cursor = mDb.rawQuery(sql, new String[]{category+""});
		while(cursor.moveToNext()){
			Album album = build(cursor);
			result.add(album);
		}
		setDate(result);
		cursor.close();
		dbHelper.close();
		return result;
	}
	
	/**
	 * Only albums whose isNotAllEmpty() returns false contribute dates. Each date is built as
	 * years with its dashes removed, followed by day, then parsed as an integer, e.g. YYYY-MM and
	 * DD give YYYYMMDD. The smallest and largest values are formatted with 年, 月 and 日 and stored
	 * on the first album only. The first album exists whenever recorder has values, and the
	 * maximum stays empty when it equals the minimum.
	 */
	public void setDate(List<Album> result){
		List<Integer> recorder = new ArrayList<Integer>();
		for (Album album:result) {
			if (!album.isNotAllEmpty()) {
				if (StringUtil.isNotEmpty(album.getDay())&&StringUtil.isNotEmpty(album.getYears())) {
					String ydate = album.getYears().replaceAll("-", "")+album.getDay();
					recorder.add(Integer.valueOf(ydate));
				}
				if (StringUtil.isNotEmpty(album.getDay2())&&StringUtil.isNotEmpty(album.getYears2())) {
					String ydate = album.getYears2().replaceAll("-", "")+album.getDay2();
					recorder.add(Integer.valueOf(ydate));
				}
			}
		}
		if (recorder.size()>0) {
			int minDate = Collections.min(recorder);
			int maxDate = Collections.max(recorder);
			String dmin = String.valueOf(minDate);
			String dmax = "";
			String mindate = dmin.substring(0, 4)+"年"+dmin.substring(4, 6)+"月"+dmin.substring(6)+"日";
			result.get(0).setMinDate(mindate);
			if (maxDate>minDate) {
				dmax = String.valueOf(maxDate);
				String maxdate = dmax.substring(0, 4)+"年"+dmax.substring(4, 6)+"月"+dmax.substring(6)+"日";
				result.get(0).setMaxDate(maxdate);
			}else {
				result.get(0).setMaxDate("");
			}
		}
	}
	
	/**
	 * Maps one cursor row to an Album by column name. The day through address2 columns are checked
	 * for -1 first, so a cursor without them leaves those fields unset.
	 */
	private Album build(Cursor cursor){
		Album album = new Album();
		String id = "id";
		album.setId(cursor.getInt(cursor.getColumnIndex(id)));
		String category = "category";
		album.setCategory(cursor.getInt(cursor.getColumnIndex(category)));
		String pos = "pos";
		album.setPos(cursor.getInt(cursor.getColumnIndex(pos)));
		String direction = "direction";
		album.setDirection(cursor.getInt(cursor.getColumnIndex(direction)));
		
		String isShowString = "isshow";
		album.setIsShowDataAndAddress(cursor.getInt(cursor.getColumnIndex(isShowString)));
		String isHaveTag = "is_have_logo";
		album.setIsHaveLogo(cursor.getInt(cursor.getColumnIndex(isHaveTag)));
	
		
		String type = "type";
		album.setType(cursor.getInt(cursor.getColumnIndex(type)));
		String style = "style";
		album.setStyle(cursor.getInt(cursor.getColumnIndex(style)));
		String width = "width";
		album.setWidth(cursor.getInt(cursor.getColumnIndex(width)));
		String height = "height";
		album.setHeight(cursor.getInt(cursor.getColumnIndex(height)));
		String spec = "spec";
		album.setSpec(cursor.getString(cursor.getColumnIndex(spec)));
		//输出方式
		String output_method = "output_method";
		album.setOutput_method(cursor.getString(cursor.getColumnIndex(output_method)));
		//下载连接
		String sub_temp_link = "subtemp_link";
		album.setSubtemp_link(cursor.getString(cursor.getColumnIndex(sub_temp_link)));
		String img = "img";
		album.setImg(cursor.getString(cursor.getColumnIndex(img)));
		String name = "name";
		album.setName(cursor.getString(cursor.getColumnIndex(name)));
		String str = "day";
		if (cursor.getColumnIndex(str)!=-1) {
			album.setDay(cursor.getString(cursor.getColumnIndex(str)));
		}
		str = "years";
		if (cursor.getColumnIndex(str)!=-1) {
			album.setYears(cursor.getString(cursor.getColumnIndex(str)));
		}
		str = "week";
		if (cursor.getColumnIndex(str)!=-1) {
			album.setWeek(cursor.getString(cursor.getColumnIndex(str)));
		}
		str = "address";
		if (cursor.getColumnIndex(str)!=-1) {
			album.setAddress(cursor.getString(cursor.getColumnIndex(str)));;
		}
		str = "day2";
		if (cursor.getColumnIndex(str)!=-1) {
			album.setDay2(cursor.getString(cursor.getColumnIndex(str)));
		}
		str = "years2";
		if (cursor.getColumnIndex(str)!=-1) {
			album.setYears2(cursor.getString(cursor.getColumnIndex(str)));
		}
		str = "week2";
		if (cursor.getColumnIndex(str)!=-1) {
			album.setWeek2(cursor.getString(cursor.getColumnIndex(str)));;
		}
		str = "address2";
		if (cursor.getColumnIndex(str)!=-1) {
			album.setAddress2(cursor.getString(cursor.getColumnIndex(str)));
		}
		return album;
	}
}
