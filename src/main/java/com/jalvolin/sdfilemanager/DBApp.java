package com.jalvolin.sdfilemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQL class which makes easy the access to the database
 *
 */
public class DBApp extends SQLiteOpenHelper {

	String sqlCreateFavorites = "CREATE  TABLE favorites ("
			+ "  idpath INTEGER  PRIMARY KEY AUTOINCREMENT,"
			+ "  path TEXT NULL" + ");";
	
	String sqlCreateConfig = "CREATE  TABLE config ("
			+ "  idconfig INTEGER  PRIMARY KEY AUTOINCREMENT,"
			+ "  policy TEXT NULL" + ");";
	
	String sqlInsert = "INSERT INTO config (idconfig, policy) VALUES(NULL, 'false');";

	/**
	 * DBApp is a SQL class, which open a conection with a database to make queries
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	public DBApp(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Function that create the table that storage the favorite 
	 * directories in the first execution
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sqlCreateFavorites);
		db.execSQL(sqlCreateConfig);
		db.execSQL(sqlInsert);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//NOTE: When upgrading to version 2,
		//this method deletes the old "config" table and creates a new one.
		if(newVersion == 2) {
			db.execSQL("DROP TABLE IF EXISTS config");
			db.execSQL(sqlCreateConfig);
			db.execSQL(sqlInsert);
		}
	}
}
