/*
 * Reads bottom_tab_id and title from the launching Intent and binds containerFlipper to the
 * tab_content ViewFlipper. It then passes switchActivity an Intent for ForthActivity that carries
 * both values, under the key "5_1". Touch events are passed on to whatever child activity the
 * local activity manager reports as current.
 */
package com.belletro.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.belletro.vivibank.ForthActivity;
import com.belletro.vivibank.R;

// 第五个Activity组类
public class Tab_5_Group extends BaseGroup {
	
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
		Intent intent = new Intent(this, ForthActivity.class);
		intent.putExtra("bottom_tab_id", bottom_tab_id);
		intent.putExtra("title", title);
		switchActivity("5_1", intent, -1, -1);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		// Returning the child's result means the touch counts as handled only if the current child
		// activity handles it.
		return getLocalActivityManager().getCurrentActivity().onTouchEvent(event);
	}

	
	
}
