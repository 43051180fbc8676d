package app.icon.interceptor;

import app.device.network.DeviceInfo2;
import app.device.network.notch.NotchInfo;
import app.device.network.notch.NotchProvider;
import app.base.display.DisplayUtil;
import app.floating.icon.IconBubble;
import app.log.Logger2;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ysdk.shell.framework.d;

/**
 * Moves a proposed icon location in place so the icon avoids the notch. getBounds returns the
 * usable area computed by the last layout.
 */
public abstract class AbstractIconViewInterceptor implements IconViewInterceptor {
	private d framework;
	private Rect bounds;

	public AbstractIconViewInterceptor(d framework) {
		bounds = new Rect();
		this.framework = framework;
	}

	@Override
	public boolean intercept(View target, Point location, boolean onlyLeftRight) {
		NotchProvider notchProvider = getNotchInfo();
		if (notchProvider == null) {
			Logger2.log("AbstractIconViewInterceptor", "iNotch null");
			return false;
		}
		// getNotchInfo() must not return null.
		NotchInfo notch = notchProvider.getNotchInfo(framework.b());
		// 无刘海
		if (!notch.hasNotch()) {
			return false;
		}
		if (target == null) {
			Logger2.log("AbstractIconViewInterceptor", "target null");
			return false;
		}
		if (location == null) {
			Logger2.log("AbstractIconViewInterceptor", "location null");
			return false;
		}

		int orientation = DeviceInfo2.getScreenOrientation(framework.b());

		this.adjustForOrientation(target, orientation, notch, location, onlyLeftRight);
		// Returns true whenever a notch exists and the inputs are non-null. For orientations other
		// than landscape or portrait, location is left unchanged but true is still returned.
		return true;
	}

	protected abstract NotchProvider getNotchInfo();

	@Override
	public Rect getBounds() {
		return bounds;
	}

