/*
 * Stages a downloaded type-2 release as MainActivity would find it, with the file's own MD5 and
 * the downloaded flag set, then builds MainActivity, runs its posted work and confirms the dialog.
 * The install shows as an ACTION_VIEW intent on the APK's path with the package-archive MIME type.
 */
package com.ralsadex.tv.jtq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.update.UpdateInfo;
import com.ralsadex.tv.jtq.utils.MD5Confirm;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The home screen's update: a downloaded type-2 release offers the dialog, whose confirm installs the APK. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {

    @Test
    public void confirmSendsInstallIntentForDownloadedApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "jtqnew.apk");
        try (FileOutputStream o = new FileOutputStream(apk)) {
            o.write("new release".getBytes());
        }
        UpdateInfo info = new UpdateInfo();
        info.versionName = "1.0.9";
        info.upateType = 2;
        // The MD5 is stored as MD5Confirm returns it, not upper-cased as in LaunchAndBindTest.
        info.md5String = MD5Confirm.getFileMD5(apk);
        MySharedPreferences.saveAPKUpdateInfoToFile(app, info);
        MySharedPreferences.saveAPKUpdateDownloadedToFile(app, true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Runs what onCreate posted to the main looper; the dialog must be showing after this or
        // getLatestDialog returns null.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The intent's data path must equal the staged file's path in the files directory.
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
