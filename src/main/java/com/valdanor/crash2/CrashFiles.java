/*
 * Builds the paths for crash artifacts under one report directory and creates directories as
 * needed. getReportDir resolves the base directory, and the crash-file and xlog helpers put
 * timestamped or dated names inside it or inside its xlog subfolder.
 */
package com.valdanor.crash2;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class CrashFiles {
  public static File getReportDir(Context context) {
    File file;
    try {
      // Prefers external app storage; if that throws or is unavailable, falls back to the same layout
      // under internal files.
      File externalDir = context.getExternalFilesDir("papm");
      if (externalDir == null)
        throw new IllegalStateException("External files dir unavailable");
      file = new File(externalDir, "pdd_crash_report");
    } catch (Throwable throwable) {
      file = new File(context.getFilesDir().getPath() + File.separator + "papm" + File.separator + "pdd_crash_report");
    } 
    // The path is returned even when mkdirs reports failure.
    if (!file.exists())
      file.mkdirs(); 
    return file;
  }
  
  public static File getCrashFile(Context context, String prefix, long time) {
    // Example: prefix "java" and time 1700 give java_1700.pddcrash, so equal prefix and time map
    // to the same file.
    String fileName = prefix + "_" + time + ".pddcrash";
    return new File(getReportDir(context), fileName);
  }
  
  public static File getXlogFile(Context context, String prefix, String suffix) {
    // The date uses the device locale and the current day, so calls on the same day with the same
    // prefix and suffix return the same file.
    String fileName = prefix + "_" + suffix + "_" + (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(new Date());
    UUID.randomUUID().toString().replace("-", "");
    return new File(getXlogDir(context), fileName);
  }
  
  public static File getXlogDir(Context context) {
    File file = new File(getReportDir(context), "crash_xlog_dir");
    if (!file.exists())
      file.mkdirs(); 
    return file;
  }
}
