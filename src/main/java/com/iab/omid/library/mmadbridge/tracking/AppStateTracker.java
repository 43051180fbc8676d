/*
 * Tracks whether the app is in the foreground by listening to activity lifecycle callbacks.
 * register() hooks the tracker into the Application, and start() computes the initial state from
 * the process importance or hasFocus() and reports it to the onStateChanged hook. After that,
 * activity starts and stops update the flag. Changes reach onStateChanged and then the listener
 * only while the tracker is started. After unregister() the flag still follows lifecycle events,
 * but nothing is notified.
 */
package com.iab.omid.library.mmadbridge.tracking;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class AppStateTracker implements Application.ActivityLifecycleCallbacks {
    public interface AppStateListener {
        public void onForegroundChanged(boolean isForeground);
    }

    private boolean registered;
    private AppStateListener listener;

    protected boolean foreground;

    /**
     * Only an Application can register lifecycle callbacks, so any other context is ignored and no
     * lifecycle updates will arrive.
     */
    public void register(Context context) {
        if (context instanceof Application) {
            Application application = (Application)context;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void unregister() {
        registered = false;
        listener = null;
    }

    public void setListener(AppStateListener listener) {
        this.listener = listener;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Unlike updateForeground, this calls onStateChanged even when the state has not changed, and
     * it never calls the listener.
     */
    public void start() {
        registered = true;
        foreground = computeForeground();
        onStateChanged(foreground);
    }

    /**
     * Hook for subclasses, called on start() and on each notified change, always before the
     * listener.
     */
    protected void onStateChanged(boolean isForeground) {

    }

    /**
     * A subclass can return true here to count the app as foreground even when the process
     * importance says it is not.
     */
    protected boolean hasFocus() {
        return false;
    }

    private boolean computeForeground() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = getRunningProcessInfo();
        // Example: the importance is background but hasFocus() returns true, so the result is
        // true.
        return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || hasFocus();
    }

    private void updateForeground(boolean isForeground) {
        if (foreground != isForeground) {
            foreground = isForeground;
            // Notifications are only sent after start() and until unregister()
            if (registered) {
                onStateChanged(foreground);
                if (listener != null) {
                    listener.onForegroundChanged(isForeground);
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A started activity means the app is visible, so no process lookup is needed here.
        updateForeground(true);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Another activity may still be visible after this one stops, so the state is recomputed
        // rather than set to false.
        boolean isForeground = computeForeground();
        updateForeground(isForeground);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    /**
     * Fills a new RunningAppProcessInfo for the current process through
     * ActivityManager.getMyMemoryState.
     */
    ActivityManager.RunningAppProcessInfo getRunningProcessInfo() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return appProcessInfo;
    }

}
