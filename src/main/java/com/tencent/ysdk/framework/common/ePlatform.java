package com.tencent.ysdk.framework.common;

/**
 * Login platforms with the numbers that login records carry (QQ 1, WX 2, Guest 7).
 */
public enum ePlatform {
    None(0, "none"),
    QQ(1, "qq"),
    WX(2, "wx"),
    Guest(7, "guest");

    private final int value;
    private final String pf;

    ePlatform(int value, String pf) {
        this.value = value;
        this.pf = pf;
    }

    public int val() {
        return value;
    }

    /** Short name used in report channels, e.g. "qq_guest". */
    public String pfStr() {
        return pf;
    }

    public String platformStr() {
        return name();
    }

    /** An unknown number gives None. */
    public static ePlatform getEnum(int value) {
        for (ePlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return None;
    }
}
