package com.tencent.device;

/**
 * A finished file transfer as the device SDK reports it: where the file was stored, the sender's
 * extra bytes and the business name ("ImgMsg", "VideoMsg", ...).
 */
public class TXFileTransferInfo {
    public String file_path;
    public byte[] buffer_extra;
    public String business_name;
}
