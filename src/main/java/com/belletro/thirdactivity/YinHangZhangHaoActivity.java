/*
 * Shows the stored user's bank account on a screen with its own title bar. onCreate wires the
 * buttons and starts a worker thread that posts an encrypted request and passes the raw reply to a
 * Handler field. The Handler runs on the main thread, decrypts and parses the reply, then fills
 * the name, bank, city, branch and masked card views, or shows the server's message in a toast.
 */
package com.belletro.thirdactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class YinHangZhangHaoActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yinhangzhanghao_activity);
		
		TextView v = (TextView) findViewById(R.id.title_textview);
		v.setText("银行账号");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_right = (Button) findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);
		// The left title button only closes the screen; the right one is hidden because this page
		// has no second action.
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YinHangZhangHaoActivity.this.finish();
			}
		});
		//拨打客服电话
		Button telephone = (Button) findViewById(R.id.telephone);
		telephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once instead of opening the dialer, so on Android it needs
				// the call permission to start.
				final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4001234567"));
				startActivity(intent);
			}
		});
		
		// The worker instance is used only as the Runnable of a new Thread, which keeps the
		// network call off the main thread.
		Thread thread = new Thread(new getUserYinHangZhangHao());
		thread.start();
	}
	
	
	/**
	 * 获取用户银行账号
	 */
	class getUserYinHangZhangHao extends Thread implements Runnable
	{

		@Override
		public void run() {
			super.run();
			try {
				SharedPreferences settings = YinHangZhangHaoActivity.this.getSharedPreferences("settings", MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getUserYinHangZhangHao");
				// If no userId was stored, an empty string is sent and the server's reply decides
				// the outcome.
				msgObject.put("userId", settings.getString("userId", ""));//用户编号
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				// The reply travels under the bundle key that handleMessage reads back, because
				// views may not be touched from this thread.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			result = true;
		} else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	
	
	
	
	
	
	/**
	 * Built when the activity is created on the main thread, so handleMessage runs there and may
	 * update views.
	 */
	Handler getUserYinHangZhangHaoHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("getUserYinHangZhangHao"));//解密
				JSONObject obj = new JSONObject(str);
				// Only result "1" counts as success; a missing key or an unparsable reply throws
				// into the catch below and nothing is shown.
				if (obj.getString("result").equals("1"))
				{
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					TextView yinhangkaxinxi_name = (TextView) findViewById(R.id.yinhangkaxinxi_name);
					yinhangkaxinxi_name.setText(obj_.getString("name"));
					TextView yinhangkaxinxi_bank = (TextView) findViewById(R.id.yinhangkaxinxi_bank);
					yinhangkaxinxi_bank.setText(obj_.getString("bank"));
					TextView yinhangkaxinxi_suozaidi = (TextView) findViewById(R.id.yinhangkaxinxi_suozaidi);
					yinhangkaxinxi_suozaidi.setText(obj_.getString("city"));
					TextView yinhangkaxinxi_zhihang = (TextView) findViewById(R.id.yinhangkaxinxi_zhihang);
					yinhangkaxinxi_zhihang.setText(obj_.getString("branch"));
					String card = obj_.getString("card");
					TextView yinhangkaxinxi_kahao = (TextView) findViewById(R.id.yinhangkaxinxi_kahao);
					// Keeps the first and last four characters with eleven asterisks between,
					// whatever the length: 1234567890123456 shows as 1234***********3456.
					yinhangkaxinxi_kahao.setText(card.substring(0, 4) + "***********" + card.substring(card.length() - 4, card.length()));
				} else
				{
					Toast.makeText(YinHangZhangHaoActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	

	
}
