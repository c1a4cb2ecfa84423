/*
 * Sends back-key presses to the parent activity, which must be a BaseGroup, and returns its
 * result; every other key gets default Activity handling.
 */
package com.renlevik.activity;

import android.app.Activity;
import android.view.KeyEvent;

import com.belletro.adapter.BaseGroup;

public class BaseActivity extends Activity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return ((BaseGroup)getParent()).onKeyDown(keyCode, event);
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	

}
