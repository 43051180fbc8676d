package com.lannevel.adx.sdk;

/** What an ad request asks for: the slot to fill. */
public final class LiquidAdSlot {
    private long slotId;

    private LiquidAdSlot() {
    }

    public long getSlotId() {
        return slotId;
    }

    public static final class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
