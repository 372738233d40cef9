/*
 * Declares two static native routines that take source and destination file paths and return an
 * int, backed by libraries loaded when the class initializes; main runs both in sequence on fixed
 * paths and logs their results.
 */
package com.ralsadex.tv.ffmpeg;

import android.util.Log;

public class FFMPEGJNI {

    public static void main() {
        Log.v("FfmpegTest","test ffmpeg begin!!!");
        new FFMPEGJNI();

        int retstr = ConvertVideoRotation("/data/zhuanhuanqian.mp4", "/data/zhuanhuanhou.mp4", 1);
        // Reads the file written by the call above, so the order matters; the time is passed as an
        // hours:minutes:seconds string.
        int retstr2 = GetVideoThumb("/data/zhuanhuanhou.mp4", "/data/zhuanhuanhou.jpg", "00:00:20");

        System.out.println("retstr = " + retstr);
        Log.v("FfmpegTest","get licenstr is " + retstr);
        Log.v("FfmpegTest","get ret is " + retstr2);
    }

    // Native ffmpeg helpers implemented in the ffmpeg_jni library
    public static native int ConvertVideoRotation(String sourceFile, String newHomeVideoPath, int rotation);
    public static native int GetVideoThumb(String videoFilePath, String thumbFilePath, String timeString);
    static {
        try {
            // ffmpeg is loaded first, so it is already present when ffmpeg_jni loads.
            System.loadLibrary("ffmpeg");
            System.loadLibrary("ffmpeg_jni");
        } catch (Exception e) {

        }

    }
}
