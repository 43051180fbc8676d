// Stand-in for the analytics SDK (not available here): how an event is sent.
package com.tencent.ydkbeacon.event.open;

public enum EventType {
    REALTIME,
    NORMAL
}
