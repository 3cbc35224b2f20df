/*
 * Binds each Video to a list row showing its poster, show name and description. A row is inflated
 * only when none is recycled, and its child views are cached in a ViewHolder stored in the row's
 * tag, so a reused row skips the lookups.
 */
package com.elmebex.chromecast.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.R;
import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * A {@link BaseAdapter} which displays the list of videos, one row per
 * {@link Video}.
 */
public class VideoListAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Height over width of the poster, 0.5625, passed to AQuery so the image is scaled to a 16:9
	 * frame.
	 */
	private final float mAspectRatio = 9f / 16f;

	private ArrayList<Video> videos;

	public VideoListAdapter(Context context, ArrayList<Video> videos) {

		mContext = context;
		this.videos = videos;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Video getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id stays tied to a video only while the list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Video rowItem = getItem(position);

		ViewHolder holder = null;
		View rowView = convertView;
		if (rowView == null) {
			rowView = vi.inflate(R.layout.row_vod, null);
			holder = new ViewHolder();

			holder.imgView = (ImageView) rowView.findViewById(R.id.iv_logo);
			holder.titleView = (TextView) rowView.findViewById(R.id.tv_title);
			holder.descrView = (TextView) rowView.findViewById(R.id.tv_desc);
			holder.catView = (TextView) rowView.findViewById(R.id.tv_cat);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// select the description view
		holder.descrView.setSelected(true);

		AQuery aq = new AQuery(rowView);

		// The poster is cached in memory and on file, falls back to default_video when it can't be
		// loaded, and is sized by mAspectRatio.
		aq.id(holder.imgView)
				.image(rowItem.getPosterUrl(), true, true, 0,
						R.drawable.default_video, null, 0, mAspectRatio);

		// Rows with no show fall back to the fixed "ELMEBEX" label.
		if (rowItem.getShow() == null) {
			aq.id(holder.catView).text("ELMEBEX");
		} else {
			aq.id(holder.catView).text(rowItem.getShow() + "");
		}
		aq.id(holder.descrView).text(rowItem.getDescription() + "");
		return rowView;
	}

	private class ViewHolder {

		ImageView imgView;
		TextView titleView;
		TextView descrView;
		TextView catView;

	}
}
