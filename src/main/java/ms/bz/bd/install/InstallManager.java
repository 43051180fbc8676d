/*
 * Builds a JSON device header from a set of loader services, stores the ids returned by
 * registration, and lets callers block until background initialisation has finished. The
 * constructor runs runInitTask on a background thread. That task either wipes stored ids after a
 * detected one-key migrate or runs Bootstrap, and it always releases threads waiting in
 * waitForDeviceInfo. loadHeader, updateHeader and saveRegisterInfo never put into the live header.
 * Each builds a copy, changes it and swaps the reference under the instance lock. getRegisterState
 * compares the ids in the header and the stored version code with the header's version code.
 */
package ms.bz.bd.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.bdinstall.migrate.MigrateDetector;
import com.bytedance.bdinstall.oaid.OaidManager;
import com.bytedance.bdinstall.DeviceInfo;
import com.bytedance.bdinstall.Logger;
import com.bytedance.bdinstall.DeviceCache;
import com.bytedance.bdinstall.TaskRunner;
import com.bytedance.bdinstall.InstallConfig;
import com.bytedance.bdinstall.JsonUtils;
import com.bytedance.bdinstall.DeviceParams;
import com.bytedance.bdinstall.DeviceTokenHandler;
import com.bytedance.bdinstall.InstallEventListener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallManager implements Installable {

    /**
     * Loaders keyed by class, guarded by their own monitor. LinkedHashMap keeps insertion order,
     * so loadHeader fills services in registration order. Putting an existing key again replaces
     * the service but keeps its original position.
     */
    private final Map<Class<?>, Service> services = new LinkedHashMap<Class<?>, Service>(32);
    /**
     * Set by the first loadHeader call so the full loader set is registered only once.
     */
    private boolean servicesInitialized = false;

    protected final Context context;
    protected final InstallConfig config;
    /**
     * Replaced wholesale under synchronized(this), so an object handed out by getHeader is not
     * changed later by this class.
     */
    private JSONObject header;
    private boolean headerLoaded;
    /**
     * Counts loadHeader rounds in which every mandatory failure was a SecurityException. Once it
     * exceeds 10, such services are forced ready so the header can complete.
     */
    private int failCount = 0;
    private final HeaderSender headerSender;
    private DeviceParams deviceParams;
    private IdStore idStore;
    /**
     * initDone, signalled through waitLock, gates waitForDeviceInfo and is set only in
     * runInitTask's finally block.
     */
    private final Object waitLock = new Object();
    private volatile boolean initDone = false;
    /**
     * Makes triggerSync start InstallTask at most once.
     */
    private final AtomicBoolean syncStarted = new AtomicBoolean(false);

    /**
     * Swaps in new params and a new id store, then re-registers four loaders bound to p. If
     * loadHeader has not yet run, these four keys come first in iteration order, and loadHeader's
     * later puts replace them in place.
     */
    public void initialize(DeviceParams p, boolean reload) {
        deviceParams = p;
        idStore = createIdStore(context, p);
        InstallTask.start(this.context, p, this.config);
        synchronized (services) {
            services.put(CustomHeaderLoader.class, new CustomHeaderLoader(config, p));
            services.put(DeviceIdLoader.class, new DeviceIdLoader(context, config, p));
            services.put(DeviceParamsLoader.class, new DeviceParamsLoader(context, config, p));
            services.put(UdidLoader.class, new UdidLoader(context));
        }
        p.getPreferences(context).edit().putLong("register_time", 0).apply();
        // notifyDeviceInfo blocks until runInitTask has finished, so a reload call can stall the
        // caller.
        if (reload) {
            loadHeader();
            EventBus.post(new HeaderEvent(header));
            notifyDeviceInfo();
        }
    }

    /**
     * Registers itself as the Installable before the async init starts, then returns without
     * waiting for it.
     */
    public InstallManager(Context context, InstallConfig config, DeviceParams p) {
        this.context = context;
        this.deviceParams = p;
        this.config = config;
        this.header = new JSONObject();
        this.headerSender = new HeaderSender(config);
        this.idStore = createIdStore(context, p);
        ServiceLocator.register(Installable.class, this);
        final InstallManager self = this;
        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                self.runInitTask();
            }
        });
    }

    /**
     * The base store is backed by the params' preferences. If an IdStoreFactory is registered, it
     * wraps that store, and every id read or write goes through the wrapper.
     */
    private IdStore createIdStore(final Context ctx, final DeviceParams p) {
        IdStoreFactory storeFactory = ServiceLocator.get(IdStoreFactory.class);
        IdStore ret = new IdStoreImpl(ctx, p.getPreferences(ctx));
        if (storeFactory != null) {
            ret = storeFactory.wrap(IdStore.class, ret);
        }
        return ret;
    }

    @Override
    public void sendHeader(JSONObject additions, DeviceParams p) {
        try {
            headerSender.send(additions, p);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean loadHeader() {
        synchronized (services) {
            if (!servicesInitialized) {
                servicesInitialized = true;
                services.put(AppInfoLoader.class, new AppInfoLoader(context));
                services.put(DeviceParamsLoader.class, new DeviceParamsLoader(context, config, deviceParams));
                services.put(BuildLoader.class, new BuildLoader(context));
                services.put(DisplayLoader.class, new DisplayLoader(context));
                services.put(LocaleLoader.class, new LocaleLoader(context));
                services.put(ConfigLoader.class, new ConfigLoader(context, config));
                services.put(SdkVersionLoader.class, new SdkVersionLoader());
                services.put(CustomHeaderLoader.class, new CustomHeaderLoader(config, deviceParams));
                services.put(NetworkLoader.class, new NetworkLoader(context));
                services.put(PackageLoader.class, new PackageLoader(context));
                services.put(DeviceIdLoader.class, new DeviceIdLoader(context, config, deviceParams));
                services.put(UdidLoader.class, new UdidLoader(context));
                services.put(ChannelLoader.class, new ChannelLoader(context, config));
                services.put(CarrierLoader.class, new CarrierLoader(context));
                services.put(AppKeyLoader.class, new AppKeyLoader(config));
                services.put(TimezoneLoader.class, new TimezoneLoader());
                services.put(OaidLoader.class, new OaidLoader(context, config));
            }
        }

        // Fills a copy of the current header so readers never see a half-filled object.
        synchronized (this) {
            JSONObject old = header;
            JSONObject jsonObject = new JSONObject();
            JsonUtils.copy(jsonObject, old);
            boolean allReady = true;
            int failedCount = 0;
            int exceptionCount = 0;
            for (Service service : services.values()) {
                if (!service.ready || service.alwaysLoad || needSyncFrom(service)) {
                    try {
                        service.fill(jsonObject);
                        // A service counts as ready only if verify accepts what it just wrote. A
                        // JSONException leaves its previous ready flag untouched.
                        service.ready = service.verify(jsonObject);
                    } catch (JSONException e) {
                        Logger.error(e);
                    } catch (SecurityException e) {
                        if (!service.optional) {
                            ++exceptionCount;
                            Logger.error("loadHeader, " + failCount, e);
                            // failCount here is the value from earlier rounds. Example: register
                            // state nonzero, one SecurityException-only round gives 0+1+10=11, so
                            // on the next round a throwing service is forced ready.
                            if (!service.ready && failCount > 10) {
                                service.ready = true;
                            }
                        }
                    }
                    if (!service.ready && !service.optional) {
                        ++failedCount;
                    }
                }
                // Optional services never block completion, even when unready.
                allReady &= service.ready || service.optional;
            }

            header = jsonObject;
            headerLoaded = allReady;
            if (Logger.DEBUG) {
                Logger.debug("loadHeader, " + headerLoaded + ", " + failCount + ", " + header.toString());
            } else {
                Logger.info("loadHeader, " + headerLoaded + ", " + failCount, null);
            }
            // Only counts rounds where every non-ready mandatory service threw. Example: two
            // services fail, both with SecurityException, so 2==2 and failCount rises. If one of
            // them fails verify instead, it does not.
            if (exceptionCount > 0 && exceptionCount == failedCount) {
                failCount += 1;
                if (getRegisterState() != 0) {
                    failCount += 10;
                }
            }
        }

        return headerLoaded;
    }

    @Override
    public DeviceInfo waitForDeviceInfo() {
        synchronized (waitLock) {
            while (!initDone) {
                try {
                    waitLock.wait();
                } catch (InterruptedException e) {
                    Logger.error(e);
                }
            }
        }
        String did = getBdDid();
        String iid = idStore.get("install_id");
        String openUdid = Prefs.get(context).getString("openudid", null);
        String clientUdid = Prefs.get(context).getString("clientudid", null);
        String ssid = idStore.get("ssid");
        DeviceInfo ret = new DeviceInfo();
        // Empty or missing device and install ids become "", while the udids and ssid may stay
        // null.
        ret.setDeviceId(TextUtils.isEmpty(did) ? "" : did);
        ret.setInstallId(TextUtils.isEmpty(iid) ? "" : iid);
        ret.setClientUdid(clientUdid);
        ret.setOpenUdid(openUdid);
        ret.setSsid(ssid);
        return ret;
    }

    @Override
    public boolean isAppIdChanged() {
        SharedPreferences sp = Prefs.get(context);
        String current = String.valueOf(config.getAppId());
        return !TextUtils.equals(sp.getString("", null), current);
    }

    @Override
    public boolean isChannelChanged() {
        String current = config.getChannel();
        return !TextUtils.equals(Prefs.get(context).getString("dr_channel", null), current);
    }

    public boolean isVersionCodeChanged() {
        // A missing header version_code reads as 0, matching the stored default before any save.
        return Prefs.get(context).getLong("dr_install_vc", 0) != header.optLong("version_code", 0);
    }

    private boolean needSyncFrom(Service service) {
        // True only when the config has a non-empty sync source and the service opted in with
        // syncFromSub.
        boolean needSync = !JsonUtils.isEmpty(config.getSyncSource()) && service.syncFromSub;
        if (Logger.DEBUG) {
            Logger.debug("needSyncFromSub " + service + " " + needSync);
        }
        return needSync;
    }

    @Override
    public void triggerSync() {
        // getAndSet lets only the first caller through, even under concurrent calls.
        if (!syncStarted.getAndSet(true)) {
            InstallTask.start(this.context, this.deviceParams, this.config);
        }
    }

    protected void runInitTask() {
        Context ctx = context;
        try {
            if (!checkOneKeyMigrate(ctx, this.deviceParams)) {
                Bootstrap.run(ctx, this.deviceParams, this.config);
            }
        } finally {
            synchronized (waitLock) {
                initDone = true;
                waitLock.notifyAll();
            }
        }
    }

    /**
     * Returns true only when detection is enabled and a migrate is detected. In that case the old
     * bd_did is recorded, then ids, udids, the device cache and OAID are cleared from every store,
     * and runInitTask skips Bootstrap.
     */
    private boolean checkOneKeyMigrate(final Context context, final DeviceParams dp) {
        if (!this.config.isOneKeyMigrateDetectEnabled()) {
            Logger.debug("disable OneKeyMigrateDetect");
            return false;
        }
        boolean ret = false;
        MigrateDetector migrator = new MigrateDetector(context);
        boolean oneKeyMigrate = migrator.isMigrate();
        Logger.debug("is one key migrate：" + oneKeyMigrate);
        if (oneKeyMigrate) {
            ret = true;
            MigrateDetector.saveMigrateState(context, getBdDid(), true);
            DeviceIdUtil.clear(context);
            JsonUtils.clearKeys(this.config.getPreferences(), new String[]{"device_id", "bd_did", "install_id", "device_token"});
            JsonUtils.clearKeys(dp.getPreferences(context), new String[]{"device_id", "bd_did", "install_id", "device_token"});
            // Only this clearing step is guarded; a failure in the others propagates.
            try {
                JsonUtils.clearKeys(context.getSharedPreferences("", Context.MODE_PRIVATE), new String[]{"clientudid", "openudid", "serial_number"});
            } catch (Exception e) {
                e.printStackTrace();
            }
            JsonUtils.clearKeys(Prefs.get(context), new String[]{"clientudid", "openudid", "serial_number"});
            DeviceCache.clear(context);
            OaidManager.getInstance(context).reset();
        }
        migrator.release();
        return ret;
    }

    @Override
    public int getRegisterState() {
        String did = header.optString("device_id", "");
        String iid = header.optString("install_id", "");
        String bdDid = header.optString("bd_did", "");
        if (!(JsonUtils.isValidId(did) || JsonUtils.isValidId(bdDid))
                || !JsonUtils.isValidId(iid)) {
            return 0;
        }
        if (Prefs.get(context).getLong("dr_install_vc", 0)
                == header.optLong("version_code", -1)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public boolean saveRegisterInfo(final JSONObject response, final DeviceParams p, UdidProvider udid) {
        String bdDid = response.optString("bd_did", "");
        String installId = response.optString("install_id_str", "");
        String deviceToken = response.optString("device_token", "");
        String ssid = response.optString("ssid", "");
        String attribution = response.optString("", "");
        boolean registered = false;
        response.optInt("new_user", 0);
        if (Logger.DEBUG) {
            Logger.debug("saveRegisterInfo, " + bdDid + ", " + installId + ", " + ssid + ", , " + attribution + ", " + response);
        }

        boolean validId = false;
        boolean validBdDid = JsonUtils.isValidId(bdDid);
        boolean validInstallId = JsonUtils.isValidId(installId);
        boolean validAttribution = JsonUtils.isValidId(attribution);
        boolean validSsid = false;
        SharedPreferences.Editor editor = config.getPreferences().edit();
        SharedPreferences sp = Prefs.get(context);
        SharedPreferences.Editor editorSP = sp.edit();
        try {
            validSsid = JsonUtils.isValidId(ssid);
            // idInfoChanged covers any id change, headerChanged only changes written to the header
            boolean idInfoChanged = false;
            boolean headerChanged = false;
            // These writes back isVersionCodeChanged, isChannelChanged and isAppIdChanged, and
            // happen whether or not the response is valid.
            long previousVersionCode = sp.getLong("dr_install_vc", 0);
            long currentVersionCode = header.optLong("version_code", 0);
            if (previousVersionCode != currentVersionCode) {
                editorSP.putLong("dr_install_vc", currentVersionCode);
            }
            editorSP.putString("dr_channel", config.getChannel());
            editorSP.putString("", String.valueOf(config.getAppId()));
            validId = validBdDid && validAttribution;
            if (!validId) {
                JSONObject extra = new JSONObject();
                extra.put("response", response);
                InstallEventListener eventCallback = config.getEventListener();
                if (eventCallback != null) {
                    eventCallback.onEvent("tt_fetch_did_error", extra);
                }
            }
            // The previous bd_did comes from the id store, not the header. The header check below
            // drives headerChanged, while this value drives did_change, which fires only when an
            // earlier id existed.
            String prevBdDid = getBdDid();
            if (Logger.DEBUG) {
                Logger.debug("" + prevBdDid + ""
                        + bdDid + "" + validBdDid);
            }
            if (validBdDid) {
                if (!bdDid.equals(header.optString("bd_did"))) {
                    synchronized (this) {
                        JSONObject old = header;
                        JSONObject jsonObject = new JSONObject();
                        JsonUtils.copy(jsonObject, old);
                        jsonObject.put("bd_did", bdDid);
                        header = jsonObject;
                    }
                    idStore.put("bd_did", bdDid);
                    headerChanged = true;
                    idInfoChanged = true;
                }
                if (!bdDid.equals(prevBdDid)) {
                    if (!TextUtils.isEmpty(prevBdDid)) {
                        String clientUdid = udid.getClientUdid();
                        JSONObject extra = new JSONObject();
                        extra.put("old_id", prevBdDid);
                        extra.put("new_id", bdDid);
                        if (!deviceParams.isPrivacyMode()) {
                            extra.put("openudid", udid.getOpenUdid(true));
                        }
                        extra.put("clientudid", clientUdid);
                        InstallEventListener eventCallback = config.getEventListener();
                        if (eventCallback != null) {
                            eventCallback.onEvent("did_change", extra);
                        }
                    }
                    idInfoChanged = true;
                }
            }
            // Captured before updateHeader so the iid_change event and the report carry the old
            // value.
            String prevInstallId = header.optString("install_id", "");
            // updateHeader returns false for an unchanged value, so iid_change and the store write
            // happen only on a real change.
            if (validInstallId && updateHeader("install_id", installId)) {
                idStore.put("install_id", installId);
                if (!TextUtils.isEmpty(prevInstallId)) {
                    JSONObject extra = new JSONObject();
                    extra.put("old_id", prevInstallId);
                    extra.put("new_id", installId);
                    InstallEventListener eventCallback = config.getEventListener();
                    if (eventCallback != null) {
                        eventCallback.onEvent("iid_change", extra);
                    }
                }
                idInfoChanged = true;
                headerChanged = true;
            }
            if (validBdDid) {
                editor.putString("device_id", bdDid);
            }
            if (validInstallId) {
                editor.putString("install_id", installId);
            }
            final String prevSsid = header.optString("ssid", "");
            if (validSsid && updateHeader("ssid", ssid)) {
                idStore.put("ssid", ssid);
                idInfoChanged = true;
                headerChanged = true;
            }
            String language = config.getLanguage();
            String region = config.getRegion();
            if (!TextUtils.isEmpty(language)) {
                editorSP.putString("app_language", language);
            }
            if (!TextUtils.isEmpty(region)) {
                editorSP.putString("app_region", region);
            }
            // Both editors apply asynchronously, and only after all puts above, so the stores are
            // updated together.
            editorSP.apply();
            editor.apply();

            ServiceLocator.get(DeviceTokenHandler.class).onDeviceToken(deviceToken, p);
            // A valid bd_did with an empty previous id counts as a change, so the first
            // registration also triggers notifyDeviceInfo.
            boolean didChanged = !TextUtils.equals(bdDid, prevBdDid) && !TextUtils.isEmpty(bdDid);
            boolean iidChanged = !TextUtils.equals(installId, prevInstallId) && !TextUtils.isEmpty(installId);
            if (headerChanged) {
                EventBus.post(new HeaderEvent(header));
            }
            if (didChanged || iidChanged) {
                notifyDeviceInfo();
                MigrateDetector.saveMigrateState(context, null, false);
            }
            ReportSender.getInstance().report(
                    idInfoChanged, prevBdDid, bdDid,
                    prevInstallId, installId,
                    prevSsid, ssid);
        } catch (JSONException e) {
            Logger.error(e);
        }
        if (validId && validInstallId) {
            registered = true;
        }
        if (registered) {
            EventBus.post(new RegisterEvent(response));
        }
        return registered;
    }

    @Override
    public void notifyDeviceInfo() {
        DeviceInfo deviceInfo = waitForDeviceInfo();
        if (!TextUtils.isEmpty(deviceInfo.getInstallId())
                && !TextUtils.isEmpty(deviceInfo.getDeviceId())) {
            EventBus.post(new IdReadyEvent(deviceInfo));
        }
    }

    @Override
    public boolean updateHeader(String key, Object value) {
        Object previous = header.opt(key);
        boolean valueChanged = (value != null && !value.equals(previous))
                || (value == null && previous != null);
        if (valueChanged) {
            synchronized (this) {
                try {
                    // The change test above runs outside the lock, so two racing writers can both
                    // copy and write; the last swap wins.
                    JSONObject jsonObject = header;
                    JSONObject copy = new JSONObject();
                    JsonUtils.copy(copy, jsonObject);
                    copy.put(key, value);
                    header = copy;
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }
        }
        if (Logger.DEBUG) {
            Logger.debug("updateHeader, " + key + ", " + previous + ", " + value);
        }
        return valueChanged;
    }

    @Override
    public JSONObject getHeader() {
        return header;
    }

    /**
     * Read from the id store, which can differ from the header's bd_did until saveRegisterInfo
     * syncs them.
     */
    private String getBdDid() {
        return idStore.get("bd_did");
    }
}
