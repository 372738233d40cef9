/*
 * Sends broadcasts to the application so that the receivers declared in the manifest run, then
 * inspects the services, logs and dialogs they leave behind. Boot must start the device service
 * through an action that the package manager resolves to TXDeviceService. A connectivity change
 * while a network is up starts the service by component and triggers the update and ad checks.
 * Losing the network while the video call screen is on top shows an error dialog and starts no
 * service.
 */
package com.ralsadex.tv.qqMonent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tencent.device.TXDeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** The boot and network receivers, reached through their manifest registration. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Broadcast delivery is queued on the main looper, so idling it is what makes the receivers
     * run before the assertions.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsTheServiceByItsAction() {
        send(Intent.ACTION_BOOT_COMPLETED);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.tencent.device.TXDeviceService", started.getAction());
        // Resolving the started intent proves that the action string is registered for
        // TXDeviceService in the manifest, not merely sent.
        assertEquals(TXDeviceService.class.getName(),
                app.getPackageManager().resolveService(started, 0).serviceInfo.name);
    }

    @Test
    public void connectivityChangeWithNetworkStartsServiceAndChecks() {
        send(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(TXDeviceService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The update and ad checks can only be observed through their log tags.
        assertFalse(ShadowLog.getLogsForTag("UpdateManager").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("JQTGetADInfoService").isEmpty());
    }

    @Test
    public void connectivityLostOverVideoCallShowsNetworkError() {
        // A null active network sends the receiver down the lost-connection path.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.tencent.deviceapp", "com.tencent.deviceapp.VideoActivity");
        // Putting the video activity at the top of the task list is the condition for the error
        // dialog. In this case no service start is expected.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        send(ConnectivityManager.CONNECTIVITY_ACTION);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
