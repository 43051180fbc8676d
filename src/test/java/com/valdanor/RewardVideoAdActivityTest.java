/*
 * Plays a loaded reward video through the SDK under Robolectric and checks the listener's event
 * order, the activities started and the tracking requests the test server recorded. tracked and
 * trackedRequest search ValdanorRoutes.tracking for a path ending in /track/<kind> with a matching
 * imp_id. Most steps call drain before waitFor, so the SDK's queued sends have run before the test
 * polls for them.
 */
package com.valdanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.valdanor.ad.reward.RewardAdManager;
import com.valdanor.amiibo.rewardvideo.RewardVideoAdActivity;
import com.valdanor.amiibo.rewardvideo.RewardVideoSession;
import com.valdanor.amiibo.view.ViewOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Arrays;

import standin.server.StandInServer;
import standin.server.ValdanorRoutes;

/** Showing a loaded reward video: the player activity and the advert card. */
public class RewardVideoAdActivityTest extends ValdanorTestBase {

    /**
     * Scans while holding the list's monitor; for kind "imp", any recorded path ending in
     * /track/imp with this imp_id counts.
     */
    private boolean tracked(String kind, String impId) {
        synchronized (ValdanorRoutes.tracking) {
            for (StandInServer.Request r : ValdanorRoutes.tracking) {
                if (r.path.endsWith("/track/" + kind) && impId.equals(r.param("imp_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private StandInServer.Request trackedRequest(String kind, String impId) {
        synchronized (ValdanorRoutes.tracking) {
            for (StandInServer.Request r : ValdanorRoutes.tracking) {
                if (r.path.endsWith("/track/" + kind) && impId.equals(r.param("imp_id"))) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void playerReportsShowShakeClickCompleteRewardAndClose() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer with the shadow SensorManager, so getDefaultSensor returns
        // one for the shake events below.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        init();
        RewardVideoListener listener = new RewardVideoListener();
        RewardVideoSession session = session(listener);
        assertEquals("price:150", load(session));
        String impId = session.getAdvert().getImpId();

        session.show();
        drain();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup() takes the activity built from the intent the SDK started through its creation
        // and resume steps.
        RewardVideoAdActivity activity = Robolectric.buildActivity(RewardVideoAdActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("show"), listener.events);
        drain();
        // The impression and win reports may arrive after drain returns, so the test polls for
        // both.
        waitFor(() -> tracked("imp", impId) && tracked("win", impId));
        assertTrue(trackedRequest("win", impId).param("price").contains("!"));

        // 50 units in 200 ms is 250 a second: at the slot's threshold (200), under the default 400.
        shake(sensors, 0);
        Thread.sleep(200);
        shake(sensors, 50);
        // The click is already in the listener when shake returns, with no drain in between.
        assertEquals(Arrays.asList("show", "click"), listener.events);
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertTrue(landing.getDataString().contains("/landing?imp_id=" + impId));
        drain();
        waitFor(() -> tracked("click", impId));
        assertTrue(Integer.parseInt(trackedRequest("click", impId).param("w")) >= 0);

        // The activity's own root view is the first child of the content frame, and its first
        // child is the VideoView.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Fires the completion listener the activity gave the VideoView, as if playback had ended;
        // the null player is handed straight to it.
        shadowOf((VideoView) root.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        activity.onBackPressed();
        // Completion and the back press add complete, reward and a close of type CLOSE, in that
        // order.
        assertEquals(Arrays.asList("show", "click", "complete", "reward", "close:CLOSE"), listener.events);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends one accelerometer event with the given x value and zero y and z to every registered
     * listener.
     */
    private static void shake(SensorManager sensors, float x) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, 0, 0}).build());
    }

    @Test
    public void advertViewReportsImpressionAndClickAndAdvertShowsFullScreen() throws Exception {
        init();
        RewardVideoSession session = session(null);
        assertEquals("price:150", load(session));
        String impId = session.getAdvert().getImpId();
        FrameLayout container = new FrameLayout(app);
        int[] clicks = {0};

        // showAdvertView puts a card into the container and returns true; clicks counts the calls
        // to the ViewOptions listener.
        assertTrue(RewardAdManager.getInstance().showAdvertView(SLOT, session, new ViewOptions(container, v -> clicks[0]++)));
        ViewGroup card = (ViewGroup) container.getChildAt(0);
        assertEquals(session.getAdvert().getUserId(), ((TextView) card.getChildAt(0)).getText().toString());
        drain();
        waitFor(() -> tracked("imp", impId));
        card.performClick();
        assertEquals(1, clicks[0]);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("/landing?imp_id=" + impId));
        drain();
        waitFor(() -> tracked("click", impId));
        // Besides the click tracking, a render report for this imp_id must arrive with
        // is_landing_page_load set to 1.
        waitFor(() -> ValdanorRoutes.renderReports.stream().anyMatch(r -> impId.equals(r.param("imp_id"))
                && "1".equals(r.param("is_landing_page_load"))));

        assertTrue(RewardAdManager.getInstance().showAdvert(session));
        drain();
        assertEquals(RewardVideoAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
