/*
 * Declares the callback set that an implementation provides to receive call, media and network
 * events, with one abstract method per event. Most callbacks name the remote party with a String
 * first argument. Callbacks that carry a payload pass a byte array, and several pass its length as
 * a separate argument. Only getAPAndGateWayIP returns a value; every other method returns void, so
 * those events are pure notifications.
 */
package com.tencent.av.core;

public abstract interface IVideoEventListener
{
  public abstract void dataTransfered(int type, long size);
  
  /**
   * This is the one callback that returns something: the implementation supplies an int to the
   * caller instead of only being notified.
   */
  public abstract int getAPAndGateWayIP();
  
  public abstract void onAVShiftEvent(int event, String peerId);
  
  public abstract void onAcceptedVideo(String peerId);
  
  public abstract void onAnotherHaveAccept(String peerId);
  
  public abstract void onAnotherHaveReject(String peerId);
  
  public abstract void onAnotherIsRing(String peerId, boolean isRing);
  
  public abstract void onApptypeNotSuit(String peerId);
  
  public abstract void onCancelRequest(String peerId);
  
  public abstract void onChangePreviewSize(int width, int height);
  
  public abstract void onChannelReady(String peerId);
  
  /**
   * Gives the peer whose call ended, an int reason code and a long extra value.
   */
  public abstract void onCloseVideo(String peerId, int reason, long extra);
  
  public abstract void onConfigSysDealDone(String peerId);
  
  public abstract void onDetectAudioDataIssue(int issue);
  
  public abstract void onInviteReached(String peerId, int status, long extra, byte[] data);
  
  public abstract void onMediaCameraNotify(byte[] data, long info);
  
  public abstract void onNeedShowPeerVideo();
  
  public abstract void onNetLevel_S2C(String peerId, int level);
  
  public abstract void onNetworkDisconnect(String peerId);
  
  /**
   * The byte array comes with its length as a long; onNetworkMonitorInfo and onSwitchGroup pass
   * their payloads the same way.
   */
  public abstract void onNetworkInfo_S2C(String peerId, byte[] data, long length);
  
  public abstract void onNetworkMonitorInfo(String peerId, byte[] data, long length);
  
  public abstract void onNotRecvAudioData(boolean notReceived);
  
  public abstract void onNotifyVideoQos(int width, int height, int fps, int bitrate);
  
  public abstract void onOldRequestNotSupportSharp(String peerId);
  
  public abstract void onOtherTerminalChatingStatus(String peerId, long roomId, int status);
  
  public abstract void onPauseAudio(String peerId);
  
  public abstract void onPauseVideo(String peerId);
  
  public abstract void onPeerSwitchTerminalFail(String peerId, int reason);
  
  public abstract void onPeerSwitchTerninal(String peerId);
  
  /**
   * Unlike the peer callbacks, this one carries only the frame bytes and an int length, with no
   * peer id.
   */
  public abstract void onReceiveVideoFrame(byte[] frame, int length);
  
  public abstract void onRecvFirstAudioData(boolean received);
  
  /**
   * Delivers a decoded picture as bytes together with its width, height, rotation angle and format
   * code.
   */
  public abstract void onRecvVideoData(String peerId, byte[] data, int width, int height, int angle, int format);
  
  public abstract void onRejectVideo(String peerId);
  
  /**
   * Carries the full incoming request in one call: the relation type, the peer and extra ids, the
   * signature bytes, an audio-only flag, and the bind id and type.
   */
  public abstract void onRequestVideo(int relationType, String peerId, String extraId, byte[] signature, boolean onlyAudio, String bindId, int bindType);
  
  public abstract void onResumeAudio(String peerId);
  
  public abstract void onResumeVideo(String peerId);
  
  public abstract void onSelfNetLevel(int level);
  
  public abstract void onSendC2CMsg(String peerId);
  
  public abstract void onSwitchGroup(String peerId, byte[] data, long length);
  
  public abstract void onSwitchTerminalSuccess(String peerId, int terminalType);
  
  public abstract void onSyncOtherTerminalChatStatus(String peerId, int status);
}
