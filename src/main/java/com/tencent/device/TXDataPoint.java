package com.tencent.device;

/**
 * One data point (property id and value) sent to the device through the device SDK.
 */
public class TXDataPoint {
    public long property_id;
    public String property_val;
    public long sequence;
    public int ret_code;
}
