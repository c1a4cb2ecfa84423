/*
 * Lists payment methods. onCreate starts a background getPayType request, and its encrypted reply
 * reaches getPayTypeHandler on the main thread. There it is decrypted, and when result is "1" the
 * data is stored in payArray and getPay is set true. Each of the two layouts reads the array entry
 * at its own index, 0 or 1. It opens RongBaoActivity for id "1" or MoBaoActivity for id "2",
 * passing a title and the entry's money. Until getPay is true, a tap only shows a toast and starts
 * another fetch.
 */
package com.belletro.vivibank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.baofoosdk.demo.MoBaoActivity;
import com.example.baofoosdk.demo.RongBaoActivity;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiFuActivity extends Activity {
	
	/**
	 * Set true only by the handler after a successful reply; the click handlers use it to tell
	 * whether payArray holds fetched data.
	 */
	private boolean getPay;
	private JSONArray payArray;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhifu_activity);
		
		TextView txt = (TextView) findViewById(R.id.title_textview);
		txt.setText("支付列表");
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
		
		LinearLayout zhifu_layout1 = (LinearLayout) findViewById(R.id.zhifu_layout1);
		zhifu_layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getPay) {
					// optJSONObject returns null when the array has no entry at index 0, so a
					// short list makes this tap do nothing.
					JSONObject obj_ = payArray.optJSONObject(0);
					if (obj_ == null) {
						return;
					}
					try {
						// An id other than "1" or "2" matches neither branch, so no screen opens.
						if("1".equals(obj_.getString("id"))){
							Intent intent = new Intent();  
					        intent.setClass(ZhiFuActivity.this,RongBaoActivity.class);
					        intent.putExtra("title", "快捷支付");
					        intent.putExtra("zuidihuankuan", obj_.getString("money"));
							startActivity(intent);
						}
						else if("2".equals(obj_.getString("id"))){
							Intent intent = new Intent();  
					        intent.setClass(ZhiFuActivity.this,MoBaoActivity.class);
					        intent.putExtra("title", "快捷支付");
					        intent.putExtra("zuidihuankuan", obj_.getString("money"));
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else {
					Toast.makeText(ZhiFuActivity.this, "获取支付方式，请稍候~", Toast.LENGTH_SHORT).show();
					// A tap before the data has arrived retries the request, and each such tap
					// starts its own thread.
					new Thread(new getPayType()).start();
				}
			}
		});
		LinearLayout zhifu_layout2 = (LinearLayout) findViewById(R.id.zhifu_layout2);
		zhifu_layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getPay) {
					// Uses index 1, so this layout works only when the reply lists at least two
					// methods.
					JSONObject obj_ = payArray.optJSONObject(1);
					if (obj_ == null) {
						return;
					}
					try {
						if("1".equals(obj_.getString("id"))){
							Intent intent = new Intent();  
					        intent.setClass(ZhiFuActivity.this,RongBaoActivity.class);
					        intent.putExtra("title", "认证支付");
					        intent.putExtra("zuidihuankuan", obj_.getString("money"));
							startActivity(intent);
						}
						else if("2".equals(obj_.getString("id"))){
							Intent intent = new Intent();  
					        intent.setClass(ZhiFuActivity.this,MoBaoActivity.class);
					        intent.putExtra("title", "认证支付");
					        intent.putExtra("zuidihuankuan", obj_.getString("money"));
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else {
					Toast.makeText(ZhiFuActivity.this, "获取支付方式，请稍候~", Toast.LENGTH_SHORT).show();
					new Thread(new getPayType()).start();
				}
			}
		});
		
		Thread thread = new Thread(new getPayType());
		thread.start();
	}	
	
	/**
	 * Created on the main thread, so handleMessage runs there, and this is the only place that
	 * fills payArray and sets getPay.
	 */
	Handler getPayTypeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JSONObject obj;
			try {
				// Decrypts with the same key and iv used for the request. Any decrypt or parse
				// failure is caught and leaves getPay false, as the request thread set it.
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("getPayType"));
				obj = new JSONObject(str);
				Log.d("str=====", str);
				if (obj.getString("result").equals("1")) {
					// The data field is itself a JSON array encoded as a string, so it is parsed a
					// second time.
					payArray = new JSONArray(obj.getString("data"));
					getPay = true;
				
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	class getPayType extends Thread implements Runnable {
		public void run() {
			super.run();
			try {
				// Cleared at the start of every request, so taps during a refetch show the toast
				// instead of using the previous list.
				getPay = false;
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getPayNewType");
				msgObject.put("type", Constants.payType);
				// The request is the JSON object with action and type, encrypted and sent as the
				// single form field para.
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);

				// The raw reply goes to the main thread through the handler under the key
				// getPayType, where it is decrypted and stored.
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
}
