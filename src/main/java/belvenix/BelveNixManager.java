/*
 * Exposes the immersive icon API as one shared instance that passes every call to the module
 * registered under the name "belveNix", provided that module implements BelveNixProvider. The
 * provider is looked up on first use and cached in impl. Until one is found, getIconVersion
 * returns an empty string and the other three calls do nothing.
 */
package belvenix;

import sdk.module.ModuleBase;
import sdk.module.ModuleManager;

import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

/**
 * 沉浸式图标接口实现
 */

public class BelveNixManager implements IImmersiveIconApi {

    private static volatile BelveNixManager sBelveNixManager = null;

    /**
     * Stays null until the module "belveNix" is found. BelveNixNotifier reads this field
     * directly.
     */
    protected BelveNixProvider impl = null;

    private BelveNixManager() {
    }


    /**
     * Double-checked locking: because the field is volatile, a thread that skips the lock still
     * sees a fully built instance.
     */
    public static BelveNixManager getInstance() {
        if (sBelveNixManager == null) {
            synchronized (BelveNixManager.class) {
                if (sBelveNixManager == null) {
                    sBelveNixManager = new BelveNixManager();
                }
            }
        }
        return sBelveNixManager;
    }

    /**
     * A failed lookup leaves impl null, so every later call asks the ModuleManager again. A module
     * under that name that does not implement BelveNixProvider is never used.
     */
    private BelveNixProvider getImpl() {
        if (impl != null) {
            return impl;
        }
        // 获取指定名称module
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            ModuleBase module = moduleManager.getModule("belveNix");
            if (module instanceof BelveNixProvider) {
                impl = (BelveNixProvider) module;
            }
        }
        return impl;
    }

    @Override
    public String getIconVersion() {
        String version = "";
        BelveNixProvider provider = getImpl();
        if (provider != null) {
            version = provider.getVersion();
        }
        return version;
    }


    @Override
    public void performFeature(final String tag) {
        final BelveNixProvider provider = getImpl();
        if (provider != null) {
            provider.performFeature(tag);
        }
    }

    @Override
    public void performFeature(String tag, HashMap extradata) {
        BelveNixProvider provider = getImpl();
        if (provider != null) {
            provider.performFeature(tag, extradata);
        }
    }

    @Override
    public void regOnStateChangeListener(final OnStateChangeListener l) {
        final BelveNixProvider provider = getImpl();
        if (provider != null) {
            provider.registerListener(l);
        }
    }

}
