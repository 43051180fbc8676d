// Stand-in for the device-registration SDK's context holder (not available here): the application
// context that the SDK's start keeps.
package ms.bz.bd.install;

import android.content.Context;

class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private volatile Context context;

    static ContextHolder getInstance() {
        return instance;
    }

    Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
