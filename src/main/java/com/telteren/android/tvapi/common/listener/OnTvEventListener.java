package com.telteren.android.tvapi.common.listener;

/**
 * Tv event监听。
 */
public interface OnTvEventListener {
    /**
     * TvService死亡。
     * 
     * @return boolean true 处理了该消息，false未处理该消息
     */
    boolean onDeadthEvent(int what, int arg1, int arg2);
}
