/*
 * A plain result holder with public fields. Every string starts as "" rather than null, and every
 * int defaults to zero until filled.
 */
package com.tencent.ysdk.module.pay;

/**
 * The answer of a purchase or recharge.
 */
public class PayRet {
    public int flag;
    public int platform;
    public int payChannel;
    public int payState;
    public int provideState;
    public int realSaveNum;
    public String extendInfo = "";
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";
    public String ysdkExtInfo = "";
    public String msg = "";
}
