/*
 * Drives ReportManager's tracking sends against counting routes on the test server, and reads the
 * SDK's SQLite track table through TrackInfoDao and raw SQL. The first test follows a queued
 * report through failed tries, a later flush and the one-day expiry. The second shows that a row
 * written straight to the table is sent and removed by flushPendingReports.
 */
package com.valdanor;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.valdanor.advert.AdvertItem;
import com.valdanor.report2.ReportManager;
import com.valdanor.track.TrackConfig;
import com.valdanor.track.TrackDbInfo;
import com.valdanor.trackdb.TrackDbHelper;
import com.valdanor.trackdb.TrackInfoDao;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.StandInServer;

/** Tracking reports with their offline queue. */
public class ReportManagerTest extends ValdanorTestBase {

    @Test
    public void failedReportStaysQueuedAfterFourTriesIsFlushedLaterAndExpiresAfterADay() throws Exception {
        AtomicInteger flaky = new AtomicInteger();
        AtomicInteger down = new AtomicInteger();
        // A one-element array, because the lambda below may only capture an effectively final
        // variable yet must see the later switch to true.
        boolean[] up = {false};
        server.route("/valdanor-test/flaky", r -> StandInServer.Reply.status(flaky.incrementAndGet() == 1 ? 503 : 200));
        // The counter always increments, so down records every call; the reply stays 503 until
        // up[0] is set.
        server.route("/valdanor-test/down", r -> StandInServer.Reply.status(down.incrementAndGet() > 0 && up[0] ? 200 : 503));
        server.route("/valdanor-test/old", r -> StandInServer.Reply.status(200));
        // As AdvertLoader starts it, without the SDK's own flush at start-up racing this test's sends.
        ReportManager.getInstance().init(app, APP, SECRET);
        TrackInfoDao dao = TrackInfoDao.getInstance(app);
        AdvertItem item = new AdvertItem();
        item.getAdvert().setImpId("imp1");
        TrackConfig tracking = new TrackConfig();
        tracking.setUrls(Arrays.asList(server.baseUrl() + "/valdanor-test/flaky", server.baseUrl() + "/valdanor-test/down"));
        item.setTracking(tracking);

        ReportManager.getInstance().reportClickUrls(item, SLOT);
        // The flaky link's second try gets a 200, which deletes its row; the other gives up.
        waitFor(() -> down.get() == 4 && dao.queryRecent().size() == 1);
        // The pause gives any further retry time to show up, so the counts below prove the sends
        // stopped at four and two.
        Thread.sleep(2500);
        assertEquals(4, down.get());
        assertEquals(2, flaky.get());
        assertEquals(server.baseUrl() + "/valdanor-test/down", dao.queryRecent().get(0).getTrackLink());

        TrackInfoDao.getInstance(app).insertTrack(TrackDbInfo.create("ad0", server.baseUrl() + "/valdanor-test/old", 0));
        SQLiteDatabase db = TrackDbHelper.create(app).getWritableDatabase();
        // Backdates the row by 25 hours (90,000,000 ms), past a day of 86,400,000 ms, so the flush
        // drops it without sending, as the zero call count shows.
        db.execSQL("UPDATE track_info_table SET create_time = ? WHERE track_link LIKE ?",
                new Object[]{System.currentTimeMillis() - 25 * 3600 * 1000L, "%/old"});
        up[0] = true;
        ReportManager.getInstance().flushPendingReports();
        waitFor(() -> DatabaseUtils.queryNumEntries(db, "track_info_table") == 0);
        // The fifth call is the flush's send to down, now answered 200, after which its row is
        // gone.
        assertEquals(5, down.get());
        assertEquals(0, calls("/valdanor-test/old"));
    }

    @Test
    public void aStoredMacroReportIsResentByTheFlush() throws Exception {
        server.route("/valdanor-test/macro", r -> StandInServer.Reply.status(200));
        ReportManager.getInstance().init(app, APP, SECRET);
        TrackInfoDao dao = TrackInfoDao.getInstance(app);
        dao.insertTrack(TrackDbInfo.create("imp1", server.baseUrl() + "/valdanor-test/macro", 4));
        ReportManager.getInstance().flushPendingReports();
        waitFor(() -> dao.queryRecent().isEmpty());
        assertEquals(1, calls("/valdanor-test/macro"));
    }
}
