package com.tencent.device;

/**
 * One user bound to this device, as the device SDK reports it in its binder list.
 */
public class TXBinderInfo {
    public int binder_type;
    public long tinyid;
    public byte[] nick_name;
    public int binder_gender;
    public String head_url;

    /** The nickname bytes as text (platform charset, as PicDataHelper stores them). */
    public String getNickName() {
        return new String(nick_name);
    }
}
