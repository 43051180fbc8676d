/*
 * Runs InstallManager under Robolectric and records every event its config reports as an "event
 * extra" string. The first test registers against the test server, then starts a second manager to
 * check that the ids are read back unchanged. The second test feeds register answers straight to
 * saveRegisterInfo with no URL, and the third checks ConnectivityProbe's answer. Each wait is
 * waitForDeviceInfo followed by a task on TaskRunner.
 */
package ms.bz.bd.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdinstall.DeviceInfo;
import com.bytedance.bdinstall.DeviceParams;
import com.bytedance.bdinstall.InstallConfig;
import com.bytedance.bdinstall.TaskRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();

    private InstallManager start(String registerUrl) {
        InstallConfig config = new InstallConfig(context, 1234, "test", registerUrl);
        config.setEventListener((event, extra) -> events.add(event + " " + extra));
        return new InstallManager(context, config, new DeviceParams());
    }

    /** Waits until the register step that the manager's start queued has run. */
    private static void awaitRegisterStep(InstallManager manager) throws Exception {
        manager.waitForDeviceInfo();
        CountDownLatch done = new CountDownLatch(1);
        // Returns once TaskRunner has run a task posted after waitForDeviceInfo, and fails after
        // 10 s.
        TaskRunner.runAsync(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private boolean told(String event, String oldId, String newId) {
        // Matches on the event name prefix and on the old and new ids as they appear in the
        // extra's JSON text, e.g. "old_id":"11" and "new_id":"33".
        return events.stream().anyMatch(e -> e.startsWith(event)
                && e.contains("\"old_id\":\"" + oldId + "\"") && e.contains("\"new_id\":\"" + newId + "\""));
    }

    @Test
    public void registersAndKeepsTheIds() throws Exception {
        String url = StandInServer.start().baseUrl() + "/install/register";
        InstallManager first = start(url);
        awaitRegisterStep(first);
        DeviceInfo ids = first.waitForDeviceInfo();
        // Each id must be all digits, at least two long, with no leading zero; the id itself is
        // the failure message.
        assertTrue(ids.getDeviceId(), ids.getDeviceId().matches("[1-9][0-9]+"));
        assertTrue(ids.getInstallId(), ids.getInstallId().matches("[1-9][0-9]+"));
        assertNotEquals(0, first.getRegisterState());

        // A second manager on the same context must read the ids kept by the first, and no
        // did_change or iid_change event may appear.
        InstallManager again = start(url);
        awaitRegisterStep(again);
        assertEquals(ids.getDeviceId(), again.waitForDeviceInfo().getDeviceId());
        assertEquals(ids.getInstallId(), again.waitForDeviceInfo().getInstallId());
        for (String event : events) {
            assertFalse(event, event.startsWith("did_change") || event.startsWith("iid_change"));
        }
    }

    /** New ids replace the kept ones and are told as changes; an answer without ids keeps them. */
    @Test
    public void answersReplaceOrKeepTheIds() throws Exception {
        // Built with a null register URL; the answers below are passed to saveRegisterInfo
        // directly.
        InstallManager manager = start(null);
        awaitRegisterStep(manager);
        UdidProvider udid = new UdidLoader(context);
        manager.saveRegisterInfo(new JSONObject().put("bd_did", "11").put("install_id_str", "22"), new DeviceParams(), udid);
        manager.saveRegisterInfo(new JSONObject().put("bd_did", "33").put("install_id_str", "44"), new DeviceParams(), udid);
        assertTrue(events.toString(), told("did_change", "11", "33") && told("iid_change", "22", "44"));

        events.clear();
        // An answer with bd_did "0" is refused: the call returns false and its first event is
        // tt_fetch_did_error.
        assertFalse(manager.saveRegisterInfo(new JSONObject().put("bd_did", "0"), new DeviceParams(), udid));
        assertTrue(events.toString(), events.get(0).startsWith("tt_fetch_did_error"));
        assertEquals("33", manager.waitForDeviceInfo().getDeviceId());
        assertEquals("44", manager.waitForDeviceInfo().getInstallId());
        // The kept values are also checked in the bdinstall_config preferences, joined as "33 44".
        SharedPreferences kept = context.getSharedPreferences("bdinstall_config", 0);
        assertEquals("33 44", kept.getString("device_id", "") + " " + kept.getString("install_id", ""));
    }

    /** Its hidden names stay hidden, so the probe answers "not connected" on a connected device. */
    @Test
    public void connectivityProbeAnswers() throws Throwable {
        ContextHolder.getInstance().setContext(context);
        // The answer is compared with Boolean.FALSE, so handle must return a Boolean object and
        // not null.
        assertEquals(Boolean.FALSE, new ConnectivityProbe().handle(0, 0, null, null));
    }
}
