/*
 * Checks how the device serial number and product id are derived on a machine with no factory id.
 * The serial falls back to a fixed prefix plus the local MAC address and is kept in preferences.
 * The product id follows the Build model.
 */
package com.ralsadex.tv.jtq.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The device SN and PID rules, on the TV platform's device-information stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceUtilsTest {

    @Test
    public void snWithoutFactoryIdIsLocalMacAndStaysSaved() {
        Context c = RuntimeEnvironment.getApplication();
        String sn = MyDeviceUtils.getDeviceSN(c);
        // Because getDeviceID returns null, the serial is expected to be the prefix followed by
        // the MAC string. The first call must also write that same value into the preferences
        // file.
        assertEquals("TCL_" + MyDeviceUtils.getLocalMacAddress(), sn);
        assertEquals(sn, MySharedPreferences.getDeviceSnInfoFromFile(c));
        // A serial already saved in preferences takes precedence over a fresh derivation, so
        // overwriting it changes what getDeviceSN returns.
        MySharedPreferences.saveDeviceSnInfoToFile(c, "TCL_kept");
        assertEquals("TCL_kept", MyDeviceUtils.getDeviceSN(c));
    }

    @Test
    public void pidFollowsModel() {
        String[][] cases = {{"L48C2-CUD", "1700001301"}, {"RT95-UD", "1700002922"}, {"L55P1-UD", "1700002851"}};
        for (String[] m : cases) {
            // Each model set on Build must map to its own PID. The model is passed as the
            // assertion message, so a failure names the case that broke.
            ShadowBuild.setModel(m[0]);
            assertEquals(m[0], m[1], MyDeviceUtils.getDevicePID());
        }
    }
}
