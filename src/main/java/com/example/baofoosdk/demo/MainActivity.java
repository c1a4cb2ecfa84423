/*
 * Collects a top-up payment form and starts an order once every field passes validation in a fixed
 * order. The title bar offers back and an explanation page; tapping the bank field opens a bank
 * picker for a result, whose chosen name fills the field and whose id is saved to shared
 * preferences. Results under request code 100 carry a payment outcome: a result of "1" sends a
 * "registSuccess" broadcast, and any outcome, including a cancelled one, is shown in a dialog.
 */
package com.example.baofoosdk.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.view.BankListActivity;
import com.belletro.firstactivity.ChongZhiShuoMingActivity;
import com.belletro.vivibank.R;
import com.renlevik.util.CheckOut;

@SuppressLint("ShowToast")
public class MainActivity extends Activity {
	/**
	 * Assigned at the end of onCreate; the submit handler uses its own local lookup of the same
	 * view under the same name.
	 */
	View bank_name;
	Button submitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baofoohuankuanactivity);
		
		TextView textView = (TextView)findViewById(R.id.title_textview);
		textView.setText("账号充值");
		
		final Button bt_left = (Button)findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		
		Button bt_Right = (Button)findViewById(R.id.title_right_btn);
		bt_Right.setText("充值说明");
		bt_Right.setVisibility(View.VISIBLE);
		
		bt_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_Right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, ChongZhiShuoMingActivity.class);
				startActivity(intent);
			}
		});
		
		
		submitBtn = (Button)findViewById(R.id.btn_submit_test);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Views are looked up on every tap, so the checks always read the current text.
				EditText ipt_money_ed = (EditText)findViewById(R.id.ipt_money);  //支付金额
				EditText id_card_ed = (EditText)findViewById(R.id.id_card);  //身份证
				EditText name_ed = (EditText)findViewById(R.id.name);  //姓名
				TextView bank_name = (TextView)findViewById(R.id.bank_name);  //银行
				EditText bank_card_ed = (EditText)findViewById(R.id.bank_card);  //银行卡号
				EditText mobile_ed = (EditText)findViewById(R.id.mobile_ed);  //手机号
				
				// Checks run in order and stop at the first failure with a single toast, so an
				// empty amount is reported even when every other field is also blank.
				if(CheckOut.isEmpty(ipt_money_ed)){
					Toast.makeText(MainActivity.this, "支付金额不能为空~", Toast.LENGTH_LONG).show();
				}else if(CheckOut.isEmpty(id_card_ed)){
					Toast.makeText(MainActivity.this, "身份证号不能为空~", Toast.LENGTH_LONG).show();
				}else if(!CheckOut.checkShenFenZheng(id_card_ed.getText().toString())){
					Toast.makeText(MainActivity.this, "身份证号格式不正确~", Toast.LENGTH_LONG).show();
				}else if(CheckOut.isEmpty(name_ed)){
					Toast.makeText(MainActivity.this, "姓名不能为空~", Toast.LENGTH_LONG).show();
				}else if(bank_name.getText().equals("")){
					Toast.makeText(MainActivity.this, "银行不能为空~", Toast.LENGTH_LONG).show();
				}else if(CheckOut.isEmpty(bank_card_ed)){
					Toast.makeText(MainActivity.this, "银行卡号不能为空~", Toast.LENGTH_LONG).show();
				}else if(CheckOut.isEmpty(mobile_ed)){
					Toast.makeText(MainActivity.this, "手机号码不能为空~", Toast.LENGTH_LONG).show();
				}else if(!CheckOut.isMobileNO(mobile_ed.getText().toString())){
					Toast.makeText(MainActivity.this, "手机号码格式不正确~", Toast.LENGTH_LONG).show();
				}else{
					OrderService orderService = new OrderService(MainActivity.this);
					orderService.execute();
				}
			}
		});
		
		bank_name = findViewById(R.id.bank_name); //银行单选
	    bank_name.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View v) {
	                Intent intent = new Intent(getApplicationContext(),BankListActivity.class);
	                startActivityForResult(intent, requestCodeBank);
	            }
	        });
	}
	
	/**
	 * The leading zero makes this an octal literal, but its value is 1, distinct from the payment
	 * request code 100.
	 */
	public static final int requestCodeBank = 001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			
			String msg = "";
			// No data or no extras is treated as a cancelled payment with a fixed message.
			if (null != data && null != data.getExtras()) {
				String result = data.getExtras().getString("PAY_RESULT");
				msg = data.getExtras().getString("PAY_MESSAGE");
				if ("1".equals(result)) {
					Intent mIntent = new Intent("registSuccess");
					sendBroadcast(mIntent);
				}
			} else
				msg = "支付已被取消";

			 AlertDialog dialog = new AlertDialog(MainActivity.this) {
			};
			dialog.setMessage(msg);
			dialog.show();
		}else if(requestCode == requestCodeBank && data != null){
	            TextView city_name = (TextView)findViewById(R.id.bank_name);
	            city_name.setText(data.getStringExtra("bank_name"));
	            onSaveCode(getApplicationContext(),data.getStringExtra("bank_id"));
	    }
	}
	
	/**
	 * Stores the bank id under key "bank_id" in a private preferences file of the same name;
	 * commit writes synchronously, and onReadIsCode later returns it, or null if none was saved.
	 */
	public static void onSaveCode(Context context, String flag) {
        SharedPreferences fers = context.getSharedPreferences("bank_id",
                0);
        SharedPreferences.Editor edter = fers.edit();
        edter.putString("bank_id", flag);
        edter.commit();
    }
 
    public static String onReadIsCode(Context context) {
        SharedPreferences fers = context.getSharedPreferences("bank_id",
                0);
        return fers.getString("bank_id", null);
    }
}
