/*
 * Reads bottom_tab_id and title from the launching Intent and binds containerFlipper to the
 * tab_content ViewFlipper. It then passes switchActivity an Intent for ThirdActivity that carries
 * both values, under the key "2_1". Touch events are forwarded to the activity that the local
 * activity manager reports as current.
 */
package com.belletro.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.belletro.vivibank.R;
import com.belletro.vivibank.ThirdActivity;

// 第四个Activity组类
public class Tab_4_Group extends BaseGroup {
	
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
		// If the launching Intent had no extras, bundle is null here and this call throws
		// NullPointerException.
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
		Intent intent = new Intent(this, ThirdActivity.class);
		intent.putExtra("bottom_tab_id", bottom_tab_id);
		intent.putExtra("title", title);
		switchActivity("2_1", intent, -1, -1);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		return getLocalActivityManager().getCurrentActivity().onTouchEvent(event);
	}

	
	
}
