/*
 * Adds one radio button per entry in BANKS and pre-checks the bank from the "bankSelect" extra. On
 * confirm it broadcasts the chosen id and name with action "selectBank", then closes. The opener
 * has to listen for that broadcast, since no result is set here.
 */
package com.belletro.firstactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;

/**
 * Picks a bank and answers with the "selectBank" broadcast; a bank's id is its place in BANKS,
 * counted from 0.
 */
public class SelectBankActivity extends BaseActivity {

	/**
	 * Order is the contract: an id is an index here, so reordering or inserting entries changes
	 * which name an existing id stands for.
	 */
	public static final String[] BANKS = { "中信银行", "建设银行", "工商银行", "农业银行", "招商银行",
			"交通银行", "中国银行", "兴业银行", "上海浦东发展银行", "民生银行" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectbank_activity);

		TextView vTitle = (TextView) findViewById(R.id.title_textview);
		vTitle.setText("选择银行");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setVisibility(View.GONE);
		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Button ids are the bank ids plus one, as a view id cannot be 0.
		final RadioGroup bank_radioGroup = (RadioGroup) findViewById(R.id.bank_radioGroup);
		for (int i = 0; i < BANKS.length; i++) {
			SelectCityActivity.addChoice(bank_radioGroup, i + 1, BANKS[i]);
		}
		// The extra must be a numeric string. A negative value such as "-1" leaves nothing
		// checked, and "2" checks button 3, 工商银行.
		int bankSelect = Integer.parseInt(getIntent().getExtras().getString("bankSelect"));
		if (bankSelect >= 0) {
			bank_radioGroup.check(bankSelect + 1);
		}

		Button selectbank_queding = (Button) findViewById(R.id.selectbank_queding);
		selectbank_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing checked, the group returns -1, so bankId is -2 and the toast fires.
				// Checked button 5 gives bankId 4, 招商银行.
				int bankId = bank_radioGroup.getCheckedRadioButtonId() - 1;
				if (bankId < 0) {
					Toast.makeText(SelectBankActivity.this, "请选择银行~", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent("selectBank");
					// The id is sent as a string, in the same form that "bankSelect" arrives in.
					intent.putExtra("bankId", bankId + "");
					intent.putExtra("bankName", BANKS[bankId]);
					sendBroadcast(intent);
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
