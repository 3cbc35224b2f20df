package com.ObsaTo.ELMEBEX;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** What the tests and the start share: letting background work settle, touching and reading a screen. */
public final class Screens {

	private Screens() {
	}

	/**
	 * Runs the main looper, its clock moving on, until the AsyncTasks and the callbacks they post
	 * have finished.
	 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 12; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * One finger on the view, given as (x, y) pairs: down at the first point, moved through the
	 * middle ones, and up at the last.
	 */
	public static void touch(View view, float... points) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(t, t + 10 * i, action, points[i], points[i + 1], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	/** A touch down near the top of a list, a move of dy px down, and up there. */
	public static void pull(View list, float dy) {
		touch(list, 50, 10, 50, 10 + dy, 50, 10 + dy);
	}

	/** The texts of the shown TextViews (buttons included) under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		texts(view, out);
		return out;
	}

	/** The texts a dialog shows, in layout order. */
	public static List<String> texts(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	private static void texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}
