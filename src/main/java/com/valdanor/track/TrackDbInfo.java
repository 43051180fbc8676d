/*
 * Describes one tracking link of an ad, with its numeric type and a log id. It is built through
 * the constructor or the create factory and changed through setters.
 */
package com.valdanor.track;

import com.valdanor.util.UuidUtils;

public class TrackDbInfo {
    private String adId;
    private String logId;
    private int trackType;
    private String trackLink;

    /**
     * Leaves the strings null and trackType 0 until the setters run.
     */
    public TrackDbInfo() {
    }

    /**
     * The third argument becomes logId and comes after trackLink, so callers must pass ad id,
     * link, id and type in that order.
     */
    public TrackDbInfo(String adId, String trackLink, String trackId, int trackType) {
        this.adId = adId;
        this.logId = trackId;
        this.trackType = trackType;
        this.trackLink = trackLink;
    }

    @Override
    public String toString() {
        return "TrackDbInfo{" +
                "adID='" + adId + '\'' +
                ", logID='" + logId + '\'' +
                ", trackType=" + trackType +
                ", trackLink='" + trackLink + '\'' +
                '}';
    }

    public static TrackDbInfo create(String adId, String trackLink, int trackType)
    {
        // Takes the log id from UuidUtils.generate(), so callers supply only the ad id, the link
        // and the type.
        return new TrackDbInfo(adId, trackLink, UuidUtils.generate(), trackType);
    }

    public String getTrackLink() {
        return trackLink;
    }

    public String getAdId() {
        return adId;
    }

    public void setTrackType(int type) {
        trackType = type;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String trackId) {
        this.logId = trackId;
    }

    public int getTrackType() {
        return trackType;
    }

    public void setTrackLink(String trackLink) {
        this.trackLink = trackLink;
    }
}
