/*
 * Holds TV system type constants; the input source enum lists only storage.
 */
package com.telteren.android.tvapi.common.vo;

/**
 * TV系统类型定义。
 */
public class TvOsType {
    /**
     * 输入信源。
     */
    public enum EnumInputSource {
        E_INPUT_SOURCE_STORAGE
    }
}
