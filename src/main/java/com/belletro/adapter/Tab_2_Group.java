/*
 * Reads bottom_tab_id and title from the launching Intent's extras into fields and binds
 * containerFlipper to the tab_content ViewFlipper. It then starts WoYaoJieKuanActivity through
 * switchActivity under the key "2_1". The two values are stored but not put on the child Intent,
 * and touches are handed to the current child activity.
 */
package com.belletro.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.belletro.firstactivity.WoYaoJieKuanActivity;
import com.belletro.vivibank.R;

// 第二个Activity组类
public class Tab_2_Group extends BaseGroup {
	
	/** 从Intent传入参数 **/
	Bundle bundle;
	String bottom_tab_id; //传入的id
	String title;         //传入的title
	
	String style;
	String extstyle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_content);
		
		bundle = getIntent().getExtras();
		bottom_tab_id = bundle.getString("bottom_tab_id");
		title = bundle.getString("title");
		
		fillViews();
	}

	/**
	 * 用viewFlipper填充父类的容器
	 */
	private void fillViews() {
		containerFlipper = (ViewFlipper) findViewById(R.id.tab_content);
		
		// 设置最初显示的第一个子Activity内容
		Intent intent = new Intent(this, WoYaoJieKuanActivity.class);
		switchActivity("2_1",intent, -1, -1);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		// The child's return value is passed back, so the group reports a touch as handled only
		// when that child handles it.
		return getLocalActivityManager().getCurrentActivity().onTouchEvent(event);
	}

	
	
}
