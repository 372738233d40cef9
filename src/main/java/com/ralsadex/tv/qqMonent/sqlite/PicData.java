/*
 * Mutable record for one stored picture row: path, tiny ID, UTC time, type, date and database ID.
 * Its defaults are empty, zero or -1 until set.
 */
package com.ralsadex.tv.qqMonent.sqlite;

public class PicData {

	private String PATH = "";

	private long TINYID = 0L;

	private long UTCTIME = 0L;

	private int TYPE = -1;

	private String DATE = "";
	
	/**
	 * Held as a string and filled only by setDB_ID, never by the five-argument constructor.
	 */
	private String DB_ID="";

	public PicData() {
	}

	public PicData(String path, long tinyid, long utctime, int type, String date) {
		PATH = path;
		TINYID = tinyid;
		UTCTIME = utctime;
		TYPE = type;
		DATE = date;
	}
	

	public String getDB_ID() {
		return DB_ID;
	}

	public void setDB_ID(String dB_ID) {
		DB_ID = dB_ID;
	}

	public String getPATH() {
		return PATH;
	}

	public void setPATH(String pATH) {
		PATH = pATH;
	}

	public long getTINYID() {
		return TINYID;
	}

	public void setTINYID(long tINYID) {
		TINYID = tINYID;
	}

	public String getDATE() {
		return DATE;
	}

	public void setDATE(String dATE) {
		DATE = dATE;
	}

	public long getUTCTIME() {
		return UTCTIME;
	}

	public void setUTCTIME(long uTCTIME) {
		UTCTIME = uTCTIME;
	}

	/**
	 * The getter and setter use the FILETYPE name but read and write the TYPE field.
	 */
	public int getFILETYPE() {
		return TYPE;
	}

	public void setFILETYPE(int fILETYPE) {
		TYPE = fILETYPE;
	}

}
