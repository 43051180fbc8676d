/*
 * Holds one named string value and tells its listeners synchronously on each setValue, in the
 * order they were added.
 */
package com.obrenix.adengine.lk_variable;

import com.obrenix.adengine.lk_sdk.EngineContext;

import java.util.ArrayList;

/** A named value; each set tells the listeners. Starts empty (""). */
public class Variable {
    private final String name;
    private final ArrayList<VariableListener> listeners = new ArrayList<VariableListener>();
    private String value = "";

    public Variable(EngineContext engine, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addListener(VariableListener listener) {
        listeners.add(listener);
    }

    public void setValue(String value) {
        this.value = value;
        // Listeners are told on every set, even when the new value equals the old one. A listener
        // added twice hears each set twice.
        for (VariableListener listener : listeners) {
            listener.onValueChanged(name, value);
        }
    }

    public String getValue() {
        return value;
    }
}
