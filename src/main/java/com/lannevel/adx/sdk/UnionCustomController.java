package com.lannevel.adx.sdk;

/** The app's hooks into the mediation's start: told when a network's SDK has finished its init. */
public interface UnionCustomController {
    void onInitEnd(String platform);
}
