package com.tencent.ysdk.module.antiaddiction.model;

/**
 * A user's real-name state: ret 0 with isRealName and adultType, or an error code and message.
 */
public class CertificationRect {
    public int ret;
    public String msg = "";
    public int isRealName;
    public int adultType;

    public CertificationRect(int ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }

    public CertificationRect(int isRealName, int adultType) {
        this.isRealName = isRealName;
        this.adultType = adultType;
    }
}
