// Stand-in for the analytics SDK (not available here): its start options (none are used).
package com.tencent.ydkbeacon.event.open;

public class BeaconConfig {
    public static class Builder {
        public BeaconConfig build() {
            return new BeaconConfig();
        }
    }
}
