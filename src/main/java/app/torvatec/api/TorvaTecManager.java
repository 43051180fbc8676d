/*
 * Looks up the module registered with ModuleManager as "torvaTec" once, caches it in service, and
 * forwards the launch-gift calls to it. Each public method calls getService first, so the first
 * call performs the lookup. A lookup that finds nothing is tried again on the next call.
 */
package app.torvatec.api;

import sdk.module.ModuleBase;
import sdk.module.ModuleManager;

import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;
import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

/**
 * Facade over the module registered as "torvaTec". Every call does nothing, or returns false,
 * while that module is missing.
 */
public class TorvaTecManager implements ILaunchGiftApi{
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private static volatile TorvaTecManager instance = null;

    /**
     * Stays null until getService finds the module; being protected, it can be read directly by
     * TorvaTecHelper in the same package.
     */
    protected TorvaTecService service = null;

    public static TorvaTecManager getInstance() {
        if (instance == null) {
            synchronized (TorvaTecManager.class) {
                if (instance == null) {
                    instance = new TorvaTecManager();
                }
            }
        }

        return instance;
    }

    private TorvaTecService getService() {
        if (service != null) {
            return service;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            ModuleBase module = moduleManager.getModule("torvaTec");
            // The instanceof test also rejects a null module, which leaves service null.
            if (module instanceof TorvaTecService) {
                service = (TorvaTecService) module;
            }
        }

        return service;
    }

    /**
     * 判断游戏是否是YYB直接拉起，来走礼包流程
     */
    public boolean checkTorvaTec() {
        TorvaTecService service = getService();
        if (null != service) {
            // Returns true only when the service reports isLaunchFromYyb as true.
            return service.isLaunchFromYyb();
        }
        return false;
    }

    /**
     * 注册礼包回调监听
     */
    public void regOnTorvaTecListener(OnLaunchGiftListener torvaTecListener){
        TorvaTecService service = getService();
        if (null != service) {
            service.setListener(torvaTecListener);
        }
    }

    /**
     * 设置游戏UID
     */
    public void setGameUID(String gameUID){
        TorvaTecService service = getService();
        if (null != service) {
            service.setGameUID(gameUID);
        }
    }

    /**
     * 显示礼包icon
     */
    public void showTorvaTecView(){
        TorvaTecService service = getService();
        if (null != service) {
            service.showView();
        }
    }
}
