/*
 * Persists app state in several private SharedPreferences stores, one per concern: first-load,
 * binding, data-overflow, camera and server-type flags, the device serial, three cached page ads
 * and a pending APK update. Each method opens its store by name on every call and reads or writes
 * a fixed key, so a reader sees a writer's value only when both use the same store and key names.
 * The ad methods share three stores chosen by an integer ad type: 7 for welcomepagead, 8 for
 * nocameraadinfo and 9 for authpageinfo, with 81 and 33 as extra codes for single flags. Writes go
 * through commit(), which writes to disk synchronously on the calling thread; its boolean result
 * is ignored.
 */
package com.ralsadex.tv.jtq.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.tv.jtq.adinfo.FamilyCircleAdInfo;
import com.ralsadex.tv.jtq.adinfo.PageADInfo;
import com.ralsadex.tv.jtq.update.UpdateInfo;

/**
 * Every member is static and the class keeps no fields beyond TAG, so all values live in the
 * preference files and survive app restarts.
 */
@SuppressLint("NewApi")
public class MySharedPreferences {
	private static final String TAG="MySharedPreferences";
	
	/**
	 * Returns true until saveLoadInfoToFile stores false, because a missing key falls back to the
	 * default true; the binded, overflow, camera and server-type getters below follow the same
	 * pattern.
	 */
	public static boolean getLoadInfoFromFile(Context mcontent){
		SharedPreferences userInfo = mcontent.getSharedPreferences("firstload",Context.MODE_PRIVATE);
		return userInfo.getBoolean("isfirstload", true);
	}
	
	public static void saveLoadInfoToFile(Context mcontent,boolean isfirst){
		SharedPreferences userInfo = mcontent.getSharedPreferences("firstload",Context.MODE_PRIVATE);
		// commit() finishes the disk write before returning, so a read made right after this call
		// already sees the new value.
		userInfo.edit().putBoolean("isfirstload",isfirst).commit();
	}
	
	public static boolean getBindedInfoFromFile(Context mcontent){
		SharedPreferences userInfo = mcontent.getSharedPreferences("binded",Context.MODE_PRIVATE);
		return userInfo.getBoolean("isfirstbinded", true);
	}
	
	public static void saveBindedInfoToFile(Context mcontent,boolean isfirst){
		SharedPreferences userInfo = mcontent.getSharedPreferences("binded",Context.MODE_PRIVATE);
		userInfo.edit().putBoolean("isfirstbinded",isfirst).commit();
	}
	
	/**
	 * Returns an empty string, never null from this store, when no serial has been saved.
	 */
	public static String getDeviceSnInfoFromFile(Context mcontent){
		SharedPreferences userInfo = mcontent.getSharedPreferences("devicesn",Context.MODE_PRIVATE);
		return userInfo.getString("sn", "");
	}
	
	public static void saveDeviceSnInfoToFile(Context mcontent,String sn){
		SharedPreferences userInfo = mcontent.getSharedPreferences("devicesn",Context.MODE_PRIVATE);
		userInfo.edit().putString("sn",sn).commit();
	}
	
	public static boolean getOverDataInfoFromFile(Context mcontent){
		SharedPreferences userInfo = mcontent.getSharedPreferences("dataoverflow",Context.MODE_PRIVATE);
		return userInfo.getBoolean("isfirstoverflow", true);
	}
	
	public static void saveOverDataInfoToFile(Context mcontent,boolean isfirst){
		SharedPreferences userInfo = mcontent.getSharedPreferences("dataoverflow",Context.MODE_PRIVATE);
		userInfo.edit().putBoolean("isfirstoverflow",isfirst).commit();
	}
	
	public static boolean getCameraInfoFromFile(Context mcontent){
		SharedPreferences userInfo = mcontent.getSharedPreferences("camerainfo",Context.MODE_PRIVATE);
		return userInfo.getBoolean("hascamera", true);
	}
	
	/**
	 * Writes the flag read by getCameraInfoFromFile, which reports true while nothing has been
	 * stored.
	 */
	public static void saveCameraInfoFromFile(Context mcontent,boolean hascamera){
		SharedPreferences userInfo = mcontent.getSharedPreferences("camerainfo",Context.MODE_PRIVATE);
		userInfo.edit().putBoolean("hascamera",hascamera).commit();
	}
	
	/**
	 * With no saved value this reports true, so the formal server type is assumed until false is
	 * written.
	 */
	public static boolean getServerTypeInfoFromFile(Context mcontent){
		SharedPreferences userInfo = mcontent.getSharedPreferences("servertype",Context.MODE_PRIVATE);
		return userInfo.getBoolean("isformal", true);
	}
	
