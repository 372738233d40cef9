/*
 * Runs TXDeviceService under different Build models to check how remote key presses and received
 * files reach the TV platform. On one model, a data point becomes a key written to the input
 * device, and that device is closed when the service is destroyed. On the MS828 model, the key is
 * pressed by a shell script that the service copies into its files folder at start. The last test
 * follows a received picture to its notice dialog. It checks that clicking the dialog switches the
 * input source to storage and opens the welcome screen.
 */
package com.tencent.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.ralsadex.multiscreeninteractiontv.control.KeyAndMouseControl;
import com.ralsadex.tv.jtq.activity.WelcomeActivity;
import com.ralsadex.tvmanager.TTvCommonManager;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Collections;

/** The TV platform's stand-ins as the service uses them for received files and remote keys. */
@RunWith(RobolectricTestRunner.class)
public class TvPlatformTest {

    /**
     * The model is set before create, so the service already sees it during onCreate.
     */
    private TXDeviceService start(String model) {
        ShadowBuild.setModel(model);
        return Robolectric.buildService(TXDeviceService.class).create().get();
    }

    private void pressOk(TXDeviceService s) {
        TXDataPoint ok = new TXDataPoint();
        // Property 100004 with value 1 is the same point that dataPointsBecomeLinuxKeys maps to
        // key 28.
        ok.property_id = 100004L;
        ok.property_val = "1";
        ReflectionHelpers.callInstanceMethod(s, "onReceiveDataPoint", ClassParameter.from(long.class, 7L),
                ClassParameter.from(TXDataPoint[].class, new TXDataPoint[] {ok}));
    }

    @Test
    public void dataPointOnTvModelWritesLinuxKey() {
        pressOk(start("L55P1-CUD"));
        assertTrue(ShadowLog.getLogsForTag(KeyAndMouseControl.TAG).stream().anyMatch(l -> l.msg.equals("write key 28")));
    }

    @Test
    public void stoppingTheServiceClosesTheInputDeviceAndDropsTheInstance() {
        ShadowBuild.setModel("L55P1-CUD");
        Robolectric.buildService(TXDeviceService.class).create().destroy();
        assertTrue(ShadowLog.getLogsForTag(KeyAndMouseControl.TAG).stream().anyMatch(l -> l.msg.equals("close input device")));
        // destroy must clear the static instance, so getInstance returns null afterwards.
        assertNull(TXDeviceService.getInstance());
    }

    @Test
    public void dataPointOnMs828RunsKeyScriptFromFilesFolder() throws Exception {
        TXDeviceService s = start("MS828-TV");
        File script = new File(s.getFilesDir(), "pressOK.sh");
        File ran = new File(s.getFilesDir(), "pressOK.ran");
        // Overwrites pressOK.sh with a script that creates a marker file, so running it leaves
        // visible proof.
        try (FileWriter w = new FileWriter(script)) {
            w.write("#!/bin/sh\necho ok > " + ran + "\n");
        }
        script.setExecutable(true);
        pressOk(s);
        // The script runs in a separate process, so the loop waits up to five seconds, at 100 ms
        // per check, for the marker.
        for (int i = 0; i < 50 && !ran.exists(); i++) Thread.sleep(100);
        assertTrue(ran.exists());
    }

    @Test
    public void keyScriptsCopiedAtStartAreExecutableByTheAppOnly() throws Exception {
        Path script = new File(start("MS828-TV").getFilesDir(), "pressOK.sh").toPath();
        // The copy may finish after create returns. The loop waits up to five seconds for the file
        // to become executable before checking that its permissions are owner-only.
        for (int i = 0; i < 50 && !Files.isExecutable(script); i++) Thread.sleep(100);
        assertEquals(PosixFilePermissions.fromString("rwx------"), Files.getPosixFilePermissions(script));
    }

    @Test
    public void newFileDialogClickSwitchesToStorageAndOpensApp() throws Exception {
        // Clears the cached manager so this test starts from a fresh input source.
        ReflectionHelpers.setStaticField(TTvCommonManager.class, "sInstance", null);
        SystemClock.setCurrentTimeMillis(1700000000000L);
        // Ample free space lets the picture be kept, so the notice dialog appears.
        ShadowStatFs.registerStats("/data", 1000000, 900000, 900000);
        TXDeviceService s = start("L55P1-CUD");
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // A launcher home screen on top is the setting in which this test expects the notice
        // dialog.
        top.topActivity = new ComponentName("com.android.tv.launcher", "com.android.tv.launcher.Home");
        shadowOf(s.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        File pic = new File(s.getFilesDir(), "in.jpg");
        try (FileOutputStream o = new FileOutputStream(pic)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        TXFileTransferInfo info = new TXFileTransferInfo();
        info.file_path = pic.getPath();
        info.buffer_extra = new byte[0];
        info.business_name = "ImgMsg";
        ReflectionHelpers.callInstanceMethod(s, "onReceiveFile", ClassParameter.from(long.class, 1L), ClassParameter.from(long.class, 5L));
        ReflectionHelpers.callInstanceMethod(s, "onTransferComplete", ClassParameter.from(long.class, 1L),
                ClassParameter.from(int.class, 0), ClassParameter.from(TXFileTransferInfo.class, info));
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the dialog's content root is clicked, as a user would click it.
        Dialog d = ShadowDialog.getLatestDialog();
        ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click is expected to switch the input source to storage and start WelcomeActivity.
        assertEquals(EnTCLInputSource.EN_TCL_STORAGE, TTvCommonManager.getInstance(s).getCurrentInputSource());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(s.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
