// Stand-in for the TV platform's key injection (com.ralsadex.multiscreeninteractiontv.control):
// on the TV it writes Linux key codes to an input device; here it logs the code it would write.
package com.ralsadex.multiscreeninteractiontv.control;

import android.util.Log;

public class KeyAndMouseControl {
    public static final String TAG = "KeyAndMouseControl";

    public void openLinuxDevFd() {
        Log.i(TAG, "open input device");
    }

    public void closeLinuxDevFd() {
        Log.i(TAG, "close input device");
    }

    public static void setKey(short keycode) {
        Log.i(TAG, "write key " + keycode);
    }
}
