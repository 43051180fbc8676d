/*
 * Each overload ends in reportLoadError(long, ...), which sends event preload_error through
 * AdReporter.send, a package-private method reachable from the same package. Slot overloads take
 * the slot's id, and every other overload only forwards its arguments unchanged.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.union.sdk.UnionAdSlot;

/**
 * Reports the load errors of preloads and bidding loads, apart from those the app asked for
 * (event preload_error, same fields as AdReporter's load_error).
 */
public final class AdErrorReporter {
    private AdErrorReporter() {
    }

    public static void reportLoadError(long slotId, String source, int code, String msg) {
        // send drops pairs whose value is null, so a null source or msg is simply left out of the
        // form.
        AdReporter.send("preload_error", "slot_id", slotId, "source", source, "code", code, "msg", msg);
    }

    public static void reportLoadError(UnionAdSlot slot, String source, int code, String msg) {
        // A null slot is sent as slot_id 0; zero is not null, so send keeps it.
        reportLoadError(slot == null ? 0 : slot.getSlotId(), source, code, msg);
    }

    public static void reportLoadFail(UnionAdSlot slot, String source, int code, String msg) {
        reportLoadError(slot, source, code, msg);
    }

    public static void reportAdError(long slotId, String source, int code, String msg) {
        reportLoadError(slotId, source, code, msg);
    }

    public static void reportAdError(UnionAdSlot slot, String source, int code, String msg) {
        reportLoadError(slot, source, code, msg);
    }

    public static void reportError(long slotId, String source, int code, String msg) {
        reportLoadError(slotId, source, code, msg);
    }

    public static void reportError(UnionAdSlot slot, String source, int code, String msg) {
        reportLoadError(slot, source, code, msg);
    }
}
