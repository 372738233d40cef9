/*
 * Gathers device identity and system facts. Model, device ID and MAC are read from TDeviceInfo,
 * with fallbacks when its classes or methods are missing at runtime. The model chooses a product
 * ID, and the product ID in turn chooses a public key. A serial number is built from the device ID
 * and MAC, or from the first network interface's hardware address, and cached in preferences.
 * Signing that serial gives a license held in a static field, and the license's MD5 becomes the
 * token in the QR text and image. Other helpers probe camera nodes, connectivity, local addresses
 * and space on /data.
 */
package com.ralsadex.tv.jtq.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.util.Log;

import com.google.zxing.WriterException;
import com.ralsadex.deviceinfo.TDeviceInfo;
import com.ralsadex.tv.ecc.ECCEngine;
import com.ralsadex.tv.qqMonent.QRImage;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

@SuppressLint("NewApi") public class MyDeviceUtils 
{
	private static final String TAG = "MyDeviceUtils";

	/**
	 * Each product ID below is paired with the public-key constant that follows it. getDevicePID
	 * chooses the ID, and getDevicePubKey maps that ID back to its key.
	 */
	private static final String TCLCOMMONDEVICEPID     = "1700002851";
	private static final String TCLCOMMONDEVICEPUBKEY  = "042225E4B1C15A31BE7F0F432AAD8B42D8E01F0B358D410A8C2FE07FA5A8CA90353B51449CEEA42E78C9B573FEF7BCA718";

	private static final String TESTHTMLDEVICEPID     = "1700003077";
	private static final String TESTHTMLDEVICEPUBKEY  = "041737136ACA987A8D7DEF0ABAA61CC662CB09E3E8E3697431936AB48333BAE7E9D5F790DF42799A6BBBB62083ECAE89E9";
	
	private static final String TCLCSERIALDEVICEPID     = "1700001301";
	private static final String TCLCSERIALDEVICEPUBKEY  = "04FF70D8AC50ACF7C308B823F00400B4FB9640E5BD5DFF509A32E96DCA81D4EB64DA3C730CCD97E4F713ED5AA600ED6651";
	
	private static final String RT95SERIALDEVICEPID     = "1700002922";
	private static final String RT95SERIALDEVICEPUBKEY  = "045F461194AF8516AC50AE4716BA07E26E42931F4628CA5B86395B8546A4B8E924B006A5D76388F7CB40812545D9C801DE";

    private static final String THIRDPARTDEVICEPID    = "1700003073";
    private static final String THIRDPARTDEVICEPUBKEY = "04CB8FA0F8BEFA5289239AF9EDF466F80B591FB480DB5E0A85FE3E9236E5B5331A02563AEF8AA682A8459A914AB1489729";		

    /**
     * Written by getDeviceLicenseString and read by getDeviceQRString, so the license must be
     * generated before the QR text is built.
     */
    private static String deviceLicenseStr = null;
	
