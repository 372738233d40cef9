package com.telteren.android.tvapi.common.vo;

/**
 * 该类包含了pip的定位位置。
 */
public enum EnumPipPosition {
/**
 * 左上。
 */
    LEFT_TOP,
/**
 * 左下。
 */
    LEFT_BOTTOM,
/**
 * 右上。
 */
    RIGHT_TOP,
/**
 * 右下。
 */
    RIGHT_BOTTOM,
/**
 * 居中。
 */
    CENTER;


}
