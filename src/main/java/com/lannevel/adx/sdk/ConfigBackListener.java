package com.lannevel.adx.sdk;

/** Told once the mediation config has come back from the ad server (or could not be had). */
public interface ConfigBackListener {
    void onConfigBack(boolean success);
}
