/*
 * Runs a student application form on one screen: account fields, an SMS verification code,
 * personal details, bank details and several single-choice button groups. When the saved "login"
 * preference is "true", onCreate fills the account fields from preferences and locks them. Tapping
 * the send-code button starts getYanZhengMa on a worker thread and a 60-second countdown on the
 * button; the reply comes back through getYanZhengMaHandler, which stores the code in yanZhengMa.
 * Tapping the confirm button runs an ordered chain of field checks, including a match against
 * yanZhengMa, so a code must be fetched before a submission can pass. Both requests are JSON
 * objects AES-encrypted with Constants.key and Constants.iv and posted as a "para=" body to
 * Constants.new_url; a Handler then decrypts and parses each reply on the main thread and shows a
 * toast or dialog.
 */
package com.belletro.firstactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belletro.forthactivity.YinSiBaoHuActivity;
import com.belletro.forthactivity.ZhuCeXieYiActivity;
import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.CheckOut;
import com.renlevik.util.Utils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every form view is held as a field so that onCreate can wire it, the nested worker classes can
 * read it when building a request, and the two Handler fields can report results against the same
 * screen.
 */
public class ZhuXueLeActivity extends BaseActivity {
	private EditText zhuxuele_userName;
	private EditText zhuxuele_userEmail;
	private EditText zhuxuele_userPassWord;
	private EditText zhuxuele_userquerenPassWord;
	private EditText zhuxuele_userTelephone;
	private EditText zhuxuele_useryanzhengma;
	private Button zhuxuele_button_fasongyanzhengma;
	/**
	 * Seconds left in the send-code countdown. runnable decrements it once per tick and puts it
	 * back to 60 when it reaches zero, so each new countdown starts from 60.
	 */
	private int second = 60;
	/**
	 * Posts the countdown ticks of runnable. It is built while the activity is constructed, so its
	 * callbacks run on the main thread, where the button text may be changed.
	 */
	private Handler handler = new Handler();
	/**
	 * Code taken from the last successful send-code reply. It is null until the first request, set
	 * to "" when each new request starts, and compared with the typed code on submit.
	 */
	private String yanZhengMa;

	// 个人信息
	private EditText zhuxuele_realName;
	private EditText zhuxuele_shenfenzheng;
	private EditText zhuxuele_xueshengzheng;
	private RadioButton zhuxuele_sex_male;
	private RadioButton zhuxuele_sex_female;
	private EditText zhuxuele_school;
	private RadioButton zhuxuele_xueli_zhuanke;
	private RadioButton zhuxuele_xueli_benke;
	private EditText zhuxuele_yuanxi;
	private EditText zhuxuele_zhuanye;
	private EditText zhuxuele_banji;
	private EditText zhuxuele_jiatingzhuzhi;
	private EditText zhuxuele_xianzhuzhi;
	// 银行卡信息
	private RadioButton suoshuyinhang_b1;
	/**
	 * This button and the other suoshuyinhang buttons form one choice group of 11. At submit,
	 * shenQingZhuXueLe turns the first checked one, taken in b1 to b11 order, into a bank name
	 * string.
	 */
	private RadioButton suoshuyinhang_b2;
	private RadioButton suoshuyinhang_b3;
	private RadioButton suoshuyinhang_b4;
	private RadioButton suoshuyinhang_b5;
	private RadioButton suoshuyinhang_b6;
	private RadioButton suoshuyinhang_b7;
	private RadioButton suoshuyinhang_b8;
	private RadioButton suoshuyinhang_b9;
	private RadioButton suoshuyinhang_b10;
	private RadioButton suoshuyinhang_b11;
	/**
	 * Card number, account name and branch text are required by the submit checks and are sent
	 * unencoded as bank_card, account_name and subbranch_name.
	 */
	private EditText zhuxuele_yinhangkahao;
	private EditText zhuxuele_kaihuming;
	private EditText zhuxuele_kaihuhang;
	// 助学乐信息
	private RadioButton shenqingyongtu_b1;
	/**
	 * The shenqingyongtu, shenqingqixian, shenqingedu and ruxuenianfen buttons form four choice
	 * groups of 6, 4, 6 and 8 buttons. Listeners in onCreate keep at most one button checked in
	 * each group.
	 */
	private RadioButton shenqingyongtu_b2;
	private RadioButton shenqingyongtu_b3;
	private RadioButton shenqingyongtu_b4;
	private RadioButton shenqingyongtu_b5;
	private RadioButton shenqingyongtu_b6;
	private RadioButton shenqingqixian_b1;
	private RadioButton shenqingqixian_b2;
	private RadioButton shenqingqixian_b3;
	private RadioButton shenqingqixian_b4;
	private RadioButton shenqingedu_b1;
	private RadioButton shenqingedu_b2;
	private RadioButton shenqingedu_b3;
	private RadioButton shenqingedu_b4;
	private RadioButton shenqingedu_b5;
	private RadioButton shenqingedu_b6;
	private RadioButton ruxuenianfen_b1;
	private RadioButton ruxuenianfen_b2;
	private RadioButton ruxuenianfen_b3;
	private RadioButton ruxuenianfen_b4;
	private RadioButton ruxuenianfen_b5;
	private RadioButton ruxuenianfen_b6;
	private RadioButton ruxuenianfen_b7;
	private RadioButton ruxuenianfen_b8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every id looked up below. findViewById returns null for a
		// missing id, and the first call on that view would then throw.
		setContentView(R.layout.zhuxuele_activity);

