/*
 * Feeds an expandable list where each Headlines item is one group with exactly one child.
 * getGroupView inflates row_headlines_list and shows the uppercased title, category and short
 * date, a rounded category thumbnail, and a small category icon, both resolved by name from the
 * category. getChildView inflates row_child_headlines and shows the title of the same Headlines
 * item, because getChild returns the group's object. Row views are reused when the list passes a
 * convertView, but their child views are looked up again on every bind.
 */
package com.ObsaTo.ELMEBEX.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.R;
import com.ObsaTo.ELMEBEX.datamodel.Headlines;
import com.ObsaTo.ELMEBEX.imagecache.ImageLoader;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.ObsaTo.ELMEBEX.util.RoundedImage;

import java.util.List;

public class HeadlinesListAdapter extends BaseExpandableListAdapter {

	private final Context _context;
	List<Headlines> object;
	ImageLoader imageloader;

	public HeadlinesListAdapter(Context context, List<Headlines> objects) {

		this._context = context;
		this.object = objects;
		imageloader = new ImageLoader(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored. With one child per group, the child is the group's own
		// Headlines object.
		return object.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, android.view.View convertView, ViewGroup parent) {
		final Headlines obj = (Headlines) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null root, so layout attributes on the row's root that depend on a
			// parent are not applied.
			convertView = infalInflater.inflate(R.layout.row_child_headlines, null);
		}

		TextView title = (TextView) convertView.findViewById(R.id.tv_row_child_headlines_name);

		title.setTypeface(FontManager.defaultManager(_context).getDroidSansBoldFont());

		title.setText(obj.getTitle() );

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group expands to exactly one child row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return object.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return object.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		final Headlines obj = (Headlines) getGroup(groupPosition);

		Drawable img = null;
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.row_headlines_list, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_row_headline_name);
		ImageView categoryImg = (ImageView) convertView.findViewById(R.id.iv_row_headline_category);
		TextView category = (TextView) convertView.findViewById(R.id.tv_row_headline_category);
		TextView date = (TextView) convertView.findViewById(R.id.tv_row_headline_date);
		ImageView thumbImg = (ImageView)convertView.findViewById(R.id.iv_row_headline_thumb);

		title.setTypeface(FontManager.defaultManager(_context).getBebasNeueFont());

		
		// A category "Golf" gives "drawable/golf_thumb". The thumb and small names below are built
		// from the same category, so both icons come from a matching pair of drawables.
		String catthumb = "drawable/" + obj.getCategory().toLowerCase() + "_thumb";

		int catimgthumb = _context.getResources().getIdentifier(catthumb, null, _context.getPackageName());

		try {
			_context.getResources().getDrawable(catimgthumb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// decodeResource returns null when it cannot decode the resource, so a missing thumbnail
		// clears the view.
		Bitmap thumb = BitmapFactory.decodeResource(_context.getResources(),catimgthumb);
		
		// Only a decoded bitmap is rounded. Clearing the image in the else branch stops a recycled
		// row from showing the previous group's thumbnail.
		if(thumb !=null)
		{
			thumbImg.setImageBitmap(RoundedImage.getRoundedCornerBitmap(thumb));

		}
		else
			thumbImg.setImageBitmap(null);
		
		
		String catsmall = "drawable/" + obj.getCategory().toLowerCase() + "_small";

		int catimg = _context.getResources().getIdentifier(catsmall, null, _context.getPackageName());

		// getDrawable(0) throws for an unknown name; img then stays null and the background is
		// cleared.
		try {
			img = _context.getResources().getDrawable(catimg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		categoryImg.setBackgroundDrawable(img);
		
		title.setText(obj.getTitle().toUpperCase());
		
		category.setText(obj.getCategory().toUpperCase());

		// The date is formatted through Prop.getShortDateString and uppercased, and the same
		// string is computed again for the log line below.
		date.setText(Prop.getShortDateString(obj.getDate()).toUpperCase());
		
		Log.e("Date", "" +Prop.getShortDateString(obj.getDate()).toUpperCase());

		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		// false tells the list that the ids from getGroupId and getChildId are plain positions,
		// which do not stay with an item when the list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are reported as not selectable, so the list treats them as disabled items.
		return false;
	}

}
