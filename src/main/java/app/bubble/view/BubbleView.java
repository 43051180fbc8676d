/*
 * Wraps another IconBubble and forwards most icon calls to it. It adds a translucent rounded pill
 * and a single-line text view, so a message can appear beside the icon. showMessage passes the
 * message's action text to an IconBubbleAnimator, which then drives the pill width through
 * onProgress and the start/end callbacks. Those callbacks set the int state that onDraw,
 * dispatchTouchEvent and dismiss read. When expansion ends, a main-looper handler posts what 12288
 * with a 2000 ms delay to call dismiss, and each dispatched touch cancels it.
 */
package app.bubble.view;

import app.app.AppInfo;
import app.base.display.DisplayUtil;
import app.floating.icon.IconBubble;
import app.floating.icon.IconBubbleAnimator;
import app.floating.icon.IconHost;
import app.floating.icon.IconTouchCallback;
import app.floating.icon.IconTouchListener;
import app.stat.report.EventReporter;
import app.user.UserManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

import java.util.HashMap;
import java.util.Map;

/**
 * 气泡View(消息通知"气泡")
 */
public class BubbleView extends FrameLayout implements IconBubble, IconBubbleAnimator.AnimationCallback {

	/**
	 * Takes every icon call this view does not handle itself; its container view is added as the
	 * first child.
	 */
	private IconBubble delegate;
	
	/** 控制默认显示和消息显示之间的切换 */
	private IconBubbleAnimator manager;

	private RectF bounds;
	private Paint strokePaint;
	private Paint fillPaint;

	/**
	 * Bubble的padding值
	 */
	private int padding;
	
	/** 保存当前消息内容(在点击时使用) */
	private MsgItem message;

	private TextView textView;

	private Handler handler;

	/**
	 * icon的宽高
	 */
	private int iconSize;

	/**
	 * Width last used for the pill: the layout width, or while state is 2 the value from
	 * onProgress.
	 */
	private int width;

	/**BubbleView的显示状态，只支持（NORMAL=0，EXPAND=1，EXPAND_ING=2，COLLAPSE_ING=3）
	 * 具体的详见{@link app.floating.icon.IconBubble}
	 */
	private int state;

	/**
	 * Creates no children, paints or handler, so the other methods have nothing to work with on an
	 * instance built this way.
	 */
	protected BubbleView() {
		super(null);
	}

