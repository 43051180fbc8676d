/*
 * Turns raw touch events on a floating icon into taps, drags and edge snaps. onIconTouch records
 * the raw position and dispatches on the action. A down opens a tap window and a one-second
 * throttle. A move more than 12 px from the down point becomes a drag step that shifts the window
 * by the movement since the last step. An up reports a click while the tap window is open, and
 * otherwise finishes the drag with an edge lookup and a clamp. Drag positions are based on
 * layoutParams, so updateWindowParams must be called before any drag that has a listener.
 */
package app.floating.icon;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import app.icon.interceptor.IconViewInterceptor;
import a.a.a.a.c.j.icon.IconViewUtils;
import app.log.Logger2;
import app.base.display.DisplayUtil;

public class IconTouchHandler implements IconHost {
    /**
     * Raw position of the previous handled move, or of the down; drag deltas are measured from it.
     */
    private float lastX;
    private float lastY;
    /**
     * Optional listener. When it is null, drags are neither computed nor reported, and downs, taps
     * and cancels are simply not announced.
     */
    private IconListener callback;
    /**
     * Untyped list of IconViewInterceptor, asked in the order they were added.
     */
    private List interceptors = new ArrayList();
    /**
     * Window params given through updateWindowParams; read as the base position of each drag step
     * and never written by this class.
     */
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    /**
     * Raw position of the event being handled. onIconTouch sets it first, so isMoved, handleMove
     * and finishDrag all see the current event.
     */
    private float currentX;
    private float currentY;
    /**
     * Reused for every computed window position; each drag step overwrites its x and y.
     */
    private Point targetPosition = new Point();
    /**
     * Message codes for handler; they only tell the two delayed resets apart.
     */
    private static final int MSG_CLEAR_THROTTLE = 43008;
    private static final int MSG_CLEAR_PRESSED = 21504;
    /**
     * Static, so setNotchSupported on any instance changes notch handling for all instances.
     */
    private static boolean notchSupported;
    /**
     * Bounds of the last interceptor that claimed a position; starts empty and keeps its old value
     * when no interceptor claims one.
     */
    private Rect excludeRect = new Rect();
    /**
     * Raw position of the accepted press, the reference point for the 12 px threshold in isMoved.
     */
    private float downX;
    private float downY;
    /**
     * Platform tap timeout in ms, read once when the class loads; a press stays a tap for this
     * long.
     */
    private static final long tapTimeout = ViewConfiguration.getTapTimeout();
    /**
     * Set once a click has been reported for the current press, so a repeated up while pressed is
     * still true counts as a tap but reports no second click.
     */
    private boolean tapHandled;
    /**
     * True for one second after an accepted down, or until the first drag step; downs during that
     * time are dropped.
     */
    private boolean throttling;
    /**
     * True from an accepted down until tapTimeout passes or the finger crosses the threshold; on
     * up it decides between a tap and a drag end.
     */
    private boolean pressed;


    public IconTouchHandler(Context context, IconListener iconTouchListener) {
        this.context = context;
        callback = iconTouchListener;
    }

