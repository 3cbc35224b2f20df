package com.ObsaTo.ELMEBEX.widget;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.R;

/**
 * The pull-to-refresh header row of PullToRefreshListView and PullToRefreshExpandableListView:
 * its views, the refreshing state and the pull rule.
 */
class RefreshHeader {

	private static final String TEXT_PULL = "Pull to refresh";
	private static final String TEXT_RELEASE = "Release to refresh";
	private static final String TEXT_LOADING = "Loading...";
	/** How far the finger must travel down from the top of the list, in dp. */
	private static final float PULL_DP = 100;

	private final ProgressBar progress;
	private final TextView text;
	private final TextView lastUpdated;
	private final float threshold;
	private boolean refreshing;
	/** Where the pull started, or NaN while no pull is followed. */
	private float startY = Float.NaN;

	/** Inflates the header and adds it to the list as its first, unselectable header row. */
	RefreshHeader(ListView list) {
		View view = LayoutInflater.from(list.getContext()).inflate(R.layout.pull_to_refresh_header, list, false);
		progress = (ProgressBar) view.findViewById(R.id.ptr_progress);
		text = (TextView) view.findViewById(R.id.ptr_text);
		lastUpdated = (TextView) view.findViewById(R.id.ptr_last_updated);
		threshold = PULL_DP * list.getResources().getDisplayMetrics().density;
		list.addHeaderView(view, null, false);
	}

	/**
	 * Follows a touch on the list; canPull is whether the list shows its top and has a listener.
	 * Returns true when this touch has just started a refresh.
	 */
	boolean onTouch(MotionEvent ev, boolean canPull) {
		if (refreshing)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = canPull ? ev.getY() : Float.NaN;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Float.isNaN(startY) && canPull)
				startY = ev.getY();
			if (!Float.isNaN(startY))
				text.setText(ev.getY() - startY > threshold ? TEXT_RELEASE : TEXT_PULL);
			break;
		case MotionEvent.ACTION_UP:
			if (!Float.isNaN(startY) && ev.getY() - startY > threshold) {
				startY = Float.NaN;
				refreshing = true;
				progress.setVisibility(View.VISIBLE);
				text.setText(TEXT_LOADING);
				return true;
			}
			// an up short of the threshold ends the pull like a cancel
		case MotionEvent.ACTION_CANCEL:
			startY = Float.NaN;
			text.setText(TEXT_PULL);
			break;
		}
		return false;
	}

	/** Ends the refreshing state; a non-null lastUpdated replaces the last-updated line. */
	void complete(String lastUpdated) {
		refreshing = false;
		progress.setVisibility(View.GONE);
		text.setText(TEXT_PULL);
		if (lastUpdated != null) {
			this.lastUpdated.setText(lastUpdated);
			this.lastUpdated.setVisibility(View.VISIBLE);
		}
	}
}
