package com.iab.omid.library.mmadbridge.walking.u1bd0;

import java.util.HashSet;

import org.json.JSONObject;

// Task carrying a JSON payload for a set of session ids
public abstract class u1bd0_2 extends u2095_2 {

    protected final HashSet<String> ᯐ;
    protected final JSONObject ₕ;
    protected final long ₵;

    public u1bd0_2(u2095_2.u2095_3 holder, HashSet<String> sessionIds, JSONObject json, long timestamp) {
        super(holder);
        // Copies the ids so later changes to the caller's set cannot change which sessions this
        // task reaches.
        this.ᯐ = new HashSet<String>(sessionIds);
        this.ₕ = json;
        this.₵ = timestamp;
    }

}
