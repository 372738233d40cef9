package com.telteren.android.tvapi.common.listener;

/**
 * Pip event监听。
 */
public interface OnPipEventListener {
    /**
     * 检查pop的开启状态。
     * 
     * @see OnPipEventListener#on4k2kUnsupportPop
     * @return boolean true表示enable，false表示disable
     */
    public boolean onEnablePop(int msg_type, int flag1, int flag2);
    /**
     * 当打开4k2k，并且源为HDMI，不支持pop。
     * 
     * @param flag1
     *            - 表示notify状态的第一个参数
     * @param flag2
     *            - 表示notify状态的第二个参数
     * @return boolean true 处理了该消息，false未处理该消息
     */
    public boolean on4k2kUnsupportPop(int msg_type, int flag1, int flag2);
    /**
     * 当打开4k2k，并且源为HDMI，不支持pip
     * 
     * @param flag1
     *            - 表示notify状态的第一个参数
     * @param flag2
     *            - 表示notify状态的第二个参数
     * @return boolean true 处理了该消息，false未处理该消息
     */
    public boolean on4k2kUnsupportPip(int msg_type, int flag1, int flag2);
    /**
     * 当打开4k2k，并且源为HDMI，不支持travelingmode
     * 
     * @param flag1
     *            - 表示notify状态的第一个参数
     * @param flag2
     *            - 表示notify状态的第二个参数
     * @return boolean true 处理了该消息，false未处理该消息
     */
    public boolean on4k2kUnsupportTravelingMode(int msg_type, int flag1, int flag2);
}
