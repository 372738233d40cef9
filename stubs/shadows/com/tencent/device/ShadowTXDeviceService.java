// Stand-in for the device SDK's native side (libtxdevicesdk behind TXDeviceService's natives), as a
// Robolectric shadow. The SDK logs in to a licence server with the licence the device signs; this
// stand-in's server always refuses, so init(...) answers through onLoginComplete with a non-zero
// error and nothing is ever bound, sent or received. eraseAllBinders only counts the request; every
// other native stays plain (no-op).
package com.tencent.device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(TXDeviceService.class)
public class ShadowTXDeviceService extends ShadowService {
    /** The error the licence server's refusal gives to onLoginComplete. */
    public static final int LOGIN_REFUSED = 1;
    /** How often eraseAllBinders was asked of the SDK (reset it in a test's @Before). */
    public static int eraseAllBindersCalls;

    @RealObject
    private TXDeviceService realService;

    @Implementation
    protected void init(String appName, byte[] license, String guid, String publickey, long pid,
            int networkMode, int runMode, int debugFlag, String filesDir, long filesDirQuota,
            String cacheDir, long cacheDirQuota, String logDir, long logDirQuota) {
        ReflectionHelpers.callInstanceMethod(realService, "onLoginComplete",
                ClassParameter.from(int.class, LOGIN_REFUSED));
    }

    @Implementation
    protected static int eraseAllBinders() {
        eraseAllBindersCalls++;
        return 0;
    }
}
