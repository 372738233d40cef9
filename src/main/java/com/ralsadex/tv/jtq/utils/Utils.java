/*
 * Static helpers for image files, cached avatar and ad pictures, storage housekeeping, and a few
 * device and network queries. Avatars and ad pictures are downloaded on background threads,
 * decoded with BitmapFactory and written under a caller-given directory as "<id>.png" or
 * "<id>.jpg", while two synchronized sets keep one download per id in flight. Before a picture is
 * saved, saveImage calls checkStorage, which repeatedly asks checkFlash whether space is short
 * and, while it is, deletes the oldest recorded day's files and database rows through
 * delOldestDayPic. Results come back as return codes (0 success, -1 failure) and, for UI callers,
 * as empty messages on a Handler.
 */
package com.ralsadex.tv.jtq.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.qqMonent.sqlite.DataListOperation;
import com.ralsadex.tv.qqMonent.sqlite.PicData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
public class Utils {

    private static final String TAG = "Utils";
    /**
     * Uins whose avatar download is running. Access is guarded by locking the set itself; an id is
     * added before its thread starts and removed on success or exception, so a second fetch for
     * the same uin while one is pending returns at once.
     */
    private static Set<Long> mSetFetching = new HashSet<Long>();

    /**
     * Ad types whose picture download is running, guarded and cleared the same way as the avatar
     * set above.
     */
    private static Set<Integer> mADPicDowning = new HashSet<Integer>();
    /**
     * Returns null when the file is missing or cannot be decoded; exceptions are logged and
     * swallowed.
     */
    public static Bitmap getPic(String filepath) {
        Bitmap pic = null;
        try {
            pic = BitmapFactory.decodeFile(filepath);
        } catch (Exception ex) {
            Log.i("Frankhou", ex.toString());
        }
        return pic;
    }

