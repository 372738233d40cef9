package com.telteren.android.tvapi.common.listener;

/**
 * Tv event监听。
 */
public interface OnTCLTvEventListener {
    /**
     * 语音识别使能。
     * 
     * @param vrc_en
     *            0 表示失能
     *            1 表示使能
     * @return boolean true 处理了该消息，false未处理该消息
     */
     boolean onVoiceRecEnabled(int vrc_en);

}
