/*
 * Runs the transaction password screen, which either sets or changes that password depending on
 * the stored "paypassword" value, where "0" means none has been set. onCreate picks the title from
 * that value, validates the three fields in the same order as the login screen, and for "0" shows
 * a dialog saying the old password is the login password. A valid tap starts
 * userXiuGaiJiaoYiPassWord on a worker thread, which encrypts a JSON request, posts it and passes
 * the reply to userXiuGaiJiaoYiPassWordHandler on the main thread. A result of "1" leads, two
 * seconds later, to a "registSuccess" broadcast and the screen closing.
 */
package com.belletro.thirdactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class JiaoYiMiMaActivity extends BaseActivity {
	private EditText jiaoyimima_querennewpassword;
	private EditText jiaoyimima_oldpassword;
	private EditText jiaoyimima_newpassword;
	/**
	 * Copy of the "paypassword" preference read once in onCreate; both the title choice and the
	 * first-time dialog test it against "0".
	 */
	String paypassword="";

	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaoyimima_activity);
		

		TextView vTitle = (TextView) findViewById(R.id.title_textview);
		
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		paypassword = settings.getString("paypassword", "");//0 表示未设置过交易密码
		// e.g. a stored "0" gives the set-password title; any other value, including the empty
		// default when the key is absent, gives the change title.
		if("0".equals(paypassword)){
			
			vTitle.setText("设置交易密码");
		}else{
			
			vTitle.setText("修改交易密码");
		}
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		// The right title button is hidden here, so only the back button is offered in the title
		// bar.
		bt_Right.setVisibility(View.GONE);
		
		bt_left.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				JiaoYiMiMaActivity.this.finish();
			}
		});
		
		TextView jiaoyimima_name = (TextView) findViewById(R.id.jiaoyimima_name);
		jiaoyimima_name.setText(settings.getString("username", ""));
		
		jiaoyimima_oldpassword = (EditText) findViewById(R.id.jiaoyimima_oldpassword);
		jiaoyimima_newpassword = (EditText) findViewById(R.id.jiaoyimima_newpassword);
		jiaoyimima_querennewpassword = (EditText) findViewById(R.id.jiaoyimima_querennewpassword);
		Button jiaoyimima_button = (Button) findViewById(R.id.jiaoyimima_button);
		jiaoyimima_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
		public void onClick(View v) {
			// First failing check wins and shows one toast; when no transaction password exists
			// yet the old field must still pass these checks, holding the login password as the
			// dialog below explains.
			if (CheckOut.isEmpty(jiaoyimima_oldpassword)) {
				Toast.makeText(JiaoYiMiMaActivity.this, "原密码不能为空~", Toast.LENGTH_LONG).show();
			} else if (!CheckOut.checkNameOrPassWord(jiaoyimima_oldpassword.getText().toString())) {
				Toast.makeText(JiaoYiMiMaActivity.this, "原密码为6-20位数字和字母组合~", Toast.LENGTH_LONG).show();
			} else if (CheckOut.isEmpty(jiaoyimima_newpassword)) {
				Toast.makeText(JiaoYiMiMaActivity.this, "新密码不能为空~", Toast.LENGTH_LONG).show();
			} else if (!CheckOut.checkNameOrPassWord(jiaoyimima_newpassword.getText().toString())) {
				Toast.makeText(JiaoYiMiMaActivity.this, "新密码为6-20位数字和字母组合~", Toast.LENGTH_LONG).show();
			} else if (CheckOut.isEmpty(jiaoyimima_querennewpassword)) {
				Toast.makeText(JiaoYiMiMaActivity.this, "确认新密码不能为空~", Toast.LENGTH_LONG).show();
			} else if (!jiaoyimima_newpassword.getText().toString().equals(jiaoyimima_querennewpassword.getText().toString())) {
				Toast.makeText(JiaoYiMiMaActivity.this, "新密码和确认新密码不一致~", Toast.LENGTH_LONG).show();
			} 
			else {
				// The request runs on a new thread per valid tap so network work stays off the
				// main thread; each tap sends its own request.
				Thread thread = new Thread(new userXiuGaiJiaoYiPassWord ());
				thread.start();
			}
		}
		});
		// Shown once per onCreate for the "0" case; its confirm button does nothing beyond
		// dismissing the dialog.
		if("0".equals(paypassword)){//未设置过交易密码时提示原密码即登陆密码
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("系统提示");
			builder.setMessage("如果您未设置交易密码，原密码即为登陆密码。");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
		}
	}
    
    /**
     * Same request flow as the login screen but with action "userXiuGaiJiaoYiPassWord"; the reply
     * is stored under the key "userXiuGaiJiaoYiPassWord", which the handler must read back with
     * the same key.
     */
    class userXiuGaiJiaoYiPassWord extends Thread implements Runnable {

		public void run() {
			super.run();

			try {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);

				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "userXiuGaiJiaoYiPassWord");
				

				msgObject.put("userId",
						settings.getString("userId", ""));
				
				msgObject.put("oldPassWord", jiaoyimima_oldpassword.getText().toString());
				msgObject.put("newPassWord",	jiaoyimima_newpassword.getText().toString());

				// Encrypted with Constants.key and Constants.iv and sent as one form field, para;
				// the handler decrypts the reply with the same pair.
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								msgObject.toString());

				// Blocking post to Constants.new_url, the same endpoint the login screen uses;
				// only the action value differs between the two requests.
				String str = Utils.postUrlData(Constants.new_url, para);

				Message msg = userXiuGaiJiaoYiPassWordHandler.obtainMessage();
				Bundle bundle = new Bundle();

				bundle.putString("userXiuGaiJiaoYiPassWord", str);

				msg.setData(bundle);

				userXiuGaiJiaoYiPassWordHandler.sendMessage(msg);

			} catch (JSONException e) {

				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
				// Failures other than JSON building, such as a failed post, send an empty message
				// so the handler still runs; with no reply string to decode, a failure there ends
				// in its failure toast.
				userXiuGaiJiaoYiPassWordHandler.sendEmptyMessage(0);
			}

		}
	}

	/**
	 * Created with the activity on the main thread, so it runs on the main looper; it turns the
	 * reply into a toast and, on success, schedules the closing step.
	 */
	Handler userXiuGaiJiaoYiPassWordHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {

				String str = AES.decrypt(Constants.key, Constants.iv, msg
						.getData().getString("userXiuGaiJiaoYiPassWord"));

				JSONObject obj = new JSONObject(str);
				Log.i("str", str);
				// Only "1" is success; otherwise the server's message text is shown, and a missing
				// result or message field throws into the catch.
				if (obj.getString("result").equals("1")) {

					Toast.makeText(JiaoYiMiMaActivity.this, "修改密码成功！",
							Toast.LENGTH_LONG).show();
					// Waits 2 * 1000 = 2000 ms so the success toast is visible before finish.
					modifyJiaoYiPassWordSuccessHandler.postDelayed(
							modifyJiaoYiPassWordSuccessRunnable, 2 * 1000);
				} else {
					Toast.makeText(JiaoYiMiMaActivity.this,
							obj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(JiaoYiMiMaActivity.this, "修改密码失败！",
						Toast.LENGTH_LONG).show();
			}

		}
	};
	
	private Handler modifyJiaoYiPassWordSuccessHandler = new Handler();
	/**
	 * Sends the "registSuccess" broadcast, a different action from the login screen's, removes any
	 * queued copies of itself and closes the screen.
	 */
	private Runnable modifyJiaoYiPassWordSuccessRunnable = new Runnable() {
		public void run() {
			sendBroadcast(new Intent("registSuccess"));
			modifyJiaoYiPassWordSuccessHandler.removeCallbacks(modifyJiaoYiPassWordSuccessRunnable);
			JiaoYiMiMaActivity.this.finish();
		}
	};
    
    
	/**
	 * Back finishes this screen and consumes the event; other keys fall through to BaseActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			JiaoYiMiMaActivity.this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