	public static void saveServerTypeInfoToFile(Context mcontent,boolean isformal){
		SharedPreferences userInfo = mcontent.getSharedPreferences("servertype",Context.MODE_PRIVATE);
		userInfo.edit().putBoolean("isformal",isformal).commit();
	}
	
	/**
	 * Builds a fresh PageADInfo from the welcomepagead store. Missing keys give empty strings, 0
	 * seconds and false, so an ad that was never saved comes back with empty dates rather than
	 * null fields. Of the nested ad info, only sourceContent is restored.
	 */
	public static PageADInfo getWelcomePageADInfoFromFile(Context mcontent){
		SharedPreferences userInfo = mcontent.getSharedPreferences("welcomepagead",Context.MODE_PRIVATE);
		PageADInfo tmpadinfo = new PageADInfo();
		tmpadinfo.startDate = userInfo.getString("startdate","");
		tmpadinfo.endDate = userInfo.getString("enddate","");
		tmpadinfo.updateTime = userInfo.getString("updatetime","");
		// showseconds is kept only in this store; the camera and auth page savers never write it.
		tmpadinfo.showSeconds = userInfo.getInt("showseconds", 0);
		tmpadinfo.isDowloaded = userInfo.getBoolean("isdownloaded", false);
		tmpadinfo.adInfo = new FamilyCircleAdInfo();
		tmpadinfo.adInfo.sourceContent = userInfo.getString("sourcecontent", "");
		return tmpadinfo;
	}
	
