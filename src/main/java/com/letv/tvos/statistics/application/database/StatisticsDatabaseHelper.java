/*
 * Creates and versions the SQLite file letv_statistics.db, which holds five local statistics
 * tables: redirect, cevent, startupdurs, crashLogs and startups. onCreate builds the schema on a
 * fresh file. onUpgrade and onDowngrade both drop every table and rebuild it, so any version
 * change discards all stored rows. deleteDatabase removes the file directly, outside the helper.
 */
package com.letv.tvos.statistics.application.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.letv.tvos.statistics.Logger;

import java.io.File;

public final class StatisticsDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Version 3 is compared with the file's stored version to choose onCreate, onUpgrade or
	 * onDowngrade; changing it triggers a full rebuild in either direction.
	 */
	public StatisticsDatabaseHelper(Context context) {
		super(context, "letv_statistics.db", null, 3);
	}
	
	/**
	 * Overriding this replaces SQLiteOpenHelper's default downgrade, which throws, so an older
	 * build can still open a file written by a newer one.
	 */
	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops come before the creates because CREATE TABLE without IF NOT EXISTS fails on a
		// table that is still present; "if exists" lets a partly built file pass.
		db.execSQL("drop table if exists cevent");
		db.execSQL("drop table if exists crashLogs");
		db.execSQL("drop table if exists redirect");
		db.execSQL("drop table if exists startupdurs");
		db.execSQL("drop table if exists startups");
		// These five statements must stay identical to those in onUpgrade and onCreate, or the
		// schema would differ depending on how the file was reached.
		db.execSQL("CREATE TABLE  redirect ( _id LONG PRIMARY KEY,"
				+ "uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT,pageName TEXT,type INTEAGER,stayTime LONG,perPageName TEXT)");
		db.execSQL("CREATE TABLE  cevent ( _id LONG PRIMARY KEY,"
				+ "uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT,eventID TEXT,count INTEAGER,extraParameter TEXT,duration LONG,perEventId TEXT)");
		db.execSQL("CREATE TABLE  startupdurs ( _id LONG PRIMARY KEY,"
				+ "uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT,stayTime LONG)");
		db.execSQL("CREATE TABLE  crashLogs ( _id LONG PRIMARY KEY,"
				+ "uid TEXT,sessionID TEXT,deviceTime LONG,exceptionName TEXT,exceptionStack TEXT)");
		db.execSQL("CREATE TABLE  startups ( _id LONG PRIMARY KEY,"
				+ "uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT)");
		Logger.logDebug("LetvEventAgent", "databaseDowngrade");
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A failure is logged and thrown on, as in onDowngrade, so the version is not raised over
		// missing tables.
		try {
			db.execSQL("drop table if exists cevent");
			db.execSQL("drop table if exists crashLogs");
			db.execSQL("drop table if exists redirect");
			db.execSQL("drop table if exists startupdurs");
			db.execSQL("drop table if exists startups");
			db.execSQL("CREATE TABLE  redirect ( _id LONG PRIMARY KEY,"
					+ "uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT,pageName TEXT,type INTEAGER,stayTime LONG,perPageName TEXT)");
			db.execSQL("CREATE TABLE  cevent ( _id LONG PRIMARY KEY,"
					+ "uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT,eventID TEXT,count INTEAGER,extraParameter TEXT,duration LONG,perEventId TEXT)");
			db.execSQL("CREATE TABLE  startupdurs ( _id LONG PRIMARY KEY,"
					+ "uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT,stayTime LONG)");
			db.execSQL("CREATE TABLE  crashLogs ( _id LONG PRIMARY KEY,"
					+ "uid TEXT,sessionID TEXT,deviceTime LONG,exceptionName TEXT,exceptionStack TEXT)");
			db.execSQL("CREATE TABLE  startups ( _id LONG PRIMARY KEY,"
					+ "uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT)");
			Logger.logDebug("LetvEventAgent", "onUpgrade");
		} catch (Exception e) {
			Logger.logError("LetvEventAgent", e.toString());
			throw e;
		}
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// SQLite derives column affinity from these type names: INTEAGER contains INT and so gets
		// integer affinity, while LONG falls to numeric affinity.
		db.execSQL("CREATE TABLE  redirect ( _id LONG PRIMARY KEY,"
				+ "uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT,pageName TEXT,type INTEAGER,stayTime LONG,perPageName TEXT)");
		db.execSQL("CREATE TABLE  cevent ( _id LONG PRIMARY KEY,"
				+ "uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT,eventID TEXT,count INTEAGER,extraParameter TEXT,duration LONG,perEventId TEXT)");
		db.execSQL("CREATE TABLE  startupdurs ( _id LONG PRIMARY KEY,"
				+ "uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT,stayTime LONG)");
		db.execSQL("CREATE TABLE  crashLogs ( _id LONG PRIMARY KEY,"
				+ "uid TEXT,sessionID TEXT,deviceTime LONG,exceptionName TEXT,exceptionStack TEXT)");
		db.execSQL("CREATE TABLE  startups ( _id LONG PRIMARY KEY,"
				+ "uid TEXT,deviceTime LONG,proofTime LONG,sessionID TEXT)");
	}
	
	/**
	 * Builds the path from the package name instead of asking the context. File.delete returns
	 * false rather than throwing when the file is absent, and any exception is printed and
	 * swallowed.
	 */
	public static void deleteDatabase(Context context) {
		try {
			String packageName = context.getPackageName();
			String path = "/data/data/" + packageName + "/databases/letv_statistics.db";
			File databaseFile = new File(path);
			databaseFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
