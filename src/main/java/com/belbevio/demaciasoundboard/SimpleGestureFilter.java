package com.belbevio.demaciasoundboard;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Watches the touches an activity hands it and tells its listener of swipes and double taps. It
 * only watches: the activity still dispatches every touch, so its buttons keep their taps and
 * long presses.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	// The directions onSwipe reports.
	public static final int SWIPE_UP = 1;
	public static final int SWIPE_DOWN = 2;
	public static final int SWIPE_LEFT = 3;
	public static final int SWIPE_RIGHT = 4;

	// A fling shorter than this, in pixels, is no swipe.
	private static final int SWIPE_MIN_DISTANCE = 100;

	private final GestureDetector detector;
	private final SimpleGestureListener listener;

	public SimpleGestureFilter(Activity context, SimpleGestureListener listener) {
		this.detector = new GestureDetector(context, this);
		this.listener = listener;
	}

	public void onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// GestureDetector calls this only for a fast enough release, never for a tap or a long
		// press; the longer axis of the move gives the direction.
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		if (Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) > SWIPE_MIN_DISTANCE) {
			listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		}
		else if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > SWIPE_MIN_DISTANCE) {
			listener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
		}
		else
			return false;
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		listener.onDoubleTap();
		return true;
	}

	public interface SimpleGestureListener {
		void onSwipe(int direction);
		void onDoubleTap();
	}
}
