/*
 * Shows a real-name verification form (name, ID number, sex) and drives it from two encrypted
 * round trips to the server. On create, a background thread posts the user's id and hands the
 * decrypted reply to a main-thread handler. That handler either fills and locks the form or, when
 * the server allows it, unlocks it and shows the confirm button. Confirming validates the inputs
 * and starts a second thread that submits the form. Its handler toasts the outcome and schedules a
 * broadcast-and-finish two seconds later.
 */
package com.belletro.thirdactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.CheckOut;
import com.renlevik.util.Utils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiMingRenZhengActivity extends BaseActivity {

	private EditText shimingrenzheng_editText_name;// 真实姓名
	private EditText shimingrenzheng_editText_shenfenzhenghao;// 身份证号码
	/**
	 * Read by the submit thread to choose the sex string sent; starts as 1 and is kept in step by
	 * the radio group listener.
	 */
	private int selectSex; // 0: 女  1：男
	private Handler quitHandler = new Handler();
	/**
	 * Posted with a 2000 ms delay after a submit reply; sends the "registSuccess" broadcast so
	 * other components can react, then closes this screen.
	 */
	private Runnable quitRunnable = new Runnable() {
		@Override
		public void run() {
			Intent mIntent = new Intent("registSuccess");
			sendBroadcast(mIntent);
			quitHandler.removeCallbacks(quitRunnable);
			ShiMingRenZhengActivity.this.finish();
		}
	};

	RadioGroup shimingrenzheng_radioGroup_sex;
	RadioButton radio_male;
	RadioButton radio_female;
	Button querenrenzheng;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shimingrenzheng_activity);
		TextView vTitle = (TextView) findViewById(R.id.title_textview);
		vTitle.setText("实名认证");

		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);

		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setVisibility(View.GONE);

		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShiMingRenZhengActivity.this.finish();
			}
		});
		
		
		// Set by hand because the male button is checked before the change listener is attached,
		// so that first check never reaches the listener.
		selectSex = 1;
		shimingrenzheng_editText_name = (EditText) findViewById(R.id.shimingrenzheng_editText_name);
		// Both fields start disabled; only the load handler re-enables them, when the server
		// reports realnametimes of "0".
		shimingrenzheng_editText_name.setEnabled(false);
		shimingrenzheng_editText_shenfenzhenghao = (EditText) findViewById(R.id.shimingrenzheng_editText_shenfenzhenghao);
		shimingrenzheng_editText_shenfenzhenghao.setEnabled(false);
		
		
		shimingrenzheng_radioGroup_sex = (RadioGroup) findViewById(R.id.shimingrenzheng_radioGroup_sex);
		// The two radio buttons are built in code rather than the layout, so their ids come from
		// the runtime and are read back with getId() when checking.
		radio_male = new RadioButton(this);
		radio_male.setClickable(false);
		radio_male.setText("男\t\t");
		radio_male.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
		shimingrenzheng_radioGroup_sex.addView(radio_male);
		shimingrenzheng_radioGroup_sex.check(radio_male.getId());
		radio_female = new RadioButton(this);
		radio_female.setClickable(false);
		radio_female.setText("女");
		radio_female.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
		shimingrenzheng_radioGroup_sex.addView(radio_female);

		// Also fires when the load handler calls check() on the group, so selectSex follows the
		// sex returned by the server.
		shimingrenzheng_radioGroup_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				// Only the exact text "女" maps to 0; the male button's text carries trailing tabs,
				// so it and anything else fall to 1.
				if (("" + rb.getText()).equals("女")){
					selectSex  = 0;
				}
				else{
					selectSex = 1;
				}
				Log.d("-----", "" + rb.getText());
				Log.d("radioButtonId-----", "" + radioButtonId);
				Log.d("arg1-----", "" + checkedId);
			}
		});
		
		
		querenrenzheng = (Button) findViewById(R.id.querenrenzheng);
		// Hidden until the load handler decides the user may still submit.
		querenrenzheng.setVisibility(View.GONE);
		querenrenzheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (CheckOut.isEmpty(shimingrenzheng_editText_name)) {
					Toast.makeText(ShiMingRenZhengActivity.this, "真实姓名不能为空~", Toast.LENGTH_LONG).show();
				} else {
					if (CheckOut.isEmpty(shimingrenzheng_editText_shenfenzhenghao)) {
						Toast.makeText(ShiMingRenZhengActivity.this, "身份证号不能为空~", Toast.LENGTH_LONG).show();
					} else {
						// Validation order is name, then ID number, then ID format, and each
						// failure stops with its own toast; only input that passes all three
						// starts the network thread.
						Boolean mcheckShenFenZheng = CheckOut.checkShenFenZheng(shimingrenzheng_editText_shenfenzhenghao.getText().toString());
						if (mcheckShenFenZheng) {
							Thread thread = new Thread(new userShiMingRenZheng());
							thread.start();
						} else {
							Toast.makeText(ShiMingRenZhengActivity.this, "身份证号格式不正确~", Toast.LENGTH_LONG).show();
						}
					}
				}

			}
		});
		
		
		// Starts the load of any existing verification as soon as the views are ready.
		Thread thread = new Thread(new getUserShiMingRenZheng());
		thread.start();
		
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly; other keys go to the base class.
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ShiMingRenZhengActivity.this.finish();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
	
	/**
	 * Created on the main thread, so its messages run there and may touch views; it reads the
	 * encrypted reply that getUserShiMingRenZheng puts under the same key.
	 */
	Handler getUserShiMingRenZhengHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,
						msg.getData().getString("getUserShiMingRenZheng"));
				JSONObject obj = new JSONObject(str);
				Log.i("str", obj.getString("result"));
				// A result of "1" means verification already exists: show the stored name, ID and
				// sex, and lock every input and the button.
				if (obj.getString("result").equals("1")) {
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					
					shimingrenzheng_editText_name.setText(obj_.getString("name"));
					shimingrenzheng_editText_shenfenzhenghao.setText(obj_.getString("card"));
					if ("男".equals(obj_.getString("sex"))){
						shimingrenzheng_radioGroup_sex.check(radio_male.getId());
					}
					else {
						shimingrenzheng_radioGroup_sex.check(radio_female.getId());
					}
					shimingrenzheng_editText_name.setEnabled(false);
					shimingrenzheng_editText_shenfenzhenghao.setEnabled(false);
					radio_male.setClickable(false);
					radio_female.setClickable(false);
					querenrenzheng.setVisibility(View.GONE);
				} else {
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					// Any other result reads data.realnametimes; "0" unlocks the form for a first
					// submission, and any other value keeps it locked.
					if (("0").equals(obj_.getString("realnametimes"))){
						shimingrenzheng_editText_name.setEnabled(true);
						shimingrenzheng_editText_shenfenzhenghao.setEnabled(true);
						radio_male.setClickable(true);
						radio_female.setClickable(true);
						querenrenzheng.setVisibility(View.VISIBLE);
					}	
					else {
						shimingrenzheng_editText_name.setEnabled(false);
						shimingrenzheng_editText_shenfenzhenghao.setEnabled(false);
						radio_male.setClickable(false);
						radio_female.setClickable(false);
						querenrenzheng.setVisibility(View.GONE);
					}

					// The server's own message is shown only on the not-verified path.
					Toast.makeText(ShiMingRenZhengActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Runs off the main thread because it does network I/O, and passes the raw reply back through
	 * the handler instead of touching views.
	 */
	class getUserShiMingRenZheng extends Thread implements Runnable {
		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getUserShiMingRenZheng");
				// An empty userId is sent when none has been saved under "settings".
				msgObject.put("userId", settings.getString("userId", ""));
				// The JSON body is encrypted with the shared key and iv and sent as the single
				// form field "para".
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = getUserShiMingRenZhengHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getUserShiMingRenZheng", str);
				msg.setData(bundle);
				getUserShiMingRenZhengHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	

	Handler userShiMingRenZhengHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,
						msg.getData().getString("userShiMingRenZheng"));
				JSONObject obj = new JSONObject(str);
				Log.i("str", str);
				if (obj.getString("result").equals("1")) {
					Toast.makeText(ShiMingRenZhengActivity.this, "实名认证成功！", Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(ShiMingRenZhengActivity.this, "实名认证失败！", Toast.LENGTH_LONG).show();
				}
				// Scheduled on both success and failure replies, so the screen always closes two
				// seconds after a decodable reply.
				quitHandler.postDelayed(quitRunnable, 2000);
			} catch (Exception e) {
				e.printStackTrace();
				// Also reached when the submit thread sends its empty message, because that
				// message carries no reply to decrypt.
				Toast.makeText(ShiMingRenZhengActivity.this, "实名认证失败！", Toast.LENGTH_LONG).show();
			}
		}
	};

	
	/**
	 * Reads the field texts and selectSex on a background thread at submit time, then returns the
	 * reply to the submit handler.
	 */
	class userShiMingRenZheng extends Thread implements Runnable {
		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "userShiMingRenZheng");
				msgObject.put("userId", settings.getString("userId", ""));
				// The name and the sex string are URL-encoded as UTF-8 before encryption; the ID
				// number is sent as typed.
				msgObject.put("name", URLEncoder.encode(shimingrenzheng_editText_name.getText().toString(), "utf-8"));
				msgObject.put("shenFenZheng", shimingrenzheng_editText_shenfenzhenghao.getText().toString());
				if (selectSex == 1){
					msgObject.put("sex", URLEncoder.encode("男", "utf-8"));
				}
				else{
					msgObject.put("sex", URLEncoder.encode("女", "utf-8"));
				}
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = userShiMingRenZhengHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("userShiMingRenZheng", str);
				msg.setData(bundle);
				userShiMingRenZhengHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// The empty message goes to the same handler, so a network or encryption failure
				// still produces a failure toast there.
				userShiMingRenZhengHandler.sendEmptyMessage(0);
			}
		}
	}

}
