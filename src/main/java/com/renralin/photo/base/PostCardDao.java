/*
 * Stores postcard rows in the SQLite table postcard, grouped by an integer category and keyed by
 * id, through a DBFactory helper made from the caller's Context. Each public method opens the
 * database and closes the helper before it returns, so callers need no open or close step. Reads
 * turn each cursor row into a PostCard through build. Writes run one statement inside a
 * transaction that is marked successful before it ends.
 */
package com.renralin.photo.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renralin.photo.common.DBFactory;
import com.renralin.photo.data.PostCard;

import java.util.ArrayList;
import java.util.List;

public class PostCardDao {

	/**
	 * Only the read methods use this field. Each one reassigns it and then closes the helper, so
	 * no open database is held between calls.
	 */
	private SQLiteDatabase mDb;

	private DBFactory dbHelper;

	private Context context;

	public PostCardDao(Context context) {
		dbHelper = new DBFactory(context);
		this.context = context;
	}

	/**
	 * Returns true when the category has at least one row. The first moveToNext settles the
	 * answer, so no other row is read.
	 */
	public boolean exist(int category) {
		boolean ret = false;
		mDb = dbHelper.getReadableDatabase();
		String sql = "select * from postcard where category=?";
		String[] params = { category + "" };

		Cursor cursor = mDb.rawQuery(sql, params);

		if (cursor.moveToNext()) {
			ret = true;
		}

		cursor.close();
		dbHelper.close();
		return ret;
	}

	public void init(PostCard postCard) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();

		db.execSQL(
				"insert into postcard(category, pos,isshow, type, style, horv, img, date, address) values (?, ?, ?,?, ?, ?, ?, ?, ?)",
				new Object[] { postCard.getCategory() + "", postCard.getPos(),
						postCard.getIsShowDataAndAddress(), postCard.getType(),
						postCard.getStyle(), postCard.getHorv(),
						postCard.getImgurl(), postCard.getDate(),
						postCard.getAddress() });
		// Without this call, endTransaction would roll the insert back.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbHelper.close();
	}

	public List<PostCard> query(int category) {
		List<PostCard> postCards = new ArrayList<PostCard>();

		mDb = dbHelper.getReadableDatabase();
		// Rows come back in ascending id order. An unknown category gives an empty list, never
		// null.
		String sql = "select * from postcard where category=? order by id";
		Cursor cursor = mDb.rawQuery(sql, new String[] { category + "" });

		while (cursor.moveToNext()) {
			PostCard p = build(cursor);
			postCards.add(p);
		}

		cursor.close();
		dbHelper.close();
		return postCards;
	}

	public String getBgUri(int category) {
		String uri = "";
		mDb = dbHelper.getReadableDatabase();
		String sql = "select * from postcard where category=? order by id";
		Cursor cursor = mDb.rawQuery(sql, new String[] { category + "" });

		// Every row overwrites uri, so the result is the img of the row with the highest id, or ""
		// when the category has no rows. For ids 3, 7 and 9, row 9's img is returned.
		while (cursor.moveToNext()) {
			PostCard p = build(cursor);
			uri = p.getImgurl();
		}

		cursor.close();
		dbHelper.close();
		return uri;
	}

	public void clean(int category) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		db.execSQL("delete from postcard where category=?",
				new Object[] { category + "" });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbHelper.close();
	}

	public void cleanFromId(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		db.execSQL("delete from postcard where id=?",
				new Object[] { id + "" });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbHelper.close();
	}

	private PostCard build(Cursor cursor) {
		PostCard p = new PostCard();
		p.setId(cursor.getInt(cursor.getColumnIndex("id")));
		p.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
		p.setPos(cursor.getInt(cursor.getColumnIndex("pos")));
		p.setIsShowDataAndAddress(cursor.getInt(cursor
				.getColumnIndex("isshow")));
		p.setType(cursor.getInt(cursor.getColumnIndex("type")));
		p.setStyle(cursor.getInt(cursor.getColumnIndex("style")));
		p.setName(cursor.getString(cursor.getColumnIndex("name")));
		p.setHorv(cursor.getInt(cursor.getColumnIndex("horv")));
		p.setImgurl(cursor.getString(cursor.getColumnIndex("img")));
		// getColumnIndex gives -1 for a column the result lacks, so date and address stay unset
		// for such cursors instead of being read.
		if (cursor.getColumnIndex("date") != -1) {
			p.setDate(cursor.getString(cursor.getColumnIndex("date")));
		}
		if (cursor.getColumnIndex("address") != -1) {
			p.setAddress(cursor.getString(cursor.getColumnIndex("address")));
		}
		return p;

	}

	/**
	 * Rewrites only style, isshow, img, name, date and address of the row that matches getId().
	 * Category, pos, type and horv keep their stored values, so the postcard must carry the id
	 * that build read.
	 */
	public void update(PostCard postcard) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		db.execSQL(
				"update postcard set style=?,isshow=?, img=?, name=? ,  date=?, address=? where id=?",
				new Object[] { postcard.getStyle(),
						postcard.getIsShowDataAndAddress(),
						postcard.getImgurl(), postcard.getName(),
						postcard.getDate(), postcard.getAddress(),
						postcard.getId() });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbHelper.close();
	}

}