    /**
     * Main-looper handler that clears pressed or throttling when the delayed messages armed in
     * onActionDown arrive.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CLEAR_PRESSED: {
                    pressed = false;
                    break;
                }
                case MSG_CLEAR_THROTTLE: {
                    throttling = false;
                    break;
                }
            }
        }
    };


    /**
     * Keeps point on screen for the edge code. Edge 1 clamps only y to [0, screenHeight - measured
     * height]. Edge 3 clamps only x to [0, screenWidth - measured width]. Edge 2 and every other
     * code clamp y to that range and clamp x only at 0. Example: on a 1920 px tall screen with a
     * 150 px tall view, edge 1 turns y = 1850 into 1770.
     */
    private void clampToScreen(int edge, View view, Point point) {
        int screenWidth = DisplayUtil.getScreenWidth(context);
        int screenHeight = DisplayUtil.getScreenHeight(context);

        switch (edge) {
            case 1:
                if (point.y < 0) {
                    point.y = 0;
                } else if (point.y > screenHeight - view.getMeasuredHeight()) {
                    point.y = screenHeight - view.getMeasuredHeight();
                }
                break;
            case 2:
                if (point.x < 0) {
                    point.x = 0;
                }
                if (point.y < 0) {
                    point.y = 0;
                }
                if (point.y < 0) {
                    point.y = 0;
                } else if (point.y > screenHeight - view.getMeasuredHeight()) {
                    point.y = screenHeight - view.getMeasuredHeight();
                }
                if (point.x < 0) {
                    point.x = 0;
                }
                break;
            case 3:
                if (point.x > screenWidth - view.getMeasuredWidth()) {
                    point.x = screenWidth - view.getMeasuredWidth();
                } else if (point.x < 0) {
                    point.x = 0;
                }
                break;
            default:
                if (point.y < 0) {
                    point.y = 0;
                } else if (point.y > screenHeight - view.getMeasuredHeight()) {
                    point.y = screenHeight - view.getMeasuredHeight();
                }
                if (point.x < 0) {
                    point.x = 0;
                }
                break;
        }
    }


    /**
     * Starts a new press by arming both delayed resets and telling the listener the icon is idle.
     * It sets the down point and the last point to the press position, so the first drag delta is
     * measured from here.
     */
    private void onActionDown(MotionEvent motionEvent) {
        pressed = true;
        tapHandled = false;
        throttling = true;
        // the press counts as a tap until tapTimeout has passed
        handler.sendEmptyMessageDelayed(MSG_CLEAR_PRESSED, tapTimeout);

        // further presses are ignored for 1s
        handler.sendEmptyMessageDelayed(MSG_CLEAR_THROTTLE, 1000);
        if (callback != null) {
            callback.onIconIdle();
        }

        lastX = motionEvent.getRawX();
        lastY = motionEvent.getRawY();
        downX = motionEvent.getRawX();
        downY = motionEvent.getRawY();
    }

    /**
     * Does nothing unless notch support is on. Otherwise it asks the interceptors in insertion
     * order and takes the bounds of the first one whose intercept returns true; later interceptors
     * are not asked. isUp is passed through unchanged.
     */
    private void adjustForNotch(View view, Point tracking, boolean isUp) {
        if (notchSupported == false) {
            Logger2.log("IconViewCommonTouchStrategy", "app not support notch");
            return;
        }
        for (Object interceptor : interceptors) {
            IconViewInterceptor iconViewInterceptor = (IconViewInterceptor) interceptor;
            if (iconViewInterceptor.intercept(view, tracking, isUp)) {
                excludeRect = iconViewInterceptor.getBounds();
                break;
            }
        }
    }

    /**
     * Returns false once the tap window has closed, whether through the timeout or a drag step, so
     * the caller treats the up as a drag end. Otherwise it reports the click once and cancels the
     * pending reset. Because that reset is cancelled, pressed stays true until the next drag step
     * or accepted down.
     */
    private boolean handleTap(View view) {
        if (!pressed) {
            return false;
        }
        if (tapHandled) {
            return true;
        }
        tapHandled = true;
        handler.removeMessages(MSG_CLEAR_PRESSED);
        if (callback != null) {
            callback.onIconClicked(view);
        }
        return true;
    }

    /**
     * Target is the window position plus the movement from the last handled event to this up.
     * Example: layoutParams.x = 100, lastX = 300 and currentX = 340 give a target x of 140. The
     * interceptors then run, the edge is looked up, the point is clamped and onEdgeSnap is sent.
     */
    private void finishDrag(View view) {
        if (this.callback == null) {
            return;
        }
        int deltaX = (int) (currentX - lastX);
        int deltaY = (int) (currentY - lastY);
        targetPosition.x = layoutParams.x + deltaX;
        targetPosition.y = layoutParams.y + deltaY;

        moveTo(view, this.targetPosition);
        int edge = IconViewUtils.getIconEdgePosition(view, this.targetPosition.x, this.targetPosition.y, getIconBounds());
        Logger2.log("IconViewCommonTouchStrategy", "edge : " + edge);
        // Clamping runs after moveTo. The interceptors see the unclamped point, while onEdgeSnap
        // gets the clamped one.
        clampToScreen(edge, view, this.targetPosition);
        this.callback.onEdgeSnap(this.targetPosition.x, this.targetPosition.y, edge);
    }

