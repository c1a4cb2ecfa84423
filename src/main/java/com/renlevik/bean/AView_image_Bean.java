/*
 * Pairs a JSONObject with a Bitmap in one object; each getter returns exactly what its setter last
 * stored, or null before any set.
 */
package com.renlevik.bean;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class AView_image_Bean {
	private JSONObject obj;
	private Bitmap iconbit;// bitmap图片

	public Bitmap getIconbit() {
		return iconbit;
	}

	public void setIconbit(Bitmap iconbit) {
		this.iconbit = iconbit;
	}

	public JSONObject getObj() {
		return obj;
	}

	public void setObj(JSONObject obj) {
		this.obj = obj;
	}
}
