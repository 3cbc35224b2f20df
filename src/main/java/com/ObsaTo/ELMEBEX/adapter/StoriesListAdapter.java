/*
 * Binds a list of Stories to rows of the layout passed in as resource. getView inflates a row only
 * when no convertView is given and keeps its child views in a ListHolder tag. On every bind it
 * then sets fonts and text for title, source, date and main category, starts an image load from
 * the story's image URL, and resolves a small category icon by name. getCount reports the size of
 * the same list handed to the superclass. The context must be an Activity because it is cast to
 * one to get the inflater.
 */
package com.ObsaTo.ELMEBEX.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.R;
import com.ObsaTo.ELMEBEX.datamodel.Stories;
import com.ObsaTo.ELMEBEX.imagecache.ImageLoader;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.ObsaTo.ELMEBEX.util.Prop;

import java.util.List;

public class StoriesListAdapter extends ArrayAdapter<Stories> {

	Context context;
	int resource;
	List<Stories> objects;
	/**
	 * Created once in the constructor and shared by every row this adapter binds.
	 */
	ImageLoader imageLoader;

	public StoriesListAdapter(Context context, int resource,
			List<Stories> objects) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
		this.objects = objects;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(resource, parent, false);

			holder = new ListHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_row_story_title);
			holder.source = (TextView) convertView.findViewById(R.id.tv_row_story_source);
			holder.date = (TextView) convertView.findViewById(R.id.tv_row_story_date);
			holder.category = (TextView) convertView.findViewById(R.id.tv_row_story_category);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_row_stories);
			holder.categoryImage = (ImageView) convertView.findViewById(R.id.iv_row_story_category);

			convertView.setTag(holder);

		} else {
			holder = (ListHolder) convertView.getTag();

		}

		Stories object = objects.get(position);

		// Fonts are applied on every bind rather than only at inflation, so reused rows get them
		// as well.
		holder.title.setTypeface(FontManager.defaultManager(
				getContext()).getBebasNeueFont());
		holder.title.setText(object.getTitle().toUpperCase());
		holder.source.setTypeface(FontManager.defaultManager(
				getContext()).getDroidSansBoldFont());
		holder.source.setText(object.getSource());
		holder.date.setText(Prop.getShortDateString(object.getDate()));
		holder.category.setTypeface(FontManager.defaultManager(
				getContext()).getDroidSansBoldFont());
		holder.category.setText(object.getMainCategory().toUpperCase());

		imageLoader.displayImageCache(object.getImageUrl(), R.drawable.hl_row_bg,
				holder.image);

		Drawable img = null;
		// A main category "Golf" gives "drawable/golf_small". getIdentifier returns 0 when no
		// drawable has that name.
		String catsmall = "drawable/" + object.getMainCategory().toLowerCase()
				+ "_small";

		int catimg = context.getResources().getIdentifier(catsmall, null,
				context.getPackageName());

		// getDrawable throws when getIdentifier found no drawable (id 0); img then stays null and
		// the background is cleared, so a recycled row keeps no earlier icon.
		try {
			img = context.getResources().getDrawable(catimg);
		} catch (Exception e) {

		}
		holder.categoryImage.setBackgroundDrawable(img);

		return convertView;
	}

	@Override
	public int getCount() {
		// Counts the constructor's list, the same one getView indexes into, so both stay in step.
		return objects.size();
	}

	/**
	 * Created once per inflated row and kept as its tag, so rebinding skips the findViewById
	 * lookups.
	 */
	class ListHolder {
		ImageView image;
		TextView title, source, date, category;
		ImageView categoryImage;
	}
}
