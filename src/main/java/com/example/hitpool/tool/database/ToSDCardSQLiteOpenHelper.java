package com.example.hitpool.tool.database;

import java.io.File;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.OperationSDCard;

/**
 * Like SQLiteOpenHelper, but the database file lies on the SD card: SDPATH + path + name.
 */
public abstract class ToSDCardSQLiteOpenHelper {
	private final String path;
	private final String name;
	private final SQLiteDatabase.CursorFactory factory;
	private final int version;
	private SQLiteDatabase database;

	public ToSDCardSQLiteOpenHelper(Context context, String path, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		this.path = path;
		this.name = name;
		this.factory = factory;
		this.version = version;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (database != null && database.isOpen()) {
			return database;
		}
		if (Mapplication.SDPATH == null) {
			Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
		}
		File dir = new File(Mapplication.SDPATH + path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, name), factory);
		int old = db.getVersion();
		if (old != version) {
			db.beginTransaction();
			try {
				if (old == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, old, version);
				}
				db.setVersion(version);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		database = db;
		return db;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	public synchronized void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
		database = null;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
