// Stand-in for the device SDK's barrage listener (com.tencent.device.barrage.IBarrageListener):
// what TXDeviceService tells its registered listeners.
package com.tencent.device.barrage;

public interface IBarrageListener {
    void onReceiveMsg(BarrageMsg msg);

    void onBarrageSwitched(long groupId, boolean isBarrageOn, boolean isVoiceOn);
}
