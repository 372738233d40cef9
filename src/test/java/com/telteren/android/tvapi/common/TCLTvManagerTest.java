/*
 * Exercises the TV manager singleton and the static callbacks that its native layer invokes.
 * getInstance depends on the suspending system property. Both that property and the cached
 * instance are static state shared across tests, so each test resets them first. Events are
 * injected by calling the static PostEvent methods by reflection with a weak reference to the
 * manager. The main looper is then idled so the posted work reaches the registered listener.
 */
package com.telteren.android.tvapi.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;

/** TV events, with tcltvmanager_jni as a shadow. */
@RunWith(RobolectricTestRunner.class)
public class TCLTvManagerTest {
    /**
     * Filled in by listener lambdas so the assertions can see what a callback delivered. Index 0
     * holds the event or value, and indexes 1 and 2 hold the two int arguments.
     */
    private final int[] got = new int[3];

    @Before
    public void notSuspending() {
        SystemProperties.set("mstar.str.suspending", "0");
        // Clearing the cached instance makes getInstance check the property again in every test.
        ReflectionHelpers.setStaticField(TCLTvManager.class, "_tcltvManager", null);
    }

    private void post(String callback, TCLTvManager m, int a, int b) {
        ReflectionHelpers.callStaticMethod(TCLTvManager.class, callback, ClassParameter.from(Object.class, new WeakReference<>(m)),
                ClassParameter.from(int.class, a), ClassParameter.from(int.class, b));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noInstanceWhileSuspending() {
        SystemProperties.set("mstar.str.suspending", "1");
        assertNull(TCLTvManager.getInstance());
        SystemProperties.set("mstar.str.suspending", "0");
        assertNotNull(TCLTvManager.getInstance());
    }

    @Test
    public void nativeEventReachesListener() {
        TCLTvManager m = TCLTvManager.getInstance();
        // The listener stores the value it receives and returns true only when that value was 1.
        m.setOnTCLTvEventListener(on -> (got[0] = on) == 1);
        post("PostEvent_VoiceRecEnabled", m, 1, 0);
        assertEquals(1, got[0]);
    }

    @Test
    public void serviceDeathMarksSuspending() {
        TCLTvManager m = TCLTvManager.getInstance();
        m.setOnTvEventListener((what, a, b) -> {
            got[0] = what; got[1] = a; got[2] = b;
            return true;
        });
        post("PostEvent_SnServiceDeadth", m, 4, 5);
        // Service death is expected to reach the event listener as event 1 with both arguments
        // unchanged. It must also set suspending to 1, after which getInstance returns null again.
        assertArrayEquals(new int[] {1, 4, 5}, got);
        assertEquals("1", SystemProperties.get("mstar.str.suspending"));
        assertNull(TCLTvManager.getInstance());
    }
}
