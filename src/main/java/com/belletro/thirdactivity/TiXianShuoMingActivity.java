/*
 * Displays a static withdrawal-instructions screen: a title bar with a back button, a warning line
 * and a fixed, numbered list of withdrawal rules, including the fee of 0.2% of uninvested funds
 * plus 2 yuan per withdrawal.
 */
package com.belletro.thirdactivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;

public class TiXianShuoMingActivity extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixianshuoming_activity);
		TextView vTitle = (TextView) findViewById(R.id.title_textview);
		vTitle.setText("提现说明");

		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);

		// The right title button is not used on this screen.
		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setVisibility(View.GONE);

		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TiXianShuoMingActivity.this.finish();
			}
		});
		
		TextView tixianshuomingtext = (TextView) findViewById(R.id.tixianshuomingtext);
		// The leading spaces act as a first-line indent, since the text is set as plain strings.
		tixianshuomingtext.setText("       * 温馨提示：禁止信用卡套现！");

		TextView tixianshuomingtext1 = (TextView) findViewById(R.id.tixianshuomingtext1);
		tixianshuomingtext1.setText("       1、请确保您输入的提现金额，以及银行帐号信息准确无误。\n       2、如果您填写的提现信息不正确可能会导致提现失败，请您仔细的核对提现信息。\n       3、在双休日和法定节假日期间，用户可以申请提现，示例平台会在下一个工作日进行处理。由此造成的不便，请您谅解。\n       4、平台禁止洗钱、信用卡套现、虚假交易等行为，一经发现并确认，将终止该账户的使用。因次所产生的一切后果，由用户自己承担。\n       5、会员充值后未投资资金提现收取未投资金额0.2%+2元/笔提现费用。\n       6、如在提现中有任何问题，请随时联系客服：4000-000-000。");


	}

	/**
	 * The back key finishes the screen the same way the title back button does, and every other
	 * key is left to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			TiXianShuoMingActivity.this.finish();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

}
