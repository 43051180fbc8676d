/*
 * Every getter resolves a name with Resources.getIdentifier; the one-argument ones look in the
 * package of the Context fetched in lookup. The paired getters (getLayout and getLayoutId, and so
 * on) are identical. A name with no resource of that type gives 0, not an exception.
 */
package app.sdk.core.impl.base.ui.res;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.ysdk.shell.framework.d;

/**
 * Resource ids looked up by name in the app's package.
 */
public class ResourceIds {
    private static int lookup(String name, String type) {
        Context context = d.k().e();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(String name) {
        return lookup(name, "layout");
    }

    public static int getLayoutId(String name) {
        return lookup(name, "layout");
    }

    public static int getDrawable(String name) {
        return lookup(name, "drawable");
    }

    public static int getDrawableId(String name) {
        return lookup(name, "drawable");
    }

    public static int getId(String name) {
        return lookup(name, "id");
    }

    public static int getViewId(String name) {
        return lookup(name, "id");
    }

    public static int getId(Resources res, String name, String packageName) {
        return res.getIdentifier(name, "id", packageName);
    }
}
