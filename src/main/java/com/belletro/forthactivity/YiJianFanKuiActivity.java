/*
 * Shows the "意见反馈" screen with the same title bar setup as the other screens here: the right
 * button is hidden, and the left button and the back key both finish the activity. Its one content
 * button, fankui, only writes an info line to the log when tapped.
 */
package com.belletro.forthactivity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;

//意见反馈
public class YiJianFanKuiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijianfankui_activity);
		TextView tv_title = (TextView) findViewById(R.id.title_textview);
		tv_title.setText("意见反馈");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_right = (Button) findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button fankui = (Button) findViewById(R.id.fankui);
		fankui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("fankui ---> fankui onClick", "fankui ---> fankui onClick");
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Returning true after finish keeps the superclass from also handling the back press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
