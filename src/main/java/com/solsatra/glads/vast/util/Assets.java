/*
 * Turns a Base64 image string into a drawable for the given resources.
 */
package com.solsatra.glads.vast.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

public class Assets 
{	
	public static Drawable getDrawableFromBase64(Resources res, String base64Image)
	{
		byte[] b = Base64.decode(base64Image, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes are not an image, which gives a drawable
		// with no bitmap.
		Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

		return new BitmapDrawable(res, bitmap);
	}
}
