// Stand-in for the device-registration SDK's register step (not available here). On the SDK's
// thread: the registered installer loads its header, which is posted as JSON to the config's
// register URL (with the app id as "aid"); a good answer goes to saveRegisterInfo. Without a
// register URL nothing is sent.
package ms.bz.bd.install;

import android.content.Context;

import com.bytedance.bdinstall.DeviceParams;
import com.bytedance.bdinstall.InstallConfig;
import com.bytedance.bdinstall.Logger;
import com.bytedance.bdinstall.TaskRunner;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

class InstallTask {

    static void start(final Context context, final DeviceParams params, final InstallConfig config) {
        TaskRunner.runAsync(() -> register(context, params, config));
    }

    private static void register(Context context, DeviceParams params, InstallConfig config) {
        Installable installable = ServiceLocator.get(Installable.class);
        if (installable == null || config.getRegisterUrl() == null) {
            return;
        }
        try {
            installable.loadHeader();
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    config.getRegisterUrl() + "?aid=" + config.getAppId()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(installable.getHeader().toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                Logger.info("register refused: " + connection.getResponseCode(), null);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            installable.saveRegisterInfo(new JSONObject(body.toString("UTF-8")), params, new UdidLoader(context));
        } catch (Exception e) {
            Logger.error("register failed", e);
        }
    }
}
