/*
 * Fetches ad settings for three ad slots (7, 8 and 9) from one of two servers on a background
 * thread, stores each slot's settings through MySharedPreferences and downloads its content into
 * an "ad" folder under the app's files directory. getInstance must be called first, since it sets
 * the static context that every other method reads. startGetADInfo then creates the folder and
 * launches parseAD, which requests the server and hands a response to parseJsonMulti, which passes
 * the first entry of each slot to parseAndDealADJsonInfo. After parsing, parseAD retries downloads
 * still marked as not done, including slot 81 for the camera ad's target picture.
 */
package com.ralsadex.tv.jtq.application;

import android.content.Context;
import android.util.Log;

import com.ralsadex.tv.jtq.adinfo.FamilyCircleAdInfo;
import com.ralsadex.tv.jtq.adinfo.PageADInfo;
import com.ralsadex.tv.jtq.utils.MyDeviceUtils;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import com.ralsadex.tv.jtq.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JQTGetADInfoManager {

	private static String TAG = "JQTGetADInfoService";
	/**
	 * Replaced on each getInstance call, so later requests use the most recently passed context.
	 */
	private static Context context = null;
	/**
	 * Guards against starting a second fetch thread while one is running; only the worker thread
	 * sets and clears it, around parseAD.
	 */
	private static Boolean isRunning = false; // judge download thread is
												// running.
	private static volatile JQTGetADInfoManager adinfoManager = null;

	/**
	 * Folder for downloaded ad files, set by startGetADInfo before the worker thread starts and
	 * passed to every Utils.saveADInfoContent call.
	 */
	private String mADPicPath = null; // pic path

	/**
	 * Double-checked locking on the volatile field creates one shared instance; the context is
	 * stored before the check, so every call updates it even when the instance already exists.
	 */
	public static JQTGetADInfoManager getInstance(Context _context) {
		context = _context;
		if (adinfoManager == null) {
			synchronized (JQTGetADInfoManager.class) {
				if (adinfoManager == null) {
					adinfoManager = new JQTGetADInfoManager();
				}
			}
		}
		return adinfoManager;
	}

	public void startGetADInfo() {

		Log.d(TAG, "startUpadte ...  isRunning == " + isRunning);
		mADPicPath = context.getFilesDir().getAbsolutePath() + "/ad";
		File adfile = new File(mADPicPath);
		if (!adfile.exists()) {
			adfile.mkdirs();
		}

		if (!isRunning) {

			new Thread(new Runnable() {

				public void run() {

					isRunning = true;
					parseAD();
					isRunning = false;
				}
			}).start();
		}
	}

	/**
	 * Runs the retry passes even when the request returned null, so content saved by an earlier
	 * run can still be downloaded.
	 */
	private void parseAD() {

		
		String requeststr = null;
		// The stored server-type flag picks between the two hosts; both take the same query.
		if(MySharedPreferences.getServerTypeInfoFromFile(context))
		{
			requeststr = "http://api.server-a.example:8080/familycircle/getfamilycirclegroup?devicetype=";	
		}else{
			requeststr = "http://api.server-b.example:8080/familycircle/getfamilycirclegroup?devicetype=";
		}
		
		// The query ends as devicetype=<client type>&version=<app version name>, the version being
		// appended in the call below.
		requeststr += MyDeviceUtils.getClienttype()
				+ "&version=";
		String result = Utils.connServerForResult(requeststr
				+ Utils.getAPPVersionNameFromAPP(context));

		if (result != null) {
			Log.v(TAG, "get http respons is " + result);
			parseJsonMulti(result);
		}
		
		// retry saved ad content that has not been downloaded yet
		int ii = 7; 
		// Each of slots 7, 8 and 9 is retried when its downloaded flag is false and its saved
		// source content is non-empty.
		for(ii = 7; ii < 10; ii ++ )
		{
			if(MySharedPreferences.getADSavedDownloaded(context, ii) == false 
					&& Utils.isNotEmpty(MySharedPreferences.getADSavedSourceContent(context, ii)))
			{
				Utils.saveADInfoContent(ii, MySharedPreferences.getADSavedSourceContent(context, ii), mADPicPath, context);
			}
		}
		
		// same for the camera ad target picture (81)
		if(Utils.isNotEmpty(MySharedPreferences.getADSavedTargetType(context, 8))
				&& MySharedPreferences.getADSavedTargetType(context, 8).equalsIgnoreCase("PIC")
				&& MySharedPreferences.getADSavedDownloaded(context, 81) == false 
				&& Utils.isNotEmpty(MySharedPreferences.getADSavedTargetContent(context, 8)))
		{
			// Needs a saved slot-8 target type equal to PIC in any case, slot 81 not yet
			// downloaded, and non-empty saved target content.
			Utils.saveADInfoContent(81, MySharedPreferences.getADSavedTargetContent(context, 8), mADPicPath, context);
		}

	}

	/**
	 * Expects errcode as a string holding a number and a result object with keys 7, 8 and 9. Each
	 * key is handled in its own try block, so a missing or malformed slot is logged and the
	 * remaining slots are still processed.
	 */
	private void parseJsonMulti(String strResult) {
		Log.v(TAG, "Get AD info Jsons==" + strResult);
		try {
			JSONObject jsonObjs = new JSONObject(strResult);
			int errorcode = Integer.valueOf(jsonObjs.getString("errcode"))
					.intValue();
			if (errorcode == 0) // success
			{
				JSONObject jsonObjs1 = jsonObjs.getJSONObject("result");
				if (jsonObjs1 != null) {
					try{
						// getString returns an array in its text form, so an empty array reads as
						// "[]"; that slot's saved settings are reset rather than kept.
						if(jsonObjs1.getString("7").equalsIgnoreCase("[]")){
							Log.v(TAG, "get adsting 7 info string is []!!");
							MySharedPreferences.resetADInfoToFile(context, 7);
						}else{
							// Only the first element of the slot's array is used.
							JSONObject jsonObjWelcomePage = (JSONObject) jsonObjs1
								.getJSONArray("7").opt(0);
							parseAndDealADJsonInfo(jsonObjWelcomePage, 7);
						}
					}catch (JSONException e){
						e.printStackTrace();
					}
					
					try{
						if(jsonObjs1.getString("8").equalsIgnoreCase("[]")){
							Log.v(TAG, "get adsting 8 info string is []!!");
							MySharedPreferences.resetADInfoToFile(context, 8);
						}else{
							JSONObject jsonObjCameraAD = (JSONObject) jsonObjs1
								.getJSONArray("8").opt(0);
							parseAndDealADJsonInfo(jsonObjCameraAD, 8);
						}
					}catch (JSONException e){
						e.printStackTrace();
					}

					try{
						if(jsonObjs1.getString("9").equalsIgnoreCase("[]")){
							Log.v(TAG, "get adsting 8 info string is []!!");
							MySharedPreferences.resetADInfoToFile(context, 9);
						}else{
							JSONObject jsonObjAuthPage = (JSONObject) jsonObjs1
								.getJSONArray("9").opt(0);
							parseAndDealADJsonInfo(jsonObjAuthPage, 9);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
					
				} else {
					Log.v(TAG, "get AD info result json object === null");
				}
			} else {
				Log.v(TAG, "Get AD info failed and eeror code is " + errorcode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns one slot's JSON object into a PageADInfo, skips it when its updateTime matches the
	 * saved one, and otherwise saves it and downloads its content into mADPicPath. adType must
	 * equal the slot number it was found under; a mismatch is only logged.
	 */
	private void parseAndDealADJsonInfo(JSONObject jsonObj, int adtype) {
		try {
			if (jsonObj != null) {
				int type = Integer.valueOf(jsonObj.getString("adType"))
						.intValue();
				if (type == adtype) {
					PageADInfo tmpadinfo = new PageADInfo();
					tmpadinfo.updateTime = jsonObj.getString("updateTime");

					//first jugement: if updatetime not equals send new url
					String savedupatetime = MySharedPreferences
							.getADSavedUpdateTime(context, adtype);
					Log.v(TAG, "get saved upadte tiem is " + savedupatetime);
					// The same updateTime, ignoring case, means nothing is saved or downloaded
					// again; a null saved time always goes on.
					if (savedupatetime != null
							&& savedupatetime
									.equalsIgnoreCase(tmpadinfo.updateTime)) {
						return;
					}

					tmpadinfo.startDate = jsonObj.getString("startDate");
					tmpadinfo.endDate = jsonObj.getString("endDate");

					String showtimes = jsonObj.getString("showLongs");
					// The text "null" becomes 0 seconds; "15" becomes 15.
					if (showtimes != null
							&& !showtimes.equalsIgnoreCase("null")) {
						tmpadinfo.showSeconds = Integer.valueOf(showtimes);
					} else {
						tmpadinfo.showSeconds = 0;
					}

					// Only the first entry of familyCircleAdInfoList is read.
					JSONObject jsonObjADInfo = (JSONObject) jsonObj
							.getJSONArray("familyCircleAdInfoList").opt(0);

					tmpadinfo.adInfo = new FamilyCircleAdInfo();
					tmpadinfo.adInfo.sourceContent = jsonObjADInfo
							.getString("adSourceContent");
					tmpadinfo.adInfo.targetType = jsonObjADInfo
							.getString("targetSourceType");
					tmpadinfo.adInfo.targetContent = jsonObjADInfo
							.getString("targetSourceContent");
					// Boolean.valueOf yields true only for "true" in any case; any other text
					// gives false.
					tmpadinfo.adInfo.focusFlag = Boolean.valueOf(jsonObjADInfo
							.getString("onfocuesOrNot"));

					// Cleared before downloading, so the retry pass in parseAD treats this slot as
					// pending until the flag is set to true again.
					MySharedPreferences
							.saveADDownloadedFlag(context, adtype, false);
					// download picture

					if (adtype == 7) {
						// save
						MySharedPreferences.saveWelcomePageADInfoToFile(
								context, tmpadinfo);
						Utils.saveADInfoContent(7,
								tmpadinfo.adInfo.sourceContent, mADPicPath,
								context);
					} else if (adtype == 8) {
						// save
						MySharedPreferences.saveCameraADPageADInfoToFile(
								context, tmpadinfo);
						Utils.saveADInfoContent(8,
								tmpadinfo.adInfo.sourceContent, mADPicPath,
								context);

						// A camera ad whose target is a picture also gets that picture downloaded
						// under slot 81, with its own flag cleared first.
						if (tmpadinfo.adInfo.targetType
								.equalsIgnoreCase("PIC")) {
							MySharedPreferences.saveADDownloadedFlag(context,
									81, false);
							Utils.saveADInfoContent(81,
									tmpadinfo.adInfo.targetContent,
									mADPicPath, context);
						}

					} else if (adtype == 9) {
						// save
						MySharedPreferences.saveAuthPageInfoToFile(context,
								tmpadinfo);
						Utils.saveADInfoContent(9,
								tmpadinfo.adInfo.sourceContent, mADPicPath,
								context);
					}
				} else {
					Log.v(TAG,
							"get something error from server! adtype is not equals");
				}
			} else {
				Log.v(TAG, "get AD info " + adtype + " json object === null");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
