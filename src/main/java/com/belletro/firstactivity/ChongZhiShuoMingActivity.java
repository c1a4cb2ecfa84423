/*
 * Shows a fixed screen of recharge instructions. It sets the title, shows the left title button,
 * hides the right one and fills two text views with constant text. Both the left button and the
 * hardware back key close the screen.
 */
package com.belletro.firstactivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;

public class ChongZhiShuoMingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhishuoming_activity);
		TextView title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText("充值说明");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_right = (Button)findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);	
		bt_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The first text view holds the warning and the second the numbered rules. Leading spaces
		// act as indentation, and "\n" puts each item on its own line.
		TextView txt = (TextView)findViewById(R.id.chongzhishuomingtext);
		txt.setText("       *示例理财禁止信用卡套现、虚假交易等行为,一经发现将予以处罚！\n" +
				"       *包括但不限于：限制收款、冻结账户、永久停止服务,并有可能影响相关信用记录！");
		TextView txt1 = (TextView)findViewById(R.id.chongzhishuomingtext1);
		txt1.setText("       1、为了您的账户安全，请在充值前进行身份认证、手机绑定以及提现密码设置。\n"
				+"       2、您的账户资金将通过第三方平台进行充值。\n"
				+"       3、请注意您的银行卡充值限制，以免造成不便。\n"
				+"       4、禁止洗钱、信用卡套现、虚假交易等行为，一经发现并确认，将终止该账户的使用。以上行为所造成的后果，由投资人自己承担。\n"
				+"       5、如果充值金额没有及时到账，请联系客服，4000-000-000。\n"
				+"       6、会员充值后未投资资金提现收取未投资金额0.2%+2元/笔提现费用。\n"
				+"       7、在双休日和法定节假日期间，用户可以申请提现，示例理财会在下一个工作日进行处理。由此造成的不便，请您谅解。");
	}
	
	/**
	 * Back finishes the activity and returns true to consume the key, while every other key is
	 * passed to BaseActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

}
