/*
 * Opens or creates the SQLite file savedpic.db at version 1. On first creation it builds three
 * tables: picture records, a list of dates, and bound users.
 */
package com.ralsadex.tv.qqMonent.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{

	public static final String DATABASE_NAME = "savedpic.db";

	public static final int DATABASE_VERSION = 1;

	public static final String PICDATA_TABLE = "picdatalistinfo";

	public static final String DATE_TABLE = "picdatatable";

	public static final String USER_TABLE = "userdatatable";

	/**
	 * Picture rows hold an autoincrement _id plus PATH, TINYID, DATE, TYPE and UTCTIME, all stored
	 * as text. They are declared in the order given by PicDataColumn's index constants 0 to 5, so
	 * those indexes stay valid only while this order is kept.
	 */
	private static final String CREATE_PICDATA_LIB =

	"CREATE TABLE " + PICDATA_TABLE + " ("

	+ PicDataColumn._ID + " integer primary key autoincrement,"

	+ PicDataColumn.PATH + " text," + PicDataColumn.TINYID + " text,"

	+ PicDataColumn.DATE + " text," + PicDataColumn.TYPE + " text,"

	+ PicDataColumn.UTCTIME + " text" + ")";

	/**
	 * Date rows reuse the PicDataColumn names and hold only _id and DATE.
	 */
	private static final String CREATE_PICDATE_LIB =

	"CREATE TABLE " + DATE_TABLE + " ("

	+ PicDataColumn._ID + " integer primary key autoincrement,"

	+ PicDataColumn.DATE + " text" + ")";

	/**
	 * User column names are written here as literals rather than constants, so any query on this
	 * table must spell them exactly the same way.
	 */
	private static final String CREATE_USERDATE_LIB =

	"CREATE TABLE " + USER_TABLE + " ("

	+ "_id integer primary key autoincrement,"

	+ "nick_name text, "

	+ "uin text, "

	+ "head_url text, "

	+ "binder_type text, "

	+ "binder_gender text, "

	+ "tinyid text" + ")";

	public DBHelper(Context context)
	{

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

		db.execSQL(CREATE_PICDATA_LIB);

		db.execSQL(CREATE_PICDATE_LIB);

		db.execSQL(CREATE_USERDATE_LIB);

	}

	/**
	 * The body is empty, so raising DATABASE_VERSION leaves the existing tables and their data
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

}
