/*
 * Shows one investment item, chosen by the borrow_nid extra, and lets the user enter an amount and
 * trade password, pick a red-packet option and submit. onCreate starts two background requests:
 * one fetches the item's remaining amount and start time, then starts a one-second countdown; the
 * other logs in with stored credentials to fill in the balance, the password controls and the
 * red-packet radio list. Each request thread posts its raw response in a Bundle to a matching
 * Handler, which decrypts and parses it on the main thread. A successful submission shows the
 * server message, then two seconds later broadcasts "touZiSuccess" and closes; a "registSuccess"
 * broadcast reruns the login request.
 */
package com.belletro.firstactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.belletro.thirdactivity.JiaoYiMiMaActivity;
import com.belletro.vivibank.R;
import com.belletro.vivibank.ZhiFuActivity;
import com.renlevik.activity.BaseActivity;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.CheckOut;
import com.renlevik.util.Utils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoYaoTouZiActivity extends BaseActivity{
	private TextView woyaotouzi_time;
	private TextView woyaotouzi_textview_money;
	private TextView woyaotouzi_textview_shengyujine;
	private EditText woyaotouzi_edittext_money;
	private EditText woyaotouzi_edittext_password; 
	/**
	 * Start time from the server, in whole seconds since the epoch, so it can be compared with
	 * currentTimeMillis() / 1000.
	 */
	long shengyu;
	/**
	 * Index into hongbaoId_List of the checked radio button; index 0 is the fixed "no red packet"
	 * entry with id "0".
	 */
	int select=0;
	private String borrow_nid;
	
	private Handler quitHandler = new Handler();
	/**
	 * Posted by touZiHandler two seconds after a successful investment, so the toast is visible
	 * before the screen closes.
	 */
	private Runnable quitRunnable = new Runnable() {
		@Override
		public void run() {
			Intent mIntent = new Intent("touZiSuccess");
			sendBroadcast(mIntent);
			quitHandler.removeCallbacks(quitRunnable);
			WoYaoTouZiActivity.this.finish();
		}
	};
	
	private TimeThread timeThread;
	private LinkedList<Integer> radioButtonId_List;
	private LinkedList<String> hongbaoId_List;
	/**
	 * Seconds left in the countdown; the value 0 makes the next tick recompute it from shengyu.
	 */
	private long minus = 0L;
	/**
	 * Volatile because the main thread clears it while TimeThread reads it as its loop condition.
	 */
	private volatile boolean flag = true;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// Example: shengyu 1000090 and sysTime 1000000 give minus 90; later ticks just
				// decrement it.
				if (minus == 0L) {
					long sysTime = System.currentTimeMillis() / 1000;
					Log.d("sysTime", sysTime+"");
					minus = shengyu - sysTime;
				}
				// Once the start time has passed, zeros are shown and flag is cleared so
				// TimeThread stops after its current sleep.
				if (minus < 0) {
					woyaotouzi_time.setText("0天00小时00分钟00秒");
					flag = false;
					break;
				}
				// Example: minus 90061 splits into 1 day (86400 s), 1 hour (3600 s), 1 minute and
				// 1 second.
				int days = (int) (minus / (24 * 3600));
				int hours = (int) (minus % (24 * 3600) / 3600);
				long minutes = minus % 3600 / 60;
				long seconds = minus % 60;
				woyaotouzi_time.setText(days+"天" + hours+"小时" + minutes+"分钟" + seconds+"秒");
				minus--;
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyaotouzi_activity);
		
		TextView title = (TextView)findViewById(R.id.title_textview);
		title.setText("投资项目");
		Button bt_left = (Button)findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_right = (Button)findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing flag here also ends the countdown thread.
				flag = false;
				WoYaoTouZiActivity.this.finish();	
			}
		});
		
		woyaotouzi_time = (TextView)findViewById(R.id.woyaotouzi_time);
		woyaotouzi_textview_money = (TextView)findViewById(R.id.woyaotouzi_textview_money);
		woyaotouzi_textview_shengyujine = (TextView)findViewById(R.id.woyaotouzi_textview_shengyujine);
		woyaotouzi_edittext_money = (EditText)findViewById(R.id.woyaotouzi_edittext_money);
		woyaotouzi_edittext_password = (EditText)findViewById(R.id.woyaotouzi_edittext_password);
		Button woyaotouzi_button_password = (Button)findViewById(R.id.woyaotouzi_button_password);
		woyaotouzi_button_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("woyaotouzi_button_password", "woyaotouzi_button_password");
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(getApplicationContext(),JiaoYiMiMaActivity.class);
				startActivity(intent);
			}
		});
		
		// The item id is sent by both the info request and the invest request.
		borrow_nid = this.getIntent().getExtras().getString("borrow_nid");
 		
		radioButtonId_List = new LinkedList<Integer>();
		hongbaoId_List = new LinkedList<String>();
		
		// Both requests run in parallel, so their Handlers may finish in either order.
		Thread thread1 = new Thread(new getTouZiXinXi());
		thread1.start();
		Thread thread2 = new Thread(new userLogin());
		thread2.start();
		
		Button woyaotouzi_button_woyaotouzi = (Button) findViewById(R.id.woyaotouzi_button_woyaotouzi);
		woyaotouzi_button_woyaotouzi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("woyaotouzi_button_woyaotouzi", "woyaotouzi_button_woyaotouzi");
				// Checks run in order and the first failure shows a toast and stops; the amount
				// must be at least 50 and no more than the balance and remaining-amount TextViews,
				// which are filled by the two Handlers. Example: amount 100 with balance 80 stops
				// at the balance check.
				if(CheckOut.isEmpty(woyaotouzi_edittext_money)){
					Toast.makeText(WoYaoTouZiActivity.this, "投资金额不能为空~", Toast.LENGTH_LONG).show();
				}else if(Float.parseFloat(woyaotouzi_edittext_money.getText().toString())<50){
					Toast.makeText(WoYaoTouZiActivity.this, "投资金额不能小于50元~", Toast.LENGTH_LONG).show();
				}else if(Float.parseFloat(woyaotouzi_edittext_money.getText().toString())>Float.parseFloat(woyaotouzi_textview_money.getText().toString())){
					Toast.makeText(WoYaoTouZiActivity.this, "投资金额不能大于账户余额~", Toast.LENGTH_LONG).show();
				}else if(Float.parseFloat(woyaotouzi_edittext_money.getText().toString())>Float.parseFloat(woyaotouzi_textview_shengyujine.getText().toString())){
					Toast.makeText(WoYaoTouZiActivity.this, "投资金额不能大于剩余金额~", Toast.LENGTH_LONG).show();
				}else if(CheckOut.isEmpty(woyaotouzi_edittext_password)){
					Toast.makeText(WoYaoTouZiActivity.this, "交易密码不能为空~", Toast.LENGTH_LONG).show();
				}else if(!CheckOut.checkNameOrPassWord(woyaotouzi_edittext_password.getText().toString())){
					Toast.makeText(WoYaoTouZiActivity.this, "交易密码为6-20位数字和字母组合~", Toast.LENGTH_LONG).show();
				}else{
					// touZi reads the fields and select when it runs, not when the button is
					// pressed.
					Thread thread = new Thread(new touZi());
					thread.start();
				}
			}
		});
		Button woyaotouzi_button_woyaochongzhi = (Button) findViewById(R.id.woyaotouzi_button_woyaochongzhi);
		woyaotouzi_button_woyaochongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("woyaotouzi_button_woyaochongzhi", "woyaotouzi_button_woyaochongzhi");
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(getApplicationContext(), ZhiFuActivity.class);
				startActivity(intent);
			}
		});
		// Registered here and unregistered in onDestroy.
		registerBroadcastReceiver();
	}
	/**
	 * Each pass sleeps one second before sending tick 1000, so the first time appears after about
	 * a second; flag is tested after sending, so one tick may still arrive after it is cleared.
	 */
	public class TimeThread extends Thread {
		public void run() {
			do {
				try {
					Thread.sleep(1000L);
					Message msg = new Message();
					msg.what = 1000;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (flag);
		}
	}
	/**
	 * Run as the Runnable of a separate Thread, so run() executes on that outer thread.
	 */
	class getTouZiXinXi extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getNewTouZiXinXi");
				msgObject.put("touZiId", borrow_nid);
				// The request body is a single form field, para, holding the encrypted JSON.
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url,para);
				// The Handler was created on the main thread, so handleMessage runs there and may
				// touch views.
				Message msg = getTouZiXinXiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getTouZiXinXi", str);
				msg.setData(bundle);
				getTouZiXinXiHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * On result "1" the data field holds a nested JSON string: borrow_account_wait fills the
	 * remaining amount and start_time seeds the countdown. Any decrypt or parse failure is printed
	 * and the screen keeps its previous values.
	 */
	Handler getTouZiXinXiHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key,Constants.iv,msg.getData().getString("getTouZiXinXi"));
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);
				if (obj.getString("result").equals("1")) {
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					woyaotouzi_textview_shengyujine.setText(obj_.getString("borrow_account_wait"));
					shengyu = Long.parseLong(obj_.getString("start_time"));
					// A new TimeThread starts for each successful response.
					timeThread = new TimeThread();
					timeThread.start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	class userLogin extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "userLogin");
				// Credentials come from the "settings" preferences; missing values are sent as
				// empty strings.
				SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
				msgObject.put("userName", settings.getString("username", ""));
				msgObject.put("passWord", settings.getString("password", ""));
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = userLoginHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("userLogin", str);
				msg.setData(bundle);
				userLoginHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	Handler userLoginHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key,Constants.iv,msg.getData().getString("userLogin"));
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);
				if (obj.getString("result").equals("1")) {
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					woyaotouzi_textview_money.setText(obj_.getString("balance"));
					TextView woyaotouzi_edittext_zhushi = (TextView) findViewById(R.id.woyaotouzi_edittext_zhushi);
					Button woyaotouzi_button_password = (Button) findViewById(R.id.woyaotouzi_button_password);
					// When paypassword is "0" the password field is disabled, the note shown and
					// the button relabelled; any other value enables the field and hides the note.
					if ("0".equals(obj_.getString("paypassword"))) {
						woyaotouzi_edittext_password.setEnabled(false);
						woyaotouzi_edittext_zhushi.setVisibility(View.VISIBLE);
						woyaotouzi_button_password.setText("设置");
					} else {
						woyaotouzi_edittext_password.setEnabled(true);
						woyaotouzi_edittext_zhushi.setVisibility(View.INVISIBLE);
						woyaotouzi_button_password.setText("修改");
					}
					
					// Both lists are emptied because this Handler runs again on each
					// "registSuccess" broadcast.
					radioButtonId_List.removeAll(radioButtonId_List);
					hongbaoId_List.removeAll(hongbaoId_List);
					
					JSONArray mArray = new JSONArray(obj_.getString("hb"));
					RadioGroup group = (RadioGroup)findViewById(R.id.radioGroup);
					group.removeAllViews();
					// The loop runs one past the array length: index 0 is the fixed "no red
					// packet" choice and index i maps to hb entry i-1, keeping both lists aligned
					// with radio order. Example: two hb entries give three buttons and ids ["0",
					// id1, id2].
					for(int i=0;i<mArray.length()+1;i++){
						RadioButton radio = new RadioButton(WoYaoTouZiActivity.this);
						if(i==0){
							radio.setText("不使用红包");
							hongbaoId_List.add("0");
						}else{
							JSONObject obj_pass = new JSONObject(mArray.getString(i-1));
							radio.setText(obj_pass.getString("red_name"));
							hongbaoId_List.add(obj_pass.getString("id"));
						}
						radio.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));  
						group.addView(radio);
						if(i==0){
							// This check happens before the listener below is attached, so it does
							// not update select.
							group.check(radio.getId());
						}
						// The id is read after addView because RadioGroup assigns an id to
						// children that lack one.
						radioButtonId_List.add(radio.getId());
					}
					group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
	                    public void onCheckedChanged(RadioGroup group,int checkedId) {  
	                    	int radioButtonId = group.getCheckedRadioButtonId();  
	                        RadioButton rb = (RadioButton) findViewById(radioButtonId);  
	                        // Maps the checked button id back to its position by linear search;
	                        // the Integer element is unboxed for the comparison.
	                        for(int i=0;i<radioButtonId_List.size();i++){
	                        	if(radioButtonId_List.get(i) == radioButtonId){
	                        		select=i;
	                        		break;
	                        	}
	                        }
	                    }
	                });  
					// Saves the server's paypassword value under the same key in "settings".
					SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("paypassword", obj_.getString("paypassword"));
					editor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Reads the EditText contents from the background thread and sends them with the selected
	 * red-packet id.
	 */
	class touZi extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "NewTouZi");
				msgObject.put("touZiId", borrow_nid);
				SharedPreferences settings = getSharedPreferences("settings",Context.MODE_PRIVATE);
				msgObject.put("userId", settings.getString("userId", ""));
				msgObject.put("money", woyaotouzi_edittext_money.getText().toString());
				msgObject.put("passWord", woyaotouzi_edittext_password.getText().toString());
				// select defaults to 0, so the "0" id is sent unless another button was checked.
				msgObject.put("hongbaoId", hongbaoId_List.get(select));
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = touZiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("touZi", str);
				msg.setData(bundle);
				touZiHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// Failures other than JSON ones still send an empty message so the Handler runs
				// without a "touZi" string.
				touZiHandler.sendEmptyMessage(0);
			}
		}
	}
	/**
	 * On result "1" the server message is shown and closing is scheduled; any other result only
	 * shows the message so the user can retry.
	 */
	Handler touZiHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("touZi"));
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);
				if (obj.getString("result").equals("1")) {
					Toast.makeText(WoYaoTouZiActivity.this, obj.getString("message"),Toast.LENGTH_LONG).show();
					quitHandler.postDelayed(quitRunnable, 2000);
				} else {
					Toast.makeText(WoYaoTouZiActivity.this, obj.getString("message"),Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// Decrypt or non-JSON errors fall here and show a generic failure toast.
				Toast.makeText(WoYaoTouZiActivity.this, "投资失败！", Toast.LENGTH_LONG).show();
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		// Stops the countdown loop before the receiver registered in onCreate is removed.
		flag = false;
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly; flag is then cleared in onDestroy.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	public void registerBroadcastReceiver(){ 
		IntentFilter myIntentFilter = new IntentFilter(); 
	    myIntentFilter.addAction("registSuccess");
	    registerReceiver(mBroadcastReceiver, myIntentFilter); 
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){  
		public void onReceive(Context context, Intent intent) {
			// Reruns the login request to refresh balance, password controls and red-packet list.
			if (intent.getAction().equals("registSuccess")) {
				Thread thread = new Thread(new userLogin());
				thread.start();
			}
		}
	};
}
