/*
 * Binds each Stories item to an audio/video list row. getView inflates row_audio_video_list only
 * when no convertView is given, keeps the row's child views in a ListHolder stored as the view
 * tag, then fills in title, source and main category text. It loads the thumbnail from the item's
 * thumb URL through ImageLoader and picks a small overlay icon from isForVideo. A category icon is
 * resolved by building a drawable name from the main category. The context must be an Activity,
 * since it is cast to one to get the inflater.
 */
package com.ObsaTo.ELMEBEX.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.ObsaTo.ELMEBEX.util.RoundedImage;

import java.util.List;

public class AudioVideoListAdapter extends ArrayAdapter<Stories> {

	Context context;
	View row;
	int resource;
	List<Stories> objects;
	ImageLoader load;
	/**
	 * Set once per adapter. It decides only the small overlay icon, since both branches load the
	 * same thumb URL into the same view.
	 */
	boolean isForVideo;

	public AudioVideoListAdapter(Context context, int resource, List<Stories> objects, boolean isForVideo) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
		this.objects = objects;
		this.isForVideo = isForVideo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Stories object = objects.get(position);
		// A new ImageLoader is made on every bind, so rows share no loader state through this
		// field beyond the current call.
		load = new ImageLoader(context);
		Drawable img = null;
		ListHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.row_audio_video_list, parent, false);

			holder = new ListHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_row_av_name);
			holder.source = (TextView) convertView.findViewById(R.id.tv_row_av_source);
			holder.category = (TextView) convertView.findViewById(R.id.tv_row_avlist_category);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_row_av_thumb);
			holder.categoryImage = (ImageView) convertView.findViewById(R.id.iv_row_av_category);
			holder.videoaudio = (ImageView) convertView.findViewById(R.id.iv_av_small);

			holder.title.setTypeface(FontManager.defaultManager(getContext()).getBebasNeueFont());
			holder.category.setTypeface(FontManager.defaultManager(getContext()).getDroidSansBoldFont());
			holder.source.setTypeface(FontManager.defaultManager(getContext()).getDroidSansBoldFont());

			// The rounded default thumbnail is set only when the row is first inflated. The image
			// load further down then runs on every bind, including recycled rows.
			Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.mlb_thumb);

			holder.image.setImageBitmap(RoundedImage.getRoundedCornerBitmap(thumb));

			convertView.setTag(holder);
		} else {
			holder = (ListHolder) convertView.getTag();

		}
		holder.title.setText(object.getTitle());
		holder.source.setText(object.getSource());

		holder.category.setText(object.getMainCategory());

		Log.e("Bolean value",  "" + isForVideo );
		if (isForVideo)
		{
			String videourl = object.getThumbUrl();
			load.displayImageCache(videourl, R.drawable.ic_launcher, holder.image);
			holder.videoaudio.setImageResource(R.drawable.video_image);


		}
		else
		{
			Log.e("Bolean value",  "" + isForVideo );
			String audiourl = object.getThumbUrl();
			load.displayImageCache(audiourl, R.drawable.ic_launcher, holder.image);
			holder.videoaudio.setImageResource(R.drawable.ic_audio_small_whit);


		}

		// The name comes from the lowercased main category, so a category "Golf" gives
		// "drawable/golf_small". getIdentifier returns 0 when no drawable has that name, and
		// getMainCategory must not be null here.
		String catsmall = "drawable/" + object.getMainCategory().toLowerCase() + "_small";

		int catimg = context.getResources().getIdentifier(catsmall, null, context.getPackageName());

		try {
			img = context.getResources().getDrawable(catimg);
		} catch (Exception e) {

		}

		// With no matching drawable the background is cleared, so a recycled row keeps no earlier icon.
		holder.categoryImage.setBackgroundDrawable(img);

		return convertView;
	}

	/**
	 * Created once per inflated row and read back through getTag, so rebinding a recycled row
	 * skips the findViewById lookups.
	 */
	class ListHolder {
		TextView title;

		ImageView image;
		
		TextView source, category;
		ImageView categoryImage, videoaudio;
	}
}
