package pritedor;

import app.fentelio.CGInfo;
import app.login.platform.LoginRegistry;

/**
 * Keeps the login data of the cloud-game host the game runs in, if any.
 */
public class FenteLioManager implements LoginRegistry {
    private static final FenteLioManager instance = new FenteLioManager();
    private volatile CGInfo info;
    private volatile String channel;

    public static FenteLioManager getInstance() {
        return instance;
    }

    /** Whether the game runs in a cloud-game host. */
    public boolean isCloudEnv() {
        return info != null;
    }

    @Override
    public void addListener(CGInfo cgInfo) {
        info = cgInfo;
    }

    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public void removeListener(CGInfo cgInfo) {
        if (info == cgInfo) {
            info = null;
        }
    }
}
