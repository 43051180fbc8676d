/*
 * Applies the shared notch clamping with the default notch provider and keeps isNotchSupported
 * false, so placement is always symmetric.
 */
package app.icon.interceptor;

import app.device.network.notch.NotchProvider;
import app.device.network.notch.NotchProviders;

import com.tencent.ysdk.shell.framework.d;

/**
 * 说明：默认拦截器
 */
public class DefaultIconViewInterceptor extends AbstractIconViewInterceptor {

	public DefaultIconViewInterceptor(d framework) {
		super(framework);
	}

	@Override
	protected NotchProvider getNotchInfo() {
		return NotchProviders.getDefaultProvider();
	}

}
