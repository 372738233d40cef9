/*
 * Wraps PicDataHelper as a process-wide singleton and sends broadcasts after writes.
 * "com.ralsadex.jtq.NewPicDataCome" follows each added picture.
 * "com.ralsadex.jtq.BinderUserChanged" follows each user-table change whose helper result is not
 * -1. Picture and date reads and deletes pass straight through without broadcasts. The helper is
 * opened once in the constructor and kept for the instance's life.
 */
package com.ralsadex.tv.qqMonent.sqlite;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.device.TXBinderInfo;

import java.util.List;

public class DataListOperation {
	private static final String TAG = "JohnDoe";
	static Context context;

	public PicDataHelper mlh;

	protected static final int RELASH = 140;
	private boolean iswriting = false;
	private static volatile DataListOperation dataListOper = null;

	/**
	 * Double-checked locking on the volatile field builds only one instance. The static context is
	 * replaced by the caller's on every call, even when the instance already exists, and that
	 * context is the one later used to send broadcasts.
	 */
	public static DataListOperation getInstance(Context _context) {
		context = _context;
		if (dataListOper == null) {
			synchronized (DataListOperation.class) {
				if (dataListOper == null) {
					dataListOper = new DataListOperation(_context);
				}
			}
		}
		return dataListOper;
	}

	/**
	 * The constructor is public, so a direct call builds an extra instance that opens its own
	 * helper and also overwrites the static context.
	 */
	public DataListOperation(Context mcontext) {
		mlh = new PicDataHelper(mcontext);
		mlh.open();
		context = mcontext;
	}

	public void add(PicData picdata) {
		mlh.create_PicDataList(picdata);
		Intent in = new Intent("com.ralsadex.jtq.NewPicDataCome");
		context.sendBroadcast(in);
		Log.v(TAG, "send the com.ralsadex.jtq.NewPicDataCome broadcast!!!");
	}

	public List<PicData> getOneDayData(String date) {
		return mlh.getOneDayPic(date);
	}

	public List<PicData> getOneDayDataAll(String date) {
		return mlh.getOneDayPicAll(date);
	}

	public long delOneDayData(String date) {
		return mlh.delOneDayPic(date);
	}

	public long delOneDate(String date) {
		return mlh.delOneDate(date);
	}

	public List<String> getAllDate() {
		return mlh.getAllDate();
	}

	public void add2DateTable(String date) {
		mlh.save_PicDateDatabase(date);
	}

	/**
	 * A helper result of -1 counts as failure and suppresses the broadcast. The same test guards
	 * removeUser and removeAllUser.
	 */
	public void add2UserTable(TXBinderInfo binderInfo) {
		if (mlh.save_UserIDDatabase(binderInfo) != -1) {
			Intent in = new Intent("com.ralsadex.jtq.BinderUserChanged");
			context.sendBroadcast(in);
			Log.v(TAG, "send the com.ralsadex.jtq.BinderUserChanged broadcast!!!");
		}
	}

	public void removeUser(String key) {
		if (mlh.remove_UserFromeDatabase(key) != -1) {
			Intent in = new Intent("com.ralsadex.jtq.BinderUserChanged");
			context.sendBroadcast(in);
			Log.v(TAG, "send the com.ralsadex.jtq.BinderUserChanged broadcast!!!");
		}
	}

	public void removeAllUser() {
		if (mlh.remove_AllUserFromeDatabase() != -1) {
			Intent in = new Intent("com.ralsadex.jtq.BinderUserChanged");
			context.sendBroadcast(in);
			Log.v(TAG, "send the com.ralsadex.jtq.BinderUserChanged broadcast!!!");
		}
	}

	public List<TXBinderInfo> getAllBinderUser() {
		return mlh.getAllUser();
	}

	public List<PicData> getTheUserData(String user) {
		return mlh.getTheUserPicData(user);
	}

	public List<PicData> getAllPicData() {
		return mlh.getAllPicData();
	}

	public void delThePicData(String Db_id) {
		mlh.delThePicData(Db_id);
	}

}