	/**
	 * Wraps the icon: its view with the message text beside it, drawn on a pill. A shown message
	 * collapses 2 s after it has opened (message 12288).
	 */
	public BubbleView(Context context, IconBubble delegate) {
		super(context);
		this.delegate = delegate;
		this.iconSize = delegate.getIconWidth();
		this.padding = DisplayUtil.dpToPx(context, 2);
		this.bounds = new RectF();
		this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.fillPaint.setColor(Color.parseColor("#CC202127"));
		this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setColor(Color.parseColor("#A6FFFFFF"));
		setWillNotDraw(false);
		addView(delegate.getContainerView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
		this.textView = new TextView(context);
		this.textView.setTextColor(Color.WHITE);
		this.textView.setSingleLine(true);
		LayoutParams text = new LayoutParams(0, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
		// Beside the icon's box, which is the bubble's height (52 dp) while a message shows.
		text.leftMargin = DisplayUtil.dpToPx(context, 52);
		addView(this.textView, text);
		// Bound to the main looper, so the delayed dismiss runs on the UI thread wherever it was
		// posted from.
		this.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 12288) {
					dismiss();
				}
			}
		};
	}
	
	/** 绑定Icon */
	public void attachManager(IconBubbleAnimator manager) {
		this.manager = manager;
		this.manager.setListener(this);
	}
	
	@Override
	public void setIcon(Bitmap bitmap) {
		delegate.setIcon(bitmap);
	}

	/**
	 * 显示一条消息
	 * @param message 消息体
	 */
	public void showMessage(MsgItem message) {
		this.message = message;
		// Without an attached manager the message is stored for reporting but nothing is shown and
		// state stays unchanged.
		if (manager != null) {
			state = 1;
			manager.showWithTag(this, message.getMsgAction().getText());
		}
	}

	/**
	 * 设置显示的的文字
	 * @param text String 显示的文字
	 */
	public void setText(String text){
		textView.setText(text);
	}


	@Override
	public void setRedDotVisible(boolean visible) {
		delegate.setRedDotVisible(visible);
	}

	@Override
	public void attachTo(boolean delayed, IconBubble target) {
		this.delegate.attachTo(delayed, target);
	}

	@Override
	public void setCallback(IconTouchCallback callback) {
		delegate.setCallback(callback);
	}

	@Override
	public void setTouchListener(IconTouchListener listener) {
		/*nop*/
	}

	@Override
	public void setBubbleMode(int mode) {
		delegate.setBubbleMode(mode);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		/*动画进行中时不处理事件*/
		if (manager != null && manager.isAnimating()) {
			return false;
		}
		// Children get the event first; result is true only when the icon view consumed it.
		boolean result = super.dispatchTouchEvent(event);
		// A pending auto-dismiss is cancelled on any touch, and nothing here posts a new one.
		handler.removeMessages(12288);
		if (result) {// View处理了事件
			if (state != 0 && event.getAction() == MotionEvent.ACTION_UP) {
				manager.resetSize(this);
			}
		} else {
			// A release that no child handled, such as one on the pill or text, closes the bubble
			// and reports the close.
			if (event.getAction() == MotionEvent.ACTION_UP) {// 点击Bubble时销毁
				dismiss();
				reportBubbleClose();
			}
		}
		// Returning true in every case keeps the rest of the gesture coming to this view even when
		// no child took the down event.
		return true;
	}

	/**
	 * 隐藏
	 */
	public void dismiss(){
		// Without a message out there is nothing to collapse: the icon itself is hidden.
		if (state == 0) {
			delegate.dismiss();
			return;
		}
		if (manager != null) {
			// With a non-zero state, the manager is asked to go back to the default display rather
			// than hiding the icon.
			manager.show(this);
		}
	}

	/**
	 * 上报Bubble点击关闭事件
	 */
	private void reportBubbleClose() {
		// Only a click on a shown message is reported, because bubbleType comes from it.
		if(message == null) {
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("app_name", AppInfo.getAppName(d.k().e()));
		params.put("media_type", d.k().d());
		params.put("media_version", AppInfo.getVersionName(d.k().e()));
		params.put("media_channel", d.k().f());
		params.put("log_version", d.k().p());
		params.put("bubbleType", Integer.toString(message.getMessageType()));
		UserLoginRet record = UserManager.getInstance().getLoginRecord();
		EventReporter.reportEvent("YSDK_Bubble_Click_For_Close", 0, "bubble show",
				record.platform, record.open_id, params, System.currentTimeMillis(), true);
	}

	@Override
	public void reset() {
		// do nothing
	}

	@Override
	public void clearState() {
		/*nop*/
	}

	@Override
	public void notifyShowStart() {
		delegate.notifyShowStart();
	}

	@Override
	public void notifyShowEnd() {
		delegate.notifyShowEnd();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height ;
		int width ;

		height = getLayoutParams().height;
		/*展开动画阶段width由onProgress控制，其它状态取布局宽度*/
		if(state != 2){
			width = getLayoutParams().width;
			this.width = width;
		}else{
			width = this.width;
		}
		// Insetting by padding on every side keeps the stroke inside the view's bounds.
		bounds.top = bounds.left = padding;
		bounds.right = width - padding;
		bounds.bottom = height - padding;
		// Half the height rounded up gives fully round ends; a height of 101 gives a corner of 51.
		float corner = (float) Math.ceil(height / 2f);
		canvas.drawRoundRect(bounds, corner, corner, fillPaint);
		// The stroke is drawn after the fill so the outline sits on top of it.
		canvas.drawRoundRect(bounds, corner, corner, strokePaint);
	}

	@Override
	public View getContainerView() {
		return this;
	}
	
	@Override
	public View getIconView() {
		return delegate.getIconView();
	}
	
	@Override
	public void refresh() {
		// no op
	}

	@Override
	public IconHost getTouchStrategy() {
		return delegate.getTouchStrategy();
	}

	@Override
	public int getIconWidth() {
		// The icon is square, so width and height both return iconSize.
		return iconSize;
	}

	@Override
	public int getIconHeight() {
		return iconSize;
	}
	
	@Override
	public int getEdgeMode() {
		return delegate.getEdgeMode();
	}

	@Override
	public void onAnimStart() {
		// Zero text width keeps the text hidden while the pill width animates.
		state = 2;
		ViewGroup.LayoutParams params = textView.getLayoutParams();
		params.width = 0;
		textView.setLayoutParams(params);

	}

	@Override
	public void onProgress(int width) {
		this.width = width;
		// Only redraws; onDraw uses this width while state is 2.
		invalidate();
	}

	@Override
	public void onAnimEnd() {
		// Back to state 0 with empty text, so a later dismiss hides the delegate instead of
		// animating.
		state = 0;
		textView.setText("");
	}

	@Override
	public void onExpandStart() {
		// Text is hidden until the expansion finishes, when onExpandEnd restores its width.
		state = 3;
		ViewGroup.LayoutParams params = textView.getLayoutParams();
		params.width = 0;
		textView.setLayoutParams(params);
	}

	@Override
	public void onExpandEnd() {
		state = 1;
		// Only one delayed message is pending at a time. If one already exists, it is replaced so
		// the text is shown and the 2 s start again.
		if(handler.hasMessages(12288)){
			handler.removeMessages(12288);
		}
		ViewGroup.LayoutParams params = textView.getLayoutParams();
		// The text gets its natural width only once the pill has finished expanding.
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		textView.setLayoutParams(params);
		// Starts the 2000 ms countdown to dismiss.
		handler.sendEmptyMessageDelayed(12288, 2000);
	}

	@Override
	public void onCollapseStart() {
		state = 3;
	}

	@Override
	public int getStatus() {
		return state;
	}

	@Override
	public void collapse() {
		//可为空
	}

	@Override
	public void hide() {

	}
}
