/*
 * Each event method passes an event name, and for exposure or click a macro and its value, to
 * send(). send() expands the bid's tracking URLs for that event and queues one GET request per URL
 * on a shared worker. Nothing is returned; failures show only in the log.
 */
package com.lannevel.adx.sdk.tracker;

import android.util.Log;

import com.lannevel.adx.sdk.entity.AdItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports an ad's events by calling the tracking URLs its bid lists for them, one after another on
 * a worker thread. __DURATION__ (exposure, ms) and __AREA__ (click: 0 main, 1 detail) in a URL are
 * replaced by their values. A null bid reports nothing.
 */
public final class LiquidAdTracker {
    /**
     * One daemon worker serves every call, so requests go out one at a time in the order they were
     * queued.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "adx-tracker");
        thread.setDaemon(true);
        return thread;
    });

    private LiquidAdTracker() {
    }

    public static void fill(AdItem.Bid bid) {
        send(bid, "fill", null, null);
    }

    public static void show(AdItem.Bid bid) {
        send(bid, "show", null, null);
    }

    public static void impress(AdItem.Bid bid) {
        send(bid, "impress", null, null);
    }

    public static void complete(AdItem.Bid bid) {
        send(bid, "complete", null, null);
    }

    public static void timeover(AdItem.Bid bid) {
        send(bid, "timeover", null, null);
    }

    public static void skip(AdItem.Bid bid) {
        send(bid, "skip", null, null);
    }

    public static void exposure(AdItem.Bid bid, long millis) {
        send(bid, "exposure", "__DURATION__", String.valueOf(millis));
    }

    public static void click(AdItem.Bid bid, int where) {
        send(bid, "click", "__AREA__", String.valueOf(where));
    }

    /**
     * Queues one task per URL and returns at once; a failed URL is logged and does not stop the
     * later ones.
     */
    private static void send(AdItem.Bid bid, String event, String macro, String value) {
        if (bid == null) {
            return;
        }
        for (final String template : bid.getTracking(event)) {
            // With no macro the template is sent as is; String.replace swaps every occurrence, so
            // exposure(bid, 1500) turns "t?d=__DURATION__" into "t?d=1500".
            final String url = macro == null ? template : template.replace(macro, value);
            SENDER.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        try {
                            // Reading the status code is what sends the request; the body is never
                            // read.
                            connection.getResponseCode();
                        } finally {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        Log.w("LiquidAdTracker", "tracking failed: " + url, e);
                    }
                }
            });
        }
    }
}
