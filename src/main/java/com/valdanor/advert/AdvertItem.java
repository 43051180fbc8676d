package com.valdanor.advert;

import com.valdanor.amiibo.SdkConfig2;
import com.valdanor.amiibo.ShakeConfig;
import com.valdanor.track.TrackConfig;

/**
 * One parsed advert with its tracking links. advert starts as an empty SdkConfig2, so getAdvert is
 * non-null until setAdvert(null).
 */
public class AdvertItem {

    SdkConfig2 advert = new SdkConfig2();
    private ShakeConfig request;
    private boolean ready = false;
    private TrackConfig tracking;
    private int position;
    private boolean useDelegate;

    public ShakeConfig getRequest() {
        return request;
    }

    public boolean isReady() {
        return ready;
    }

    public TrackConfig getTracking() {
        return tracking;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAdvert(SdkConfig2 advert) {
        this.advert = advert;
    }

    public void setTracking(TrackConfig tracking) {
        this.tracking = tracking;
    }

    /**
     * Copies only advert and tracking, by reference. The request, ready, position and useDelegate
     * fields keep their own values.
     */
    public void copyFrom(AdvertItem o) {
        this.setAdvert(o.getAdvert());
        this.setTracking(o.getTracking());
    }

    public void setRequest(ShakeConfig request) {
        this.request = request;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public SdkConfig2 getAdvert() {
        return advert;
    }

    public void setUseDelegate(boolean useDelegate) {
        this.useDelegate = useDelegate;
    }

    /**
     * With useDelegate set and no position set, this reads the advert state, which is parsed from "price".
     */
    public int getEffectivePosition() {
        return useDelegate && position == 0 ? advert.getState() : position;
    }

    /**
     * The price reported in win notices and tracking links: the position the loader or the bidding
     * host set, else the parsed price.
     */
    public int getWinPrice() {
        return getEffectivePosition();
    }
}
