/*
 * Holds one ad slot's schedule, display seconds, ad entry and download flag.
 */
package com.ralsadex.tv.jtq.adinfo;

public class PageADInfo {

	public String updateTime;

	public String startDate;

	public String endDate;

	public int showSeconds;

	public FamilyCircleAdInfo adInfo;

	public boolean isDowloaded;
}
