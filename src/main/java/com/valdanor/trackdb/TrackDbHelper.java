/*
 * Opens the track SQLite database at schema version 1 and defines its single table.
 */
package com.valdanor.trackdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrackDbHelper extends SQLiteOpenHelper {
  private TrackDbHelper(Context context) {
    super(context, "Amiibo.db", null, 1);
  }
  
  public static TrackDbHelper create(Context context) {
    return new TrackDbHelper(context);
  }
  
  @Override
  public void onCreate(SQLiteDatabase database) {
    // log_id is unique, so an insert with a duplicate log_id fails and no second row is added.
    database.execSQL("CREATE TABLE track_info_table ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ad_id TEXT not null, log_id CHAR(32) unique not null, track_type TINYINT not null, track_link TEXT not null, create_time BIGINT not null )");
  }
  
  @Override
  public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    // A downgrade runs the same drop-and-recreate as an upgrade, so any version change discards
    // every stored row.
    onUpgrade(database, oldVersion, newVersion);
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    database.execSQL("DROP TABLE IF EXISTS track_info_table");
    onCreate(database);
  }
}
