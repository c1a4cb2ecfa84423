/*
 * Recovers a login password through a phone number and an SMS code. The send-code button checks
 * the phone number, starts the getYanZhengMa request and starts a 60-second countdown on the
 * button. The reply stores the returned code and user id in fields. The confirm button checks
 * every input, including that the typed code matches the stored one. It then posts the new
 * password together with the stored userId, and on success the activity finishes two seconds
 * later. userId is set only by the code reply, so a code must be requested before the password is
 * changed.
 */
package com.belletro.thirdactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class ForgetPassWordActivity extends BaseActivity {

	private EditText findpassword_telephone,findpassword_yanzhengma,findpassword_newpassword,findpassword_querennewpassword;
	private Button findpassword_fasongyanzhengma;
	/**
	 * Seconds left in the countdown. It drops by one each tick from 60, and the last tick resets
	 * it to 60.
	 */
	private int second = 60;
	/**
	 * Drives the countdown ticks on the main thread. Removing runnable from it cancels a pending
	 * tick.
	 */
	private Handler handler = new Handler();
	/**
	 * Both are filled by the code reply. yanZhengMa starts as null and is reset to "" on each
	 * send.
	 */
	private String yanZhengMa,userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
	    setContentView(R.layout.forgetpassword_activity);  
	  
	    TextView title = (TextView)findViewById(R.id.title_textview);
	    title.setText("找回密码");
	    
	    Button bt_left = (Button) findViewById(R.id.title_left_btn);
	    bt_left.setVisibility(View.VISIBLE);
	    
	    Button bt_right = (Button) findViewById(R.id.title_right_btn);
	    bt_right.setVisibility(View.GONE);
	    
	    bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels a pending countdown tick so it cannot run after the activity has
				// finished.
				handler.removeCallbacks(runnable);
				finish();
			}
		});
	    
	    findpassword_telephone = (EditText) findViewById(R.id.findpassword_telephone);
	    findpassword_yanzhengma = (EditText) findViewById(R.id.findpassword_yanzhengma);
	    findpassword_newpassword = (EditText) findViewById(R.id.findpassword_newpassword);
	    findpassword_querennewpassword = (EditText) findViewById(R.id.findpassword_querennewpassword);
	    
	    findpassword_fasongyanzhengma = (Button) findViewById(R.id.findpassword_fasongyanzhengma);
	    findpassword_fasongyanzhengma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckOut.isEmpty(findpassword_telephone)) {
					Toast.makeText(ForgetPassWordActivity.this, "手机号码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.isMobileNO(findpassword_telephone.getText().toString())) {
					Toast.makeText(ForgetPassWordActivity.this, "手机号码格式不正确~", Toast.LENGTH_LONG).show();
				}  else {
					// The code is cleared before the countdown starts. If no reply arrives, the
					// final tick then finds "" and shows the hint dialog.
					yanZhengMa = "";//放在倒计时开始前面
					Toast.makeText(ForgetPassWordActivity.this, "正在获取验证码~", Toast.LENGTH_LONG).show();
					Thread getYanZhengMa = new Thread(new getYanZhengMa());
					getYanZhengMa.start();
					
					// The button stays unclickable until the countdown reaches zero, which blocks
					// repeated requests.
					findpassword_fasongyanzhengma.setClickable(false);
					// The first tick fires after one second and shows 59. Each later tick
					// reschedules itself, so the button is enabled again after about 60 seconds.
					handler.postDelayed(runnable,1000);
				}
			}
		});
	    
	    Button findpassword_querenxiugaipassword = (Button) findViewById(R.id.findpassword_querenxiugaipassword);
	    findpassword_querenxiugaipassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckOut.isEmpty(findpassword_telephone)) {
					Toast.makeText(ForgetPassWordActivity.this, "手机号码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.isMobileNO(findpassword_telephone.getText().toString())) {
					Toast.makeText(ForgetPassWordActivity.this, "手机号码格式不正确~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(findpassword_yanzhengma)) {
					Toast.makeText(ForgetPassWordActivity.this, "验证码不能为空~", Toast.LENGTH_LONG).show();
				} else if (yanZhengMa == null || !findpassword_yanzhengma.getText().toString().equals(yanZhengMa)) {
					Toast.makeText(ForgetPassWordActivity.this, "验证码错误~", Toast.LENGTH_LONG).show();
				}  else if (CheckOut.isEmpty(findpassword_newpassword)) {
					Toast.makeText(ForgetPassWordActivity.this, "新密码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.checkNameOrPassWord(findpassword_newpassword.getText().toString())) {
					Toast.makeText(ForgetPassWordActivity.this, "新密码为6-20位数字和字母组合~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(findpassword_querennewpassword)) {
					Toast.makeText(ForgetPassWordActivity.this, "确认新密码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!findpassword_newpassword.getText().toString().equals(findpassword_querennewpassword.getText().toString())) {
					Toast.makeText(ForgetPassWordActivity.this, "新密码和确认新密码不一致~", Toast.LENGTH_LONG).show();
				}  else {
					Thread userFindLoginPassWord_thread = new Thread(new userFindLoginPassWord());
					userFindLoginPassWord_thread.start();
				}
			}
		});
	}

	/**
	 * Each tick decrements second. At zero it shows the hint dialog if no code has arrived,
	 * restores the button text and click, and resets second to 60. Otherwise it updates the label
	 * and posts itself again one second later. For example, with second at 2 the tick shows
	 * "等待(1)秒", and the next tick reaches 0.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			second--;
			if (second == 0) {
				// The code reply replaces the "" set at send time. The dialog therefore appears
				// only when no code came back within the countdown.
				if (yanZhengMa.equals("")) {

					AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPassWordActivity.this);
					builder.setTitle("系统提示");
					builder.setMessage("如果没有收到短信验证码，可以拨打400客服电话获取验证码。");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();	
				}
				findpassword_fasongyanzhengma.setText("发送验证码");
				findpassword_fasongyanzhengma.setClickable(true);
				handler.removeCallbacks(runnable);
				second = 60;
			} else {
				findpassword_fasongyanzhengma.setText("等待("+second+")秒");
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	/**
	 * The delayed exit uses its own Handler, so cancelling countdown ticks on handler does not
	 * cancel it.
	 */
	private Handler quitHandler = new Handler();
	private Runnable quitRunnable = new Runnable() {
		@Override
		public void run() {
			quitHandler.removeCallbacks(quitRunnable);
			finish();
		}
	};
	
	/**
	 * Sends the phone number and passes the raw reply to getYanZhengMaHandler under the key
	 * "getYanZhengMa".
	 */
	class getYanZhengMa extends Thread implements Runnable {  
        @Override  
        public void run() {  
            super.run();  
            try {  
            	JSONObject msgObject = new JSONObject();
        		msgObject.put("action","getYanZhengMa" ) ;
        		msgObject.put("tel", findpassword_telephone.getText().toString());
        		String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
                System.out.println(msgObject.toString()) ;
                String str = Utils.postUrlData(Constants.new_url, para);
                
                Message msg = getYanZhengMaHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("getYanZhengMa", str);
                msg.setData(bundle);
                getYanZhengMaHandler.sendMessage(msg);
            } catch (JSONException e) {  
                e.printStackTrace();  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
    }
	
	Handler getYanZhengMaHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("getYanZhengMa"));
				JSONObject obj = new JSONObject(str);
				Log.i("str", str);
				if (obj.getString("result").equals("1")) {
					// "data" is a JSON string, which is parsed into an object to read "code" and
					// "user_id".
					JSONObject msgObj = new JSONObject(obj.getString("data"));
					yanZhengMa = msgObj.getString("code");
					userId = new JSONObject(obj.getString("data")).getString("user_id");
					// An empty user_id means the number is not registered. The code is still
					// stored, but userId stays empty.
					if (userId.equals("")) {
						Toast.makeText(ForgetPassWordActivity.this,"该手机号未注册，请更换手机号~",Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ForgetPassWordActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ForgetPassWordActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
        
	/**
	 * Sends the userId saved from the code reply and the new password, and passes the reply under
	 * the key "userFindLoginPassWord".
	 */
	class userFindLoginPassWord extends Thread implements Runnable {  
        @Override  
        public void run() {  
            super.run();  
            try {  
            	JSONObject msgObject = new JSONObject();
        		msgObject.put("action","userFindLoginPassWord" ) ;
        		msgObject.put("userId", userId);
        		msgObject.put("passWord", findpassword_newpassword.getText().toString());
        		String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
                String str = Utils.postUrlData(Constants.new_url, para);
                
                Message msg = userFindLoginPassWordHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("userFindLoginPassWord", str);
                msg.setData(bundle);
                userFindLoginPassWordHandler.sendMessage(msg);
            } catch (JSONException e) {  
                e.printStackTrace();  
            } catch (Exception e) {  
                e.printStackTrace();  
                // On a non-JSON failure an empty message is still sent. It carries no reply string
                // under the key, so when decrypting or parsing fails, the Handler's catch shows
                // the generic failure toast.
                userFindLoginPassWordHandler.sendEmptyMessage(0);
            }  
        }  
    }
	
	Handler userFindLoginPassWordHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("userFindLoginPassWord"));
				JSONObject obj = new JSONObject(str);
				Log.i("str", str);
				if (obj.getString("result").equals("1")) {
					Toast.makeText(ForgetPassWordActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
					
					// The exit waits two seconds so the success toast can be seen before the
					// screen closes.
					quitHandler.postDelayed(quitRunnable, 2000);
				} else {
					Toast.makeText(ForgetPassWordActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ForgetPassWordActivity.this, "找回密码失败！", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * The back key also cancels the countdown before finishing, just like the title-bar back
	 * button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.removeCallbacks(runnable);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
