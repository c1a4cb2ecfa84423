// Stand-in for the siyuan network library, which no registry serves: downloads a picture.
package com.wise.siyuan.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Client {

	/** Fetches url and decodes it; null when the reply is no picture. */
	public static Bitmap getNetBitmap(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		InputStream in = conn.getInputStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
