/*
 * Connects a network transport to a VcControllerImpl. Subclasses implement the abstract send
 * methods, and the final receive methods pass incoming packet bytes to the controller that
 * setVcController stores. Each receive method turns the controller's int result into one of the
 * byte status codes. Until setVcController has been called, receive methods report RecvUnImpl and
 * getCmdTypeFromCmdPkg reports -1, so the controller must be attached before traffic arrives.
 */
package com.tencent.av.core;

public abstract class AbstractNetChannel
{
  /**
   * Stays null until setVcController runs; the receive methods and getCmdTypeFromCmdPkg test it
   * first, so no call reaches a missing controller.
   */
  private VcControllerImpl mVcCtrl = null;
  
  public static boolean isSharpInviteMsgType(byte[] data)
  {
    return false;
  }
  
  public abstract void sendMultiVideoCMD(long id, long extra, byte[] data);
  
  public abstract void sendSharpCMD(byte[] data, long id);
  
  public abstract void sendVideoCall(byte[] data, long id);
  
  public abstract void sendVideoCallM2M(byte[] data, long id);
  
  public abstract void sendVideoConfigReq(byte[] data);
  
  public final void setVcController(VcControllerImpl vcCtrl)
  {
    this.mVcCtrl = vcCtrl;
  }
  
  /**
   * Returns RecvOK when onRecvVideoCallBytes gives zero or more. Null data, a negative result or
   * any thrown error gives RecvFail.
   */
  public final byte receiveVideoCall(long id, byte[] data, byte[] extra)
  {
    if (this.mVcCtrl == null) {
      return RecvUnImpl;
    }
    if (data != null) {
      try
      {
        if (this.mVcCtrl.onRecvVideoCallBytes(data) >= 0) {
          return RecvOK;
        }
      }
      // any failure while handling the packet is reported as RecvFail
      catch (Throwable e) {}
    }
    return RecvFail;
  }
  
  /**
   * Follows the same status rules as receiveVideoCall but uses the controller's M2M handler.
   */
  public final byte receiveVideoCallM2M(long id, byte[] data, byte[] extra)
  {
    if (this.mVcCtrl == null) {
      return RecvUnImpl;
    }
    if (data != null) {
      try
      {
        if (this.mVcCtrl.onRecvVideoCallBytesM2M(data) >= 0) {
          return RecvOK;
        }
      }
      catch (Throwable e) {}
    }
    return RecvFail;
  }
  
  public final byte receiveVideoCloudConfig(long id, byte[] data, byte[] extra)
  {
    return RecvOK;
  }
  
  /**
   * Follows the same status rules as receiveVideoCall through the controller's sharp handler.
   */
  public final byte receiveSharpVideoCall(long id, byte[] data, byte[] extra)
  {
    if (this.mVcCtrl == null) {
      return RecvUnImpl;
    }
    if (data != null) {
      try
      {
        if (this.mVcCtrl.onRecvVideoCallBytesForSharp(data) >= 0) {
          return RecvOK;
        }
      }
      catch (Throwable e) {}
    }
    return RecvFail;
  }
  
  /**
   * Follows the same status rules as receiveVideoCall through the controller's C2S ACK handler.
   */
  public final byte receiveSharpVideoAck(long id, byte[] data, byte[] extra)
  {
    if (this.mVcCtrl == null) {
      return RecvUnImpl;
    }
    if (data != null) {
      try
      {
        if (this.mVcCtrl.onRecvVideoCallBytesForSharpC2SACK(data) >= 0) {
          return RecvOK;
        }
      }
      catch (Throwable e) {}
    }
    return RecvFail;
  }
  
  /**
   * The third byte holds the sub-type: for {a, b, 7} it returns 7, which is
   * VideoMsgSubType_PauseAV. Null or shorter arrays give -1, and no sub-type constant has that
   * value.
   */
  public static byte getVideoCallSubType(byte[] data)
  {
    if ((data != null) && (data.length >= 3)) {
      return data[2];
    }
    return -1;
  }
  
  /**
   * Returns the controller's answer unchanged, or -1 while no controller is attached.
   */
  public int getCmdTypeFromCmdPkg(boolean flag, byte[] pkg, int arg)
  {
    if (this.mVcCtrl == null) {
      return -1;
    }
    return this.mVcCtrl.getCmdTypeFromCmdPkg(flag, pkg, arg);
  }
  
  /**
   * RecvOK through RecvUnImpl are the byte results the receive methods return. The shown methods
   * return RecvOK, RecvFail and RecvUnImpl, but not RecvWrongPkg.
   */
  public static final byte RecvOK = 0;
  public static final byte RecvFail = 1;
  public static final byte RecvWrongPkg = 2;
  public static final byte RecvUnImpl = 3;
  public static final byte VideoMsgSubType_Request = 1;
  public static final byte VideoMsgSubType_Accept = 2;
  public static final byte VideoMsgSubType_Cancel = 3;
  public static final byte VideoMsgSubType_Info = 4;
  public static final byte VideoMsgSubType_NotifyAccept = 5;
  public static final byte VideoMsgSubType_NotifyReject = 6;
  public static final byte VideoMsgSubType_PauseAV = 7;
  public static final byte VideoMsgSubType_ReceiveReq = 8;
  public static final byte VideoMsgSubType_RemoteAddr = 17;
}
