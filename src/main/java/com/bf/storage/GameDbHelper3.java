/*
 * Creates the one table that holds GameStore3's saved row and logs each callback under the store's
 * tag; onUpgrade drops that table and creates it again empty.
 */
package com.bf.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allinone.bftool.Tools;

final class GameDbHelper3 extends SQLiteOpenHelper
{
	final GameStore3 store;

	public GameDbHelper3(GameStore3 store, Context context, String name)
	{
		// Version is fixed at 1, so when a file without this schema is first opened, the framework
		// runs onCreate.
		super(context, name, null, 1);
		this.store=store;
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		Tools.log(store.logTag, "onCreate");
		db.execSQL("CREATE TABLE IF NOT EXISTS qssst3bfgame"
				+ " ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "layer INTEGR,"
				+ "life INTEGR,"
				+ "money INTEGR,"
				+ "score INTEGR,"
				+ "gmode INTEGR,"
				+ "isold INTEGR,"
				+ "other VARCHAR )");

	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Tools.log(store.logTag, "onUpgrade");
		// Dropping discards the saved row; GameStore3's load then finds the table empty and
		// inserts defaults.
		db.execSQL("DROP TABLE IF EXISTS qssst3bfgame");
		this.onCreate(db);
	}
}