    /**
     * The first drag step closes the tap window and ends the throttle early, cancelling both
     * delayed resets, so a later up goes to finishDrag and a new down is accepted.
     */
    private void handleMove(View view, MotionEvent motionEvent) {
        if (pressed) {
            pressed = false;
            throttling = false;
            handler.removeMessages(MSG_CLEAR_PRESSED);
            handler.removeMessages(MSG_CLEAR_THROTTLE);
        }
        if (this.callback == null) {
            return;
        }
        // Each step adds only the movement since the previous step, because lastX and lastY
        // advance afterwards. This class never writes layoutParams, so the next step's base is
        // whatever the window params hold by then.
        int deltaX = (int) (currentX - lastX);
        int deltaY = (int) (currentY - lastY);
        this.targetPosition.x = this.layoutParams.x + deltaX;
        this.targetPosition.y = this.layoutParams.y + deltaY;
        this.lastX = motionEvent.getRawX();
        this.lastY = motionEvent.getRawY();
        moveTo(view, this.targetPosition);
        this.callback.onIconTouched(this.targetPosition.x, this.targetPosition.y);
    }

    /**
     * The threshold is a fixed 12 raw pixels from the down point on either axis, strictly greater:
     * a 12 px move is still a tap, a 13 px move is a drag.
     */
    private boolean isMoved() {
        return Math.abs(currentX - downX) > 12 || Math.abs(currentY - downY) > 12;
    }

    @Override
    public Rect getIconBounds() {
        return excludeRect;
    }

    /**
     * Appends to the list, so interceptors added earlier take precedence.
     */
    public void addNotchRegionProvider(IconViewInterceptor notchIconViewInterceptor) {
        interceptors.add(notchIconViewInterceptor);
    }

    /**
     * Runs the interceptors with isUp true and moves nothing; ShowIconBubbleAnimator calls it to
     * adjust a target point.
     */
    @Override
    public void snapToEdge(View view, Point tracking) {
        adjustForNotch(view, tracking, true);
    }

    @Override
    public void updateWindowParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * Changes no window; it only runs the interceptors with isUp false.
     */
    @Override
    public void moveTo(View view, Point tracking) {
        adjustForNotch(view, tracking, false);
    }

    @Override
    public void setNotchSupported(boolean supported) {
        notchSupported = supported;
    }

    @Override
    public void onIconTouch(View view, MotionEvent motionEvent) {
        // The position is stored before the switch so that every helper reads this event's
        // coordinates.
        this.currentX = motionEvent.getRawX();
        this.currentY = motionEvent.getRawY();
        int action = motionEvent.getAction();
        switch (action) {
            // A cancelled gesture reports onIconHidden and leaves pressed and throttling for the
            // delayed messages to clear.
            case MotionEvent.ACTION_CANCEL: {
                if (callback != null) {
                    callback.onIconHidden();
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // During the throttle a new down is dropped, but the down and last positions
                // still follow the new press.
                if (throttling) {
                    Logger2.log("IconViewCommonTouchStrategy", "isThrottle");
                    lastX = motionEvent.getRawX();
                    lastY = motionEvent.getRawY();
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    return;
                }
                onActionDown(motionEvent);
                break;
            }
            // Moves within the threshold are ignored, so small jitter keeps the press a tap.
            case MotionEvent.ACTION_MOVE: {
                if (isMoved()) {
                    handleMove(view, motionEvent);
                    return;
                }
                break;

            }
            // An up reports a click while the tap window is open, and otherwise ends the drag.
            case MotionEvent.ACTION_UP: {
                if (!handleTap(view)) {
                    finishDrag(view);
                }
                break;
            }

        }
    }
}
