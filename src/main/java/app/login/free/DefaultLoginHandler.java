/*
 * Rejects every login: an unusable config gets 103104, and any usable one gets 8004 naming its
 * login mode, so the callback never sees success.
 */
package app.login.free;

import app.fentelio.CGInfo;
import app.fentelio.FenteLioCallback;
import app.fentelio.LoginCallback;

public class DefaultLoginHandler implements LoginCallback {
    @Override
    public void onResult(final CGInfo cfg, final FenteLioCallback callback) {
        if (!CGInfo.isUsable(cfg)) {
            callback.onError(103104, "free login params invalid");
            return;
        }
        callback.onError(8004, "not support this login mode " + cfg.getLoginMode());
    }
}
