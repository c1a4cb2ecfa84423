/*
 * Reads and writes bitmaps as files in the app's private files directory, named by bare file name.
 */
package com.renlevik.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Pictures kept in the app's files directory. */
public class ImageUtils {

	public static Bitmap getBitmap(Context context, String fileName) throws IOException {
		InputStream in = context.openFileInput(fileName);
		try {
			// A missing file makes openFileInput throw; a file that is not an image gives null
			// here.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public static void saveImage(Context context, String fileName, Bitmap bitmap) throws IOException {
		OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			// PNG is lossless, so quality 100 has no effect. An existing file of that name is
			// replaced.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
