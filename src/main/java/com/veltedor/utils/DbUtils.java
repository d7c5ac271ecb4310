/*
 * Reads and writes the app's local SQLite data: user profiles, dated body-composition readings,
 * daily sleep records and daily sport records. It also holds a few date, calorie, distance and
 * scoring helpers. Each data method builds a new DatabaseHelper on the given context, opens a
 * writable database, runs one query or change, closes the database and returns, keeping helper and
 * connection in two shared static fields. The save methods for weight, sleep and sport first look
 * for a row with the same key and update it instead of inserting, so callers can save the same
 * record repeatedly. Range queries build text bounds with getPreDate or getDays and compare the
 * stored date column as text, and getScore turns one reading plus a profile into a score.
 */
package com.veltedor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltedor.model.E_User;
import com.veltedor.model.E_User_Weight;
import com.veltedor.model.SleepInfo;
import com.veltedor.model.SportInfo;
import com.veltedor.service.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Every member is static, so callers use the class directly and pass a Context to each data
 * method.
 */
public class DbUtils {

	/**
	 * Every data method hands this name to DatabaseHelper, so they all work on the same database.
	 */
	static final String dbName = "db_watch";
	/**
	 * Table names are joined into the SQL text by concatenation; only values go through ?
	 * placeholders.
	 */
	static final String e_userTab = "e_user";
	static final String heartratTab = "heartrat";
	static final String e_weightTab = "e_user_weight";
	static final String sleepTab = "sleeplibrary";
	static final String sportTab = "sportlibrary";

	/**
	 * Both are overwritten at the start of each data method and the database is closed before it
	 * returns, so they hold only the most recent helper and connection, not a long-lived open
	 * database.
	 */
	static DatabaseHelper databaseHelper;
	static SQLiteDatabase db;
	
