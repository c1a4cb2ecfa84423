/*
 * Carries a JSONObject plus two separate Bitmaps, one for the avatar and one for a content
 * picture, so all three travel as one object; each accessor only stores or returns a reference,
 * and unset fields read as null.
 */
package com.renlevik.bean;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class Alumni_TalkListBean {
	private JSONObject obj;
	private Bitmap photobit;//头像
	private Bitmap thumbnail_picbit;//内容图片
	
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
	public Bitmap getThumbnail_picbit() {
		return thumbnail_picbit;
	}
	public void setThumbnail_picbit(Bitmap thumbnail_picbit) {
		this.thumbnail_picbit = thumbnail_picbit;
	}
	
	
	
}
