package com.lannevel.adx.sdk;

import android.content.Context;

/**
 * The own ad SDK's entry point: built once with a Builder and handed to initialize(); the ads load
 * through getAdxManager(). The base URL is the ad server's address.
 */
public final class AdTool {
    private static AdTool adTool;

    private Context context;
    private boolean debug;
    private String baseUrl;
    private String channel;
    private String deviceId;
    private String oaid;
    private ReportEngine reportEngine;
    private boolean multiProcess;
    private UnionCustomController customController;
    private AdxManager adxManager;

    private AdTool() {
    }

    public static void initialize(AdTool tool) {
        tool.adxManager = new AdxManager(tool.baseUrl);
        adTool = tool;
    }

    /**
     * As initialize(tool), then fetches the mediation config; the custom controller and then the
     * listener hear when it is back.
     */
    public static void initialize(AdTool tool, ConfigBackListener listener) {
        initialize(tool);
        tool.adxManager.loadConfig(tool.channel, tool.deviceId, success -> {
            if (tool.customController != null) {
                tool.customController.onInitEnd("adx");
            }
            if (listener != null) {
                listener.onConfigBack(success);
            }
        });
    }

    /** The tool given to initialize(), null before. */
    public static AdTool getAdTool() {
        return adTool;
    }

    public Context getContext() {
        return context;
    }

    /** In debug mode ad titles carry their ad system. */
    public boolean isDebug() {
        return debug;
    }

    /** The ad server's address, without a trailing slash. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOaid() {
        return oaid;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public static final class Builder {
        private final AdTool tool = new AdTool();

        /** Keeps the application context. */
        public Builder setContext(Context context) {
            tool.context = context.getApplicationContext();
            return this;
        }

        public Builder setDebug(boolean debug) {
            tool.debug = debug;
            return this;
        }

        /** The ad server, e.g. http://host:port, without a trailing slash. */
        public Builder setBaseUrl(String baseUrl) {
            tool.baseUrl = baseUrl;
            return this;
        }

        public Builder setChannel(String channel) {
            tool.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            tool.deviceId = deviceId;
            return this;
        }

        public Builder setOaid(String oaid) {
            tool.oaid = oaid;
            return this;
        }

        public Builder setReportEngine(ReportEngine reportEngine) {
            tool.reportEngine = reportEngine;
            return this;
        }

        public Builder supportMultiProcess(boolean multiProcess) {
            tool.multiProcess = multiProcess;
            return this;
        }

        public Builder setUnionCustomController(UnionCustomController customController) {
            tool.customController = customController;
            return this;
        }

        public AdTool build() {
            return tool;
        }
    }
}