    /**
     * Returns null when the device-info class is absent at runtime or the lookup throws, which
     * makes getDeviceSN fall back to a network MAC.
     */
    public static String getDeviceId() 
    {
		String deviceid = null;
		try 
		{
			deviceid = TDeviceInfo.getInstance().getDeviceID();
			Log.i(TAG, "deviceID=" + deviceid);

		} 
		catch (NoClassDefFoundError e) 
		{
			Log.i(TAG, "NoClassDefFoundError=" + e);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return deviceid;
	}
	
    /**
     * Defaults to "000" when nothing can be read, and getDevicePID treats "000" as a third-party
     * device. If getDeviceModel is missing from the loaded library, the client type is derived
     * from the project ID instead.
     */
    public static String getClienttype() 
    {
		String clienttype = "000";
		try
		{
			clienttype = TDeviceInfo.getInstance().getDeviceModel();
			Log.i(TAG, "clienttype=" + clienttype);
		}
		catch (NoSuchMethodError e) 
		{
			Log.i(TAG, "NoSuchMethodError=" + e);
			clienttype = TDeviceInfo.getInstance().getClientType(TDeviceInfo.getInstance().getProjectID());
		} 
		catch (NoClassDefFoundError e) 
		{
			Log.i(TAG, "NoClassDefFoundError=" + e);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return clienttype;
	}
	
    /**
     * Strips colons and lowercases, so "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". Returns null
     * when the lookup fails, including a null address caught as an exception.
     */
    public static String getMAC() 
    {
		String mac = null;
		try 
		{
			mac = TDeviceInfo.getInstance().getMACAddress().replace(":", "").toLowerCase();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		catch (NoClassDefFoundError e) 
		{
			Log.i(TAG, "NoClassDefFoundError=" + e);
		}
		Log.i(TAG, "mac=" + mac);
		return mac;
	}
	
	public static  String getDevicePID()
	{
		String devicePid = TCLCOMMONDEVICEPID;
		String clienttype = getClienttype();
		// Substrings are tested in order, so a model containing both "C1" and "RT95" takes this
		// first branch. Any model that matches nothing, and is not "000", keeps the common ID.
		if(clienttype.contains("C1") || clienttype.contains("C2") || clienttype.contains("C3"))
		{
			devicePid = TCLCSERIALDEVICEPID;
		}
		else if(clienttype.contains("RT95"))
		{
			devicePid = RT95SERIALDEVICEPID;
		}
		else if("000".equalsIgnoreCase(clienttype))
		{
			devicePid = THIRDPARTDEVICEPID;
		}
		
		return devicePid;
	}
	
	public static String getDeviceSN(Context context)
	{
		String deviceSn = null;
		String sninfo = MySharedPreferences.getDeviceSnInfoFromFile(context);
		// A stored serial takes precedence over recomputing it, so the value stays the same across
		// calls once saved.
		if(Utils.isNotEmpty(sninfo))
		{
			deviceSn = MySharedPreferences.getDeviceSnInfoFromFile(context);
		}
		else
		{
			String deviceIdStr = getDeviceId();
			String mac = getMAC();
			if(Utils.isNotEmpty(deviceIdStr) && Utils.isNotEmpty(mac))
			{
				// SN = device id chars 38-39 + MAC + device id chars 0-1
				deviceSn = new StringBuilder(String.valueOf(deviceIdStr.substring(38, 40))).append(mac).append(deviceIdStr.substring(0, 2)).toString();
			}  
			else
			{
				// Prefixes the first interface's hardware address. If no interface has one, the
				// serial stays null and nothing is saved.
				if(Utils.isNotEmpty(getLocalMacAddress()))
				{
					deviceSn =  "TCL_" +  getLocalMacAddress();
				}
			}
			Log.v(TAG, "get sn string is " + deviceSn); 
			if(null != deviceSn)
				MySharedPreferences.saveDeviceSnInfoToFile(context, deviceSn);
		}
		return deviceSn;
	}
	
	
	public static String getDevicePubKey()
	{
		String devicePubkey = THIRDPARTDEVICEPUBKEY;
		// The key is derived from getDevicePID, so every call re-reads the client type. An ID
		// outside the four known ones keeps the third-party key.
		String pid = getDevicePID();
		
		if(pid.equals(TCLCSERIALDEVICEPID))
		{
			devicePubkey = TCLCSERIALDEVICEPUBKEY;
		}
		else if(pid.equals(RT95SERIALDEVICEPID))
		{
			devicePubkey = RT95SERIALDEVICEPUBKEY;
		}
		else if(pid.equals(TCLCOMMONDEVICEPID))
		{
			devicePubkey = TCLCOMMONDEVICEPUBKEY;
		}
		else if(pid.equals(THIRDPARTDEVICEPID))
		{
			devicePubkey = THIRDPARTDEVICEPUBKEY;
		}
		return devicePubkey;
	}
	
	public static String getDeviceLicenseString(String eckeypath, Context context)
	{
		// Signs the serial with the key file at eckeypath and caches the signed result in the
		// static field for getDeviceQRString.
		String strGUID = getDeviceSN(context);
		String strLicense = null;
		new ECCEngine();
		strLicense = ECCEngine.ECDSASignBufferBase16ToLicence(eckeypath, strGUID);
		deviceLicenseStr = strLicense; 
		return strLicense;
	}
	
	public static String getDeviceQRString(Context context)
	{
		// Hashes the cached license, so getDeviceLicenseString must already have run in this
		// process.
		String md5string = MD5Confirm.stringToMD5(deviceLicenseStr);
		String tmpstr = "http://iot.qq.com/add?pid=" + getDevicePID()
				+ "&sn=" + getDeviceSN(context)
				+ "&token=" + md5string;
				
		Log.v(TAG, "get deivce qr string is " + tmpstr);
		return tmpstr;
	}
	
	/**
	 * Side length in pixels passed to the QR generator.
	 */
	private static int QR_WIDTH = 506;
	private static int QR_HEIGHT = 506;
	
	/**
	 * Returns null if encoding the QR text fails.
	 */
	public static Bitmap GetDeviceQRImage(Context context)
	{
		Bitmap bm = null;
		String text = getDeviceQRString(context);
		try  
		{  
			bm = QRImage.createQRCode(text, QR_WIDTH);
		}  
		catch (WriterException e)  
		{  
			e.printStackTrace();  
		}
		return bm;
	}
	
    /**
     * Probes /dev/video0 through /dev/video9 and returns true on the first node that exists.
     */
    public static boolean checkCamera()
    {
    	String filepath = null;
    	for(int i = 0; i < 10; i++)
    	{
    		filepath = "/dev/video" + i;
    		File file = new File(filepath);
    		if(file.exists())
    		{
    			return true; 
    		}
    	}
        return false;
    }

    
    public static boolean isNetworkAvailable(Context context)
    {
        return getAllNetworkStates(context);        
    }
    
    /**
     * Synchronized on the class. Returns true only when an active network exists and is both
     * connected and available.
     */
    public static synchronized boolean getAllNetworkStates(Context mContext)
    {
		ConnectivityManager connec = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connec != null)
		{
			NetworkInfo activeNetInfo = connec.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.isAvailable())
			{
				return true;
			}
		}
		return false;
    }
	
    /**
     * Returns the first interface, in enumeration order, that reports a hardware address, as
     * lowercase hex without separators. Returns an empty string when no interface has one, or when
     * enumeration throws or yields null.
     */
    public static String getLocalMacAddress() 
    {
        Log.v("DevTrace", "enter get loacal MacAddress!!");
        try 
        {
            Enumeration<NetworkInterface> enumeration =  NetworkInterface.getNetworkInterfaces();
            while(enumeration.hasMoreElements())
            {
                NetworkInterface intf = enumeration.nextElement();
                byte [] mac = intf.getHardwareAddress();
                if (mac != null)
                {
                	String mac_s = byte2hex(mac);
                	Log.v("DevTrace", "get macsting is " + mac_s);
                	return mac_s;
                }
            }
        } 
        catch (SocketException e) 
        {
            e.printStackTrace();
            Log.v("DevTrace", "enter get MacAddress SocketException!!");
        } 
        catch (NullPointerException ex) 
        {
            Log.v("DevTrace", "enter get MacAddress NullPointerException!!");
            ex.printStackTrace();
        }
        return "";
    }
    
    
    /**
     * Pads each byte to two lowercase hex digits, so {0x0A, 0xFF} gives "0aff".
     */
    public static String byte2hex(byte[] b) 
    {
        StringBuffer sb =new StringBuffer(b.length);
        
        for (int i = 0, size = b.length;i < size;i ++) 
        {
        	String stmp = Integer.toHexString(b[i] & 0xFF);
            if (stmp.length() == 1) 
            {
                sb = sb.append("0").append(stmp);
            }
            else 
            {
                sb = sb.append(stmp);
            }
        }
        return String.valueOf(sb);
    }
   
    // Returns only the last octet of the first non-loopback IPv4 address
    @SuppressWarnings("null")
	public static String getLocalIpAddress() 
    {
        Log.v("DevTrace", "enter get loacal ip adress!!");
    	try 
    	{
			// Hardware addresses are only logged here. The result comes from the addresses walked
			// in the inner loop.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
			{
			    NetworkInterface intf = en.nextElement();
			    byte [] mac = intf.getHardwareAddress();
                if (mac != null)
                {
                	String mac_s = byte2hex(mac);
                	Log.v("DevTrace", "get macsting is " + mac_s);
                }
			    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) 
			    {
			        InetAddress  inetAddress = enumIpAddr.nextElement();				       
					Log.d(TAG, "getLocalIpAddress : ip : " + inetAddress.getHostAddress().toString());
                    if (!inetAddress.isLoopbackAddress())         
                    {   
                    	String ip = inetAddress.getHostAddress().toString();
                		String []ips = ip.split("\\.");
                		if(ips.length==4)
                		{
                			return ip!=null?ip.substring(ip.lastIndexOf(".")+1):ip;
                		}
                    }
			        
			    }
			 }
		 }
		
    	 catch (SocketException ex) 
    	 {
    		ex.printStackTrace();
            Log.v("DevTrace", "enter get SocketException!!");
    	 }
		 catch (NullPointerException ex) 
		 {
            Log.v("DevTrace", "enter get NullPointerException!!");
    	    ex.printStackTrace();
		 }
		return "";
    }
 
