/*
 * Stores ad tracking records in the track table and reads back the ones from the last day. A
 * lazily created singleton owns one helper. Inserts stamp the current time, queryRecent and
 * deleteExpired use a cutoff of now minus 86400000 ms, and single records are removed by log id.
 * Every method catches exceptions, logs them, and returns an empty list, false or 0.
 */
package com.valdanor.trackdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdanor.track.TrackDbInfo;
import com.valdanor.util.AmiiboLogger;

import java.util.ArrayList;
import java.util.List;

public class TrackInfoDao {
  private static final String[] columns = new String[] { "ad_id", "track_link", "track_type", "create_time", "log_id" };
  
  private static TrackInfoDao instance;
  
  private final TrackDbHelper dbHelper;
  
  private TrackInfoDao(Context context) {
    this.dbHelper = TrackDbHelper.create(context);
  }
  
  /**
   * The instance is built from the first context passed, and later contexts are ignored.
   */
  public static TrackInfoDao getInstance(Context context) {
    if (instance == null)
      instance = new TrackInfoDao(context); 
    return instance;
  }
  
  private TrackDbInfo cursorToTrack(Cursor cursor) {
    TrackDbInfo trackDbInfo = new TrackDbInfo();
    // Columns are looked up by name and set only when present, so a projection that lacks a column
    // leaves that field at its default.
    int logIdIndex = cursor.getColumnIndex("log_id");
    int adIdIndex = cursor.getColumnIndex("ad_id");
    int trackLinkIndex = cursor.getColumnIndex("track_link");
    int trackTypeIndex = cursor.getColumnIndex("track_type");
    if (logIdIndex >= 0)
      trackDbInfo.setLogId(cursor.getString(logIdIndex)); 
    if (adIdIndex >= 0)
      trackDbInfo.setAdId(cursor.getString(adIdIndex)); 
    if (trackLinkIndex >= 0)
      trackDbInfo.setTrackLink(cursor.getString(trackLinkIndex)); 
    if (trackTypeIndex >= 0)
      trackDbInfo.setTrackType(cursor.getInt(trackTypeIndex)); 
    return trackDbInfo;
  }
  
  public List<TrackDbInfo> queryRecent() {
    List<TrackDbInfo> arrayList = new ArrayList<TrackDbInfo>();
    try {
      // Example: at time 90000000, the cutoff is 3600000, and only rows created after it are
      // returned.
      Cursor cursor = this.dbHelper.getReadableDatabase().query("track_info_table", columns, "create_time > ?", new String[] { "" + (System.currentTimeMillis() - 86400000L) }, null, null, null);
      while (cursor.moveToNext())
        arrayList.add(cursorToTrack(cursor)); 
      // If iteration throws, the rows added so far are still returned.
      cursor.close();
    } catch (Exception exception) {
      AmiiboLogger.logThrowable(exception);
    } 
    return arrayList;
  }
  
  public boolean insertTrack(TrackDbInfo trackDbInfo) {
    try {
      SQLiteDatabase db = this.dbHelper.getWritableDatabase();
      ContentValues contentValues = new ContentValues();
      contentValues.put("log_id", trackDbInfo.getLogId());
      contentValues.put("ad_id", trackDbInfo.getAdId());
      contentValues.put("track_type", Integer.valueOf(trackDbInfo.getTrackType()));
      contentValues.put("track_link", trackDbInfo.getTrackLink());
      contentValues.put("create_time", Long.valueOf(System.currentTimeMillis()));
      // insert returns -1 on failure, including a duplicate log_id that the unique column rejects.
      return db.insert("track_info_table", null, contentValues) != -1L;
    } catch (Exception exception) {
      AmiiboLogger.logThrowable(exception);
      return false;
    } 
  }
  
  public boolean deleteByLogId(String logId) {
    try {
      SQLiteDatabase db = this.dbHelper.getWritableDatabase();
      int deleted = db.delete("track_info_table", "log_id = ?", new String[] { logId });
      return deleted >= 0;
    } catch (Exception exception) {
      AmiiboLogger.logThrowable(exception);
      return false;
    } 
  }
  
  public int deleteExpired() {
    try {
      SQLiteDatabase db = this.dbHelper.getWritableDatabase();
      // This uses the opposite comparison to queryRecent, so for one cutoff a row stamped exactly
      // at it is neither returned nor deleted.
      return db.delete("track_info_table", "create_time < ?", new String[] { "" + (System.currentTimeMillis() - 86400000L) });
    } catch (Exception exception) {
      AmiiboLogger.logThrowable(exception);
      return 0;
    } 
  }
}
