package com.tencent.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The calls the video service makes on TXDeviceService through the binder onBind returns
 * (AIDL style).
 */
public interface ITXDeviceService extends IInterface {
    void sendVideoCall(long dstUin, byte[] pb_buffer) throws RemoteException;

    void sendVideoCallM2M(long dstUin, byte[] pb_buffer) throws RemoteException;

    void sendVideoCMD(long dstUin, byte[] pb_buffer) throws RemoteException;

    long getSelfDin() throws RemoteException;

    void notifyVideoServiceStarted() throws RemoteException;

    byte[] getVideoChatSignature() throws RemoteException;

    abstract class Stub extends Binder implements ITXDeviceService {
        /** The binder itself when it is a local Stub (in-process binding), else null. */
        public static ITXDeviceService asInterface(IBinder obj) {
            return obj instanceof ITXDeviceService ? (ITXDeviceService) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
