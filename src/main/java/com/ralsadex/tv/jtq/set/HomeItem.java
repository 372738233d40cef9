/*
 * Holds, in public fields, one shared type, isFirst flag and FaBuDate plus three numbered slots
 * (suffixes 1, 2 and 3). Each slot has a show type, a FaBuRen, a PicId and a bitmap string. Each
 * constructor fills only some of the slots.
 */
package com.ralsadex.tv.jtq.set;

public class HomeItem {
	public int type = 0;
	public boolean isFirst = false;
	public String FaBuDate = null;
	public int show_type_1 = -1;
	public int show_type_2 = -1;
	public int show_type_3 = -1;
	public String FaBuRen_1 = null;
	public String FaBuRen_2 = null;
	public String FaBuRen_3 = null;
	public String PicId_1 = null;
	public String PicId_2 = null;
	public String PicId_3 = null;
	public String mBitmap_1, mBitmap_2, mBitmap_3;

	public HomeItem() {

	}

	/**
	 * Fills slots 2 and 3 only, so slot 1 keeps show_type_1 at -1 and its strings at null.
	 */
	public HomeItem(int type, boolean isFirst, String faBuDate, int show_type_2, int show_type_3, String faBuRen_2,
			String faBuRen_3, String picId_2, String picId_3, String mBitmap_2, String mBitmap_3) {
		super();
		this.type = type;
		this.isFirst = isFirst;
		FaBuDate = faBuDate;
		this.show_type_2 = show_type_2;
		this.show_type_3 = show_type_3;
		FaBuRen_2 = faBuRen_2;
		FaBuRen_3 = faBuRen_3;
		PicId_2 = picId_2;
		PicId_3 = picId_3;
		this.mBitmap_2 = mBitmap_2;
		this.mBitmap_3 = mBitmap_3;
	}

	/**
	 * Fills slot 1 only, so slots 2 and 3 keep their show types at -1 and their strings at null.
	 */
	public HomeItem(int type, boolean isFirst, String faBuDate, int show_type_1, String faBuRen_1, String picId_1,
			String mBitmap_1) {
		super();
		this.type = type;
		this.isFirst = isFirst;
		FaBuDate = faBuDate;
		this.show_type_1 = show_type_1;
		FaBuRen_1 = faBuRen_1;
		PicId_1 = picId_1;
		this.mBitmap_1 = mBitmap_1;
	}

}
