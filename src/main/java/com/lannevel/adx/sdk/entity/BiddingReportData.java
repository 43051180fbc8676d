package com.lannevel.adx.sdk.entity;

/** What a bidding win or loss notice reports: the price (cpm) and the source it names. */
public class BiddingReportData {
    private double reportCpm;
    private String source;

    public double getReportCpm() {
        return reportCpm;
    }

    public void setReportCpm(double reportCpm) {
        this.reportCpm = reportCpm;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
