/*
 * Loads one announcement's body for the "id" extra, titled with the "name" extra. onCreate starts
 * a worker that posts the encrypted getZuiXinGongGaoContent request. The raw reply travels in a
 * Message bundle to getZuiXinGongGaoContentHandler, which decrypts it on the main thread and then
 * sets TextView01 or toasts the server message. Failures are only printed and leave the body
 * unchanged.
 */
package com.belletro.firstactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/** One announcement: its title from the list, its body loaded by its id. */
public class ZuiXinGongGaoContentActivity extends BaseActivity {

	/** 公告ID **/
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zuixingonggaocontent_activity);

		TextView vTitle = (TextView) findViewById(R.id.title_textview);
		// The extras must hold both "name" and "id". The title is shown before the body arrives.
		vTitle.setText(getIntent().getExtras().getString("name"));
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

		// Kept in a field because the worker thread reads it when it builds the request.
		id = getIntent().getExtras().getString("id");
		new Thread(new getZuiXinGongGaoContent()).start();
	}

	/**
	 * Created with the activity on the main thread, so it can set views. Its bundle key must match
	 * the one the worker uses.
	 */
	Handler getZuiXinGongGaoContentHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,
						msg.getData().getString("getZuiXinGongGaoContent"));
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);
				// Only result "1" counts as success. The nested data string is parsed again and
				// must contain "content", or the catch swallows the error.
				if (obj.getString("result").equals("1")) {
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					TextView text = (TextView) findViewById(R.id.TextView01);
					text.setText(obj_.getString("content"));
				} else {
					Toast.makeText(ZuiXinGongGaoContentActivity.this, obj.getString("message"),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/** 获取公告内容 */
	class getZuiXinGongGaoContent extends Thread implements Runnable {
		public void run() {
			// No target was given to this Thread, so super.run does nothing.
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getZuiXinGongGaoContent");
				msgObject.put("id", id);
				// The body is the form field para, holding the JSON encrypted with Constants.key
				// and Constants.iv.
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = getZuiXinGongGaoContentHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getZuiXinGongGaoContent", str);
				msg.setData(bundle);
				// The reply is forwarded whatever its result; the handler decides between content
				// and toast.
				getZuiXinGongGaoContentHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is consumed and ends only this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
