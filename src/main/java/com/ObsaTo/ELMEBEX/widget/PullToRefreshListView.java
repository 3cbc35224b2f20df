package com.ObsaTo.ELMEBEX.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose first header row refreshes the list when pulled down from the top.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final RefreshHeader header;
	private OnRefreshListener listener;

	public PullToRefreshListView(Context context) {
		super(context);
		header = new RefreshHeader(this);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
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

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header.onTouch(ev, listener != null && getFirstVisiblePosition() == 0))
			listener.onRefresh();
		return super.onTouchEvent(ev);
	}
}
