/*
 * Starts StandInServer and opens the activity with the server's base URL in the "adx_base_url"
 * extra. It then pumps the main looper until answered is set and prints what the server received
 * as reports.
 */
package com.lannevel.union.example;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;
import standin.server.UnionRoutes;

/** Runs MediationExampleActivity under Robolectric against the stand-in server and prints its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class MediationExampleRun {
    @Test
    public void loadRewardVideo() throws InterruptedException {
        StandInServer server = StandInServer.start();
        System.out.println("stand-in server: " + server.baseUrl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediationExampleActivity.class)
                .putExtra("adx_base_url", server.baseUrl());
        MediationExampleActivity activity = Robolectric.buildActivity(MediationExampleActivity.class, intent).setup().get();
        // At most 200 rounds: each sleeps 20 ms so SDK worker threads can progress, then runs 20
        // ms of main-looper work so posted callbacks fire. The loop ends early once answered is
        // true.
        for (int i = 0; i < 200 && !activity.answered; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // A last pause lets reports sent around the close reach the server before they are
        // printed.
        Thread.sleep(200);
        System.out.println("mediation reports: " + UnionRoutes.reports());
    }
}