    /**
     * kind is passed straight to ThumbnailUtils, and the frame is then scaled and centre-cropped
     * to width x height by extractThumbnail. If the first call yields null, only a log line is
     * written and the null is passed on.
     */
    public static Bitmap createtVideoThumbnail(String filepath, int width,
            int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filepath, kind);
        if (bitmap == null)
            Log.v("Frankhou", "create video thumbnail is not correct");
        Log.v("Frankhou", "after create video thumbnail");
        return ThumbnailUtils.extractThumbnail(bitmap, width, height);

    }

    /**
     * Grabs a frame at the retriever's default time. Any failure in setDataSource or the frame
     * grab leaves bitmap null, and release runs in finally so the retriever's resources are freed
     * on every path.
     */
    public static Bitmap getVideoThumbnail(String filePath) {  
        Bitmap bitmap = null;  
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
        try {  
            retriever.setDataSource(filePath);  
            bitmap = retriever.getFrameAtTime();  
        } 
        catch(IllegalArgumentException e) {  
            e.printStackTrace();  
        }
        catch (RuntimeException e) {  
            e.printStackTrace();  
        }
        finally {  
            try {  
                retriever.release();  
            }  
            catch (Exception  e) {  
                e.printStackTrace();  
            }  
        }   
        return bitmap;  
    }  

    /**
     * Uses mkdir, so only the last path segment is created and false comes back when a parent is
     * missing. exists() is also true for a plain file, which then yields true.
     */
    public static boolean isFolderExists(String strFolder) {
        File file = new File(strFolder);
        if (!file.exists()) {
            if (file.mkdir()) {
                return true;
            } else
                return false;
        }
        return true;
    }

    /**
     * Returns false when the file is absent as well as when deletion fails.
     */
    public static boolean delFile(String strFileName) {
        boolean retval = false;
        File myDelFile = new File(strFileName);
        if (myDelFile.exists())
            retval = myDelFile.delete();
        return retval;
    }

    public static boolean isFileExist(String strFileName) {
        File myfile = new File(strFileName);
        return myfile.exists();
    }

    /**
     * uin 0 together with an empty url selects the baby_head drawable. Otherwise the cached file
     * is tried, and on a miss the binder_default_head placeholder is returned at once while a
     * background fetch starts. The handler's message 0 lets the caller call again and read the
     * cached file.
     */
    public static Bitmap getUserHeadBitmap(long uin, String headurl,
            Context mcontext, String dirname, Handler mHeadpicHandler) {
        Bitmap bigheadpic = null;
        if ((0 == uin) && ("".equals(headurl))) {
            bigheadpic = BitmapFactory.decodeResource(mcontext.getResources(),
                    R.drawable.baby_head);
        } else {
            bigheadpic = getBinderHeadPic(uin, dirname);
            if (null == bigheadpic) {
                bigheadpic = BitmapFactory.decodeResource(
                        mcontext.getResources(),
                        R.drawable.binder_default_head);
                fetchBinderHeadPic(uin, headurl, dirname, mHeadpicHandler);
            }

        }
        return bigheadpic;
    }

    /**
     * The path is dirname + "/" + uin + ".png"; for example dirname "/d/heads" and uin 12345 give
     * "/d/heads/12345.png".
     */
    public static Bitmap getBinderHeadPic(long uin, String dirname) {
        Bitmap pic = null;
        try {
            String strHeadpic = dirname + "/" + uin + ".png";
            pic = BitmapFactory.decodeFile(strHeadpic);
        } catch (Exception ex) {
            Log.i("Utils", ex.toString());
        }
        return pic;
    }

    /**
     * A null bitmap writes nothing. Any old file is deleted before writing, and PNG is lossless,
     * so the quality value 90 has no effect on the output.
     */
    public static void saveBinderHeadPic(long uin, Bitmap HeadPic, String dirname) {
        if (null != HeadPic) {
            String strHeadpic = dirname + "/" + uin + ".png";
            File myHeadpic = new File(strHeadpic);
            if (myHeadpic.exists())
                myHeadpic.delete();
            try (FileOutputStream out = new FileOutputStream(myHeadpic)) {
                HeadPic.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } catch (Exception ex) {
                Log.i("Utils", ex.toString());
            }
        }

    }

    /**
     * Returns true only when compress and flush finish without an exception; the file is
     * "<adtype>.jpg" at JPEG quality 90.
     */
    public static boolean saveADPic(long adtype, Bitmap ADPic, String dirname) {
        if (null != ADPic) {
            String strADpic = dirname + "/" + adtype + ".jpg";
            File myADpic = new File(strADpic);
            if (myADpic.exists())
                myADpic.delete();
            try (FileOutputStream out = new FileOutputStream(myADpic)) {
                ADPic.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                return true;
            } catch (Exception ex) {
                Log.i("Utils", ex.toString());
            }
        }
        return false;
    }

    /**
     * Downloads run once per adtype at a time; a call for a type already downloading returns
     * without doing anything.
     */
    public static void saveADInfoContent(final int adtype, final String strUrl,
            final String dirname, final Context mContext) {
        
        synchronized (mADPicDowning) {
            if (mADPicDowning.contains(adtype))
                return;
            mADPicDowning.add(adtype);
        }

        Thread mDownloadThread = new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(strUrl);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    // decodeStream gives null for a body that is not an image; saveADPic then
                    // returns false, so no flag is written and a later call can retry.
                    boolean saved = Utils.saveADPic(adtype, bitmap, dirname);
                    // The id is released before the preference write, so a new download of the
                    // same type may start right after this point.
                    synchronized (mADPicDowning) {
                        mADPicDowning.remove(adtype);
                    }
                    // The downloaded flag is set only when the picture was saved.
                    if (saved)
                        MySharedPreferences.saveADDownloadedFlag(mContext, adtype, true);          
                } catch (Exception ex) {
                    Log.i("Utils", ex.toString());
                    synchronized (mADPicDowning) {
                        mADPicDowning.remove(adtype);
                    }
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }

            }
        };
        mDownloadThread.start();
    }

    /**
     * Returns immediately while the same uin is downloading; the fetched bitmap is stored as
     * "<uin>.png" under dirname.
     */
    public static void fetchBinderHeadPic(final long uin, final String strUrl,
            final String dirname, final Handler mHeadpicHandler) {

        synchronized (mSetFetching) {
            if (mSetFetching.contains(uin))
                return;
            mSetFetching.add(uin);
        }

        Thread mDownloadThread = new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(strUrl);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    Utils.saveBinderHeadPic(uin, bitmap, dirname);
                    synchronized (mSetFetching) {
                        mSetFetching.remove(uin);
                    }
                    // This message is sent whether or not a file was written, since
                    // saveBinderHeadPic does nothing for a null bitmap.
                    if (null != mHeadpicHandler) {
                        mHeadpicHandler.sendEmptyMessage(0);
                    }
                } catch (Exception ex) {
                    Log.i("Utils", ex.toString());
                    synchronized (mSetFetching) {
                        mSetFetching.remove(uin);
                    }
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }

            }
        };
        mDownloadThread.start();
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. A null or empty path, an unreadable
     * file, or a mirrored or transposed orientation all give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        if (TextUtils.isEmpty(path))
            return degree;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
                degree = 0;
                break;
            default:
                degree = 0;
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Rotates about the centre, so for 90 or 270 the result's width and height are swapped. The
     * source is recycled after the copy, so the caller must use only the returned bitmap; with
     * degree 0 or a null source, the source itself comes back untouched.
     */
    public static Bitmap rotateBitmap(Bitmap source, int degree) {
        if ((0 == degree) || (null == source))
            return source;
        Matrix m = new Matrix();
        m.setRotate(degree, (float) source.getWidth() / 2,
                (float) source.getHeight() / 2);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), m, true);
        if (null != source) {
            source.recycle();
            System.gc();
        }
        return bitmap;
    }

    /**
     * Returns -1 when the storage check fails (the handler has then been notified) or when writing
     * throws, and 0 after a successful write. The bitmap is recycled only on success, so the
     * caller must not draw it afterwards.
     */
    public static int saveImage(Bitmap bitmap, String fileName, int quality,
            Context context, Handler mFullHandler) {
        int result = -1;
        int checkres = checkStorage(context,mFullHandler);
        if (checkres == -1)
            return result;
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            result = 0;
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Trace: checkFlash returns 1 after deleting one day, so the loop checks again; 0 means enough
     * room and this returns 0; -1 means no day is left to delete, so mFullHandler gets message 0
     * and -1 is returned. mFullHandler must be non-null for that case.
     */
    public static int checkStorage(final Context context,final Handler mFullHandler) {
        int result = -1;
        int checkres;
        // keep deleting the oldest day's files while space is still short
        while ((checkres = checkFlash(context)) == 1)
            ;
        if (checkres == -1) {
            mFullHandler.sendEmptyMessage(0);
            return result;
        }
        return 0;
    }

    /**
     * Decodes in two passes: the first reads only the size, the second decodes with inSampleSize
     * equal to the longer side divided by 520, truncated. For example, 3000x2000 gives 3000/520 =
     * 5.77, so 5, and the decoder rounds that down to a power of two, 4, giving about 750x500.
     * Images whose longer side is under 520 get ratio 0, raised to 1. A missing file returns null.
     */
    public static Bitmap decodeBitmap(String BitmapFile) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap; it only fills outWidth and
        // outHeight.
        Bitmap bitmap = BitmapFactory.decodeFile(BitmapFile, bmpFactoryOptions);
        if (null == bitmap)
            Log.v(TAG, "bitmap为空");
        int heightRatio = 0;
        int dd = 0;
        float dh = bmpFactoryOptions.outHeight;
        float dw = bmpFactoryOptions.outWidth;

        Log.v(TAG, "真实图片高度：" + dh + "宽度:" + dw);
        dd = dh > dw ? (int) dh : (int) dw;
        heightRatio = (int) (dd / 520.0f);
        if (heightRatio <= 0) {
            heightRatio = 1;
        }
        bmpFactoryOptions.inSampleSize = heightRatio;
        bmpFactoryOptions.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(BitmapFile, bmpFactoryOptions);
        if (null == bitmap)
            return null;
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        Log.v(TAG, "缩略图高度：" + h + "宽度:" + w);
        return bitmap;
    }
    
    /**
     * Looks only at the most recent task and returns true when its top activity belongs to another
     * package; an empty task list gives false.
     */
    public static boolean  isApplicationBroughtToBackground(Context mcontext) {   
        ActivityManager am = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);  
        if (!tasks.isEmpty()) {   
            ComponentName topActivity = tasks.get(0).topActivity;   
            Log.v("Frankhou","get top packaget is "+topActivity.getPackageName());
            if (!topActivity.getPackageName().equals(mcontext.getPackageName())) {   
                return true;   
            }   
        }   
        return false;   
    }    
    
    /**
     * Assumes at least one running task, since get(0) throws on an empty list.
     */
    public static String getRunningActivityName(Context cx){ 
        ActivityManager activityManager=(ActivityManager) cx.getSystemService(android.content.Context.ACTIVITY_SERVICE); 
        String runningActivity=activityManager.getRunningTasks(1).get(0).topActivity.getClassName(); 
        return runningActivity;   
    } 
    
    /**
     * Blocking GET with 6000 ms connect and read timeouts, so it must run off the main thread. The
     * body is returned only for status 200; other statuses and IO errors give null.
     */
    public static String connServerForResult(String strUrl) {
        HttpGet httpRequest = new HttpGet(strUrl);
        Log.v("Frankhou", "in connServerForResult URL==" + strUrl);
        String strResult = null;
        try {
            HttpParams httpParameters = new BasicHttpParams(); 
            int timeoutConnection = 6000;  
            HttpConnectionParams.setConnectionTimeout(httpParameters,  
                    timeoutConnection);  
            int timeoutSocket = 6000;  
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);  
           
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (ClientProtocolException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return strResult;
    }
    
    /**
     * True only for a non-null, non-empty string, the same test as !TextUtils.isEmpty.
     */
    public static boolean isNotEmpty(String str) {
        boolean result = true;
        if (str == null || "".equals(str)) {
            result = false;
        }
        return result;
    }
    
    /**
     * Returns null when the package lookup fails.
     */
    public static String getAPPVersionNameFromAPP(Context ctx) {
        String appVersionName = null;
        PackageManager manager = ctx.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            appVersionName = info.versionName; // 版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    };
    
    /**
     * Deletes the day at the end of the getAllDate list, so that list's order decides which day
     * goes. Returns -1 when no dates are recorded, and otherwise 0 even if individual files could
     * not be deleted.
     */
    public static int delOldestDayPic(final Context context) {
        int result = -1;
        List<String> datalist = DataListOperation.getInstance(context)
                .getAllDate();
        if (null == datalist || datalist.size() == 0) {
            return result;
        }
        String deldate = datalist.get(datalist.size() - 1);
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy.MM.dd");
        // The formatted current date is only logged.
        Long time = System.currentTimeMillis();
        Date d1 = new Date(time);
        String t1 = sdf.format(d1);
        Log.v("Frankhou", t1);

        List<PicData> piclist = DataListOperation.getInstance(
                context).getOneDayDataAll(deldate);
        if ((null != piclist) && (piclist.size() > 0)) {
            for (int i = 0; i < piclist.size(); i++) {
                // Each record's main file goes first, then its companion image: FILETYPE 0 gives
                // "<base>_thumb.jpg" and FILETYPE 1 gives "<base>.jpg"; for example "/x/a.mp4" of
                // type 1 gives "/x/a.jpg".
                delFile(piclist.get(i).getPATH());
                
                String thumbfile = null;
                String videpath = piclist.get(i).getPATH();
                if (piclist.get(i).getFILETYPE() == 0) {
                    thumbfile = videpath.substring(0,
                            videpath.lastIndexOf("."))
                            + "_thumb.jpg";
                    
                } else if (piclist.get(i).getFILETYPE() == 1) {
                    thumbfile = videpath.substring(0,
                            videpath.lastIndexOf("."))
                            + ".jpg";
                }
                delFile(thumbfile);
            }
        }
        // The day's rows are removed before the date entry itself, so the next call picks the next
        // day in the list.
        DataListOperation.getInstance(context).delOneDayData(
                deldate);
        DataListOperation.getInstance(context).delOneDate(
                deldate);
        result = 0;
        return result;
    }

    /**
     * Return codes: 0 means space is fine and app data is under its limit, 1 means one day was
     * deleted and the caller should check again, and -1 means space was short but nothing could be
     * deleted. There are two triggers, the data path lacking 500 units of free space or app flash
     * usage above getAppMaxSize, and each sends its own analytics event. At most one day is
     * deleted per call.
     */
    private static int checkFlash(Context context) {
        int result = -1;
        int retval = 0;
        if (!MyDeviceUtils.isDataPathHasSpace(500L)) {
            MobclickAgent.onEvent(context, "NotEnoughFlash");
            result = delOldestDayPic(context);
            if (result == -1)
                return result;
            result = 0;
            retval = 1;
        } else if (MyDeviceUtils.getAPPFlahsSize(context) > MyDeviceUtils
                .getAppMaxSize()) {
            MobclickAgent.onEvent(context, "UserDataOverFlow");
            result = delOldestDayPic(context);
            if (result == -1)
                return result;
            result = 0;
            retval = 1;
        }
        Log.v("Frankhou", "check flash del status is " + retval);
        return retval;
    }
    
    /**
     * Renames or moves with File.renameTo. The outcome is only printed, never returned, and a
     * missing source or a directory causes no action.
     */
    public static void renameFile(String file, String toFile){   
        
       File toBeRenamed = new File(file);   
       
       if(!toBeRenamed.exists() || toBeRenamed.isDirectory()){   
          
          System.out.println("File does not exist: " + file);   
         
       }else{      
         
          File newFile = new File(toFile);   
          if(toBeRenamed.renameTo(newFile)){   
              System.out.println("File has been renamed.");   
          }else{   
              System.out.println("Error renmaing file");   
          }      
       }   
    }  
}
