/*
 * Wraps a native TV library as a lazily created singleton and forwards native callbacks to Java
 * listeners. The static initializer loads the JNI library and calls native_init. The constructor
 * builds an EventHandler on a looper and passes a weak reference to itself to native_setup. Native
 * code calls the static PostEvent methods with that reference; they queue Messages, and
 * handleMessage dispatches them to the two listeners on the looper thread. The
 * "mstar.str.suspending" property gates creation: any value but "0" makes getInstance return null,
 * and the service-death callback sets it to "1" and clears the singleton.
 */
package com.telteren.android.tvapi.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;

import com.telteren.android.tvapi.common.exception.TvCommonException;
import com.telteren.android.tvapi.common.listener.OnTCLTvEventListener;
import com.telteren.android.tvapi.common.listener.OnTvEventListener;
import com.telteren.android.tvapi.common.vo.BatteryStateParams;

import java.lang.ref.WeakReference;

public class TCLTvManager {

	/**
	 * Returns the singleton instance of TCLTvManager class, or null while
	 * the system is suspending.
	 * 
	 * @return Instance of TCLTvManager.
	 * @see com.telteren.android.tvapi.common.TCLTvManager
	 */
	public static TCLTvManager getInstance() {
		// An unset property defaults to "0", which counts as not suspending.
		boolean notSuspending = SystemProperties.get("mstar.str.suspending", "0").equals("0");
		if (!notSuspending) {
			Log.e("tcltvmanager", "mstar.str.suspending not equal 0");
			return null;
		}
		if (_tcltvManager == null) {
			synchronized (TCLTvManager.class) {
				// Re-read under the lock because PostEvent_SnServiceDeadth sets the property and
				// clears the instance while holding this same class lock.
				boolean stillNotSuspending = SystemProperties.get("mstar.str.suspending", "0")
						.equals("0");
				if (_tcltvManager == null && stillNotSuspending) {
					_tcltvManager = new TCLTvManager();
				}
			}
		}
		return _tcltvManager;
	}

	public native int CxSetCommunicationMode() throws TvCommonException;

	public native int CxSetVoiceRecognitionMode() throws TvCommonException;

	public native int CxSetVolume(int inputVolume) throws TvCommonException;

	public native void getBatteryStateParams(BatteryStateParams params)
			throws TvCommonException;

	/**
	 * Set an event listener to receive various events fired by TvService.
	 * 
	 * @see com.telteren.android.tvapi.common.listener.OnTvEventListener
	 * 
	 * @param l
	 *            Event listener.
	 */
	public void setOnTvEventListener(OnTvEventListener l) {
		// Replaces any earlier listener. Only EV_DEATH messages reach it, and null stops delivery.
		mOnEventListener = l;
	}

	/**
	 * Set an event listener to receive various events fired by TvService.
	 * 
	 * @see com.telteren.android.tvapi.common.listener.OnTCLTvEventListener
	 * 
	 * @param l
	 *            Event listener.
	 */
	public void setOnTCLTvEventListener(OnTCLTvEventListener l) {
		// Only EV_VOICE_REC_ENABLED messages reach it, with msg.arg1 as the argument.
		mOnTCLEventListener = l;
	}

	private static void postEventFromNative(Object mstarddi_this,
			int arg1, int arg2, int arg3) {
		// mstarddi_this is the WeakReference given to native_setup; once the manager is collected,
		// get() yields null and the event is dropped.
		TCLTvManager srv = (TCLTvManager) ((WeakReference<?>) mstarddi_this)
				.get();
		if (srv != null && srv.mEventHandler != null) {
			// arg1 becomes Message.what and is matched against EVENT ordinals in handleMessage;
			// arg2 and arg3 become msg.arg1 and msg.arg2.
			Message m = srv.mEventHandler.obtainMessage(arg1, arg2, arg3);
			srv.mEventHandler.sendMessage(m);
		}
	}

	private static void PostEvent_VoiceRecEnabled(Object mstarddi_this,
			int arg1, int arg2) {
		TCLTvManager srv = (TCLTvManager) ((WeakReference<?>) mstarddi_this)
				.get();
		if (srv != null && srv.mEventHandler != null) {
			Message m = srv.mEventHandler.obtainMessage(
					TCLTvManager.EVENT.EV_VOICE_REC_ENABLED.ordinal(), arg1,
					arg2);
			srv.mEventHandler.sendMessage(m);
		}
	}

