/*
 * Opens the app's SQLite database and, when the database is first created, builds six tables:
 * alarms, user profiles, weight readings, daily sleep, daily sport and heart rate records. The two
 * shorter constructors chain into the first one, which hands the fixed VERSION to
 * SQLiteOpenHelper.
 */
package com.veltedor.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// VERSION is passed whatever version the caller gives, so the schema version is always 1.
		super(context, name, factory, VERSION);
	}

	public DatabaseHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {// 闹钟table
		// SQLite does not enforce declared varchar lengths, so the sizes here and in the tables
		// below only describe the intended data.
		db.execSQL("CREATE TABLE IF NOT EXISTS clocks(id varchar(1) primary key,clocktime varchar(10)," + "week varchar(20),tag varchar(100),bell varchar(2),vib varchar(2),"+ "switchs varchar(2))");
		db.execSQL("CREATE TABLE IF NOT EXISTS e_user(id integer primary key autoincrement,username varchar(10),"+"sex varchar(2),height varchar(10),weight varchar(10),"+ "birthday varchar(10),waistline varchar(10),hips varchar(10))");
		// date alone is the primary key, so only one row per date can exist across all usernames.
		db.execSQL("CREATE TABLE IF NOT EXISTS e_user_weight(username varchar(10),"+"date varchar(10) primary key,weight varchar(10),fat varchar(10),"+ "muscle varchar(10),water varchar(10),bone varchar(10),metabolism varchar(10),bmi varchar(10),age varchar(10),whr varchar(5),protein varchar(5),bodyage varchar(5),visceralfat varchar(5))");
		db.execSQL("CREATE TABLE IF NOT EXISTS sleeplibrary(date varchar(20) primary key," + "data varchar(96),deepsleep varchar(4),lightsleep varchar(4),dataflag VARCHAR(2),awakecount VARCHAR(2))");
		db.execSQL("CREATE TABLE IF NOT EXISTS sportlibrary(date varchar(20) primary key,distance varchar(10),calories varchar(10),"+"steps varchar(10),jogMinutes varchar(10),restMinutes varchar(10),"+"sleepMinutes varchar(10),runMinutes varchar(10),walkMinutes varchar(10),"+"jogSteps varchar(10),runSteps varchar(10),walkSteps varchar(10),"+"stepsEveryHour text,calsEveryHour text,dataflag VARCHAR(2))");
		// This table has no primary key, so several rows may share the same date.
		db.execSQL("CREATE TABLE IF NOT EXISTS heartrat(date varchar(20),value varchar(4)," + "data varchar(100),cfg text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
