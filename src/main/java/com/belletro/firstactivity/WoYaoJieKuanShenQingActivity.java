/*
 * Collects a loan application for one of six loan products and posts it, encrypted, to a server.
 * onCreate fills the product description from the "jikuanId" extra and the name, phone and sex
 * fields from the extras and the "settings" preferences. The city is chosen in SelectCityActivity,
 * which reports back through a "selectCity" broadcast that this activity's receiver turns into the
 * button label. Submitting runs userJieKuan on a background thread, which hands the reply to
 * userJieKuanHandler on the UI thread; that handler shows the result and closes the screen two
 * seconds later.
 */
package com.belletro.firstactivity;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.Utils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WoYaoJieKuanShenQingActivity extends BaseActivity {
	/**
	 * The four arrays are parallel and have six entries each, all indexed by the same jikuanId, so
	 * an added product needs an entry in every array at the same position.
	 */
	private String[] biaos;
	private String[] qixians;
	private String[] duixiangs;
	private String[] contents;
	private Button jiekuanshenqing_city;
	private EditText jiekuanshenqing_name;
	private EditText jiekuanshenqing_telephone;
	private RadioButton jiekuanshenqing_male;
	private RadioButton jiekuanshenqing_female;
	private EditText jiekuanshenqing_jiekuanjine;

	private Handler quitHandler = new Handler();
	/**
	 * -1 means no province or city has been picked yet; both values are sent to SelectCityActivity
	 * as strings so it can preselect the last choice.
	 */
	private int left_select = -1;
	private int right_select = -1;

	private Runnable quitRunnable = new Runnable() {
		public void run() {
			quitHandler.removeCallbacks(quitRunnable);
			finish();// 结束
		}
	};

	/**
	 * Created on the UI thread, so handleMessage runs there and can show toasts and touch views;
	 * it expects the encrypted reply under the key "userJieKuan".
	 */
	Handler userJieKuanHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String recvStr = AES.decrypt(Constants.key, Constants.iv, msg
						.getData().getString("userJieKuan"));
				JSONObject msgObject = new JSONObject(recvStr);
				Log.i("str", recvStr);
				// Only a "result" of "1" counts as success; any other value shows the server's
				// "message" text.
				if (msgObject.getString("result").equals("1")) {
					Toast.makeText(WoYaoJieKuanShenQingActivity.this, "申请借款成功！",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(WoYaoJieKuanShenQingActivity.this,
							msgObject.getString("message"), Toast.LENGTH_LONG)
							.show();
				}
				// Scheduled after both success and server-reported failure, so the screen closes
				// two seconds after any reply that decrypts and parses.
				quitHandler.postDelayed(quitRunnable, 2000);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(WoYaoJieKuanShenQingActivity.this, "申请借款失败！",
						Toast.LENGTH_LONG).show();
				// Only this local-failure path re-enables the submit button, which the click
				// handler disabled.
				findViewById(R.id.jiekuanshenqing_tijiaoshenqing).setEnabled(true);
			}
		}
	};

	/**
	 * Runs off the UI thread because Utils.postUrlData does network I/O; it reads the views' text
	 * and passes the reply back only through userJieKuanHandler.
	 */
	class userJieKuan extends Thread implements Runnable {
		public void run() {
			super.run();
			try {
				SharedPreferences shared = getSharedPreferences("settings",
						Activity.MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "userJieKuan");
				msgObject.put("userId", shared.getString("userId", ""));
				// City, name and sex are URL-encoded as UTF-8 before encryption because they hold
				// Chinese text, while tel and money are sent as typed.
				msgObject.put("city", URLEncoder.encode(
						jiekuanshenqing_city.getText().toString(), "utf-8"));
				msgObject.put("realName", URLEncoder.encode(
						jiekuanshenqing_name.getText().toString(), "utf-8"));
				msgObject.put("tel", jiekuanshenqing_telephone.getText()
						.toString());
				if (jiekuanshenqing_male.isChecked()) {
					msgObject.put("sex", URLEncoder.encode("男士", "utf-8"));
				} else {
					msgObject.put("sex", URLEncoder.encode("女士", "utf-8"));
				}
				msgObject.put("money", jiekuanshenqing_jiekuanjine.getText()
						.toString());

				// The whole JSON object is AES-encrypted with the shared key and IV and sent as
				// the single form field "para".
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								msgObject.toString());
				
				System.out.println(msgObject.toString());		

				String recvStr = Utils.postUrlData(Constants.new_url, para);

				Message msg = userJieKuanHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("userJieKuan", recvStr);
				msg.setData(bundle);
				userJieKuanHandler.sendMessage(msg);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// An empty message carries no "userJieKuan" string, so the handler receives no
				// payload for this case.
				userJieKuanHandler.sendEmptyMessage(0);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyaojiekuanshenqing_activity);
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText("借款申请");

		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);

		Button bt_right = (Button) findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);

		bt_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		biaos = new String[] { "担保标", "股票配资", "流转标", "抵押标", "信用标", "农业标" };
		qixians = new String[] { "1-18个月内", "1-6个月内", "1-18个月内", "1-18个月内",
				"1-18个月内", "1-18个月内" };
		duixiangs = new String[] { "全体客户", "全体客户", "流转认证客户", "VIP客户", "全体客户",
				"流转认证客户" };
		contents = new String[] {
				"担保机构：汇达通-投资理财信息服务平台\n" + "垫付机制：逾期3个工作日内，VIP客户垫付本金和利息；非VIP客户不垫付。\n"
						+ "计息方式：借款满标审核通过后计算利息。",
				"股票配资是针对炒股人群设计的一款借贷产品。借款人先交纳一笔风险保证金，平台授予其保证金2-5倍的借款额度。满标后平台划拨保证金和融资所得资金至指定账户，由借款人操作该账户进行国内证券市场投资。",
				"担保机构：汇达通-投资理财信息服务平台\n" + "垫付机制：逾期3工作日内，VIP客户垫付本金和利息；非VIP客户不垫付。\n"
						+ "计息方式：即投即算息，自动回款。",
				"担保机构：汇达通-投资理财信息服务平台\n" + "垫付机制：逾期3工作日内，VIP客户垫付本金和利息；非VIP客户不垫付。\n"
						+ "计息方式：借款满标审核通过后计算利息。",
				"担保机构：汇达通-投资理财信息服务平台\n"
						+ "垫付机制：逾期31个工作日内垫付，VIP客户垫付50%本金，非VIP客户不垫付。\n"
						+ "计息方式：借款满标审核通过后计算利息。",
				"担保机构：汇达通-投资理财信息服务平台\n" + "垫付机制：逾期3工作日内，VIP客户垫付本金和利息；非VIP客户不垫付。\n"
						+ "计息方式：即投即算息，自动回款。", };

		Bundle bundle = getIntent().getExtras();
		// The extra must be a decimal string from 0 to 5; a missing or non-numeric value throws
		// here, and anything outside that range fails at the array lookups below.
		int jikuanId = Integer.parseInt(bundle.getString("jikuanId"));

		TextView jiekuanshenqing_biao = (TextView) findViewById(R.id.jiekuanshenqing_biao);
		jiekuanshenqing_biao.setText(biaos[jikuanId]);
		TextView jiekuanshenqing_qixian = (TextView) findViewById(R.id.jiekuanshenqing_qixian);
		jiekuanshenqing_qixian.setText("期限：" + qixians[jikuanId]);
		TextView jiekuanshenqing_duixiang = (TextView) findViewById(R.id.jiekuanshenqing_duixiang);
		jiekuanshenqing_duixiang.setText("对象：" + duixiangs[jikuanId]);
		TextView jiekuanshenqing_content = (TextView) findViewById(R.id.jiekuanshenqing_content);
		jiekuanshenqing_content.setText(contents[jikuanId]);

		jiekuanshenqing_city = (Button) findViewById(R.id.jiekuanshenqing_city);
		jiekuanshenqing_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("===", "===");
				Intent intent = new Intent(WoYaoJieKuanShenQingActivity.this,
						SelectCityActivity.class);
				intent.putExtra("title", "选择居住城市");
				intent.putExtra("left_select", left_select + "");
				intent.putExtra("right_select", right_select + "");
				startActivity(intent);
			}
		});
		jiekuanshenqing_name = (EditText) findViewById(R.id.jiekuanshenqing_name);
		jiekuanshenqing_name.setText(bundle.getString("name"));
		// Name and phone come from the caller and stored settings and are shown read-only, so only
		// city, sex and amount are edited here.
		jiekuanshenqing_name.setEnabled(false);
		jiekuanshenqing_telephone = (EditText) findViewById(R.id.jiekuanshenqing_telephone);
		SharedPreferences shared = this.getSharedPreferences("settings",
				Activity.MODE_PRIVATE);
		jiekuanshenqing_telephone.setText(shared.getString("phone", ""));
		jiekuanshenqing_telephone.setEnabled(false);
		jiekuanshenqing_male = (RadioButton) findViewById(R.id.jiekuanshenqing_male);
		jiekuanshenqing_female = (RadioButton) findViewById(R.id.jiekuanshenqing_female);
		// Sex "1" selects male; any other value, including a missing one, selects female.
		if ("1".equals(bundle.getString("sex"))) {
			jiekuanshenqing_male.setChecked(true);
		} else {
			jiekuanshenqing_female.setChecked(true);
		}
		jiekuanshenqing_jiekuanjine = (EditText) findViewById(R.id.jiekuanshenqing_jiekuanjine);
		Button jiekuanshenqing_tijiaoshenqing = (Button) findViewById(R.id.jiekuanshenqing_tijiaoshenqing);
		jiekuanshenqing_tijiaoshenqing
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabling the button first blocks duplicate submissions while the
						// request is in flight.
						v.setEnabled(false);
						Thread thread = new Thread(new userJieKuan());
						thread.start();
					}
				});
		// 注册广播
		registerBroadcastReceiver();

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration done in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back simply finishes the activity and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 注册广播
	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Only the "selectCity" action is received, which is what SelectCityActivity is expected
		// to broadcast.
		myIntentFilter.addAction("selectCity");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("selectCity".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				// Both ids must parse as integers; a missing or malformed value ignores the
				// broadcast and keeps the previous selection.
				int sheng;
				int city;
				try {
					sheng = Integer.parseInt(bundle.getString("shengId"));
					city = Integer.parseInt(bundle.getString("cityId"));
				} catch (NumberFormatException e) {
					return;
				}
				left_select = sheng;
				right_select = city;

				// The label depends on the province id: shengId 3 gives shengName plus "市", 33
				// gives shengName plus "特别行政区", and 10 gives shengName plus "省" plus cityName plus
				// "市".
				if (left_select > 0 && left_select < 5) {
					// 显示市
					jiekuanshenqing_city.setText(bundle.getString("shengName") + "市");
				} else if (left_select > 31 && left_select < 34) {
					// 显示特别行政区
					jiekuanshenqing_city.setText(bundle.getString("shengName")
							+ "特别行政区");
				} else {
					jiekuanshenqing_city.setText(bundle.getString("shengName") + "省"
							+ bundle.getString("cityName") + "市");
				}
			}
		}
	};
}
