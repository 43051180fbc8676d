package com.tencent.ysdk.module.pay;

/**
 * A purchase of goods the game's server priced: zone, the goods' token URL, the game's data and
 * extra text handed back with the answer.
 */
public class PayBuyGoodsPara {
    public String zoneId;
    public String tokenUrl;
    public byte[] appResData;
    public String ext;
}
