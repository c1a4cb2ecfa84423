/*
 * Runs a bank-card top-up screen that collects an amount and, for first-time users, identity, card
 * and phone details, then requests an SMS verification code and confirms payment. Each server call
 * runs on a worker thread that builds a JSON request, passes it through AES.encrypt, posts it to
 * Constants.new_url and hands the raw reply to a matching Handler on the main thread. Those
 * handlers decrypt the reply, update the fields and the shared fields ksPayOrderId, tongKa, name,
 * id_card and bank_card. The "settings" preferences are shared state: a non-empty "name" means
 * details were saved and the form shows masked, locked values. The userChongZhiMoBao request is
 * sent twice: first with an empty code to get one, then with the code to finish.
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

@SuppressLint({ "ShowToast", "NewApi" })
public class MoBaoActivity extends Activity {
	public static final int requestCodeBank = 1;
	// Unmasked personal values; the EditTexts may show masked copies, so requests must send these
	// fields, not the visible text.
	public String bank_card, id_card, name, mobile;
	Button relativeLayout_title_rightbutton,submitBtn;
	// ksPayOrderId starts empty, is taken from each successful userChongZhiMoBao reply and sent
	// back with the next one. yanZhengMa is set to "" when a code is requested and to "1" when any
	// reply arrives, so the countdown can tell whether the server answered.
	private String ksPayOrderId,yanZhengMa;
	// Minimum amount from the intent extras; 0 means no minimum and hides the hint.
	private float zuidihuankuan_count=0.00f;
	// Set true only by tongKaHandler; it then keeps the bank card field locked and stops the
	// request from reading the card from the field.
	private boolean tongKa;
	private Button zhuce_button_fasongyanzhengma;
	//计时
	private int second = 60;
	// second is the countdown value; runnable reposts itself on this handler once a second until
	// it reaches zero.
	private Handler handler = new Handler();
	// The first run happens one second after posting, so 60 becomes 59 and shows "(59)"; the 60th
	// run reaches 0, restores the button and resets second to 60 for the next request.
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			second--;
			if(second==0){
				// Shows the help dialog only if no reply came during the countdown, because
				// userChongZhiMoBaoHandler sets yanZhengMa to "1" on any reply.
				if(yanZhengMa.equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(MoBaoActivity.this);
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
				zhuce_button_fasongyanzhengma.setText("发送验证码");
				zhuce_button_fasongyanzhengma.setClickable(true);
				handler.removeCallbacks(runnable);
				second=60;
			}else{
				zhuce_button_fasongyanzhengma.setText("等待("+second+")秒");
				handler.postDelayed(this, 1000);
			}
		}
		
	};
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			EditText mobile_yanzhengma = (EditText) findViewById(R.id.mobile_yanzhengma);
			if (mobile_yanzhengma.getEditableText().toString().length()>0) {
				submitBtn.setEnabled(true);
				submitBtn.setAlpha(1);
			} else {
				submitBtn.setEnabled(false);
				submitBtn.setAlpha(0.5f);
			}
		}
	};
	// Reads "title" and "zuidihuankuan" from the extras, so both must be present or the getString
	// and parse calls fail.
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobaoactivity);
		
		ksPayOrderId = "";
		// 设置页面标题
		TextView vTitle = (TextView) this.findViewById(R.id.title_textview);
		Bundle bundle = getIntent().getExtras();
		vTitle.setText(bundle.getString("title"));
		
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);

		relativeLayout_title_rightbutton = (Button) findViewById(R.id.title_right_btn);
		relativeLayout_title_rightbutton.setVisibility(View.VISIBLE);
		relativeLayout_title_rightbutton.setText("清空信息");
		
		// Removing the callbacks before finishing stops the countdown from touching views of a
		// closed screen.
		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.removeCallbacks(runnable);
				MoBaoActivity.this.finish();
			}
		});
		
		// Clears the saved details after confirmation, which returns the screen to the first-time
		// entry path.
		relativeLayout_title_rightbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MoBaoActivity.this);
				builder.setTitle("系统提示");
				builder.setMessage("确认清除信息吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Keys are set to "" rather than removed; every check in this class treats
						// "" as "not saved", so that is enough.
						SharedPreferences settings=getSharedPreferences("settings", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor=settings.edit();
						editor.putString("name","");
						editor.putString("id_card","");
						editor.putString("bank_card","");
						editor.putString("mobile","");
						editor.commit();
						
						TextView mobile_yanzhengma = (TextView) findViewById(R.id.mobile_yanzhengma);
						EditText bank_card_ed = (EditText) findViewById(R.id.bank_card);
						// A card found by the tongKa lookup stays in place and locked; otherwise
						// the card value and field are cleared for new entry.
						if(tongKa){
							bank_card_ed.setEnabled(false);
						}else{
							bank_card = "";
							bank_card_ed.setText("");
							bank_card_ed.setEnabled(true);
						}
						
						EditText mobile_ed = (EditText) findViewById(R.id.mobile_ed);
						mobile_ed.setText("");
						mobile_yanzhengma.setText("");
						
						mobile_ed.setEnabled(true);
						
						// Dropping the order id makes the next request start a new order instead
						// of continuing the old one.
						ksPayOrderId = "";
						
						submitBtn.setEnabled(false);
						submitBtn.setAlpha(0.5f);
						relativeLayout_title_rightbutton.setVisibility(View.INVISIBLE);
						
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
		
		SharedPreferences settings=getSharedPreferences("settings", Context.MODE_PRIVATE);
		// The clear button is only useful when details are saved, so it is hidden otherwise.
		if("".equals(settings.getString("name",""))){
			relativeLayout_title_rightbutton.setVisibility(View.INVISIBLE);
		}
		
		//最低充值
		zuidihuankuan_count = Float.parseFloat(bundle.getString("zuidihuankuan"));
		TextView zuidihuankuan = (TextView) findViewById(R.id.zuidihuankuan);
		// Float.parseFloat throws on a missing or malformed extra; with a value of 0 the hint is
		// hidden.
		if (zuidihuankuan_count == 0) {
			zuidihuankuan.setVisibility(View.GONE);
		} else {
			// The ".00" pattern always gives two decimals and no forced leading zero: 100 shows
			// "100.00", 0.5 shows ".50".
			DecimalFormat decimalFormat=new DecimalFormat(".00");
			zuidihuankuan.setText("友情提示：帐户充值金额最低为\n￥"+decimalFormat.format(zuidihuankuan_count));
		}
		
		// submitBtn must be assigned before the watcher is attached later, because the watcher
		// uses it on every text change.
		submitBtn = (Button) findViewById(R.id.btn_submit_test);
		submitBtn.setAlpha(0.5f);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				// With saved details only the amount is checked; otherwise every personal field is
				// checked too, and the first failing check shows its toast and stops.
				if(!"".equals(getSharedPreferences("settings", Context.MODE_PRIVATE).getString("name",""))){
					EditText ipt_money_ed = (EditText) findViewById(R.id.ipt_money);
					if (CheckOut.isEmpty(ipt_money_ed)) {
						Toast.makeText(MoBaoActivity.this, "支付金额不能为空~", Toast.LENGTH_LONG).show();
					} else if(!CheckOut.isMoney(ipt_money_ed.getText().toString())){
						Toast.makeText(MoBaoActivity.this, "支付金额格式不正确~", Toast.LENGTH_LONG).show();
					} else if(Float.parseFloat(ipt_money_ed.getEditableText().toString()) < zuidihuankuan_count){
						Toast.makeText(MoBaoActivity.this, "支付金额不能低于￥"+zuidihuankuan_count+"~", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(MoBaoActivity.this, "信息提交中，请稍候~", Toast.LENGTH_LONG).show();
						relativeLayout_title_rightbutton.setVisibility(View.VISIBLE);
						// Submitting sends the same request as "send code"; the reply handler
						// tells the two apart by whether the code field is filled.
						new Thread(new userChongZhiMoBao()).start();
					}
				}else{
					EditText ipt_money_ed = (EditText) findViewById(R.id.ipt_money);
					EditText id_card_ed = (EditText) findViewById(R.id.id_card);
					EditText name_ed = (EditText) findViewById(R.id.name);
					EditText bank_card_ed = (EditText) findViewById(R.id.bank_card);
					EditText mobile_ed = (EditText) findViewById(R.id.mobile_ed);
					
					if (CheckOut.isEmpty(ipt_money_ed)) {
						Toast.makeText(MoBaoActivity.this, "支付金额不能为空~", Toast.LENGTH_LONG).show();
					} else if(!CheckOut.isMoney(ipt_money_ed.getText().toString())){
						Toast.makeText(MoBaoActivity.this, "支付金额格式不正确~", Toast.LENGTH_LONG).show();
					} else if(Float.parseFloat(ipt_money_ed.getEditableText().toString()) < zuidihuankuan_count){
						Toast.makeText(MoBaoActivity.this, "支付金额不能低于￥"+zuidihuankuan_count+"~", Toast.LENGTH_LONG).show();
					} else if (CheckOut.isEmpty(id_card_ed)) {
						Toast.makeText(MoBaoActivity.this, "身份证号不能为空~", Toast.LENGTH_LONG).show();
					} else if (!CheckOut.checkShenFenZheng(id_card)) {
						Toast.makeText(MoBaoActivity.this, "身份证号格式不正确~", Toast.LENGTH_LONG).show();
					} else if (CheckOut.isEmpty(name_ed)) {
						Toast.makeText(MoBaoActivity.this, "姓名不能为空~", Toast.LENGTH_LONG).show();
					} else if (CheckOut.isEmpty(bank_card_ed)) {
						Toast.makeText(MoBaoActivity.this, "银行卡号不能为空~", Toast.LENGTH_LONG).show();
					} else if (CheckOut.isEmpty(mobile_ed)) {
						Toast.makeText(MoBaoActivity.this, "手机号码不能为空~", Toast.LENGTH_LONG).show();
					} else if (!CheckOut.isMobileNO(mobile_ed.getText().toString())) {
						Toast.makeText(MoBaoActivity.this, "手机号码格式不正确~", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(MoBaoActivity.this, "信息提交中，请稍候~", Toast.LENGTH_LONG).show();
						relativeLayout_title_rightbutton.setVisibility(View.VISIBLE);
						new Thread(new userChongZhiMoBao()).start();
					}
				}
			}
		});

		EditText text = (EditText) this.findViewById(R.id.ipt_money);
		EditText id_card_ed = (EditText) findViewById(R.id.id_card);
		EditText name_ed = (EditText) findViewById(R.id.name);
		EditText bank_card_ed = (EditText) findViewById(R.id.bank_card);
		EditText mobile_ed = (EditText) findViewById(R.id.mobile_ed);
		// Saved details are loaded into the fields and shown masked; the full values stay in the
		// fields of this class for the request.
		if(!"".equals(settings.getString("name",""))){
			name = settings.getString("name","");
			id_card = settings.getString("id_card","");
			bank_card = settings.getString("bank_card","");
			mobile = settings.getString("mobile","");
			
			// Keeps the first character and hides the rest up to the fifth: "abc" gives "a*c",
			// "abcd" gives "a**d", a 6-character name "abcdef" gives "a****f".
			switch(name.length()){
				case 2:
					name_ed.setText(name.substring(0, 1)+"*");
					break;
				case 3:
					name_ed.setText(name.substring(0, 1)+"*"+name.substring(2,3));
					break;
				case 4:
					name_ed.setText(name.substring(0, 1)+"**"+name.substring(3,4));
					break;
				case 5:
					name_ed.setText(name.substring(0, 1)+"***"+name.substring(4,5));
					break;
				default:
					name_ed.setText(name.substring(0, 1)+"****"+name.substring(5,name.length()));
					break;
			}
			
			// Keeps the first four and last four characters, with fixed star runs: an 18-character
			// id shows 4 + 10 stars + 4.
			id_card_ed.setText(id_card.substring(0, 4)+"**********"+id_card.substring(id_card.length()-4, id_card.length()));
			bank_card_ed.setText(bank_card.substring(0, 4)+"********"+bank_card.substring(bank_card.length()-4, bank_card.length()));
			// Mobile keeps three characters at each end: "12345678901" shows "123*****901".
			mobile_ed.setText(mobile.substring(0, 3)+"*****"+mobile.substring(mobile.length()-3, mobile.length()));
			
			// Masked values are locked so the user cannot edit the stars into the saved data.
			id_card_ed.setEnabled(false);
			name_ed.setEnabled(false);
			bank_card_ed.setEnabled(false);
			mobile_ed.setEnabled(false);
		}
		
		// Attached after submitBtn is set, so the first text change can already toggle the button.
		EditText mobile_yanzhengma =(EditText)findViewById(R.id.mobile_yanzhengma);
		mobile_yanzhengma.addTextChangedListener(watcher);
			
		Button btn_bankArray = (Button) findViewById(R.id.btn_bankArray);
		btn_bankArray.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MoBaoActivity.this);
				builder.setTitle("支持银行");

				builder.setMessage("农业银行"
						+"\n"+"工商银行"
						+"\n"+"中国银行"
						+"\n"+"建设银行"
						+"\n"+"光大银行"
						+"\n"+"兴业银行"
						+"\n"+"中信银行"
						+"\n"+"华厦银行"
						+"\n"
						+"\n"+"以下银行需开通银联无卡支付业务"
						+"\n"+"邮储银行"
						+"\n"+"北京银行"
						+"\n"+"上海银行"
						+"\n"+"浦发银行"
						+"\n"+"交通银行"
						+"\n"+"平安银行（含深发）"
						);
				builder.setPositiveButton("确定", null);
				builder.show();
			}
		});
		
		
		// Fills the real name and id card from the server; the reply arrives through
		// getUserShiMingRenZhengHandler.
		new Thread(new getUserShiMingRenZheng()).start();
		
		zhuce_button_fasongyanzhengma = (Button) findViewById(R.id.fasongyanzhengma);
		zhuce_button_fasongyanzhengma.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With saved details this path sends the code request but does not start the
				// countdown or lock the button.
				if(!"".equals(getSharedPreferences("settings", Context.MODE_PRIVATE).getString("name",""))){
					EditText ipt_money_ed = (EditText) findViewById(R.id.ipt_money);
					if (CheckOut.isEmpty(ipt_money_ed)) {
						Toast.makeText(MoBaoActivity.this, "支付金额不能为空~", Toast.LENGTH_LONG).show();
					} else if(!CheckOut.isMoney(ipt_money_ed.getText().toString())){
						Toast.makeText(MoBaoActivity.this, "支付金额格式不正确~", Toast.LENGTH_LONG).show();
					} else if(Float.parseFloat(ipt_money_ed.getEditableText().toString()) < zuidihuankuan_count){
						Toast.makeText(MoBaoActivity.this, "支付金额不能低于￥"+zuidihuankuan_count+"~", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(MoBaoActivity.this, "正在获取验证码~", Toast.LENGTH_LONG).show();
						relativeLayout_title_rightbutton.setVisibility(View.VISIBLE);
						new Thread(new userChongZhiMoBao()).start();
					}
				}else{
					EditText ipt_money_ed = (EditText) findViewById(R.id.ipt_money);
					EditText id_card_ed = (EditText) findViewById(R.id.id_card);
					EditText name_ed = (EditText) findViewById(R.id.name);
					EditText bank_card_ed = (EditText) findViewById(R.id.bank_card);
					EditText mobile_ed = (EditText) findViewById(R.id.mobile_ed);
					
					if (CheckOut.isEmpty(ipt_money_ed)) {
						Toast.makeText(MoBaoActivity.this, "支付金额不能为空~", Toast.LENGTH_LONG).show();
					} else if(!CheckOut.isMoney(ipt_money_ed.getText().toString())){
						Toast.makeText(MoBaoActivity.this, "支付金额格式不正确~", Toast.LENGTH_LONG).show();
					} else if(Float.parseFloat(ipt_money_ed.getEditableText().toString()) < zuidihuankuan_count){
						Toast.makeText(MoBaoActivity.this, "支付金额不能低于￥"+zuidihuankuan_count+"~", Toast.LENGTH_LONG).show();
					} else if (CheckOut.isEmpty(id_card_ed)) {
						Toast.makeText(MoBaoActivity.this, "身份证号不能为空~", Toast.LENGTH_LONG).show();
					} else if (!CheckOut.checkShenFenZheng(id_card)) {
						Toast.makeText(MoBaoActivity.this, "身份证号格式不正确~", Toast.LENGTH_LONG).show();
					} else if (CheckOut.isEmpty(name_ed)) {
						Toast.makeText(MoBaoActivity.this, "姓名不能为空~", Toast.LENGTH_LONG).show();
					} else if (CheckOut.isEmpty(bank_card_ed)) {
						Toast.makeText(MoBaoActivity.this, "银行卡号不能为空~", Toast.LENGTH_LONG).show();
					} else if (CheckOut.isEmpty(mobile_ed)) {
						Toast.makeText(MoBaoActivity.this, "手机号码不能为空~", Toast.LENGTH_LONG).show();
					} else if (!CheckOut.isMobileNO(mobile_ed.getText().toString())) {
						Toast.makeText(MoBaoActivity.this, "手机号码格式不正确~", Toast.LENGTH_LONG).show();
					} else {
						// Marks that no reply has arrived yet, so the countdown can show its help
						// dialog if the server stays silent.
						yanZhengMa = "";
						Toast.makeText(MoBaoActivity.this, "正在获取验证码~", Toast.LENGTH_LONG).show();
						relativeLayout_title_rightbutton.setVisibility(View.VISIBLE);
						new Thread(new userChongZhiMoBao()).start();
						// The button stays unclickable until the countdown runnable resets it
						// after 60 seconds.
						zhuce_button_fasongyanzhengma.setClickable(false);
						handler.postDelayed(runnable, 1000);
					}
				}
			}
		});
		// Checks whether a card is already bound; on success its handler starts the card lookup.
		new Thread(new tongKa()).start();
		
		// Name and id card are always locked, whatever the saved state, because their values come
		// from the server lookup.
		id_card_ed.setEnabled(false);
		name_ed.setEnabled(false);
	}
	
	/**
	 * 支付接口返回时执行（返回时校验数据）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 is handled; PAY_RESULT "1" counts as paid and sends the
		// "registSuccess" broadcast.
		if (requestCode == 100) {
			String msg = "";
			// 解析支付结果
			if (data != null && data.getExtras() != null) {
				String result = data.getExtras().getString("PAY_RESULT");
				msg = data.getExtras().getString("PAY_MESSAGE");
				if ("1".equals(result)) {
					//帐号充值
					Intent mIntent=new Intent("registSuccess");
					sendBroadcast(mIntent);
				}
			} else {
				// No data or no extras is treated as a cancelled payment, and the dialog shows
				// that message.
				msg = "支付已被取消";
			}

			AlertDialog dialog = new AlertDialog(this) {
			};
			dialog.setMessage(msg);
			dialog.show();
		}
	}
	
	// Stores flag under "bank_id" in the same "settings" file; commit writes synchronously.
	public static void onSaveCode(Context context, String flag) {
		SharedPreferences fers = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edter = fers.edit();
		edter.putString("bank_id", flag);
		edter.commit();
	}

	// Returns null when "bank_id" was never stored.
	public static String onReadIsCode(Context context) {
		SharedPreferences fers = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		return fers.getString("bank_id", null);
	}
	
	// Run inside a new Thread; super.run() does nothing because this Thread has no target, so only
	// the code below runs.
	class getUserShiMingRenZheng extends Thread implements Runnable {
		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
				//创建客户端请求json对象
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getUserShiMingRenZheng");
				msgObject.put("userId", settings.getString("userId", ""));
				// The request body is one form field "para" holding the encrypted JSON; every
				// request in this class uses this shape.
				String para = "para="+AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				// The raw reply goes to the main-thread handler, which decrypts it; any exception
				// here is only printed and no message is sent.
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
	
	// Created on the main thread with the no-argument constructor, so handleMessage runs on the UI
	// thread and may touch views.
	Handler getUserShiMingRenZhengHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("getUserShiMingRenZheng"));
				JSONObject obj = new JSONObject(str);
				// On result "1" the nested "data" string is parsed for name and card; other
				// results show the server's message.
				if (obj.getString("result").equals("1")) {
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					EditText id_card_ed = (EditText) findViewById(R.id.id_card);
					EditText name_ed = (EditText) findViewById(R.id.name);
					name = obj_.getString("name");
					id_card = obj_.getString("card");
					
					switch(name.length()){
						case 2:
							name_ed.setText(name.substring(0, 1)+"*");
							break;
						case 3:
							name_ed.setText(name.substring(0, 1)+"*"+name.substring(2,3));
							break;
						case 4:
							name_ed.setText(name.substring(0, 1)+"**"+name.substring(3,4));
							break;
						case 5:
							name_ed.setText(name.substring(0, 1)+"***"+name.substring(4,5));
							break;
						default:
							name_ed.setText(name.substring(0, 1)+"****"+name.substring(5,name.length()));
							break;
					}
					id_card_ed.setText(id_card.substring(0, 4)+"**********"+id_card.substring(id_card.length()-4, id_card.length()));
					
					id_card_ed.setEnabled(false);
					name_ed.setEnabled(false);
				} else {
					  Toast.makeText(MoBaoActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// Asks whether a card is bound for this app and pay channel; appId comes from
	// Constants.payType and payId is fixed at "2".
	class tongKa extends Thread implements Runnable {
		public void run() {
			super.run();
			try {
				//创建客户端请求json对象
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "tongKa");
				msgObject.put("appId", Constants.payType);
				msgObject.put("payId", "2");
				String para = "para="+AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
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
	}
	
	// Stops the countdown so it does not run after the activity is destroyed.
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	// A non-"1" result leaves tongKa false and the card field editable.
	Handler tongKaHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("tongKa"));
				JSONObject obj = new JSONObject(str);
				Log.i("str", str);
				if (obj.getString("result").equals("1")) {
					// The flag must be set before the card lookup so requests use the looked-up
					// card rather than the field text.
					tongKa = true;
					EditText bank_card_ed = (EditText) findViewById(R.id.bank_card);
					bank_card_ed.setEnabled(false);
					Thread thread1 = new Thread(new getUserYinHangZhangHao());
					thread1.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// Fetches the user's bound card number by userId; the reply goes to
	// getUserYinHangZhangHaoHandler.
	class getUserYinHangZhangHao extends Thread implements Runnable {
		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
				//创建客户端请求json对象
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getUserYinHangZhangHao");
				msgObject.put("userId", settings.getString("userId", ""));
				String para = "para="+AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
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
	
	Handler getUserYinHangZhangHaoHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("getUserYinHangZhangHao"));
				JSONObject obj = new JSONObject(str);
				if (obj.getString("result").equals("1")) {
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					
					String card = obj_.getString("card");
					// The full number is kept in bank_card for the request; the field shows the
					// first and last four digits with 11 stars between them.
					bank_card = card;
					TextView bank_card_ed = (TextView) findViewById(R.id.bank_card);
					bank_card_ed.setText(card.substring(0, 4)+"***********"+card.substring(card.length()-4, card.length()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	
	// Builds the top-up request for both steps: amount, holder name URL-encoded as UTF-8, id card,
	// card, mobile, the current order id and the code field.
	class userChongZhiMoBao extends Thread implements Runnable {
		public void run() {
			super.run();
			try {
				EditText ipt_money_ed = (EditText) findViewById(R.id.ipt_money);
				SharedPreferences settings=getSharedPreferences("settings", Context.MODE_PRIVATE);
				//创建客户端请求json对象
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "userChongZhiMoBao");
				msgObject.put("userId", settings.getString("userId", ""));
				msgObject.put("txn_amt", ipt_money_ed.getText().toString());
				// Saved details take priority and are reloaded from preferences; otherwise the
				// name and id come from the server lookup and the mobile from the field.
				if(!"".equals(settings.getString("name",""))){
					name = settings.getString("name","");
					id_card = settings.getString("id_card","");
					bank_card = settings.getString("bank_card","");
					mobile = settings.getString("mobile","");
					msgObject.put("id_holder", URLEncoder.encode(name, "utf-8"));
					msgObject.put("id_card", id_card);
					msgObject.put("acc_no", bank_card);
					msgObject.put("mobile", mobile);
				}else{
					EditText bank_card_ed = (EditText) findViewById(R.id.bank_card);
					EditText mobile_ed = (EditText) findViewById(R.id.mobile_ed);
					msgObject.put("id_holder", URLEncoder.encode(name, "utf-8"));
					msgObject.put("id_card", id_card.toString());
					// The card field is read only when no card was bound by the tongKa lookup.
					if(!tongKa){
						bank_card = bank_card_ed.getText().toString();
					}
					msgObject.put("acc_no", bank_card);
					msgObject.put("mobile", mobile_ed.getText().toString());
				}
				
				// Empty on the first step; after the code request it carries the server's order id
				// so the server can match the code.
				msgObject.put("ksPayOrderId", ksPayOrderId);
				msgObject.put("yzm", ((EditText) findViewById(R.id.mobile_yanzhengma)).getText().toString());
				msgObject.put("type", Constants.payType);
				String para = "para="+AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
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
	}
	
	// Distinguishes the two steps by the code field: filled means a payment confirmation, empty
	// means a code was just sent.
	Handler userChongZhiMoBaoHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Set before decrypting, so even an unreadable reply stops the countdown dialog.
				yanZhengMa = "1";
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("userChongZhiMoBao"));
				JSONObject obj = new JSONObject(str);
				Log.d("userChongZhiMoBaoHandler===", str);
				if (obj.getString("result").equals("1")) {
					// The order id is stored on every successful reply and sent with the following
					// request.
					ksPayOrderId = obj.getString("ksPayOrderId");
					// Success with a code: the confirmation broadcasts "registSuccess" and closes
					// the screen when the user taps OK.
					if(!"".equals(((EditText) findViewById(R.id.mobile_yanzhengma)).getText().toString())){
						AlertDialog.Builder builder = new AlertDialog.Builder(MoBaoActivity.this);
						builder.setTitle("系统提示");
						builder.setMessage("支付结果：支付成功！");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//帐号充值
							    Intent mIntent=new Intent("registSuccess");
							    sendBroadcast(mIntent);
								
								MoBaoActivity.this.finish();
							}
						});
						builder.show();
					}else{
						// Success without a code: the code was sent, and details entered by a
						// first-time user are saved so later visits use the masked path.
						Toast.makeText(MoBaoActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
						SharedPreferences settings=getSharedPreferences("settings", Context.MODE_PRIVATE);
						// Saving happens only when nothing is saved yet, so an existing saved set
						// is never overwritten here.
						if("".equals(settings.getString("name",""))){
							EditText mobile_ed = (EditText) findViewById(R.id.mobile_ed);
							SharedPreferences.Editor editor=settings.edit();
							editor.putString("name",name);
							editor.putString("id_card",id_card);
							editor.putString("bank_card",bank_card);
							editor.putString("mobile",mobile_ed.getText().toString());
							editor.commit();
						}
					}
				} else {
					Toast.makeText(MoBaoActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
