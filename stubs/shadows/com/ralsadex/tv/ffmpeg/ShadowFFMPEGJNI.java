// Stand-in for the ffmpeg_jni library behind FFMPEGJNI's natives, as a Robolectric shadow.
// GetVideoThumb writes the frame at the given [[hh:]mm:]ss of the video as a JPEG at the thumbnail
// path, taking the frame from android.media.MediaMetadataRetriever (0 on success, -1 when there is
// no frame or the file can't be written). ConvertVideoRotation stays plain (no-op).
package com.ralsadex.tv.ffmpeg;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(FFMPEGJNI.class)
public class ShadowFFMPEGJNI {

    @Implementation
    protected static int GetVideoThumb(String videoFilePath, String thumbFilePath, String timeString) {
        double seconds = 0;
        for (String part : timeString.split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(videoFilePath);
            Bitmap frame = retriever.getFrameAtTime(Math.round(seconds * 1000000));
            if (frame == null) {
                return -1;
            }
            try (FileOutputStream out = new FileOutputStream(thumbFilePath)) {
                return frame.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
            }
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
