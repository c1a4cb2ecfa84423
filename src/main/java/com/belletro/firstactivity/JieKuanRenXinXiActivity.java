/*
 * Shows a borrower's details for the borrow_nid taken from the intent extras. onCreate starts a
 * worker that sends an AES-encrypted getJieKuanRenXinXi request and posts the raw reply to
 * getJieKuanRenXinXiHandler. That handler runs on the main thread, decrypts the reply and then
 * either fills TextView01 or toasts the server's message. Failures at any step are only printed.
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

/** The borrower of project borrow_nid, as the backend describes him. */
public class JieKuanRenXinXiActivity extends BaseActivity {

	/** 投资ID **/
	private String borrow_nid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiekuanrenxinxi_activity);

		TextView vTitle = (TextView) findViewById(R.id.title_textview);
		vTitle.setText("借款人信息");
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

		// The extras must exist and hold "borrow_nid", or this throws before any request starts.
		// The field is read later by the worker thread.
		borrow_nid = getIntent().getExtras().getString("borrow_nid");
		// The network call runs off the main thread; the handler brings the reply back to it.
		new Thread(new getJieKuanRenXinXi()).start();
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler getJieKuanRenXinXiHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// The bundle key must match the one the worker stores under. Any decryption or
				// parse failure lands in the catch and leaves the screen unchanged.
				String str = AES.decrypt(Constants.key, Constants.iv,
						msg.getData().getString("getJieKuanRenXinXi"));
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);
				// Only "1" means success; any other result shows the server's message instead.
				if (obj.getString("result").equals("1")) {
					// data holds a JSON string, so it is parsed a second time. name, sex, age,
					// city and yongtu must all be present, or getString throws and nothing is
					// shown.
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					TextView text = (TextView) findViewById(R.id.TextView01);
					text.setText("借款人：" + obj_.getString("name") + "\n性别："
							+ obj_.getString("sex") + "\n年龄：" + obj_.getString("age")
							+ "\n所在地：" + obj_.getString("city") + "\n借款用途："
							+ obj_.getString("yongtu"));
				} else {
					Toast.makeText(JieKuanRenXinXiActivity.this, obj.getString("message"),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/** 获取借款人信息 */
	class getJieKuanRenXinXi extends Thread implements Runnable {
		public void run() {
			// This Thread was made without a target, so super.run does nothing.
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getJieKuanRenXinXi");
				msgObject.put("touZiId", borrow_nid);
				// The request JSON is encrypted with Constants.key and Constants.iv and sent as
				// the form field para.
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				// Obtained from this handler, so sendMessage delivers it there on the main thread.
				Message msg = getJieKuanRenXinXiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getJieKuanRenXinXi", str);
				msg.setData(bundle);
				getJieKuanRenXinXiHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is consumed and closes only this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