	/**
	 * 获取所有用户
	 * @param context
	 * @return Arraylist<E_User>
	 */
	public static ArrayList<E_User> getAllUser(Context context){
		ArrayList<E_User> alist = new ArrayList<E_User>();
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		String tabSql = "select * from " + e_userTab;
		Cursor cs = db.rawQuery(tabSql, null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop below
		// runs zero times and an empty list is returned.
		cs.moveToFirst();
		while(!cs.isAfterLast()){
			// Column 0 is read as an int and turned into text for the id; columns 1 to 7 go to the
			// constructor in table order, so the constructor's argument order must keep matching
			// the e_user column order.
			E_User user = new E_User(cs.getInt(0)+"", cs.getString(1), cs.getString(2),
					cs.getString(3), cs.getString(4), cs.getString(5), cs.getString(6), cs.getString(7));
			alist.add(user);
			cs.moveToNext();
		}
		db.close();
		cs.close();
		return alist;
	}
	/**
	 * 获取id为username的用户
	 * @param context
	 * @param username
	 * @return E_User
	 */
	public static E_User getUser(Context context,String username){
		E_User user = null;
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		// The username argument is matched against the id column, so callers pass a user id here.
		String tabSql = "select * from " + e_userTab + " where id=?";
		Cursor cs = db.rawQuery(tabSql, new String[] { String.valueOf(username) });
		cs.moveToFirst();
		// No match leaves user null; if several rows matched, the loop would keep the last one
		// read.
		while(!cs.isAfterLast()){
			user = new E_User(cs.getInt(0)+"", cs.getString(1), cs.getString(2),
					cs.getString(3), cs.getString(4), cs.getString(5), cs.getString(6), cs.getString(7));
			cs.moveToNext();
		}
		cs.close();
		db.close();
		return user;
	}
	/**
	 * 获取最新创建的用户
	 * @param context
	 * @return E_User
	 */
	public static E_User getLastUser(Context context){
		E_User user = null;
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		// Sorting by id descending puts the row with the highest id first, and only that row is
		// read; an empty table gives null.
		String tabSql = "select * from " + e_userTab + " order by id desc";
		Cursor cs = db.rawQuery(tabSql, null);
		cs.moveToFirst();
		if(!cs.isAfterLast()){
			user = new E_User(cs.getInt(0)+"", cs.getString(1), cs.getString(2),
					cs.getString(3), cs.getString(4), cs.getString(5), cs.getString(6), cs.getString(7));
		}
		// Logged at error level; it prints null when the table is empty.
		Log.e("last user", String.valueOf(user));
		cs.close();
		db.close();
		return user;
	}
	/**
	 * 新增用户信息
	 * 
	 * @param context
	 * @param user
	 * @return
	 */
	public static boolean insertUser(Context context,E_User user) {
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		// No id is put, so this method does not choose the new row's id.
		ContentValues cv = new ContentValues();
		cv.put("username", user.getUsername());
		cv.put("sex", user.getSex());
		cv.put("height", user.getHeight());
		cv.put("weight", user.getWeight());
		cv.put("birthday", user.getBirthday());
		cv.put("waistline", user.getWaistline());
		cv.put("hips", user.getHips());
		// The row id or -1 that insert returns is discarded, so the method answers true whenever
		// no exception is thrown.
		db.insert(e_userTab, null, cv);
		db.close();
		return true;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param context
	 * @param user
	 */
	public static void updateUser(Context context,E_User user) {
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("username", user.getUsername());
		cv.put("sex", user.getSex());
		cv.put("height", user.getHeight());
		cv.put("weight", user.getWeight());
		cv.put("birthday", user.getBirthday());
		cv.put("waistline", user.getWaistline());
		cv.put("hips", user.getHips());
		// 更新语句
		db.update(e_userTab, cv, "id=?", new String[] { user.getId()+"" });
		db.close();
	}
	/**
	 * 删除用户
	 * @param context
	 * @param id
	 */
	public static void deleteUser(Context context, String id) {
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		db.delete(e_userTab, "id=?", new String[] { id });
		// The weight table's username column holds this same id, so the user's readings are
		// removed together with the profile.
		db.delete(e_weightTab, "username=?", new String[] { id });
		db.close();
	}
	/**
	 * 新增用户体脂
	 * @param context
	 * @param user
	 */
	public static void  addUserWeight(Context context,E_User_Weight user){
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		// A reading is keyed by user plus the exact date text, so only a later save with identical
		// date text replaces an earlier one.
		String tabSql = "select * from "+e_weightTab+" where username=? and date=?";
		Cursor cs = db.rawQuery(tabSql, new String[] { String.valueOf(user.getUsername()), String.valueOf(user.getDate()) });
		// Only the count is used: an existing row gets its twelve measurement columns overwritten,
		// while username and date stay as they are because they are the match key.
		if(cs.getCount()>0){
			ContentValues cv = new ContentValues();
			cv.put("weight",user.getWeight());
			cv.put("fat", user.getFat());
			cv.put("muscle", user.getMuscle());
			cv.put("water", user.getWater());
			cv.put("bone", user.getBone());
			cv.put("metabolism", user.getMetabolism());
			cv.put("bmi", user.getBmi());
			cv.put("age", user.getAge());
			cv.put("whr", user.getWhr());
			cv.put("protein", user.getProtein());
			cv.put("bodyage", user.getBodyage());
			cv.put("visceralfat", user.getVisceralfat());
			db.update(e_weightTab, cv, "username=? and date=?", new String[] { user.getUsername(), user.getDate() });
		}else{
			// With no matching row, username and date are added to the same twelve measurements.
			ContentValues cv = new ContentValues();
			cv.put("username", user.getUsername());
			cv.put("date", user.getDate());
			cv.put("weight", user.getWeight());
			cv.put("fat", user.getFat());
			cv.put("muscle", user.getMuscle());
			cv.put("water", user.getWater());
			cv.put("bone", user.getBone());
			cv.put("metabolism", user.getMetabolism());
			cv.put("bmi", user.getBmi());
			cv.put("age", user.getAge());
			cv.put("whr", user.getWhr());
			cv.put("protein", user.getProtein());
			cv.put("bodyage", user.getBodyage());
			cv.put("visceralfat", user.getVisceralfat());

			db.insert(e_weightTab, null, cv);
		}
		// The cursor is used only for its count, and it is closed after the write.
		cs.close();
		db.close();
	}
	/**
	 * 获取用户体脂信息
	 * @param context
	 * @param username
	 * @param date
	 * @return
	 */
	public static E_User_Weight getUserWeight(Context context,String username,String date){
		E_User_Weight user = null;
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		String tabSql = "select * from "+e_weightTab+" where username=? and date=?";
		Cursor cs = db.rawQuery(tabSql, new String[] { String.valueOf(username), String.valueOf(date) });
		cs.moveToFirst();
		while(!cs.isAfterLast()){
			// The username argument is used instead of the stored column, and columns 1 to 13 fill
			// the other fields in table order; no match returns null, and several matches keep the
			// last one read.
			user = new E_User_Weight(username, cs.getString(1), cs.getString(2), cs.getString(3), cs.getString(4), 
					cs.getString(5), cs.getString(6), cs.getString(7), cs.getString(8), cs.getString(9),
					cs.getString(10), cs.getString(11), cs.getString(12), cs.getString(13));
			cs.moveToNext();
		}
		db.close();
		cs.close();
		return user;
	}
	
	/**
	 * 删除一条体脂数据
	 * @param context
	 * @param username
	 * @param date
	 */
	public static void deleteUserWeight(Context context, String username,String date) {
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		db.delete(e_weightTab, "username=? and date=?", new String[] { username, date });
		db.close();
	}
	/**
	 * 清空用户所有体脂数据
	 * @param context
	 * @param username
	 */
	public static void clearUserWeight(Context context, String username) {
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		db.delete(e_weightTab, "username=?", new String[] { username });
		db.close();
	}
	/**
	 * 获取用户最近7天的数据
	 * @param context
	 * @param username
	 * @return
	 */
	public static ArrayList<E_User_Weight> getUserWeightByWeek(Context context,String username){
		ArrayList<E_User_Weight> alist = new ArrayList<E_User_Weight>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String lastDate = format.format(new Date());
		// The upper bound is the current full timestamp, and the lower bound is the date six days
		// back with no time. Compared as text, a date-only bound sorts before any timestamp on
		// that day, so the window runs from the start of that day to now, seven calendar days in
		// all.
		String nextDate = getPreDate(lastDate, -6);
		
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		String tabSql = "select * from "+e_weightTab+" where username=? and date>=? and date<=?";
		Cursor cs = db.rawQuery(tabSql, new String[] { String.valueOf(username), nextDate, lastDate });
		cs.moveToFirst();
		while(!cs.isAfterLast()){
			E_User_Weight user = new E_User_Weight(username, cs.getString(1), cs.getString(2), cs.getString(3), cs.getString(4), 
					cs.getString(5), cs.getString(6), cs.getString(7), cs.getString(8), cs.getString(9),
					cs.getString(10), cs.getString(11), cs.getString(12), cs.getString(13));
			alist.add(user);
			cs.moveToNext();
		}
		db.close();
		cs.close();
		return alist;
	}
	
	/**
	 * 获取用户某一个月的体重信息
	 * 
	 * @param date
	 *            yyyy-MM
	 * @param username
	 * @return
	 */
	public static ArrayList<E_User_Weight> getUserWeightInfoByMonth(Context context, String date, String username) {
		ArrayList<E_User_Weight> alist = new ArrayList<E_User_Weight>();
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		// The input must contain a hyphen; without one, tmp[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] tmp = date.split("-");
		String nextDate = date+"-01 00:00:00";
		// For a yyyy-MM input whose month part is 04, the bounds become the month followed by -01
		// 00:00:00 and by -30 59:59:59. As text, hour 59 sorts after every real hour, so the whole
		// last day is included.
		String lastDate = date+"-"+getDays(tmp[1])+" 59:59:59";
		// Newest first. The week, 30-day and year queries have no order by, so they return rows in
		// SQLite's own order.
		String sql ="select * from "+e_weightTab+" where username=? and date>=? and date<=? order by date desc";
		Cursor cs = db.rawQuery(sql, new String[] { String.valueOf(username), nextDate, lastDate });
		cs.moveToFirst();
		while(!cs.isAfterLast()){
			E_User_Weight user = new E_User_Weight(username, cs.getString(1), cs.getString(2), cs.getString(3), cs.getString(4), 
					cs.getString(5), cs.getString(6), cs.getString(7), cs.getString(8), cs.getString(9),
					cs.getString(10), cs.getString(11), cs.getString(12), cs.getString(13));
			alist.add(user);
			cs.moveToNext();
		}
		cs.close();
		db.close();
		return alist;
	}
	
	/**
	 * 获取用户最近30天的数据
	 * @param context
	 * @param username
	 * @return
	 */
	public static ArrayList<E_User_Weight> getUserWeightByMonth(Context context,String username){
		ArrayList<E_User_Weight> alist = new ArrayList<E_User_Weight>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String lastDate = format.format(new Date());
		// Same window logic as the week query, reaching back 29 days so that today and the 29 days
		// before it make 30 calendar days.
		String nextDate = getPreDate(lastDate, -29);
		
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		String tabSql = "select * from "+e_weightTab+" where username=? and date>=? and date<=?";
		Cursor cs = db.rawQuery(tabSql, new String[] { String.valueOf(username), nextDate, lastDate });
		cs.moveToFirst();
		while(!cs.isAfterLast()){
			E_User_Weight user = new E_User_Weight(username, cs.getString(1), cs.getString(2), cs.getString(3), cs.getString(4), 
					cs.getString(5), cs.getString(6), cs.getString(7), cs.getString(8), cs.getString(9),
					cs.getString(10), cs.getString(11), cs.getString(12), cs.getString(13));
			alist.add(user);
			cs.moveToNext();
		}
		db.close();
		cs.close();
		return alist;
	}
	
	/**
	 * 获取用户数据，limit
	 * @param context
	 * @param username
	 * @return
	 */
	public static ArrayList<E_User_Weight> getUserWeightByLimit(Context context,String username,int pageNow,int pageSize){
		ArrayList<E_User_Weight> alist = new ArrayList<E_User_Weight>();
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		// pageNow counts from zero. pageNow 2 with pageSize 10 builds limit 20,10, which skips the
		// 20 newest readings and returns the next 10, newest first. Both numbers are joined into
		// the SQL text rather than bound.
		String tabSql = "select * from "+e_weightTab+" where username=? order by date desc "+"limit "+(pageNow*pageSize)+","+pageSize;
		Cursor cs = db.rawQuery(tabSql, new String[] { String.valueOf(username) });
		cs.moveToFirst();
		while(!cs.isAfterLast()){
			E_User_Weight user = new E_User_Weight(username, cs.getString(1), cs.getString(2), cs.getString(3), cs.getString(4), 
					cs.getString(5), cs.getString(6), cs.getString(7), cs.getString(8), cs.getString(9),
					cs.getString(10), cs.getString(11), cs.getString(12), cs.getString(13));
			alist.add(user);
			cs.moveToNext();
		}
		db.close();
		cs.close();
		return alist;
	}
	
	/**
	 * 根据指定时间获取用户数据(历史纪录)
	 * @param context
	 * @param username
	 * @return
	 */
	public static E_User_Weight getUserWeightByDateLimit(Context context,String username,String date){
		E_User_Weight user = null;
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		String tabSql = "select * from "+e_weightTab+" where username=? and date like ? order by date desc limit 0,1";
		// The date is used as a like prefix, so a day string or a month string picks the latest
		// reading within it. limit 0,1 yields at most one row, so the loop runs once or not at
		// all, and null means nothing matched.
		Cursor cs = db.rawQuery(tabSql, new String[] { String.valueOf(username), date+"%" });
		cs.moveToFirst();
		while(!cs.isAfterLast()){
				user = new E_User_Weight(username, cs.getString(1), cs.getString(2), cs.getString(3), cs.getString(4), 
					cs.getString(5), cs.getString(6), cs.getString(7), cs.getString(8), cs.getString(9),
					cs.getString(10), cs.getString(11), cs.getString(12), cs.getString(13));
			cs.moveToNext();
		}
		db.close();
		cs.close();
		return user;
	}
	
	/**
	 * 获取本年度的数据
	 * @param context
	 * @param username
	 * @return
	 */
	public static ArrayList<E_User_Weight> getUserWeightByYear(Context context,String username){
		ArrayList<E_User_Weight> alist = new ArrayList<E_User_Weight>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String lastDate = format.format(new Date());
		// The lower bound is the first day of the current year as date-only text, which sorts
		// before any timestamp on that day; the upper bound is now.
		String nextDate = lastDate.split("-")[0]+"-01-01";
		
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		String tabSql = "select * from "+e_weightTab+" where username=? and date>=? and date<=?";
		Cursor cs = db.rawQuery(tabSql, new String[] { String.valueOf(username), nextDate, lastDate });
		cs.moveToFirst();
		while(!cs.isAfterLast()){
			E_User_Weight user = new E_User_Weight(username, cs.getString(1), cs.getString(2), cs.getString(3), cs.getString(4), 
					cs.getString(5), cs.getString(6), cs.getString(7), cs.getString(8), cs.getString(9),
					cs.getString(10), cs.getString(11), cs.getString(12), cs.getString(13));
			alist.add(user);
			cs.moveToNext();
		}
		db.close();
		cs.close();
		return alist;
	}
	
	/**
	 * 增加一条睡眠记录
	 * @param context
	 * @param info
	 */
	public static void addSleep(Context context,SleepInfo info){
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		// The lookup and the update use only the date, so there is one sleep record per date
		// whatever user is involved.
		String tabSql = "select * from "+sleepTab+" where date=?";
		Cursor cs = db.rawQuery(tabSql, new String[] { String.valueOf(info.getDate()) });
		// On a match all six columns are written again, date included, with the same value it was
		// matched on.
		if(cs.getCount()>0){
			ContentValues cv = new ContentValues();
			cv.put("date",info.getDate());
			cv.put("data", info.getSleepData());
			cv.put("deepsleep", info.getDeepSleep());
			cv.put("lightsleep", info.getLightSleep());
			cv.put("dataflag", info.getDataflag());
			cv.put("awakecount", info.getAwakeCount());
			db.update(sleepTab, cv, "date=?", new String[] { info.getDate() });
		}else{
			ContentValues cv = new ContentValues();
			cv.put("date", info.getDate());
			cv.put("data", info.getSleepData());
			cv.put("deepsleep", info.getDeepSleep());
			cv.put("lightsleep", info.getLightSleep());
			cv.put("dataflag", info.getDataflag());
			cv.put("awakecount", info.getAwakeCount());
			db.insert(sleepTab, null, cv);
		}
		cs.close();
		db.close();
	}
	/**
	 * 获取某一天的睡眠记录
	 * @param context
	 * @param date	yyyy-MM-dd
	 * @return
	 */
	public static SleepInfo getSleepInfo(Context context,String date){
		SleepInfo sp = null;
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		String tabSql = "select * from "+sleepTab+" where date=?";
		Cursor cs = db.rawQuery(tabSql, new String[] { String.valueOf(date) });
		cs.moveToFirst();
		while(!cs.isAfterLast()){
			// The constructor takes column 1 as its fourth argument, after columns 2 and 3, so its
			// argument order differs from the table's column order. A change on either side needs
			// the other checked. The date comes from the argument, not from column 0.
			sp = new SleepInfo(date, cs.getString(2), cs.getString(3), cs.getString(1),cs.getString(4),cs.getString(5));
			cs.moveToNext();
		}
		cs.close();
		db.close();
		return sp;
	}
	
	/**
	 * 获取某一个月的睡眠数据
	 * 
	 * @param date
	 * @return ArrayList<SleepInfo>
	 */
	public static ArrayList<SleepInfo> getSleepInfoByMonth(Context context, String date) {
		ArrayList<SleepInfo> alist = new ArrayList<SleepInfo>();
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		String[] tmp = date.split("-");
		String nextDate = date + "-01";
		// Sleep dates are compared as bare yyyy-MM-dd text, so these bounds carry no time part; a
		// month part of 02 ends the range at day 29.
		String lastDate = date + "-" + getDays(tmp[1]);
		String sql = "select * from " + sleepTab + " where date >=? and date<=?";
		Cursor cs = db.rawQuery(sql, new String[] { nextDate, lastDate });
		cs.moveToFirst();
		while (!cs.isAfterLast()) {
			// Here the date comes from column 0 of each row, and the other fields use the same
			// column mapping as getSleepInfo.
			SleepInfo sp = new SleepInfo(cs.getString(0), cs.getString(2), cs.getString(3), cs.getString(1),
					cs.getString(4), cs.getString(5));
			alist.add(sp);
			cs.moveToNext();
		}
		cs.close();
		db.close();
		return alist;
	}
	
	/************************************************ 运动数据的相关操作 ****************************************************/
	/**
	 * 根据日期获取对应日期的运动信息
	 * @param date
	 * @return
	 */
	public static SportInfo getSportHistory(Context context,String date){
		SportInfo sp = null;
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		String tabSql = "select * from "+sportTab+" where date=?";
		Cursor cs = db.rawQuery(tabSql, new String[] { String.valueOf(date) });
		cs.moveToFirst();
		while(!cs.isAfterLast()){
			// Column 0 is skipped, and the date argument is passed twelfth, between columns 11 and
			// 12. The 15 table columns and the 15 constructor parameters line up only in this
			// exact order.
			sp = new SportInfo(cs.getString(1),cs.getString(2),cs.getString(3),cs.getString(4),cs.getString(5), 
					cs.getString(6), cs.getString(7), cs.getString(8), cs.getString(9), cs.getString(10), cs.getString(11), 
					date, cs.getString(12), cs.getString(13), cs.getString(14));
			cs.moveToNext();
		}
		cs.close();
		db.close();
		return sp;
	}
	
	/**
	 * 获取所有的运动记录
	 * @param context
	 * @return
	 */
	public static ArrayList<SportInfo> getAllSportHistory(Context context){
		ArrayList<SportInfo> alist = new ArrayList<SportInfo>();
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		String tabSql = "select * from "+sportTab;
		Cursor cs = db.rawQuery(tabSql, null);
		cs.moveToFirst();
		while(!cs.isAfterLast()){
			// Same mapping as getSportHistory, except that the date is read from column 0 of each
			// row. There is no order by, so rows come back in SQLite's own order.
			SportInfo sp = new SportInfo(cs.getString(1),cs.getString(2),cs.getString(3),cs.getString(4),cs.getString(5), 
					cs.getString(6), cs.getString(7), cs.getString(8), cs.getString(9), cs.getString(10), cs.getString(11), 
					cs.getString(0), cs.getString(12), cs.getString(13), cs.getString(14));
			alist.add(sp);
			cs.moveToNext();
		}
		cs.close();
		db.close();
		return alist;
	}
	
	/**
	 * 添加或者修改运动信息
	 * 
	 * @param context
	 * @param info
	 */
	public static void addSportHistory(Context context,SportInfo info) {
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		String tabSql = "select * from "+sportTab+" where date=?";
		Cursor cs = db.rawQuery(tabSql, new String[] { String.valueOf(info.getDate()) });
		// Null fields are left out of the update, so a partial SportInfo changes only the columns
		// it carries and keeps the stored values for the rest. If every field is null, the values
		// are empty, and SQLiteDatabase.update rejects empty values with an
		// IllegalArgumentException.
		if(cs.getCount()>0){
			ContentValues cv = new ContentValues();
			if (info.getDistance() != null) {
				cv.put("distance", info.getDistance());
			}
			if (info.getCalories() != null) {
				cv.put("calories", info.getCalories());
			}
			if (info.getSteps() != null) {
				cv.put("steps", info.getSteps());
			}
			if (info.getJogMinutes() != null) {
				cv.put("jogMinutes", info.getJogMinutes());
			}
			if (info.getRestMinutes() != null) {
				cv.put("restMinutes", info.getRestMinutes());
			}
			if (info.getSleepMinutes() != null) {
				cv.put("sleepMinutes", info.getSleepMinutes());
			}
			if (info.getRunMinutes() != null) {
				cv.put("runMinutes", info.getRunMinutes());
			}
			if (info.getWalkMinutes() != null) {
				cv.put("walkMinutes", info.getWalkMinutes());
			}
			if (info.getJogSteps() != null) {
				cv.put("jogSteps", info.getJogSteps());
			}
			if (info.getRunSteps() != null) {
				cv.put("runSteps", info.getRunSteps());
			}
			if (info.getWalkSteps() != null) {
				cv.put("walkSteps", info.getWalkSteps());
			}
			if (info.getStepsEveryHour() != null) {
				cv.put("stepsEveryHour", info.getStepsEveryHour());
			}
			if (info.getCalsEveryHour() != null) {
				cv.put("calsEveryHour", info.getCalsEveryHour());
			}
			if (info.getDataflag() != null) {
				cv.put("dataflag", info.getDataflag());
			}
			db.update(sportTab, cv, "date=?", new String[] { info.getDate() });
		}else{
			ContentValues cv = new ContentValues();
			// A new row always gets the date. Null fields are simply not put, so those columns get
			// whatever the table gives an omitted column.
			cv.put("date", info.getDate());
			if (info.getDistance() != null) {
				cv.put("distance", info.getDistance());
			}
			if (info.getCalories() != null) {
				cv.put("calories", info.getCalories());
			}
			if (info.getSteps() != null) {
				cv.put("steps", info.getSteps());
			}
			if (info.getJogMinutes() != null) {
				cv.put("jogMinutes", info.getJogMinutes());
			}
			if (info.getRestMinutes() != null) {
				cv.put("restMinutes", info.getRestMinutes());
			}
			if (info.getSleepMinutes() != null) {
				cv.put("sleepMinutes", info.getSleepMinutes());
			}
			if (info.getRunMinutes() != null) {
				cv.put("runMinutes", info.getRunMinutes());
			}
			if (info.getWalkMinutes() != null) {
				cv.put("walkMinutes", info.getWalkMinutes());
			}
			if (info.getJogSteps() != null) {
				cv.put("jogSteps", info.getJogSteps());
			}
			if (info.getRunSteps() != null) {
				cv.put("runSteps", info.getRunSteps());
			}
			if (info.getWalkSteps() != null) {
				cv.put("walkSteps", info.getWalkSteps());
			}
			if (info.getStepsEveryHour() != null) {
				cv.put("stepsEveryHour", info.getStepsEveryHour());
			}
			if (info.getCalsEveryHour() != null) {
				cv.put("calsEveryHour", info.getCalsEveryHour());
			}
			if (info.getDataflag() != null) {
				cv.put("dataflag", info.getDataflag());
			}
			db.insert(sportTab, null, cv);
		}
		cs.close();
		db.close();
	}
	/**
	 * 获取一个月的运动数据
	 * @param context
	 * @param date	yyyy-MM
	 * @return ArrayList<SportInfo>
	 */
	public static ArrayList<SportInfo> getSportHistoryByMonth(Context context, String date) {
		ArrayList<SportInfo> alist = new ArrayList<SportInfo>();
		databaseHelper = new DatabaseHelper(context, dbName);
		db = databaseHelper.getWritableDatabase();
		String[] tmp = date.split("-");
		String nextDate = date + "-01";
		// Same date-only month bounds as getSleepInfoByMonth, so a row matches only when its date
		// text sorts between the first and last day strings.
		String lastDate = date + "-" + getDays(tmp[1]);
		String sql = "select * from " + sportTab + " where date >=? and date<=?";
		Cursor cs = db.rawQuery(sql, new String[] { nextDate, lastDate });
		cs.moveToFirst();
		while (!cs.isAfterLast()) {
			SportInfo sp = new SportInfo(cs.getString(1),cs.getString(2),cs.getString(3),cs.getString(4),cs.getString(5), 
					cs.getString(6), cs.getString(7), cs.getString(8), cs.getString(9), cs.getString(10), cs.getString(11), 
					cs.getString(0), cs.getString(12), cs.getString(13), cs.getString(14));
			alist.add(sp);
			cs.moveToNext();
		}
		cs.close();
		db.close();
		return alist;
	}

	/**
	 * month is parsed as an integer, so "04" and "4" both work, and a non-numeric month throws
	 * NumberFormatException. Any number outside the two lists returns 29: the callers use it as the
	 * last day of a date range, so February takes a leap year's 29th, and other years have no
	 * date between the 28th and the 29th.
	 */
	public static int getDays(String month) {
		int t = Integer.parseInt(month);
		if (t == 1 || t == 3 || t == 5 || t == 7 || t == 8 || t == 10 || t == 12) {
			return 31;
		} else if (t == 4 || t == 6 || t == 9 || t == 11) {
			return 30;
		} else {
			return 29;
		}
	}
	/**
	 * 获取day前后pre天的日期
	 * @param day yyyy-MM-dd HH:mm:ss
	 * @param pre -1 为day几天前的日期 1 为day几天后的日期
	 * @return yyyy-MM-dd
	 */
	public static String getPreDate(String day,int pre){
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Calendar calendar = Calendar.getInstance();
		Date date = null;
		try {
			// The pattern has no time part. parse reads from the start of the text and stops after
			// the day, so a full yyyy-MM-dd HH:mm:ss argument is accepted and its time is dropped.
			// On a parse failure the trace is printed, date stays null, and setTime then throws a
			// NullPointerException.
			date = sdf.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(date);
		// Calendar.add rolls across month and year ends: pre -6 from the 3rd lands three days
		// before the previous month's last day, for example the 28th when that month has 31 days.
		calendar.add(Calendar.DATE, pre);
		date = calendar.getTime();
		return sdf.format(date);
	}
	/**
	 * 计算2个时间相差的天数
	 * @param date1
	 * @param date2
	 * @param sdf
	 * @return  date1 - date2的天数差
	 */
	public static long daysBetween(String date1,String date2,SimpleDateFormat sdf){    
		// Any exception, including a parse failure or a null sdf, is swallowed and 0 is returned,
		// which cannot be told apart from a same-day result.
		long cd = 0;
	    try    
	    {    
	      //先转换时间为毫秒  
	      long time1 = sdf.parse(date1).getTime();  
	      long time2 = sdf.parse(date2).getTime();  
	        
	     //毫秒数相减 然后转为天  
	      cd = (time1 - time2)/(1000*60*60*24);    
	      
	    }catch(Exception e)    
	    {    
	     
	    }    
	    return cd;    
	}
	
	/**
	 * 获取卡路里信息（每项除以20）
	 * @param cal
	 * @return
	 */
	public static String getCalories(String cal){
		String []tmp = cal.split(",");
		String cals="";
		for(int i=0;i<tmp.length;i++){
			// Each comma-separated item is parsed as an int and divided by 20 with truncation, so
			// 100,45,19 becomes 5,2,0. An empty or non-numeric item, or an empty input, throws
			// NumberFormatException.
			int c = Integer.parseInt(tmp[i]);
			c = c/20;
			// A comma follows every item except the last. Because split drops trailing empty
			// items, an input of 100,45, with a trailing comma yields 5,2.
			if(i==tmp.length-1){
				cals += c;
			}else{
				cals+=(c+",");
			}
		}
		return cals;
	}
	
	/**
	 * 根据步数获取距离信息
	 * @param steps
	 * @return
	 */
	public static String getDistances(String steps){
		// Half the step count is passed as text to BaseUtils.floatTo, so 1234 steps gives 617.0
		// before that call. A non-numeric count throws NumberFormatException.
		float d = Float.parseFloat(steps)/2;
		return BaseUtils.floatTo(d+"");
	}
	
	/**
	 * 获取体脂分数
	 * @return
	 */
	public static float getScore(E_User_Weight uw,E_User user){
		float count = 0;
		// Every reading field and the height are parsed with Float.parseFloat, so a null throws
		// NullPointerException and non-numeric text throws NumberFormatException.
		float weight = Float.parseFloat(uw.getWeight());
		float w;
		// The reference weight is (height - 100) * 0.9 for "man" and 2.5 less for any other value.
		// Height 170 gives 63 for a man, and the band below is ten percent either side, about 56.7
		// to 69.3, each bound cut rather than rounded to one decimal.
		if(user.getSex().equals("man")){
			w = (Float.parseFloat(user.getHeight()) - 100)*0.9f;
		}else{
			w = (Float.parseFloat(user.getHeight()) - 100)*0.9f-2.5f;
		}
		float low = w - (0.1f*w);
		low = (float) ((int)(low*10)/10.0);
		float high = w + (0.1f*w);
		high = (float) ((int)(high*10)/10.0);
		// Inside the band adds 15; either side adds 9.
		if(weight<low){
			count += 9;
		}else if(weight>=low&&weight<high){
			count += 15;
		}else{
			count += 9;
		}
		
		float fat = Float.parseFloat(uw.getFat());
		if(user.getSex().equals("man")){
			// For men, only fat from 12 up to but not including 22 adds 15. Every other value adds
			// 9, including values between 11 and 12 and between 22 and 23, which fall through to
			// the final else.
			if(fat<11){
				count += 9;
			}else if(fat>=12&&fat<22){
				count += 15;
			}else if(fat>=23&&fat<27){
				count += 9;
			}else{
				count += 9;
			}
		}else{
			// For everyone else the 15-point range is 16 to 27 inclusive, and every other value
			// adds 9.
			if(fat<16){
				count += 9;
			}else if(fat>=16&&fat<=27){
				count += 15;
			}else if(fat>=28&&fat<=35){
				count += 9;
			}else{
				count += 9;
			}
		}
		
		float musc = Float.parseFloat(uw.getMuscle());
		// Muscle uses one range for both sexes: 49 up to 59 adds 7, and anything else adds 4.2.
		if (musc < 49) {
			count += 4.2;
		} else if (musc >= 49 && musc < 59) {
			count += 7;
		} else {
			count += 4.2;
		}
		float water = Float.parseFloat(uw.getWater());
		if (user.getSex().equals("man")) {
			// Water ranges depend on sex: 55 up to 65 for "man" and 45 up to 60 otherwise add 15,
			// and anything else adds 9.
			if (water < 55) {
				count += 9;
			} else if (water >= 55 && water < 65) {
				count += 15;
			} else {
				count += 9;
			}
		} else {
			if (water < 45) {
				count += 9;
			} else if (water >= 45 && water < 60) {
				count += 15;
			} else {
				count += 9;
			}
		}
		
		float bone = Float.parseFloat(uw.getBone());
		// Bone from 2.4 up to 2.6 adds 1, and anything else adds 0.6.
		if (bone < 2.4) {
			count += 0.6;
		} else if ( bone >= 2.4 && bone < 2.6) {
			count += 1;
		} else {
			count += 0.6;
		}
		
		float bmi = Float.parseFloat(uw.getBmi());
		if (bmi < 18.5) {
			count += 6;
		} else if ((bmi >= 18.5) && (bmi < 25)) {
			count += 10;
		} else {
			count += 6;
		}
		
		float whr = Float.parseFloat(uw.getWhr());
		// Waist-hip ratio has only two cases: below 0.9 adds 5, and anything else, including
		// exactly 0.9, adds 3.
		if (whr < 0.9) {
			count += 5;
		} else {
			count += 3;
		}
		
		float p = Float.parseFloat(uw.getProtein());
		if (p < 16) {
			count += 6;
		} else if (p >= 16 && p < 18) {
			count += 10;
		} else {
			count += 6;
		}
		
		// A fixed 12 is added for every reading, whatever its values.
		count += 12;
		
		float visceralfat = Float.parseFloat(uw.getVisceralfat());
		if (visceralfat < 9) {
			count += 6;
		} else if (visceralfat >= 9 && visceralfat < 14) {
			count += 10;
		} else {
			count += 6;
		}
		
		// Each factor gives its high value only inside its middle range. All high values total 100
		// and all low ones 64.8, so the score lies between 64.8 and 100. The int cast truncates it
		// to one decimal.
		count = ((int)(count*10)/10.0f);
		return count;
	}
	
}
