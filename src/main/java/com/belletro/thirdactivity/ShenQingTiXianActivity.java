/*
 * Drives a screen that posts an entered amount, a password and the user's stored card number to
 * the server, after checking them locally against a balance passed in the launching intent and an
 * SMS code. Three worker runnables each build an action JSON, AES-encrypt it with Constants.key
 * and Constants.iv, post it as the para form field to Constants.new_url and pass the raw reply to
 * a matching Handler. That Handler decrypts the reply on the main thread and updates youKa, card,
 * yanZhengMa or the views. onCreate starts the card lookup, and a receiver repeats it on
 * userAddBankCardSuccess. A 60-second countdown on handler gates the send-code button, is
 * cancelled before leaving the screen and is restarted by onResume.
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
import android.widget.RelativeLayout;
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

public class ShenQingTiXianActivity extends BaseActivity {
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * On result "1" it stores data.code in yanZhengMa, the value the submit check compares the
	 * typed code against; otherwise it toasts the server's message and yanZhengMa keeps the empty
	 * string set when the button was tapped.
	 */
	Handler getYanZhengMaHandler = new Handler(){
		@Override	
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,msg.getData().getString("getYanZhengMa"));
		        JSONObject obj = new JSONObject(str);
		        if (obj.getString("result").equals("1")) {
		        	JSONObject obj_ = new JSONObject(obj.getString("data"));
		        	yanZhengMa = obj_.getString("code");
				}else {
					Toast.makeText(ShenQingTiXianActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Receives the card lookup from onCreate and from the add-card broadcast, and switches which
	 * of the two card panels shows.
	 */
	Handler getUserYinHangZhangHaoHandler = new Handler(){
		@Override	
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,msg.getData().getString("getUserYinHangZhangHao"));
		        JSONObject obj = new JSONObject(str);
		        Log.i("str", str);
		        if (obj.getString("result").equals("1")) {
		        	// youKa gates the submit check and picks which screen the add-card button
		        	// opens.
		        	youKa = true;
		        	RelativeLayout shenqingtixian_wuka = (RelativeLayout) findViewById(R.id.shenqingtixian_wuka);
		        	shenqingtixian_wuka.setVisibility(View.INVISIBLE);
		        	RelativeLayout shenqingtixian_youka = (RelativeLayout) findViewById(R.id.shenqingtixian_youka);
		        	shenqingtixian_youka.setVisibility(View.VISIBLE);
		        	JSONObject obj_ = new JSONObject(obj.getString("data"));
		        	card = obj_.getString("card");
		        	TextView shenqingtixian_cardnumber = (TextView)findViewById(R.id.shenqingtixian_cardnumber);
		        	// Keeps the first and last four characters around eleven stars, e.g.
		        	// "6222020200001234" shows as "6222***********1234". A card shorter than four
		        	// characters throws here, the catch logs it, and the add-card button stays
		        	// disabled.
		        	shenqingtixian_cardnumber.setText(card.substring(0,4)+"***********"+card.substring(card.length()-4,card.length()));
		        	TextView shenqingtixian_zhihangname = (TextView)findViewById(R.id.shenqingtixian_zhihangname);
		        	shenqingtixian_zhihangname.setText(obj_.getString("bank"));
				}else {
					youKa = false;
					RelativeLayout shenqingtixian_wuka = (RelativeLayout) findViewById(R.id.shenqingtixian_wuka);
		        	shenqingtixian_wuka.setVisibility(View.VISIBLE);
		        	RelativeLayout shenqingtixian_youka = (RelativeLayout) findViewById(R.id.shenqingtixian_youka);
		        	shenqingtixian_youka.setVisibility(View.INVISIBLE);
				}
				// Enabled only once a reply has been parsed, so youKa is settled before the button
				// chooses its target screen; any exception above skips this line.
				Button shenqingtixian_tianjiayinhangka = (Button)findViewById(R.id.shenqingtixian_tianjiayinhangka);
	    		shenqingtixian_tianjiayinhangka.setEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Receives the submit reply; the submit button was disabled before the request, so every
	 * non-success path re-enables it.
	 */
	Handler userTiXianHandler = new Handler(){
		@Override	
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,msg.getData().getString("userTiXian"));
		        JSONObject obj = new JSONObject(str);
		        Log.i("str", str);
		        if (obj.getString("result").equals("1")) {
		        	AlertDialog.Builder builder;
	            	builder = new AlertDialog.Builder(ShenQingTiXianActivity.this);
	            	builder.setTitle("系统提示");
	            	builder.setMessage("申请提现成功!");
	            	builder.setPositiveButton("好的，我知道了。",new DialogInterface.OnClickListener() {
	            		@Override
						public void onClick(DialogInterface dialog, int which) {
	            			// Tells other receivers of registSuccess, stops the countdown so it
	            			// does not tick on a finished screen, then closes.
	            			Intent mIntent = new Intent("registSuccess");
	            			sendBroadcast(mIntent);
	            			handler.removeCallbacks(runnable);
	            			finish();
						}
					});
	            	builder.show();
				}else {
					Toast.makeText(ShenQingTiXianActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
					findViewById(R.id.shenqingtixian_tijiaoshenqing).setEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				findViewById(R.id.shenqingtixian_tijiaoshenqing).setEnabled(true);
			}
		}
	};
	
	private boolean youKa = false;
	private String yanZhengMa;
	private String card;
	private EditText shenqingtixian_jiaoyimima;
	private EditText shenqingtixian_tixianjine;
	private EditText shenqingtixian_yanzhengma;
	private TextView shenqingtixian_ketixianjine;
	private Button shenqingtixian_fasongyanzhengma;
	/**
	 * Seconds left in the resend wait; the tick lowers it and resets it to 60 when it reaches
	 * zero.
	 */
	private int second = 60;
	private Handler handler = new Handler();
	/**
	 * Ticks once a second on handler. The first tick comes 1000 ms after the tap, leaving 59 on
	 * the label; after the sixtieth tick second is 0, the button is restored and the count resets.
	 */
	private Runnable runnable = new Runnable(){  
        @Override
        public void run(){  
        	second--;
            if (second == 0) {
            	// The send tap sets yanZhengMa to "", so it is still "" here only if no code reply
            	// arrived during the wait.
            	if (yanZhengMa.equals("")) {
            		AlertDialog.Builder builder = new AlertDialog.Builder(ShenQingTiXianActivity.this);
        			builder.setTitle("系统提示");
        			builder.setMessage("如果没有收到短信验证码，可以拨打400客服电话获取验证码。");
        			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					dialog.dismiss();
        				}
        			});
        			builder.show();
				}
            	shenqingtixian_fasongyanzhengma.setText("发送验证码");
            	shenqingtixian_fasongyanzhengma.setClickable(true);
            	// No further post is queued at zero; the removal also clears any extra copy queued
            	// by onResume.
            	handler.removeCallbacks(runnable);
            	second = 60;
            }else {
            	shenqingtixian_fasongyanzhengma.setText("等待("+second+")秒");
                // postDelayed(this,milliseconds)//多长时间之后再执行 
                handler.postDelayed(this, 1000);  
			}
        }  
    };
    
    private Handler quitHandler = new Handler();
	private Runnable quitRunnable = new Runnable(){  
        @Override
        public void run(){
        	Intent mIntent = new Intent("registSuccess");
			sendBroadcast(mIntent);
			quitHandler.removeCallbacks(quitRunnable);
			finish();
        }	
    }; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shenqingtixian_activity);
		TextView titleTextView = (TextView) findViewById(R.id.title_textview);
		titleTextView.setText("申请提现");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(runnable);
				finish();
			}
		});
		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setText("提现说明");
		bt_Right.setVisibility(View.VISIBLE);
		bt_Right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(runnable);
				Intent intent = new Intent(ShenQingTiXianActivity.this,TiXianShuoMingActivity.class);
				startActivity(intent);
			}
		});
		// Both panels stay hidden until the card lookup reply decides which one to show.
		RelativeLayout shenqingtixian_wuka = (RelativeLayout) findViewById(R.id.shenqingtixian_wuka);
    	shenqingtixian_wuka.setVisibility(View.INVISIBLE);
    	RelativeLayout shenqingtixian_youka = (RelativeLayout) findViewById(R.id.shenqingtixian_youka);
    	shenqingtixian_youka.setVisibility(View.INVISIBLE);
    	Bundle bundle = this.getIntent().getExtras();
    	shenqingtixian_ketixianjine = (TextView)findViewById(R.id.shenqingtixian_ketixianjine);
    	// The balance comes from the launching intent's extras and is later parsed as a float when
    	// the amount is checked.
    	shenqingtixian_ketixianjine.setText(bundle.getString("balance"));
    	Button shenqingtixian_tianjiayinhangka = (Button)findViewById(R.id.shenqingtixian_tianjiayinhangka);
		// Disabled until the card reply arrives, so a tap cannot act on the default youKa of
		// false.
		shenqingtixian_tianjiayinhangka.setEnabled(false);
		shenqingtixian_tianjiayinhangka.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(runnable);
				if (youKa) {
					Intent intent = new Intent(ShenQingTiXianActivity.this,YinHangZhangHaoActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(ShenQingTiXianActivity.this,TianJiaBankCardActivity.class);
					startActivity(intent);
				}
			}
		});
		shenqingtixian_jiaoyimima = (EditText)findViewById(R.id.shenqingtixian_jiaoyimima);
		shenqingtixian_tixianjine = (EditText)findViewById(R.id.shenqingtixian_tixianjine);
    	shenqingtixian_yanzhengma = (EditText)findViewById(R.id.shenqingtixian_yanzhengma);
		shenqingtixian_fasongyanzhengma = (Button)findViewById(R.id.shenqingtixian_fasongyanzhengma);
		shenqingtixian_fasongyanzhengma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number comes from the "settings" preferences, the same place the code
				// request worker reads it.
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				String phone = settings.getString("phone","");
				if (!CheckOut.isMobileNO(phone)) {
					Toast.makeText(ShenQingTiXianActivity.this, "手机号码格式不正确~",Toast.LENGTH_LONG).show();
					return;
				}else {
					// Reset before the request so the countdown can tell at zero whether a code
					// came back.
					yanZhengMa = "";
					Toast.makeText(ShenQingTiXianActivity.this, "正在获取验证码~",Toast.LENGTH_LONG).show();
					Thread thread = new Thread(new getYanZhengMa());
					thread.start();
					// Not clickable blocks repeat requests during the wait and also marks for
					// onResume that a countdown is running.
					shenqingtixian_fasongyanzhengma.setClickable(false);
					handler.postDelayed(runnable, 1000);
				}
			}
		});
		Button shenqingtixian_tijiaoshenqing = (Button)findViewById(R.id.shenqingtixian_tijiaoshenqing);
		shenqingtixian_tijiaoshenqing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order (card, password, amount, code) and stop at the first failure
				// with a toast.
				if (!youKa) {
					Toast.makeText(ShenQingTiXianActivity.this, "请先添加银行卡~",Toast.LENGTH_LONG).show();
					return;
				}
				if (CheckOut.isEmpty(shenqingtixian_jiaoyimima)) {
					Toast.makeText(ShenQingTiXianActivity.this, "交易密码不能为空~",Toast.LENGTH_LONG).show();
					return;
				}else if (!CheckOut.checkNameOrPassWord(shenqingtixian_jiaoyimima.getText().toString())) {
					Toast.makeText(ShenQingTiXianActivity.this, "交易密码为6-20位数字和字母组合~",Toast.LENGTH_LONG).show();
					return;
				}
				if (CheckOut.isEmpty(shenqingtixian_tixianjine)) {
					Toast.makeText(ShenQingTiXianActivity.this, "提现金额不能为空~",Toast.LENGTH_LONG).show();
					return;
				}else if (!CheckOut.isMoney(shenqingtixian_tixianjine.getText().toString())) {
					Toast.makeText(ShenQingTiXianActivity.this, "提现金额格式不正确~",Toast.LENGTH_LONG).show();
					return;
				}else if (Float.parseFloat(shenqingtixian_tixianjine.getText().toString())<0) {
					Toast.makeText(ShenQingTiXianActivity.this, "提现金额不能小于0~",Toast.LENGTH_LONG).show();
					return;
				}else if (Float.parseFloat(shenqingtixian_tixianjine.getText().toString())>Float.parseFloat(shenqingtixian_ketixianjine.getText().toString())) {
					Toast.makeText(ShenQingTiXianActivity.this, "提现金额不能大于可提现金额~",Toast.LENGTH_LONG).show();
					return;
				}
				if (CheckOut.isEmpty(shenqingtixian_yanzhengma)) {
					Toast.makeText(ShenQingTiXianActivity.this, "验证码不能为空~",Toast.LENGTH_LONG).show();
					return;
				}else if (yanZhengMa == null || !shenqingtixian_yanzhengma.getText().toString().equals(yanZhengMa)) {
					Toast.makeText(ShenQingTiXianActivity.this, "验证码错误~",Toast.LENGTH_LONG).show();
					return;
				}
				// Disabled before the request so repeated taps cannot send it twice;
				// userTiXianHandler re-enables it on failure.
				v.setEnabled(false);
				Thread thread = new Thread(new userTiXian());
				thread.start();
			}
		});
		// First card lookup; its reply enables the add-card button and sets youKa.
		Thread thread = new Thread(new getUserYinHangZhangHao());
		thread.start();
		registerBroadcastReceiver();
	}
	
	/**
	 * 处理手机返回键事件
	 */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode == KeyEvent.KEYCODE_BACK){  
	    	// Stops the countdown so it does not keep touching the button after the screen closes.
	    	handler.removeCallbacks(runnable);
	    	finish();
	        return true; 
	    }else{  
	        return super.onKeyDown(keyCode, event);
	    }
	}
     
    /**
     * Refetches the card when another screen broadcasts userAddBankCardSuccess, so the panel and
     * youKa update without reopening this screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			if (intent.getAction().equals("userAddBankCardSuccess")){
				Thread thread = new Thread(new getUserYinHangZhangHao());
				thread.start();
			}
		}
    };
    
    public void registerBroadcastReceiver() {
	    IntentFilter myIntentFilter = new IntentFilter();
	    myIntentFilter.addAction("userAddBankCardSuccess");
	    // Registered once in onCreate and removed in onDestroy, so it also fires while an add-card
	    // screen covers this one.
	    registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The countdown stops while another screen shows; it goes on when this one is back.
		if (!shenqingtixian_fasongyanzhengma.isClickable()) {
			// Removing first keeps a single tick chain; posting twice would count down two seconds
			// per second.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
    
    /**
     * Runs on a worker thread started by new Thread(...), so the network post stays off the main
     * thread. It sends the stored userId and hands the raw reply to getUserYinHangZhangHaoHandler
     * under the key it reads. If anything throws, no message is sent and the add-card button stays
     * disabled.
     */
    class getUserYinHangZhangHao extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getUserYinHangZhangHao");
				msgObject.put("userId", settings.getString("userId", ""));
				String para = "para="+ AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = getUserYinHangZhangHaoHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getUserYinHangZhangHao", str);
				msg.setData(bundle);
				getUserYinHangZhangHaoHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Sends the phone number from preferences with action getYanZhengMa. On failure no message is
     * sent, yanZhengMa stays "", and the countdown shows its no-code dialog at zero.
     */
    class getYanZhengMa extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				String phone = settings.getString("phone","");
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getYanZhengMa");
				msgObject.put("tel", phone);
				String para = "para="+ AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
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
    
    /**
     * Reads the password and amount fields and card from the worker thread, after the submit
     * listener has already validated them.
     */
    class userTiXian extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "userTiXian");
				msgObject.put("userId", settings.getString("userId", ""));
				msgObject.put("card", card);
				// The password travels only inside the AES-encrypted para value.
				msgObject.put("passWord", shenqingtixian_jiaoyimima.getText().toString());
				msgObject.put("money", shenqingtixian_tixianjine.getText().toString());
				String para = "para="+ AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = userTiXianHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("userTiXian", str);
				msg.setData(bundle);
				userTiXianHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// The empty message reaches userTiXianHandler without a "userTiXian" string; its
				// handling there lets the handler's failure path re-enable the submit button.
				userTiXianHandler.sendEmptyMessage(0);
			}
		}
	}
}
