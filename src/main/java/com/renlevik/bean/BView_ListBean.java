/*
 * Groups a JSONObject with an icon Bitmap; the accessors just store and return the references, and
 * neither field has a value until set.
 */
package com.renlevik.bean;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class BView_ListBean {
	private JSONObject obj;
	private Bitmap iconbit;// bitmap头像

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
