// Stand-in for the TV platform's native library tcltvmanager_jni (TCLTvManager's natives), as a
// Robolectric shadow: native_setup gives the object its native context handle, as the native
// side does; the other natives stay plain.
package com.telteren.android.tvapi.common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(TCLTvManager.class)
public class ShadowTCLTvManager {
    private static int sLastHandle;
    @RealObject private TCLTvManager realManager;

    @Implementation
    protected void native_setup(Object weakThis) {
        synchronized (ShadowTCLTvManager.class) {
            ReflectionHelpers.setField(realManager, "mNativeContext", ++sLastHandle);
        }
    }
}
