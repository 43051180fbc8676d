// Stand-in for the device-registration SDK's event listener type (not available here).
package com.bytedance.bdinstall;

import org.json.JSONObject;

public interface InstallEventListener {
    void onEvent(String event, JSONObject extra);
}
