/*
 * Value object for one config entry keyed by id, holding two timeouts, an acceleration threshold
 * and three boolean flags, with class-wide defaults that ConfigManager falls back on when a JSON
 * field, or the whole entry for an id, is absent.
 */
package com.valdanor.config;

public class ConfigItem {
    private final String id;
    private int requestTimeout;
    private int reportTimeout;
    private boolean safeJump;
    private boolean shakeable;
    private int accThreshold;
    private boolean hotspot;

    public int getAccThreshold() {
        return accThreshold;
    }

    public int getReportTimeout() {
        return reportTimeout;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    /**
     * Keeps the id, the flags hotspot, safeJump and shakeable, both timeouts and accThreshold on
     * the item.
     */
    public ConfigItem(String id, boolean hotspot, int reportTimeout, int requestTimeout,
                      boolean safeJump, boolean shakeable, int accThreshold, int interactStartTime,
                      int interactDuration, int minViewTime, boolean showAppDetail, boolean directJump) {
        this.id = id;
        this.hotspot = hotspot;
        this.safeJump = safeJump;
        this.reportTimeout = reportTimeout;
        this.requestTimeout = requestTimeout;
        this.shakeable = shakeable;
        this.accThreshold = accThreshold;
    }

    public String getId() {
        return id;
    }

    /**
     * These are mutable statics read at each parse or lookup, so changing one at runtime alters
     * every later default.
     */
    public static int defaultInteractStartTime = 20;
    public static int defaultInteractDuration = 3;
    public static int defaultRequestTimeout = 2000;
    public static int defaultMinViewTime = 3;
    public static int defaultReportTimeout = 2000;
    public static int defaultAccThreshold = 400;
}
