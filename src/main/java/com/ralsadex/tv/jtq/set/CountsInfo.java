/*
 * Holds four strings behind getters and setters. The three-argument constructor fills QQ,
 * bitmap_path and nicheng, but leaves UIN null until setUin is called.
 */
package com.ralsadex.tv.jtq.set;

public class CountsInfo {
	private String QQ;
	private String bitmap_path;
	private String UIN;
	private String nicheng;// 网名
	
	public CountsInfo() {

	}
	
	public CountsInfo(String qQ, String bitma_path, String nicheng) {
		super();
		QQ = qQ;
		this.bitmap_path = bitma_path;
		this.nicheng = nicheng;
	}
	public String getQQ() {
		return QQ;
	}
	public void setQQ(String qQ) {
		QQ = qQ;
	}
	public String getBitmap_path() {
		return bitmap_path;
	}
	public void setBitmap_path(String bitmap_path) {
		this.bitmap_path = bitmap_path;
	}
	public String getUIN() {
		return UIN;
	}
	public void setUin(String uin) {
		UIN = uin;
	}
	public String getNicheng() {
		return nicheng;
	}
	public void setNicheng(String nicheng) {
		this.nicheng = nicheng;
	}
	
}
