/*
 * Process-wide singleton that runs one wake-up. It asks WakeUpConfig whether a wake-up is allowed,
 * persists the new count and time through PrefsStore, then hands a WakeUpTask to the ThreadManager
 * executor.
 */
package app.wakeup;

import app.device.util.PrefsStore;
import app.log.Logger2;
import app.thread.ThreadManager;

/**
 * 唤醒管理类
 */

public class WakeUpManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile WakeUpManager instance;
    private ThreadManager executor;
    private WakeUpManager() {
        executor = ThreadManager.getInstance();
    }

    public static WakeUpManager getInstance() {
        if (instance == null) {
            synchronized (WakeUpManager.class) {
                if (instance == null)
                    instance = new WakeUpManager();
            }
        }

        return instance;
    }

    void saveWakeUpInfo(int wakeCount) {
        Logger2.debug("", "update wakeUp info " + wakeCount);
        // The time is stored on every wake, so the window that isRecent checks restarts from the
        // latest wake.
        PrefsStore.put("KEY_LAST_WAKE_TIME_STAMP", Long.valueOf(System.currentTimeMillis()));
        PrefsStore.put("KEY_LAST_WAKE_COUNT", Integer.valueOf(wakeCount));
    }

    public boolean wakeUp(WakeUpConfig config) {
        Logger2.debug("", "wakeUp");

        if (!config.needWakeUp())
            return false;

        int wakeCount = config.getWakeCount();
        wakeCount += 1;
        // Saved before the task runs, so the count grows even if the task later fails to reach the
        // target.
        saveWakeUpInfo(wakeCount);
        wakeUpInner(config);
        return true;
    }

    void wakeUpInner(WakeUpConfig config) {
        Logger2.debug("", "wakeUpInner");
        executor.execute(new WakeUpTask(config.getMaxRetries()));
    }

}