    /**
     * Compares in megabytes, the unit of getDataFreeSize, with a margin of 10. With 100 free, a
     * request of 89 passes (100 > 99), but 90 does not (100 > 100 is false).
     */
    public static boolean isDataPathHasSpace(long fileSize)  
    {
        long dataFreeSize = getDataFreeSize();
        Log.d(TAG, "isDataPathHasSpace fileSize:"+fileSize+",dataFreeSize:"+dataFreeSize);
        if(dataFreeSize>fileSize+10L)
        	return true;
        return false;
    }
    
    public static long getDataPartitionSize()
    {
        File path = new File("/data");   
        StatFs sf = new StatFs(path.getPath());   
        long blockSize = sf.getBlockSize(); 
        long totalBlocks = sf.getBlockCount();
        // Multiplies blocks by block size before dividing, giving whole megabytes rounded down.
        return totalBlocks * blockSize / 1024 / 1024;
    }

    
    public static long getAppMaxSize()
    {
        long dataParSize = getDataPartitionSize();
        // Half the /data partition, capped at 3000 MB. A 4000 MB partition gives 2000, and an 8000
        // MB one gives 3000.
        return dataParSize / 2 > 3000L ? 3000L : dataParSize /2;
    }
    
    
    public static long getDataFreeSize()  
    {
        File path = new File("/data");   
        StatFs sf = new StatFs(path.getPath());   
        long blockSize = sf.getBlockSize();   
        long freeBlocks = sf.getAvailableBlocks();		
        return freeBlocks * blockSize / 1024 / 1024;
    }
    
    
    /**
     * Sums only the direct file children, not subfolders, and truncates to whole megabytes. A
     * folder holding less than 1 MB in total reports 0.
     */
    public static long getFolderSize(String floder)  
    {
        File file = new File(floder);
        long size = 0L;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++)
        {
            if (fileList[i].isFile())
                size = size + fileList[i].length();
        }
        Log.d(TAG, "getFolderSize the path is :" + floder +", and folder size is " + size/(1024*1024));
        return size/(1024*1024);
    }
    
    /**
     * Measures the app's private files directory only, through getFolderSize's rules.
     */
    public static long getAPPFlahsSize(Context context)
    {   
        String dirpath = context.getFilesDir().getAbsolutePath(); 
        return getFolderSize(dirpath);
    }
    
    /**
     * Moves by renaming the path. This method returns nothing, so callers get no report of whether
     * the move happened.
     */
    public static void moveFile(String sourcepath, String destpath)
    {
    	Log.v("DevTrace", "move dir from sourcepath to destpath");
        File file = new File(sourcepath);
        File newfile = new File(destpath);
        file.renameTo(newfile);
    } 
}
