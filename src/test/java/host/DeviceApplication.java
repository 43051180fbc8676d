package host;

import android.app.Application;
import android.provider.Settings;

import java.io.File;

/**
 * The application under Robolectric, with what every device gives an app and the host leaves
 * out: its native library directory and an android id (the game SDK's start reads both, and
 * keeps the device's ids for the rest of the process).
 */
public class DeviceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        getApplicationInfo().nativeLibraryDir = new File(getApplicationInfo().dataDir, "lib").getPath();
        if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "host-device");
        }
    }
}
