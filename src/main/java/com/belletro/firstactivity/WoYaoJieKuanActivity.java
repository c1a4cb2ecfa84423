/*
 * Shows a fixed list of seven entries and decides what a tap on an entry does from a status
 * fetched from the server. onResume and every "registSuccess" broadcast start a background
 * getUserShiMingRenZheng task. That task posts an AES-encrypted JSON request carrying the stored
 * userId and hands the raw reply to getUserShiMingRenZhengHandler. The handler decrypts and parses
 * the reply and refills the shared fields renZheng, sex and name. selectPosition reads those
 * fields to either show a dialog or start another activity, passing the fields along as extras.
 */
package com.belletro.firstactivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belletro.adapter.WoYaoJieKuanAdapter;
import com.belletro.thirdactivity.ShiMingRenZhengActivity;
import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.Utils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class WoYaoJieKuanActivity extends BaseActivity {
	private Context mContext;
	// 0: not verified, 1: verified, 2: verification submitted but not passed
	private int renZheng = 0;
	/**
	 * Becomes 1 only when the reply's sex field equals one fixed string and result is "1";
	 * otherwise it is 0. It is sent onward as a string extra.
	 */
	private int sex = 0;
	/**
	 * Filled from the reply's data object only when result is "1"; it is empty otherwise.
	 */
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyaojiekuan_activity);

		mContext = getApplicationContext();
		TextView vTitle = (TextView) findViewById(R.id.title_textview);
		vTitle.setText("\u6211\u8981\u501F\u6B3E");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.GONE);

		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setVisibility(View.GONE);

		bt_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		ListView woyaojiekuan_list = (ListView) findViewById(R.id.woyaojiekuan_list);

		Bitmap bitmap0 = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.zhuxuele_img);
		Bitmap bitmap1 = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.danbao_img);
		Bitmap bitmap2 = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.gupiao_img);
		Bitmap bitmap3 = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.liuzhuan_img);
		Bitmap bitmap4 = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.diya_img);
		Bitmap bitmap5 = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.xinyong_img);
		Bitmap bitmap6 = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.nongye_img);
		// The bitmaps list and the texts list below are built in the same order, seven entries
		// each, and are handed to the adapter together.
		LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
		bitmaps.add(bitmap0);
		bitmaps.add(bitmap1);
		bitmaps.add(bitmap2);
		bitmaps.add(bitmap3);
		bitmaps.add(bitmap4);
		bitmaps.add(bitmap5);
		bitmaps.add(bitmap6);

		LinkedList<String[]> texts = new LinkedList<String[]>();
		texts.add(new String[] { "\u52A9\u5B66\u4E50", "\u5728\u6821\u5927\u5B66\u751F",
				"7-28\u5929" });
		texts.add(new String[] { "\u62C5\u4FDD\u6807", "\u5168\u4F53\u5BA2\u6237",
				"1-18\u4E2A\u6708\u5185" });
		texts.add(new String[] { "\u80A1\u7968\u914D\u8D44", "\u5168\u4F53\u5BA2\u6237",
				"1-6\u4E2A\u6708\u5185" });
		texts.add(new String[] { "\u6D41\u8F6C\u6807", "\u8F6E\u6D41\u8BA4\u8BC1\u5BA2\u6237",
				"1-18\u4E2A\u6708\u5185" });
		texts.add(new String[] { "\u62B5\u62BC\u6807", "VIP\u5BA2\u6237",
				"1-18\u4E2A\u6708\u5185" });
		texts.add(new String[] { "\u4FE1\u7528\u6807", "\u5168\u4F53\u5BA2\u6237",
				"1-18\u4E2A\u6708\u5185" });
		texts.add(new String[] { "\u519C\u4E1A\u6807", "\u8F6E\u6D41\u8BA4\u8BC1\u5BA2\u6237",
				"1-18\u4E2A\u6708\u5185" });
		WoYaoJieKuanAdapter woYaoJieKuanAdapter = new WoYaoJieKuanAdapter(this,
				mContext, bitmaps, texts);
		woyaojiekuan_list.setAdapter(woYaoJieKuanAdapter);
		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerBroadcastReceiver();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so coming back from the verification screen picks up a
		// changed status. Until the reply is handled, renZheng keeps its previous value, which
		// starts at 0, so an early tap takes the first branch.
		new Thread(new getUserShiMingRenZheng()).start();
	}

	public void selectPosition(int position) {
		switch (renZheng) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setTitle("\u7CFB\u7EDF\u63D0\u793A");
			builder.setMessage("\u60A8\u76EE\u524D\u6CA1\u6709\u5B9E\u540D\u8BA4\u8BC1\uFF01\u8BF7\u60A8\u5148\u53BB\u5B9E\u540D\u8BA4\u8BC1\uFF01");
			builder.setPositiveButton("\u786E\u5B9A",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(WoYaoJieKuanActivity.this,
									ShiMingRenZhengActivity.class);
							startActivity(intent);

						}
					});
			builder.setNegativeButton("\u53D6\u6D88",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.show();
			break;
		case 1:
			// Position 0 opens its own screen. Every other position opens the application screen
			// with jikuanId one lower: position 3 sends "2", and position 1 sends "0".
			if (position == 0) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(this, ZhuXueLeActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(this, WoYaoJieKuanShenQingActivity.class);
				intent.putExtra("jikuanId", (position - 1) + "");
				intent.putExtra("name", name);
				// Sex travels as "0" or "1", not as an int extra.
				intent.putExtra("sex", sex + "");
				startActivity(intent);
			}
			break;
		case 2:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(getParent());
			builder1.setTitle("\u7CFB\u7EDF\u63D0\u793A");
			builder1.setMessage("\u60A8\u5B9E\u540D\u8BA4\u8BC1\u76EE\u524D\u6CA1\u6709\u901A\u8FC7\uFF01\u8BF7\u60A8\u4E0E\u6211\u4EEC\u7684\u5BA2\u670D\u8054\u7CFB\uFF01");
			builder1.setPositiveButton("\u786E\u5B9A",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder1.show();

			break;
		default:
			break;
		}
	}

	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("registSuccess");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Runs the same status fetch as onResume, so the list's behaviour updates without leaving the
	 * screen.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Only "registSuccess" is in this receiver's filter, so this check matches every
			// broadcast delivered here.
			if (action.equals("registSuccess")) {
				Thread thread = new Thread(new getUserShiMingRenZheng());
				thread.start();
			}

		}

	};

	/**
	 * Back finishes this activity directly and consumes the event; every other key goes to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Runs the network request off the main thread and passes the result through the handler
	 * instead of touching the fields here.
	 */
	class getUserShiMingRenZheng extends Thread implements Runnable {
		public void run() {
			super.run();
			try {

				SharedPreferences settings = getSharedPreferences("settings",
						Context.MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getUserShiMingRenZheng");
				msgObject.put("userId", settings.getString("userId", ""));
				// The request body is the form field para, holding the JSON encrypted with the
				// shared key and iv.
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				// If encryption or the post throws, no message is sent, so renZheng, sex and name
				// keep their previous values.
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

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity, and
	 * handleMessage runs there. Writes to the fields therefore happen on that thread, not on the
	 * worker.
	 */
	Handler getUserShiMingRenZhengHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String str = msg.getData().getString("getUserShiMingRenZheng");
				str = AES.decrypt(Constants.key, Constants.iv, str);
				JSONObject obj = new JSONObject(str);
				Log.i("str", obj.getString("result"));
				// The fields are reset before parsing so that an earlier successful reply's name
				// and sex do not carry over. If parsing throws after this point, whatever was set
				// so far stays. For example, result "1" with no name in data leaves renZheng at 1
				// and name empty.
				renZheng = 0;
				sex = 0;
				name = "";
				// Result "1" gives 1. Any other result gives 2 when realnametimes is not "0", and
				// leaves 0 when it is "0".
				if (obj.getString("result").equals("1")) {
					renZheng = 1;

					JSONObject dataObj = new JSONObject(obj.getString("data"));
					name = dataObj.getString("name");
					if ("\u7537".equals(dataObj.getString("sex"))) {
						sex = 1;
					}
				} else {
					JSONObject dataObj = new JSONObject(obj.getString("data"));
					if (!dataObj.getString("realnametimes").equals("0"))
						renZheng = 2;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
