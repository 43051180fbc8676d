/*
 * Keeps ConfigItems per id in a map filled either from the server or from a string set cached in
 * preferences. loadAsync runs fetchConfigs on the IO executor and falls back to loadCachedConfigs
 * when it returns false. A fetch needs a stored key from EncryptManager; without one, or on ret
 * 40110, it clears the key, registers a listener and refetches once a new key is ready. A
 * successful fetch makes the map match the response and persists each raw entry. The getters read
 * the map and fall back to ConfigItem defaults.
 */
package com.valdanor.config;

import android.content.Context;

import com.valdanor.http.HttpResponse;
import com.valdanor.papm.crash.PapmCrashPlugin;
import com.valdanor.ssp.SspClient;
import com.valdanor.threading.ThreadManager;
import com.valdanor.util.AmiiboLogger;
import com.valdanor.util.EncryptCallback;
import com.valdanor.util.EncryptManager;
import com.valdanor.util.PrefsStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager {
    /**
     * Written from the IO executor and from key-listener callbacks, and read by the public
     * getters.
     */
    private final Map<String, ConfigItem> configs = new ConcurrentHashMap<>();
    private static ConfigManager instance;

    /**
     * Parse config from JSON object
     */
    private ConfigItem parseConfig(JSONObject obj) {
        // An entry with no id or an empty id yields null, so callers skip it. Any other field that
        // is absent or not convertible takes a ConfigItem default or a fixed boolean. For example,
        // {"id":"a"} gives request timeout 2000, hotspot true and direct jump false.
        try {
            String id = obj.optString("id", "");
            if (id.length() == 0) return null;

            int requestTimeout = obj.optInt("request_timeout", ConfigItem.defaultRequestTimeout);
            int reportTimeout = obj.optInt("report_timeout", ConfigItem.defaultReportTimeout);

            boolean hotspot = obj.optBoolean("is_hotspot", true);
            boolean safeJump = obj.optBoolean("is_safe_jump", true);
            boolean shakeable = obj.optBoolean("shakeable", true);
            int accThreshold = obj.optInt("acc_threshold", ConfigItem.defaultAccThreshold);

            int interactStartTime = obj.optInt("interact_start_time", ConfigItem.defaultInteractStartTime);
            int interactDuration = obj.optInt("interact_duration", ConfigItem.defaultInteractDuration);
            int minViewTime = obj.optInt("min_view_time", ConfigItem.defaultMinViewTime);

            boolean showAppDetail = obj.optBoolean("show_app_detail", true);
            boolean isDirectJump = obj.optBoolean("is_direct_jump", false);

            return new ConfigItem(
                    id,
                    hotspot,
                    reportTimeout,
                    requestTimeout,
                    safeJump,
                    shakeable,
                    accThreshold,
                    interactStartTime,
                    interactDuration,
                    minViewTime,
                    showAppDetail,
                    isDirectJump
            );

        } catch (Exception ex) {
            // Any exception is reported to the crash plugin and treated like a missing id.
            PapmCrashPlugin.getInstance().logHandledThrowable(ex);
            return null;
        }
    }

    private ConfigManager() {
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Holds the raw JSON of every entry from the last successful fetch, including entries
     * parseConfig rejected; loadCachedConfigs parses them again.
     */
    private void saveConfigs(Set<String> configJsonSet) {
        PrefsStore.getInstance().putStringSet("configsJson", configJsonSet);
    }

    /**
     * Clearing first sets keyReady false and makes needsKeyRefresh true, so addListener starts a
     * new key request instead of reporting the old key as ready. On success the listener
     * refetches, on whatever thread notifies it; on failure nothing happens.
     */
    private void fetchAfterKeyReady(final Context context, final String appId) {
        EncryptManager.getInstance().clearKey();
        EncryptManager.getInstance().addListener(new EncryptCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    fetchConfigs(context, appId);
                }
            }
        });
    }

    /**
     * An unknown id gets ConfigItem.defaultReportTimeout.
     */
    public int getReportTimeout(String id) {
        ConfigItem item = configs.get(id);
        if (item != null) {
            return item.getReportTimeout();
        }
        return ConfigItem.defaultReportTimeout;
    }

    /**
     * A non-zero caller value wins, and only 0 means look it up. For example, (id, 500) returns
     * 500, while (id, 0) with no config for id returns 2000.
     */
    public int getRequestTimeout(String id, int requestTimeout) {
        if (requestTimeout == 0) {
            ConfigItem item = configs.get(id);
            if (item != null) {
                return item.getRequestTimeout();
            }
            return ConfigItem.defaultRequestTimeout;
        }
        return requestTimeout;
    }

    /**
     * Load configs asynchronously, falling back to the cached ones
     */
    public void loadAsync(final Context context, final String appId) {
        // fetchConfigs does network I/O, so it runs off the caller's thread. A false result,
        // including a fetch deferred until a new key arrives, loads the cache so the getters have
        // values in the meantime.
        ThreadManager.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = fetchConfigs(context, appId);
                if (!success) {
                    loadCachedConfigs();
                }
            }
        });
    }

    /**
     * Uses the same lookup-or-default rule as getReportTimeout, with a default of 400.
     */
    public int getAccThreshold(String id) {
        ConfigItem adConfig = configs.get(id);
        if (adConfig != null) {
            return adConfig.getAccThreshold();
        }
        return ConfigItem.defaultAccThreshold;
    }

    /**
     * Load cached configs
     */
    public void loadCachedConfigs() {
        // Merges cached entries into the map without removing ids already there; a null set means
        // nothing was saved yet.
        Set<String> configJsonSet = PrefsStore.getInstance().getStringSet("configsJson", null);
        if (configJsonSet == null) return;

        for (String json : configJsonSet) {
            try {
                JSONObject obj = new JSONObject(json);
                ConfigItem item = parseConfig(obj);
                if (item != null) {
                    configs.put(item.getId(), item);
                }
            } catch (Exception e) {
                // A malformed cached entry is skipped so the remaining ones still load.
                e.printStackTrace();
                PapmCrashPlugin.getInstance().logHandledThrowable(e);
            }
        }
    }

    /**
     * Fetch configs from server
     */
    public boolean fetchConfigs(final Context context, final String appId) {
        try {
            // Without a stored key, decryption cannot work, so the fetch is handed to the key
            // listener and reported as failed for now.
            if (EncryptManager.getInstance().needsKeyRefresh()) {
                fetchAfterKeyReady(context, appId);
                return false;
            }
            Map<String, ConfigItem> fetched = new HashMap<>();
            Set<String> configJsonSet = new HashSet<>();
            {
                HttpResponse result = SspClient.getInstance(appId).fetchConfig(context);
                // Any non-200 status leaves both the map and the cache unchanged.
                if (result.getStatusCode() != 200) {
                    return false;
                }
                String body = result.getBody();

                JSONObject bodyJson = new JSONObject(body);
                int ret = bodyJson.optInt("ret", -1);
                // A ret of 40110 takes the same path as a missing key: clear it, wait for a new
                // one, then refetch.
                if (ret == 40110) {
                    fetchAfterKeyReady(context, appId);
                    return false;
                }

                String encData = bodyJson.optString("data", "");
                String decrypted = EncryptManager.getInstance().decrypt(encData);
                decrypted = decrypted != null ? decrypted : "";
                JSONObject dataRoot = new JSONObject(decrypted);
                JSONArray posArray = dataRoot.optJSONArray("pos");
                // A missing or empty pos list returns before touching the map, so such a response
                // never wipes existing configs.
                if (posArray == null || posArray.length() == 0) {
                    return false;
                }

                for (int i = 0; i < posArray.length(); i++) {
                    JSONObject obj = posArray.optJSONObject(i);
                    configJsonSet.add(obj.toString());

                    ConfigItem item = parseConfig(obj);
                    if (item != null) {
                        fetched.put(item.getId(), item);
                    }
                }
            }

            // Keeping the shared ids and then putting the new items means ids present in both the
            // old and new sets stay readable throughout. Only ids absent from the response are
            // removed.
            configs.keySet().retainAll(fetched.keySet());
            configs.putAll(fetched);
            // The cache is written only on success, after the map is updated.
            saveConfigs(configJsonSet);

            AmiiboLogger.info("ConfigsManager", "Configuration analysis succeeded");
            return true;
        } catch (Exception ex) {
            // Any exception is reported and returned as false, which makes loadAsync fall back to
            // the cache.
            PapmCrashPlugin.getInstance().logHandledThrowable(ex);
            return false;
        }
    }
}
