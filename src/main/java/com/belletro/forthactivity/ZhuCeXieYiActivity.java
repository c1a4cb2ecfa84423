/*
 * Sets the title, hides the right title button and fills zhucexieyitext with agreement text held
 * in the code, so nothing is loaded. The left title button and the BACK key both just end the
 * activity. FalvWenBenAdapter opens it from its first row.
 */
package com.belletro.forthactivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;

/**
 * Read-only screen that shows the registration agreement under a title bar.
 */
public class ZhuCeXieYiActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhucexieyi_activity);
		TextView tv_title = (TextView) findViewById(R.id.title_textview);
		tv_title.setText("示例贷注册协议");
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
		TextView zhucexieyitext = (TextView) findViewById(R.id.zhucexieyitext);
		// The leading spaces and \n breaks do all the paragraph layout; changing the agreement
		// means editing this string.
		zhucexieyitext.setText("       欢迎注册本网站www.sample-lending.example（下称“本网站”）。注册前请仔细阅读本协议。\n"
				+ "       一、注册\n"
				+ "       1、注册人应为具有完全民事行为能力的自然人，并提供真实、准确的注册信息。\n"
				+ "       2、用户名、密码和手机号码由注册人自行保管，以该账户进行的一切操作视为注册人本人的行为。\n"
				+ "       二、账户使用\n"
				+ "       1、注册人应完成实名认证并绑定本人银行卡后，方可充值、投资和提现。\n"
				+ "       2、注册人不得将账户转让、出借给他人使用。\n"
				+ "       三、信息保护\n"
				+ "       本网站按照《示例贷隐私保护协议》使用和保护注册人的信息。\n"
				+ "       四、协议的变更\n"
				+ "       本网站可以修改本协议，修改后的协议在本网站公布后生效。注册人继续使用本网站服务的，视为接受修改后的协议。\n");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is consumed so that only this screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
