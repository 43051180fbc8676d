/*
 * Front for the crash-report module: setBuglyListener() looks up the "bugly" module through
 * ModuleManager and hands it the listener, or logs a warning when the module can't be had.
 */
package sdk.module.bugly;

import app.model.sdk.core.common.util.ApiErrorMessages;
import app.log.Logger2;

import com.tencent.ysdk.module.bugly.BuglyListener;

import sdk.module.ModuleBase;
import sdk.module.ModuleManager;

public class BuglyApi {
    private static volatile BuglyApi instance;
    private BuglyModule module = null;

    private BuglyApi() {
    }

    public static BuglyApi getInstance() {
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new BuglyApi();
                }
            }
        }
        return instance;
    }

    /**
     * A module that is found is cached in the field, but a null result is not, so each call tries
     * again. A module that only becomes loadable after ModuleManager.init() is picked up this way.
     */
    private BuglyModule getBuglyModule() {
        if (this.module != null) {
            return this.module;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            ModuleBase moduleBase = moduleManager.getModule("bugly");
            if (moduleBase instanceof BuglyModule) {
                this.module = (BuglyModule) moduleBase;
            }
        }
        return this.module;
    }

    public void setBuglyListener(BuglyListener listener) {
        BuglyModule buglyModule = getBuglyModule();
        if (buglyModule != null) {
            buglyModule.setBuglyListener(listener);
        } else {
            Logger2.warn("YSDK.BuglyApi", ApiErrorMessages.moduleUnavailable("setBuglyListener"));
        }
    }
}
