/*
 * Shows an account summary for the stored user: balances and totals, earnings, and borrowing
 * figures. onCreate sets up the title bar and starts a worker thread that posts an encrypted
 * request and forwards the raw reply through a Handler field. The Handler, running on the main
 * thread, decrypts and logs the reply, then writes three multi-line text blocks or shows the
 * server's message in a toast.
 */
package com.belletro.thirdactivity;

import android.content.SharedPreferences;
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

public class ZhangHuGaiKuangActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhanghugaikuang_activity);
		
		TextView v = (TextView) findViewById(R.id.title_textview);
		v.setText("账户概况");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_right = (Button) findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);
		// The left title button only closes the screen; the right one is hidden as this page has
		// no second action.
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZhangHuGaiKuangActivity.this.finish();
			}
		});
		
		// The worker instance is used only as the Runnable of a new Thread, keeping the network
		// call off the main thread; the request is sent each time the screen is created.
		Thread thread = new Thread(new getUserZhangHuGaiKuang());
		thread.start();
	}
	
	
	/**
	 * 获取用户账户概况
	 */
	class getUserZhangHuGaiKuang extends Thread implements Runnable
	{

		@Override
		public void run() {
			super.run();
			try {
				SharedPreferences settings = ZhangHuGaiKuangActivity.this.getSharedPreferences("settings", MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getUserZhangHuGaiKuang");
				// If no userId was stored, an empty string is sent and the server decides the
				// reply.
				msgObject.put("userId", settings.getString("userId", ""));//用户编号
				// The JSON is encrypted with the key and iv from Constants and posted as the
				// single form field para.
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				// The reply is handed over under the bundle key handleMessage reads, since views
				// may only be changed on the main thread.
				Message msg = getUserZhangHuGaiKuangHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getUserZhangHuGaiKuang", str);
				msg.setData(bundle);
				getUserZhangHuGaiKuangHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}			
	}
	
	
	
	
	
	
	
	/**
	 * Created along with the activity on the main thread, so its handleMessage runs there and can
	 * set view text.
	 */
	Handler getUserZhangHuGaiKuangHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("getUserZhangHuGaiKuang"));//解密
				JSONObject obj = new JSONObject(str);
				// The decrypted reply is logged before the result check, so failed replies appear
				// in the log too.
				Log.i("str",str);
				// Only result "1" fills the views; any other value shows the server's message
				// field as a long toast.
				if (obj.getString("result").equals("1"))
				{
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					TextView zhanghugaikuangtext = (TextView) findViewById(R.id.zhanghugaikuangtext);
					// Each figure goes on its own labelled line exactly as the server's string; a
					// missing key throws before setText, so this block and every later one stay
					// empty.
					zhanghugaikuangtext.setText(
							"账户总额：" + obj_.getString("total") + "\n" + 
							"可用余额：" + obj_.getString("balance") + "\n" + 
							"冻结余额：" + obj_.getString("frost") + "\n" + 
							"待收金额：" + obj_.getString("await") + "\n" + 
							"提现成功总额：" + obj_.getString("cash_success") + "\n" + 
							"充值成功总额：" + obj_.getString("recharge_all") + "\n" + 
							"在线充值总额：" + obj_.getString("recharge_online_all") + "\n" + 
							"线下充值总额：" + obj_.getString("recharge_offline_all") + "\n" + 
							"手动充值总额：" + obj_.getString("recharge_all_other"));
					
					TextView shouyixiangqingtext = (TextView) findViewById(R.id.shouyixiangqingtext);
					shouyixiangqingtext.setText(
							"已赚利息：" + obj_.getString("yizhuanlixi") + "\n" + 
							"已赚罚息：" + obj_.getString("faxi") + "\n" + 
							"已赚违约金：" + obj_.getString("weiyue") + "\n" + 
							"已赚奖励：" + obj_.getString("yizhuanjiangli") + "\n" + 
							"待回收本息：" + obj_.getString("daihuibenxi") + "\n" + 
							"已回收本息：" + obj_.getString("yihuibenxi"));
					
					TextView jiekuanxiangqingtext = (TextView) findViewById(R.id.jiekuanxiangqingtext);
					jiekuanxiangqingtext.setText(
							"借款总额：" + obj_.getString("jiekuanzonge") + "\n" + 
							"发布借款笔数：" + obj_.getString("jiekuanbishu") + "\n" + 
							"已还本息：" + obj_.getString("yihuanbenxi") + "\n" + 
							"待还本息：" + obj_.getString("daihuanbenxi"));
				} else
				{
					Toast.makeText(ZhangHuGaiKuangActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		// Back is consumed and closes the screen; every other key gets the default handling.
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
	
}
