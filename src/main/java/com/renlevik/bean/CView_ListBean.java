/*
 * Stores a JSONObject and its icon Bitmap in one object; each getter returns whatever its setter
 * last received, or null beforehand.
 */
package com.renlevik.bean;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class CView_ListBean {
	private JSONObject obj;// list数据
	private Bitmap iconbit;// 头像的bitmap位图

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
