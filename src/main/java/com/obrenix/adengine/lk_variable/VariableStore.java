/*
 * Keeps variables by name in a map guarded by this object's lock. Reading, listening to or setting
 * a name that is absent creates the variable on demand. Writes made off the engine's UI thread are
 * posted to its handler, so the value changes there.
 */
package com.obrenix.adengine.lk_variable;

import com.obrenix.adengine.lk_sdk.EngineContext;

import java.util.HashMap;

public class VariableStore {

	private HashMap<String, Variable> variables;
	private EngineContext engine;

	public VariableStore(EngineContext engine) {
		variables = new HashMap<String, Variable>();
		this.engine = engine;
	}

	/**
	 * Возвращает переменную по имени
	 */
	public Variable getVariable(String name) {
		synchronized (this) {
			return variables.get(name);
		}
	}

	/**
	 * Очистить хранилище
	 */
	public void clear() {
		synchronized (this) {
			variables.clear();
		}
	}

	/**
	 * Добавить переменную в хранилище
	 */
	public void addVariable(Variable var) {
		synchronized (this) {
			// For a duplicate name the first variable is kept and the new one is ignored.
			if (variables.get(var.getName()) == null) {
				variables.put(var.getName(), var);
			}
		}
	}

	/**
	 * Добавить слушателя в переменную
	 */
	public void addListener(String varName, VariableListener listener) {
		synchronized (this) {
			Variable var = variables.get(varName);
			if (var == null) {
				var = new Variable(engine, varName);
				// addVariable takes the same lock again; Java monitors are reentrant, so this does
				// not block.
				addVariable(var);
			}
			var.addListener(listener);
		}
	}

	/**
	 * Изменить переменную
	 */
	public void setValue(final String name, final String value) {
		synchronized (this) {
			// The runnable takes the lock itself, because when posted it runs later, after this
			// method has released the lock.
			Runnable run = new Runnable() {
				@Override
				public void run() {
					synchronized (VariableStore.this) {
						Variable var = variables.get(name);
						if (var == null) {
							var = new Variable(engine, name);
							addVariable(var);
						}
						var.setValue(value);
					}
				}
			};
			// With a null engine, or when already on the UI thread, the update happens immediately
			// before setValue returns.
			if (engine != null && Thread.currentThread() != engine.uiThread) {
				engine.handler.post(run);
			} else {
				run.run();
			}
		}
	}

	/**
	 * Получить текущее значение переменной
	 */
	public String getValue(String name) {
		synchronized (this) {
			// A non-zero screen size from the engine overrides any stored variable, so a height of
			// 1920 returns "1920"; a zero size falls through to the map.
			if ("screen_height".equals(name) && engine.getScreenHeight() != 0) {
				return engine.getScreenHeight() + "";
			}
			if ("screen_width".equals(name) && engine.getScreenWidth() != 0) {
				return engine.getScreenWidth() + "";
			}

			Variable var = variables.get(name);
			if (var == null) {
				var = new Variable(engine, name);
				addVariable(var);
			}
			return var.getValue();
		}
	}

}
