// Stand-in for the analytics SDK (not available here): the user id its events carry.
package com.tencent.ydkbeacon.event;

public class UserAction {
    private static volatile String userId = "";

    public static void setUserID(String id) {
        userId = id;
    }

    public static String getUserID() {
        return userId;
    }
}
