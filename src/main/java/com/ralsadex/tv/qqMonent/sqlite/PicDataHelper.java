/*
 * Stores and queries picture records, the set of dates that have pictures, and bound user records
 * in one SQLite database reached through a DBHelper. open() fills the shared picDB field that
 * every other method uses, and close() releases it. Picture rows are turned into PicData objects
 * by reading columns by position. The day and all-picture queries build an OR clause from the
 * tinyids of the stored users, so they only return pictures of users held in userdatatable. Saving
 * a user first compares it with the stored row, and a stored row that differs is deleted before
 * the new one is inserted.
 */
package com.ralsadex.tv.qqMonent.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tencent.device.TXBinderInfo;

import java.util.ArrayList;
import java.util.List;

public class PicDataHelper {

	/**
	 * Replaced on each open(); close() uses it to release the database.
	 */
	private DBHelper dbHelper;
	/**
	 * Shared handle for every query, insert and delete; null until open() has run.
	 */
	private SQLiteDatabase picDB;
	private Context context;

	/**
	 * Only keeps the context; no database work happens until open().
	 */
	public PicDataHelper(Context context) {
		this.context = context;
	}

	/**
	 * Must be called before any other method, because picDB is null until then. Each call creates
	 * a new DBHelper.
	 */
	public PicDataHelper open() {
		this.dbHelper = new DBHelper(this.context);
		this.picDB = this.dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper closes the database behind picDB, so open() must run again before any
	 * further query.
	 */
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * Returns the new row id, or -1 if the insert fails; no duplicate check is made, so the same
	 * PATH can be stored twice.
	 */
	public long create_PicDataList(PicData mylistInfo) {
		ContentValues initialValues = new ContentValues();
		
		initialValues.put("PATH", mylistInfo.getPATH());
		initialValues.put("TINYID", mylistInfo.getTINYID());
		initialValues.put("DATE", mylistInfo.getDATE());
		initialValues.put("TYPE", mylistInfo.getFILETYPE());
		initialValues.put("UTCTIME", mylistInfo.getUTCTIME());
		
	    Log.v("PicDbHelper", "ffffffffffffffffffuck " + mylistInfo.getPATH() +" "+mylistInfo.getPATH());
		return picDB.insert("picdatalistinfo", null, initialValues);
	}

	/**
	 * Matches rows by PATH, so every row sharing that path is overwritten; returns true if at
	 * least one row changed.
	 */
	public boolean update_PicDataList(PicData mylistInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("PATH", mylistInfo.getPATH());
		initialValues.put("TINYID", mylistInfo.getTINYID());
		initialValues.put("DATE", mylistInfo.getDATE());
		initialValues.put("TYPE", mylistInfo.getFILETYPE());
		initialValues.put("UTCTIME", mylistInfo.getUTCTIME());
		String where = "PATH=?";
		return picDB.update("picdatalistinfo", initialValues, where, new String[] { mylistInfo.getPATH() }) > 0;
	}

	public ArrayList<PicData> getPicDataList() {
		ArrayList<PicData> dataarray = new ArrayList<PicData>();
		PicData accessInfo = null;
		String[] selectionArgs = new String[] {};
		Cursor cursor = picDB.rawQuery("SELECT * FROM picdatalistinfo  ", selectionArgs);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				accessInfo =  new PicData();
				// Columns are read by position: 0 becomes the id and 1 to 5 are taken as PATH,
				// TINYID, DATE, TYPE and UTCTIME, so a change to the table's column order would
				// misplace fields. A null or non-numeric TINYID, TYPE or UTCTIME makes valueOf
				// throw.
				accessInfo.setDB_ID(cursor.getInt(0) + "");
				accessInfo.setPATH(cursor.getString(1));
				accessInfo.setTINYID(Long.valueOf(cursor.getString(2)));
				accessInfo.setDATE(cursor.getString(3));
				accessInfo.setFILETYPE(Integer.valueOf(cursor.getString(4)));
				accessInfo.setUTCTIME(Long.valueOf(cursor.getString(5)));
				
				dataarray.add(accessInfo);
				cursor.moveToNext();

			}

		}
		cursor.close();

