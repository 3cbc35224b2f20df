/*
 * Shows the filter menu. Each row shows the text of the Prop.menuFile entry at its position, a
 * rounded flag bitmap decoded from a drawable named after that text, and a checkbox holding the
 * entry's checked state. Clicking a row toggles the checkbox, writes the new state back into
 * Prop.menuFile, and reports the change to ComScore and Google Analytics. Rows are read from the
 * shared Prop.menuFile list by position, so that list must line up with the list given to the
 * constructor.
 */
package com.ObsaTo.ELMEBEX.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.R;
import com.ObsaTo.ELMEBEX.TrackerApp;
import com.ObsaTo.ELMEBEX.datamodel.Menulist;
import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.ObsaTo.ELMEBEX.util.RoundedImage;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class MenuListAdapter extends ArrayAdapter<Menulist> {

	View row;
	/**
	 * Shared field reassigned on every getView call. Each row's own holder is the one kept in its
	 * tag.
	 */
	ListHolder holder = null;
	Context context;

	int resource;

	public MenuListAdapter(Context context, int resource, List<Menulist> objects) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;

	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		holder = new ListHolder();

		// Get the tracker object.
		final Tracker t = ((TrackerApp) context).getTracker(
				TrackerApp.TrackerName.APP_TRACKER);

		if (row == null) {

			LayoutInflater inflater = LayoutInflater.from(context);

			row = inflater.inflate(resource, parent, false);
			holder.title = (TextView) row.findViewById(R.id.tv_menutitle);
			holder.rl = (RelativeLayout) row.findViewById(R.id.row_list);

			holder.gameFlag = (ImageView) row.findViewById(R.id.game_flag);

			holder.title.setTypeface(FontManager.defaultManager(getContext())
					.getBebasNeueFont());

			row.setTag(holder);
		} else {
			holder = (ListHolder) row.getTag();

		}

		// Looked up on every bind, because the holder does not keep the checkbox.
		final CheckBox filter = (CheckBox) row.findViewById(R.id.cb_select);

		// The checked state is restored from Prop.menuFile on each bind; otherwise a recycled row
		// would keep the checkbox state of the entry it showed before.
		if (Prop.menuFile != null)
			filter.setChecked(Prop.menuFile.get(position).getIsChecked());

		// The listener captures this bind's position and checkbox, and a new listener replaces it
		// each time the row is rebound.
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filter.toggle();

				Prop.menuFile.get(position).setIsChecked(filter.isChecked());

				// Comscore
				ComScoreUtil.sendEvent(
						String.format("Filter %s", Prop.menuFile.get(position)
								.getText()),
						Prop.menuFile.get(position).getIsChecked() ? "Enabled"
								: "Disabled", "Filters");

				// Google Analytics
				t.send(new HitBuilders.EventBuilder()
						.setCategory("Click")
						.setAction("Filter League")
						.setLabel(
								Prop.menuFile.get(position).getText()
										+ (filter.isChecked() ? ":ON"
												: ":OFF")).build());
			}
		});

		String data = Prop.menuFile.get(position).getText();

		holder.title.setText(data);

		// The text "Golf" gives "drawable/filter_golf". The drawable must exist under that name
		// for the flag to be found.
		String catsmall = "drawable/filter_"
				+ Prop.menuFile.get(position).getText().toLowerCase();

		int catimg = context.getResources().getIdentifier(catsmall, null,
				context.getPackageName());
		context.getResources().getDrawable(catimg);

		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
				catimg);
		holder.gameFlag
				.setImageBitmap(RoundedImage.getRoundedCornerBitmap(thumb));

		return row;

	}

	static class ListHolder {
		TextView title;
		RelativeLayout rl;
		ImageView gameFlag;
	}
}
