/*
 * Keeps a JSONObject and a photo Bitmap in one object; each setter stores a reference and each
 * getter returns it unchanged.
 */
package com.renlevik.bean;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class QinghuaActivity_ListBean {
	private JSONObject obj;
	private Bitmap photobit;
	public JSONObject getObj() {
		return obj;
	}
	public void setObj(JSONObject obj) {
		this.obj = obj;
	}
	public Bitmap getPhotobit() {
		return photobit;
	}
	public void setPhotobit(Bitmap photobit) {
		this.photobit = photobit;
	}
	
	
}
