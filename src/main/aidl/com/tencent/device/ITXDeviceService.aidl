package com.tencent.device;

/** The calls the video service makes on TXDeviceService through the binder onBind returns. */
interface ITXDeviceService {
    void sendVideoCall(long dstUin, in byte[] pb_buffer);

    void sendVideoCallM2M(long dstUin, in byte[] pb_buffer);

    void sendVideoCMD(long dstUin, in byte[] pb_buffer);

    long getSelfDin();

    void notifyVideoServiceStarted();

    byte[] getVideoChatSignature();
}
