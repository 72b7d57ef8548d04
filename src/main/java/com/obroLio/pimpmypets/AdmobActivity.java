package com.obroLio.pimpmypets;

import android.app.Activity;
import android.database.Cursor;

public class AdmobActivity extends Activity {

	protected boolean isPremiumUser = false;

	/** A premium user is one who owns the All Pack. */
	protected boolean getPremiumStatus() {
		Databasehelper db = new Databasehelper(this);
		db.openDataBase();
		Cursor cur = db.checkForPurchage("pimpmypets_all");
		boolean premium = cur.getInt(0) > 0;
		cur.close();
		db.close();
		return premium;
	}
}
