/*
 * Shows a paged list of records for one "borrow_nid" with pull-to-refresh. Each load runs a
 * getTouZiJiLuList worker that sends an encrypted request for the current pageNo and passes the
 * reply to getTouZiJiLuListHandler. That handler decrypts the reply, starts a fresh list on page 1
 * and adds later pages to the end, then hands the list to TouZiJiLuAdapter. A header pull resets
 * pageNo to 1 and a footer pull advances it. pageNo is shared by the UI thread, the workers and
 * the handler.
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

import com.belletro.adapter.TouZiJiLuAdapter;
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

public class TouZiJiLuActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private LinkedList<MyBaseBean> bean_List;
	private TouZiJiLuAdapter touZiJiLuAdapter;
	private String borrow_nid;
	/**
	 * The page number starts at 1; the handler reads it when a reply arrives to choose between
	 * replacing and adding.
	 */
	private int pageNo;

	PullToRefreshView mPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.touzijilu_activity);

		TextView title_TextView = (TextView) findViewById(R.id.title_textview);
		title_TextView.setText("投标记录");

		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);

		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setVisibility(View.GONE);

		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouZiJiLuActivity.this.finish();
			}
		});

		Bundle intent = this.getIntent().getExtras();

		pageNo = 1;
		bean_List = new LinkedList<MyBaseBean>();
		// The adapter gets the full extras bundle, not only the id.
		touZiJiLuAdapter = new TouZiJiLuAdapter(getApplicationContext(), intent);
		ListView mylist = (ListView) findViewById(R.id.touzijilu_list);
		mylist.setAdapter(touZiJiLuAdapter);

		borrow_nid = intent.getString("borrow_nid");

		// The first page loads in the background while the pull view is set up.
		Thread thread = new Thread(new getTouZiJiLuList());
		thread.start();

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reload starts one second after the pull, and the header is marked complete right away,
		// before the data arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				Thread thread = new Thread(new getTouZiJiLuList());
				thread.start();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each footer pull asks for the next page and keeps the rows already loaded.
				pageNo++;
				Thread thread = new Thread(new getTouZiJiLuList());
				thread.start();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			TouZiJiLuActivity.this.finish();
			b = true;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	class getTouZiJiLuList extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action","getTouNewZiJiLuList");
				msgObject.put("touZiId", borrow_nid);
				// The server pages by this value; it is read when the worker runs, not when the
				// thread was created.
				msgObject.put("pageNo", pageNo);
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = getTouZiJiLuListHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("getTouZiJiLuList", str);
				msg.setData(b);
				getTouZiJiLuListHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request moves the page back, so the next footer pull asks for the same
				// page again. Example: a failed pageNo 3 returns it to 2, and the next pull tries
				// 3 again. JSONException skips this step.
				pageNo--;
			}
		}
	}

	Handler getTouZiJiLuListHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg
						.getData().getString("getTouZiJiLuList"));
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);
				// On page 1 the old rows are dropped even if the result is not "1", so a failed
				// refresh empties the list.
				if (pageNo == 1) {
					// removeAll with the list itself removes every element.
					bean_List.removeAll(bean_List);
				}

				if (obj.getString("result").equals("1")) {
					
					JSONArray mArray = new JSONArray(obj.getString("data"));
					
					for (int i = 0; i < mArray.length(); i++) {
						JSONObject obj_ = mArray.optJSONObject(i);
						MyBaseBean bean = new MyBaseBean();
						bean.setObj(obj_);
						bean_List.add(bean);
					}
				}

				// The same list instance is handed over on every reply.
				touZiJiLuAdapter.setBeanList(bean_List);

				// Page 1 invalidates the whole view set; later pages only signal a data change.
				if (pageNo == 1) {
					touZiJiLuAdapter.notifyDataSetInvalidated();// 数据发生变化后调用
				} else {
					touZiJiLuAdapter.notifyDataSetChanged();// 数据发生变化后调用
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
