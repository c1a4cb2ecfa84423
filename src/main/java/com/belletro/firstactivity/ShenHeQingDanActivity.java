/*
 * Shows a screen titled 担保机构审核清单 that lists strings fetched for one borrow_nid. onCreate reads the
 * id from the launching Intent and starts a worker thread. The worker AES-encrypts a JSON request,
 * posts it to Constants.new_url and passes the raw reply to getShenHeQingDanHandler inside a
 * Message Bundle. The handler decrypts and parses the reply on the main thread, then binds the
 * strings to the ListView through ShenHeQingDanAdapter.
 */
package com.belletro.firstactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belletro.adapter.ShenHeQingDanAdapter;
import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.Utils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenHeQingDanActivity extends BaseActivity {

	/** 投资ID **/
	private String borrow_nid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shenheqingdan_activity);

		TextView vTitle = (TextView) findViewById(R.id.title_textview);
		vTitle.setText("担保机构审核清单");

		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);

		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setVisibility(View.GONE);

		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// getExtras() must not be null here, so the Intent that opens this screen has to carry a
		// borrow_nid extra.
		borrow_nid = this.getIntent().getExtras().getString("borrow_nid");

		// The network call runs off the main thread, and its result reaches the screen only
		// through the handler below.
		Thread thread = new Thread(new getShenHeQingDan());
		thread.start();
	}

	/**
	 * Created during construction with no Looper argument, so it is bound to the main thread and
	 * handleMessage may safely touch views.
	 */
	Handler getShenHeQingDanHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String str;
			try {
				str = AES.decrypt(Constants.key, Constants.iv, msg.getData()
						.getString("getShenHeQingDan"));
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);

				// 初始化
				LinkedList<String> titles = new LinkedList<String>();

				// Only result "1" fills titles; any other result still sets an adapter, but with
				// an empty list.
				if (obj.getString("result").equals("1")) {
					JSONArray mArray = new JSONArray(obj.getString("data"));
					for (int i = 0; i < mArray.length(); i++) {
						titles.add(mArray.getString(i));
					}
				}
				ListView shenheqingdan_list = (ListView) ShenHeQingDanActivity.this
						.findViewById(R.id.shenheqingdan_list);
				ShenHeQingDanAdapter shenHeQingDanAdapter = new ShenHeQingDanAdapter(
						ShenHeQingDanActivity.this.getApplicationContext(),
						titles);
				shenheqingdan_list.setAdapter(shenHeQingDanAdapter);

			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * 获取担保机构审核清单
	 * 
	 */
	class getShenHeQingDan extends Thread implements Runnable {

		@Override
		public void run() {
			super.run();

			try {
				// 初始化JSON对象
				JSONObject msgObject = new JSONObject();
				// 放入值
				msgObject.put("action", "getShenHeQingDan");
				// borrow_nid is read when the thread runs, which is after onCreate has set it.
				msgObject.put("touZiId", borrow_nid);
				// 把Msg转换为AES加密字符串，并拼为post字符串
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								msgObject.toString());
				System.out.println(msgObject.toString());

				// 获取服务器返回消息
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = getShenHeQingDanHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getShenHeQingDan", str);
				msg.setData(bundle);
				getShenHeQingDanHandler.sendMessage(msg);

			} catch (JSONException e) {
				// On any failure no message is sent, so this code never sets an adapter on the
				// ListView.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 响应后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and returns true so the event is consumed; other keys go to
		// BaseActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
