/*
 * Records each callback of u2095_2 as a short string in call order, so a test can compare the
 * whole sequence with one list. The close callback appends its CloseType, as in close:CLOSE, and
 * the list tolerates adds while a test reads it.
 */
package com.valdanor;

import com.valdanor.amiibo.CloseType;
import com.valdanor.amiibo.rewardvideo.u2095_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Writes down the reward video's events in order. */
class RewardVideoListener implements u2095_2 {
    final List<String> events = new CopyOnWriteArrayList<>();

    @Override public void ᯐ() { events.add("show"); }
    @Override public void ᯐ(CloseType closeType) { events.add("close:" + closeType); }
    @Override public void ᆟ() { events.add("skip"); }
    @Override public void ᴙ() { events.add("other"); }
    @Override public void ₕ() { events.add("click"); }
    @Override public void ₵() { events.add("complete"); }
    @Override public void ք() { events.add("reward"); }
}
