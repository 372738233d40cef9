// Stand-in for the audio/video engine's call controller (com.tencent.av.VideoController). It keeps
// the call the VideoService stand-in holds: a channel is pending from the moment that service takes
// a call until it lets the call go.
package com.tencent.av;

public class VideoController {
    private static final VideoController sInstance = new VideoController();
    private Long mPeer;

    public static VideoController getInstance() {
        return sInstance;
    }

    public synchronized boolean hasPendingChannel() {
        return mPeer != null;
    }

    synchronized void holdCall(long peer) {
        mPeer = peer;
    }

    synchronized Long getPeer() {
        return mPeer;
    }

    synchronized void releaseCall() {
        mPeer = null;
    }
}