	private void adjustForOrientation(View target, int orientation, NotchInfo notch, Point location,
									  boolean onlyLeftRight) {
		Rect notchBounds = notch.getBounds();
		int screenWidth = DisplayUtil.getScreenWidth(framework.b());
		int screenHeight = DisplayUtil.getScreenHeight(framework.b());
		Logger2.log("AbstractIconViewInterceptor", "ori = " + orientation);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.layoutHorizontal(screenWidth, screenHeight, notchBounds, target, location, onlyLeftRight);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.layoutVertical(screenWidth, screenHeight, notchBounds, target, location, onlyLeftRight);
		}
	}

	/**
	 * 横屏布局
	 *
	 * @param screenWidth    屏幕宽度
	 * @param screenHeight   屏幕高度
	 * @param notch          刘海信息
	 * @param target         要布局的 View
	 * @param location       将要设置的位置
	 * @param onlyLeftRight  仅限于左右
	 */
	private void layoutHorizontal(int screenWidth, int screenHeight, Rect notch,
			View target, Point location, boolean onlyLeftRight) {
		int width = notch.right - notch.left;

		bounds.left = 0;
		bounds.top = 0;
		// The notch width is taken off the right edge whichever side it is on. For example, screen
		// 2340 with notch 0..80 gives right = 2260.
		bounds.right = screenWidth - width;
		bounds.bottom = screenHeight;

		if (isNotchSupported() && !onlyLeftRight) {
			// 左右随意
			// l == 0 说明刘海在左边
			if (notch.left == 0) {
				this.adjustXNotchLeft(screenWidth, notch, target, location, width);
			} else {
				this.adjustXNotchRight(notch, target, location);
			}
		} else {
			// 左右对称布局
			this.clampX(screenWidth, target, location, width);
		}
	}

	/**
	 * 调整 X 轴坐标
	 * 规则：刘海在左边的布局
	 *
	 * @param screenWidth  屏幕宽度
	 * @param notch        刘海
	 * @param target       要布局的 View
	 * @param location     将要设置的位置
	 * @param width        刘海宽度
	 */
	private void adjustXNotchLeft(int screenWidth, Rect notch, View target, Point location, int width) {
		// 刘海区域的 y 包括 icon 时
		if (this.overlapsNotchY(location, notch, target)) {
			// When the icon overlaps the notch rows, x stays within [width, screenWidth -
			// targetWidth]. For example, notch width 80, screen 2340 and target 120 give [80,
			// 2220].
			if (location.x < width) {
				location.x = width;
			} else if (location.x > screenWidth - target.getWidth()) {
				location.x = screenWidth - target.getWidth();
			}
			// 其他区域随意
		} else {
			if (location.x > screenWidth - target.getWidth()) {
				location.x = screenWidth - target.getWidth();
			}
		}
	}

	private void clampX(int screenWidth, View target, Point location, int width) {
		Logger2.log("AbstractIconViewInterceptor", "modifyLocationX width = " + width);
		// Keeps a symmetric margin on both sides. Using the same numbers, x is held to [80, 2140].
		if (location.x <= width) {
			location.x = width;
		} else if (location.x > screenWidth - width - target.getWidth()) {
			location.x = screenWidth - width - target.getWidth();
		}
	}

	/**
	 * 调整 X 轴坐标
	 * 规则：刘海在右边的布局
	 *
	 * @param notch      刘海
	 * @param target     要布局的 View
	 * @param location   将要设置的位置
	 */
	private void adjustXNotchRight(Rect notch, View target, Point location) {
		// 刘海区域的 y 包括 icon 时
		if (this.overlapsNotchY(location, notch, target)) {
			// Keeps the icon fully left of the notch.
			if (location.x > (notch.left - target.getWidth())) {
				location.x = notch.left - target.getWidth();
			} else if (location.x <= 0) {
				location.x = 0;
			}
			// 其他区域随意
		} else {
			if (location.x <= 0) {
				location.x = 0;
			}
		}
	}

	/**
	 * 判断刘海区域的 y 是否有 icon 的 y
	 *
	 * @param location   将要设置的位置
	 * @param notch      刘海
	 * @param target     要布局的 View
	 * @return
	 */
	private boolean overlapsNotchY(Point location, Rect notch, View target) {
		int height = target.getMeasuredHeight();
		if(target instanceof IconBubble) {
			// For an IconBubble the icon size is used instead of the measured size of the whole
			// view.
			height = ((IconBubble) target).getIconHeight();
		}
		// These are strict bounds, so an icon that only touches the notch's edge does not count as
		// overlapping.
		return location.y > (notch.top - height) && location.y < notch.bottom;
	}

	/**
	 * 竖屏布局
	 *
	 * @param screenWidth    屏幕宽度
	 * @param screenHeight   屏幕高度
	 * @param notch          刘海信息
	 * @param target         要布局的 View
	 * @param location       将要设置的位置
	 * @param onlyLeftRight  仅限于左右
	 */
	private void layoutVertical(int screenWidth, int screenHeight, Rect notch,
			View target, Point location, boolean onlyLeftRight) {
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = screenWidth;

		int height = notch.bottom - notch.top;
		// The notch height is removed from the bottom of the bounds, while clampY applies it as a
		// top margin.
		bounds.bottom = screenHeight - height;

		// 刘海屏是否是左右可布局的
		if (this.isNotchSupported() && !onlyLeftRight) {
			// yes
			boolean hasNotchX = overlapsNotchX(location, notch, target);
			if (hasNotchX) {
				this.clampY(screenHeight, target, location, height);
			} else {
				// Outside the notch columns only the bottom edge is clamped, so y may go to 0.
				if (location.y > screenHeight - target.getHeight()) {
					location.y = screenHeight - target.getHeight();
				}
			}
			// no
		} else {
			this.clampY(screenHeight, target, location, height);
		}
	}

	/**
	 * 调整 Y 轴坐标
	 *
	 * @param screenHeight 屏幕高度
	 * @param target   要布局的 View
	 * @param location 将要设置的位置
	 * @param height   刘海高度
	 */
	private void clampY(int screenHeight, View target, Point location, int height) {
		// y stays within [height, screenHeight - targetHeight]. For example, notch height 90,
		// screen 2340 and target 120 give [90, 2220].
		if (location.y <= height) {
			location.y = height ;
		} else if (location.y > screenHeight - target.getHeight()) {
			location.y = screenHeight - target.getHeight();
		}
	}

	/**
	 * 刘海屏是否支持左右布局
	 *
	 * @return
	 */
	protected boolean isNotchSupported() {
		// Returning false forces symmetric clamping on every location. A subclass returns true to
		// allow free placement away from the notch.
		return false;
	}

	/**
	 * X 轴是否存在刘海位置
	 *
	 * @param location   将要设置的位置
	 * @param notch  	 刘海
	 * @return
	 */
	private boolean overlapsNotchX(Point location, Rect notch, View icon) {
		int width = icon.getMeasuredWidth();
		if(icon instanceof IconBubble) {
			width = ((IconBubble) icon).getIconWidth();
		}
		return location.x > (notch.left - width)  && location.x < notch.right;
	}

}
