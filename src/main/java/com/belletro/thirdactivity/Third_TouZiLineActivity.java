/*
 * Shows the user's investment summary and a six-month income chart, with a title button that opens
 * the personal investment records screen. The data is read synchronously from
 * ThirdActivity.obj_pass, a JSON object that must already hold invest_total, shouyi_total,
 * will_income and a month_income array string. Each month entry supplies the x-axis label and the
 * plotted money. A background fetch and its main-thread handler can also refresh the three summary
 * lines from the server with the same encrypted request pattern.
 */
package com.belletro.thirdactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.belletro.vivibank.ThirdActivity;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.Utils;
import com.svenkapudija.fancychart.FancyChart;
import com.svenkapudija.fancychart.data.ChartData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Third_TouZiLineActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touziline);
		TextView vTitle = (TextView) findViewById(R.id.title_textview);
		vTitle.setText("投资收益");

		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);

		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Third_TouZiLineActivity.this.finish();
			}
		});

		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setText("投资记录");
		bt_Right.setVisibility(View.VISIBLE);

		bt_Right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Third_TouZiLineActivity.this, GeRenTouZiJiLuActivity.class);
				startActivity(intent);

			}
		});

		JSONObject obj_ = ThirdActivity.obj_pass;
		JSONArray month_income = null;
		try {
			TextView daishou = (TextView) findViewById(R.id.daishou);
			daishou.setText("待收本金：" + obj_.getString("invest_total") + "元");

			TextView zonge = (TextView) findViewById(R.id.zonge);
			zonge.setText("收益总额：" + obj_.getString("shouyi_total") + "元");

			TextView yuqi = (TextView) findViewById(R.id.yuqi);
			yuqi.setText("预期收益：" + obj_.getString("will_income") + "元");

			// month_income is left null if any key above is missing, which turns the chart loop
			// below into a no-op.
			month_income = new JSONArray(obj_.getString("month_income"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		FancyChart chart = (FancyChart) findViewById(R.id.chart);
		ChartData data = new ChartData("#3b86c4");

		// Plots six points with x = 0..5 taken from array indices 5 down to 0, so the last stored
		// entry is drawn first; an entry that cannot be read is skipped and leaves a gap.
		for (int i = 0; month_income != null && i <= 5; i++) {
			try {
				JSONObject mm = (JSONObject) month_income.get(5-i);
				data.addXValue(i, mm.getString("month") + "");
				// The point height is the money value truncated to an int, while its label keeps
				// the original text; for example, "123.9" plots at 123 and is labelled "123.9".
				data.addPoint(i, (int) Float.parseFloat(mm.getString("money")), mm.getString("money"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		chart.addData(data);

	}

	/**
	 * Posts the action and saved userId encrypted as the "para" field, then hands the raw reply to
	 * getZhangHuXinXiHandler on the main thread.
	 */
	class getZhangHuXinXi extends Thread implements Runnable {
		public void run() {
			super.run();
			try {
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getZhangHuXinXi");
				msgObject.put("userId", settings.getString("userId", ""));
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = getZhangHuXinXiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getZhangHuXinXi", str);
				msg.setData(bundle);
				getZhangHuXinXiHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler getZhangHuXinXiHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("getZhangHuXinXi"));
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);
				// Only a result of "1" updates the three summary lines; other results and parse
				// errors leave them unchanged.
				if (obj.getString("result").equals("1")) {
					JSONObject obj_ = new JSONObject(obj.getString("data"));
					TextView daishou = (TextView) findViewById(R.id.daishou);
					daishou.setText("待收本金：" + obj_.getString("invest_total") + "元");

					TextView zonge = (TextView) findViewById(R.id.zonge);
					zonge.setText("收益总额：" + obj_.getString("shouyi_total") + "元");

					TextView yuqi = (TextView) findViewById(R.id.yuqi);
					yuqi.setText("预期收益：" + obj_.getString("will_income") + "元");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
