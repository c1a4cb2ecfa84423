/*
 * Checks the registration form, fetches an SMS code and submits the new account. Sending a code
 * starts a getYanZhengMa worker and a 60-second countdown on handler that blocks the send button.
 * The reply, handled on the main thread, stores the server's code in yanZhengMa. The register
 * button checks each field in order and compares the typed code with yanZhengMa before starting
 * the userZhuCe worker, whose handler saves the credentials and broadcasts. The left title button,
 * BACK and the success path all remove the countdown callback before finishing.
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
import android.widget.TextView;
import android.widget.Toast;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.CheckOut;
import com.renlevik.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration. On success the new name and password go to the "settings" preferences and
 * "registSuccess" tells the member centre to log in with them.
 */
public class RegistActivity extends BaseActivity {
	private EditText zhuce_userName;
	private EditText zhuce_userEmail;
	private EditText zhuce_userPassWord;
	private EditText zhuce_userquerenPassWord;
	private EditText zhuce_userTelephone;
	private EditText zhuce_useryanzhengma;
	private EditText zhuce_tuijianma;
	private Button zhuce_button_fasongyanzhengma;
	/**
	 * Seconds left in the countdown. It is reset to 60 on reaching 0, so the next send starts from
	 * the full count.
	 */
	private int second = 60;
	/**
	 * Created on the main thread, so the countdown runnable runs there and can update the button.
	 */
	private Handler handler = new Handler();
	/**
	 * Empty means no code has been received yet. It is cleared on every send, so a code from an
	 * earlier send stops matching.
	 */
	private String yanZhengMa = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_activity);

		TextView title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("注册");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_right = (Button) findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);
		bt_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Stops the countdown so it does not keep re-posting after the screen is gone.
				handler.removeCallbacks(runnable);
				finish();
			}
		});

		zhuce_userName = (EditText) findViewById(R.id.zhuce_userName);
		zhuce_userEmail = (EditText) findViewById(R.id.zhuce_userEmail);
		zhuce_userPassWord = (EditText) findViewById(R.id.zhuce_userPassWord);
		zhuce_userquerenPassWord = (EditText) findViewById(R.id.zhuce_userquerenPassWord);
		zhuce_userTelephone = (EditText) findViewById(R.id.zhuce_userTelephone);
		zhuce_useryanzhengma = (EditText) findViewById(R.id.zhuce_useryanzhengma);
		zhuce_tuijianma = (EditText) findViewById(R.id.zhuce_tuijianma);

		zhuce_button_fasongyanzhengma = (Button) findViewById(R.id.zhuce_button_fasongyanzhengma);
		zhuce_button_fasongyanzhengma.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the phone number is checked before a send; the worker reads the field again
				// when it builds the request.
				if (CheckOut.isEmpty(zhuce_userTelephone)) {
					Toast.makeText(RegistActivity.this, "手机号码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.isMobileNO(zhuce_userTelephone.getText().toString())) {
					Toast.makeText(RegistActivity.this, "手机号码格式不正确~", Toast.LENGTH_LONG).show();
				} else {
					yanZhengMa = "";
					Toast.makeText(RegistActivity.this, "正在获取验证码~", Toast.LENGTH_LONG).show();
					// The worker's reply arrives later through getYanZhengMaHandler, which fills
					// yanZhengMa only on success.
					new Thread(new getYanZhengMa()).start();
					// setClickable(false) blocks repeat sends until the runnable restores the
					// button at zero.
					zhuce_button_fasongyanzhengma.setClickable(false);
					// The first tick comes after one second, and the label then reads 等待(59)秒.
					handler.postDelayed(runnable, 1000);
				}
			}
		});

		Button zhuce_button = (Button) findViewById(R.id.woyaotouzi_button_woyaotouzi);
		zhuce_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Checks run in form order and stop at the first failure, each with its own toast.
				// The phone number is checked again because it may have changed after the code was
				// sent.
				if (CheckOut.isEmpty(zhuce_userName)) {
					Toast.makeText(RegistActivity.this, "用户名不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.checkNameOrPassWord(zhuce_userName.getText().toString())) {
					Toast.makeText(RegistActivity.this, "用户名为6-20位数字和字母组合~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuce_userEmail)) {
					Toast.makeText(RegistActivity.this, "邮箱不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.checkEmail(zhuce_userEmail.getText().toString())) {
					Toast.makeText(RegistActivity.this, "邮箱格式不正确~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuce_userPassWord)) {
					Toast.makeText(RegistActivity.this, "密码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.checkNameOrPassWord(zhuce_userPassWord.getText().toString())) {
					Toast.makeText(RegistActivity.this, "密码为6-20位数字和字母组合~", Toast.LENGTH_LONG).show();
				} else if (!zhuce_userPassWord.getText().toString()
						.equals(zhuce_userquerenPassWord.getText().toString())) {
					Toast.makeText(RegistActivity.this, "密码和确认密码不一致~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.isMobileNO(zhuce_userTelephone.getText().toString())) {
					Toast.makeText(RegistActivity.this, "手机号码格式不正确~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuce_useryanzhengma)) {
					Toast.makeText(RegistActivity.this, "验证码不能为空~", Toast.LENGTH_LONG).show();
				} else if (yanZhengMa.equals("")
						|| !zhuce_useryanzhengma.getText().toString().equals(yanZhengMa)) {
					Toast.makeText(RegistActivity.this, "验证码错误~", Toast.LENGTH_LONG).show();
				} else {
					// Registration runs on a worker thread; its reply comes back through
					// userZhuCeHandler.
					new Thread(new userZhuCe()).start();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Stops the countdown before closing, as the title button does.
			handler.removeCallbacks(runnable);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			// Example: the ticks take second from 60 to 59 and onward. At the 60th tick it reaches
			// 0, the label returns to 发送验证码 and the button can be pressed again.
			second--;
			if (second == 0) {
				zhuce_button_fasongyanzhengma.setText("发送验证码");
				zhuce_button_fasongyanzhengma.setClickable(true);
				second = 60;
			} else {
				zhuce_button_fasongyanzhengma.setText("等待(" + second + ")秒");
				// Re-posting itself gives one tick per second until zero.
				handler.postDelayed(this, 1000);
			}
		}
	};

	class getYanZhengMa extends Thread implements Runnable {
		public void run() {
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getYanZhengMa");
				// The number is read from the field at send time, on this worker thread.
				msgObject.put("tel", zhuce_userTelephone.getText().toString());
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				// The raw encrypted reply goes to the main-thread handler under the key
				// "getYanZhengMa".
				String str = Utils.postUrlData(Constants.new_url, para);
				Message message = getYanZhengMaHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getYanZhengMa", str);
				message.setData(bundle);
				getYanZhengMaHandler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler getYanZhengMaHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("getYanZhengMa"));
				JSONObject obj = new JSONObject(str);
				if (obj.getString("result").equals("1")) {
					// data is a nested JSON string. Its "code" becomes the value the register
					// button compares against.
					yanZhengMa = new JSONObject(obj.getString("data")).getString("code");
				} else {
					// On failure only the server message is shown; the countdown keeps running and
					// yanZhengMa stays empty.
					Toast.makeText(RegistActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/** 注册 */
	class userZhuCe extends Thread implements Runnable {
		public void run() {
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "userZhuCe");
				msgObject.put("userName", zhuce_userName.getText().toString());
				msgObject.put("email", zhuce_userEmail.getText().toString());
				msgObject.put("passWord", zhuce_userPassWord.getText().toString());
				msgObject.put("tel", zhuce_userTelephone.getText().toString());
				msgObject.put("tuiJianMa", zhuce_tuijianma.getText().toString());
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message message = userZhuCeHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("userZhuCe", str);
				message.setData(bundle);
				userZhuCeHandler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler userZhuCeHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("userZhuCe"));
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);
				// The server's message is shown for success and failure alike.
				Toast.makeText(RegistActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				if (obj.getString("result").equals("1")) {
					// The name and password are read again from the form and committed
					// synchronously before the broadcast, so a receiver of registSuccess already
					// finds them under "username" and "password".
					SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("username", zhuce_userName.getText().toString());
					editor.putString("password", zhuce_userPassWord.getText().toString());
					editor.commit();
					// registSuccess carries no extras; receivers read the credentials from the
					// "settings" preferences.
					sendBroadcast(new Intent("registSuccess"));
					// Stops the countdown before the screen closes.
					handler.removeCallbacks(runnable);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
