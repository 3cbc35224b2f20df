/*
 * Makes a rounded-corner copy of a bitmap and leaves the input untouched.
 */
package com.ObsaTo.ELMEBEX.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounds the corners of thumbnails.
 */
public class RoundedImage {

	/**
	 * Measured in pixels of the bitmap, not dp.
	 */
	private static final float RADIUS = 8;

	/** A copy of the bitmap with rounded corners; null for null. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		// ARGB_8888 gives the copy an alpha channel for the clear corners.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), RADIUS, RADIUS, paint);
		// SRC_IN keeps the source only where the rounded rectangle was drawn, so the corners stay
		// transparent; the mask must be drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
