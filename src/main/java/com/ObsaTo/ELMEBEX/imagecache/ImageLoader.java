package com.ObsaTo.ELMEBEX.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows remote images in ImageViews: the placeholder at once, then the bitmap from the shared
 * MemoryCache or, failing that, fetched in the background and cached. Each view is tagged with the
 * url it wants, so a recycled row never gets a late image of another url.
 */
public class ImageLoader {

	private static final int TIMEOUT_MS = 15000;
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final MemoryCache memoryCache;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		memoryCache = MemoryCache.sharedCache(context);
	}

	public void displayImageCache(final String url, int placeholderResId, final ImageView imageView) {
		imageView.setImageResource(placeholderResId);
		imageView.setTag(url);
		if (url == null || url.length() == 0)
			return;
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null)
					return;
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			try (InputStream in = connection.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
