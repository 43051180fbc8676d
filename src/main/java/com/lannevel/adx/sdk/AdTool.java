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
    private AdxManager adxManager;

    private AdTool() {
    }

    public static void initialize(AdTool tool) {
        tool.adxManager = new AdxManager(tool.baseUrl);
        adTool = tool;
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

        public AdTool build() {
            return tool;
        }
    }
}
