/*
 * Holds a JSONObject, an id and title string pair, and a map from string keys to Boolean check
 * states; each accessor only stores or returns its field, which stays null until set.
 */
package com.renlevik.bean;

import java.util.Map;

import org.json.JSONObject;

public class CommunicationB_Bean {
	private JSONObject obj;
	private static final String B_CB="B_CB";
	private String dir2_id;//主键
	private String dir2_title;//内容
	
	/**
	 * The getter hands back the very map the setter stored, so edits made through either reference
	 * are shared.
	 */
	private Map<String,Boolean> checkstate;//checkbox的状态
	
	
	public Map<String, Boolean> getCheckstate() {
		return checkstate;
	}
	public void setCheckstate(Map<String, Boolean> checkstate) {
		this.checkstate = checkstate;
	}
	
	
	public JSONObject getObj() {
		return obj;
	}
	public void setObj(JSONObject obj) {
		this.obj = obj;
	}
	public String getDir2_id() {
		return dir2_id;
	}
	public void setDir2_id(String dir2_id) {
		this.dir2_id = dir2_id;
	}
	public String getDir2_title() {
		return dir2_title;
	}
	public void setDir2_title(String dir2_title) {
		this.dir2_title = dir2_title;
	}
	
}
