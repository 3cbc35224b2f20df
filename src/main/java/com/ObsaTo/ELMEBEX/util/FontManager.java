/*
 * Loads typefaces from the app's assets through one shared instance that keeps the context from
 * its first creation. Each getter calls Typeface.createFromAsset again, so every call builds a new
 * Typeface, and the named font files must be present in the assets.
 */
package com.ObsaTo.ELMEBEX.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
	
	public static FontManager fontManager =null;
	private final Context context;
	private FontManager(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Only the context from the first call is kept; contexts passed later are ignored.
	 */
	public static FontManager defaultManager(Context context)
	{
		if (fontManager == null) {
			fontManager = new FontManager(context);
		}
		return fontManager;
	}
	
	public Typeface getDroidSansBoldFont()
	{
		return Typeface.createFromAsset(context.getAssets(), "DroidSans_Bold.ttf");
	}
	
	public Typeface getBebasNeueFont()
	{
		return Typeface.createFromAsset(context.getAssets(), "BebasNeue.otf");
	}
	
	public Typeface getDroidSansFont() {
		return Typeface.createFromAsset(context.getAssets(), "DroidSans.ttf");
	}
	
}
