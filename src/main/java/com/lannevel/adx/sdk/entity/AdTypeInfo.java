package com.lannevel.adx.sdk.entity;

/** One bidding request: the network (source), its unit id, the slot type and the valid time. */
public class AdTypeInfo {
    private int st;
    private String unitId;
    private long valid_time;
    private String source;

    public void setSt(int st) {
        this.st = st;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
