/*
 * Shows the "联系我们" screen. The shared title bar shows that title with only the left button
 * visible, and both that button and the back key close the activity. A second button starts a
 * phone call to a fixed number through ACTION_CALL.
 */
package com.belletro.forthactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;

//联系我们
public class LianXiWoMenActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianxiwomen_activity);
		
		// The layout must contain the shared title bar ids. Otherwise findViewById returns null
		// and the next call throws.
		TextView tv_title = (TextView) findViewById(R.id.title_textview);
		tv_title.setText("联系我们");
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
		
		Button telephone = (Button) findViewById(R.id.telephone);
		telephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call at once instead of opening the dialer, so the app
				// must hold the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:4000000000"));
				LianXiWoMenActivity.this.startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back closes the screen and is reported as consumed. Any other key goes to the
		// superclass.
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
