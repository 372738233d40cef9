// Stand-in for the audio/video engine's service (com.tencent.av.VideoService, in the ":video"
// process on the TV). When started it binds TXDeviceService and calls notifyVideoServiceStarted on
// its binder, so the intents TXDeviceService queued are broadcast; it takes the call-start and
// video-message broadcasts, logs each with its peer, and holds the call (see VideoController) until
// it is destroyed. It runs no audio or video.
package com.tencent.av;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.device.ITXDeviceService;
import com.tencent.device.TXDeviceService;

public class VideoService extends Service {
    private static final String TAG = "VideoService";
    private boolean mBound;
    private ITXDeviceService mDevice;

    private final ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mDevice = ITXDeviceService.Stub.asInterface(binder);
            notifyStarted();
        }

        public void onServiceDisconnected(ComponentName name) {
            mDevice = null;
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            VideoController controller = VideoController.getInstance();
            if (TXDeviceService.StartVideoChatActivity.equals(intent.getAction())) {
                controller.holdCall(intent.getLongExtra("peerid", 0));
                Log.i(TAG, intent.getAction() + " peer " + controller.getPeer());
            } else {
                byte[] msg = intent.getByteArrayExtra("msg");
                Log.i(TAG, intent.getAction() + " peer " + controller.getPeer() + ", "
                        + (msg == null ? 0 : msg.length) + " bytes");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(TXDeviceService.StartVideoChatActivity);
        filter.addAction(TXDeviceService.OnSendVideoCall);
        filter.addAction(TXDeviceService.OnSendVideoCallM2M);
        filter.addAction(TXDeviceService.OnSendVideoCMD);
        filter.addAction(TXDeviceService.OnReceiveVideoBuffer);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mDevice != null) {
            notifyStarted();
        } else if (!mBound) {
            mBound = bindService(new Intent(this, TXDeviceService.class), mConnection, BIND_AUTO_CREATE);
        }
        return START_STICKY;
    }

    private void notifyStarted() {
        try {
            if (mDevice != null) {
                mDevice.notifyVideoServiceStarted();
            } else {
                Log.w(TAG, "TXDeviceService gave no binder");
            }
        } catch (RemoteException e) {
            Log.w(TAG, "notifyVideoServiceStarted failed", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (mBound) {
            unbindService(mConnection);
        }
        unregisterReceiver(mReceiver);
        VideoController.getInstance().releaseCall();
        super.onDestroy();
    }
}
