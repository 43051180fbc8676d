/*
 * Creates and caches SDK modules by string key: a static table maps each key to a class, and a
 * lazily built singleton turns keys into live ModuleBase instances on request. init() marks the
 * manager ready and loads four modules at once, and after that getModule() loads any other known
 * key the first time it is asked for. Loading runs through a per-key config check, reflective
 * creation with the no-argument constructor, init2() on the new object and then storage in the
 * cache. A module therefore only becomes visible once its set-up has returned.
 */
package sdk.module;

import app.model.sdk.core.common.util.StringUtils;
import app.log.Logger2;
import app.login.platform.UserModule;
import qq.user.QqUserModule;
import app.login.wx.WxUserModule;
import zennorio.login.guest.GuestUserModule;
import pritedor.PriteDorModule;
import app.stat.report.beacon.BeaconStatModule;
import report.ReportModule;
import sdk.module.bugly.impl.BuglyModuleImpl;
import pay.impl.PayApiImpl;
import a.a.a.a.c.icon.redpoint.IconManager;
import belvenix.model.BelveNixImpl;
import app.torvatec.data.TorvaTecServiceImpl;
import a.a.a.a.c.msgbox.impl.MsgBoxModule;
import app.share.jsbridge.NoOpShareDelegate;
import sdk.module.h5game.H5GameConfig;
import a.a.a.a.c.zenvario.duration.AntiAddictModule;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.FrameworkContext;
import com.tencent.ysdk.shell.framework.notice.MissingConfigNotifier;

import java.util.HashMap;

public class ModuleManager {
    private static volatile ModuleManager instance;
    private final HashMap<String, ModuleBase> modules = new HashMap<>();
    /**
     * Stays false until init() runs; while it is false, getModule() only reads the cache and never
     * loads.
     */
    private boolean initialized;
    /**
     * "user_free_login" and "zennorio" share a class but get separate instances under their own
     * keys.
     */
    private static final HashMap<String, Class<?>> moduleClasses = new HashMap<>();

    static {
        moduleClasses.put("user_qq", QqUserModule.class);
        moduleClasses.put("user_wx", WxUserModule.class);
        moduleClasses.put("user_guest", GuestUserModule.class);
        moduleClasses.put("user_free_login", PriteDorModule.class);
        moduleClasses.put("user", UserModule.class);
        moduleClasses.put("stat", BeaconStatModule.class);
        moduleClasses.put("report", ReportModule.class);
        moduleClasses.put("bugly", BuglyModuleImpl.class);
        moduleClasses.put("pay", PayApiImpl.class);
        moduleClasses.put("icon", IconManager.class);
        moduleClasses.put("belveNix", BelveNixImpl.class);
        moduleClasses.put("torvaTec", TorvaTecServiceImpl.class);
        moduleClasses.put("msgBox", MsgBoxModule.class);
        moduleClasses.put("share", NoOpShareDelegate.class);
        moduleClasses.put("h5game", H5GameConfig.class);
        moduleClasses.put("zenvaRio", AntiAddictModule.class);
        moduleClasses.put("zennorio", PriteDorModule.class);
    }

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the module under moduleName when that is given, else under the module's own name. A
     * null module, or both names null, is ignored, and a second call with the same key replaces
     * the earlier entry.
     */
    private void registerModule(String moduleName, ModuleBase module) {
        if ((module == null) || ((module.name == null) && (moduleName == null))) {
            return;
        }
        String key = moduleName == null ? module.name : moduleName;
        this.modules.put(key, module);
    }

    /**
     * A module that fails its config check, lacks an accessible no-argument constructor or is not
     * a ModuleBase is quietly left unregistered. Only the two reflection exceptions are caught, so
     * a runtime exception from init2() reaches the caller and the module stays out of the cache.
     */
    private void createModule(String moduleName, Class<?> moduleClazz) {
        Object newInstance;
        try {
            if (!isModuleEnabled(moduleName)) {
                return;
            }

            newInstance = moduleClazz.newInstance();
            if (!(newInstance instanceof ModuleBase)) {
                return;
            }
            ((ModuleBase) newInstance).init2();
            registerModule(moduleName, (ModuleBase) newInstance);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
    }

    private void loadModuleByName(String moduleName) {
        Logger2.debug("ModuleManager", "loadModuleByName " + moduleName);
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        // A key that is present but maps to null counts as absent and is loaded again.
        if (this.modules.containsKey(moduleName) && this.modules.get(moduleName) != null) {
            Logger2.debug("ModuleManager", "moduleName is exist = " + moduleName);
            return;
        }
        Class<?> moduleInfoClass = moduleClasses.get(moduleName);
        if (moduleInfoClass == null) {
            Logger2.debug("ModuleManager", "no module class for " + moduleName);
            return;
        }
        this.createModule(moduleName, moduleInfoClass);
    }

    /**
     * Only "user_qq", "user_wx" and "pay" have a check, and each needs its app id from
     * FrameworkContext. A missing id fires the matching notifier and blocks creation. Because
     * nothing is cached then, each later getModule for that key checks and notifies again.
     */
    private boolean isModuleEnabled(String moduleName) {
        if ((moduleName.equals("user_qq")) && (StringUtils.isEmpty(FrameworkContext.getInstance().getQqAppId()))) {
            MissingConfigNotifier.notifyQqAppIdMissing();
            return false;
        }

        if ((moduleName.equals("user_wx")) && (StringUtils.isEmpty(FrameworkContext.getInstance().getWxAppId()))) {
            MissingConfigNotifier.notifyWxAppIdMissing();
            return false;
        }

        if ((moduleName.equals("pay")) && (StringUtils.isEmpty(FrameworkContext.getInstance().getPayAppId()))) {
            MissingConfigNotifier.notifyPayAppIdMissing();
            return false;
        }

        return true;
    }

    /**
     * 返回已加载的模块；init() 之后按需加载。
     */
    public ModuleBase getModule(String moduleName) {
        ModuleBase module = this.modules.get(moduleName);
        if (module != null) {
            return module;
        }

        // Before init(), a key that is not yet cached gives null: getModule("bugly") returns null
        // then. After init(), the first call builds BuglyModuleImpl, and later calls return that
        // same instance from the cache.
        if (!initialized) {
            return null;
        }
        loadModuleByName(moduleName);
        return this.modules.get(moduleName);
    }

    public void init() {
        initialized = true;

        loadModuleByName("stat");
        loadModuleByName("msgBox");
        loadModuleByName("user_guest");
        loadModuleByName("user");
    }
}
