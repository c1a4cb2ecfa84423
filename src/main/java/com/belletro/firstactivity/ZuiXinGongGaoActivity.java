/*
 * Shows a paged list of items fetched from a server and refreshed by pulling the list down or up.
 * Each fetch runs getZuiXinGongGaoList on a new thread, which encrypts a JSON request holding the
 * action and the current pageNo, posts it, and hands the raw reply to getZuiXinGongGaoListHandler.
 * The handler runs on the main thread, decrypts and parses the reply into MyBaseBean items in
 * bean_List, and gives the list to the adapter. pageNo is shared state: onCreate and pull-down set
 * it to 1 and pull-up increments it, while the worker and the handler both read it to choose the
 * page and whether to replace or append.
 */
package com.belletro.firstactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belletro.adapter.ZuiXinGongGaoAdapter;
import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;
import com.renlevik.activity.PullToRefreshView;
import com.renlevik.bean.MyBaseBean;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.Utils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZuiXinGongGaoActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private Context mContext;
	PullToRefreshView mPullToRefreshView;
	/**
	 * Page to request next; 1 means the list is rebuilt from scratch, and higher values append to
	 * it.
	 */
	int pageNo;
	ZuiXinGongGaoAdapter zuiXinGongGaoAdapter;
	/**
	 * Accumulates beans across pages; the adapter is handed this same list after every reply.
	 */
	LinkedList<MyBaseBean> bean_List;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zuixingonggao_activity);

		mContext = getApplicationContext();

		// Title bar
		TextView title = (TextView) this.findViewById(R.id.title_textview);
		title.setText("最新公告");
		Button bt_left = (Button) this.findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_right = (Button) this.findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);
		bt_left.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZuiXinGongGaoActivity.this.finish();
			}
		});

		// Set before the first fetch starts, so the first reply clears and fills the list as page
		// 1.
		pageNo = 1;
		bean_List = new LinkedList<MyBaseBean>();
		zuiXinGongGaoAdapter = new ZuiXinGongGaoAdapter(mContext);
		ListView mylist = (ListView) this.findViewById(R.id.zuixingonggao_list);
		mylist.setAdapter(zuiXinGongGaoAdapter);
		// The network call runs off the main thread, and its result comes back through the
		// handler.
		Thread thread = new Thread(new getZuiXinGongGaoList());
		thread.start();

		// PullToRefreshView初始化
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// 设置PullToRefreshView下拉监听器
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// 设置PullToRefreshView上拉监听器
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	public void onHeaderRefresh(com.renlevik.activity.PullToRefreshView view) {
		// After a one-second delay, this restarts from page 1; the header is marked complete as
		// soon as the thread starts, not when the reply arrives.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNo = 1;
				Thread thread = new Thread(new getZuiXinGongGaoList());
				thread.start();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);

	}

	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Moves to the next page, e.g. from 1 to 2, so the handler appends rather than
				// replaces.
				pageNo++;
				Thread thread = new Thread(new getZuiXinGongGaoList());
				thread.start();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and returns true to consume the key; other keys go to the base
		// class.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key closes this screen
			flag = true;
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Reads pageNo when it runs, not when it is created. A failure is printed and takes pageNo
	 * back, so the same page is asked for next time; no message reaches the handler.
	 */
	class getZuiXinGongGaoList extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getZuiXinGongGaoList");
				msgObject.put("pageNo", pageNo);

				// The JSON request is AES-encrypted with the constant key and IV and sent as the
				// form field para.
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								msgObject.toString());
				System.out.println(msgObject.toString());

				String str = Utils.postUrlData(Constants.new_url, para);

				// The reply travels in a Bundle under the action name, and the handler reads it
				// back with that same key.
				Message msg = getZuiXinGongGaoListHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getZuiXinGongGaoList", str);
				msg.setData(bundle);

				getZuiXinGongGaoListHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				pageNo--;
			}
		}
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * update the adapter.
	 */
	Handler getZuiXinGongGaoListHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg
						.getData().getString("getZuiXinGongGaoList"));
				// A decrypt or parse failure here happens before the clearing below, so the list
				// and adapter stay as they were.
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);
				// The first page replaces the list, later pages append to it
				if (pageNo == 1) {
					bean_List.removeAll(bean_List);
				}

				// Items are added only when result is "1"; otherwise the adapter still gets the
				// list, which on page 1 has just been emptied.
				if (obj.getString("result").equals("1")) {
					JSONArray mArray = new JSONArray(obj.getString("data"));
					for (int i = 0; i < mArray.length(); i++) {
						JSONObject itemObj = mArray.optJSONObject(i);
						MyBaseBean bean = new MyBaseBean();
						bean.setObj(itemObj);
						bean_List.add(bean);
					}
				}

				zuiXinGongGaoAdapter.setBeanList(bean_List);
				if (pageNo == 1)
					zuiXinGongGaoAdapter.notifyDataSetInvalidated();
				else
					zuiXinGongGaoAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
