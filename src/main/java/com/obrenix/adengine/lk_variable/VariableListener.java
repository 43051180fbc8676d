/*
 * Callback that receives a variable's name and its new value as strings.
 */
package com.obrenix.adengine.lk_variable;

public interface VariableListener {
	void onValueChanged(String name, String value);
}
