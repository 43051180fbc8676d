package com.obrenix.adengine.lk_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.obrenix.adengine.lk_variable.VariableStore;
import com.obrenix.adengine.lk_view.ElementContainer;

/**
 * What the engine's parts share: the view that holds the elements, the variables, the UI thread
 * and its handler, the screen size and where variable sets go.
 */
public class EngineContext {
    public final ElementContainer container;
    public final VariableSetter variableSetter;
    public final VariableStore variables;
    public final Thread uiThread;
    public final Handler handler;
    private final int screenWidth;
    private final int screenHeight;

    public EngineContext(Context context, VariableSetter variableSetter) {
        this.container = new ElementContainer(context);
        this.variableSetter = variableSetter;
        this.variables = new VariableStore(this);
        this.uiThread = Looper.getMainLooper().getThread();
        this.handler = new Handler(Looper.getMainLooper());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /** Receives each parsed variable set: its type and the variable names by index. */
    public interface VariableSetter {
        void setValues(String type, String[] names);
    }
}
