package app.icon.interceptor;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * 说明：View拦截器
 */
public interface IconViewInterceptor {

	/**
	 * 是否拦截View
	 *
	 * @param target
	 * @param location
	 * @param onlyLeftRight
	 * @return 返回true表示被拦截
	 */
	boolean intercept(View target, Point location, boolean onlyLeftRight);

	/**
	 * 获取边界信息
	 * @return 边界
	 */
	Rect getBounds();

}
