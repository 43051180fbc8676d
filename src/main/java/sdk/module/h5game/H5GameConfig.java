/*
 * Module whose init2 runs the base initialisation, then switches on H5GameBridge when a_2.a(...)
 * returns true; otherwise it only logs.
 */
package sdk.module.h5game;

import app.log.Logger2;

import sdk.module.ModuleBase;

import com.tencent.ysdk.shell.framework.g.a_2;

/**
 * H5游戏通信模块
 *
 */
public class H5GameConfig extends ModuleBase {

	public H5GameConfig() {
		name = "";
	}

	@Override
	public void init2() {
		super.init2();
		if (a_2.a("", false)) {
			H5GameBridge.getInstance().enabled = true;
		} else {
			Logger2.info("", "");
		}

	}

}
