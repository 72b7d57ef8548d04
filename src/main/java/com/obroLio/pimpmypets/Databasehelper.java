/*
 * Records which store products were bought, in a one-table SQLite database with one row per
 * product and a 0/1 flag. The first time the database is opened, onCreate adds every product as
 * not bought. Callers must call openDataBase before checkForPurchage or setPurchageFlag, and close
 * the helper afterwards.
 */
package com.obroLio.pimpmypets;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Databasehelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "pimpmypets.db";
	private static final String[] PRODUCTS = { "pimpmypets_gallery1",
			"pimpmypets_gallery2", "pimpmypets_gallery3",
			"pimpmypets_gallery4", "pimpmypets_all" };

	private SQLiteDatabase myDataBase;

	public Databasehelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE purchase (product_id TEXT PRIMARY KEY, flag INTEGER NOT NULL DEFAULT 0)");
		for (String product : PRODUCTS) {
			db.execSQL("INSERT INTO purchase (product_id) VALUES (?)",
					new Object[] { product });
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDataBase() {
		myDataBase = getWritableDatabase();
	}

	/**
	 * Returns a cursor on the product's row, column 0 its flag (1 bought, 0
	 * not); the All Pack counts as every gallery pack bought.
	 */
	public Cursor checkForPurchage(String productId) {
		// MAX over the asked product's row and the All Pack's row gives 1 if either is bought. For
		// example, asking for pimpmypets_gallery2 when only pimpmypets_all is flagged returns 1.
		Cursor cur = myDataBase.rawQuery(
				"SELECT MAX(flag) FROM purchase WHERE product_id IN (?, 'pimpmypets_all')",
				new String[] { productId });
		// The aggregate gives a single row, and moving onto it lets callers read getInt(0)
		// straight away.
		cur.moveToFirst();
		return cur;
	}

	public void setPurchageFlag(String productId) {
		myDataBase.execSQL("UPDATE purchase SET flag = 1 WHERE product_id = ?",
				new Object[] { productId });
	}
}
