package com.ObsaTo.ELMEBEX.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose first header row refreshes the list when pulled down from the top.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final RefreshHeader header;
	private OnRefreshListener listener;

	public PullToRefreshExpandableListView(Context context) {
		super(context);
		header = new RefreshHeader(this);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new RefreshHeader(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Stops the refreshing state and shows lastUpdated in the header. */
	public void onRefreshComplete(String lastUpdated) {
		header.complete(lastUpdated);
	}

	/** Stops the refreshing state and keeps the header's last-updated line. */
	public void onRefreshComplete() {
		header.complete(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header.onTouch(ev, listener != null && getFirstVisiblePosition() == 0))
			listener.onRefresh();
		return super.onTouchEvent(ev);
	}
}
