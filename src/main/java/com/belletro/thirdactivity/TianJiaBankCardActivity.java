/*
 * Runs the add-bank-card screen. On creation it fetches the cardholder name on a worker thread.
 * The user picks a bank and a location in other screens, which report back through "selectBank"
 * and "selectCity" broadcasts into the selection fields. Requesting a code starts a worker thread
 * plus a 60-second button countdown, and the reply fills yanZhengMa. Submitting checks each field
 * in turn and compares the typed code with yanZhengMa before a third worker posts the card. Each
 * worker encrypts a JSON request, posts it, and passes the raw reply to a Handler, which decrypts
 * and parses it on the main thread.
 */
package com.belletro.thirdactivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belletro.firstactivity.SelectBankActivity;
import com.belletro.firstactivity.SelectCityActivity;
import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.CheckOut;
import com.renlevik.util.Utils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TianJiaBankCardActivity extends BaseActivity {
	private EditText tianjiabankcard_chikarenname,tianjiabankcard_bankname,
	                 tianjiabankcard_bankcard,tianjiabankcard_yanzhengma;
	private Button tianjiabankcard_bank,tianjiabankcard_city,
	               tianjiabankcard_fasongyanzhengma;
	private boolean youKa=false;
	/**
	 * Holds the code from the server. It starts null, is reset to "" on every new request, and is
	 * filled only by getYanZhengMaHandler on success, so an empty value means no code has arrived
	 * yet.
	 */
	private String yanZhengMa;
	/**
	 * Seconds left in the countdown. The runnable decrements it before displaying it, so the
	 * button reads 59 down to 1 and the value resets to 60 when it reaches 0.
	 */
	private int second = 60;
	private String sheng,city;
	/**
	 * Picker selections, with -1 meaning nothing chosen. They are sent back to the pickers as
	 * strings, and submit refuses to proceed while bank_select or left_select is still -1.
	 */
	private int left_select = -1;
	private int right_select = -1;
	private int bank_select = -1;
    private Handler handler = new Handler();
    //发送验证码按钮的倒计时
    private Runnable runnable = new Runnable() {
         // Ticks once a second on handler. When second hits 0 and no code has arrived, it shows a
         // dialog pointing the user to phone support. It then restores the button label and
         // clickability and resets second for the next request; otherwise it updates the label and
         // reposts itself.
         public void run() {
        	 second--;
        	 if(second == 0){
        		 if(yanZhengMa.equals("")){
        		    	 AlertDialog.Builder builder = new AlertDialog.Builder(TianJiaBankCardActivity.this);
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
        		 tianjiabankcard_fasongyanzhengma.setText("发送验证码");
        		 tianjiabankcard_fasongyanzhengma.setClickable(true);
        		 // This branch does not repost, so the countdown stops here.
        		 handler.removeCallbacks(runnable);
        		 second = 60;
        	 }else{
        		 tianjiabankcard_fasongyanzhengma.setText("等待("+second+")秒");
        		 handler.postDelayed(this, 1000);
        	 }
             
        }   
    }; 
    private Handler quitHandler = new Handler();
    private Runnable quitRunnable = new Runnable() {
         // Runs 2000 ms after a successful add. It broadcasts "userAddBankCardSuccess" for any
         // registered listener, then closes the screen.
         public void run() {
        	Intent mIntent = new Intent("userAddBankCardSuccess");
        	sendBroadcast(mIntent);
            quitHandler.removeCallbacks(quitRunnable);
        	finish();
        }   
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tianjiabankcard_activity);
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText("添加银行卡");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the countdown before closing so no tick stays queued on handler after
				// finish.
				handler.removeCallbacks(runnable);
				finish();
			}
		});
		Button bt_right = (Button) findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);		
		tianjiabankcard_chikarenname = (EditText) findViewById(R.id.tianjiabankcard_chikarenname);
		// Read-only; the text comes from the server reply in getUserShiMingRenZhengHandler.
		tianjiabankcard_chikarenname.setEnabled(false);
		tianjiabankcard_bank = (Button) findViewById(R.id.tianjiabankcard_bank);
		tianjiabankcard_bank.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("===","===");
				Intent intent = new Intent(TianJiaBankCardActivity.this, SelectBankActivity.class);
				// Passes the current index as a string, "-1" before any choice. The choice comes
				// back as a "selectBank" broadcast rather than as an activity result.
				intent.putExtra("bankSelect", bank_select + "");
				startActivity(intent);
			}
		});
		tianjiabankcard_city = (Button) findViewById(R.id.tianjiabankcard_city);
		tianjiabankcard_city.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("===","===");
				Intent intent = new Intent(TianJiaBankCardActivity.this, SelectCityActivity.class);
				intent.putExtra("title","选择居住城市");
				// Both indices go to the picker as strings; the chosen province and city return
				// through the "selectCity" broadcast.
				intent.putExtra("left_select", left_select + "");
				intent.putExtra("right_select", right_select + "");
				startActivity(intent);
			}
		});
		tianjiabankcard_bankname = (EditText) findViewById(R.id.tianjiabankcard_bankname);
		tianjiabankcard_bankcard = (EditText) findViewById(R.id.tianjiabankcard_bankcard);
		tianjiabankcard_yanzhengma = (EditText) findViewById(R.id.tianjiabankcard_yanzhengma);
		tianjiabankcard_fasongyanzhengma = (Button) findViewById(R.id.tianjiabankcard_fasongyanzhengma);
		tianjiabankcard_fasongyanzhengma.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				// The phone number is read from the "settings" preferences. An empty value, or one
				// CheckOut.isMobileNO rejects, stops here without starting the countdown.
				String phone = settings.getString("phone", "");
				if(false == CheckOut.isMobileNO(phone)){
					Toast.makeText(TianJiaBankCardActivity.this, "手机号码格式不正确~", Toast.LENGTH_LONG).show();
					return;
				}else{
					// Clearing the stored code first means a code from an earlier request cannot
					// pass the submit check while the new one is pending.
					yanZhengMa = "";
					Toast.makeText(TianJiaBankCardActivity.this, "正在获取验证码~", Toast.LENGTH_LONG).show();
					Thread thread = new Thread(new getYanZhengMa());
					thread.start();
					// The button stays unclickable until the countdown reaches zero; the first
					// tick runs 1000 ms from now.
					tianjiabankcard_fasongyanzhengma.setClickable(false);
					handler.postDelayed(runnable, 1000);
				}
			}
		});
		Button tianjiabankcard_quedingtianjia = (Button) findViewById(R.id.tianjiabankcard_quedingtianjia);
		tianjiabankcard_quedingtianjia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in form order and stop at the first failure with a toast. Location is
				// judged by left_select alone, since the receiver sets both indices together.
				if(true == CheckOut.isEmpty(tianjiabankcard_chikarenname)){
					Toast.makeText(TianJiaBankCardActivity.this, "持卡人姓名不能为空~", Toast.LENGTH_LONG).show();
					return;
				}else if(bank_select == -1){
					Toast.makeText(TianJiaBankCardActivity.this, "请选择银行~", Toast.LENGTH_LONG).show();
					return;
				}else if(left_select == -1){
					Toast.makeText(TianJiaBankCardActivity.this, "请选择银行所在地~", Toast.LENGTH_LONG).show();
					return;
				}else if(true == CheckOut.isEmpty(tianjiabankcard_bankname)){
					Toast.makeText(TianJiaBankCardActivity.this, "开户行支行名称不能为空~", Toast.LENGTH_LONG).show();
					return;
				}else if(true == CheckOut.isEmpty(tianjiabankcard_bankcard)){
					Toast.makeText(TianJiaBankCardActivity.this, "银行卡号不能为空~", Toast.LENGTH_LONG).show();
					return;
				}else if(true == CheckOut.isEmpty(tianjiabankcard_yanzhengma)){
					Toast.makeText(TianJiaBankCardActivity.this, "验证码不能为空~", Toast.LENGTH_LONG).show();
					return;
				}else if(yanZhengMa == null || yanZhengMa.equals("")
						|| tianjiabankcard_yanzhengma.getText().toString().equals(yanZhengMa) == false){
					Toast.makeText(TianJiaBankCardActivity.this, "验证码错误~", Toast.LENGTH_LONG).show();
					return;
				}
				Thread thread = new Thread(new userAddBankCard());
				thread.start();
			}
		});
		// Both registrations use the same receiver, which tells the two actions apart itself.
		registerBroadcastReceiver();
		registerSelectBankReceiver();
		// The name lookup starts at once, and its result reaches the name field via
		// getUserShiMingRenZhengHandler.
		Thread thread = new Thread(new getUserShiMingRenZheng());
		thread.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title back button: it stops the countdown, finishes, and returns true so the
		// key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 处理手机上"返回键"的点击事件
			handler.removeCallbacks(runnable);
			finish();
		    return true;
	    }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	public void registerBroadcastReceiver(){
		  //注册广播
		  IntentFilter myIntentFilter = new IntentFilter();
		  myIntentFilter.addAction("selectCity");
		  registerReceiver(mBroadcastReceiver, myIntentFilter);
	  }
	
	public void registerSelectBankReceiver(){
		  //注册广播
		  IntentFilter myIntentFilter = new IntentFilter();
		  myIntentFilter.addAction("selectBank");
		  registerReceiver(mBroadcastReceiver, myIntentFilter);
	  }
	  
	  /**
	   * Picker extras arrive as strings and are parsed with Integer.parseInt, so each id extra
	   * must be numeric.
	   */
	  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            if(action.equals("selectCity")){
	            	Bundle bundle = intent.getExtras(); 
		        	left_select = Integer.parseInt(bundle.getString("shengId"));
		        	right_select = Integer.parseInt(bundle.getString("cityId"));
		        	// For provinces with ids 1–4 or 32–33, the label uses shengName with a suffix,
		        	// and city is also set to the province name. Any other id, such as 10, shows
		        	// province plus city and stores cityName as city.
		        	if(left_select > 0 && left_select < 5){
		        		tianjiabankcard_city.setText(bundle.getString("shengName") + "市");
		        		sheng = bundle.getString("shengName");
						city = bundle.getString("shengName");
		        	}else
		        	if(left_select > 31 && left_select < 34){
		        		tianjiabankcard_city.setText(bundle.getString("shengName") + "特别行政区");
		        		sheng = bundle.getString("shengName");
						city = bundle.getString("shengName");
		        	}else{
		        		tianjiabankcard_city.setText(bundle.getString("shengName") + "省" + bundle.getString("cityName") + "市");
		        		sheng = bundle.getString("shengName");
						city = bundle.getString("cityName");
		        	}
	            }else
	            if(action.equals("selectBank")){
	            	Bundle bundle = intent.getExtras(); 
	            	// Keeps the picker's index. The request later sends bank_select + 1, so index
	            	// 0 goes out as 1.
	            	bank_select = Integer.parseInt(bundle.getString("bankId"));
	            	tianjiabankcard_bank.setText(bundle.getString("bankName"));
	            }
	        }
	    };
	
	/**
	 * Decrypts the reply on the main thread. Result "1" stores data.code in yanZhengMa; any other
	 * result toasts the server message. Decrypt or parse errors are only logged and leave
	 * yanZhengMa empty, so the countdown's end shows the support dialog.
	 */
	Handler getYanZhengMaHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("getYanZhengMa"));
				JSONObject obj = new JSONObject(str);
				if (obj.getString("result").equals("1")) {
					JSONObject dataObj = new JSONObject(obj.getString("data"));
					yanZhengMa = dataObj.getString("code");
				} else {
					Toast.makeText(TianJiaBankCardActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	};
	
	/**
	 * Result "1" fills the read-only name field from data.name. Any other result toasts the server
	 * message, and errors are only logged.
	 */
	Handler getUserShiMingRenZhengHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("getUserShiMingRenZheng"));
				JSONObject obj = new JSONObject(str);
				Log.i("str", obj.getString("result"));
				if (obj.getString("result").equals("1")) {
					JSONObject dataObj = new JSONObject(obj.getString("data"));
					tianjiabankcard_chikarenname.setText(dataObj.getString("name"));
				} else {
					Toast.makeText(TianJiaBankCardActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	};
	
	/**
	 * After the success toast, the screen stays open for 2000 ms before quitRunnable broadcasts
	 * and finishes. Any exception while decrypting or parsing shows a generic failure toast
	 * instead.
	 */
	Handler userAddBankCardHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("userAddBankCard"));
				JSONObject obj = new JSONObject(str);
				Log.i("str", str);
				if (obj.getString("result").equals("1")) {
					Toast.makeText(TianJiaBankCardActivity.this, "添加银行卡成功！", Toast.LENGTH_LONG).show();
					quitHandler.postDelayed(quitRunnable, 2000);
				} else {
					Toast.makeText(TianJiaBankCardActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(TianJiaBankCardActivity.this, "添加银行卡失败！", Toast.LENGTH_LONG).show();
			}
		}
	};
		
	/**
	 * Each worker class extends Thread but is wrapped in a new Thread, so only its run() body
	 * matters. This one sends {action, userId}, AES-encrypted into a "para=" form body posted to
	 * Constants.new_url. The reply is stored under the same key the handler reads.
	 */
	class getUserShiMingRenZheng extends Thread implements Runnable {

		@Override
		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getUserShiMingRenZheng");
				msgObject.put("userId", settings.getString("userId", ""));
				
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String response = Utils.postUrlData(Constants.new_url, para);

				Message msg = getUserShiMingRenZhengHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getUserShiMingRenZheng", response);
				msg.setData(bundle);
				getUserShiMingRenZhengHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
		
	/**
	 * Follows the same request pattern, using the stored phone as tel. The bundle key
	 * "getYanZhengMa" must match the one getYanZhengMaHandler reads.
	 */
	class getYanZhengMa extends Thread implements Runnable {

		@Override
		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				String phone = settings.getString("phone", "");
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getYanZhengMa");
				msgObject.put("tel", phone);
				
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String response = Utils.postUrlData(Constants.new_url, para);

				Message msg = getYanZhengMaHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getYanZhengMa", response);
				msg.setData(bundle);
				getYanZhengMaHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Reads the form fields when the thread runs. Every text value except cardNo is URL-encoded as
	 * UTF-8 before going into the JSON. sheng and city are whatever the last "selectCity"
	 * broadcast set.
	 */
	class userAddBankCard extends Thread implements Runnable {

		@Override
		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "userAddBankCard");
				msgObject.put("userId", settings.getString("userId", ""));
				msgObject.put("realName", URLEncoder.encode(tianjiabankcard_chikarenname.getText().toString(), "utf-8"));
				msgObject.put("bankName", bank_select + 1);
				msgObject.put("sheng", URLEncoder.encode(sheng, "utf-8"));
				msgObject.put("city", URLEncoder.encode(city, "utf-8"));
				msgObject.put("zhiHangName", URLEncoder.encode(tianjiabankcard_bankname.getText().toString(), "utf-8"));
				msgObject.put("cardNo", tianjiabankcard_bankcard.getText().toString());
				
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String response = Utils.postUrlData(Constants.new_url, para);

				Message msg = userAddBankCardHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("userAddBankCard", response);
				msg.setData(bundle);
				userAddBankCardHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// Network or encoding failures send an empty message so userAddBankCardHandler
				// still runs for this attempt. A JSONException while building the body is only
				// logged.
				userAddBankCardHandler.sendEmptyMessage(0);
			}

		}

	}	
}