		TextView title_textview = (TextView) findViewById(R.id.title_textview);
		// The right title button is hidden and the left one is shown as the way back.
		title_textview.setText("助学乐申请");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_right = (Button) findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);

		// Removing the pending countdown tick before finish keeps runnable from staying queued on
		// handler after the screen is closed. The hardware back key does the same in onKeyDown.
		bt_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				handler.removeCallbacks(runnable);
				finish();
			}
		});

		zhuxuele_userName = (EditText) findViewById(R.id.zhuxuele_userName);
		zhuxuele_userEmail = (EditText) findViewById(R.id.zhuxuele_userEmail);
		zhuxuele_userPassWord = (EditText) findViewById(R.id.zhuxuele_userPassWord);
		zhuxuele_userquerenPassWord = (EditText) findViewById(R.id.zhuxuele_userquerenPassWord);
		zhuxuele_userTelephone = (EditText) findViewById(R.id.zhuxuele_userTelephone);
		zhuxuele_useryanzhengma = (EditText) findViewById(R.id.zhuxuele_useryanzhengma);

		// The "login" preference defaults to "false" when it is absent, so a fresh install leaves
		// the account fields empty and editable.
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		String login = settings.getString("login", "false");
		// Only the exact string "true" locks the account fields. Any other stored value leaves
		// them editable.
		if ("true".equals(login)) {
			zhuxuele_userName.setEnabled(false);
			zhuxuele_userEmail.setEnabled(false);
			zhuxuele_userPassWord.setEnabled(false);
			zhuxuele_userquerenPassWord.setEnabled(false);
			zhuxuele_userTelephone.setEnabled(false);

			zhuxuele_userName.setText(settings.getString("username", ""));
			zhuxuele_userEmail.setText(settings.getString("email", ""));
			zhuxuele_userPassWord.setText(settings.getString("password", ""));
			// The same stored password fills both the password and the confirmation field, so the
			// later equality check passes without user input.
			zhuxuele_userquerenPassWord.setText(settings.getString("password", ""));
			zhuxuele_userTelephone.setText(settings.getString("phone", ""));
		}

		zhuxuele_button_fasongyanzhengma = (Button) findViewById(R.id.zhuxuele_button_fasongyanzhengma);
		zhuxuele_button_fasongyanzhengma.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The phone number is checked here as well as on submit, because the code request
				// sends the number straight to the server.
				if (CheckOut.isEmpty(zhuxuele_userTelephone)) {
					Toast.makeText(ZhuXueLeActivity.this, "手机号码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.isMobileNO(zhuxuele_userTelephone.getText().toString())) {
					Toast.makeText(ZhuXueLeActivity.this, "手机号码格式不正确~", Toast.LENGTH_LONG).show();
				} else {
					// Clearing the code first means a code from an earlier request can no longer
					// match. It also means runnable still finds "" when the countdown ends if no
					// successful reply has arrived.
					yanZhengMa = "";
					Toast.makeText(ZhuXueLeActivity.this, "正在获取验证码~", Toast.LENGTH_LONG).show();
					Thread thread = new Thread(new getYanZhengMa());
					thread.start();
					// The button stays unclickable until runnable reaches zero and re-enables it,
					// which limits code requests to one per countdown.
					zhuxuele_button_fasongyanzhengma.setClickable(false);
					// The first tick runs after 1000 ms. Each tick posts the next, so the whole
					// countdown lasts 60 seconds.
					handler.postDelayed(runnable, 1000);
				}
			}
		});

		shenqingyongtu_b1 = (RadioButton) findViewById(R.id.shenqingyongtu_b1);
		shenqingyongtu_b2 = (RadioButton) findViewById(R.id.shenqingyongtu_b2);
		shenqingyongtu_b3 = (RadioButton) findViewById(R.id.shenqingyongtu_b3);
		shenqingyongtu_b4 = (RadioButton) findViewById(R.id.shenqingyongtu_b4);
		shenqingyongtu_b5 = (RadioButton) findViewById(R.id.shenqingyongtu_b5);
		shenqingyongtu_b6 = (RadioButton) findViewById(R.id.shenqingyongtu_b6);

		// Each listener in this group unchecks the other five buttons. The tapped button keeps the
		// check it just received, so at most one use choice is checked. When a button is added to
		// the group, every listener and the mapping in shenQingZhuXueLe must be extended.
		shenqingyongtu_b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingyongtu_b2.setChecked(false);
				shenqingyongtu_b3.setChecked(false);
				shenqingyongtu_b4.setChecked(false);
				shenqingyongtu_b5.setChecked(false);
				shenqingyongtu_b6.setChecked(false);
			}
		});

		shenqingyongtu_b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingyongtu_b1.setChecked(false);
				shenqingyongtu_b3.setChecked(false);
				shenqingyongtu_b4.setChecked(false);
				shenqingyongtu_b5.setChecked(false);
				shenqingyongtu_b6.setChecked(false);
			}
		});

		shenqingyongtu_b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingyongtu_b1.setChecked(false);
				shenqingyongtu_b2.setChecked(false);
				shenqingyongtu_b4.setChecked(false);
				shenqingyongtu_b5.setChecked(false);
				shenqingyongtu_b6.setChecked(false);
			}
		});

		shenqingyongtu_b4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingyongtu_b1.setChecked(false);
				shenqingyongtu_b2.setChecked(false);
				shenqingyongtu_b3.setChecked(false);
				shenqingyongtu_b5.setChecked(false);
				shenqingyongtu_b6.setChecked(false);
			}
		});

		shenqingyongtu_b5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingyongtu_b1.setChecked(false);
				shenqingyongtu_b2.setChecked(false);
				shenqingyongtu_b3.setChecked(false);
				shenqingyongtu_b4.setChecked(false);
				shenqingyongtu_b6.setChecked(false);
			}
		});

		shenqingyongtu_b6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingyongtu_b1.setChecked(false);
				shenqingyongtu_b2.setChecked(false);
				shenqingyongtu_b3.setChecked(false);
				shenqingyongtu_b4.setChecked(false);
				shenqingyongtu_b5.setChecked(false);
			}
		});

		shenqingqixian_b1 = (RadioButton) findViewById(R.id.shenqingqixian_b1);
		shenqingqixian_b2 = (RadioButton) findViewById(R.id.shenqingqixian_b2);
		shenqingqixian_b3 = (RadioButton) findViewById(R.id.shenqingqixian_b3);
		shenqingqixian_b4 = (RadioButton) findViewById(R.id.shenqingqixian_b4);

		// Same exclusive pattern for the four period buttons. At submit they map to "7天", "14天",
		// "21天" and "28天" in b1 to b4 order.
		shenqingqixian_b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingqixian_b2.setChecked(false);
				shenqingqixian_b3.setChecked(false);
				shenqingqixian_b4.setChecked(false);
			}
		});

		shenqingqixian_b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingqixian_b1.setChecked(false);
				shenqingqixian_b3.setChecked(false);
				shenqingqixian_b4.setChecked(false);
			}
		});

		shenqingqixian_b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingqixian_b1.setChecked(false);
				shenqingqixian_b2.setChecked(false);
				shenqingqixian_b4.setChecked(false);
			}
		});

		shenqingqixian_b4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingqixian_b1.setChecked(false);
				shenqingqixian_b2.setChecked(false);
				shenqingqixian_b3.setChecked(false);
			}
		});

		shenqingedu_b1 = (RadioButton) findViewById(R.id.shenqingedu_b1);
		shenqingedu_b2 = (RadioButton) findViewById(R.id.shenqingedu_b2);
		shenqingedu_b3 = (RadioButton) findViewById(R.id.shenqingedu_b3);
		shenqingedu_b4 = (RadioButton) findViewById(R.id.shenqingedu_b4);
		shenqingedu_b5 = (RadioButton) findViewById(R.id.shenqingedu_b5);
		shenqingedu_b6 = (RadioButton) findViewById(R.id.shenqingedu_b6);

		// Same exclusive pattern for the six amount buttons. They map to "500元" through "3000元" in
		// steps of 500, b1 lowest.
		shenqingedu_b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingedu_b2.setChecked(false);
				shenqingedu_b3.setChecked(false);
				shenqingedu_b4.setChecked(false);
				shenqingedu_b5.setChecked(false);
				shenqingedu_b6.setChecked(false);
			}
		});

		shenqingedu_b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingedu_b1.setChecked(false);
				shenqingedu_b3.setChecked(false);
				shenqingedu_b4.setChecked(false);
				shenqingedu_b5.setChecked(false);
				shenqingedu_b6.setChecked(false);
			}
		});
		shenqingedu_b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingedu_b1.setChecked(false);
				shenqingedu_b2.setChecked(false);
				shenqingedu_b4.setChecked(false);
				shenqingedu_b5.setChecked(false);
				shenqingedu_b6.setChecked(false);
			}
		});

		shenqingedu_b4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingedu_b1.setChecked(false);
				shenqingedu_b2.setChecked(false);
				shenqingedu_b3.setChecked(false);
				shenqingedu_b5.setChecked(false);
				shenqingedu_b6.setChecked(false);
			}
		});

		shenqingedu_b5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingedu_b1.setChecked(false);
				shenqingedu_b2.setChecked(false);
				shenqingedu_b3.setChecked(false);
				shenqingedu_b4.setChecked(false);
				shenqingedu_b6.setChecked(false);
			}
		});

		shenqingedu_b6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenqingedu_b1.setChecked(false);
				shenqingedu_b2.setChecked(false);
				shenqingedu_b3.setChecked(false);
				shenqingedu_b4.setChecked(false);
				shenqingedu_b5.setChecked(false);
			}
		});

		zhuxuele_realName = (EditText) findViewById(R.id.zhuxuele_realName);
		zhuxuele_shenfenzheng = (EditText) findViewById(R.id.zhuxuele_shenfenzheng);
		zhuxuele_xueshengzheng = (EditText) findViewById(R.id.zhuxuele_xueshengzheng);
		zhuxuele_school = (EditText) findViewById(R.id.zhuxuele_school);
		zhuxuele_yuanxi = (EditText) findViewById(R.id.zhuxuele_yuanxi);
		zhuxuele_zhuanye = (EditText) findViewById(R.id.zhuxuele_zhuanye);
		zhuxuele_banji = (EditText) findViewById(R.id.zhuxuele_banji);
		zhuxuele_jiatingzhuzhi = (EditText) findViewById(R.id.zhuxuele_jiatingzhuzhi);
		zhuxuele_xianzhuzhi = (EditText) findViewById(R.id.zhuxuele_xianzhuzhi);

		zhuxuele_sex_male = (RadioButton) findViewById(R.id.zhuxuele_sex_male);
		zhuxuele_sex_female = (RadioButton) findViewById(R.id.zhuxuele_sex_female);
		// The two sex buttons uncheck each other. If neither is tapped, an empty sex value is
		// sent, because the submit checks do not cover choice groups.
		zhuxuele_sex_male.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zhuxuele_sex_female.setChecked(false);
			}
		});
		zhuxuele_sex_female.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zhuxuele_sex_male.setChecked(false);
			}
		});

		zhuxuele_xueli_zhuanke = (RadioButton) findViewById(R.id.zhuxuele_xueli_zhuanke);
		zhuxuele_xueli_benke = (RadioButton) findViewById(R.id.zhuxuele_xueli_benke);
		// The two education-level buttons uncheck each other in the same way, and together they
		// decide school_type.
		zhuxuele_xueli_zhuanke.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zhuxuele_xueli_benke.setChecked(false);
			}
		});
		zhuxuele_xueli_benke.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zhuxuele_xueli_zhuanke.setChecked(false);
			}
		});

		ruxuenianfen_b1 = (RadioButton) findViewById(R.id.ruxuenianfen_b1);
		ruxuenianfen_b2 = (RadioButton) findViewById(R.id.ruxuenianfen_b2);
		ruxuenianfen_b3 = (RadioButton) findViewById(R.id.ruxuenianfen_b3);
		ruxuenianfen_b4 = (RadioButton) findViewById(R.id.ruxuenianfen_b4);
		ruxuenianfen_b5 = (RadioButton) findViewById(R.id.ruxuenianfen_b5);
		ruxuenianfen_b6 = (RadioButton) findViewById(R.id.ruxuenianfen_b6);
		ruxuenianfen_b7 = (RadioButton) findViewById(R.id.ruxuenianfen_b7);
		ruxuenianfen_b8 = (RadioButton) findViewById(R.id.ruxuenianfen_b8);

		// Same exclusive pattern for the eight year buttons. b1 maps to the latest year string and
		// each later button to one year earlier.
		ruxuenianfen_b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ruxuenianfen_b2.setChecked(false);
				ruxuenianfen_b3.setChecked(false);
				ruxuenianfen_b4.setChecked(false);
				ruxuenianfen_b5.setChecked(false);
				ruxuenianfen_b6.setChecked(false);
				ruxuenianfen_b7.setChecked(false);
				ruxuenianfen_b8.setChecked(false);
			}
		});
		ruxuenianfen_b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ruxuenianfen_b1.setChecked(false);
				ruxuenianfen_b3.setChecked(false);
				ruxuenianfen_b4.setChecked(false);
				ruxuenianfen_b5.setChecked(false);
				ruxuenianfen_b6.setChecked(false);
				ruxuenianfen_b7.setChecked(false);
				ruxuenianfen_b8.setChecked(false);
			}
		});
		ruxuenianfen_b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ruxuenianfen_b1.setChecked(false);
				ruxuenianfen_b2.setChecked(false);
				ruxuenianfen_b4.setChecked(false);
				ruxuenianfen_b5.setChecked(false);
				ruxuenianfen_b6.setChecked(false);
				ruxuenianfen_b7.setChecked(false);
				ruxuenianfen_b8.setChecked(false);
			}
		});
		ruxuenianfen_b4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ruxuenianfen_b1.setChecked(false);
				ruxuenianfen_b2.setChecked(false);
				ruxuenianfen_b3.setChecked(false);
				ruxuenianfen_b5.setChecked(false);
				ruxuenianfen_b6.setChecked(false);
				ruxuenianfen_b7.setChecked(false);
				ruxuenianfen_b8.setChecked(false);
			}
		});
		ruxuenianfen_b5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ruxuenianfen_b1.setChecked(false);
				ruxuenianfen_b2.setChecked(false);
				ruxuenianfen_b3.setChecked(false);
				ruxuenianfen_b4.setChecked(false);
				ruxuenianfen_b6.setChecked(false);
				ruxuenianfen_b7.setChecked(false);
				ruxuenianfen_b8.setChecked(false);
			}
		});
		ruxuenianfen_b6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ruxuenianfen_b1.setChecked(false);
				ruxuenianfen_b2.setChecked(false);
				ruxuenianfen_b3.setChecked(false);
				ruxuenianfen_b4.setChecked(false);
				ruxuenianfen_b5.setChecked(false);
				ruxuenianfen_b7.setChecked(false);
				ruxuenianfen_b8.setChecked(false);
			}
		});
		ruxuenianfen_b7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ruxuenianfen_b1.setChecked(false);
				ruxuenianfen_b2.setChecked(false);
				ruxuenianfen_b3.setChecked(false);
				ruxuenianfen_b4.setChecked(false);
				ruxuenianfen_b5.setChecked(false);
				ruxuenianfen_b6.setChecked(false);
				ruxuenianfen_b8.setChecked(false);
			}
		});
		ruxuenianfen_b8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ruxuenianfen_b1.setChecked(false);
				ruxuenianfen_b2.setChecked(false);
				ruxuenianfen_b3.setChecked(false);
				ruxuenianfen_b4.setChecked(false);
				ruxuenianfen_b5.setChecked(false);
				ruxuenianfen_b6.setChecked(false);
				ruxuenianfen_b7.setChecked(false);
			}
		});

		suoshuyinhang_b1 = (RadioButton) findViewById(R.id.suoshuyinhang_b1);
		suoshuyinhang_b2 = (RadioButton) findViewById(R.id.suoshuyinhang_b2);
		suoshuyinhang_b3 = (RadioButton) findViewById(R.id.suoshuyinhang_b3);
		suoshuyinhang_b4 = (RadioButton) findViewById(R.id.suoshuyinhang_b4);
		suoshuyinhang_b5 = (RadioButton) findViewById(R.id.suoshuyinhang_b5);
		suoshuyinhang_b6 = (RadioButton) findViewById(R.id.suoshuyinhang_b6);
		suoshuyinhang_b7 = (RadioButton) findViewById(R.id.suoshuyinhang_b7);
		suoshuyinhang_b8 = (RadioButton) findViewById(R.id.suoshuyinhang_b8);
		suoshuyinhang_b9 = (RadioButton) findViewById(R.id.suoshuyinhang_b9);
		suoshuyinhang_b10 = (RadioButton) findViewById(R.id.suoshuyinhang_b10);
		suoshuyinhang_b11 = (RadioButton) findViewById(R.id.suoshuyinhang_b11);

		// Same exclusive pattern for the eleven bank buttons. Each listener names the ten others
		// explicitly, so adding a bank means touching all of them.
		suoshuyinhang_b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				suoshuyinhang_b2.setChecked(false);
				suoshuyinhang_b3.setChecked(false);
				suoshuyinhang_b4.setChecked(false);
				suoshuyinhang_b5.setChecked(false);
				suoshuyinhang_b6.setChecked(false);
				suoshuyinhang_b7.setChecked(false);
				suoshuyinhang_b8.setChecked(false);
				suoshuyinhang_b9.setChecked(false);
				suoshuyinhang_b10.setChecked(false);
				suoshuyinhang_b11.setChecked(false);
			}
		});

		suoshuyinhang_b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				suoshuyinhang_b1.setChecked(false);
				suoshuyinhang_b3.setChecked(false);
				suoshuyinhang_b4.setChecked(false);
				suoshuyinhang_b5.setChecked(false);
				suoshuyinhang_b6.setChecked(false);
				suoshuyinhang_b7.setChecked(false);
				suoshuyinhang_b8.setChecked(false);
				suoshuyinhang_b9.setChecked(false);
				suoshuyinhang_b10.setChecked(false);
				suoshuyinhang_b11.setChecked(false);
			}
		});

		suoshuyinhang_b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				suoshuyinhang_b1.setChecked(false);
				suoshuyinhang_b2.setChecked(false);
				suoshuyinhang_b4.setChecked(false);
				suoshuyinhang_b5.setChecked(false);
				suoshuyinhang_b6.setChecked(false);
				suoshuyinhang_b7.setChecked(false);
				suoshuyinhang_b8.setChecked(false);
				suoshuyinhang_b9.setChecked(false);
				suoshuyinhang_b10.setChecked(false);
				suoshuyinhang_b11.setChecked(false);
			}
		});

		suoshuyinhang_b4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				suoshuyinhang_b1.setChecked(false);
				suoshuyinhang_b2.setChecked(false);
				suoshuyinhang_b3.setChecked(false);
				suoshuyinhang_b5.setChecked(false);
				suoshuyinhang_b6.setChecked(false);
				suoshuyinhang_b7.setChecked(false);
				suoshuyinhang_b8.setChecked(false);
				suoshuyinhang_b9.setChecked(false);
				suoshuyinhang_b10.setChecked(false);
				suoshuyinhang_b11.setChecked(false);
			}
		});

		suoshuyinhang_b5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				suoshuyinhang_b1.setChecked(false);
				suoshuyinhang_b2.setChecked(false);
				suoshuyinhang_b3.setChecked(false);
				suoshuyinhang_b4.setChecked(false);
				suoshuyinhang_b6.setChecked(false);
				suoshuyinhang_b7.setChecked(false);
				suoshuyinhang_b8.setChecked(false);
				suoshuyinhang_b9.setChecked(false);
				suoshuyinhang_b10.setChecked(false);
				suoshuyinhang_b11.setChecked(false);
			}
		});

		suoshuyinhang_b6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				suoshuyinhang_b1.setChecked(false);
				suoshuyinhang_b2.setChecked(false);
				suoshuyinhang_b3.setChecked(false);
				suoshuyinhang_b4.setChecked(false);
				suoshuyinhang_b5.setChecked(false);
				suoshuyinhang_b7.setChecked(false);
				suoshuyinhang_b8.setChecked(false);
				suoshuyinhang_b9.setChecked(false);
				suoshuyinhang_b10.setChecked(false);
				suoshuyinhang_b11.setChecked(false);
			}
		});

		suoshuyinhang_b7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				suoshuyinhang_b1.setChecked(false);
				suoshuyinhang_b2.setChecked(false);
				suoshuyinhang_b3.setChecked(false);
				suoshuyinhang_b4.setChecked(false);
				suoshuyinhang_b5.setChecked(false);
				suoshuyinhang_b6.setChecked(false);
				suoshuyinhang_b8.setChecked(false);
				suoshuyinhang_b9.setChecked(false);
				suoshuyinhang_b10.setChecked(false);
				suoshuyinhang_b11.setChecked(false);
			}
		});

		suoshuyinhang_b8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				suoshuyinhang_b1.setChecked(false);
				suoshuyinhang_b2.setChecked(false);
				suoshuyinhang_b3.setChecked(false);
				suoshuyinhang_b4.setChecked(false);
				suoshuyinhang_b5.setChecked(false);
				suoshuyinhang_b6.setChecked(false);
				suoshuyinhang_b7.setChecked(false);
				suoshuyinhang_b9.setChecked(false);
				suoshuyinhang_b10.setChecked(false);
				suoshuyinhang_b11.setChecked(false);
			}
		});

		suoshuyinhang_b9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				suoshuyinhang_b1.setChecked(false);
				suoshuyinhang_b2.setChecked(false);
				suoshuyinhang_b3.setChecked(false);
				suoshuyinhang_b4.setChecked(false);
				suoshuyinhang_b5.setChecked(false);
				suoshuyinhang_b6.setChecked(false);
				suoshuyinhang_b7.setChecked(false);
				suoshuyinhang_b8.setChecked(false);
				suoshuyinhang_b10.setChecked(false);
				suoshuyinhang_b11.setChecked(false);
			}
		});

		suoshuyinhang_b10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				suoshuyinhang_b1.setChecked(false);
				suoshuyinhang_b2.setChecked(false);
				suoshuyinhang_b3.setChecked(false);
				suoshuyinhang_b4.setChecked(false);
				suoshuyinhang_b5.setChecked(false);
				suoshuyinhang_b6.setChecked(false);
				suoshuyinhang_b7.setChecked(false);
				suoshuyinhang_b8.setChecked(false);
				suoshuyinhang_b9.setChecked(false);
				suoshuyinhang_b11.setChecked(false);
			}
		});

		suoshuyinhang_b11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				suoshuyinhang_b1.setChecked(false);
				suoshuyinhang_b2.setChecked(false);
				suoshuyinhang_b3.setChecked(false);
				suoshuyinhang_b4.setChecked(false);
				suoshuyinhang_b5.setChecked(false);
				suoshuyinhang_b6.setChecked(false);
				suoshuyinhang_b7.setChecked(false);
				suoshuyinhang_b8.setChecked(false);
				suoshuyinhang_b9.setChecked(false);
				suoshuyinhang_b10.setChecked(false);
			}
		});

		zhuxuele_yinhangkahao = (EditText) findViewById(R.id.zhuxuele_yinhangkahao);
		zhuxuele_kaihuming = (EditText) findViewById(R.id.zhuxuele_kaihuming);
		zhuxuele_kaihuhang = (EditText) findViewById(R.id.zhuxuele_kaihuhang);

		Button zhuxuele_telephone = (Button) findViewById(R.id.zhuxuele_telephone);
		zhuxuele_telephone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer. The platform
				// allows this only when the app holds the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4001234567"));
				startActivity(intent);
			}
		});

		Button zhuxuele_button_zhucexieyi = (Button) findViewById(R.id.zhuxuele_button_zhucexieyi);
		zhuxuele_button_zhucexieyi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the agreement screen on top of this one, so the form keeps its entries
				// when the user returns.
				Intent intent = new Intent(ZhuXueLeActivity.this, ZhuCeXieYiActivity.class);
				startActivity(intent);
			}
		});

		Button zhuxuele_button_yinsibaohu = (Button) findViewById(R.id.zhuxuele_button_yinsibaohu);
		zhuxuele_button_yinsibaohu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ZhuXueLeActivity.this, YinSiBaoHuActivity.class);
				startActivity(intent);
			}
		});

		Button zhuxuele_button_querenshenqing = (Button) findViewById(R.id.zhuxuele_button_querenshenqing);
		zhuxuele_button_querenshenqing.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The checks run in screen order, and the first one that fails shows its toast and
				// ends the tap. For example, an empty email with a valid user name stops at the
				// email toast, and no later field is looked at.
				if (CheckOut.isEmpty(zhuxuele_userName)) {
					Toast.makeText(ZhuXueLeActivity.this, "用户名不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.checkNameOrPassWord(zhuxuele_userName.getText().toString())) {
					Toast.makeText(ZhuXueLeActivity.this, "用户名为6-20位数字和字母组合~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_userEmail)) {
					Toast.makeText(ZhuXueLeActivity.this, "邮箱不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.checkEmail(zhuxuele_userEmail.getText().toString())) {
					Toast.makeText(ZhuXueLeActivity.this, "邮箱格式不正确~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_userPassWord)) {
					Toast.makeText(ZhuXueLeActivity.this, "密码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.checkNameOrPassWord(zhuxuele_userPassWord.getText().toString())) {
					Toast.makeText(ZhuXueLeActivity.this, "密码为6-20位数字和字母组合~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_userquerenPassWord)) {
					Toast.makeText(ZhuXueLeActivity.this, "确认密码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!zhuxuele_userPassWord.getText().toString()
						.equals(zhuxuele_userquerenPassWord.getText().toString())) {
					Toast.makeText(ZhuXueLeActivity.this, "密码和确认密码不一致~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_userTelephone)) {
					Toast.makeText(ZhuXueLeActivity.this, "手机号码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.isMobileNO(zhuxuele_userTelephone.getText().toString())) {
					Toast.makeText(ZhuXueLeActivity.this, "手机号码格式不正确~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_useryanzhengma)) {
					Toast.makeText(ZhuXueLeActivity.this, "验证码不能为空~", Toast.LENGTH_LONG).show();
				} else if (!zhuxuele_useryanzhengma.getText().toString().equals(yanZhengMa)) {
					Toast.makeText(ZhuXueLeActivity.this, "验证码错误~", Toast.LENGTH_LONG).show();
				}

				else if (CheckOut.isEmpty(zhuxuele_realName)) {
					Toast.makeText(ZhuXueLeActivity.this, "真实姓名不能为空~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_shenfenzheng)) {
					Toast.makeText(ZhuXueLeActivity.this, "身份证号不能为空~", Toast.LENGTH_LONG).show();
				} else if (!CheckOut.checkShenFenZheng(zhuxuele_shenfenzheng.getText().toString())) {
					Toast.makeText(ZhuXueLeActivity.this, "身份证号格式不正确~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_xueshengzheng)) {
					Toast.makeText(ZhuXueLeActivity.this, "学生证号不能为空~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_school)) {
					Toast.makeText(ZhuXueLeActivity.this, "学校名称不能为空~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_yuanxi)) {
					Toast.makeText(ZhuXueLeActivity.this, "院系名称不能为空~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_zhuanye)) {
					Toast.makeText(ZhuXueLeActivity.this, "专业名称不能为空~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_banji)) {
					Toast.makeText(ZhuXueLeActivity.this, "班级名称不能为空~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_jiatingzhuzhi)) {
					Toast.makeText(ZhuXueLeActivity.this, "家庭住址不能为空~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_xianzhuzhi)) {
					Toast.makeText(ZhuXueLeActivity.this, "现住址不能为空~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_yinhangkahao)) {
					Toast.makeText(ZhuXueLeActivity.this, "银行卡号不能为空~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_kaihuming)) {
					Toast.makeText(ZhuXueLeActivity.this, "开户名不能为空~", Toast.LENGTH_LONG).show();
				} else if (CheckOut.isEmpty(zhuxuele_kaihuhang)) {
					Toast.makeText(ZhuXueLeActivity.this, "开户行不能为空~", Toast.LENGTH_LONG).show();
				} else {
					// The request is built and sent off the main thread. The reply reaches
					// shenQingZhuXueLeXiHandler, which decides whether the screen closes.
					Thread thread = new Thread(new shenQingZhuXueLe());
					thread.start();
				}
			}
		});

	}

	/**
	 * The back key stops the countdown and closes the screen. It returns true so the event counts
	 * as handled. Other keys go to the default handling and return its result.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.removeCallbacks(runnable);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * One tick of the send-code countdown, posted every 1000 ms on handler. Starting from 60, the
	 * first tick shows "等待(59)秒" and reposts itself. The sixtieth tick takes second to 0, restores
	 * the button label and clickability, and sets second back to 60.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			second--;
			if (second == 0) {
				// At zero, yanZhengMa is still "" only if no successful reply has stored a code
				// since the request began. In that case a dialog tells the user to phone for the
				// code instead.
				if (yanZhengMa.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ZhuXueLeActivity.this);
					builder.setTitle("系统提示");
					builder.setMessage("如果没有收到短信验证码，可以拨打400客服电话获取验证码。");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}

				zhuxuele_button_fasongyanzhengma.setText("发送验证码");
				zhuxuele_button_fasongyanzhengma.setClickable(true);
				// The tick that reaches zero does not repost itself, so the chain ends here. This
				// removal also drops any tick that is still queued.
				handler.removeCallbacks(runnable);
				second = 60;
			} else {
				zhuxuele_button_fasongyanzhengma.setText("等待(" + second + ")秒");
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Sends the code request: a JSON object with action and the current phone text is encrypted
	 * and posted. The raw reply string goes to getYanZhengMaHandler under the bundle key
	 * "getYanZhengMa". It runs as the Runnable of a new Thread, which keeps the network call off
	 * the main thread.
	 */
	class getYanZhengMa extends Thread implements Runnable {

		public void run() {
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getYanZhengMa");
				msgObject.put("tel", zhuxuele_userTelephone.getText().toString());
				String msg = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				// Blocks this worker thread until postUrlData returns the response body, which is
				// still encrypted at this point.
				String str = Utils.postUrlData(Constants.new_url, msg);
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

	/**
	 * Handles the code reply on the main thread. It decrypts the bundle string with the same key
	 * and iv used for the request, then parses it as JSON.
	 */
	Handler getYanZhengMaHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("getYanZhengMa"));
				JSONObject obj = new JSONObject(str);

				// A result of "1" means success. In that case "data" holds a JSON string that is
				// parsed a second time to reach "code".
				if (obj.getString("result").equals("1")) {
					JSONObject obj2 = new JSONObject(obj.getString("data"));
					yanZhengMa = obj2.getString("code");
				} else {
					Toast.makeText(ZhuXueLeActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds the full application request from the current form state, encrypts it, posts it, and
	 * passes the reply to shenQingZhuXueLeXiHandler under the key "shenQingZhuXueLe".
	 */
	class shenQingZhuXueLe extends Thread implements Runnable {

		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "shenQingZhuXueLe");
				msgObject.put("zhuxuele", "4");
				// userId comes from preferences and defaults to "" when it has not been stored.
				msgObject.put("userId", settings.getString("userId", ""));
				msgObject.put("useName", zhuxuele_userName.getText().toString());
				msgObject.put("email", zhuxuele_userEmail.getText().toString());
				msgObject.put("passWord", zhuxuele_userPassWord.getText().toString());
				msgObject.put("tel", zhuxuele_userTelephone.getText().toString());

				// Each choice group is read through an if/else chain that keeps the first checked
				// button. The exclusive listeners normally leave only one checked, and "" remains
				// when none is checked.
				String use_name = "";
				if (shenqingyongtu_b1.isChecked()) {
					use_name = "培训";
				} else if (shenqingyongtu_b2.isChecked()) {
					use_name = "图书";
				} else if (shenqingyongtu_b3.isChecked()) {
					use_name = "教材";
				} else if (shenqingyongtu_b4.isChecked()) {
					use_name = "考级";
				} else if (shenqingyongtu_b5.isChecked()) {
					use_name = "技能";
				} else if (shenqingyongtu_b6.isChecked()) {
					use_name = "发明";
				}
				// Values taken from choice buttons are URL-encoded as UTF-8 before they go into
				// the JSON. For example, "7天" becomes "7%E5%A4%A9" because each non-ASCII byte
				// turns into a %XX triple. Free-text fields such as real_name are put in as typed.
				msgObject.put("use_name", URLEncoder.encode(use_name, "utf-8"));

				String borrow_time = "";
				if (shenqingqixian_b1.isChecked()) {
					borrow_time = "7天";
				} else if (shenqingqixian_b2.isChecked()) {
					borrow_time = "14天";
				} else if (shenqingqixian_b3.isChecked()) {
					borrow_time = "21天";
				} else if (shenqingqixian_b4.isChecked()) {
					borrow_time = "28天";
				}
				msgObject.put("borrow_time", URLEncoder.encode(borrow_time, "utf-8"));

				String borrow_account = "";
				if (shenqingedu_b1.isChecked()) {
					borrow_account = "500元";
				} else if (shenqingedu_b2.isChecked()) {
					borrow_account = "1000元";
				} else if (shenqingedu_b3.isChecked()) {
					borrow_account = "1500元";
				} else if (shenqingedu_b4.isChecked()) {
					borrow_account = "2000元";
				} else if (shenqingedu_b5.isChecked()) {
					borrow_account = "2500元";
				} else if (shenqingedu_b6.isChecked()) {
					borrow_account = "3000元";
				}
				msgObject.put("borrow_account", URLEncoder.encode(borrow_account, "utf-8"));

				msgObject.put("real_name", zhuxuele_realName.getText().toString());

				String sex = "";
				if (zhuxuele_sex_male.isChecked()) {
					sex = "男";
				} else if (zhuxuele_sex_female.isChecked()) {
					sex = "女";
				}
				msgObject.put("sex", URLEncoder.encode(sex, "utf-8"));
				msgObject.put("id_card", zhuxuele_shenfenzheng.getText().toString());
				msgObject.put("student_card", zhuxuele_xueshengzheng.getText().toString());
				msgObject.put("school", zhuxuele_school.getText().toString());

				String school_type = "";
				if (zhuxuele_xueli_zhuanke.isChecked()) {
					school_type = "专科";
				} else if (zhuxuele_xueli_benke.isChecked()) {
					school_type = "本科";
				}
				msgObject.put("school_type", URLEncoder.encode(school_type, "utf-8"));
				msgObject.put("faculty", zhuxuele_yuanxi.getText().toString());
				msgObject.put("specialty", zhuxuele_zhuanye.getText().toString());
				msgObject.put("class", zhuxuele_banji.getText().toString());

				// The year strings run from b1 down to b8, eight consecutive years in descending
				// order.
				String admission_year = "";
				if (ruxuenianfen_b1.isChecked()) {
					admission_year = "2015年";
				} else if (ruxuenianfen_b2.isChecked()) {
					admission_year = "2014年";
				} else if (ruxuenianfen_b3.isChecked()) {
					admission_year = "2013年";
				} else if (ruxuenianfen_b4.isChecked()) {
					admission_year = "2012年";
				} else if (ruxuenianfen_b5.isChecked()) {
					admission_year = "2011年";
				} else if (ruxuenianfen_b6.isChecked()) {
					admission_year = "2010年";
				} else if (ruxuenianfen_b7.isChecked()) {
					admission_year = "2009年";
				} else if (ruxuenianfen_b8.isChecked()) {
					admission_year = "2008年";
				}
				msgObject.put("admission_year", URLEncoder.encode(admission_year, "utf-8"));
				msgObject.put("address", zhuxuele_jiatingzhuzhi.getText().toString());
				msgObject.put("now_address", zhuxuele_xianzhuzhi.getText().toString());

				String bank_name = "";
				if (suoshuyinhang_b1.isChecked()) {
					bank_name = "中信银行";
				} else if (suoshuyinhang_b2.isChecked()) {
					bank_name = "建设银行";
				} else if (suoshuyinhang_b3.isChecked()) {
					bank_name = "工商银行";
				} else if (suoshuyinhang_b4.isChecked()) {
					bank_name = "农业银行";
				} else if (suoshuyinhang_b5.isChecked()) {
					bank_name = "招商银行";
				} else if (suoshuyinhang_b6.isChecked()) {
					bank_name = "交通银行";
				} else if (suoshuyinhang_b7.isChecked()) {
					bank_name = "中国银行";
				} else if (suoshuyinhang_b8.isChecked()) {
					bank_name = "兴业银行";
				} else if (suoshuyinhang_b9.isChecked()) {
					bank_name = "上海浦东发展银行";
				} else if (suoshuyinhang_b10.isChecked()) {
					bank_name = "民生银行";
				} else if (suoshuyinhang_b11.isChecked()) {
					bank_name = "其他银行";
				}
				msgObject.put("bank_name", URLEncoder.encode(bank_name, "utf-8"));
				msgObject.put("bank_card", zhuxuele_yinhangkahao.getText().toString());
				msgObject.put("account_name", zhuxuele_kaihuming.getText().toString());
				msgObject.put("subbranch_name", zhuxuele_kaihuhang.getText().toString());

				// The whole JSON text is encrypted as one string and sent under the single form
				// parameter "para", the same wrapping the code request uses.
				String msg = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, msg);
				Message message = shenQingZhuXueLeXiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("shenQingZhuXueLe", str);
				message.setData(bundle);
				shenQingZhuXueLeXiHandler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// Message 0 carries no bundle. Its getData therefore returns an empty Bundle, and
				// the handler reads null under "shenQingZhuXueLe".
				shenQingZhuXueLeXiHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Handles the application reply on the main thread. A reply that decrypts to result "1" shows
	 * a success dialog. Any other result shows the server's message. An exception during decrypt
	 * or parse shows a fixed failure toast.
	 */
	Handler shenQingZhuXueLeXiHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("shenQingZhuXueLe"));
				JSONObject obj = new JSONObject(str);
				// Logs the decrypted reply text after it has been parsed, so a reply that cannot
				// be parsed is never logged here.
				Log.d("str=====", str);
				if (obj.getString("result").equals("1")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ZhuXueLeActivity.this);
					builder.setTitle("系统提示");
					builder.setMessage("助学乐申请成功！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						// Only tapping OK on the success dialog finishes the activity. The form
						// stays open after every other outcome so the user can correct the entries
						// and submit again.
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							finish();
						}
					});
					builder.show();

				} else {
					Toast.makeText(ZhuXueLeActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				// This catch covers any exception from decrypt, JSON parsing or a missing "result"
				// or "message" key, and reports all of them with the same failure toast.
				e.printStackTrace();
				Toast.makeText(ZhuXueLeActivity.this, "助学乐申请失败！", Toast.LENGTH_LONG).show();
			}
		}
	};

}
