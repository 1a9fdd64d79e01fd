/*
 * Shows a view in its own window through the system WindowManager and lets the user drag it around
 * or tap it as a click. The constructors store position, size and flag choices. show() rebuilds
 * the LayoutParams from those fields, adds the view, may switch the activity orientation, and
 * installs this object as the touch listener when the window is draggable. hide() and dismiss()
 * remove the view and restore the orientation recorded at construction. While the window is
 * showing, onTouch records where the finger grabbed the view, moves the window once the finger
 * passes the touch slop, and on release reports either a drag end or a click.
 */
package com.cyledor.cocosruntime.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

public class DraggableWindow implements View.OnTouchListener {
	private LifecycleView windowListener;
	/**
	 * Rebuilt from the fields by initLayoutParams on every show, and edited in place by
	 * setPosition, setBounds, setLayoutOptions and dragging.
	 */
	protected WindowManager.LayoutParams layoutParams;
	protected WindowManager.LayoutParams savedLayoutParams;
	/**
	 * posX and posY are kept equal to layoutParams.x and y, so a later show() reopens the window
	 * where it was last placed or dragged.
	 */
	protected int posY;
	protected int posX;
	private float rawX;
	private float rawY;
	/**
	 * Pointer position inside the view at ACTION_DOWN. Subtracting it from the raw screen position
	 * gives the window corner that keeps the grabbed point under the finger.
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	/**
	 * Screen position at ACTION_DOWN; isMoved measures distance from it.
	 */
	private float downRawY;
	private float downRawX;
	private DragListener dragListener;
	protected View view;
	private int viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int touchSlop;
	private int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private boolean focusable;
	private boolean touchable;
	private boolean touchModal;
	private boolean fullscreen;
	private boolean draggable;
	/**
	 * When true, onTouch returns false so the event is not consumed.
	 */
	private boolean passTouchThrough = false;
	private ViewListener clickListener;
	private int orientation;
	/**
	 * True when CocosRuntimeUtils.isLandscape accepts the orientation; it forces landscape in the
	 * layout params.
	 */
	private boolean orientationLocked;
	private boolean showing;
	/**
	 * The activity's requested orientation when this window was built; hide() and dismiss()
	 * restore it.
	 */
	private int originalOrientation;
	/**
	 * -1 means no gravity was chosen, and initLayoutParams then uses its default.
	 */
	private int gravity;
	private Context context;
	/**
	 * Static, so it is shared by all instances; each constructor overwrites it from its own
	 * context.
	 */
	private static WindowManager windowManager;

	/**
	 * Only stores the context and window manager; init() is not run, so the remaining fields keep
	 * their defaults.
	 */
	DraggableWindow(Context context) {
		this.context = context;
		windowManager = (WindowManager) context.getSystemService("window");
	}

	/**
	 * Defaults: position (0,0), wrap-content size, focusable, touchable, touch-modal, draggable,
	 * not fullscreen, touches pass through, orientation 1.
	 */
	DraggableWindow(Context context, View view) {
		this(context, view, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true, true, true, true,
				false, true, 1);
	}

	DraggableWindow(Context context, View view, int x, int y) {
		this(context, view, x, y, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true, true, true, true,
				false, true, 1);
	}

	DraggableWindow(Context context, View view, int x, int y, int width,
			int height) {
		this(context, view, x, y, width, height, true, true, true, true, false,
				true, 1);
	}

	/**
	 * Touchable and draggable stay true, fullscreen false and pass-through true.
	 */
	DraggableWindow(Context context, View view, int x, int y, int width,
			int height, boolean focusable, boolean touchModal) {
		this(context, view, x, y, width, height, focusable, true, touchModal,
				true, false, true, 1);
	}

	public DraggableWindow(Context context, View view, int x, int y, int width,
			int height, boolean focusable, boolean touchable,
			boolean touchModal, boolean draggable, boolean fullscreen,
			boolean passTouchThrough, int orientation) {
		this.context = context;
		windowManager = (WindowManager) context.getSystemService("window");
		this.view = view;
		this.posY = y;
		this.posX = x;
		this.viewWidth = width;
		this.viewHeight = height;
		this.focusable = focusable;
		this.touchable = touchable;
		this.touchModal = touchModal;
		this.draggable = draggable;
		this.fullscreen = fullscreen;
		this.orientation = orientation;
		this.orientationLocked = CocosRuntimeUtils.isLandscape(orientation);
		this.passTouchThrough = passTouchThrough;
		// Runs last because initLayoutParams reads every field assigned above.
		init();
	}

