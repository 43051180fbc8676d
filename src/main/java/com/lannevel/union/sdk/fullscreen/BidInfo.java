/*
 * Holds one bid result: the MBridge BidResponsed object plus request id, price and markup kept as
 * strings. Each setter stores its argument as given, with no checks or conversion, and each getter
 * returns that field, which is null until it is set.
 */
package com.lannevel.union.sdk.fullscreen;

import com.mbridge.msdk.mbbid.out.BidResponsed;

public class BidInfo {
    private BidResponsed bidResponsed;
    private String requestId;
    private String price;
    private String markup;

    public BidResponsed getBidResponsed() {
        return bidResponsed;
    }

    public void setBidResponsed(BidResponsed response) {
        this.bidResponsed = response;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarkup() {
        return markup;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }
}
