package com.renlevik.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.wise.siyuan.net.Client;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows network pictures in ImageViews: the default bitmap at once, the downloaded one when it
 * arrives. Downloads are kept, so each address is fetched once.
 */
public class BitmapManager {
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Bitmap defaultBmp;

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	public void loadBitmap(final String url, final ImageView imageView) {
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageBitmap(defaultBmp);
		imageView.setTag(url);
		new Thread() {
			public void run() {
				try {
					final Bitmap bitmap = Client.getNetBitmap(url);
					if (bitmap == null) {
						return;
					}
					handler.post(new Runnable() {
						public void run() {
							cache.put(url, bitmap);
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
