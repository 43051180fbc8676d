/*
 * Decides which screen edge a floating icon belongs to, returning 0 for left, 1 for right, 2 for
 * top or 3 for bottom. getIconEdgePosition works from the icon's measured size and the screen
 * size. Without a rect it tests exact edge positions first and then falls back to computeEdge's
 * orientation-based zones.
 */
package a.a.a.a.c.j.icon;

import app.device.network.DeviceInfo2;
import app.base.display.DisplayUtil;
import com.tencent.ysdk.libware.file.Logger;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ysdk.shell.framework.d;

public class IconViewUtils {

    // Returns the nearest edge: 0 = left, 1 = right, 2 = top, 3 = bottom
    private static int computeEdge(int orientation, int x, int y, int width, int height) {

        switch(orientation) {
            // Portrait uses bands of width/2 at the top and bottom. For example, on 1080x1920,
            // y<540 is top and y>1380 is bottom. Otherwise x>540 is right and anything else is
            // left.
            case Configuration.ORIENTATION_PORTRAIT: {
                int nearX = width/2;
                int nearY = width/2;
                if (y < nearY) {
                    return 2;
                } else {
                    if (y > height - nearY) {
                        return 3;
                    } else if (x > nearX) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }

            // Landscape swaps the roles and uses side bands of height/2. On 1920x1080, x<540 is
            // left and x>1380 is right. Otherwise y>=540 is bottom and anything else is top.
            case Configuration.ORIENTATION_LANDSCAPE: {
                int nearX = height/2;
                int nearY = height/2;
                if (x < nearX) {
                    return 0;
                } else {
                    if (x > width - nearX) {
                        return 1;
                    } else if (y >= nearY) {
                        return 3;
                    } else {
                        return 2;
                    }
                }
            }
            // Any other orientation falls through to 0, the left edge.
            default:
                break;
        }

        return 0;
    }

    // Same edge codes as computeEdge
    public static int getIconEdgePosition(View iconView, int x, int y, Rect rect) {
        int screenWidth = DisplayUtil.getScreenWidth( d.k().b() );
        int screenHeight = DisplayUtil.getScreenHeight( d.k().b() );

        int orientation = DeviceInfo2.getScreenOrientation(d.k().b());
        // The rect is only checked for null; its bounds are not read.
        if (rect == null) {
            Logger.warn("YSDK.IconViewUtils", "screenRect is null");

            // Exact positions win first: x of 0, an icon flush with the right side, y at or above
            // the top, or an icon flush with the bottom. Anything in between goes to computeEdge.
            if (x == 0) {
                return 0;
            } else if (x == screenWidth - iconView.getMeasuredWidth()) {
                return 1;
            } else if (y <= 0) {
                return 2;
            } else if (y == screenHeight - iconView.getMeasuredHeight()){
                return 3;
            } else {
                return computeEdge(orientation, x, y, screenWidth, screenHeight);
            }

        } else {
            // right and bottom are the gaps from the icon's far sides to the screen edges. abs
            // keeps them non-negative when the icon overhangs the screen.
            int right = Math.abs((screenWidth - x - iconView.getMeasuredWidth()));
            int bottom = Math.abs((screenHeight - y - iconView.getMeasuredHeight()));
            // A side edge is chosen when the left or right gap is no larger than both vertical
            // gaps, and x against half the width picks which side. On 1080x1920 with a 100px icon
            // at (50,900), right is 930 and bottom is 920; 50 is the smallest gap and 50<=540
            // gives 0. At (500,30), both 500 and 480 exceed 30, and 30<=960 gives 2.
            if ( (x <= y && x <= bottom) || (right <= y && right <= bottom) ) {
                if (x <= screenWidth / 2) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (y <= screenHeight / 2) {
                return 2;
            } else {
                return 3;
            }

        }



    }

}
