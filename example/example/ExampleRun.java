/*
 * Points the SDK at StandInServer through the debug domain preference and fixes the device id. It
 * then starts GameActivity and waits for its login answer before printing the calls the server
 * saw.
 */
package example;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/** Runs GameActivity under Robolectric against the stand-in server and prints its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void play() throws InterruptedException {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID keeps the device identity the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        // commit() writes synchronously, so the domain is stored before the activity is built and
        // the SDK starts.
        app.getSharedPreferences("sdk_prefs", 0).edit()
                .putString("key_debug_http_domain", server.baseUrl()).commit();
        System.out.println("stand-in server: " + server.baseUrl());

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Up to 100 rounds of a 50 ms sleep plus idling the main looper, which runs callbacks
        // posted to it. The loop stops once loginAnswer is set, or else gives up after about 5 s
        // of sleeping.
        for (int i = 0; i < 100 && game.loginAnswer == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("server calls: " + server.calls());
    }
}
