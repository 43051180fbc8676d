package com.valdanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valdanor.config.ConfigManager;
import com.valdanor.track.TrackDbInfo;
import com.valdanor.trackdb.TrackInfoDao;
import com.valdanor.util.EncryptManager;

import org.junit.Test;

import standin.server.ValdanorRoutes;

/** Init, loading and config of the SDK through AmiiboSdk and RewardVideoSession. */
public class AmiiboSdkTest extends ValdanorTestBase {

    @Test
    public void initStartsCrashHandlerKeyConfigAndReportFlush() throws Exception {
        String pending = server.baseUrl() + ValdanorRoutes.PREFIX + "/track/pending";
        TrackInfoDao.getInstance(app).insertTrack(TrackDbInfo.create("ad0", pending, 0));

        init();

        assertEquals("com.valdanor.papm.crash.PapmUncaughtHandler", Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        // The config is signed with the secret key and encrypted with the fetched key.
        waitFor(() -> ConfigManager.getInstance().getAccThreshold(SLOT) == 200);
        assertFalse(EncryptManager.getInstance().needsKeyRefresh());
        waitFor(() -> TrackInfoDao.getInstance(app).queryRecent().isEmpty());
        assertEquals(1, calls(ValdanorRoutes.PREFIX + "/track/pending"));
    }
}
