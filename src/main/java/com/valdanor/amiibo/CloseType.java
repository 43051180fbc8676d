package com.valdanor.amiibo;

/**
 * How a reward video was closed.
 */
public enum CloseType {
    /** Before the video ended. */
    SKIP,
    /** After the video ended. */
    CLOSE
}
