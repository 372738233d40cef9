/*
 * Runs as an Android service that starts a native device SDK, keeps the device's binder list and
 * received media in step with local storage, and turns incoming remote commands into key presses.
 * onCreate publishes a static instance, opens the key injector when configured, registers a
 * broadcast receiver and calls initDevice, which copies assets and starts the SDK. The private
 * on... handlers take SDK events and mostly rebroadcast them as intents or show notices through
 * the handler created in onCreate. A received file is recorded by cookie in onReceiveFile, then
 * rotated, thumbnailed and stored by onTransferComplete. Video messages are broadcast only while
 * the video service process runs; otherwise they are queued until the binder's
 * notifyVideoServiceStarted flushes them.
 */
package com.tencent.device;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.tclwidget.TCLToast;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.telteren.android.tv.TvCommonManager;
import com.telteren.android.tvapi.common.vo.TvOsType;
import com.ralsadex.multiscreeninteractiontv.control.KeyAndMouseControl;
import com.ralsadex.tv.ffmpeg.FFMPEGJNI;
import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.activity.ADPageActivityDialog;
import com.ralsadex.tv.jtq.activity.WelcomeActivity;
import com.ralsadex.tv.jtq.utils.MyDeviceUtils;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import com.ralsadex.tv.jtq.utils.MyTimeUtils;
import com.ralsadex.tv.jtq.utils.Utils;
import com.ralsadex.tv.jtq.view.CustomDialog;
import com.ralsadex.tv.qqMonent.TransFile;
import com.ralsadex.tv.qqMonent.sqlite.DataListOperation;
import com.ralsadex.tv.qqMonent.sqlite.PicData;
import com.ralsadex.tvmanager.TTvCommonManager;
import com.ralsadex.tvmanager.TTvManager;
import com.ralsadex.tvmanager.vo.EnTCLCallBackSetSourceMsg;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.tencent.av.VideoService;
import com.tencent.device.barrage.BarrageMsg;
import com.tencent.device.barrage.IBarrageListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TXDeviceService extends Service {
    static String TAG = "TXDeviceService";
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before the service
	 * starts and after it is destroyed.
	 */
	private static TXDeviceService mServiceInstance = null;
	/**
	 * Created in onCreate and handed out by onBind; onDestroy sets it to null, so a bind after
	 * destruction receives null.
	 */
	private TXDeviceServiceBinder mServiceBinder = null;
	/**
	 * Created in onCreate on the thread running it, which for a service is the main thread, so
	 * every Runnable posted to it shows dialogs and toasts on that looper; it also runs the
	 * delayed runnables that time the notification throttles.
	 */
	private Handler mToastMessageHandler = null;
	/**
	 * Read and changed only inside synchronized blocks on the list itself, because onReceiveFile
	 * adds entries and onTransferComplete looks them up and removes them by cookie.
	 */
	private List<TransFile> transFilesList = new ArrayList<TransFile>();// 临时保存正在接受的文件的cookie
	/**
	 * Native helper used in onTransferComplete to grab one video frame as a thumbnail.
	 */
	private FFMPEGJNI ffmpegJNI = new FFMPEGJNI();
    //单例
    public static TXDeviceService getInstance() {return mServiceInstance;}
    /**
     * The asset name and the copied file name are the same string: the asset is written to the
     * files directory under this name, and initDevice hands that full path to the license builder.
     */
    private static final String eckeyfileString="ec_key.pem";

    /**
     * Code values named for the transfer_channel_type and file_type parameters of the native
     * transfer calls declared below.
     */
    public static final int transfer_channeltype_FTN = 1;
    public static final int transfer_channeltype_MINI = 2;
    public static final int transfer_filetype_image = 1;
    public static final int transfer_filetype_video = 2;
    public static final int transfer_filetype_audio = 3;
    public static final int transfer_filetype_other = 4;
    
    @Override
    public IBinder onBind(Intent arg0) 
    {
        return mServiceBinder;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        // The binder must exist before any client binds, since onBind just returns this field.
        mServiceBinder = new TXDeviceServiceBinder();

        Log.v("Jdoe", "TXDeviceService on start!!!!!!!!!!");
        // Published before the native setup runs, so getInstance is non-null for everything after
        // this point.
        mServiceInstance = this;
        initJNI();
        
        // The key injector is opened only when a client type is set and is not "000"; otherwise
        // mKeyAndMouseControl stays null and sendMatchKey sends nothing. The MS828 script path
        // does not depend on it.
        if ((Utils.isNotEmpty(MyDeviceUtils.getClienttype()))&&(!"000".equalsIgnoreCase(MyDeviceUtils.getClienttype())))
        {
        	mKeyAndMouseControl=new KeyAndMouseControl();
            mKeyAndMouseControl.openLinuxDevFd();
        }
        
        //创建Toast显示用消息队列
        if (mToastMessageHandler == null) 
        {
            mToastMessageHandler = new Handler();
        }
        
        // 注册广播
    	IntentFilter filter = new IntentFilter();  
    	//恢复出厂设置后收到这个广播，解绑所有用户
        filter.addAction("com.ralsadex.tv.defaultfactory");
        filter.addAction("com.ralsadex.tv.jtq.showaddialog");
        
    	// onDestroy unregisters this receiver, so the two calls must stay paired.
    	registerReceiver(txDeviceServcieReceiver, filter);
        initDevice();
        // Starts with no pending transfers; onReceiveFile adds entries later.
        this.transFilesList.clear();

    }
    
    /**
     * Shows the ad dialog for saved ad slot 8. Target type and content are loaded, and an
     * analytics event is sent, only when MyTimeUtils.compare_date accepts the saved start and end
     * times and the ad is marked downloaded; otherwise the dialog is built with a null type and
     * url.
     */
    private void showADDialog(){
    	String startdate=MySharedPreferences.getADSavedStartTime(this, 8);
    	String enddate=MySharedPreferences.getADSavedEndTime(this, 8);
		boolean inperoidflag=MyTimeUtils.compare_date(startdate, enddate);
		boolean isdownloaded=MySharedPreferences.getADSavedDownloaded(this, 8);
		String type=null;
		String url=null;
		
		if (inperoidflag&&isdownloaded){
			MobclickAgent.onEvent(this, "NoCameraADEnter");
			type=MySharedPreferences.getADSavedTargetType(this, 8);
			url=MySharedPreferences.getADSavedTargetContent(this, 8);
		}
		Dialog dialog=new ADPageActivityDialog(this,type,url);
		// A service has no activity window, so the dialog needs the system-alert window type to be
		// shown from this context.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
    }

	/**
	 * Extra keys of the OnReceiveWifiInfo broadcast built in onReceiveWifiInfo: IP and port go in
	 * as int, SSID and password as String.
	 */
	public static final String WifiInfo_SSID = "WifiInfo_SSID";
    public static final String WifiInfo_PASS = "WifiInfo_PASS";
    public static final String WifiInfo_IP   = "WifiInfo_IP";
    public static final String WifiInfo_PORT = "WifiInfo_PORT";
    public static final String OnReceiveWifiInfo = "__OnReceiveWifiInfo__";
    
    /**
     * Action names and result key of the broadcast sent after erasing binders; OperationResult
     * carries the int error code.
     */
    public static final String OnEraseAllBinders = "OnEraseAllBinders";
    public static final String BinderListChange = "BinderListChange";
    public static final String OnReceiveDataPoint = "OnReceiveDataPoint";
    public static final String OperationResult = "OperationResult";

    
    /**
     * Actions of the four OTA broadcasts; each OTA callback below sends one with its values as
     * extras.
     */
    public static final String OTAOnNewPkgCome = "OTAOnNewPkgCome";
    public static final String OTAOnDownloadProgress = "OTAOnDownloadProgress";
    public static final String OTAOnDownloadComplete = "OTAOnDownloadComplete";
    public static final String OTAOnUpdateConfirm = "OTAOnUpdateConfirm";
    
    
    /**
     * Network type codes; initDevice passes NETWORK_TYPE_WIFI to init.
     */
    public static final int NETWORK_TYPE_WIFI = 0x01;                   ///< wifi
    public static final int NETWORK_TYPE_MOBILE = 0x02;                 ///< mobile 3G or 2G
    public static final int NETWORK_TYPE_UNICOM = 0x03;
    public static final int NETWORK_TYPE_TELECOM = 0x04;
    public static final int NETWORK_TYPE_HONGKONG = 0x05;    

    /**
     * Run modes for init; initDevice passes SDK_RUN_MODE_LOW_POWER.
     */
    public static final int SDK_RUN_MODE_DEFAULT = 0;
    public static final int SDK_RUN_MODE_LOW_POWER = 1;

    public static final boolean NetworkSettingMode = false;
    
    /**
     * Static, so it outlives any one instance; created in onCreate, then closed and set back to
     * null in onDestroy.
     */
    public static  KeyAndMouseControl mKeyAndMouseControl=null;
    /**
     * Static list that onBinderListChange empties and refills from the SDK's binder list on every
     * call.
     */
    public static List<TXBinderInfo> binderList = new ArrayList<TXBinderInfo>();
    /**
     * onBinderListChange declares a local variable with the same name, so that method does not
     * assign this static field.
     */
    public static DataListOperation listclass=null;
    static {
       // A failed load is only printed, so the class still loads, but any native method called
       // later throws UnsatisfiedLinkError.
       try{
    	   System.loadLibrary("stlport_shared");
    	   System.loadLibrary("txdevicesdk"); 
    	   System.loadLibrary("TVSDK"); 
       }catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
    }
	
    /**
     * Native bindings. The instance methods need a live service object; the static ones can be
     * called from anywhere, as TXDeviceServiceBinder does for the video calls.
     */
    public native  void initJNI();    
    public native  void init(String appName, byte[] license, String guid, String publickey, long pid, int networkMode, int runMode, int debugFlag, String filesDir, long filesDirQuota, String cacheDir, long cacheDirQuota, String logDir, long logDirQuota);
    public native  void uploadSDKLog();
    public static native  void enableLanScan(boolean enable);
    
    public native  int[] getSDKVersion();
    public native  void ackApp(int cookie, int errCode);
    public static native  int ackDataPoint(long cookie, TXDataPoint[] dataPoint);
    public static native  void ackOtaResult(int cookie, String ota_msg_info);
    
    public static native  long uploadFile(String strFullPath, int file_type, int transfer_channel_type);
    public static native  long downloadFile(byte[] extra_file_info);
    public static native  void cancelTransfer(long transfer_cookie);  
    public static native  long sendFileTo(long from_uin, String business_name, byte[] file_extrainfo, String file_path);
    public static native  void regFileTransferFilter(String business_name);
    public static native  void sendTextMsg(String text, int len, long[] ret_cookie);
    public static native  long sendPictureMsg(String picPath, String thumbnailPicPath, String extra, String content, String thumbnailPicPathForPC, int len, long[] ret_cookie);
    public static native  long sendVideoMsg(String path, String thumbnailPicPath, String content, String thumbnailPicExtra, String videoExtra, int len, long[] ret_cookie);
    public static native  long sendVideoURLMsg(int picType, String thumbnailPicUrl, String content, String thumbnailPicExtra, String videoUrl, String videoExtra, long[] ret_cookie);
    public static native  long sendPictureURLMsg(int picType, String thumbnailPicUrl, String content, String thumbnailPicExtra, String picUrl, String picExtra, String picDesc, long[] ret_cookie);
    public static native  long sendAudioMsg(String strAudioFullPath, int audioLen, int samplerate, long[] ret_cookie);
    public static native  void sendNotifyMsg(String extra, int msgtype, long[] ret_cookie);
    public static native  void fillVoiceWavData(byte[] audioData);

    public static native  int startWifiDecoder(String ssid, int ip, int port);
    public static native  int stopWifiDecoder();
    
    /**
     * eraseAllBinders is reached from the factory-reset broadcast, getBinderList from
     * onOnlineSuccess and getQRCodeUrl from onWlanUploadRegInfoSuccess.
     */
    public static native  int eraseAllBinders();
    public static native  int reportDataPoint(TXDataPoint[] arrayDataPoint);
    /**
     * Called once from initDevice with 300 and a path ending in /ota.apk under the files
     * directory.
     */
    public static native  void initOTA(int interval, String filePath);
    public static native  TXBinderInfo[] getBinderList();
    public static native  String getQRCodeUrl();
    
    public static native  String getMiniDownloadURL(String strFullPath, int fileType);
    public static native  long downloadMiniFile(String strFullPath, int fileType, String localPath);
    
    /**
     * Video-chat natives used by TXDeviceServiceBinder, which forwards its AIDL calls straight to
     * them.
     */
    public native static long nativeGetSelfDin();
    public native static void nativeSendVideoCall(long dstUin, byte[] pb_buffer);
    public native static void nativeSendVideoCallM2M(long dstUin, byte[] pb_buffer);
    public native static void nativeSendVideoCMD(long dstUin, byte[] pb_buffer);

    public native static byte[] nativeGetVideoChatSignature();
 
    
    @Override
    public void onDestroy()
    {
        Log.i(TAG, "TXDeviceService: onDestroy");
        super.onDestroy();

        // Cleared first, so getInstance returns null for the rest of teardown and afterwards.
        mServiceInstance = null; 
        mServiceBinder = null;
        // Must pair with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(txDeviceServcieReceiver);
        // The field is static, so it is set to null here as well, which stops sendMatchKey from
        // calling setKey once the device is closed.
        if(mKeyAndMouseControl!=null)
        {
        	mKeyAndMouseControl.closeLinuxDevFd();
        	mKeyAndMouseControl=null;
        }

    }
    
    /**
     * Handles the two actions added in onCreate: the factory-reset action erases all binders
     * through the native SDK, and the ad action shows the ad dialog. Any other action is only
     * logged.
     */
    private BroadcastReceiver txDeviceServcieReceiver = new BroadcastReceiver() {
    	
    	@Override
        public void onReceive(Context context, Intent intent) {
    		Log.d("Jdoe", "get intent action ="+intent.getAction());
    		if("com.ralsadex.tv.defaultfactory".equals(intent.getAction())){
    			Log.v("Jdoe", "get tv factory reset broadcast!!!!");
    			eraseAllBinders();
    			
    		}else if("com.ralsadex.tv.jtq.showaddialog".equals(intent.getAction())){
    			showADDialog();
    		}
    	}
    	};
    
    /**
     * Copies the key file from assets to the private files directory in 1024-byte chunks. Any
     * IOException, a missing asset included, propagates to initDevice, which only prints it.
     */
    private void getAssetFileForECKey() throws Exception{
    	InputStream is = this.getAssets().open(eckeyfileString);
        FileOutputStream fos = this.openFileOutput(eckeyfileString, MODE_MULTI_PROCESS);
        byte[] buffer = new byte[1024];
        int len = 0;
        while((len=is.read(buffer)) != -1){
        	fos.write(buffer, 0, len);
        }
        fos.flush();
        is.close();
		fos.close();
    }
    
    /**
     * Same copy as getAssetFileForECKey for one script name; the asset name doubles as the output
     * file name, and openFileOutput rejects names that contain a path separator.
     */
    private void getAssetFileForCMDSH(String shpath) throws Exception{
        AssetManager asset = getAssets();
        InputStream is = asset.open(shpath);
        FileOutputStream fos = this.openFileOutput(shpath, MODE_MULTI_PROCESS);
        byte[] buffer = new byte[1024];
        int len = 0;
        while((len=is.read(buffer)) != -1)
        {
    	   fos.write(buffer, 0, len);
        }
        fos.flush();
        is.close();
        fos.close();

    }
    
    /**
     * Makes a copied script owner-executable (mode 700) by running chmod as a child process; exec
     * starts the process and returns without waiting for it to finish.
     */
    private void chmodfile(String path){
    	try {  
           String command = "chmod 700 " + path;  
           Log.i("chmod", "command = " + command);  
           Runtime runtime = Runtime.getRuntime();
           runtime.exec(command);  
        } catch (IOException e) {  
        	Log.i("Jroe", "chmod fail!!!!");  
        	e.printStackTrace();
        }    	
    }
    
 /**
  * Script names that initDevice copies from assets and sendMatchKey4MS828 runs. sendMatchKey4MS828
  * picks entries by fixed index, for example index 4 is pressDown.sh for KEY_DOWN, so reordering
  * this array changes which script each key runs.
  */
 private static final String[] keycmdsh={
    	 "pressHome.sh",
    	 "pressMenu.sh",
    	 "pressOK.sh",
    	 "pressUp.sh",
    	 "pressDown.sh",
    	 "pressLeft.sh",
    	 "pressRight.sh",
    	 "pressExit.sh",
    	 "pressVol-.sh",
    	 "pressVol+.sh",
    	 "pressCH+.sh",
    	 "pressCH-.sh"
    	};
 
 /**
  * Moves six fixed subpaths from the cache directory to the files directory, one call each; each
  * move is skipped when its source is missing or its target already exists.
  */
 public void moveAllCacheFiles2FilesDir(){
	 String sysDatapath="/SysData/";
	 String tmpDatapath="/TmpData/";
	 String appDatapath="/AppData/";
	 String adPicpath="/ad/";
	 String headPicpath="/head/";
	 String opglfilepath="/com.android.opengl.shaders_cache";
	 
	 moveCacheFiles2FilesDir(sysDatapath);
	 moveCacheFiles2FilesDir(tmpDatapath);
	 moveCacheFiles2FilesDir(appDatapath);
	 moveCacheFiles2FilesDir(adPicpath);
	 moveCacheFiles2FilesDir(headPicpath);
	 moveCacheFiles2FilesDir(opglfilepath);
 }
 
 /**
  * Both paths come from appending the same suffix to the cache and files directories, e.g.
  * "/head/" gives cacheDir/head/ and filesDir/head/. Moving only when the source exists and the
  * destination does not means a repeated start never overwrites data already in the files
  * directory.
  */
 public void moveCacheFiles2FilesDir(String path)
 {
	 String sourcepath=getCacheDir().getAbsolutePath()+path;
	 String destpath=getFilesDir().getAbsolutePath()+path;

	 File file = new File(sourcepath);
	 File newfile = new File(destpath);
	 if(file.exists()&&!newfile.exists())
	 {
		Log.v("Jdoe", "move sourcepath files to destpath!!!!");
		MyDeviceUtils.moveFile(sourcepath, destpath);
	 }
 }
     
    /**
     * Prepares files and starts the SDK. The key file and the key scripts are copied from assets
     * only when they are missing, so existing files survive restarts, and a copy failure is
     * printed while setup goes on. Cache data is moved next, and only then are the native init and
     * OTA setup called, so after a successful copy the key file already exists at the path given
     * to the license builder.
     */
    public void initDevice(){
    	String meckeydirPath=this.getFilesDir().getAbsolutePath();
    	
    	File eckeyfile = new File(meckeydirPath+"/"+eckeyfileString);
    	if(eckeyfile.exists()){
    		Log.v(TAG, "eckeytfile file is exist!!");
    	}else{
    		try {
    			getAssetFileForECKey();
    		}catch (Exception e) {
    				e.printStackTrace();
    		}
    	}   
    	
    	// Each script is copied and chmod-ed on its own, so one failure does not stop the rest.
    	// Scripts that already exist are neither copied again nor re-chmod-ed.
    	for(int i=0;i<this.keycmdsh.length;i++){
    		File cmdshfile = new File(meckeydirPath+"/"+keycmdsh[i]);
    		if(cmdshfile.exists()){
        		Log.v(TAG, "cmd sh file is exist!!");
        	}else{
        		try {
        			getAssetFileForCMDSH(keycmdsh[i]);
        			chmodfile(meckeydirPath+"/"+keycmdsh[i]);
        		}catch (Exception e) {
        				e.printStackTrace();
        		}
        	}
    	}
    	moveAllCacheFiles2FilesDir();
    	String srvPubKey=MyDeviceUtils.getDevicePubKey();
    	String strGUID = MyDeviceUtils.getDeviceSN(this);
		// All directory arguments are the files directory, with a trailing slash on the log one.
		// The quotas are 100*1024 = 102400 for files and 1000*1024 = 1024000 for cache and log, in
		// whatever unit the native init expects. The license bytes use the platform default
		// charset of the string built from the key file.
		init("Acme智能电视",
				MyDeviceUtils.getDeviceLicenseString(meckeydirPath+"/"+eckeyfileString,this).getBytes(),
		        strGUID,
		        srvPubKey,
		        Long.valueOf(MyDeviceUtils.getDevicePID()),
		        NETWORK_TYPE_WIFI,
		        SDK_RUN_MODE_LOW_POWER,
		        0,
		        this.getFilesDir().getAbsolutePath(),
		        100*1024,
		        this.getFilesDir().getAbsolutePath(),
		        1000*1024,
		        this.getFilesDir().getAbsolutePath()+"/",
		        1000*1024);
		// 300 is passed as the OTA interval; downloaded packages are written to ota.apk in the
		// files directory.
		initOTA(300, this.getFilesDir().getAbsolutePath()+"/ota.apk");
		Log.v("Jdoe", "service started!!!!!");
      
    }
 

    /** 
     * Wi-Fi credentials received from the SDK; forwarded as a broadcast.
     */
    private void onReceiveWifiInfo(String wifi_ssid, String wifi_pwd, int wifi_ip, int wifi_port)
    {
        // The password goes into the broadcast but is left out of this log line.
        Log.i(TAG, "onReceiveWifiInfo: ssid[" + wifi_ssid + "], ip[" + wifi_ip + "], port[" + wifi_port +"]");
        
        Intent intent = new Intent();  
        intent.setAction(OnReceiveWifiInfo); 
        Bundle bundle = new Bundle();  
        bundle.putInt(WifiInfo_IP,   wifi_ip);  
        bundle.putInt(WifiInfo_PORT, wifi_port);  
        bundle.putString(WifiInfo_SSID, wifi_ssid);  
        bundle.putString(WifiInfo_PASS, wifi_pwd);
        
        intent.putExtras(bundle);  

        this.sendBroadcast(intent);  
    }

    /** 
     * Result of erasing all binders.
     */
    private void onEraseAllBinders(int error)
    {
        Log.i(TAG, "onEraseAllBinders: error =  " +error);
        // Error 0 counts as success and any other value as failure; either way the code is
        // broadcast under OperationResult with action OnEraseAllBinders.
        if(error == 0)
        {
        	showToastMessage("解绑所有用户成功"); 
        } 
        else
        {
        	showToastMessage("解绑所有用户失败"); 
        }
        
        Intent intent = new Intent();  
        intent.setAction(OnEraseAllBinders); 
        Bundle bundle = new Bundle();  
        bundle.putInt(OperationResult,   error);  
        
        intent.putExtras(bundle);  

        this.sendBroadcast(intent);  
    }
    /** 
     * Device registration info was uploaded to the server.
     */
    private void onWlanUploadRegInfoSuccess()
    {
        Log.i(TAG, "onWlanUploadRegInfoSuccess: ");
        showToastMessage("成功上传设备注册信息到服务器");
        // The QR code URL is only logged; nothing else here uses it.
        String strUrl = getQRCodeUrl();
        Log.i(TAG, "getQRCodeUrl:" + strUrl);
    }
    
    /** 
     * Result of a bind request.
     */
    private void onBindCallback(long tinyid, int error)
    {
        Log.i(TAG, "onBindCallback: " + tinyid + " " + error);
        Log.i(TAG, "onBindCallback: " + tinyid + " " + error);
        // Only error 0 sends the DEVICEBINDED broadcast; every non-zero error takes the
        // already-bound branch and sends nothing.
        if(error == 0)
        {
        	showToastMessage("设备被绑定成功"); 
        	
        	Intent intent=new Intent();
        	intent.setAction("com.ralsadex.jtq.DEVICEBINDED");
        	sendBroadcast(intent);
        	
        } 
        else
        {
        	showToastMessage("设备已经被绑定"); 
        }
    }
    

    
    /** 
     * Binder list refreshed; syncs the saved users with it.
     */
    private void onBinderListChange(int error, TXBinderInfo[] listBinder)
    {
        // Reconciles the SDK binder list with the stored users. The error code only chooses the
        // logged message: the list is processed whenever it is non-null, even on error.
        if(error == 0)
        {
        	showToastMessage("绑定者列表刷新成功"); 
        	Log.i(TAG, "BinderList Fresh Success");
        }
        else
        {
        	showToastMessage("绑定者列表刷新失败");
        	Log.i(TAG, "BinderList Fresh Failed");
			
        }
        
        if(listBinder == null)
        {
            Log.i(TAG, "onBinderListChange: listBinder is null ");
        }
        else
        {
            Log.i(TAG, "onBinderListChange: count = " +listBinder.length);
            // The load-info flag follows emptiness: false when binders exist, true when there are
            // none. Each branch writes only when the stored value differs.
            if(listBinder.length>0){
            	if(MySharedPreferences.getLoadInfoFromFile(this)){
            		MySharedPreferences.saveLoadInfoToFile(this, false);
            	}
            }else{
            	if(!MySharedPreferences.getLoadInfoFromFile(this)){
            		MySharedPreferences.saveLoadInfoToFile(this, true);
            	}            	
            }
            
            for(int i=0; i<listBinder.length; i++)
            {
               if(listBinder[i] == null)
               {
                   Log.i(TAG, "onBinderListChange: listBinder[" +i + "] is null ");
               }
               else
               {
                   Log.i(TAG, "onBinderListChange: "
                                       + listBinder[i].binder_type + " "
                                       + listBinder[i].tinyid + " "
                                       + listBinder[i].nick_name + " "
                                       + listBinder[i].binder_gender + " "
                                       + listBinder[i].head_url);
   
               }          
            }
            int j;
            boolean isfound=false;
            
            // The static binderList is emptied first and refilled from listBinder below, so it
            // mirrors the latest SDK list.
            binderList.clear();
			DataListOperation listclass=DataListOperation.getInstance(this);
			List<TXBinderInfo> savedbinderlist=listclass.getAllBinderUser();//检查已经保存的用户是否已经不在binderlist中
			// With no stored users, every listed binder is inserted, its head picture fetched into
			// files/head (created on demand) and added to binderList, and a DEVICEBINDED broadcast
			// is sent, even when the list is empty.
			if(savedbinderlist.size()==0)
			{
				for (int i=0; i<listBinder.length;i++)
				{
					TXBinderInfo binder = listBinder[i];
					listclass.add2UserTable(listBinder[i]);
					
					String mHeadPicPath = this.getFilesDir().getAbsolutePath()+"/head";
					File file = new File(mHeadPicPath);
					if (!file.exists()) {
						file.mkdirs();
					}				
					
					Utils.fetchBinderHeadPic(binder.tinyid, binder.head_url, mHeadPicPath,null);
					binderList.add(binder);
				}
				
	        	Intent intent=new Intent();
	        	intent.setAction("com.ralsadex.jtq.DEVICEBINDED");
	        	sendBroadcast(intent);
			}else{
				// With stored users, each one is checked against the SDK list by tinyid. The inner
				// loop also inserts every listed binder and fetches its picture, but adds it to
				// binderList only on the first outer pass (j == 0), so each binder appears once.
				// Example: stored {A, B}, list {A}: pass 0 adds A to binderList and finds A; pass
				// 1 finds no B, so B is removed by its tinyid string.
				for(j=0;j<savedbinderlist.size();j++){
					isfound=false;
	            	for (int i=0; i<listBinder.length;i++)
					{
						TXBinderInfo binder = listBinder[i];
						listclass.add2UserTable(listBinder[i]);
						
						String mHeadPicPath = this.getFilesDir().getAbsolutePath()+"/head";
						File file = new File(mHeadPicPath);
						if (!file.exists()) {
							file.mkdirs();
						}				
						
						Utils.fetchBinderHeadPic(binder.tinyid, binder.head_url, mHeadPicPath,null);
						if(j==0)
							binderList.add(binder);
						
						if((!isfound)&&(savedbinderlist.get(j).tinyid==listBinder[i].tinyid)){
							isfound=true;
							Log.v("Jdoe", "get is found ture "+savedbinderlist.get(j).tinyid);
						}
					}
					
					Log.v("Jdoe", "get is found"+isfound+" tinyid= "+savedbinderlist.get(j).tinyid);
	            	if(!isfound){
	            		Log.v("Jdoe", "remove the user tinyid =  "+savedbinderlist.get(j).tinyid);
	            		listclass.removeUser(String.valueOf(savedbinderlist.get(j).tinyid));
	            	}            	
				}
				
			}
        }  
    }
    
    /** 
     * Login result.
     */
    private void onLoginComplete(int errCode)
    {
        Log.i(TAG, "onLoginComplete: error =  " + errCode);
        if(errCode == 0)
        {
            showToastMessage("登录成功");	
        } 
        else
        {
        	showToastMessage("登录失败"); 
        	// Error 0x10005 also sets the load-info flag and removes every stored user, the same
        	// flag value onBinderListChange sets for an empty binder list; other errors are only
        	// logged.
        	if(errCode==0x10005)
        	{
        		MySharedPreferences.saveLoadInfoToFile(this, true);
        		DataListOperation.getInstance(this).removeAllUser();
        	}
        }
    }
    
    /** 
     * Device went online; refreshes the binder list.
     */
    private void onOnlineSuccess()
    {
        Log.i(TAG, "onOnlineSuccess ");
        showToastMessage("上线成功"); 
        // Asks the SDK for the binder list each time the device comes online; the returned array
        // is discarded here.
        getBinderList();
    }
    
    /** 
     * Device went offline.
     */
    private void onOfflineSuccess()
    {
        Log.i(TAG, "onOfflineSuccess");
        showToastMessage("### 离线 ###"); 
    }
    
    /** 
     * Send progress of a rich message.
     */
    private void OnRichMsgSendProgress(int cookie, long transfer_progress, long max_transfer_progress)
    {
        Log.i(TAG, "OnRichMsgSendProgress: cookie = " + cookie + " progress = " +transfer_progress + " max_progress = " +max_transfer_progress);
    }
    
    /** 
     * Send result of a rich message.
     */
    private void OnRichMsgSendRet(int cookie, int err_code)
    {
        Log.i(TAG, "OnRichMsgSendRet: cookie = " + cookie + " err_code = " +err_code);
    }
    
    /** 
     * Data points received; each one is mapped to a remote-control key.
     */
    private void onReceiveDataPoint(long from_uin, TXDataPoint[] arrayDataPoint) throws Exception
    {
        // A null array is only logged. Otherwise each data point becomes a key name and goes down
        // one of two key paths: client types containing MS828 run a shell script per key, all
        // others use the key injector. A property value that is not an integer makes
        // convertDatapoint throw NumberFormatException, which leaves this method, so later data
        // points in the same array are not handled.
        if(arrayDataPoint == null) 
        {
            Log.i(TAG, "onReceiveDataPoint: arrayDataPoint is null ");
        } 
        else 
        {
            Log.i(TAG, "onReceiveDataPoint: from = " + from_uin);
            for(int i=0; i<arrayDataPoint.length; i++) 
            {
                Log.i(TAG, "onReceiveDataPoint: " 
                                    + arrayDataPoint[i].property_id + " " 
                                    + arrayDataPoint[i].property_val + " "
                                    + arrayDataPoint[i].sequence + " "
                                    + arrayDataPoint[i].ret_code);
                String s = "收到DataPoint Property ID：" + arrayDataPoint[i].property_id + "   Property Value：" + arrayDataPoint[i].property_val;
                
        		if(MyDeviceUtils.getClienttype().contains("MS828"))
                	this.sendMatchKey4MS828(convertDatapoint(arrayDataPoint[i].property_id,arrayDataPoint[i].property_val));
        		else
        			this.sendMatchKey(convertDatapoint(arrayDataPoint[i].property_id,arrayDataPoint[i].property_val));
            }
        }
    }
    
    /**
     * Maps a property id and value to a key name; unknown ids or values give an empty string. Ids
     * 100001 and 100002 use 1 for up and 0 for down, id 100003 uses 1 to 4 for up, down, left and
     * right, and ids 100004 to 100007 accept only 1. Example: id 100003 with value "3" gives
     * KEY_LEFT.
     */
    private String convertDatapoint(long property_id,String property_val)
    {
    	String key="";
    	if(property_id==100001L)
    	{
    		if(Integer.valueOf(property_val)==1)
    			key="KEY_CHANNEL_UP";
    		else if(Integer.valueOf(property_val)==0)
    			key="KEY_CHANNEL_DOWN";
    	} 
    	else if(property_id==100002L)
    	{
    		if(Integer.valueOf(property_val)==1)
    			key="KEY_VOL_UP";
    		else if(Integer.valueOf(property_val)==0)
    			key="KEY_VOL_DOWN";
    	}
    	else if(property_id==100003L)
    	{
    		if(Integer.valueOf(property_val)==1)
    			key="KEY_UP";
    		else if(Integer.valueOf(property_val)==2)
    			key="KEY_DOWN";
    		else if(Integer.valueOf(property_val)==3)
    			key="KEY_LEFT";
      		else if(Integer.valueOf(property_val)==4)
    			key="KEY_RIGHT";
    	}
    	else if(property_id==100004L)
    	{
    		if(Integer.valueOf(property_val)==1)
    			key="KEY_OK";
    	}
    	else if(property_id==100005L)
    	{
    		if(Integer.valueOf(property_val)==1)
    			key="KEY_RETURN";
    	}
    	else if(property_id==100006L)
    	{
    		if(Integer.valueOf(property_val)==1)
    			key="KEY_HOME";
    	}
    	else if(property_id==100007L)
    	{
    		if(Integer.valueOf(property_val)==1)
    			key="KEY_MENU";
    	}
    	return key;
    }
    
    /**
     * Matches the key name case-insensitively and sends the numeric code through
     * KeyAndMouseControl.setKey. The digit names are accepted here although convertDatapoint never
     * produces them. A name with no match, the empty string included, leaves keycode 0, which is
     * still sent when the injector exists. Example: KEY_VOL_UP gives 115.
     */
    private void sendMatchKey(String key)
    {
    	short keycode=0;
    if (key.equalsIgnoreCase("KEY_HOME")) {
	    	keycode = 102;
		} else if (key.equalsIgnoreCase("KEY_MENU")) {
			keycode = 399;
		} else if (key.equalsIgnoreCase("KEY_OK")) {
			keycode = 28;
		} else if (key.equalsIgnoreCase("KEY_UP")) {
			keycode = 103;
		} else if (key.equalsIgnoreCase("KEY_DOWN")) {
			keycode = 108;
		} else if (key.equalsIgnoreCase("KEY_LEFT")) {
			keycode = 105;
		} else if (key.equalsIgnoreCase("KEY_RIGHT")) {
			keycode = 106;
		} else if (key.equalsIgnoreCase("KEY_RETURN")) {
			keycode = 158;
		} else if (key.equalsIgnoreCase("KEY_VOL_DOWN")) {
			keycode = 114;
		} else if (key.equalsIgnoreCase("KEY_VOL_UP")) {
			keycode = 115;
		} else if (key.equalsIgnoreCase("KEY_0")) {
			keycode = 11;
		} else if (key.equalsIgnoreCase("KEY_1")) {
			keycode = 2;
		} else if (key.equalsIgnoreCase("KEY_2")) {
			keycode = 3;
		} else if (key.equalsIgnoreCase("KEY_3")) {
			keycode = 4;
		} else if (key.equalsIgnoreCase("KEY_4")) {
			keycode = 5;
		} else if (key.equalsIgnoreCase("KEY_5")) {
			keycode = 6;
		} else if (key.equalsIgnoreCase("KEY_6")) {
			keycode = 7;
		} else if (key.equalsIgnoreCase("KEY_7")) {
			keycode = 8;
		} else if (key.equalsIgnoreCase("KEY_8")) {
			keycode = 9;
		} else if (key.equalsIgnoreCase("KEY_9")) {
			keycode = 10;
		} else if (key.equalsIgnoreCase("KEY_CHANNEL_UP")) {
			keycode = 402;
		} else if (key.equalsIgnoreCase("KEY_CHANNEL_DOWN")) {
			keycode = 403;
		}
        Log.v("Jdoe", "keycode=>" + keycode);
        // setKey is static; the instance check only gates the call on the device having been
        // opened in onCreate.
        if(mKeyAndMouseControl!=null)
        	KeyAndMouseControl.setKey(keycode);
   }
    
    /**
     * Script-based key path: the key name picks a keycmdsh entry by fixed index, and runSHfile
     * runs it from the files directory. Digit keys and unknown names match nothing, so no script
     * runs.
     */
    private void sendMatchKey4MS828(String key)
    {
    	String shfile=null;
    	if (key.equalsIgnoreCase("KEY_HOME")) {
    		shfile=this.keycmdsh[0];
		} else if (key.equalsIgnoreCase("KEY_MENU")) {
			shfile=this.keycmdsh[1];
		} else if (key.equalsIgnoreCase("KEY_OK")) {
			shfile=this.keycmdsh[2];
		} else if (key.equalsIgnoreCase("KEY_UP")) {
			shfile=this.keycmdsh[3];
		} else if (key.equalsIgnoreCase("KEY_DOWN")) {
			shfile=this.keycmdsh[4];
		} else if (key.equalsIgnoreCase("KEY_LEFT")) {
			shfile=this.keycmdsh[5];
		} else if (key.equalsIgnoreCase("KEY_RIGHT")) {
			shfile=this.keycmdsh[6];
		} else if (key.equalsIgnoreCase("KEY_RETURN")) {
			shfile=this.keycmdsh[7];
		} else if (key.equalsIgnoreCase("KEY_VOL_DOWN")) {
			shfile=this.keycmdsh[8];
		} else if (key.equalsIgnoreCase("KEY_VOL_UP")) {
			shfile=this.keycmdsh[9];
		} else if (key.equalsIgnoreCase("KEY_CHANNEL_UP")) {
			shfile=this.keycmdsh[10];
		} else if (key.equalsIgnoreCase("KEY_CHANNEL_DOWN")) {
			shfile=this.keycmdsh[11];
		}
        if (shfile!=null){
        	runSHfile(shfile);
        }

   }
    /**
     * Runs filesDir/path directly as a command, so the script must already have been copied and
     * made executable by initDevice. exec does not wait for the script, and an IOException, such
     * as for a missing file, is only logged.
     */
    public void runSHfile(String path)
    {
    	try {  
            String meckeydirPath=this.getFilesDir().getAbsolutePath();
            String command = meckeydirPath+"/"+path;  
            Log.i("runsh", "command = " + command);  
            Runtime runtime = Runtime.getRuntime();  
            runtime.exec(command);  
         } catch (IOException e) {  
         	Log.i("Jroe", "runsh fail!!!!");  
         	e.printStackTrace();
         }
    }
    
    /** 
     * Result of acknowledging a data point.
     */
    private void onAckDataPointResult(int cookie, long from_uin, int err_code)
    {
        // Both data-point result callbacks log the cookie and error code; showToastMessage only
        // logs too, so the user sees nothing.
        String strLog = "onAckDataPointResult: cookie = " + cookie + " u64Uin = " + from_uin + " err_code = " + err_code;
        Log.i(TAG, strLog);
        showToastMessage(strLog); 
    }
    
    /** 
     * Result of reporting a data point.
     */
    private void onReportDataPointResult(int cookie, int err_code )
    {
        String strLog = "onReportDataPointResult: cookie = " + cookie + " err_code = " + err_code;
        Log.i(TAG, strLog); 
        showToastMessage(strLog);
    }
    
    /** 
     * File transfer progress.
     */
    private void onTransferProgress(long transfer_cookie, long transfer_progress, long max_transfer_progress)
    {
        Log.i(TAG, "onTransferProgress: cookie = " + transfer_cookie + " progress = " +transfer_progress + " max_progress = " +max_transfer_progress);
    }
    
    /** 
     * Maps a transfer business name to the stored file type (0 image, 1 video, 2 audio, -1 other).
     */
    private int getTransFileType(String business_name)
    {
    	// Exact, case-sensitive match. onTransferComplete keeps only types 0 and 1 and deletes
    	// files of any other type.
    	int ret=-1;
    	if(business_name.equals("ImgMsg"))
    		ret=0;
    	else if(business_name.equals("VideoMsg"))
    		ret=1;
    	else if(business_name.equals("AudioMsg"))
    		ret=2;
    	return ret;
    }
    
    
    /**
     * Uses its own MediaMetadataRetriever and releases it after a single read. The duration string
     * is in milliseconds, or null when the file has none; onTransferComplete compares it with
     * 4000.
     */
    public String getMetadata_Duration(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Log.d(TAG, "str:" + path);
        mmr.setDataSource(path);
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return duration;
    }
    
    /**
     * Returns the rotation tag as a string such as "90", or null; onTransferComplete accepts "90",
     * "180" and "270" and treats anything else as 0.
     */
    private String getMetadata_Rotation(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Log.d(TAG, "str:" + path);
        mmr.setDataSource(path);
        String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }
    
    private void showBigFileDialaog(){

		// Built inside a Runnable on mToastMessageHandler, so the dialog is created on that
		// handler's looper. The system-alert type lets a service show it; the window is centred
		// and sized to 756 by 345 pixels, and its only button dismisses it.
		mToastMessageHandler.post(new Runnable() {
			public void run() {
                CustomDialog.Builder builder = new CustomDialog.Builder(TXDeviceService.this);
                builder.setMessage(R.string.fileisbig);
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                Dialog dialog = builder.create();
                Window dialogWindow =dialog.getWindow();      
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialogWindow.setGravity(Gravity.CENTER);  
                lp.width = 756;
                lp.height = 345;
                dialogWindow.setAttributes(lp); 
                dialog.show();
			};
		});			
    }
    /** 
     * File transfer finished; stores the received picture or video and notifies the user.
     */
    private void onTransferComplete(long transfer_cookie, int err_code, TXFileTransferInfo info)
    {
        // buffer_extra is decoded with the platform default charset for the log and status
        // messages.
        String extra_buffer = new String(info.buffer_extra);
        Log.i(TAG, "onTransferComplete: cookie = " + transfer_cookie + " err_code = " + err_code + " business_name:" + info.business_name + " extra_buffer:" + extra_buffer + "   file_path" + info.file_path);
        String strText = "收到文件，business_name:" + info.business_name + " extra_buffer:" + extra_buffer + "   file_path" + info.file_path;
        showToastMessage(strText); 
        
        // Finds the pending transfer with this cookie under the list lock and settles it; a cookie
        // that is not in the list is ignored. Error 0x11 runs Utils.delOldestDayPic and drops the
        // entry, 0 and 0x2 save the file, and any other code drops the entry while the scan goes
        // on.
        synchronized(this.transFilesList){
	        for(int i=0;i<transFilesList.size();i++)
	        {
	        	if(transFilesList.get(i).getTransfer_Cookie()==transfer_cookie)
	        	{
	        		if(err_code==0x11)
	        		{//file is too big
						Utils.delOldestDayPic(this);	        			
	        			transFilesList.remove(i);
	        			MobclickAgent.onEvent(this, "GetFileisBigger");
	        			return;
	        		}
	        		else if((err_code==0)||(err_code==0x2))
	        		{
		        		File savedfile = new File(info.file_path);
		        		Log.v("Jdoe", "get new file and size is "+savedfile.length());
		        		
		        		// Files over 100*1024*1024 = 104857600 bytes are deleted and dropped; the
		        		// warning dialog appears only when the app is not in the background.
		        		if(savedfile.length()>100*1024*1024)
		        		{
		        			if(!Utils.isApplicationBroughtToBackground(this)){
		        				showBigFileDialaog();
		        			}
		        			Utils.delFile(info.file_path);
		        			transFilesList.remove(i);
		        			MobclickAgent.onEvent(this, "GetFileisBigger");
		        			return;
		        		}
		        		// Database record: the file path, the sender tinyid from the matching
		        		// TransFile, the receive time in milliseconds, a yyyy.MM.dd day string and
		        		// the type code from the business name.
		        		PicData tmpdata=new PicData();
		        		tmpdata.setPATH(info.file_path);
		        		tmpdata.setTINYID(transFilesList.get(i).getTINYID());

		        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

		        		Long now= System.currentTimeMillis();
		        		Date d1=new Date(now);

		        		String t1 = sdf.format(d1);
		        		Log.v("Jdoe", t1);
		        			        		
		        		tmpdata.setUTCTIME(now);
		        		tmpdata.setDATE(t1);
		        		tmpdata.setFILETYPE(getTransFileType(info.business_name));
		        		Log.i("Jdoe", "save files "+tmpdata.getPATH()+" from "+tmpdata.getTINYID()+" and type = "+tmpdata.getFILETYPE());
		        		int retval;

		        		String thumbfile=null;
		        		// Pictures: a non-zero EXIF degree saves a rotated copy as
		        		// base_convert.jpg and deletes the original, then a thumbnail
		        		// base_thumb.jpg is made from whichever file remains. Example: /d/a.png at
		        		// 90 degrees becomes /d/a_convert.jpg with thumbnail
		        		// /d/a_convert_thumb.jpg. A saveImage result of -1 is treated as out of
		        		// space and ends the handling.
		        		if(tmpdata.getFILETYPE()==0)
		        		{
		        			Bitmap tmpbitmap=Utils.getPic(tmpdata.getPATH());
		        			int degree = Utils.readPictureDegree(tmpdata.getPATH());
		        			
		        			if(degree!=0){
		        				Bitmap bitmap=Utils.rotateBitmap(tmpbitmap, degree);
		        				String convertfile=tmpdata.getPATH().substring(0,tmpdata.getPATH().lastIndexOf("."))+"_convert.jpg";
		        				Log.v("Jdoe", "get convertfile is "+convertfile);
		        				retval=Utils.saveImage(bitmap, convertfile,90,this,deviceFullHandler);
		        				Utils.delFile(tmpdata.getPATH());
				        		if(retval==-1)
				        		{
				        			Log.v("Jdoe", "there is no enough space in flash");
				        			transFilesList.remove(i);
				        			return;
				        		}	
				        		tmpdata.setPATH(convertfile);
		        			}
		        			
		        			Bitmap thumbbitmap=Utils.decodeBitmap(tmpdata.getPATH());
		        			thumbfile=tmpdata.getPATH().substring(0,tmpdata.getPATH().lastIndexOf("."))+"_thumb.jpg";
		        			Log.v("Jdoe", "get thumb file is "+thumbfile);
			        		retval=Utils.saveImage(thumbbitmap, thumbfile,90,this,deviceFullHandler);
			        		if(retval==-1)
			        		{
			        			Log.v("Jdoe", "there is no enough space in flash");
			        			Utils.delFile(tmpdata.getPATH());
			        			transFilesList.remove(i);
			        			return;
			        		}
		        		}
		        		else if(tmpdata.getFILETYPE()==1)
		        		{
		        			// Videos: the rotation tag picks 0, 90, 180 or 270 degrees, which are
		        			// applied to the thumbnail only; the video file itself is not rotated.
		        			String rotation=getMetadata_Rotation(tmpdata.getPATH());
		        			int convertdegree=0;
		        			if(rotation!=null){
		        				if(rotation.equalsIgnoreCase("90")){
		        					convertdegree=90;
		        				}else if(rotation.equalsIgnoreCase("180")){
		        					convertdegree=180;
		        				}else if(rotation.equalsIgnoreCase("270")){
		        					convertdegree=270;
		        				}
		        			}
		        			
		        			//add mp4 post fix
		        			String tmppath=tmpdata.getPATH();
		        			String videopath=tmppath;
		        			Log.v("Jdoe", "get videopaht = "+videopath);
		        			// Ensures an .mp4 suffix, e.g. /d/v becomes /d/v.mp4; a path that
		        			// already ends in .mp4 is renamed onto itself.
		        			if(!tmppath.endsWith(".mp4"))
		        			{
		        				videopath=tmppath+".mp4";
		        			}
		        			Log.v("Jdoe", "get videopaht 2= "+videopath);
		        			
		        			Utils.renameFile(tmppath, videopath);
		        			tmpdata.setPATH(videopath);
		        			
		        			// Storage is checked after the rename; -1 means not enough space, and
		        			// the renamed video is deleted.
		        			retval=Utils.checkStorage(this,deviceFullHandler);
			        		if(retval==-1)
			        		{
			        			Log.v("Jdoe", "there is no enough space in flash");
			        			transFilesList.remove(i);
			        			Utils.delFile(videopath);
			        			return;
			        		}
			        		// Client types containing MS901 skip thumbnail creation, so thumbfile
			        		// stays null when it reaches showNewFileDialog.
			        		if(!MyDeviceUtils.getClienttype().contains("MS901"))
	        				{

			        			// The thumbnail shares the video's base name with .jpg, e.g.
			        			// /d/v.mp4 gives /d/v.jpg.
			        			thumbfile=videopath.substring(0,videopath.lastIndexOf("."))+".jpg";
			        			String du=getMetadata_Duration(videopath);
			        			Log.v("Jdoe", "get video duration is "+du);
			        			int tmpvalue = 0;				
			        			try {
			        				tmpvalue=Integer.valueOf(du);
			        			} catch (NumberFormatException e) {  
			        				e.printStackTrace();
			        			} 
			        			
			        			// Clips longer than 4000 ms (4 s) use the frame at 2 s; shorter
			        			// clips, or an unparseable duration that leaves tmpvalue at 0, use
			        			// the first frame.
			        			if(tmpvalue>4000){
			        				ffmpegJNI.GetVideoThumb(videopath, thumbfile,"00:00:02");
			        			}else{
			        				ffmpegJNI.GetVideoThumb(videopath, thumbfile,"00:00:00");			        				
			        			}
			        				
				        		// The thumbnail is rotated and overwritten in place; a -1 result
				        		// deletes both the video and the thumbnail.
				        		if(convertdegree!=0)
				        		{
				        			Bitmap tmpbitmap=Utils.getPic(thumbfile);
				        			Bitmap bitmap=Utils.rotateBitmap(tmpbitmap, convertdegree);
				        			retval=Utils.saveImage(bitmap, thumbfile,90,this,deviceFullHandler);
					        		if(retval==-1)
					        		{
					        			Log.v("Jdoe", "there is no enough space in flash");
					        			Utils.delFile(videopath);
					        			Utils.delFile(thumbfile);
					        			transFilesList.remove(i);
					        			return;
					        		}
				        		}
	        				}
		        		}
		        		else{
		        			// Audio (2) and unknown (-1) types are deleted and dropped.
		        			transFilesList.remove(i);
		        			Utils.delFile(tmpdata.getPATH());
		        			return;
		        		}
		        		
						// The day string is recorded before the file itself, and only then does
						// the entry leave the pending list.
						DataListOperation.getInstance(this).add2DateTable(t1);		        		
		        		DataListOperation listclass=DataListOperation.getInstance(this);
		        		listclass.add(tmpdata);
		        		transFilesList.remove(i);
		        		
		        		// In the background the thumbnail dialog is shown, otherwise a picture or
		        		// video toast; each path is limited to once per minute.
		        		if(Utils.isApplicationBroughtToBackground(this))
		        		{
		        			showNewFileDialog(thumbfile,tmpdata.getFILETYPE());
		        		}
		        		else
		        		{
		        			String msg=null;
		        			if(tmpdata.getFILETYPE()==0)
		        				msg=getString(R.string.get_new_picture);
		        			else if(tmpdata.getFILETYPE()==1)
		        				msg=getString(R.string.get_new_video);
		        			if(msg!=null)
		        				showTCLToastMessage(msg);
		        		}
		        		
		                String strText1 = "新增文件，business_name:" + info.business_name + " extra_buffer:" + extra_buffer + "   file_path" + info.file_path;
		                showToastMessage(strText1); 
		        		return;
	        		}else{
	        			// Unhandled error code: the entry is dropped and the scan moves on to the
	        			// next index.
	        			transFilesList.remove(i);
	        			continue;
	        		}
	        		
	        	}
	        }
        }
    }
    
    /** 
     * A file transfer started; remembers its cookie and sender.
     */
    private void onReceiveFile(long transfer_cookie, long from_uin)
    {
        Log.i(TAG, "onReceiveFile:"
                + " cookie = " + transfer_cookie 
                + " From = "   + from_uin	
                );
        

        // Registers the transfer under the same lock that onTransferComplete uses to look entries
        // up by cookie.
        synchronized(this.transFilesList){
        	TransFile tmpfile=new TransFile();
        	tmpfile.setTransfer_Cookie(transfer_cookie);
        	tmpfile.setTINYID(from_uin);
        	transFilesList.add(tmpfile);
        }
    }

    /** 
     * OTA: a new package is available.
     */
    private int onNewPkgCome(long from_uin, long pkgSize, String title, String content, int targetVer)
    {
        // Broadcasts the package details under the keys from, pkgSize, title, desc and targetVer,
        // then returns 0.
        Intent intent = new Intent();  
        intent.setAction(OTAOnNewPkgCome); 
        Bundle bundle = new Bundle();  
        bundle.putLong   ("from",               from_uin);  
        bundle.putLong   ("pkgSize",            pkgSize);  
        bundle.putString ("title",              title);  
        bundle.putString ("desc",               content);
        bundle.putInt    ("targetVer",          targetVer);
        
        intent.putExtras(bundle);  
        
        this.sendBroadcast(intent);  
        return 0;
    }
    
    /** 
     * OTA: download progress.
     */
    private void onDownloadProgress(long current, long count)
    {
        Intent intent = new Intent();  
        intent.setAction(OTAOnDownloadProgress); 
        Bundle bundle = new Bundle();  
        bundle.putLong   ("current",    current);  
        bundle.putLong   ("count",      count);  
        
        intent.putExtras(bundle);  
        
        this.sendBroadcast(intent);  
    }
    
    /** 
     * OTA: download finished.
     */
    private void onDownloadComplete(int result_code)
    {
        Intent intent = new Intent();  
        intent.setAction(OTAOnDownloadComplete); 
        Bundle bundle = new Bundle();  
        bundle.putInt   ("resultCode",    result_code);  
        
        intent.putExtras(bundle);  
        
        this.sendBroadcast(intent);  
    }
    
    /** 
     * OTA: update confirmation requested.
     */
    private void onUpdateConfirm()
    {
        // Sends OTAOnUpdateConfirm with an empty extras bundle, so receivers get only the action.
        Intent intent = new Intent();  
        intent.setAction(OTAOnUpdateConfirm); 
        Bundle bundle = new Bundle();  
        
        intent.putExtras(bundle);  
        
        this.sendBroadcast(intent);  
    }

    /**
     * Milliseconds: 60000 is the one-minute pause between new-file notices, and 5000 is how long
     * the new-file dialog stays up.
     */
    private static final int NOTSHOWNOTIFYTIOMOUT=60000;
    private static final int SHOWDIALOGTIMEOUT=5000;
    /**
     * Last dialog built by showNewFileDialog; DialogTimeoutRunnable dismisses whichever dialog
     * this refers to when it runs.
     */
    private Dialog newFileNotifyDialog;
    
    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
     * rather than from an activity.
     */
    private void startapp()
    {
        Intent intent = new Intent(this,WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    private TvCommonManager commonManager = null;
    /**
     * Switches the TV input to storage unless it is already there, and does nothing when
     * TvCommonManager has no instance. MS901 clients call it just before startapp.
     */
    public void onChangeInputSource() 
    {
        if (TvCommonManager.getInstance() != null) 
        {
            commonManager = TvCommonManager.getInstance();
            TvOsType.EnumInputSource currentInputSource = commonManager.getCurrentInputSource();
            if (currentInputSource != TvOsType.EnumInputSource.E_INPUT_SOURCE_STORAGE) 
            {
                commonManager.setInputSource(TvOsType.EnumInputSource.E_INPUT_SOURCE_STORAGE);
            }
        }
    }
    
    /**
     * Passed to Utils.saveImage and Utils.checkStorage; message 0 shows the device-full toast, and
     * other codes are ignored.
     */
    private Handler deviceFullHandler=new Handler()
    {
		@Override
		public void handleMessage(Message msg) {
        	super.handleMessage(msg);
            switch (msg.what) 
            {
            case 0x00:
            	Toast.makeText(getApplicationContext(), R.string.deviceisfull,Toast.LENGTH_LONG).show();
            	break;
            }
        }
    };
    
    /**
     * Throttle flags: true means the next notice may be shown. Each show sets its flag to false,
     * and a delayed runnable sets it back after 60 s.
     */
    private boolean showNewFileDialogFlag=true;
    private boolean showNewFileToastFlag=true;
    
    /**
     * Gets input-source switch progress once showNewFileDialog registers it as handler 2 with
     * TTvManager; codes are compared with enum ordinals. Success starts the app and failure shows
     * a retry toast. The start message returns early so the handler stays registered, while
     * success, failure and any other code release handler 2.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
        	Log.i(TAG, "msg="+msg.what);
            if(msg.what == EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_END_SUCCEED.ordinal()) {
                Log.i(TAG, "成功切换信源开始播放msg.what=" + msg.what);
                startapp();
            } else if (msg.what == EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_END_FAILED.ordinal()) {
                Log.i(TAG, "切换信源失败msg.what=" + msg.what);
                TCLToast.makeText(TXDeviceService.this, "切换信源不成功，请重试！", Toast.LENGTH_SHORT).show();             
            } else if (msg.what == EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_START.ordinal()) {
                Log.i(TAG, "正在切换信源，请稍等");
                return;
            }
            TTvManager.getInstance(TXDeviceService.this).releaseHandler(2);
        };
    };
    
    private Runnable DialogTimeoutRunnable= new Runnable(){  
		public void run() {
			newFileNotifyDialog.dismiss();
		}
    };
   
    private Runnable notShowDialogTimeoutRunnable= new Runnable(){  
		public void run() {
			showNewFileDialogFlag=true;
		}
    };
	
    private Runnable notShowToastTimeoutRunnable= new Runnable(){  
		public void run() {
			showNewFileToastFlag=true;
		}
    };
    
    private void showNewFileDialog(final String thumbfile,final int filetype)
    {
    	// Shows the new-file dialog at most once per 60 s. The dialog is built and shown on the
    	// main handler, and clicking it starts the app, switching the input source to storage
    	// first when needed.
    	if(showNewFileDialogFlag)
    	{
	    	Runnable showDialogRunnable = new Runnable()
	    	{
	    		public void run()
	    		{
	    				CustomDialog.Builder builder = new CustomDialog.Builder(TXDeviceService.this);
			        	newFileNotifyDialog=builder.creatRemainDailog(thumbfile,1 ,filetype,
			    				new CustomDialog.CustomDialogOnClickListener() {
			    					public void OnClick(View v) {
			    						
			    				    	// MS901 clients use the TvCommonManager path; the others
			    				    	// ask TTvCommonManager. If the source is neither storage
			    				    	// nor none, mhandler is registered so the app starts only
			    				    	// after the switch succeeds. If TTvManager is unavailable
			    				    	// (NoClassDefFoundError) the source is switched and the
			    				    	// app started at once, and otherwise the app starts
			    				    	// directly.
			    				    	if (MyDeviceUtils.getClienttype().contains("MS901"))
			    						{
			    							onChangeInputSource();
			    							startapp();
			    						}
			    						else
			    						{
			    						    try
			    							{
				    						   TTvCommonManager mTTvCommonManager=TTvCommonManager.getInstance(TXDeviceService.this);
				    							Log.i(TAG, "CurrentInputSource=" + String.valueOf(mTTvCommonManager.getCurrentInputSource()));
				    							if((!mTTvCommonManager.getCurrentInputSource().equals(EnTCLInputSource.EN_TCL_STORAGE))&&
				    									(!mTTvCommonManager.getCurrentInputSource().equals(EnTCLInputSource.EN_TCL_NONE))) {
				    								
				    								try
				    								{
				        		            			TTvManager mTTvManager = TTvManager.getInstance(TXDeviceService.this);
				        		            			mTTvManager.setHandler(mhandler, 2);
				    								}
				    								catch (NoClassDefFoundError ex)
				    								{
				    									mTTvCommonManager.setInputSource(EnTCLInputSource.EN_TCL_STORAGE,false);
				    									startapp();
				    									return;		    								
				    								}
			    									mTTvCommonManager.setInputSource(EnTCLInputSource.EN_TCL_STORAGE,false);
			    								} 
			    								else 
			    								{
			    									startapp();
			    								}
			    						
			    							} 
			    							catch (NoClassDefFoundError ex) 
			    							{
			    								Log.i(TAG, "NoClassDefFoundError="+ ex);
			    								startapp();
			    							} 
			    							catch (Exception e) 
			    							{
			    								e.printStackTrace();
			    							}
			    						}
			    					}
			    				});
			        	
			        	newFileNotifyDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			        	newFileNotifyDialog.show();
	    			// Auto-dismiss after 5 s.
	    			mToastMessageHandler.postDelayed(DialogTimeoutRunnable,SHOWDIALOGTIMEOUT);
	    		}
	    	};
	    	mToastMessageHandler.post(showDialogRunnable);
	    	// Cancels any dismissal of an earlier dialog that is still pending when this line
	    	// runs.
	    	mToastMessageHandler.removeCallbacks(DialogTimeoutRunnable);
	    	
	    	// Cleared here, outside the posted Runnable, so calls in the next 60 s are skipped
	    	// even before the dialog appears.
	    	showNewFileDialogFlag=false;
			mToastMessageHandler.postDelayed(notShowDialogTimeoutRunnable,NOTSHOWNOTIFYTIOMOUT);
    	}
    }
    

    /**
     * Same once-per-minute throttle as showNewFileDialog but with its own flag, so a toast and a
     * dialog never block each other.
     */
    private void showTCLToastMessage(final String strMsg){
    	if(showNewFileToastFlag){
	    	mToastMessageHandler.post(new Runnable()
	    	{
	    		public void run()
	    		{
            		Toast.makeText(getApplicationContext(), strMsg,Toast.LENGTH_LONG).show();
	    		}
	    	});
	    	
	    	showNewFileToastFlag=false;
			mToastMessageHandler.postDelayed(notShowToastTimeoutRunnable,NOTSHOWNOTIFYTIOMOUT);
    	}
    	
    }
    
    /** 
     * Only logs the message.
     */
    private void showToastMessage(final String strMsg)
    {
        Log.v(TAG, "show message "+strMsg);
    }
    
    

	/**
	 * Each video event becomes an intent whose action is named after the event, with the raw bytes
	 * under "msg", delivered through invokeVideoMsg.
	 */
	private void onSendVideoCall(byte[] msg) {
		callbackVideoMsg(OnSendVideoCall, msg);
	}
	
	private void onSendVideoCallM2M(byte[] msg) {
		callbackVideoMsg(OnSendVideoCallM2M, msg);
	}
	
	private void onSendVideoCMD(byte[] msg){
		callbackVideoMsg(OnSendVideoCMD, msg);
	}

	private void onReceiveVideoBuffer(byte[] msg){
		callbackVideoMsg(OnReceiveVideoBuffer, msg);
	}

	private void callbackVideoMsg(String action, byte[] msg) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("msg", msg);
		invokeVideoMsg(intent);
	}
	
	public static final String OnSendVideoCall = "OnSendVideoCall";
	public static final String OnSendVideoCallM2M = "OnSendVideoCallM2M";
	public static final String OnSendVideoCMD = "OnSendVideoCMD";
	public static final String OnReceiveVideoBuffer = "OnReceiveVideoBuffer";

	public static final String StartVideoChatActivity = "StartVideoChatActivity";

	/**
	 * Goes through invokeVideoMsg, so the request is queued and the video service started when it
	 * is not running.
	 */
	public void startVideoChatActivity(long peerid){
		Intent intent = new Intent();
		intent.setAction(StartVideoChatActivity);
		intent.putExtra("peerid", peerid);
		invokeVideoMsg(intent);
	}
	
	/**
	 * Synchronized with invokePendingIntent, so queueing and flushing of mPendingIntent never
	 * interleave. While the video service is not running the intent is queued and the service
	 * started; the binder's notifyVideoServiceStarted later broadcasts the queue in order.
	 */
	private synchronized void invokeVideoMsg(Intent intent){
		if(this.isVideoServiceRunning()){
			sendBroadcast(intent);
		} else {
			mPendingIntent.add(intent);			
			//唤醒VideoService
			startService(new Intent(this, VideoService.class));
		}
	}
	
	/**
	 * Counts as running only when the VideoService class appears among at most 100 running
	 * services and the video process named below exists; either check alone gives false.
	 */
	private boolean isVideoServiceRunning(){
        boolean isServiceRunning  = false;
        boolean isProcessRunning = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
        Log.v("Jdoe", "get serviceList.size() == "+serviceList.size());
        for (int i = 0; i < serviceList.size(); i++){
            if (serviceList.get(i).service.getClassName().equals("com.tencent.av.VideoService")) {
            	isServiceRunning = true;
                break;
            }
		}
        
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        for(int i=0;i<processList.size();i++) {
        	if(processList.get(i).processName.equals("com.ralsadex.tv.jtq:video")) {
        		isProcessRunning = true;
        		break;
        	}
        }
        
        if (isServiceRunning & isProcessRunning) {
        	return true;
        }
		return false;
        
	}
	
	/**
	 * Intents waiting for the video service; touched only inside the two synchronized methods.
	 */
	List<Intent> mPendingIntent = new ArrayList<Intent>();
	
	/**
	 * Broadcasts the queued intents in arrival order, then empties the queue.
	 */
	public synchronized void invokePendingIntent(){
		for(int i=0;i<mPendingIntent.size();i++){
			sendBroadcast(mPendingIntent.get(i));
		}
		mPendingIntent.clear();
	}
	

 
	/**
	 * Weak references let a listener be collected without unregistering. Cleared references are
	 * enqueued on mListenerReferenceQueue and purged on the next register call, and both fields
	 * are created lazily by the first register or unregister.
	 */
	private ArrayList<WeakReference<IBarrageListener>> mWeakListenerArrayList;
    private ReferenceQueue<IBarrageListener> mListenerReferenceQueue;
	
    /**
     * Forwards a barrage message to every live listener. If the first group message has msgType 4
     * and subContent 0, the whole list is cleared and nothing is forwarded; only that first entry
     * is checked. Null messages and empty lists are not forwarded either.
     */
    public void onReceiveBarrageMsg(BarrageMsg msg) {
		Log.v(TAG, "onReceiveBarrageMsg " + msg);
		
		//判断系统通知消息为开关辅聊功能的消息，过滤
		if(msg!=null && msg.msgList!=null && msg.msgList.size()>0){
			Iterator iterator= msg.msgList.iterator();
			if (iterator.hasNext()){
				BarrageMsg.GroupMsg groupMsg= (BarrageMsg.GroupMsg) iterator.next();
				if(groupMsg.msgType==4 && groupMsg.subContent==0){
					msg.msgList.clear();
				}
			}
		}
		
		if(msg!=null && msg.msgList!=null && msg.msgList.size()>0 && mWeakListenerArrayList!=null){
			for (WeakReference<IBarrageListener> linstenerWeakReference : mWeakListenerArrayList) {
				IBarrageListener linstener = linstenerWeakReference.get();
				// Listeners that have been collected return null from get and are skipped.
				if (linstener != null) {
					linstener.onReceiveMsg(msg);
				}
			}
		}
    }
    
	/**
	 * Returns false only for a null listener. Cleared references are purged first; an instance
	 * already held (compared with ==) returns true without being added again, so each listener is
	 * registered once.
	 */
	public synchronized boolean registerBarrageListener(IBarrageListener listener) {
		if (mWeakListenerArrayList == null) {
			mWeakListenerArrayList = new ArrayList<WeakReference<IBarrageListener>>();
			mListenerReferenceQueue = new ReferenceQueue<IBarrageListener>();
		}
				
		if (listener != null) 
		{
			Reference<? extends IBarrageListener> deRef = null;
			
			// WeakReference does not override equals, so remove matches the polled reference
			// object by identity.
			while (null != (deRef = mListenerReferenceQueue.poll())) {  
				mWeakListenerArrayList.remove(deRef);
			}
			
			for (WeakReference<IBarrageListener> linstenerWeakReference : mWeakListenerArrayList) 
			{
				IBarrageListener linstener = linstenerWeakReference.get();
				if (linstener == listener) {
					return true;
				}
			}
			
            WeakReference<IBarrageListener> linstenerWeakReference = new WeakReference<IBarrageListener>(
				listener, mListenerReferenceQueue);
            mWeakListenerArrayList.add(linstenerWeakReference);
			return true;
		}
		return false;
	}
	
	/**
	 * Removes the first reference to this exact instance and returns true. The loop returns right
	 * after the removal, so the for-each iterator never advances over the changed list. Returns
	 * false for null or an unknown listener.
	 */
	public synchronized boolean  unRegisterBarrageListener(IBarrageListener listener) {
		if (mWeakListenerArrayList == null) {
			mWeakListenerArrayList = new ArrayList<WeakReference<IBarrageListener>>();
			mListenerReferenceQueue = new ReferenceQueue<IBarrageListener>();
		}
		if (listener != null) {
			for (WeakReference<IBarrageListener> linstenerWeakReference : mWeakListenerArrayList) 
			{
				IBarrageListener linstener = linstenerWeakReference.get();
				if (linstener == listener) {
					mWeakListenerArrayList.remove(linstenerWeakReference);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Per-group switch states keyed by group id; a group that is absent reads as off.
	 */
	private final HashMap<Long, Boolean> mBarrageSwitchMap = new HashMap<Long, Boolean>();
	private final HashMap<Long, Boolean> mVoiceSwitchMap = new HashMap<Long, Boolean>();
	/**
	 * Turning the barrage off also stores voice as off, and turning it on stores the given voice
	 * state. Listeners are then called with the arguments exactly as passed.
	 */
	public void setBarrageSwitch(long groupId, boolean isBarrageOn, boolean isVoiceOn) {
		if(isBarrageOn) {
			mBarrageSwitchMap.put(groupId, isBarrageOn);
			mVoiceSwitchMap.put(groupId, isVoiceOn);
		} else {
			mBarrageSwitchMap.put(groupId, isBarrageOn);
			mVoiceSwitchMap.put(groupId, false);
		}
		
		if (mWeakListenerArrayList != null) {
			for (WeakReference<IBarrageListener> linstenerWeakReference : mWeakListenerArrayList) {
				IBarrageListener linstener = linstenerWeakReference.get();
				if (linstener != null) {
					linstener.onBarrageSwitched(groupId, isBarrageOn, isVoiceOn);
				}
			}
		}
	}
	
	public boolean getBarrageSwitch(long groupId) {
		boolean isBarrageOn ;
		if (mBarrageSwitchMap.containsKey(groupId)) {
			isBarrageOn = mBarrageSwitchMap.get(groupId).booleanValue();
		} else {
			isBarrageOn = false;
		}
		return isBarrageOn;
	}
	
	public boolean getVoiceSwitch(long groupId) {
		boolean isVoiceOn;
		if (mVoiceSwitchMap.containsKey(groupId)) {
			isVoiceOn = mVoiceSwitchMap.get(groupId).booleanValue();
		} else {
			isVoiceOn = false;
		}
		return isVoiceOn;
	}
	
    
    /**
     * AIDL stub returned from onBind. The video-call methods pass straight to the static natives,
     * and notifyVideoServiceStarted flushes pending intents through the current service instance.
     */
    public class TXDeviceServiceBinder extends ITXDeviceService.Stub {
        
    	@Override
    	public void sendVideoCall(long dstUin, byte[] pb_buffer)
    			throws RemoteException {
    		TXDeviceService.nativeSendVideoCall(dstUin, pb_buffer);

    	}

    	@Override
    	public void sendVideoCallM2M(long dstUin, byte[] pb_buffer)
    			throws RemoteException {
    		TXDeviceService.nativeSendVideoCallM2M(dstUin, pb_buffer);
    	}

    	@Override
    	public void sendVideoCMD(long dstUin, byte[] pb_buffer)
    			throws RemoteException {
    		TXDeviceService.nativeSendVideoCMD(dstUin, pb_buffer);
    	}
    	
    	@Override
    	public long getSelfDin() throws RemoteException{
    		long selfDin=nativeGetSelfDin();
    		return selfDin;
    	}

		@Override
		public void notifyVideoServiceStarted() throws RemoteException {
			// Called once the video service is up, so intents queued by invokeVideoMsg get
			// delivered.
			TXDeviceService.getInstance().invokePendingIntent();
		}

    	@Override
    	public byte[] getVideoChatSignature() throws RemoteException{
    		return nativeGetVideoChatSignature();
    	}
    }

}
