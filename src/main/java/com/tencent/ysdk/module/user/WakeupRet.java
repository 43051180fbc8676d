package com.tencent.ysdk.module.user;

import java.util.HashMap;

/**
 * What a launch by another app carried: its platform, the user and the intent's extras.
 */
public class WakeupRet {
    public int flag;
    public int platform;
    public String open_id = "";
    public HashMap<String, String> ext_info = new HashMap<>();

    @Override
    public String toString() {
        return "WakeupRet flag: " + flag + ", platform: " + platform + ", open_id: " + open_id + ", ext_info: " + ext_info;
    }
}
