// Stand-in for the TV platform's device-information library (com.ralsadex.deviceinfo):
// this machine plays the TV. It has no factory device id.
package com.ralsadex.deviceinfo;

import android.os.Build;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class TDeviceInfo {
    private static final TDeviceInfo sInstance = new TDeviceInfo();

    public static TDeviceInfo getInstance() {
        return sInstance;
    }

    /** No factory id is burnt into this machine. */
    public String getDeviceID() {
        return null;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /** The project this machine was built as. */
    public String getProjectID() {
        return Build.PRODUCT;
    }

    /** The client type (model) of a project; this machine holds only its own project. */
    public String getClientType(String projectID) {
        return Build.MODEL;
    }

    /** This machine's first hardware address as AA:BB:CC:DD:EE:FF, or null when it has none. */
    public String getMACAddress() throws Exception {
        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
        while (en.hasMoreElements()) {
            byte[] mac = en.nextElement().getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xFF));
                }
                return sb.toString();
            }
        }
        return null;
    }
}