	/**
	 * Returns true when either axis exceeds the slop. Example: slop 16, down at (100,100), now at
	 * (110,120) gives dx 10 and dy 20, so the pointer has moved. Distances are truncated to int
	 * before the comparison.
	 */
	private boolean isMoved(MotionEvent event) {
		int dx = (int) Math.abs(event.getRawX() - this.downRawX);
		int dy = (int) Math.abs(event.getRawY() - this.downRawY);
		boolean xMoved = dx > this.touchSlop;
		boolean yMoved = dy > this.touchSlop;
		return (xMoved) || (yMoved);
	}

	private void init() {
		// The context must be an Activity, or this cast throws.
		this.originalOrientation = ((Activity) this.context)
				.getRequestedOrientation();
		initLayoutParams();
		this.touchSlop = ViewConfiguration.get(this.context)
				.getScaledTouchSlop();
		// During the initLayoutParams call above, gravity was still 0. From here on it is -1 until
		// setGravity is called, and show() rebuilds the params so that choice applies.
		this.gravity = -1;
	}

	private void initLayoutParams() {
		// Fresh params each time, so everything comes from the fields; a setter that edits only
		// layoutParams would be lost on the next show.
		this.layoutParams = new WindowManager.LayoutParams();
		this.layoutParams.type = 2;
		if (this.fullscreen) {
			this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		if (this.orientationLocked) {
			this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		if (!this.focusable) {
			this.layoutParams.flags |= 8;
		}
		if (this.touchModal) {
			this.layoutParams.flags |= 64 >> 1;
		}
		if (!this.touchable) {
			this.layoutParams.flags |= 16;
		}
		this.layoutParams.flags |= 128;
		this.layoutParams.flags |= 256;
		// No explicit gravity, so the fixed default is used.
		if (-1 == this.gravity) {
			this.layoutParams.gravity = 51;
		} else {
			this.layoutParams.gravity = this.gravity;
		}
		this.layoutParams.x = this.posX;
		this.layoutParams.y = this.posY;
		this.layoutParams.width = this.viewWidth;
		this.layoutParams.height = this.viewHeight;
		// Lets areas the view does not paint show what lies behind the window.
		this.layoutParams.format = PixelFormat.TRANSPARENT;
	}

	private void showView() {
		this.showing = true;
		// Rebuilt before addView so a gravity set earlier and the last dragged position take
		// effect.
		initLayoutParams();
		windowManager.addView(this.view, this.layoutParams);
		// Orientation changes only while RuntimeConfig.keepOrientation is false; hide() restores
		// it under the same condition.
		if (!RuntimeConfig.keepOrientation) {
			CocosRuntimeUtils.setOrientation((Activity) this.context,
					this.orientation);
		}
		// Non-draggable windows get no listener, so this class reports neither drags nor clicks
		// for them.
		if (this.draggable) {
			this.view.setOnTouchListener(this);
		}
		if (this.windowListener != null) {
			this.windowListener.onShow();
		}
	}

	public void show() {
		try {
			showView();
		} catch (Exception e) {
		}
	}

	/**
	 * Only stored; it applies at the next show(), when the params are rebuilt.
	 */
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	/**
	 * updateViewLayout acts on a view already added, so the window should be showing.
	 */
	public void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
		this.layoutParams.x = x;
		this.layoutParams.y = y;
		windowManager.updateViewLayout(this.view, this.layoutParams);
	}

	/**
	 * Size is stored in the fields too, so a later show() keeps it.
	 */
	public void setBounds(int x, int y, int width, int height) {
		this.posX = x;
		this.posY = y;
		this.layoutParams.x = this.posX;
		this.layoutParams.y = this.posY;
		this.layoutParams.width = width;
		this.layoutParams.height = height;
		this.viewWidth = width;
		this.viewHeight = height;
		windowManager.updateViewLayout(this.view, this.layoutParams);
	}

	/**
	 * Each flag is set or cleared on its own, so other flags already on the params stay. The
	 * fields are updated so a rebuild at show() reproduces the same choices.
	 */
	public void setLayoutOptions(int x, int y, int width, int height,
			boolean focusable, boolean touchModal, boolean touchable,
			boolean fullscreen) {
		this.fullscreen = fullscreen;
		this.touchable = touchable;
		this.focusable = focusable;
		this.viewWidth = width;
		this.viewHeight = height;
		this.layoutParams.width = this.viewWidth;
		this.layoutParams.height = this.viewHeight;
		if (fullscreen) {
			this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

		} else {
		    this.layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		if (focusable) {
			this.layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		} else {
			this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		if (touchable) {
			this.layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		} else {
			this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}
		windowManager.updateViewLayout(this.view, this.layoutParams);
	}

	public void setClickListener(ViewListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setWindowListener(LifecycleView windowListener) {
		this.windowListener = windowListener;
	}

	public void setDragListener(DragListener listener) {
		this.dragListener = listener;
	}

	public void hide() {
		if (this.showing) {
			try {
				// showing is cleared before removal, so a second call does nothing. The view
				// itself is notified if it is a LifecycleView, then the window listener.
				this.showing = false;
				windowManager.removeView(this.view);
				if (!RuntimeConfig.keepOrientation) {
					CocosRuntimeUtils.setOrientation((Activity) this.context,
							this.originalOrientation);
				}
				if ((this.view instanceof LifecycleView)) {
					((LifecycleView) this.view).onHide();
				}
				if (this.windowListener != null) {
					this.windowListener.onHide();
				}
			} catch (Exception e) {
			}
		}
	}

	public void dismiss() {
		if (this.showing) {
			try {
				this.showing = false;
				windowManager.removeView(this.view);
				if (!RuntimeConfig.keepOrientation) {
					CocosRuntimeUtils.setOrientation((Activity) this.context,
							this.originalOrientation);
				}
				if ((this.view instanceof LifecycleView)) {
					((LifecycleView) this.view).onHide();
				}
				if (this.windowListener != null) {
					this.windowListener.onHide();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads layoutParams, so it reflects the latest drag or setPosition; a new Point is returned
	 * each call.
	 */
	public Point getPosition() {
		Point point = new Point();
		point.x = this.layoutParams.x;
		point.y = this.layoutParams.y;
		return point;
	}

	public View getView() {
		return this.view;
	}

	@Override
	public boolean equals(Object o) {
		// Two windows are equal when they wrap the same view instance.
		DraggableWindow dWin = (DraggableWindow) o;
		return this.view == dWin.getView();
	}

	public boolean isShowing() {
		return this.showing;
	}

	/**
	 * Example: finger at raw (300,500), grabbed at (20,30) inside the view, moves the window to
	 * (280,470).
	 */
	protected void updatePosition() {
		try {
			this.layoutParams.x = (int) (this.rawX - this.touchOffsetX);
			this.layoutParams.y = (int) (this.rawY - this.touchOffsetY);
			this.posX = this.layoutParams.x;
			this.posY = this.layoutParams.y;
			windowManager.updateViewLayout(this.view, this.layoutParams);
		} catch (Exception e) {
		}
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Stored for every action so updatePosition uses this event's coordinates.
		this.rawX = event.getRawX();
		this.rawY = event.getRawY();
		boolean moved = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// getX and getY are relative to the view and become the grab offset.
			this.touchOffsetX = event.getX();
			this.touchOffsetY = event.getY();
			this.downRawX = this.rawX;
			this.downRawY = this.rawY;
			if (this.dragListener != null) {
				this.dragListener.onDragStart(
						(int) (event.getRawX() - this.touchOffsetX),
						(int) (event.getRawY() - this.touchOffsetY));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The window moves only once the finger is beyond the slop from the down point, so a
			// jittery tap does not shift it. After that, every move event updates it.
			if ((this.draggable) && (isMoved(event))) {
				updatePosition();
				if (this.dragListener != null) {
					this.dragListener.onDrag(
							(int) (event.getRawX() - this.touchOffsetX),
							(int) (event.getRawY() - this.touchOffsetY));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Measured from the down point to the release point, so a drag that ends back within
			// the slop of its start counts as a click.
			moved = isMoved(event);
			if (this.dragListener != null) {
				this.dragListener.onDragEnd(
						(int) (event.getRawX() - this.touchOffsetX),
						(int) (event.getRawY() - this.touchOffsetY), moved);
			}
			// a release without movement beyond the touch slop counts as a click
			if ((!moved) && (this.clickListener != null)) {
				this.clickListener.onViewEvent(view);
			}
			// Clears the offsets and down point after each gesture.
			this.touchOffsetX = (this.touchOffsetY = this.downRawY = this.downRawX = 0.0F);
		}
		// The event is consumed unless the window lets touches pass through.
		return !this.passTouchThrough;
	}

}