		return dataarray;

	}

	
	/**
	 * The dbID is the string form of column 0 as set by the read methods; returns true if a row
	 * was removed.
	 */
	public boolean deletePicDataByDBID(String dbID) {
		int state = picDB.delete("picdatalistinfo", "_id=?", new String[] { dbID });
		return state > 0;
	}

	/**
	 * Inserts one row per item in list order; failures are not reported because each insert's
	 * result is dropped.
	 */
	public void insertPicDataList(List<PicData> picDataList) {

		for (int i = 0; i < picDataList.size(); i++) {
			PicData picData = picDataList.get(i);
			create_PicDataList(picData);
		}
	}

	public boolean deleteList() {
		// The "1=1" clause removes every row and still returns the count, so the result is false
		// only when the table was already empty.
		int state = picDB.delete("picdatalistinfo", "1=1", null);
		return state > 0;
	}
	 
	
	/**
	 * Returns null when no users are stored, but an empty list when users exist and nothing
	 * matches the date.
	 */
	public List<PicData> getOneDayPic(String date) {
		List<PicData> picList = new ArrayList<PicData>();
		PicData accessInfo = null;
		List<TXBinderInfo> userlistinfo = getAllUser();
		if(userlistinfo.size() == 0)
			return null;
		
		// Slot 0 holds the date and slots 1 onward the tinyids. For tinyids 11 and 22 the query
		// becomes "... where DATE=? and ( TINYID=? OR TINYID=?) ORDER BY UTCTIME DESC" with
		// arguments {date, "11", "22"}.
		String[] selectionArgs = new String[userlistinfo.size() + 1];
		String sql = "select * from picdatalistinfo where DATE=?";
		selectionArgs[0] = date;
		
		// Restrict to pictures of the known users: "and ( TINYID=? OR TINYID=? ...)"
		for (int i = 0; i < userlistinfo.size();i++) {
			if(i==0)
				sql += " and (";
			
			selectionArgs[i + 1] = String.valueOf(userlistinfo.get(i).tinyid);
			
			if (i != userlistinfo.size() - 1) {
				sql += " TINYID=? OR";
			}else{
				sql += " TINYID=?";
			}
		}
		sql += ") ORDER BY UTCTIME DESC";
		Log.v("PicDbHelper", "get sql string is " + sql);
		Cursor cursor = picDB.rawQuery(sql, selectionArgs);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				accessInfo = new PicData();
				accessInfo.setDB_ID(cursor.getInt(0) + "");
				accessInfo.setPATH(cursor.getString(1));
				accessInfo.setTINYID(Long.valueOf(cursor.getString(2)));
				accessInfo.setDATE(cursor.getString(3));
				accessInfo.setFILETYPE(Integer.valueOf(cursor.getString(4)));
				accessInfo.setUTCTIME(Long.valueOf(cursor.getString(5)));
						
				picList.add(accessInfo);
				cursor.moveToNext();

			}
		}
		cursor.close();
		return picList;

	}
	
	/**
	 * Same mapping as getOneDayPic, but with no user filter and no ordering clause.
	 */
	public List<PicData> getOneDayPicAll(String date) {
		List<PicData> picList = new ArrayList<PicData>();
		PicData accessInfo = null;

		String sql = "select * from picdatalistinfo where DATE=?";
		Log.v("PicDbHelper", "get sql string is " + sql);
		Cursor cursor = picDB.rawQuery(sql, new String[] { date });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				accessInfo = new PicData();
				accessInfo.setDB_ID(cursor.getInt(0) + "");
				accessInfo.setPATH(cursor.getString(1));
				accessInfo.setTINYID(Long.valueOf(cursor.getString(2)));
				accessInfo.setDATE(cursor.getString(3));
				accessInfo.setFILETYPE(Integer.valueOf(cursor.getString(4)));
				accessInfo.setUTCTIME(Long.valueOf(cursor.getString(5)));
						
				picList.add(accessInfo);
				cursor.moveToNext();

			}
		}
		cursor.close();
		return picList;

	}
	

	/**
	 * Removes only the picture rows of that date; the entry in picdatatable stays until delOneDate
	 * is called.
	 */
	public long delOneDayPic(String date) {
		return picDB.delete("picdatalistinfo", new String("DATE=?"), new String[] { date });
	}
	
	public long delOneDate(String date) {
		return picDB.delete("picdatatable", new String("DATE=?"), new String[] { date });
	}
	
	/**
	 * Returns -1 when the date is already recorded or the insert fails, which keeps each date in
	 * picdatatable once as long as dates are added through here.
	 */
	public long save_PicDateDatabase(String date) {
		long out = -1;
		if(!findTheDate(date)){
			ContentValues cv = new ContentValues();
			cv.put("DATE", date);

			Log.v("PicDbHelper", "ffffffffffffffffffuck  insert date table " + date);
			out = picDB.insert("picdatatable", null, cv);
		}
	    return out;
	}
	
	/**
	 * Only the row count decides the result; the cursor position does not matter.
	 */
	public boolean findTheDate( String date) {
		boolean find = false;
		String sql = "select * from picdatatable where DATE=?";
		Cursor ret = picDB.rawQuery(sql, new String[] { date });
		ret.moveToLast();
		Log.i("PicDbHelper", "get the date cursor.getCount()" + ret.getCount());
		if (ret.getCount() == 0)
			find = false;
		else
			find = true;
		ret.close();
		return find;
	}

	
	public List<String> getAllDate() {
		
		String[] selectionArgs = new String[] {};
		List<String> dataarray = new ArrayList<String>();
		// Dates come back in SQLite's descending order of the stored DATE values; columns are
		// looked up by name here, unlike the picture reads.
		Cursor cursor = picDB.rawQuery("SELECT * FROM picdatatable ORDER BY DATE DESC  ", selectionArgs);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				dataarray.add(cursor.getString(cursor.getColumnIndex("DATE")));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return dataarray;
	}
	

	
	
	public List<TXBinderInfo> getAllUser() {
		
		String[] selectionArgs = new String[] {};
		List<TXBinderInfo> dataarray = new ArrayList<TXBinderInfo>();
		TXBinderInfo tmpinfo = null;
		Cursor cursor = picDB.rawQuery("SELECT * FROM userdatatable  ", selectionArgs);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				
				tmpinfo = new TXBinderInfo();
				
				tmpinfo.binder_gender = cursor.getInt(cursor.getColumnIndex("binder_gender"));
				tmpinfo.binder_type = cursor.getInt(cursor.getColumnIndex("binder_type"));
				String nickname = cursor.getString(cursor.getColumnIndex("nick_name"));
				// The stored nickname is turned back into bytes with the platform default charset;
				// a null nickname would throw here.
				tmpinfo.nick_name = nickname.getBytes();
				tmpinfo.head_url = cursor.getString(cursor.getColumnIndex("head_url"));
				tmpinfo.tinyid = cursor.getLong(cursor.getColumnIndex("tinyid"));
				
				
				dataarray.add(tmpinfo);
				cursor.moveToNext();
				

			}

		}
		cursor.close();

		return dataarray;
	}
	
	
	// True only if a stored user with this tinyid matches in every field;
	// a stored user that differs is removed so it can be saved again.
	public boolean findTheAllSameUser( TXBinderInfo info) {
		boolean find = false;
		String sql = "select * from userdatatable where tinyid=?";
		
		Cursor ret = picDB.rawQuery(sql, new String[] { String.valueOf(info.tinyid)});
		// Fields are read from the last matching row, so when a tinyid is stored more than once
		// only that row is compared.
		ret.moveToLast();
		Log.i("PicDbHelper", "get user id date cursor.getCount()" + ret.getCount());
		
		if (ret.getCount() == 0)
			find = false;
		else {
			
			if(ret.getCount()>1) {
				Log.v("PicDbHelper", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" +
				 		"get the same tinyid " + ret.getCount() + " times,must has some error!!!!");
			}
			
			TXBinderInfo tmpinfo = new TXBinderInfo();
			if (ret.getCount() > 0) {

				tmpinfo.binder_gender = ret.getInt(ret.getColumnIndex("binder_gender"));
				tmpinfo.binder_type = ret.getInt(ret.getColumnIndex("binder_type"));
				String nickname = ret.getString(ret.getColumnIndex("nick_name"));
				tmpinfo.nick_name = nickname.getBytes();
				tmpinfo.head_url = ret.getString(ret.getColumnIndex("head_url"));
				tmpinfo.tinyid = ret.getLong(ret.getColumnIndex("tinyid"));
				
				if (tmpinfo.binder_gender == info.binder_gender 
						&& tmpinfo.binder_type == info.binder_type
						&& tmpinfo.getNickName().equalsIgnoreCase(info.getNickName())
						&& tmpinfo.head_url.equalsIgnoreCase(info.head_url)
						&& tmpinfo.tinyid == info.tinyid 
						) {
					find = true;
				} else {
					find = false;
					
					// Deletes every row with this tinyid, not only the one compared, so
					// save_UserIDDatabase can insert a single fresh row.
					remove_UserFromeDatabase(String.valueOf(info.tinyid));
				}
			}
		}
		ret.close();
		return find;
	}
	
	/**
	 * Checks only that the tinyid exists, without comparing the other fields.
	 */
	public boolean findTheUser( TXBinderInfo info) {
		boolean find = false;
		String sql = "select * from userdatatable where tinyid=?";
		
		Cursor ret = picDB.rawQuery(sql, new String[] { String.valueOf(info.tinyid)});
		ret.moveToLast();
		Log.i("PicDbHelper", "get user id date cursor.getCount()" + ret.getCount());
		
		if (ret.getCount() == 0)
			find = false;
		else {	
			find = true;
		}
		ret.close();
		return find;
	}

	/**
	 * Returns -1 when an identical user is already stored; otherwise any differing rows have just
	 * been removed by findTheAllSameUser and the new row id is returned. The uin column receives
	 * the tinyid as well.
	 */
	public long save_UserIDDatabase(TXBinderInfo info) {
		long out = -1;
		if(!findTheAllSameUser(info)){
			ContentValues cv = new ContentValues();
			String nickname = info.getNickName();
			cv.put("nick_name", nickname);
			cv.put("uin", info.tinyid);
			cv.put("head_url", info.head_url);
			cv.put("binder_type", info.binder_type);
			cv.put("binder_gender", info.binder_gender);
			cv.put("tinyid", info.tinyid);
			

			Log.v("PicDbHelper", "ffffffffffffffffffuck  insert user id table " + info.tinyid);
			out = picDB.insert("userdatatable", null, cv);
		}
	    return out;
	}
	
	public long  remove_UserFromeDatabase(String tinyid){
		return picDB.delete("userdatatable", "tinyid=?", new String[]{tinyid});
	}
	
	public long  remove_AllUserFromeDatabase(){
		// A null where clause deletes all rows; the result is the number removed.
		return picDB.delete("userdatatable", null, new String[]{});
	}
	
	/**
	 * The tinyid is matched as given, with pictures newest first by UTCTIME.
	 */
	public List<PicData> getTheUserPicData(String tinyid) {
		List<PicData> picList = new ArrayList<PicData>();
		PicData accessInfo = null;

		String sql =  "select * from picdatalistinfo where TINYID=? ORDER BY UTCTIME DESC";
		Cursor cursor = picDB.rawQuery(sql, new String[] { tinyid });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				accessInfo = new PicData();
				accessInfo.setDB_ID(cursor.getInt(0) + "");
				accessInfo.setPATH(cursor.getString(1));
				accessInfo.setTINYID(Long.valueOf(cursor.getString(2)));
				accessInfo.setDATE(cursor.getString(3));
				accessInfo.setFILETYPE(Integer.valueOf(cursor.getString(4)));
				accessInfo.setUTCTIME(Long.valueOf(cursor.getString(5)));
						
				picList.add(accessInfo);
				cursor.moveToNext();

			}
		}
		cursor.close();
		return picList;

	}
	
	
	public List<PicData> getAllPicData() {
		List<PicData> picList = new ArrayList<PicData>();
		PicData accessInfo = null;
		List<TXBinderInfo> userlistinfo = getAllUser();
		// The early return keeps the loop from running with no users, which would leave the query
		// ending in "where ) ORDER BY", an unmatched parenthesis.
		if(userlistinfo.size() == 0)
			return null;
		
		// Unlike getOneDayPic there is no date slot, so index i maps straight to user i. For a
		// single user 11 the query is "... where ( TINYID=?) ORDER BY UTCTIME DESC".
		String[] selectionArgs = new String[userlistinfo.size()];
		String sql = "select * from picdatalistinfo where ";
		
		// Match pictures of any known user: "( TINYID=? OR TINYID=? ...)"
		for (int i = 0; i < userlistinfo.size();i++) {
			if(i==0)
				sql += "(";
			
			selectionArgs[i] = String.valueOf(userlistinfo.get(i).tinyid);
			
			if (i != userlistinfo.size() - 1) {
				sql += " TINYID=? OR";
			}else{
				sql += " TINYID=?";
			}
		}
		sql += ") ORDER BY UTCTIME DESC";
		Log.v("PicDbHelper", "get sql string is " + sql);
		Cursor cursor = picDB.rawQuery(sql, selectionArgs);
		Log.v("PicDbHelper", "get all pic data count is " + cursor.getCount());
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				accessInfo = new PicData();
				accessInfo.setDB_ID(cursor.getInt(0) + "");
				accessInfo.setPATH(cursor.getString(1));
				accessInfo.setTINYID(Long.valueOf(cursor.getString(2)));
				accessInfo.setDATE(cursor.getString(3));
				accessInfo.setFILETYPE(Integer.valueOf(cursor.getString(4)));
				accessInfo.setUTCTIME(Long.valueOf(cursor.getString(5)));
						
				picList.add(accessInfo);
				cursor.moveToNext();

			}
		}
		cursor.close();
		return picList;

	}
	
	/**
	 * Same delete as deletePicDataByDBID, but whether a row was removed is not returned.
	 */
	public void delThePicData(String id){
		picDB.delete("picdatalistinfo", "_id=?", new String[]{String.valueOf(id)});
	}

}
