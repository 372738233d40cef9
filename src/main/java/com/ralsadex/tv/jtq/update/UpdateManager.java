/*
 * Checks a server for a newer build of this app, downloads the APK into the app's files directory,
 * checks it and installs it on request. startUpadte runs dowloadJson on a new thread, which
 * fetches JSON from getUrl. parseJson stores the update details in MySharedPreferences and clears
 * the downloaded flags when version, MD5 or update type change. downloadApp fetches the file
 * through getApkFromServer and accepts it only if its MD5 matches the saved one and its package
 * name is this app's, otherwise downloadAppAgain retries. startInstallAPK posts a message to a
 * main-looper handler that calls installApp.
 */
package com.ralsadex.tv.jtq.update;

import android.content.Context;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralsadex.tv.jtq.R;

import com.ralsadex.tv.jtq.utils.MD5Confirm;
import com.ralsadex.tv.jtq.utils.MyDeviceUtils;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import com.ralsadex.tv.jtq.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	private static final String TAG = UpdateManager.class.getSimpleName();
	/**
	 * Replaced on every getInstance call, so all later work uses the most recently passed context.
	 */
	private static Context context;
	/**
	 * Marked volatile so a thread in the double-checked locking of getInstance sees a fully
	 * constructed object.
	 */
	private static volatile UpdateManager updateManager = null;
	/**
	 * Set while a check thread is running, so startUpadte does not start a second one.
	 */
	private static Boolean isRunning = false;

	private static int mHttpTimeOut = 5000;// 默认是5秒

	private Map<String, Integer> appInfoMap = new HashMap<String, Integer>();
	/**
	 * Counts download attempts after the first; parseJson resets it to 0 before a new download,
	 * and downloadAppAgain stops at 3.
	 */
	private int repeatTime = 0;

	private static final int SHOW_TOAST_NO_SPACE = 1;// 显示没有可用空间的提示 Toast
	private static final int INSTALL_NEW_APK = 2;// 安装新的App
	private String downloadPath = null;
	/**
	 * Checked after each chunk in getApkFromServer; when true, the read loop ends early.
	 */
	private boolean interceptFlag = false;
	private static Handler handler = null;
	/**
	 * The single file name under getFilesDir that the download, the MD5 check, the install and the
	 * deletes all use.
	 */
	private static final String saveFileName = "jtqnew.apk";

	private PackageManager packageManager;

	/**
	 * Stores the context first, because the constructor reads the static field, then builds one
	 * instance under a class lock.
	 */
	public static UpdateManager getInstance(Context _context) {
		context = _context;
		if (updateManager == null) {
			synchronized (UpdateManager.class) {
				if (updateManager == null) {
					updateManager = new UpdateManager();
				}
			}
		}
		return updateManager;
	}

	private UpdateManager() {
		packageManager = context.getPackageManager();
		// Bound to the main looper so the Toast and the install run on the UI thread whichever
		// thread posts.
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				// 安装新的App
				if (msg.what == INSTALL_NEW_APK) {
					// Rebuilds the path from the files directory rather than downloadPath, so
					// installing works even if no download ran in this process.
					String downloadPath = context.getFilesDir().getAbsolutePath();
					String apkpath = downloadPath + "/" + saveFileName;
					File apkfile = new File(apkpath); // 这是我下载新的apk文件在手机里的存放位置
					if (apkfile.exists()) {
						installApp(apkfile);
					}
				} else if (what == SHOW_TOAST_NO_SPACE) {
					Toast.makeText(context, R.string.deviceisfull, Toast.LENGTH_LONG).show();
				}
				super.handleMessage(msg);
			}

		};

	}

	/**
	 * 开始更新
	 */
	public void startUpadte() {
		Log.d(TAG, "startUpadte ...  isRunning == " + isRunning);
		if (isRunning == false) {
			isRunning = true;
			Runnable run = new Runnable() {
				@Override
				public void run() {
					dowloadJson();
					// Cleared after dowloadJson returns, which includes the whole download and its
					// retries, so calls made during that time start nothing.
					isRunning = false;

				}
			};
			new Thread(run).start();
		}
	}

	private void dowloadJson() {
		Log.i(TAG, "downloadJson...");
		String reuselt = Utils.connServerForResult(getUrl());
		if (reuselt != null) {
			parseJson(reuselt);

		}
	}

	/**
	 * Picks one of two hosts by the saved server-type flag, then appends the client type and the
	 * installed version name as query values.
	 */
	private String getUrl() {
		String requeststr = null;
		if (MySharedPreferences.getServerTypeInfoFromFile(context)) {
			requeststr = "http://api.update-one.example:8080/application/getAppDetailByPackageName?packagename=com.ralsadex.tv.jtq&devicetype=";
		} else {
			requeststr = "http://api.update-two.example:8080/application/getAppDetailByPackageName?packagename=com.ralsadex.tv.jtq&devicetype=";
		}

		requeststr = requeststr + MyDeviceUtils.getClienttype() + "&version=";

		return requeststr + Utils.getAPPVersionNameFromAPP(context);
	}

	/**
	 * 解析json字符串
	 * 
	 * @param jsonStr
	 */
	private void parseJson(String jsonStr) {
		Log.i(TAG, "parseJson start...");
		if (jsonStr != null) {
			try {
				JSONObject jsonObjs = new JSONObject(jsonStr);

				String errcode = jsonObjs.getString("errcode");// 返回错误码

				if (!TextUtils.isEmpty(errcode)) {
					try {
						int errorcode = Integer.valueOf(errcode);
						if (errorcode == 0) {
							// A "null" result means no update is offered, and the saved update
							// info is reset.
							if (jsonObjs.getString("result").equalsIgnoreCase("null")) {
								Log.v(TAG, "get reuselt return string is null!!!");
								MySharedPreferences.resetAPKUpdateInfoToFile(context);
							} else {
								// 解析是否需要下载更新
								JSONObject jsonObjs1 = jsonObjs.getJSONObject("result");
								if (jsonObjs1 != null) {

									UpdateInfo tmpinfo = new UpdateInfo();
									tmpinfo.versionName = jsonObjs1.getString("versionName");
									tmpinfo.APKUrl = jsonObjs1.getString("appURL");
									tmpinfo.shortRecomm = jsonObjs1.getString("shortRecommend");
									tmpinfo.upateType = Integer.valueOf(jsonObjs1.getString("updateType"));
									tmpinfo.md5String = jsonObjs1.getString("md5");
									tmpinfo.forceUpgradePic = jsonObjs1.getString("forceUpgradePic");

									String savedversion = MySharedPreferences.getAPKUpdateVersion(context);
									String savedmd5 = MySharedPreferences.getAPKUpdateMD5(context);
									int savedupdatetype = MySharedPreferences.getAPKUpdateType(context);

									// Saved info is overwritten and both downloaded flags are
									// cleared only when version, MD5 or type differ. For example,
									// the same version with a new MD5 forces a new download, while
									// an identical response keeps the flags, so a finished
									// download is not repeated.
									if (!(savedversion.equalsIgnoreCase(tmpinfo.versionName)
											&& savedmd5.equalsIgnoreCase(tmpinfo.md5String)
											&& savedupdatetype == tmpinfo.upateType)) {
										// 开始全部赋值即可...
										MySharedPreferences.saveAPKUpdateInfoToFile(context, tmpinfo);
										// 全部变化则全部需要重新下载,清除下载标识
										MySharedPreferences.saveAPKUpdateDownloadedToFile(context, false);
										MySharedPreferences.saveAPKUpdatePicDownloadedToFile(context, false);
									}

									// 下载更新提示图
									int upateType = tmpinfo.upateType;
									// Only update type 1 fetches the prompt picture, and only when
									// its URL is non-empty, not "null" and not yet downloaded.
									if (upateType == 1) {
										if (!Utils.isNotEmpty(tmpinfo.forceUpgradePic)
												|| "null".equalsIgnoreCase(tmpinfo.forceUpgradePic)) {
											// 没有提示图,不下载
										} else if (!MySharedPreferences.getAPKUpdatePicDownloaded(context)) {
											String mADPicPath = context.getFilesDir().getAbsolutePath() + "/ad";
											File file = new File(mADPicPath);
											if (!file.exists()) {
												file.mkdirs();
											}
											Utils.saveADInfoContent(33, tmpinfo.forceUpgradePic, mADPicPath, context);

										}
									}

									// Downloads only when the saved flag says the APK is not
									// complete; repeatTime is reset so this call gets its full
									// retries.
									if (!MySharedPreferences.getAPKUpdateDownloaded(context)) {
										// 进行下载
										repeatTime = 0;
										downloadApp(tmpinfo.APKUrl);
									}
								} else {
									Log.v(TAG, "Get upadte info failed and results  == null");
								}

							}
						}else{
							Log.v(TAG, "Get upadte info failed and eeror code is " + errorcode);
						}
					} catch (NumberFormatException e) {
						Log.v(TAG, "Get upadte info failed and eeror code is not int = " + errcode);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.v(TAG, "some error of the network, can not get result from the net!!!");
		}

	}

	/**
	 * Streams the URL into saveFileName in 1024-byte chunks. It returns quietly if the connection
	 * or its input stream cannot be opened, so downloadApp sees that failure only as a missing
	 * file or a bad MD5.
	 */
	private void getApkFromServer(String apkurl) throws Exception {
		InputStream is = null;
		FileOutputStream fos = null;
		URL url = new URL(apkurl);
		HttpURLConnection conn;
		int s_apk_total = 0;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(mHttpTimeOut);
			conn.setReadTimeout(mHttpTimeOut);
			s_apk_total = conn.getContentLength();
			Log.d("apkdl", "the apk filelength = " + s_apk_total);

		} catch (Exception e) {
			return;
		}

		try {
			is = conn.getInputStream();
		} catch (Exception e2) {
			return;
		}

		int total = 0;
		try {
			fos = context.openFileOutput(saveFileName, Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[1024];
			int len;
			// 最后一次读取(len <= 0)也计入进度并打印
			do {
				len = is.read(buffer);
				total += len;
				// Example: with 2,048,000 bytes expected and 1,024,000 read, progress is 50, which
				// is logged because only multiples of 10 are logged.
				int progress = Double.valueOf(total * 1.0 / s_apk_total * 100).intValue();
				if (progress % 10 == 0)
					Log.v(TAG, "download file percent is " + progress);
				if (len <= 0) {
					break;
				}
				fos.write(buffer, 0, len);

			} while (!interceptFlag);
			fos.flush();
		} finally {
			is.close();
			if (fos != null)
				fos.close();
			conn.disconnect();
		}
	}

	private void downloadApp(String apkurl) {
		if (apkurl == null) {
			Log.w(TAG, "downloadApp appInfo==null");
			return;
		}

		// Returns without a retry when isDataPathHasSpace fails, and posts the no-space toast to
		// the main thread instead.
		if (!MyDeviceUtils.isDataPathHasSpace(30L)) {
			Log.w(TAG, "data has no space to download app...");
			showToast();
			return;
		}

		downloadPath = context.getFilesDir().getAbsolutePath();
		Log.d(TAG, "downloadPath-->" + downloadPath);
		try {
			getApkFromServer(apkurl);
			File apkFile = new File(downloadPath + "/" + saveFileName);
			if (apkFile.exists() && apkFile.isFile()) {
				chmodfile(downloadPath);
				chmodfile(apkFile.getAbsolutePath());

				try {
					// exec in chmodfile returns without waiting for the command, and this pause
					// comes before the file is read for its MD5.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				String apkmd5 = MD5Confirm.getFileMD5(apkFile);
				Log.v("apkmd5", "get apkmd5 string is " + apkmd5);
				// 只接受本应用的安装包: 同名包的签名由系统安装时校验
				PackageInfo apkInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
				// apkInfo is null when the file cannot be parsed as an archive, which counts as a
				// failed download.
				if (apkmd5.equalsIgnoreCase(MySharedPreferences.getAPKUpdateMD5(context)) && apkInfo != null
						&& context.getPackageName().equals(apkInfo.packageName)) {
					// 下载完成进行修改标识即可
					MySharedPreferences.saveAPKUpdateDownloadedToFile(context, true);
				} else {
					boolean isDelete = Utils.delFile(downloadPath + "/" + saveFileName);
					Log.i(TAG, "delete file -->" + isDelete);

					downloadAppAgain(apkurl);
				}

			} else {
				Log.d(TAG, "download faild:create file err");
				downloadAppAgain(apkurl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "download faild:download err");
			downloadAppAgain(apkurl);
		}
	}

	private void showToast() {
		if (handler != null) {
			handler.sendEmptyMessage(SHOW_TOAST_NO_SPACE);
		}
	}

	/**
	 * Works in a loop with downloadApp: repeatTime becomes 1 and then 2, each followed by another
	 * attempt, and at 3 the file is deleted. So one parseJson call makes at most three attempts.
	 */
	private void downloadAppAgain(String apkurl) {
		if (apkurl != null) {
			repeatTime++;
			Log.i(TAG, "downloadAppAgain repeatTime:" + repeatTime);
			if (repeatTime < 3) {
				downloadApp(apkurl);
			} else {
				boolean isDelete = Utils.delFile(downloadPath + "/" + saveFileName);
				Log.i(TAG, "delete file -->" + isDelete);
			}
		}
	}

	/**
	 * 开始安装新文件
	 */
	public static void startInstallAPK() {
		// Uses the static handler built in the constructor, so getInstance must have run before
		// this is called.
		handler.sendEmptyMessage(INSTALL_NEW_APK);
	}

	/**
	 * Receives the install result. Whatever the return code, it deletes the APK and clears the
	 * downloaded flag, so the next check downloads again.
	 */
	private class PackageInstallObserver extends IPackageInstallObserver.Stub {
		private File appFile;

		public void setAppFile(File _appFile) {

			appFile = _appFile;

		}

		@Override
		public void packageInstalled(String packageName, int returnCode) {
			Log.d(TAG, "PackageInstallObserver packageName:" + packageName + ",returnCode:" + returnCode);
			switch (returnCode) {
			case PackageManager.INSTALL_SUCCEEDED:
				Log.d(TAG, "packageName:" + packageName + " PackageManager.INSTALL_SUCCEEDED");

				break;

			default:
				break;
			}

			boolean isDelete = Utils.delFile(appFile.getAbsolutePath());
			Log.i(TAG, "delete file -->" + isDelete);
			MySharedPreferences.saveAPKUpdateDownloadedToFile(context, false);
		}

	}

	/**
	 * Calls installPackage on the PackageManager through reflection with the file URI, the
	 * observer, the combined flag bits and an empty string. Any exception is only printed, and the
	 * file is left in place.
	 */
	public synchronized void installApp(File appFile) {
		Log.d(TAG, "installApp -->" + appFile.getAbsolutePath());
		PackageInstallObserver observer = new PackageInstallObserver();
		observer.setAppFile(appFile);
		try {
			Uri uri = Uri.fromFile(appFile);
			int flag = 0x00000002;
			
			flag |= 0x00000010;
			packageManager.getClass().getMethod("installPackage", Uri.class, IPackageInstallObserver.class, int.class, String.class).invoke(packageManager, uri, observer, flag, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改文件权限为 755: 他人可读, 只有本应用可写
	 * 
	 * @param path
	 */
	public static void chmodfile(String path) {
		try {
			String[] command = { "chmod", "755", path };
			Log.i("chmod","command = chmod 755 " + path);
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			Log.i("chmodlog","chmod fail!!!!");
			e.printStackTrace();
		}
	}

}
