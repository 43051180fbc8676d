/*
 * Exposes the icon API as a lazily created singleton that forwards each call to an icon controller
 * looked up from the module manager under the name "icon". The controller is resolved on first use
 * and cached in a field that IconHelper also reads directly. While no controller is found, each
 * call does nothing (getIconTag returns an empty string), and the lookup is retried on the next
 * call.
 */
package a.a.a.a.c.icon;

import com.tencent.ysdk.module.icon.IIconApi;
import com.tencent.ysdk.module.msgbox.MsgItem;
import sdk.module.ModuleBase;
import sdk.module.ModuleManager;

public class IconApiImpl implements IIconApi {
    /**
     * Volatile so that, with the double-checked locking below, other threads see a fully
     * constructed instance.
     */
    private static volatile IconApiImpl instance;
    protected IconController controller = null;


    private IconApiImpl() {
    }

    public static IconApiImpl getInstance() {
        if (instance == null) {
            synchronized (IconApiImpl.class) {
                // Checked again inside the lock so two threads that both passed the first check
                // create only one instance.
                if (instance == null) {
                    instance = new IconApiImpl();
                }
            }
        }

        return instance;
    }

    private IconController getController() {
        if (controller != null) {
            return controller;
        }

        ModuleManager mgr = ModuleManager.getInstance();
        if (mgr != null) {
            ModuleBase module = mgr.getModule("icon");
            // Cached only when the module is an IconController; otherwise the field stays null and
            // the lookup repeats next call.
            if (module instanceof IconController) {
                controller = (IconController) module;
            }
        }

        return controller;
    }


    /**
     * 隐藏悬浮按钮
     */
    @Override
    public void hideIcon() {
        IconController controller = getController();
        if (controller != null) {
            // Failures in load and hide are printed and swallowed, so callers never see them.
            try {
                controller.removeIcon();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 加载悬浮按钮
     */
    @Override
    public void loadIcon() {
        IconController controller = getController();
        if (controller != null) {
            try {
                controller.loadIcon();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void showIconBubble(MsgItem item) {
        IconController controller = getController();
        if (controller != null) {
            // Unlike hide and load, exceptions from showIconBubble reach the caller.
            controller.showIconBubble(item);
        }
    }

    public String getIconTag() {
        IconController controller = getController();
        if (controller != null) {
            return controller.getTag();
        }
        // Empty tag when no icon controller could be resolved.
        return "";
    }
}