    public void finalizeAllManager() throws Throwable {
    }

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Clearing the field lets the next getInstance build a fresh manager.
		native_finalize();
		_tcltvManager = null;
	}

	private static void PostEvent_SnServiceDeadth(Object mstarddi_this,
			int arg1, int arg2) {
		TCLTvManager srv = (TCLTvManager) ((WeakReference<?>) mstarddi_this)
				.get();
		if (srv == null) {
			return;
		} else {
			if (srv.mEventHandler != null) {
				// The death message is queued before the singleton is cleared, so the listener
				// runs later on the handler's looper thread.
				Message m = srv.mEventHandler.obtainMessage(
						TCLTvManager.EVENT.EV_DEATH.ordinal(), arg1, arg2);
				srv.mEventHandler.sendMessage(m);
			}
			try {
				// mark the system as suspending so no new instance is created
				synchronized (TCLTvManager.class) {
					// From here on every getInstance returns null until the property is set back
					// to "0".
					SystemProperties.set("mstar.str.suspending", "1");
					_tcltvManager = null;
					System.out
							.println("PostEvent_SnServiceDeadth: set SystemProperties 'mstar.str.suspending' =1");
				}
			} catch (Throwable e1) {
				e1.printStackTrace();
				return;
			}
		}
	}

	protected enum EVENT {
		/**
		 * Ordinals are the Message.what codes: 0 for voice recognition, 1 for death; EV_MAX (2) is
		 * the bound.
		 */
		EV_VOICE_REC_ENABLED, EV_DEATH, EV_MAX
	};

	static {
		try {
			// If loading fails, the error is printed and native_init is skipped, so later native
			// calls throw UnsatisfiedLinkError.
			System.loadLibrary("tcltvmanager_jni");

			native_init();
		} catch (UnsatisfiedLinkError e) {
			System.err.println("Cannot load tcltvmanager_jni library:\n"
					+ e.toString());
		}
		_tcltvManager = null;
	}

	protected TCLTvManager() {
		Looper looper;
		// The creating thread's looper is preferred, so listener callbacks run on that thread;
		// with no looper at all, mEventHandler stays null and posted events are dropped.
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
		native_setup(new WeakReference<TCLTvManager>(this));
	}

	private class EventHandler extends Handler {
		private TCLTvManager mMSrv;

		public EventHandler(TCLTvManager srv, Looper looper) {
			super(looper);
			mMSrv = srv;
		}

		@Override
		public void handleMessage(Message msg) {
			// Events are ignored while mNativeContext is 0; only native code writes that field.
			if (mMSrv.mNativeContext == 0) {
				return;
			}

			EVENT[] ev = EVENT.values();

			// For example, what=2 (EV_MAX) passes this check and falls to default, while what=3 or
			// -1 is logged here and dropped.
			if (msg.what > EVENT.EV_MAX.ordinal()
					|| msg.what < EVENT.EV_VOICE_REC_ENABLED.ordinal()) {
				Log.e(this.getClass().getCanonicalName(),
						"Native post event out of bound:"
								+ Integer.toString(msg.what));
				return;
			}

			switch (ev[msg.what]) {
			case EV_VOICE_REC_ENABLED:

				if (mOnTCLEventListener != null) {
					mOnTCLEventListener.onVoiceRecEnabled(msg.arg1);
				}
				break;
			case EV_DEATH:
				if (mOnEventListener != null) {
					mOnEventListener.onDeadthEvent(msg.what, msg.arg1, msg.arg2);
				}
				break;
			default:
				System.err.println("Unknown message type " + msg.what);
				break;
			}
		}
	}

	private static native void native_init();

	private native void native_setup(Object obj);

	private native void native_finalize();

	private int mNativeContext; // accessed by native methods

	/**
	 * Being volatile, the unsynchronized null check in getInstance sees a fully constructed
	 * instance.
	 */
	private static volatile TCLTvManager _tcltvManager;

	private OnTvEventListener mOnEventListener = null;

	private OnTCLTvEventListener mOnTCLEventListener = null;

	private EventHandler mEventHandler;

	@SuppressWarnings({"unused"/*
								 * Accessed or modified by native methods, yet
								 * not used inside the java framework (since
								 * native methods are specified in this class.
								 * 
								 * @see EventHandler
								 */})
	private int mTCLTvManagerContext;

	@SuppressWarnings({"unused"/*
								 * Accessed or modified by native methods, yet
								 * not used inside the java framework (since
								 * native methods are specified in this class.
								 * 
								 * @see EventHandler
								 */})
	private short[] mInputSrcStatus;

}
