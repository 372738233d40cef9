// Stand-in for the audio/video engine's native call controller (com.tencent.av.core.VcControllerImpl)
// that AbstractNetChannel hands received packets to. No engine runs here: each packet is logged and
// reported as not handled (-1), and no command type can be read (-1).
package com.tencent.av.core;

import android.util.Log;

public class VcControllerImpl {
    private static final String TAG = "VcControllerImpl";

    public int onRecvVideoCallBytes(byte[] data) {
        return notHandled("video call", data);
    }

    public int onRecvVideoCallBytesM2M(byte[] data) {
        return notHandled("video call M2M", data);
    }

    public int onRecvVideoCallBytesForSharp(byte[] data) {
        return notHandled("sharp video call", data);
    }

    public int onRecvVideoCallBytesForSharpC2SACK(byte[] data) {
        return notHandled("sharp video ack", data);
    }

    public int getCmdTypeFromCmdPkg(boolean flag, byte[] pkg, int arg) {
        return notHandled("command", pkg);
    }

    private int notHandled(String kind, byte[] data) {
        Log.i(TAG, kind + " packet of " + (data == null ? 0 : data.length) + " bytes: no engine here");
        return -1;
    }
}
