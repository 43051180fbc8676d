/*
 * Immutable shake settings (name, count, interval and duration) that the constructor fixes and
 * that are exposed only through getters.
 */
package com.valdanor.amiibo;

public class ShakeConfig {
    private int duration;

    private String name;
    private int count;
    private int interval;


    /**
     * The arguments come in the order name, count, interval, duration, which differs from the
     * field order, and no value is checked.
     */
    public ShakeConfig(String name, int count, int interval, int duration) {
        this.name = name;
        this.count = count;
        this.interval = interval;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }



    public String getName() {
        return name;
    }

    /** The slot (position) id, which is the name. */
    public String getPosId() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getInterval() {
        return interval;
    }
}
