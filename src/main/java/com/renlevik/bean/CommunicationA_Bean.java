/*
 * Holds a JSONObject, an id and title string pair, and a map from string keys to Boolean check
 * states; every accessor simply stores or returns its field, and all fields start null.
 */
package com.renlevik.bean;

import java.util.Map;

import org.json.JSONObject;

public class CommunicationA_Bean {
	private JSONObject obj;
	private static final String A_CB="A_CB";
	private String dir1_id;//主键
	private String dir1_title;//内容
	
	/**
	 * getCheckstate returns the same map setCheckstate received, so entries changed through it are
	 * seen by every holder of that map.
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
	public String getDir1_id() {
		return dir1_id;
	}
	public void setDir1_id(String dir1_id) {
		this.dir1_id = dir1_id;
	}
	public String getDir1_title() {
		return dir1_title;
	}
	public void setDir1_title(String dir1_title) {
		this.dir1_title = dir1_title;
	}
	
	
	
	
	

}
