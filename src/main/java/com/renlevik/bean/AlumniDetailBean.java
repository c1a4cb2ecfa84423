/*
 * Keeps a JSONObject together with a photo Bitmap; the accessors just store and return the
 * references, so both fields start out null.
 */
package com.renlevik.bean;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class AlumniDetailBean {
	private JSONObject obj;
	private Bitmap photobit;//图像
	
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
