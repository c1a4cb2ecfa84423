/*
 * Displays a fixed fee explanation. It sets the title text, hides the right title button, makes
 * the left button close the screen, and fills one text view with a hard-coded multi-line string.
 * The back key also finishes the screen.
 */
package com.belletro.forthactivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;

public class FeiYongShuoMingActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feiyongshuoming_activity);
		
		TextView tv_title = (TextView) findViewById(R.id.title_textview);
		tv_title.setText("费用说明");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_right = (Button) findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);
		
		// The left button acts as a back arrow: it only finishes this activity.
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeiYongShuoMingActivity.this.finish();
			}
		});
		
		TextView fs = (TextView) findViewById(R.id.feiyongshuomingtext);
		// Each numbered heading and its body sit on separate lines joined by "\n", with leading
		// spaces as a manual indent. The rates are literal text, so changing a fee means editing
		// this string. For example, by the withdrawal rule, withdrawing 1000 of uninvested funds
		// would show a charge of 0.2% × 1000 + 2 = 4.
		fs.setText("       1、充值手续费：\n"
				+ "       充值无需手续费。\n"
				+ "       2、提现手续费：\n"
				+ "       投标回款后资金提现不收取手续费，充值未投标资金提现收取未投资资金的0.2%+2元/笔手续费。\n"
				+ "       3、利息管理费：\n"
				+ "       示例贷会收取投资人所赚取利息的10%作为利息管理费。\n"
				+ "       4、债权转让费用：\n"
				+ "       示例贷会收取债权转让人转让金额的0.5%作为管理费。\n"
				+ "       5、提前还款费用：\n"
				+ "       示例贷会收取借款人1%本金作为提现还款的违约费用。\n"
				+ "       6、线下充值奖励：\n"
				+ "       线下充值会奖励充值资金的0.2%作为奖励。\n"
				+ "       7、续投奖励：\n"
				+ "       投资金额的0.2%会作为投资人的续投奖励。");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true after finishing stops the key from being passed on, and any other key
		// falls through to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			FeiYongShuoMingActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
