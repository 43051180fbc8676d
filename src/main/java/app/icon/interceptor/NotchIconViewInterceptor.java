/*
 * Applies the shared notch clamping with the notch provider and turns isNotchSupported on, so
 * unless onlyLeftRight is set the icon may use the side away from the notch.
 */
package app.icon.interceptor;

import app.device.network.notch.NotchProvider;
import app.device.network.notch.NotchProviders;

import com.tencent.ysdk.shell.framework.d;

/**
 * 说明：刘海屏拦截器，其中 X 轴是可以随意布局的
 */
public class NotchIconViewInterceptor extends AbstractIconViewInterceptor {

	public NotchIconViewInterceptor(d framework) {
		super(framework);
	}

	@Override
	protected NotchProvider getNotchInfo() {
		return NotchProviders.getNotchProvider();
	}

	@Override
	protected boolean isNotchSupported() {
		return true;
	}

}
