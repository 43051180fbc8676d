package sdk.core.impl.internal.module.cloud.switches;

/**
 * The switch settings pulled beside the cloud settings.
 */
public class SwitchSettingsManager {
    private static final SwitchSettingsManager instance = new SwitchSettingsManager();

    public static SwitchSettingsManager getInstance() {
        return instance;
    }

    /** Pulls the switches of the scene (0 start, 1 after login). */
    public void pullSettings(int scene) {
    }
}
