/*
 * Shows a screen whose title bar is set up and whose list is filled with four fixed agreement
 * titles through a list adapter. The left title button and the hardware back key both close the
 * screen, and the right button is hidden.
 */
package com.belletro.forthactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belletro.adapter.FalvWenBenAdapter;
import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;

import java.util.LinkedList;

public class FaLvWenBenActivity extends BaseActivity{
	
	private ListView myList;
	/**
	 * Holds the application context rather than the activity, and this is the context the adapter
	 * receives.
	 */
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.falvwenben_activity);
		
		mContext = this.getApplicationContext();
		
		TextView tv_title = (TextView) findViewById(R.id.title_textview);
		tv_title.setText("法律文本");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_right = (Button) findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);
		
		// The only action is finishing; no result is set for the caller.
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FaLvWenBenActivity.this.finish();
			}
		});
		
		//初始化法律文本项目
		myList = (ListView) findViewById(R.id.falvwenben_list);
		// Insertion order is the order in which the adapter receives the titles.
		LinkedList<String> titles = new LinkedList<String>(); 
		titles.add("《示例贷注册协议》");
		titles.add("《示例贷隐私保护协议》");
		titles.add("《债权转让协议》");
		titles.add("《个人借款协议》");
		FalvWenBenAdapter falvWenBenAdapter = new FalvWenBenAdapter(mContext, titles);
		myList.setAdapter(falvWenBenAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by finishing directly and returning true so it is not passed on; other
		// keys go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			FaLvWenBenActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
