/*
 * Runs the account screen inside a hosting parent activity. The "login" flag in the "settings"
 * preferences picks between a login form and a logged-in panel. The login, pay-type, bank-card and
 * account-summary requests each run on a worker thread. Each thread posts an AES-encrypted "para"
 * field to Constants.new_url and passes the raw reply to its own Handler, which decrypts it on the
 * main thread, updates views and stores fields in "settings". Those handlers fill realname_status,
 * bankCard_status, getPay/payArray and shouyi, and the buttons check these before opening other
 * screens. One receiver handles four custom broadcast actions, and a reminder toggle schedules an
 * AlarmManager broadcast through a time picker.
 */
package com.belletro.vivibank;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.baofoosdk.demo.MoBaoActivity;
import com.example.baofoosdk.demo.RongBaoActivity;
import com.belletro.adapter.ThirdAdapter;
import com.belletro.thirdactivity.ForgetPassWordActivity;
import com.belletro.thirdactivity.GuanLiMiMaActivity;
import com.belletro.thirdactivity.RegistActivity;
import com.belletro.thirdactivity.ShenQingTiXianActivity;
import com.belletro.thirdactivity.ShiMingRenZhengActivity;
import com.belletro.thirdactivity.Third_TouZiLineActivity;
import com.belletro.thirdactivity.TianJiaBankCardActivity;
import com.belletro.thirdactivity.YinHangZhangHaoActivity;
import com.renlevik.activity.BaseActivity;
import com.renlevik.activity.PullToRefreshView;
import com.renlevik.common.BitmapManager;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.CheckOut;
import com.renlevik.util.CircleImageView;
import com.renlevik.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdActivity extends BaseActivity implements 
                                                           PullToRefreshView.OnHeaderRefreshListener,
                                                           PullToRefreshView.OnFooterRefreshListener{

	/**
	 * The hosting parent from getParent(). Dialogs, toasts and most startActivity calls go through
	 * it, so this activity must be embedded in a parent activity; otherwise it is null and those
	 * calls fail.
	 */
	private Context mContext;
	
	/**
	 * Login reads the credentials from these two fields, not from preferences, so every re-login
	 * first copies the saved values into them.
	 */
	private EditText editText_userName;
	private EditText editText_passWord;
	/**
	 * "1" means identity verified, as userLoginHandler reports it. Any other value, including the
	 * initial "", makes the gated buttons show the verification prompt.
	 */
	private String realname_status;
	/**
	 * Set to "1" or "0" by getUserYinHangZhangHaoHandler. It stays "" until that reply arrives, so
	 * the card-gated buttons send the user to add a card until then.
	 */
	private String bankCard_status;
	/**
	 * Title text switches between the login title and the member-center title as the form and the
	 * panel swap.
	 */
	TextView vTitle;
	/* 下拉刷新界面 */
	PullToRefreshView mPullToRefreshView;
	
	/**
	 * Loads the avatar URL from the login reply into the CircleImageView; it is built with the app
	 * icon bitmap.
	 */
	BitmapManager bmpManager;
	
	/**
	 * True only after getPayTypeHandler has parsed a successful reply. Each getPayType run resets
	 * it to false, so clicks made while a refresh is in flight get the wait toast.
	 */
	private boolean getPay;// 是否获得过支付方式
	/**
	 * Entries read here carry "id", "name" and "money". It is assigned before getPay becomes true,
	 * so it is non-null whenever getPay is true.
	 */
	private JSONArray payArray;// 返回的paytype
	/**
	 * Static, so other classes can read the last successful account-summary "data" object without
	 * an instance of this activity.
	 */
	public static JSONObject obj_pass;
	/**
	 * Set true when the account-summary reply succeeds, and set back to false on pull-to-refresh.
	 * The investment-record button waits on it.
	 */
	private boolean shouyi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_activity);
		
		// Fetched before any listener can call setAlarm, because scheduleAlarm uses this field.
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);  
		
		// Captured here because the dialogs and startActivity calls below use the parent context.
		mContext = this.getParent();

		// Empty rather than null, so the equals("1") checks in the click handlers work before any
		// reply and fall into the prompt branches.
		realname_status = "";
		bankCard_status = "";
		
		getPay = false;

		// 下拉刷新
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// Only the header listener is registered; the footer is hidden right after, so pull-up
		// never reaches onFooterRefresh through this view.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.hideFooterView();
		
		// The listeners below capture these two objects. Each click reuses the same editor and
		// commits its own change.
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// The flag is stored as the string "true" or "false". A missing key defaults to "false",
		// so a fresh install shows the login form.
		String login = settings.getString("login", "false");
		vTitle = (TextView) findViewById(R.id.title_textview);

		editText_userName = (EditText) findViewById(R.id.editText_userName);
		editText_passWord = (EditText) findViewById(R.id.editText_passWord);

		// Logged-out start: the form is shown and the member panel hidden. The panel is made
		// visible only by a successful login reply.
		if ("false".equals(login)) {
			// 显示登陆页面
			LinearLayout loginLinearLayout = (LinearLayout) findViewById(R.id.loginLinearLayout);
			loginLinearLayout.setVisibility(LinearLayout.VISIBLE);
			vTitle.setText("用户登陆");

			ScrollView alreadyloginLinearLayout = (ScrollView) findViewById(R.id.alreadyloginLinearLayout);
			alreadyloginLinearLayout.setVisibility(LinearLayout.INVISIBLE);
			alreadyloginLinearLayout.smoothScrollTo(0, 0);
		} else {
			// 显示用户中心页面
			LinearLayout loginLinearLayout = (LinearLayout) findViewById(R.id.loginLinearLayout);
			// Logged-in start: the form is hidden, but the panel stays as the layout defines it
			// until userLoginHandler shows it after the server confirms the saved credentials.
			loginLinearLayout.setVisibility(LinearLayout.INVISIBLE);
			// The saved credentials go into the EditTexts first because the userLogin thread reads
			// them from there.
			editText_userName.setText(settings.getString("username", ""));
			editText_passWord.setText(settings.getString("password", ""));
			// The login and pay-type requests run in parallel; their replies can arrive in either
			// order.
			Thread userLogin = new Thread(new userLogin());
			userLogin.start();
			
			Thread getPayType = new Thread(new getPayType());
			getPayType.start();
		}


		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.GONE);
		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setVisibility(View.GONE);

		// Decodes the icon from the parent's resources, so mContext must already be set.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.icon));

		Button querenLogin = (Button) findViewById(R.id.querenLogin);
		// Checks run in order: empty username, then empty password, then the password format from
		// CheckOut. Only when all three pass do the login and pay-type threads start, and each
		// failure shows its own toast.
		querenLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 判断用户名和密码输入的是否规范
				if (CheckOut.isEmpty(editText_userName)) {
					Toast.makeText(ThirdActivity.this, "用户名不能为空~",
							Toast.LENGTH_LONG).show();
				} else {
					if (CheckOut.isEmpty(editText_passWord)) {
						Toast.makeText(ThirdActivity.this, "密码不能为空~",
								Toast.LENGTH_LONG).show();
					} else {
						// The toast states the rule as 6 to 20 letters and digits; the check
						// itself is CheckOut.checkNameOrPassWord.
						if (!CheckOut
								.checkNameOrPassWord(editText_passWord.getText()
										.toString())) {
							Toast.makeText(ThirdActivity.this,
									"密码为6-20位数字和字母组合~", Toast.LENGTH_LONG)
									.show();
						} else {
							// A fresh Thread is built on every click, so repeated taps can send
							// several overlapping login requests.
							Thread userLogin = new Thread(new userLogin());
							userLogin.start();
							Thread getPayType = new Thread(new getPayType());
							getPayType.start();
						}
					}
				}
			}
		});

		Button zhuce = (Button) findViewById(R.id.zhuce);
		zhuce.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 进入注册页面
				Intent intent = new Intent();
				intent.setClass(mContext, RegistActivity.class);
				mContext.startActivity(intent);
			}
		});

		Button forgetpassword = (Button) findViewById(R.id.forgetpassword);
		forgetpassword.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ForgetPassWordActivity.class);
				mContext.startActivity(intent);
			}
		});

		// Recharge requires a verified identity, then a bound card, then loaded pay types.
		// payArray.length() then picks the route: 0 or more than 2 do nothing, 2 opens
		// ZhiFuActivity, and 1 opens an activity chosen by the entry's "id".
		Button btnzhanghaochongzhi = (Button) findViewById(R.id.btnzhanghaochongzhi);
		btnzhanghaochongzhi.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (realname_status.equals("1")) {
					if (bankCard_status.equals("1")) {
						if (getPay) {
							// Example: data [{"id":"2","money":"100"}] has length 1, and id "2"
							// opens MoBaoActivity with "zuidihuankuan" set to "100".
							switch (payArray.length()) {
							case 0:

								break;
							case 1:
								// An id other than "1" or "2" matches neither branch, so the click
								// does nothing. A missing "id" or "money" throws JSONException,
								// which is only logged.
								JSONObject obj_ = payArray.optJSONObject(0);
								try {
									if ("1".equals(obj_.getString("id"))) {
										Intent in1 = new Intent();
										in1.setClass(ThirdActivity.this,
												RongBaoActivity.class);
										in1.putExtra("title", "账号充值");
										in1.putExtra("zuidihuankuan", obj_
												.getString("money"));
										startActivity(in1);
									} else if ("2".equals(obj_.getString("id"))) {
										Intent in2 = new Intent();
										in2.setClass(ThirdActivity.this,
												MoBaoActivity.class);
										in2.putExtra("title", "账号充值");
										in2.putExtra("zuidihuankuan", obj_
												.getString("money"));
										startActivity(in2);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								break;
							// With two pay types the choice is left to ZhiFuActivity, and no
							// amount is passed.
							case 2:
								Intent intent = new Intent();
								intent.setClass(mContext, ZhiFuActivity.class);
								mContext.startActivity(intent);
								break;
							default:
								break;
							}
						} else {
							// Shown when the pay-type reply has not arrived or did not succeed;
							// nothing re-requests it here.
							Toast.makeText(ThirdActivity.this,
									"获取支付方式，请稍候~", Toast.LENGTH_SHORT).show();
						}
						

					} else {
						// The dialog's confirm button leads to TianJiaBankCardActivity, and cancel
						// just closes it.
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("系统提示");
						builder.setMessage("您还未绑定银行卡！请先绑定银行卡！");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setClass(mContext, TianJiaBankCardActivity.class);
								mContext.startActivity(intent);
							}
						});
						builder.setNegativeButton("取消", null);
						builder.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("系统提示");
					builder.setMessage("您还未实名认证，请先实名认证！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(mContext, ShiMingRenZhengActivity.class);
							mContext.startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			}
		});

		// Withdrawal checks identity only. It passes the balance cached at the last login, or
		// "0.00" when none is stored.
		Button btnshenqingtixian = (Button) findViewById(R.id.btnshenqingtixian);
		btnshenqingtixian.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (realname_status.equals("1")) {
					SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
					Intent intent = new Intent();
					intent.setClass(mContext, ShenQingTiXianActivity.class);
					intent.putExtra("balance", settings.getString("balance", "0.00"));
					mContext.startActivity(intent);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("系统提示");
					builder.setMessage("您还未实名认证，请先实名认证！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(mContext, ShiMingRenZhengActivity.class);
							mContext.startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			}
		});
		
		// Opens the same ShenQingTiXianActivity with the cached balance as withdrawal does, but it
		// also requires a bound card.
		Button btn_zhanghugaikuang = (Button) findViewById(R.id.btn_zhanghugaikuang);
		btn_zhanghugaikuang.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (realname_status.equals("1")) {
					if (bankCard_status.equals("1")) {
						SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
						Intent intent = new Intent();
						intent.setClass(mContext, ShenQingTiXianActivity.class);
						intent.putExtra("balance", settings.getString("balance", "0.00"));
						mContext.startActivity(intent);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("系统提示");
						builder.setMessage("您还未绑定银行卡，请先绑定银行卡！");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setClass(mContext, TianJiaBankCardActivity.class);
								mContext.startActivity(intent);
							}
						});
						builder.setNegativeButton("取消", null);
						builder.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("系统提示");
					builder.setMessage("您还未实名认证，请先实名认证！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(mContext, ShiMingRenZhengActivity.class);
							mContext.startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			}
		});
		
		// Opens the investment record only once the account summary has loaded; otherwise it asks
		// the user to wait.
		Button btn_touzijilu = (Button) findViewById(R.id.btn_touzijilu);
		btn_touzijilu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (shouyi) {
					Intent intent = new Intent();
					intent.setClass(mContext, Third_TouZiLineActivity.class);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "请稍候~", Toast.LENGTH_LONG).show();
					
				}
			}
		});

		// With identity verified, a bound card opens the account view and an unbound one goes
		// straight to adding a card, with no dialog.
		Button btn_yinhangzhanghao = (Button) findViewById(R.id.btn_yinhangzhanghao);
		btn_yinhangzhanghao.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (realname_status.equals("1")) {
					if (bankCard_status.equals("1")) {
						Intent intent = new Intent();
						intent.setClass(mContext, YinHangZhangHaoActivity.class);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, TianJiaBankCardActivity.class);
						mContext.startActivity(intent);
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("系统提示");
					builder.setMessage("您还未实名认证，请先实名认证！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(mContext, ShiMingRenZhengActivity.class);
							mContext.startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			}
		});
		
		
		// Security center repeats the recharge flow exactly: the same three gates and the same
		// routing by pay-type count and id.
		Button btn_anquanzhongxin = (Button) findViewById(R.id.btn_anquanzhongxin);
		btn_anquanzhongxin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (realname_status.equals("1")) {
					if (bankCard_status.equals("1")) {
						if (getPay) {
							switch (payArray.length()) {
							case 0:

								break;
							case 1:
								JSONObject obj_ = payArray.optJSONObject(0);
								try {
									if ("1".equals(obj_.getString("id"))) {
										Intent in1 = new Intent();
										in1.setClass(ThirdActivity.this,
												RongBaoActivity.class);
										in1.putExtra("title", "账号充值");
										in1.putExtra("zuidihuankuan", obj_
												.getString("money"));
										startActivity(in1);
									} else if ("2".equals(obj_.getString("id"))) {
										Intent in2 = new Intent();
										in2.setClass(ThirdActivity.this,
												MoBaoActivity.class);
										in2.putExtra("title", "账号充值");
										in2.putExtra("zuidihuankuan", obj_
												.getString("money"));
										startActivity(in2);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								break;
							case 2:
								Intent intent = new Intent();
								intent.setClass(mContext, ZhiFuActivity.class);
								mContext.startActivity(intent);
								break;
							default:
								break;
							}
						} else {
							Toast.makeText(ThirdActivity.this,
									"获取支付方式，请稍候~", Toast.LENGTH_SHORT).show();
						}
						

					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("系统提示");
						builder.setMessage("您还未绑定银行卡！请先绑定银行卡！");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setClass(mContext, TianJiaBankCardActivity.class);
								mContext.startActivity(intent);
							}
						});
						builder.setNegativeButton("取消", null);
						builder.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("系统提示");
					builder.setMessage("您还未实名认证，请先实名认证！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(mContext, ShiMingRenZhengActivity.class);
							mContext.startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			}
		});
		
		// Opens verification unconditionally, whatever realname_status holds.
		Button btn_shimingrenzheng_xin = (Button) findViewById(R.id.btn_shimingrenzheng_xin);
		btn_shimingrenzheng_xin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ShiMingRenZhengActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		
		
		Button btn_guanlimima = (Button) findViewById(R.id.btn_guanlimima);
		btn_guanlimima.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, GuanLiMiMaActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		// Logout runs only after the user confirms the dialog; cancel leaves the session
		// untouched.
		Button btn_tuichudenglu = (Button) findViewById(R.id.btn_tuichudenglu);
		btn_tuichudenglu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("系统提示");
				builder.setMessage("确定退出登陆吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						quitLogin();
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
		
		// The seven icons and seven titles below are added in matching order, and the adapter also
		// receives this activity.
		ListView thirdList = (ListView) findViewById(R.id.third_list);  
		
		Bitmap icon1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_m_renzheng);
		Bitmap icon2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_m_jilu);
		Bitmap icon3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_m_card);
		Bitmap icon4 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_m_safe);
		Bitmap icon5 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_m_info);
		Bitmap icon6 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_m_password);
		Bitmap icon7 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_m_quit);
		
		LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
		bitmaps.add(icon1);
		bitmaps.add(icon2);
		bitmaps.add(icon3);
		bitmaps.add(icon4);
		bitmaps.add(icon5);
		bitmaps.add(icon6);
		bitmaps.add(icon7);
		
		LinkedList<String> titles = new LinkedList<String>();
		titles.add("账户概况");
		titles.add("投资记录");
		titles.add("银行账号");
		titles.add("安全中心");
		titles.add("实名认证");
		titles.add("管理密码");
		titles.add("退出登陆");
		
		ThirdAdapter thirdAdapter = new ThirdAdapter(mContext, bitmaps, titles, ThirdActivity.this);
		thirdList.setAdapter(thirdAdapter);
		
		// The same mBroadcastReceiver is registered once for each of the four actions; onDestroy
		// unregisters it.
		registerBroadcastReceiver();
		
		modifyLoginPassWordBroadcastReceiver();
		
		userAddBankCardSuccessReceiver();
		
		sendNotificationReceiver();
		
		// Lead-time choices: selectTime "0", "1" and "2" become 1, 5 and 10 minutes in setAlarm.
		// Each click highlights its own button in white on border_red and greys the other two.
		final Button one_minute = (Button) findViewById(R.id.one_minute);
		final Button five_minute = (Button) findViewById(R.id.five_minute);
		final Button ten_minute = (Button) findViewById(R.id.ten_minute);
		one_minute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				one_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
				one_minute.setBackgroundResource(R.drawable.border_red);
				five_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
				five_minute.setBackgroundResource(R.drawable.border);
				ten_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
				ten_minute.setBackgroundResource(R.drawable.border);
				// The commit comes before setAlarm because setAlarm reads selectTime back from
				// preferences, not from this field.
				selectTime = "0";
				editor.putString("selectTime", selectTime);
				editor.commit();
				// The time picker reopens only while the reminder is on ("tixing" is "on");
				// otherwise the choice is just saved.
				if (settings.getString("tixing", "").equals("on")) {
					setAlarm(calendar);
				}
			}
		});
		five_minute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				one_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
				one_minute.setBackgroundResource(R.drawable.border);
				five_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
				five_minute.setBackgroundResource(R.drawable.border_red);
				ten_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
				ten_minute.setBackgroundResource(R.drawable.border);
				selectTime = "1";
				editor.putString("selectTime", selectTime);
				editor.commit();
				if (settings.getString("tixing", "").equals("on")) {
					setAlarm(calendar);
				}
			}
		});
		ten_minute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				one_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
				one_minute.setBackgroundResource(R.drawable.border);
				five_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
				five_minute.setBackgroundResource(R.drawable.border);
				ten_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
				ten_minute.setBackgroundResource(R.drawable.border_red);
				selectTime = "2";
				editor.putString("selectTime", selectTime);
				editor.commit();
				if (settings.getString("tixing", "").equals("on")) {
					setAlarm(calendar);
				}
			}
		});
		// Restores the saved lead time and its highlight.
		if (settings.getString("selectTime", "").equals("0")) {
			selectTime = "0";
			one_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
			one_minute.setBackgroundResource(R.drawable.border_red);
			five_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
			five_minute.setBackgroundResource(R.drawable.border);
			ten_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
			ten_minute.setBackgroundResource(R.drawable.border);
		} else if (settings.getString("selectTime", "").equals("1")) {
			selectTime = "1";
			one_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
			one_minute.setBackgroundResource(R.drawable.border);
			five_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
			five_minute.setBackgroundResource(R.drawable.border_red);
			ten_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
			ten_minute.setBackgroundResource(R.drawable.border);
		} else if (settings.getString("selectTime", "").equals("2")) {
			selectTime = "2";
			one_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
			one_minute.setBackgroundResource(R.drawable.border);
			five_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
			five_minute.setBackgroundResource(R.drawable.border);
			ten_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
			ten_minute.setBackgroundResource(R.drawable.border_red);
		} else {
			// A missing or unknown value falls back to "1", 5 minutes, the same default setAlarm
			// uses.
			selectTime = "1";
			one_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
			one_minute.setBackgroundResource(R.drawable.border);
			five_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
			five_minute.setBackgroundResource(R.drawable.border_red);
			ten_minute.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
			ten_minute.setBackgroundResource(R.drawable.border);
		}
		
		// The toggle is restored before its listener is attached, so restoring the checked state
		// does not open the time picker.
		ToggleButton toggleButton = (ToggleButton) findViewById(R.id.togglebutton);
		// cancel mirrors the off state, and the receiver checks it before posting a notification.
		if (settings.getString("tixing", "").equals("on")) {
			toggleButton.setChecked(true);
			cancel = false;
		} else {
			toggleButton.setChecked(false);
			cancel = true;
		}
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Turning the reminder on saves "on", clears cancel and opens the time picker
					// to schedule the alarm.
					editor.putString("tixing", "on");
					editor.commit();
					cancel = false;
					setAlarm(calendar);
				} else {
					// Turning it off blanks the flag, sets cancel so later "sendNotification"
					// broadcasts are ignored, and removes any shown notification.
					editor.putString("tixing", "");
					editor.commit();
					cancel = true;
					// Id 110 is the same id sendNotification posts with.
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(110);
				}
			}
		});
		
		
	}
	
	
	/**
	 * True means reminders are off. It is set from "tixing" in onCreate and changed by the toggle.
	 */
	private boolean cancel;
	
	/**
	 * Posts the reminder notification; tapping it opens WelcomeActivity through a PendingIntent
	 * with request code 0.
	 */
	public void sendNotification() {  
		Intent intent = new Intent(this, WelcomeActivity.class);
	    
	    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
	  
	    PendingIntent pd = PendingIntent.getActivity(this, 0,  
	            intent, 0);  
	  
	    Log.d("------------", "------------111");
	    
	    // Built with the field-style Notification API: icon, ticker text, defaults and flags are
	    // set directly on the object.
	    Notification baseNF = new Notification();

        // 通知在状态栏显示的图标
        baseNF.icon = R.drawable.icon;
        // 在通知到达时，会在状态栏显示的通知内容。
        baseNF.tickerText = "微镑客要开标了，快去抢标啊！";

        // 声音、震动、闪烁灯
        baseNF.defaults |= Notification.DEFAULT_SOUND;
        // The defaults are OR'd together, so sound, vibration and lights all apply.
        baseNF.defaults |= Notification.DEFAULT_VIBRATE;
        baseNF.defaults |= Notification.DEFAULT_LIGHTS;

        // 点击后自动消除通知
        baseNF.flags |= Notification.FLAG_AUTO_CANCEL;
        // 通知不能被“清除”按钮清除
        baseNF.flags |= Notification.FLAG_NO_CLEAR;

        baseNF.setLatestEventInfo(this, "微镑客", "微镑客要开标了，快去抢标啊！", pd);
        // Posting with id 110 replaces any earlier reminder with the same id instead of stacking a
        // new one.
        nm.notify(110, baseNF);
  
	} 

	/**
	 * Logout only flips "login" to "false". The other stored keys, such as username, userId and
	 * balance, stay in preferences.
	 */
	public void quitLogin() {
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("login", "false");
		editor.commit();
		
		// The fields are blanked so the form starts empty; a later re-login would send whatever is
		// typed here.
		editText_userName.setText("");
		editText_passWord.setText("");
		
		LinearLayout loginLinearLayout = (LinearLayout) findViewById(R.id.loginLinearLayout);
		loginLinearLayout.setVisibility(LinearLayout.VISIBLE);
		vTitle.setText("用户登陆");
		
		ScrollView alreadyloginLinearLayout = (ScrollView) findViewById(R.id.alreadyloginLinearLayout);
		alreadyloginLinearLayout.setVisibility(LinearLayout.INVISIBLE);
		alreadyloginLinearLayout.smoothScrollTo(0, 0);
	}
	
	/**
	 * 下拉刷新
	 */
	public void onHeaderRefresh(final PullToRefreshView view) {
		// Waits one second on the UI thread and then restarts both requests. The header finishes
		// as soon as the threads start, not when their replies arrive.
		mPullToRefreshView.postDelayed(new Runnable() {

			public void run() {
				Thread userLogin = new Thread(new userLogin());
				userLogin.start();
				Thread getPayType = new Thread(new getPayType());
				getPayType.start();
				
				// shouyi is cleared so the investment-record button waits again; a successful
				// login reply starts the summary request, which sets it back to true.
				shouyi = false;
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 上拉刷新
	 */
	public void onFooterRefresh(final PullToRefreshView view) {
		// Only ends the footer animation after one second, with no request.
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
	
	//registerBroadcastReceiver 
    public void registerBroadcastReceiver(){  
        // Each of these four methods registers the shared receiver for a single action string.
        IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("registSuccess");  
        //注册广播   
        registerReceiver(mBroadcastReceiver, myIntentFilter);  
    }  
    
    public void modifyLoginPassWordBroadcastReceiver(){  
        IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("modifyLoginPassWordSuccess");  
        //注册广播   
        registerReceiver(mBroadcastReceiver, myIntentFilter);  
    }  
    
    public void userAddBankCardSuccessReceiver(){  
        IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("userAddBankCardSuccess");  
        //注册广播   
        registerReceiver(mBroadcastReceiver, myIntentFilter);  
    }  
    
    public void sendNotificationReceiver(){  
        IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("sendNotification");  
        //注册广播   
        registerReceiver(mBroadcastReceiver, myIntentFilter);  
    }  
    
    
    
    /**
     * Handles four actions. Registration and card-add success re-login with the saved credentials.
     * A password change logs the user out, and "sendNotification" posts the reminder unless cancel
     * is set.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            // 从intent中获取我们设置的标识  
        	String action = intent.getAction();
        	
        	// Re-login after registration or adding a card refreshes the identity status and the
        	// card status.
        	if (action.equals("registSuccess") || action.equals("userAddBankCardSuccess")) {
        		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        		editText_userName.setText(settings.getString("username", ""));
        		editText_passWord.setText(settings.getString("password", ""));
        		Thread userLogin = new Thread(new userLogin());
				userLogin.start();
				
				Thread getPayType = new Thread(new getPayType());
				getPayType.start();
        	} else if (action.equals("modifyLoginPassWordSuccess")) {
        		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        		editText_userName.setText(settings.getString("username", ""));
        		// The password is blanked and the login flag cleared, so the user must log in
        		// again with the new password.
        		editText_passWord.setText("");
        		
        		SharedPreferences.Editor loginEditor = settings.edit();
        		
        		// The same logout state as quitLogin, except the username stays filled in.
        		loginEditor.putString("login", "false");
    			loginEditor.commit();
    			
    			LinearLayout loginLinearLayout = (LinearLayout) findViewById(R.id.loginLinearLayout);
    			
    			loginLinearLayout.setVisibility(LinearLayout.VISIBLE);
    			vTitle.setText("用户登陆");
    			
    			ScrollView alreadyloginLinearLayout = (ScrollView) findViewById(R.id.alreadyloginLinearLayout);
    			alreadyloginLinearLayout.setVisibility(LinearLayout.INVISIBLE);
    			alreadyloginLinearLayout.smoothScrollTo(0, 0);
    		} else if (action.equals("sendNotification")) {
    			// cancel is true when the toggle is off, so an alarm broadcast that arrives then
    			// posts nothing.
    			if (!cancel) {
    				sendNotification();
    			}
    		}
        	
        	
        }  
    };
	
	
	/**
	 * Used only as a Runnable handed to a new Thread. It reads the EditTexts from the worker
	 * thread and posts the raw reply to userLoginHandler.
	 */
	class userLogin extends Thread implements Runnable {
    	
    	public void run() {
    		super.run();
    		JSONObject msgObject;
    		try {
    			// The request is JSON with "action" "userLogin", "userName" and "passWord". It is
    			// encrypted with AES using Constants.key and Constants.iv and sent as the "para"
    			// form value.
    			msgObject = new JSONObject();
    			msgObject.put("action", "userLogin");
	    		msgObject.put("userName", editText_userName.getText().toString());
	    		msgObject.put("passWord", editText_passWord.getText().toString());
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				// This blocking network call is why the work runs off the main thread; the reply
				// is still encrypted here.
				String str = Utils.postUrlData(Constants.new_url, para);
				
				
				// 通知界面
				Message msg = userLoginHandler.obtainMessage();
				// The reply travels under the bundle key "userLogin", which the handler reads
				// back.
				Bundle bundle = new Bundle();
				bundle.putString("userLogin", str);
				// what 0 is the only case userLoginHandler handles.
				msg.what = 0;
				msg.setData(bundle);
				userLoginHandler.sendMessage(msg);

			} catch (JSONException e) {
				e.printStackTrace();
				
			} catch (Exception e) {
				e.printStackTrace();
				// On a network or encryption failure an empty what 0 message is sent; its bundle
				// has no "userLogin" string, so the handler receives null to decrypt. A
				// JSONException while building the request only logs, and nothing is posted.
				userLoginHandler.sendEmptyMessage(0);
			}
    		
    	}
    }
	
	/**
	 * 处理接收消息
	 */
	Handler userLoginHandler = new Handler() {

		// Created as a field while the activity is constructed on the main thread, so this Handler
		// runs on the main looper and may touch views.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:// 使用登陆查询接口
				JSONObject obj = null;
				try {
					// Decrypts with the same key and IV that encrypted the request.
					String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("userLogin"));
					obj = new JSONObject(str);

					// Success is the string "1" in "result". Any other value shows the server's
					// "message" instead.
					if (obj.getString("result").equals("1")) {
						// "data" is a JSON string nested inside the reply, so it is read as a
						// string and parsed a second time.
						JSONObject obj_ = new JSONObject(obj.getString("data"));
						
						
						CircleImageView photoimgView = (CircleImageView) ThirdActivity.this.findViewById(R.id.photoimgView);
						
						
						// A missing key such as "picurl" throws JSONException here; the views
						// below are then not updated and nothing is stored.
						bmpManager.loadBitmap(obj_.getString("picurl"), photoimgView);
						
						TextView nihao = (TextView) findViewById(R.id.ninhao);
						nihao.setText("你好，" + obj_.getString("username"));
						
						TextView textview_uid = (TextView) findViewById(R.id.textview_uid);
						textview_uid.setText("UID：" + obj_.getString("user_num"));

						TextView dangqianjine = (TextView) findViewById(R.id.dangqianjine);
						dangqianjine.setText("可投资金：" + obj_.getString("balance"));

						TextView daishoujine = (TextView) findViewById(R.id.daishoujine);
						daishoujine.setText("待收本金：" + obj_.getString("await"));

						LinearLayout loginLinearLayout = (LinearLayout) findViewById(R.id.loginLinearLayout);
						loginLinearLayout.setVisibility(LinearLayout.INVISIBLE);
						vTitle.setText("会员中心");

						ScrollView alreadyloginLinearLayout = (ScrollView) findViewById(R.id.alreadyloginLinearLayout);
						alreadyloginLinearLayout.setVisibility(LinearLayout.VISIBLE);
						alreadyloginLinearLayout.smoothScrollTo(0, 0);

						// The keys are committed synchronously before the bank-card and summary
						// threads start, because both read "userId" from these preferences.
						SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();

						// "login" becomes "true" only here, so the next onCreate auto-logs in with
						// the saved credentials.
						editor.putString("login", "true");
						editor.putString("userId", obj_.getString("user_id"));
						editor.putString("username", obj_.getString("username"));
						// The password stored is the one typed into the field; the reply carries
						// no password.
						editor.putString("password", editText_passWord.getText().toString());
						editor.putString("phone", obj_.getString("phone"));
						editor.putString("email", obj_.getString("email"));
						editor.putString("paypassword", obj_.getString("paypassword"));
						editor.putString("balance", obj_.getString("balance"));
						editor.putString("realname_status", obj_.getString("realname_status"));
						editor.putString("wait_second", obj_.getString("wait_second"));
						editor.commit();
						// The income summary needs the userId just stored.
						new Thread(new getZhangHuXinXi()).start();
						// Set only after the commit, so verification gating changes with each new
						// login reply.
						realname_status = obj_.getString("realname_status");
						
						ImageView img_shimingrenzheng_xin = (ImageView) findViewById(R.id.img_shimingrenzheng_xin);
						if (realname_status.equals("1")) {
							img_shimingrenzheng_xin.setImageResource(R.drawable.m_ic_sm_y);
						} else {
							img_shimingrenzheng_xin.setImageResource(R.drawable.m_ic_sm_n);
						}

						// Also depends on the "userId" committed above.
						Thread getUserYinHangZhangHao = new Thread(new getUserYinHangZhangHao());
						getUserYinHangZhangHao.start();
						
						
						// "xinshou" defaults to "yes", so the first successful login on an install
						// shows the reminder once. quitLogin does not touch the flag, so later
						// logins skip it.
						if (settings.getString("xinshou", "yes").equals("yes")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle("系统提示");
							builder.setMessage("为了您的账户安全，请尽快实名认证以及绑定银行卡！");
							builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
							builder.show();
							editor.putString("xinshou", "no");
							editor.commit();
						} 
						
						
					} else {
						// A failed result shows the server's message and leaves the login form in
						// place.
						Toast.makeText(mContext, obj.getString("message"),
								Toast.LENGTH_LONG).show();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					// Decrypt failures, including the null from the empty failure message, end
					// here with a generic failure toast.
					Toast.makeText(mContext, "登录失败！", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	
	/**
	 * Fetches the available pay types for Constants.payType and passes the encrypted reply to
	 * getPayTypeHandler.
	 */
	class getPayType extends Thread implements Runnable {
    	
    	public void run() {
    		super.run();
    		JSONObject msgObject;
    		try {
    			// Reset before the request, so both pay-gated buttons show the wait toast until a
    			// new reply succeeds. If the request throws, nothing is posted and getPay stays
    			// false.
    			getPay = false;
    			
    			msgObject = new JSONObject();
    			// The action is "getPayNewType" and "type" comes from Constants.payType.
    			msgObject.put("action", "getPayNewType");
	    		msgObject.put("type", Constants.payType);
				
	    		String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = getPayTypeHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getPayType", str);
				msg.setData(bundle);
				getPayTypeHandler.sendMessage(msg);

			} catch (JSONException e) {
				e.printStackTrace();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
    }
	
	/**
	 * 处理接收消息
	 */
	Handler getPayTypeHandler = new Handler() {

		// Runs on the main thread for the same reason as userLoginHandler. Only a "1" result makes
		// the pay types usable.
		@Override
		public void handleMessage(Message msg) {

			JSONObject obj = null;
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,
						msg.getData().getString("getPayType"));
				obj = new JSONObject(str);
				Log.d("str=====", str);

				if (obj.getString("result").equals("1")) {
					// payArray is replaced before the loop, but getPay is set only after every
					// entry has been read.
					payArray = new JSONArray(obj.getString("data"));
					
					for (int i = 0; i < payArray.length(); i++) {
						// An entry missing "name" or "id" makes getString throw, so getPay stays
						// false and the buttons keep asking the user to wait.
						JSONObject obj_ = payArray.optJSONObject(i);
						Log.d("----------", obj_.getString("name"));
						Log.d("----------", obj_.getString("id"));
						Log.d("----------", "============================");
					}
					
					getPay = true;
					
				}

			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * Requests the user's bank account with the "userId" committed by the login handler.
	 */
	class getUserYinHangZhangHao extends Thread implements Runnable {
    	
    	public void run() {
    		super.run();
    		JSONObject msgObject;
    		try {
    			
    			// Preferences are read on the worker thread. An empty "userId" is sent when no
    			// login has been stored.
    			SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
    			msgObject = new JSONObject();
    			msgObject.put("action", "getUserYinHangZhangHao");
    			msgObject.put("userId", settings.getString("userId", ""));
	    		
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
    }
	
	/**
	 * 处理接收消息
	 */
	Handler getUserYinHangZhangHaoHandler = new Handler() {

		// Converts the card reply into the card icon, the bankCard_status field and its stored
		// copy.
		@Override
		public void handleMessage(Message msg) {

			JSONObject obj = null;
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,
						msg.getData().getString("getUserYinHangZhangHao"));
				obj = new JSONObject(str);
				Log.i("str",str);

				SharedPreferences settings = getSharedPreferences("settings",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				
				ImageView img_yinhangzhanghao_xin = (ImageView) findViewById(R.id.img_yinhangzhanghao_xin);
				// "1" counts as bound only if "data" also parses as JSON. A parse failure throws
				// before any state changes and skips the commit.
				if (obj.getString("result").equals("1")) {
					// 校验返回的data是否为合法JSON
					new JSONObject(obj.getString("data"));
					
					img_yinhangzhanghao_xin.setImageResource(R.drawable.m_ic_bank_y);
					// The stored copy and the field are both set, so other screens reading
					// "bankCard_status" match the gating here.
					editor.putString("bankCard_status", "1");
					bankCard_status = "1";
				} else {
					// Any non-"1" result marks the card as unbound.
					img_yinhangzhanghao_xin.setImageResource(R.drawable.m_ic_bank_n);
					editor.putString("bankCard_status", "0");
					bankCard_status = "0";
				}
				editor.commit();
				
			} catch (Exception e) {
				// On any failure, including decryption, the icon and the status stay as they were.
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * Requests the account summary. The login handler starts it after committing "userId".
	 */
	class getZhangHuXinXi extends Thread implements Runnable {
    	
    	public void run() {
    		super.run();
    		JSONObject msgObject;
    		try {
    			
    			SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
    			msgObject = new JSONObject();
    			msgObject.put("action", "getZhangHuXinXi");
    			msgObject.put("userId", settings.getString("userId", ""));
	    		
	    		String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = getZhangHuXinXiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getZhangHuXinXi", str);
				msg.setData(bundle);
				getZhangHuXinXiHandler.sendMessage(msg);

			} catch (JSONException e) {
				e.printStackTrace();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
    }
	
	/**
	 * 处理接收消息
	 */
	Handler getZhangHuXinXiHandler = new Handler() {

		// Only a "1" result fills obj_pass and sets shouyi. Any other outcome leaves both
		// unchanged.
		@Override
		public void handleMessage(Message msg) {

			JSONObject obj = null;
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,
						msg.getData().getString("getZhangHuXinXi"));
				obj = new JSONObject(str);
				Log.d("str=====", str);

				if (obj.getString("result").equals("1")) {
					// Like the other replies, "data" is a nested JSON string parsed a second time.
					obj_pass = new JSONObject(obj.getString("data"));
					
					shouyi = true;
					
				}

			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 开启提醒
	 */
	private String selectTime;
	/**
	 * Shared by setAlarm and scheduleAlarm. setAlarm resets it to now, the picker sets the time of
	 * day, and scheduleAlarm reads the result.
	 */
	Calendar calendar = Calendar.getInstance(Locale.CHINESE);
	AlarmManager alarmManager;
	/**
	 * The default alarm ringtone URI, passed to the alarm receiver as a string extra.
	 */
	Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	Button setTime;
	Button setRing;
	Button setOver;
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so that each action registered in onCreate stops
		// calling into this instance.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	/**
	 * Turns the saved lead time into a minute count: "0" gives 1, "1" gives 5, "2" gives 10 and
	 * anything else 5. It then opens a 24-hour picker preset to 9 o'clock minus that many minutes;
	 * for example "1" gives 9:55.
	 */
	private void setAlarm(Calendar calendar) {
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		int minus = 0;
		if (settings.getString("selectTime", "").equals("0")) {
			minus = 1;
		} else if (settings.getString("selectTime", "").equals("1")) {
			minus = 5;
		} else if (settings.getString("selectTime", "").equals("2")) {
			minus = 10;
		} else {
			minus = 5;
		}
		// Resetting to now keeps today's date, so the picked hour and minute land on today. A time
		// already past yields a past trigger time, which AlarmManager delivers at once.
		Date date = new Date();
		calendar.setTime(date);
		int hh = calendar.get(Calendar.HOUR);
        int mm = calendar.get(Calendar.MINUTE);
        
	    // The picker uses mContext because dialogs here go through the hosting parent; the alarm
	    // is scheduled only when a time is set.
	    new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
	    	public void onTimeSet(TimePicker view, int hour, int minute) {
	    		// HOUR_OF_DAY matches the picker's 24-hour value, so 21:30 stays 21:30.
	    		calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
				Log.d("HOUR", hour+"----------123");
				Log.d("MINUTE", minute+"----------123");
				Log.d("calendar123", calendar.toString());
				
				// Reached only through the picker, so the alarm time always reflects a time picked
				// by the user.
				scheduleAlarm();
			} 
	    }, 9, 60-minus, true).show();
	}
	
	/**
	 * Schedules one wake-up broadcast to AlarmBroadcastReceiver at calendar's time.
	 */
	private void scheduleAlarm() {
		Intent intent = new Intent();
		intent.setClass(ThirdActivity.this, AlarmBroadcastReceiver.class);
		// The receiver gets a "msg" text and the ringtone as the "ringURI" string.
		intent.putExtra("msg", "Get up!Get up!");
		intent.putExtra("ringURI", ringUri.toString());
		Log.d("msg", ringUri.toString());
		// Request code 0 and flags 0 yield a matching PendingIntent on every call, so set()
		// replaces the previously scheduled alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ThirdActivity.this, 0, intent, 0);
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
	
	
	
}
