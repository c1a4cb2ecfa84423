/*
 * Shows one item's details from the Intent extras and keeps two parts of the screen current. A
 * TimeThread posts message 1000 to mHandler once a second, and mHandler turns the seconds left
 * before the "shengyu" time into a day/hour/minute/second countdown. A getTouZiXinXi worker sends
 * an AES-encrypted request and passes the raw reply to getTouZiXinXiHandler, which decrypts it and
 * refreshes the progress, the remaining amount and the invest button. That fetch runs once in
 * onCreate and again on each "touZiSuccess" broadcast while the receiver is registered. Clearing
 * the shared volatile flag ends the countdown loop.
 */
package com.belletro.firstactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TouZiDetilActivity extends BaseActivity {
	// 每秒发送一次倒计时刷新消息，直到 flag 为 false
	public class TimeThread extends Thread {
		@Override
		public void run() {
			// The do-while sends at least one tick after the first sleep, even if flag is already
			// false. An interrupt is only logged, and the loop carries on.
			do {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					// This code must match the case label in mHandler; any other value is ignored
					// there.
					msg.what = 1000;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (flag);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so handleMessage can update views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:

				// A minus of 0 means the countdown has not been derived yet; "shengyu" is read as
				// an end time in epoch seconds. It is also derived again whenever the decrement
				// below lands exactly on 0. Long.parseLong throws on null or non-numeric text, and
				// nothing here catches it.
				if (minus == 0) {
					long shengyu = Long.parseLong(bundle.getString("shengyu"));
					long sysTime = System.currentTimeMillis() / 1000;
					minus = shengyu - sysTime;

				}

				// Once the end time has passed, the text is pinned to zero and flag stops the
				// timer thread after its current sleep.
				if (minus < 0) {
					touzi_detil_txt6.setText("剩余时间：0天00小时00分钟00秒");
					flag = false;
				} else {

					// Example: minus = 90061 gives day = 1, hour = 3661/3600 = 1, min = 61/60 = 1
					// and sec = 1.
					int day = (int) (minus / (60 * 60 * 24));
					int hour = (int) (minus % (60 * 60 * 24) / 3600);
					int min = (int) (minus % 3600) / 60;
					int sec = (int) (minus % 60);

					touzi_detil_txt6.setText("剩余时间：" + day + "天" + hour + "小时"
							+ min + "分钟" + sec + "秒");
					// The count goes down by one per tick and is not re-read from the clock, so it
					// follows the message rate rather than wall time.
					minus--;
				}
				break;

			}
		}
	};
	/**
	 * Volatile so that writes from the main thread (back key, left button, onDestroy, expiry) are
	 * seen by the TimeThread loop.
	 */
	private volatile boolean flag = true;
	private TimeThread timeThread;
	private Bundle bundle;
	private TextView touzi_detil_txt6;
	private long minus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.touzidetil_activity);

		TextView title_TextView = (TextView) findViewById(R.id.title_textview);
		title_TextView.setText("项目详情");

		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);

		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setVisibility(View.GONE);

		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = false;
				TouZiDetilActivity.this.finish();
			}
		});

		// Every key read below must be present: getString returns null for a missing key, and the
		// equals calls on the result then throw.
		bundle = getIntent().getExtras();

		TextView touzi_detil_title = (TextView) findViewById(R.id.touzi_detil_title);
		touzi_detil_title.setText(bundle.getString("name"));

		ImageView touzi_detil_imageView = (ImageView) findViewById(R.id.touzi_detil_imageView);

		String biaoType = bundle.getString("biaoType");
		// This local holds the status string and hides the countdown field of the same name for
		// the rest of onCreate.
		String flag = bundle.getString("status");
		// For "youXuan", status "0" to "3" picks one of four images directly; other types or
		// statuses leave the layout's default image.
		if (biaoType.equals("youXuan")) {

			if (flag.equals("0")) {
				touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai1);
			} else if (flag.equals("1")) {
				touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai2);
			} else if (flag.equals("2")) {
				touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai3);
			} else if (flag.equals("3")) {
				touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai4);
			}
		} else if (biaoType.equals("zhiTou")) {

			// For "zhiTou", the image also depends on whether the waiting amount is exactly
			// "0.00", so a value formatted differently (such as "0") counts as non-zero.
			if (flag.equals("1")) {
				if (!bundle.getString("borrow_account_wait").equals("0.00")) {
					touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai1);
				} else {
					touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai2);
				}
			} else if (flag.equals("3")) {
				if (!bundle.getString("repay_account_wait").equals("0.00")) {
					touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai3);
				} else {
					touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai4);
				}
			}
		}

		TextView touzi_detil_txt5 = (TextView) findViewById(R.id.touzi_detil_txt5);
		touzi_detil_txt5.setText("还款方式：" + bundle.getString("huankuanfangshi"));// huankuanfangshi

		touzi_detil_txt6 = (TextView) findViewById(R.id.touzi_detil_txt6);

		TextView touzi_detil_txt1 = (TextView) findViewById(R.id.touzi_detil_txt1);
		touzi_detil_txt1.setText(bundle.getString("nianlilv") + "%");

		TextView touzi_detil_qixian = (TextView) findViewById(R.id.touzi_detil_qixian);
		touzi_detil_qixian.setText(bundle.getString("qixian"));

		TextView touzi_detil_jiekuanjine = (TextView) findViewById(R.id.touzi_detil_jiekuanjine);
		touzi_detil_jiekuanjine.setText("标的金额："
				+ bundle.getString("borrow_money") + "元");

		TextView touzi_detil_shengyujine = (TextView) findViewById(R.id.touzi_detil_shengyujine);
		touzi_detil_shengyujine.setText("剩余可投金额："
				+ bundle.getString("borrow_account_wait") + "元");

		TextView touzi_detil_jindu = (TextView) findViewById(R.id.touzi_detil_jindu);
		touzi_detil_jindu.setText(bundle.getString("jindu") + "%");// 进度

		Button bt_jiekuanrenxinxi = (Button) findViewById(R.id.bt_jiekuanrenxinxi);
		bt_jiekuanrenxinxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// A new-task flag is set on each launch, even though the caller here is an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(TouZiDetilActivity.this,
						JieKuanRenXinXiActivity.class);
                intent.putExtra("borrow_nid", bundle.getString("borrow_nid"));
				startActivity(intent);
			}
		});

		Button bt_shenheqingdan = (Button) findViewById(R.id.bt_shenheqingdan);
		bt_shenheqingdan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(TouZiDetilActivity.this,
						BiaoDiZuChengActivity.class);

				intent.putExtra("borrow_nid", bundle.getString("borrow_nid"));
				intent.putExtra("nianlilv", bundle.getString("nianlilv"));
				intent.putExtra("qixian", bundle.getString("qixian"));
				intent.putExtra("status", bundle.getString("status"));
				intent.putExtra("borrow_account_wait", bundle.getString("borrow_account_wait"));
				intent.putExtra("repay_account_wait", bundle.getString("repay_account_wait"));
				startActivity(intent);
			}
		});

		Button bt_touzijilu = (Button) findViewById(R.id.bt_touzijilu);
		bt_touzijilu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(TouZiDetilActivity.this,
						TouZiJiLuActivity.class);

				intent.putExtra("borrow_nid", bundle.getString("borrow_nid"));
				intent.putExtra("nianlilv", bundle.getString("nianlilv"));
				intent.putExtra("qixian", bundle.getString("qixian"));
				intent.putExtra("status", bundle.getString("status"));
				intent.putExtra("borrow_account_wait", bundle.getString("borrow_account_wait"));
				intent.putExtra("repay_account_wait", bundle.getString("repay_account_wait"));
				startActivity(intent);
			}
		});

		Button bt_woyaotouzi = (Button) findViewById(R.id.bt_woyaotouzi);
		bt_woyaotouzi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(TouZiDetilActivity.this,
						WoYaoTouZiActivity.class);

				intent.putExtra("borrow_nid", bundle.getString("borrow_nid"));
				startActivity(intent);
			}
		});

		// The invest button is hidden when nothing is left to invest; getTouZiXinXiHandler applies
		// the same rule to fresh server data.
		if (bundle.getString("borrow_account_wait").equals("0.00")
				|| bundle.getString("borrow_account_wait").equals("")) {
			bt_woyaotouzi.setVisibility(View.GONE);
		} else {
			bt_woyaotouzi.setVisibility(View.VISIBLE);
		}

		// getTouZiXinXi is itself a Thread, but it is wrapped as a Runnable, so the outer Thread
		// runs its run() once.
		Thread thread = new Thread(new getTouZiXinXi());
		thread.start();

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		touZiSuccessBroadcastReceiver();

		// Started last, after bundle and touzi_detil_txt6 are set, because every tick reads both.
		timeThread = new TimeThread();
		timeThread.start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Stops the countdown before finishing and returns true, so the default back handling
			// is skipped.
			flag = false;
			TouZiDetilActivity.this.finish();
			b = true;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// getAction() can return null for an intent without an action, and equals on it would
			// then throw.
			if (intent.getAction().equals("touZiSuccess")) {
				Thread thread = new Thread(new getTouZiXinXi());
				thread.start();
			}
		}
	};

	@Override
	protected void onDestroy() {
		flag = false;
		// Throws if the receiver is not registered, so onCreate must have reached
		// touZiSuccessBroadcastReceiver.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	public void touZiSuccessBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("touZiSuccess");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	class getTouZiXinXi extends Thread implements Runnable {
		@Override
		public void run() {
			// This instance has no target Runnable, so Thread.run() does nothing here.
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getNewTouZiXinXi");
				msgObject.put("touZiId", bundle.getString("borrow_nid"));
				// The request body is one form field, para, holding the AES-encrypted JSON, with
				// the item id taken from "borrow_nid".
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								msgObject.toString());
				System.out.println(msgObject.toString());
				// Any failure here is only logged and sends no message, so the screen keeps its
				// earlier values.
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = getTouZiXinXiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("getTouZiXinXi", str);
				msg.setData(b);
				getTouZiXinXiHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The reply is decrypted on the main thread. Only result "1" updates the views, and its "data"
	 * field is itself a JSON string that is parsed a second time.
	 */
	Handler getTouZiXinXiHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg
						.getData().getString("getTouZiXinXi"));
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);

				if (obj.getString("result").equals("1")) {
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					
					Button bt_woyaotouzi = (Button) findViewById(R.id.bt_woyaotouzi);

					if (obj_.getString("borrow_account_wait").equals("0.00")
							|| obj_.getString("borrow_account_wait").equals("")) {
						bt_woyaotouzi.setVisibility(View.GONE);
					} else {
						bt_woyaotouzi.setVisibility(View.VISIBLE);
					}

					TextView touzi_detil_jindu = (TextView) findViewById(R.id.touzi_detil_jindu);
					touzi_detil_jindu.setText(obj_.getString("jindu") + "%");// 进度

					TextView touzi_detil_shengyujine = (TextView) findViewById(R.id.touzi_detil_shengyujine);
					touzi_detil_shengyujine.setText("剩余可投金额："
							+ obj_.getString("borrow_account_wait") + "元");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