	/**
	 * mADinfo and its adInfo must both be non-null because both are dereferenced. All six keys go
	 * into one editor, so the single commit stores them together.
	 */
	public static void saveWelcomePageADInfoToFile(Context mcontent,PageADInfo mADinfo){
		SharedPreferences userInfo = mcontent.getSharedPreferences("welcomepagead",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putString("startdate", mADinfo.startDate);
		editor.putString("enddate", mADinfo.endDate);
		editor.putString("updatetime", mADinfo.updateTime);
		editor.putInt("showseconds", mADinfo.showSeconds);
		editor.putBoolean("isdownloaded", mADinfo.isDowloaded);
		editor.putString("sourcecontent", mADinfo.adInfo.sourceContent);
		editor.commit();
	}
	
	/**
	 * Reads the nocameraadinfo store. Besides the common fields, it keeps the ad's target type,
	 * target content and focus flag, but no show seconds.
	 */
	public static PageADInfo getCameraADPageADInfoFromFile(Context mcontent){
		SharedPreferences userInfo = mcontent.getSharedPreferences("nocameraadinfo",Context.MODE_PRIVATE);
		PageADInfo tmpadinfo = new PageADInfo();
		tmpadinfo.startDate = userInfo.getString("startdate","");
		tmpadinfo.endDate = userInfo.getString("enddate","");
		tmpadinfo.updateTime = userInfo.getString("updatetime","");
		tmpadinfo.isDowloaded = userInfo.getBoolean("isdownloaded", false);
		tmpadinfo.adInfo = new FamilyCircleAdInfo();
		tmpadinfo.adInfo.sourceContent = userInfo.getString("sourcecontent", "");
		tmpadinfo.adInfo.targetType = userInfo.getString("targettype", "");
		tmpadinfo.adInfo.targetContent = userInfo.getString("targetcontent", "");
		tmpadinfo.adInfo.focusFlag = userInfo.getBoolean("focusable", false);
		return tmpadinfo;
	}
	
	/**
	 * Writes the same eight keys that getCameraADPageADInfoFromFile reads. The editor only puts
	 * these keys, so the separate targetdownloaded flag (ad type 81) in this store is left
	 * unchanged.
	 */
	public static void saveCameraADPageADInfoToFile(Context mcontent,PageADInfo mADinfo){
		SharedPreferences userInfo = mcontent.getSharedPreferences("nocameraadinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putString("startdate", mADinfo.startDate);
		editor.putString("enddate", mADinfo.endDate);
		editor.putString("updatetime", mADinfo.updateTime);
		editor.putBoolean("isdownloaded", mADinfo.isDowloaded);
		editor.putString("sourcecontent", mADinfo.adInfo.sourceContent);
		editor.putString("targettype",mADinfo.adInfo.targetType);
		editor.putString("targetcontent", mADinfo.adInfo.targetContent);
		editor.putBoolean("focusable", mADinfo.adInfo.focusFlag);
		editor.commit();
	}
	
	/**
	 * Uses the same layout as the welcome page ad minus showseconds: only startdate, enddate,
	 * updatetime, isdownloaded and sourcecontent are kept.
	 */
	public static PageADInfo getAuthPageInfoFromFile(Context mcontent){
		SharedPreferences userInfo = mcontent.getSharedPreferences("authpageinfo",Context.MODE_PRIVATE);
		PageADInfo tmpadinfo = new PageADInfo();
		tmpadinfo.startDate = userInfo.getString("startdate","");
		tmpadinfo.endDate = userInfo.getString("enddate","");
		tmpadinfo.updateTime = userInfo.getString("updatetime","");
		tmpadinfo.isDowloaded = userInfo.getBoolean("isdownloaded", false);
		tmpadinfo.adInfo = new FamilyCircleAdInfo();
		tmpadinfo.adInfo.sourceContent = userInfo.getString("sourcecontent", "");
		return tmpadinfo;
	}
	
	public static void saveAuthPageInfoToFile(Context mcontent,PageADInfo mADinfo){
		SharedPreferences userInfo = mcontent.getSharedPreferences("authpageinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putString("startdate", mADinfo.startDate);
		editor.putString("enddate", mADinfo.endDate);
		editor.putString("updatetime", mADinfo.updateTime);
		editor.putBoolean("isdownloaded", mADinfo.isDowloaded);
		editor.putString("sourcecontent", mADinfo.adInfo.sourceContent);
		editor.commit();
	}
	
	/**
	 * adtype selects the store: 7 for welcomepagead, 8 for nocameraadinfo, 9 for authpageinfo. For
	 * any other value userInfo stays null and the read throws NullPointerException. The getters
	 * below and resetADInfoToFile follow the same rule.
	 */
	public static String getADSavedUpdateTime(Context mcontent,int adtype) {
		SharedPreferences userInfo = null;
	    if(adtype == 7)
	    	userInfo = mcontent.getSharedPreferences("welcomepagead",
					Context.MODE_PRIVATE);
	    else if(adtype == 8)
	    	userInfo = mcontent.getSharedPreferences("nocameraadinfo",
					Context.MODE_PRIVATE);
	    else if(adtype == 9)
	    	userInfo = mcontent.getSharedPreferences("authpageinfo",
					Context.MODE_PRIVATE);
		    
		// Returns an empty string when the chosen store holds no update time, for example after
		// resetADInfoToFile has cleared it.
		return userInfo.getString("updatetime", "");
	}
	
	public static String getADSavedStartTime(Context mcontent,int adtype) {
		SharedPreferences userInfo = null;
	    if(adtype == 7)
	    	userInfo = mcontent.getSharedPreferences("welcomepagead",
					Context.MODE_PRIVATE);
	    else if(adtype == 8)
	    	userInfo = mcontent.getSharedPreferences("nocameraadinfo",
					Context.MODE_PRIVATE);
	    else if(adtype == 9)
	    	userInfo = mcontent.getSharedPreferences("authpageinfo",
					Context.MODE_PRIVATE);
		    
		return userInfo.getString("startdate", "");
	}
	
	public static String getADSavedEndTime(Context mcontent,int adtype) {
		SharedPreferences userInfo = null;
	    if(adtype == 7)
	    	userInfo = mcontent.getSharedPreferences("welcomepagead",
					Context.MODE_PRIVATE);
	    else if(adtype == 8)
	    	userInfo = mcontent.getSharedPreferences("nocameraadinfo",
					Context.MODE_PRIVATE);
	    else if(adtype == 9)
	    	userInfo = mcontent.getSharedPreferences("authpageinfo",
					Context.MODE_PRIVATE);
		    
		return userInfo.getString("enddate", "");
	}
	
	public static String getADSavedSourceContent(Context mcontent,int adtype) {
		SharedPreferences userInfo = null;
	    if(adtype == 7)
	    	userInfo = mcontent.getSharedPreferences("welcomepagead",
					Context.MODE_PRIVATE);
	    else if(adtype == 8)
	    	userInfo = mcontent.getSharedPreferences("nocameraadinfo",
					Context.MODE_PRIVATE);
	    else if(adtype == 9)
	    	userInfo = mcontent.getSharedPreferences("authpageinfo",
					Context.MODE_PRIVATE);
		    
		return userInfo.getString("sourcecontent", "");
	}
	
	/**
	 * Of this class's savers, only saveWelcomePageADInfoToFile writes showseconds, so a stored
	 * value can come only from type 7. As far as this class's writes go, types 8 and 9 give 0.
	 */
	public static int getADSavedShowSeconds(Context mcontent,int adtype) {
		SharedPreferences userInfo = null;
	    if(adtype == 7)
	    	userInfo = mcontent.getSharedPreferences("welcomepagead",
					Context.MODE_PRIVATE);
	    else if(adtype == 8)
	    	userInfo = mcontent.getSharedPreferences("nocameraadinfo",
					Context.MODE_PRIVATE);
	    else if(adtype == 9)
	    	userInfo = mcontent.getSharedPreferences("authpageinfo",
					Context.MODE_PRIVATE);
		    
		return userInfo.getInt("showseconds", 0);
	}
	
	/**
	 * This class writes targettype, targetcontent and focusable only to nocameraadinfo (type 8).
	 * For types 7 and 9, this getter and the next two return their defaults.
	 */
	public static String getADSavedTargetType(Context mcontent,int adtype) {
		SharedPreferences userInfo = null;
	    if(adtype == 7)
	    	userInfo = mcontent.getSharedPreferences("welcomepagead",
					Context.MODE_PRIVATE);
	    else if(adtype == 8)
	    	userInfo = mcontent.getSharedPreferences("nocameraadinfo",
					Context.MODE_PRIVATE);
	    else if(adtype == 9)
	    	userInfo = mcontent.getSharedPreferences("authpageinfo",
					Context.MODE_PRIVATE);
		    
		return userInfo.getString("targettype", "");
	}
	
	public static String getADSavedTargetContent(Context mcontent,int adtype) {
		SharedPreferences userInfo = null;
	    if(adtype == 7)
	    	userInfo = mcontent.getSharedPreferences("welcomepagead",
					Context.MODE_PRIVATE);
	    else if(adtype == 8)
	    	userInfo = mcontent.getSharedPreferences("nocameraadinfo",
					Context.MODE_PRIVATE);
	    else if(adtype == 9)
	    	userInfo = mcontent.getSharedPreferences("authpageinfo",
					Context.MODE_PRIVATE);
		    
		return userInfo.getString("targetcontent", "");
	}
	
	public static boolean getADSavedFocusFlag(Context mcontent,int adtype) {
		SharedPreferences userInfo = null;
	    if(adtype == 7)
	    	userInfo = mcontent.getSharedPreferences("welcomepagead",
					Context.MODE_PRIVATE);
	    else if(adtype == 8)
	    	userInfo = mcontent.getSharedPreferences("nocameraadinfo",
					Context.MODE_PRIVATE);
	    else if(adtype == 9)
	    	userInfo = mcontent.getSharedPreferences("authpageinfo",
					Context.MODE_PRIVATE);
		    
		return userInfo.getBoolean("focusable", false);
	}
	
	/**
	 * Type 81 is checked first and reads targetdownloaded from nocameraadinfo. That flag is kept
	 * apart from the same store's isdownloaded key, which type 8 reads, so 8 and 81 read the same
	 * store but different keys.
	 */
	public static boolean getADSavedDownloaded(Context mcontent,int adtype) {
		SharedPreferences userInfo = null;
		if(adtype == 81)
			return mcontent.getSharedPreferences("nocameraadinfo",
					Context.MODE_PRIVATE).getBoolean("targetdownloaded", false);
		
	    if(adtype == 7)
	    	userInfo = mcontent.getSharedPreferences("welcomepagead",
					Context.MODE_PRIVATE);
	    else if(adtype == 8)
	    	userInfo = mcontent.getSharedPreferences("nocameraadinfo",
					Context.MODE_PRIVATE);
	    else if(adtype == 9)
	    	userInfo = mcontent.getSharedPreferences("authpageinfo",
					Context.MODE_PRIVATE);
		    
		return userInfo.getBoolean("isdownloaded", false);
	}
	/**
	 * clear() removes every key in the chosen store. For type 8 this also drops the
	 * targetdownloaded flag, and later reads return the defaults: empty strings, 0 and false.
	 */
	public static void resetADInfoToFile(Context mcontent,int adtype){
		SharedPreferences userInfo = null;
		if(adtype == 7)
			userInfo = mcontent.getSharedPreferences("welcomepagead",Context.MODE_PRIVATE);
		else if(adtype == 8)
			userInfo = mcontent.getSharedPreferences("nocameraadinfo",Context.MODE_PRIVATE);
		else if(adtype == 9)
			userInfo = mcontent.getSharedPreferences("authpageinfo",Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = userInfo.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Types 81 and 33 return early, each with its own store and key; type 33 sets the same
	 * isPicdownloaded flag as saveAPKUpdatePicDownloadedToFile. Types 7, 8 and 9 then set
	 * isdownloaded in their ad store, and any other value leaves userInfo null.
	 */
	public static void saveADDownloadedFlag(Context mcontent,int adtype,boolean downlaoded){
		SharedPreferences userInfo = null;
		
		if(adtype == 81){
			SharedPreferences.Editor editor = mcontent.getSharedPreferences("nocameraadinfo",Context.MODE_PRIVATE).edit();
			editor.putBoolean("targetdownloaded", downlaoded);
			editor.commit();
			return;
		}
		if(adtype == 33){
			SharedPreferences.Editor editor = mcontent.getSharedPreferences("apkupdateinfo",Context.MODE_PRIVATE).edit();
			editor.putBoolean("isPicdownloaded", downlaoded);
			editor.commit();
			return;
		}
		
		if(adtype == 7)
			userInfo = mcontent.getSharedPreferences("welcomepagead",Context.MODE_PRIVATE);
		else if(adtype == 8)
			userInfo = mcontent.getSharedPreferences("nocameraadinfo",Context.MODE_PRIVATE);
		else if(adtype == 9)
			userInfo = mcontent.getSharedPreferences("authpageinfo",Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putBoolean("isdownloaded", downlaoded);
		editor.commit();
	}
	/**
	 * Stores the update metadata under six keys. The isdownloaded and isPicdownloaded flags in the
	 * same store are not touched, so new info saved over old keeps the old flags until they are
	 * reset or rewritten.
	 */
	public static void saveAPKUpdateInfoToFile(Context mcontent,UpdateInfo minfo){
		SharedPreferences userInfo = mcontent.getSharedPreferences("apkupdateinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putString("versionname", minfo.versionName);
		editor.putString("apkurl", minfo.APKUrl);
		editor.putString("shortrecomm", minfo.shortRecomm);
		editor.putString("md5", minfo.md5String);
		editor.putInt("updatetype", minfo.upateType);
		editor.putString("forceUpgradePic", minfo.forceUpgradePic);
		editor.commit();
	}
	
	/**
	 * Clears the whole apkupdateinfo store, including both downloaded flags. Afterwards
	 * getAPKUpdateType returns 1 and the string getters return empty strings.
	 */
	public static void resetAPKUpdateInfoToFile(Context mcontent){
		SharedPreferences userInfo = mcontent.getSharedPreferences("apkupdateinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * This isdownloaded key lives in apkupdateinfo and is separate from the ad stores' keys of the
	 * same name.
	 */
	public static void saveAPKUpdateDownloadedToFile(Context mcontent,boolean downlaoded){
		SharedPreferences userInfo = mcontent.getSharedPreferences("apkupdateinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putBoolean("isdownloaded", downlaoded);
		editor.commit();
	}
	public static void saveAPKUpdatePicDownloadedToFile(Context mcontent,boolean downlaoded){
		SharedPreferences userInfo = mcontent.getSharedPreferences("apkupdateinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putBoolean("isPicdownloaded", downlaoded);
		editor.commit();
	}
	public static boolean getAPKUpdateDownloaded(Context mcontent){
		return mcontent.getSharedPreferences("apkupdateinfo",Context.MODE_PRIVATE).getBoolean("isdownloaded", false);
	}
	public static boolean getAPKUpdatePicDownloaded(Context mcontent){
		return mcontent.getSharedPreferences("apkupdateinfo",Context.MODE_PRIVATE).getBoolean("isPicdownloaded", false);
	}
	/**
	 * Defaults to 1, not 0, when no update info is stored.
	 */
	public static int getAPKUpdateType(Context mcontent){
		return mcontent.getSharedPreferences("apkupdateinfo",Context.MODE_PRIVATE).getInt("updatetype", 1);
	}
	public static String getAPKUpdateVersion(Context mcontent){
		return mcontent.getSharedPreferences("apkupdateinfo",Context.MODE_PRIVATE).getString("versionname", "");
	}
	public static String getAPKUpdateComment(Context mcontent){
		return mcontent.getSharedPreferences("apkupdateinfo",Context.MODE_PRIVATE).getString("shortrecomm", "");
	}
	/**
	 * Returns an empty string when no checksum has been saved.
	 */
	public static String getAPKUpdateMD5(Context mcontent){
		return mcontent.getSharedPreferences("apkupdateinfo",Context.MODE_PRIVATE).getString("md5", "");
	}
	public static String getAPKUpdateUrl(Context mcontent){
		return mcontent.getSharedPreferences("apkupdateinfo",Context.MODE_PRIVATE).getString("apkurl", "");
	}
}
