/*
 * Runs a payment screen that collects an amount, identity, card and phone details, requests an SMS
 * code, submits the payment and then asks the server for the result. onCreate wires the buttons
 * and starts background lookups. Each network task is an inner Thread subclass that builds a JSON
 * request, AES-encrypts it into a "para" form value and posts it to Constants.new_url. It then
 * passes the raw reply in a Bundle to a matching Handler, which decrypts it and updates views on
 * the main thread. The "settings" SharedPreferences is shared state: a non-empty "name" there
 * switches the screen into saved-details mode, where fields are masked and locked and the request
 * values are read back from storage. Two Handler.postDelayed timers pace the code button and the
 * submit button, and when the submit countdown ends, the result query runs with the order_no taken
 * from the first successful reply.
 */
package com.example.baofoosdk.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belletro.vivibank.R;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.CheckOut;
import com.renlevik.util.Utils;

import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 融宝快捷支付
 *
 */
@SuppressLint({ "ShowToast", "NewApi" })
public class RongBaoActivity extends Activity {

	// Parsed from the intent extra "zuidihuankuan" in onCreate. Amounts below it are rejected by
	// both buttons, and a value of 0 hides the hint view.
	private float zuidihuankuan_count = 0;
	// Set true by userChongZhiMoBaoHandler on a reply whose result is not "1". The submit
	// countdown checks it on each tick, stops early, and then clears it.
	private boolean chongZhiError;
	private Button zhuce_button_fasongyanzhengma;
	// Countdown for the code button, decremented once per tick and put back to 30 when it reaches
	// 0, so the next press starts again from 30.
	private int second = 30;//设定秒 
    private Handler handler = new Handler();
    // Seconds left in the submit countdown, loaded from the "wait_second" preference (default
    // "10") just before the countdown starts.
    private int time_tijiao;
    private Handler time_tijiao_handler = new Handler();
    // Filled from a successful reply only while the code field is empty, then sent back with later
    // requests and used by the result query. It is cleared when a new code is requested or the
    // info is cleared.
    private String order_no;
    Button submitBtn;
    Button relativeLayout_title_rightbutton;
    // Full, unmasked values sent in requests, filled from preferences or by the lookup handlers,
    // while the matching views show only masked text.
    public String name;
    public String id_card;
    public String bank_card;
    public String mobile;
    // Set to "" when a code request starts and to "1" as soon as any reply reaches
    // userChongZhiMoBaoHandler. The code-button timer reads it at zero to tell whether a reply
    // came back.
    private String yanZhengMa;
    public static final int requestCodeBank = 1;
    // True once the tongKa lookup returns result "1". The card number then comes from the server
    // lookup instead of the text field, and clearing the info keeps the card field locked.
    private boolean tongKa;
    // Code-button timer: each tick lowers second and shows it, and it reposts itself every 1000
    // ms. Pressed at 30, the first tick shows 29, and the thirtieth tick, about 30 seconds later,
    // reaches 0 and restores the button.
    private Runnable runnable = new Runnable() {  
		  
		public void run() {  
		    // handler自带方法实现定时器  
		          second--;  
		          if(second==0) {  
		             // yanZhengMa is always set to "" just before this timer is posted, so it is
		             // non-null here. If it is still "", no reply to the code request arrived
		             // during the countdown, and the hint dialog is shown.
		             if(yanZhengMa.equals("")) {
		            	 AlertDialog.Builder builder = new AlertDialog.Builder(RongBaoActivity.this);
		      			builder.setTitle("系统提示");
		      			builder.setMessage("如果没有收到短信验证码，可以拨打400客服电话获取验证码。");
		      			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		      				public void onClick(DialogInterface dialog, int which) {
		      					dialog.dismiss();
		      				}
		      			});
		      			builder.show();
		             }
		             zhuce_button_fasongyanzhengma.setText("发送验证码");
		             zhuce_button_fasongyanzhengma.setClickable(true);
		             // Drops any pending copy of this runnable. Stopping itself comes from not
		             // reposting on this branch.
		             handler.removeCallbacks(runnable);  
		        //   记得在结束的时候关闭定时器  
		             second=30;
		          }else {  
		             zhuce_button_fasongyanzhengma.setText("等待("+second+")秒");  
		             handler.postDelayed(runnable, 1000);
		          }  
		   }  
	 };  
	 
	 
	// Submit-button timer, started by the submit handler 1000 ms after the request thread. It
	// counts time_tijiao down and then launches the result query, unless an error reply stops it
	// first.
	private Runnable time_tijiao_runnable = new Runnable() {  
		  
		public void run() {  
		    // handler自带方法实现定时器  
		    	 if(chongZhiError){
		    		 submitBtn.setText("确认充值");
		    		 submitBtn.setAlpha(1.0f);
		    		 submitBtn.setEnabled(true);
						time_tijiao_handler.removeCallbacks(time_tijiao_runnable);
						chongZhiError = false;
		    	 }else{
			    	 // Decrements before displaying. With wait_second "10", the ticks show 9 down
			    	 // to 0, and the result query starts about 10 seconds after submitting.
			    	 time_tijiao--;  
			          submitBtn.setText("已经发送请求，请等待"+time_tijiao+"秒");
			          
			          if(time_tijiao==0) {  
			        	  submitBtn.setText("确认充值");
			              submitBtn.setAlpha(1.0f);
			              submitBtn.setEnabled(true);
						  time_tijiao_handler.removeCallbacks(time_tijiao_runnable);
						  // The query reads order_no when the thread runs, so it uses whatever the
						  // code-request reply stored.
						  Thread thread = new Thread(new getChongZhiResult());
						  thread.start();
						  //   记得在结束的时候关闭定时器 
			          }else {  
			             time_tijiao_handler.postDelayed(this, 1000);  
			          }  
		    	 }
		   }  
	 };  


    // Builds the screen from the starting intent and the "settings" preferences, attaches all
    // click handlers and the code-field watcher, then starts the identity and tongKa lookups.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rongbaoactivity);
        order_no = "";
        TextView vTitle = (TextView) findViewById(R.id.title_textview);
        // The intent must carry extras with "title" and "zuidihuankuan". If there are no extras,
        // getExtras returns null and the calls below throw.
        Bundle bundle = this.getIntent().getExtras();
        vTitle.setText(bundle.getString("title"));
        Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		relativeLayout_title_rightbutton = (Button) findViewById(R.id.title_right_btn);
		relativeLayout_title_rightbutton.setVisibility(View.VISIBLE);
		relativeLayout_title_rightbutton.setText("清空信息");
		bt_left.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Both timers are stopped before finish so no pending tick touches the views of a
				// closed screen.
				handler.removeCallbacks(runnable);
				time_tijiao_handler.removeCallbacks(time_tijiao_runnable);
           	 	finish();
			}
		});
		// Clear-info button: after confirmation it blanks the four stored identity keys. A blank
		// "name" sends the next request down the full-form path.
		relativeLayout_title_rightbutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RongBaoActivity.this);
          	 	builder.setTitle("系统提示");
          	 	builder.setMessage("确认清除信息吗？");
          	 	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("name", "");
						editor.putString("id_card", "");
						editor.putString("bank_card", "");
						editor.putString("mobile", "");
						// commit writes synchronously, so the blank values are in place before the
						// views are reset below.
						editor.commit();
						TextView mobile_yanzhengma = (TextView) findViewById(R.id.mobile_yanzhengma);
						EditText bank_card_ed=(EditText) findViewById(R.id.bank_card);
						// With tongKa the card comes from the server lookup, so bank_card is kept
						// and the field stays locked. Otherwise the typed card is cleared and the
						// field is reopened.
						if(tongKa){
							bank_card_ed.setEnabled(false);
						} else {
							bank_card = "";
							bank_card_ed.setText("");
							bank_card_ed.setEnabled(true);
						}
						EditText mobile_ed=(EditText) findViewById(R.id.mobile_ed);
						mobile_ed.setText("");
						// Clearing the code field fires the watcher, which also disables and dims
						// the submit button.
						mobile_yanzhengma.setText("");
						mobile_ed.setEnabled(true);
						order_no = "";
						submitBtn.setEnabled(false);
				    	submitBtn.setAlpha(0.5f);
				    	// The clear button stays hidden until the next code request or submit
				    	// shows it again.
				    	relativeLayout_title_rightbutton.setVisibility(View.INVISIBLE);
					}
				});
          	 	builder.setNegativeButton("取消", null);
          	 	builder.show();
			}
		});
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Nothing is stored yet, so there is nothing to clear and the button is hidden.
		if("".equals(settings.getString("name", "")))
			relativeLayout_title_rightbutton.setVisibility(View.INVISIBLE);
        // Float.parseFloat throws NullPointerException if the extra is missing and
        // NumberFormatException if it is not a number.
        zuidihuankuan_count = Float.parseFloat(bundle.getString("zuidihuankuan"));
        TextView zuidihuankuan = (TextView)findViewById(R.id.zuidihuankuan);
        if(zuidihuankuan_count == 0){
        	zuidihuankuan.setVisibility(View.GONE);
        } else {
        	// The pattern ".00" always gives two decimals and no forced integer digit: 50 becomes
        	// "50.00" and 0.5 becomes ".50".
        	DecimalFormat decimalFormat = new DecimalFormat(".00");
        	zuidihuankuan.setText("友情提示：帐户充值金额最低为\n￥" + decimalFormat.format(zuidihuankuan_count));
        }
        submitBtn = (Button) findViewById(R.id.btn_submit_test);
        // Starts dimmed. The watcher brightens and enables it once the code field has text.
        submitBtn.setAlpha(0.5f);
        // Submit handler: checks the amount first, then either uses the saved details directly or
        // validates the form fields. Each success path starts userChongZhiMoBao, disables the
        // button, loads the countdown, clears chongZhiError and starts time_tijiao_runnable.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
            	EditText ipt_money_ed = (EditText) findViewById(R.id.ipt_money);
            	if (CheckOut.isEmpty(ipt_money_ed)) {
        			Toast.makeText(RongBaoActivity.this, "支付金额不能为空~", Toast.LENGTH_LONG).show();
        		} else if(!CheckOut.isMoney(ipt_money_ed.getText().toString())){
        			Toast.makeText(RongBaoActivity.this, "支付金额格式不正确~", Toast.LENGTH_LONG).show();
        		} else if(Float.parseFloat(ipt_money_ed.getEditableText().toString()) < zuidihuankuan_count){
        			Toast.makeText(RongBaoActivity.this, "支付金额不能低于￥" + zuidihuankuan_count + "~", Toast.LENGTH_LONG).show();
        		} else {
        			SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        			if(!"".equals(settings.getString("name", ""))){
        				Toast.makeText(RongBaoActivity.this, "信息提交中，请稍候~", Toast.LENGTH_LONG).show();
        				relativeLayout_title_rightbutton.setVisibility(View.VISIBLE);
        				Thread thread = new Thread(new userChongZhiMoBao());
	   	           			thread.start();
	   	           			submitBtn.setEnabled(false);
	   	           			// "wait_second" must hold an integer string, or Integer.parseInt
	   	           			// throws NumberFormatException.
	   	           			time_tijiao = Integer.parseInt(settings.getString("wait_second", "10"));
	   	           			// Cleared before the countdown starts so an error left from an earlier
	   	           			// code request does not stop this countdown on its first tick.
	   	           			chongZhiError = false;
	   	           			time_tijiao_handler.postDelayed(time_tijiao_runnable, 1000);  
        			} else {
        				EditText id_card_ed = (EditText) findViewById(R.id.id_card);
    					EditText name_ed = (EditText) findViewById(R.id.name);
    					EditText bank_card_ed = (EditText) findViewById(R.id.bank_card);
    					EditText mobile_ed = (EditText) findViewById(R.id.mobile_ed);
    					if (CheckOut.isEmpty(id_card_ed)) {
    						Toast.makeText(RongBaoActivity.this, "身份证号不能为空~", Toast.LENGTH_LONG).show();
    		    		} else if(!CheckOut.checkShenFenZheng(id_card)) {
    		    			Toast.makeText(RongBaoActivity.this, "身份证号格式不正确~", Toast.LENGTH_LONG).show();
    		    		} else if (CheckOut.isEmpty(name_ed)) {
    	    				Toast.makeText(RongBaoActivity.this, "姓名不能为空~", Toast.LENGTH_LONG).show();
    	    			} else if (CheckOut.isEmpty(bank_card_ed)) {
    	    				Toast.makeText(RongBaoActivity.this, "银行卡号不能为空~", Toast.LENGTH_LONG).show();
    	    			} else if (CheckOut.isEmpty(mobile_ed)) {
       	        			Toast.makeText(RongBaoActivity.this, "手机号码不能为空~", Toast.LENGTH_LONG).show();
       	        		} else if (!CheckOut.isMobileNO(mobile_ed.getText().toString())) {
       	    				Toast.makeText(RongBaoActivity.this, "手机号码格式不正确~", Toast.LENGTH_LONG).show();
       	    			} else {
       	    				 Toast.makeText(RongBaoActivity.this, "信息提交中，请稍候~", Toast.LENGTH_LONG).show();
       	    				relativeLayout_title_rightbutton.setVisibility(View.VISIBLE);
       	    				Thread thread = new Thread(new userChongZhiMoBao());
       	           			thread.start();
       	           			submitBtn.setEnabled(false);
       	           			time_tijiao = Integer.parseInt(settings.getString("wait_second", "10"));
       	           			chongZhiError = false;
       	           			time_tijiao_handler.postDelayed(time_tijiao_runnable, 1000);  
       	    			}
        			}

        		}
            }
        });
        EditText text = (EditText) findViewById(R.id.ipt_money);
        EditText id_card_ed = (EditText) findViewById(R.id.id_card);
		EditText name_ed = (EditText) findViewById(R.id.name);
		EditText bank_card_ed = (EditText) findViewById(R.id.bank_card);
		EditText mobile_ed = (EditText) findViewById(R.id.mobile_ed);
		// Saved-details mode: the stored values fill the fields, and the views get masked copies
		// and are locked.
		if(!"".equals(settings.getString("name", ""))){
			name = settings.getString("name", "");
			id_card = settings.getString("id_card", "");
			bank_card = settings.getString("bank_card", "");
			mobile = settings.getString("mobile", "");
			// Masks by length: 2 characters keep the first; 3 to 5 keep the first and last; the
			// default keeps the first and everything from index 5. For example, "ABC" becomes
			// "A*C" and "ABCDEFG" becomes "A****FG".
			switch (name.length()) {
			case 2:
				name_ed.setText(name.substring(0,1) + "*");
				break;
			case 3:
				name_ed.setText(name.substring(0,1) + "*" + name.substring(2,3));
				break;
			case 4:
				name_ed.setText(name.substring(0,1) + "**" + name.substring(3,4));
				break;
			case 5:
				name_ed.setText(name.substring(0,1) + "***" + name.substring(4,5));
				break;
			default:
				name_ed.setText(name.substring(0,1) + "****" + name.substring(5,name.length()));
				break;
			}
			// Keeps the first and last four characters around ten stars, so an 18-character ID
			// still shows 18 characters. substring needs at least four characters here.
			id_card_ed.setText(id_card.substring(0,4) + "**********" + id_card.substring(id_card.length()-4,id_card.length()));
			// Keeps the first and last four digits around eight stars, and the full number stays
			// in bank_card.
			bank_card_ed.setText(bank_card.substring(0,4) + "********" + bank_card.substring(bank_card.length()-4,bank_card.length()));
			// Keeps the first three and last three digits around five stars, so an 11-digit number
			// still shows 11 characters.
			mobile_ed.setText(mobile.substring(0,3) + "*****" + mobile.substring(mobile.length()-3,mobile.length()));
			id_card_ed.setEnabled(false);
			name_ed.setEnabled(false);
			bank_card_ed.setEnabled(false);
			mobile_ed.setEnabled(false);
		} 
		EditText mobile_yanzhengma = (EditText) findViewById(R.id.mobile_yanzhengma);
		// The watcher ties the submit button's state to whether the code field has any text.
		mobile_yanzhengma.addTextChangedListener(watcher);
		Button btn_bankArray = (Button) findViewById(R.id.btn_bankArray);
		btn_bankArray.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RongBaoActivity.this);
				builder.setTitle("支持银行");
				builder.setMessage("中国银行\n农业银行\n工商银行\n建设银行\n兴业银行\n光大银行\n民生银行\n邮储银行\n中信银行\n平安银行\n交通银行\n华厦银行\n浦发银行\n广发银行\n招商银行");
          	 	builder.setPositiveButton("确定", null);
          	 	builder.show();
			}
		});
        // Code button: clears order_no and the code field, disables submit, validates like the
        // submit handler, and then sends the same request with an empty code so a new code and
        // order are issued.
        zhuce_button_fasongyanzhengma = (Button) findViewById(R.id.fasongyanzhengma);
        zhuce_button_fasongyanzhengma.setOnClickListener(new View.OnClickListener() {
           
			public void onClick(View button) {
				// With order_no empty, the request goes out without an order, and the reply
				// supplies a fresh one.
				order_no = "";
        		submitBtn.setEnabled(false);
        		EditText mobile_yanzhengma = (EditText)findViewById(R.id.mobile_yanzhengma);
        		// The reply handler stores order_no only while this field is empty, so clearing it
        		// here lets the new order number be accepted.
        		mobile_yanzhengma.setText("");
				EditText ipt_money_ed = (EditText) findViewById(R.id.ipt_money);
        		if (CheckOut.isEmpty(ipt_money_ed)) {
					Toast.makeText(RongBaoActivity.this, "支付金额不能为空~", Toast.LENGTH_LONG).show();
        		} else if(!CheckOut.isMoney(ipt_money_ed.getText().toString())){
					Toast.makeText(RongBaoActivity.this, "支付金额格式不正确~", Toast.LENGTH_LONG).show();
        		} else if(Float.parseFloat(ipt_money_ed.getEditableText().toString()) < zuidihuankuan_count){
					Toast.makeText(RongBaoActivity.this, "支付金额不能低于￥" + zuidihuankuan_count + "~", Toast.LENGTH_LONG).show();
				} else {
					SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
					if(!"".equals(settings.getString("name", ""))){
						// Reset so the timer can tell at zero whether any reply arrived for this
						// request.
						yanZhengMa = "";
						Toast.makeText(RongBaoActivity.this, "正在获取验证码~", Toast.LENGTH_LONG).show();
	           			relativeLayout_title_rightbutton.setVisibility(View.VISIBLE);
						Thread thread = new Thread(new userChongZhiMoBao());
	   	           			thread.start();
	   	           			// setClickable(false) blocks new presses until the timer reaches 0 and
	   	           			// makes it clickable again.
	   	           			zhuce_button_fasongyanzhengma.setClickable(false);
	   	           		    handler.postDelayed(runnable, 1000);
					}
        		
					else {
						EditText id_card_ed = (EditText) findViewById(R.id.id_card);
						EditText name_ed = (EditText) findViewById(R.id.name);
						EditText bank_card_ed = (EditText) findViewById(R.id.bank_card);
						EditText mobile_ed = (EditText) findViewById(R.id.mobile_ed);
						if (CheckOut.isEmpty(ipt_money_ed)) {
							Toast.makeText(RongBaoActivity.this, "支付金额不能为空~", Toast.LENGTH_LONG).show();
		        		} else if(Float.parseFloat(ipt_money_ed.getEditableText().toString()) < zuidihuankuan_count){
		        			Toast.makeText(RongBaoActivity.this, "支付金额不能低于￥" + zuidihuankuan_count + "~", Toast.LENGTH_LONG).show();
		        		} else if (CheckOut.isEmpty(id_card_ed)) {
							Toast.makeText(RongBaoActivity.this, "身份证号不能为空~", Toast.LENGTH_LONG).show();
			    		} else if(!CheckOut.checkShenFenZheng(id_card)) {
			    			Toast.makeText(RongBaoActivity.this, "身份证号格式不正确~", Toast.LENGTH_LONG).show();
			    		} else if (CheckOut.isEmpty(name_ed)) {
		    				Toast.makeText(RongBaoActivity.this, "姓名不能为空~", Toast.LENGTH_LONG).show();
		    			} else if (CheckOut.isEmpty(bank_card_ed)) {
		    				Toast.makeText(RongBaoActivity.this, "银行卡号不能为空~", Toast.LENGTH_LONG).show();
		    			} else if (CheckOut.isEmpty(mobile_ed)) {
	   	        			Toast.makeText(RongBaoActivity.this, "手机号码不能为空~", Toast.LENGTH_LONG).show();
	   	        		} else if (!CheckOut.isMobileNO(mobile_ed.getText().toString())) {
	   	    				Toast.makeText(RongBaoActivity.this, "手机号码格式不正确~", Toast.LENGTH_LONG).show();
	   	    			} else {
	   	    				yanZhengMa = "";
	   	    				Toast.makeText(RongBaoActivity.this, "正在获取验证码~", Toast.LENGTH_LONG).show();
	   	           			relativeLayout_title_rightbutton.setVisibility(View.VISIBLE);
	   	    				Thread thread = new Thread(new userChongZhiMoBao());
		   	           			thread.start();
		   	           			zhuce_button_fasongyanzhengma.setClickable(false);
		   	           		    handler.postDelayed(runnable, 1000);
	   	    			}
					}
        		}
        	}
        });
        // The identity and tongKa lookups run at start. Name and ID stay locked and are filled by
        // their handlers. The card stays locked unless tongKa finds no card bound to the channel.
        Thread thread = new Thread(new getUserShiMingRenZheng());
		thread.start();
		Thread thread1 = new Thread(new tongKa());
		thread1.start();
        id_card_ed.setEnabled(false);
		name_ed.setEnabled(false);
		bank_card_ed.setEnabled(false);
    }

    // Stops both timers so neither reposts itself or touches views after the screen is destroyed.
    @Override
    protected void onDestroy() {
    	handler.removeCallbacks(runnable);
    	time_tijiao_handler.removeCallbacks(time_tijiao_runnable);
    	super.onDestroy();
    }

    // Stores the given flag under "bank_id" in the same "settings" preferences, and commit writes
    // it synchronously.
    public static void onSaveCode(Context context, String flag) {
        SharedPreferences fers = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor edter = fers.edit();
        edter.putString("bank_id", flag);
        edter.commit();
    }

    // Mode 0 is the same value as MODE_PRIVATE. It returns null if "bank_id" was never saved.
    public static String onReadIsCode(Context context) {
        SharedPreferences fers = context.getSharedPreferences("settings",
                0);
        return fers.getString("bank_id", null);
    }
    
    // Any text in the code field, even one character, enables and brightens submit, and an empty
    // field disables and dims it.
    private TextWatcher watcher = new TextWatcher() {  
        public void afterTextChanged(Editable s) {  
            EditText mobile_yanzhengma = (EditText) findViewById(R.id.mobile_yanzhengma);
            if(mobile_yanzhengma.getEditableText().toString().length() > 0){
            	submitBtn.setEnabled(true);
            	submitBtn.setAlpha(1.0f);
            } else {
            	submitBtn.setEnabled(false);
            	submitBtn.setAlpha(0.5f);
            }
        }  
          
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
          
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
        }  
          
    };  
    
    // Created while the activity is constructed on the main thread, so its messages are handled
    // there and it can update views. It handles replies to both the code request and the submit.
    Handler userChongZhiMoBaoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Set first, before anything that can throw, so even a reply that fails to decrypt
				// or parse counts as a reply for the code-button timer.
				yanZhengMa = "1";
				Bundle bundle = msg.getData();
				String str = AES.decrypt(Constants.key, Constants.iv, bundle.getString("userChongZhiMoBao"));
				JSONObject obj = new JSONObject(str);
				Log.d("userChongZhiMoBaoHandler===", str);
				// result "1" means success. Any other value shows the server message and flags
				// chongZhiError.
				if (obj.getString("result").equals("1")) {
					EditText mobile_yanzhengma = (EditText)findViewById(R.id.mobile_yanzhengma);
        			// The field is empty only for a code-request reply, so a submit reply, sent
        			// with a typed code, never overwrites the stored order_no.
        			if("".equals(mobile_yanzhengma.getText().toString())){
        				order_no = obj.getString("order_no");
        				Toast.makeText(RongBaoActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
        				SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        				// The first successful code request without saved details stores them.
        				// From then on the non-empty "name" switches the screen into saved-details
        				// mode.
        				if("".equals(settings.getString("name", ""))){
        					EditText bank_card_ed = (EditText) findViewById(R.id.bank_card);
        					EditText mobile_ed = (EditText) findViewById(R.id.mobile_ed);
        					SharedPreferences.Editor editor = settings.edit();
        					editor.putString("name", name);
        					editor.putString("id_card", id_card);
        					editor.putString("bank_card", bank_card);
        					// In full-form mode the mobile view holds the unmasked typed number,
        					// so it is stored as typed.
        					editor.putString("mobile", mobile_ed.getText().toString());
        					editor.commit();
        				}
        			}
				}
				else {
					Toast.makeText(RongBaoActivity.this, obj.getString("message") , Toast.LENGTH_LONG).show();
					// Read by the submit countdown on its next tick. If this came from a code
					// request, the flag stays set until the next submit clears it.
					chongZhiError = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    
    // Builds the one request used for both the code request and the submit. The two differ only in
    // order_no and yzm: both are empty for a code request, and the stored order plus the typed
    // code are sent for a submit.
    class userChongZhiMoBao extends Thread implements Runnable {
		@Override
		public void run() {
			// This object is run as the target of another Thread, and Thread.run with no target of
			// its own does nothing.
			super.run();
			try {
				EditText ipt_money_ed = (EditText) findViewById(R.id.ipt_money);
				SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "userChongZhiRongBao");
				msgObject.put("userId", settings.getString("userId", ""));
				msgObject.put("txn_amt",ipt_money_ed.getText().toString());
				if(!"".equals(settings.getString("name", ""))){
					name = settings.getString("name", "");
					id_card = settings.getString("id_card", "");
					bank_card = settings.getString("bank_card", "");
					mobile = settings.getString("mobile", "");
					// The holder name is URL-encoded as UTF-8, so non-ASCII characters travel as
					// %XX sequences inside the JSON.
					msgObject.put("id_holder", URLEncoder.encode(name, "utf-8"));
					msgObject.put("id_card", id_card);
					msgObject.put("acc_no", bank_card);
					msgObject.put("mobile", mobile);
				} else {
					EditText bank_card_ed = (EditText) findViewById(R.id.bank_card);
					EditText mobile_ed = (EditText) findViewById(R.id.mobile_ed);
					msgObject.put("id_holder", URLEncoder.encode(name, "utf-8"));
					msgObject.put("id_card", id_card.toString());
					// Without tongKa the card is read from the typed text. With tongKa, bank_card
					// already holds the number from getUserYinHangZhangHaoHandler.
					if(!tongKa){
						bank_card = bank_card_ed.getText().toString();
					}
					msgObject.put("acc_no", bank_card);
					msgObject.put("mobile", mobile_ed.getText().toString());
				}
				msgObject.put("order_no", order_no);
				EditText mobile_yanzhengma = (EditText)findViewById(R.id.mobile_yanzhengma);
				msgObject.put("yzm", mobile_yanzhengma.getText().toString());
				msgObject.put("type", Constants.payType);
				//执行提交
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				// obtainMessage ties the message to this handler, so sendMessage queues the raw
				// reply for the main thread.
				Message msg = userChongZhiMoBaoHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("userChongZhiMoBao", str);
				msg.setData(bundle);
				userChongZhiMoBaoHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

        }
    };

    // On result "1", stores the unmasked name and ID and shows masked copies in locked fields.
    // Otherwise it only shows the server message.
    Handler getUserShiMingRenZhengHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle bundle = msg.getData();
				String str = AES.decrypt(Constants.key, Constants.iv, bundle.getString("getUserShiMingRenZheng"));
				JSONObject obj = new JSONObject(str);
				Log.i("str", obj.getString("result"));
				if (obj.getString("result").equals("1")) {
					// "data" holds a JSON string, so it is parsed a second time.
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					EditText id_card_ed = (EditText) findViewById(R.id.id_card);
					EditText name_ed = (EditText) findViewById(R.id.name);
					name = obj_.getString("name");
					id_card = obj_.getString("card");
					switch (name.length()) {
					case 2:
						name_ed.setText(name.substring(0,1) + "*");
						break;
					case 3:
						name_ed.setText(name.substring(0,1) + "*" + name.substring(2,3));
						break;
					case 4:
						name_ed.setText(name.substring(0,1) + "**" + name.substring(3,4));
						break;
					case 5:
						name_ed.setText(name.substring(0,1) + "***" + name.substring(4,5));
						break;
					default:
						name_ed.setText(name.substring(0,1) + "****" + name.substring(5,name.length()));
						break;
					}
					id_card_ed.setText(id_card.substring(0,4) + "**********" + id_card.substring(id_card.length()-4,id_card.length()));
				    id_card_ed.setEnabled(false);
					name_ed.setEnabled(false);
				} else {
					Toast.makeText(RongBaoActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    // Identity lookup started once from onCreate. It sends only the action and the stored userId.
    class getUserShiMingRenZheng extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getUserShiMingRenZheng");
				msgObject.put("userId", settings.getString("userId", ""));
				//执行提交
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
    };

    // On result "1", keeps the full card in bank_card and shows the first and last four digits
    // around eleven stars. Any other result is ignored without a message.
    Handler getUserYinHangZhangHaoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle bundle = msg.getData();
				String str = AES.decrypt(Constants.key, Constants.iv, bundle.getString("getUserYinHangZhangHao"));
				JSONObject obj = new JSONObject(str);
				Log.i("str", str);
				if (obj.getString("result").equals("1")) {
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					String card = obj_.getString("card");
					bank_card = card;
					TextView bank_card_ed = (TextView) findViewById(R.id.bank_card);
					bank_card_ed.setText(card.substring(0,4) + "***********" + card.substring(card.length()-4,card.length()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    // Card lookup, started only by tongKaHandler after a successful tongKa reply.
    class getUserYinHangZhangHao extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getUserYinHangZhangHao");
				msgObject.put("userId", settings.getString("userId", ""));
				//执行提交
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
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
    };

   
    
	// On success it broadcasts "registSuccess" after the user confirms, then closes. On failure it
	// only shows the message, and the order is not queried again.
	Handler getChongZhiResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle bundle = msg.getData();
				String str = AES.decrypt(Constants.key, Constants.iv, bundle.getString("getChongZhiResult"));
				JSONObject obj = new JSONObject(str);
				Log.i("str", str);
				if (obj.getString("result").equals("1")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(RongBaoActivity.this);
					builder.setTitle("系统提示");
					builder.setMessage("支付结果：支付成功！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The broadcast goes out only when the user taps the button, and
							// finish then closes the screen.
							Intent mIntent = new Intent("registSuccess");
			                sendBroadcast(mIntent);
			                finish();
						}
					});
					builder.show();
				} else {
					Toast.makeText(RongBaoActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	// Result query started by the submit countdown when it reaches zero. It sends only the action
	// and the current order_no, which is "" if no code-request reply stored one.
	class getChongZhiResult extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getChongZhiResult");
				msgObject.put("order_no", order_no);
				// 执行提交
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = getChongZhiResultHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getChongZhiResult", str);
				msg.setData(bundle);
				getChongZhiResultHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	Handler tongKaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle bundle = msg.getData();
				String str = AES.decrypt(Constants.key, Constants.iv, bundle.getString("tongKa"));
				JSONObject obj = new JSONObject(str);
				Log.i("str", str);
				// On success, the card field is locked and the card number is fetched from the
				// server instead of being typed.
				if (obj.getString("result").equals("1")) {
					tongKa = true;
					EditText bank_card_ed = (EditText) findViewById(R.id.bank_card);
					bank_card_ed.setEnabled(false);
					Thread thread1 = new Thread(new getUserYinHangZhangHao());
			        thread1.start();
				} else if ("".equals(getSharedPreferences("settings", Context.MODE_PRIVATE).getString("name", ""))) {
					// No card is bound to the channel: without a saved identity the card is typed.
					findViewById(R.id.bank_card).setEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    // Channel lookup started once from onCreate. It sends Constants.payType as appId with a fixed
    // payId of "1", and no user data.
    class tongKa extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "tongKa");
				msgObject.put("appId", Constants.payType);
				msgObject.put("payId", "1");
				//执行提交
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = tongKaHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("tongKa", str);
				msg.setData(bundle);
				tongKaHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 is handled here. PAY_RESULT "1" broadcasts "registSuccess", and no
		// extras at all is treated as a cancelled payment.
		if(requestCode==100){
    			// Stays null when extras exist without PAY_MESSAGE, so the dialog then shows no
    			// message text.
    			String data1 = null;
    			if (data != null && data.getExtras() != null) {
    				String result = data.getExtras().getString("PAY_RESULT");
    				data1 = data.getExtras().getString("PAY_MESSAGE");
    				// "1".equals also handles a missing PAY_RESULT, which does not match.
    				if("1".equals(result)){
    					Intent mIntent = new Intent("registSuccess");
    		            sendBroadcast(mIntent);
    				}
    			} else {
    				data1="支付已被取消";
    			}
    			
    			
    			// The AlertDialog(Context) constructor is protected, so an empty anonymous
    			// subclass is needed to create the dialog directly.
    			AlertDialog dialog = new AlertDialog(RongBaoActivity.this) {
    			};
    			dialog.setMessage(data1);
    			dialog.show();
    		}

	}

}
