package pritedor;

import app.fentelio.CGInfo;
import app.fentelio.FenteLioCallback;
import app.fentelio.LoginCallback;
import app.login.free.CloudLoginHandler;
import app.login.free.DefaultLoginHandler;
import app.login.free.DynamicLoginHandler;
import app.login.free.QQLoginHandler;
import app.stat.report.EventReporter;
import sdk.module.ModuleBase;

/**
 * The cloud-game (free) login module.
 */
public class PriteDorModule extends ModuleBase implements LoginCallback {

    /** Reports a free login's outcome; timestamp in seconds. */
    public static void reportPriteDorEvent(PriteDorRet ret, long timestamp) {
        EventReporter.reportEvent("Free_Login", ret.flag, ret.msg, ret.platform, ret.open_id,
                null, timestamp * 1000, true);
    }

    /**
     * Logs in with the host's data by its login mode: 1 builds the record from the host's tokens,
     * 2 logs in with the host's code, 3 has the server check the host's login. Any other mode, and
     * data that is not usable, get the default handler's error.
     */
    @Override
    public void onResult(CGInfo info, FenteLioCallback callback) {
        LoginCallback handler = new DefaultLoginHandler();
        if (CGInfo.isUsable(info)) {
            // The game runs in the cloud-game host that handed over this data.
            FenteLioManager.getInstance().addListener(info);
            switch (info.getLoginMode()) {
                case 1:
                    handler = new CloudLoginHandler();
                    break;
                case 2:
                    handler = new DynamicLoginHandler();
                    break;
                case 3:
                    handler = new QQLoginHandler();
                    break;
            }
        }
        handler.onResult(info, callback);
    }
}
