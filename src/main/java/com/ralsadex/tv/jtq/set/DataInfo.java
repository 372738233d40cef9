/*
 * Holds four strings and an int type, read and written through getters and setters. The
 * no-argument constructor leaves the strings null and type at -1. The five-argument constructor
 * sets all five fields at once, with bitmap_path going into mBitmap_path.
 */
package com.ralsadex.tv.jtq.set;

public class DataInfo {
	private String FaBuDate = null;
	private String FaBuRen = null;
	private String PicId = null;
	private String mBitmap_path;
	private int type = -1;

	public DataInfo() {

	}

	public DataInfo(String faBuDate, String faBuRen, String picId, String bitmap_path, int type) {
		super();
		FaBuDate = faBuDate;
		FaBuRen = faBuRen;
		PicId = picId;
		mBitmap_path = bitmap_path;
		this.type = type;
	}

	public String getFaBuDate() {
		return FaBuDate;
	}

	public void setFaBuDate(String faBuDate) {
		FaBuDate = faBuDate;
	}

	public String getFaBuRen() {
		return FaBuRen;
	}

	public void setFaBuRen(String faBuRen) {
		FaBuRen = faBuRen;
	}

	public String getPicId() {
		return PicId;
	}

	public void setPicId(String picId) {
		PicId = picId;
	}

	public String getmBitmap_path() {
		return mBitmap_path;
	}

	public void setmBitmap_path(String mBitmap_path) {
		this.mBitmap_path = mBitmap_path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
