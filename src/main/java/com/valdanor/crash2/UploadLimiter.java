/*
 * Limits crash-report uploads using counters and timestamps stored as JSON strings in shared
 * preferences. Integer types map to names that serve as JSON keys. canUploadToday enforces a
 * per-type count under one key, and canUploadFrequent compares a happen time with the last time
 * that recordUpload saved for the same id. canUploadFrequent only reads, so recordUpload must run
 * after an upload before the interval check has any effect.
 */
package com.valdanor.crash2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valdanor.core.PapmAppState;
import com.valdanor.core.PapmLogger;
import com.valdanor.papm.crash.PapmCrashPlugin;
import com.valdanor.util.SpKeyProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLimiter {
  public static String getCrashTypeName(int type) {
    // Types outside 1 to 4 map to the empty string, so they all share one JSON key and one
    // "last__info" key.
    return (type == 1) ? "crash" : ((type == 2) ? "anr" : ((type == 3) ? "wrong" : ((type == 4) ? "xlog" : "")));
  }
  
  public static String getProcessTag(String processName) {
    String[] tags = new String[6];
    tags[0] = "ant";
    tags[1] = "titan";
    tags[2] = "support";
    tags[3] = "damon";
    tags[4] = "dexopt";
    tags[5] = "lifecycle";
    // Tags are checked in array order by substring, so "x:titan_support" yields titan, and a name
    // with no match gives main.
    for (String tag : tags) {
      if (processName.contains(tag))
        return tag; 
    } 
    return "main";
  }
  
  /**
   * Checking and counting happen in one call. Each allowed call increments this type's count and
   * commits it, while a refused call leaves it unchanged. Counts for other types in the same JSON
   * object are kept.
   */
  public static boolean canUploadToday(int type, int dailyLimit) {
    String typeName = getCrashTypeName(type);
    String key = SpKeyProvider.getDailyCountKey();
    SharedPreferences sharedPreferences = PapmAppState.getInstance().getPreferences();
    String stored = sharedPreferences.getString(key, "");
    PapmLogger.debug("Papm.Crash.Extra.Utils", "canUploadToday: " + stored);
    JSONObject json = null;
    int count = 0;
    boolean allowed = true;
    if (!TextUtils.isEmpty(stored)) {
      try {
        json = new JSONObject(stored);
        count = json.optInt(typeName);
        // Equal counts are refused. With a limit of 3, counts 0 to 2 pass, so three calls are
        // allowed.
        if (count >= dailyLimit) {
          PapmLogger.info("Papm.Crash.Extra.Utils", "DAILY_UPLOAD_MAX can not upload more");
          allowed = false;
        } 
      } catch (JSONException e) {
        // Unparseable JSON leaves json null, so it is replaced below with a fresh object
        // holding count 1.
        e.printStackTrace();
      } 
    } 
    if (allowed) {
      try {
        if (json == null)
          json = new JSONObject(); 
        json.put(typeName, count + 1);
        sharedPreferences.edit().putString(key, json.toString()).commit();
      } catch (JSONException e) {
        e.printStackTrace();
      } 
    } 
    return allowed;
  }
  
  public static boolean canUpload(String id, int type, long happenTime) {
    return canUploadFrequent(id, type, happenTime, PapmCrashPlugin.getInstance().getConfigCallback().getMinUploadInterval(type));
  }
  
  public static boolean canUploadFrequent(String id, int type, long happenTime, long minUploadInterval) {
    String typeName = getCrashTypeName(type);
    boolean allowed = true;
    // An empty id skips the check and always allows the upload.
    if (TextUtils.isEmpty(id))
      return true; 
    SharedPreferences sharedPreferences = PapmAppState.getInstance().getPreferences();
    String key = "last_" + typeName + "_info";
    String stored = sharedPreferences.getString(key, "");
    PapmLogger.debug("Papm.Crash.Extra.Utils", key + " : " + stored + " happenTime: " + happenTime + " minUploadInterval: " + minUploadInterval);
    if (!TextUtils.isEmpty(stored))
      try {
        // A missing id reads as 0. For example, with stored 1000 and interval 500, happenTime 1400
        // gives a gap of 400 and is refused, while 1500 is allowed.
        if (happenTime - (new JSONObject(stored)).optLong(id) < minUploadInterval) {
          PapmLogger.info("Papm.Crash.Extra.Utils", "canUploadFrequent upload too frequent.");
          allowed = false;
        } 
      } catch (JSONException e) {
        e.printStackTrace();
      }  
    return allowed;
  }
  
  public static void recordUpload(String id, int type, long happenTime) {
    String typeName = getCrashTypeName(type);
    if (TextUtils.isEmpty(id))
      return; 
    try {
      SharedPreferences sharedPreferences = PapmAppState.getInstance().getPreferences();
      String key = "last_" + typeName + "_info";
      // A fresh object replaces the stored one, so only the latest id per type is kept, and
      // earlier ids read as 0 in canUploadFrequent.
      JSONObject json = new JSONObject();
      json.put(id, happenTime);
      sharedPreferences.edit().putString(key, json.toString()).commit();
    } catch (JSONException e) {
      e.printStackTrace();
    } 
  }
  
  public static boolean canUploadTodayByDefault(int type) {
    return canUploadToday(type, PapmCrashPlugin.getInstance().getConfigCallback().getDailyUploadLimit(type));
  }
}
