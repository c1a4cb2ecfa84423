/*
 * Runs the login password change screen: it shows the stored username, checks the three password
 * fields in a fixed order, and on a valid tap sends the request from a worker thread. The worker
 * builds a JSON object, encrypts it into a "para=" form body, posts it to Constants.new_url and
 * hands the raw reply to userXiuGaiLoginPassWordHandler on the main thread. That handler decrypts
 * and parses the reply; a result of "1" schedules a runnable two seconds later that broadcasts
 * "modifyLoginPassWordSuccess" and closes the screen. The title bar's right button opens
 * JiaoYiMiMaActivity.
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

public class GuanLiMiMaActivity extends BaseActivity {
	/**
	 * Kept as fields so the worker thread can read the typed passwords after onCreate has looked
	 * the views up.
	 */
	private EditText guanlimima_querennewpassword;
	private EditText guanlimima_oldpassword;
	private EditText guanlimima_newpassword;

	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanlimima_activity);
		

		TextView vTitle = (TextView) findViewById(R.id.title_textview);
		vTitle.setText("修改登陆密码");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setText("交易密码");
		bt_Right.setVisibility(View.VISIBLE);
		
		bt_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				GuanLiMiMaActivity.this.finish();
			}
		});
		bt_Right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuanLiMiMaActivity.this, JiaoYiMiMaActivity.class);
				startActivity(intent);
			}
		});
		
		// Same "settings" preferences the worker later reads userId from; a missing username shows
		// an empty label.
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		TextView guanlimima_name = (TextView) findViewById(R.id.guanlimima_name);
		guanlimima_name.setText(settings.getString("username", ""));
		
		guanlimima_oldpassword = (EditText) findViewById(R.id.guanlimima_oldpassword);
		guanlimima_newpassword = (EditText) findViewById(R.id.guanlimima_newpassword);
		guanlimima_querennewpassword = (EditText) findViewById(R.id.guanlimima_querennewpassword);
		Button guanlimima_button = (Button) findViewById(R.id.guanlimima_button);
		guanlimima_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run top to bottom and stop at the first failure, so each tap gives at
				// most one toast; e.g. an empty old password is reported even if the new passwords
				// also differ.
				if (CheckOut.isEmpty(guanlimima_oldpassword)) {
					Toast.makeText(GuanLiMiMaActivity.this, "原密码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.checkNameOrPassWord(guanlimima_oldpassword.getText().toString())) {
					Toast.makeText(GuanLiMiMaActivity.this, "原密码为6-20位数字和字母组合~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(guanlimima_newpassword)) {
					Toast.makeText(GuanLiMiMaActivity.this, "新密码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.checkNameOrPassWord(guanlimima_newpassword.getText().toString())) {
					Toast.makeText(GuanLiMiMaActivity.this, "新密码为6-20位数字和字母组合~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(guanlimima_querennewpassword)) {
					Toast.makeText(GuanLiMiMaActivity.this, "确认新密码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!guanlimima_newpassword.getText().toString().equals(guanlimima_querennewpassword.getText().toString())) {
					Toast.makeText(GuanLiMiMaActivity.this, "新密码和确认新密码不一致~", Toast.LENGTH_LONG).show();
				} 
				else {
					// The request runs on a new thread per valid tap, so network work stays off
					// the main thread; repeated taps each send their own request.
					Thread thread = new Thread(new userXiuGaiLoginPassWord ());
					thread.start();
				}
			}
		});
		
		
	}
    
    /**
     * Worker that reads the EditText fields and preferences directly, posts the request, and
     * passes the reply string to the handler under the key "userXiuGaiLoginPassWord".
     */
    class userXiuGaiLoginPassWord extends Thread implements Runnable {

		public void run() {
			super.run();

			try {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);

				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "userXiuGaiLoginPassWord");
				

				msgObject.put("userId",
						settings.getString("userId", ""));
				
				msgObject.put("oldPassWord", guanlimima_oldpassword.getText().toString());
				msgObject.put("newPassWord",	guanlimima_newpassword.getText().toString());

				// The JSON text holding action, userId, oldPassWord and newPassWord is encrypted
				// with Constants.key and Constants.iv and sent as a single form field named para.
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								msgObject.toString());

				// Blocking post, which is why this runs off the main thread; the handler decrypts
				// the reply with the same key and iv.
				String str = Utils.postUrlData(Constants.new_url, para);

				// The reply travels in the message Bundle because toasts and finish must run on
				// the main thread.
				Message msg = userXiuGaiLoginPassWordHandler.obtainMessage();
				Bundle bundle = new Bundle();

				bundle.putString("userXiuGaiLoginPassWord", str);

				msg.setData(bundle);

				userXiuGaiLoginPassWordHandler.sendMessage(msg);

			} catch (JSONException e) {

				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
				// On other failures an empty message is still sent so the user gets feedback; the
				// handler then has no reply string to read, and a failure while decoding it ends
				// in the failure toast.
				userXiuGaiLoginPassWordHandler.sendEmptyMessage(0);
			}

		}
	}

	/**
	 * Created as a field along with the activity on the main thread, so handleMessage runs on the
	 * main looper and may show toasts and schedule the closing runnable.
	 */
	Handler userXiuGaiLoginPassWordHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {

				String str = AES.decrypt(Constants.key, Constants.iv, msg
						.getData().getString("userXiuGaiLoginPassWord"));

				JSONObject obj = new JSONObject(str);
				Log.i("str", str);
				// Only a result of exactly "1" counts as success; any other value shows the
				// server's message field, and a missing field throws into the catch below.
				if (obj.getString("result").equals("1")) {

					Toast.makeText(GuanLiMiMaActivity.this, "修改登陆密码成功！",
							Toast.LENGTH_LONG).show();
					// The 2 * 1000 = 2000 ms delay lets the success toast be seen before the
					// screen closes.
					modifyJiaoYiWordSuccessHandler.postDelayed(
							modifyJiaoYiWordSuccessRunnable, 2 * 1000);
				} else {
					Toast.makeText(GuanLiMiMaActivity.this,
							obj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(GuanLiMiMaActivity.this, "修改登陆密码失败！",
						Toast.LENGTH_LONG).show();
			}

		}
	};

	private Handler modifyJiaoYiWordSuccessHandler = new Handler();
	/**
	 * Delayed success step: broadcasts "modifyLoginPassWordSuccess" for any registered receivers,
	 * then finishes the activity.
	 */
	private Runnable modifyJiaoYiWordSuccessRunnable = new Runnable() {
		public void run() {
			Intent mIntent = new Intent("modifyLoginPassWordSuccess");
			
			// 发送广播
			
			GuanLiMiMaActivity.this.sendBroadcast(mIntent);
			// Clears any further queued copies of this runnable, such as ones posted by repeated
			// successes.
			modifyJiaoYiWordSuccessHandler.removeCallbacks(modifyJiaoYiWordSuccessRunnable);
			GuanLiMiMaActivity.this.finish();
		}
	};
    
	/**
	 * Back finishes the screen directly and consumes the event; other keys go to BaseActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GuanLiMiMaActivity.this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
