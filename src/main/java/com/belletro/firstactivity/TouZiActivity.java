/*
 * Shows a paged list in a pull-to-refresh ListView, filled by one of two server requests:
 * getYouXuanList when leftPress is true, or getTouZiList, which also sends orderBy, when it is
 * false. Tab buttons and pulls set leftPress and pageNo on the main thread, then start a worker
 * thread that reads those fields, AES-encrypts a JSON request, posts it and passes the raw reply
 * to the matching Handler. Both handlers decrypt the reply on the main thread, clear bean_List
 * when pageNo is 1, append one MyBaseBean per data element and refresh touZiAdapter. onCreate
 * starts the first fetch, for page 1 of getYouXuanList.
 */
package com.belletro.firstactivity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belletro.adapter.TouZiAdapter;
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

/**
 * 投资类
 */
public class TouZiActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private Context mContext;

	/** 是否选优选列表 **/
	boolean leftPress;
	/**
	 * Sent only by getTouZiList; it is set to "time" in onCreate and not changed anywhere in this
	 * class.
	 */
	String orderBy;
	/**
	 * Page asked for by the next fetch; at 1 the handler replaces the list, and at any higher page
	 * it appends.
	 */
	int pageNo;
	/** 标列表数据源 **/
	LinkedList<MyBaseBean> bean_List;

	/** 标列表适配器 **/
	TouZiAdapter touZiAdapter;

	PullToRefreshView mPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touzi_activity);
		mContext = getApplicationContext();
		// The launching Intent must carry extras, and its title string is shown in the title bar.
		Bundle b = this.getIntent().getExtras();
		String title = b.getString("title");

		TextView vTitle = (TextView) findViewById(R.id.title_textview);
		vTitle.setText(title);

		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.GONE);

		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setVisibility(View.GONE);

		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				touZiAdapter.setFlag(false);
				finish();
			}
		});

		// This starting state matches the first fetch below: the left list, page 1, with the time
		// underline visible.
		leftPress = true;
		orderBy = "time";
		pageNo = 1;
		bean_List = new LinkedList<MyBaseBean>();
		touZiAdapter = new TouZiAdapter(mContext);

		ListView mylist = (ListView) findViewById(R.id.touzi_list);
		mylist.setAdapter(touZiAdapter);

		final TextView txt_time_line = (TextView) findViewById(R.id.txt_time_line);
		txt_time_line.setVisibility(View.VISIBLE);
		final TextView txt_shouyi_line = (TextView) findViewById(R.id.txt_shouyi_line);
		txt_shouyi_line.setVisibility(View.INVISIBLE);
		final TextView txt_jindu_line = (TextView) findViewById(R.id.txt_jindu_line);
		txt_jindu_line.setVisibility(View.INVISIBLE);

		final ColorStateList whiteColor = getResources().getColorStateList(
				R.color.white);
		final ColorStateList blueColor = getResources().getColorStateList(
				R.color.blue);

		final Button bt_time = (Button) findViewById(R.id.bt_time);
		final Button bt_shouyi = (Button) findViewById(R.id.bt_shouyi);

		bt_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to the getYouXuanList source and reloads from page 1; the swapped
				// backgrounds and text colors mark this tab as selected.
				leftPress = true;
				Toast.makeText(TouZiActivity.this, "获取数据，请稍候~",
						Toast.LENGTH_LONG).show();
				pageNo = 1;

				bt_time.setBackgroundResource(R.drawable.btn_tab_left_s);
				bt_time.setTextColor(whiteColor);
				bt_shouyi.setBackgroundResource(R.drawable.btn_tab_right_n);
				bt_shouyi.setTextColor(blueColor);

				Thread thread = new Thread(new getYouXuanList());
				thread.start();
			}
		});

		bt_shouyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to the getTouZiList source and reloads from page 1, marking the right
				// tab as selected.
				leftPress = false;
				Toast.makeText(TouZiActivity.this, "获取数据，请稍候~",
						Toast.LENGTH_LONG).show();
				pageNo = 1;

				bt_time.setBackgroundResource(R.drawable.btn_tab_left_n);
				bt_time.setTextColor(blueColor);
				bt_shouyi.setBackgroundResource(R.drawable.btn_tab_right_s);
				bt_shouyi.setTextColor(whiteColor);

				Thread thread = new Thread(new getTouZiList());
				thread.start();
			}
		});

		Button bt_jindu = (Button) findViewById(R.id.bt_jindu);
		bt_jindu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Also loads getTouZiList from page 1, but it moves the underline to
				// txt_jindu_line instead of changing the tab backgrounds.
				leftPress = false;
				pageNo = 1;

				txt_time_line.setVisibility(View.INVISIBLE);
				txt_shouyi_line.setVisibility(View.INVISIBLE);
				txt_jindu_line.setVisibility(View.VISIBLE);

				Thread thread = new Thread(new getTouZiList());
				thread.start();
			}
		});

		// 初次获取优选列表
		Thread thread = new Thread(new getYouXuanList());
		// The reply to this first request lands in getYouXuanListHandler.
		thread.start();

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 1000 ms delay this reloads page 1 of whichever list leftPress selects;
		// onHeaderRefreshComplete runs as soon as the thread starts, not when its reply is
		// handled.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				if (leftPress) {
					Thread thread = new Thread(new getYouXuanList());
					thread.start();

				} else {
					Thread thread = new Thread(new getTouZiList());
					thread.start();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// For example, on page 2 a pull raises pageNo to 3 before the request is sent, and
				// the handler then appends page 3 to the items already shown.
				pageNo += 1;
				if (leftPress) {
					Thread thread = new Thread(new getYouXuanList());
					thread.start();

				} else {
					Thread thread = new Thread(new getTouZiList());
					thread.start();
				}

				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * orderBy and pageNo are read when run() builds the request, so the values sent are whatever
	 * the main thread last set before that moment.
	 */
	class getTouZiList extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();

			try {
				// 初始化JSON对象
				JSONObject msgObject = new JSONObject();
				// 放入值
				msgObject.put("action", "getTouZiList");
				msgObject.put("orderBy", orderBy);
				msgObject.put("pageNo", pageNo);
				// 把Msg转换为AES加密字符串，并拼为post字符串
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								msgObject.toString());

				System.out.println(msgObject.toString());

				// 获取服务器返回消息
				String str = Utils.postUrlData(Constants.new_url, para);

				Message msg = getTouZiListHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getTouZiList", str);
				msg.setData(bundle);
				getTouZiListHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// Undoes one page step when the request fails: from page 2 a footer pull makes
				// pageNo 3, the failure returns it to 2, and the next pull asks for 3 again. No
				// message is sent, so the shown list stays as it was.
				pageNo--;
			}

		}

	}

	/**
	 * Bound to the main thread because it is created during construction without a Looper
	 * argument.
	 */
	Handler getTouZiListHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String str;
			try {
				str = AES.decrypt(Constants.key, Constants.iv, msg.getData()
						.getString("getTouZiList"));
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);
				// removeAll with the list itself empties it, so page 1 replaces the shown items;
				// this also happens when result is not "1", which leaves the list empty.
				if (pageNo == 1) {
					bean_List.removeAll(bean_List);
				}
				if (obj.getString("result").equals("1")) {
					JSONArray mArray = new JSONArray(obj.getString("data"));
					for (int i = 0; i < mArray.length(); i++) {
						// optJSONObject gives null for an element that is not a JSON object, and
						// that null is passed to setObj unchanged.
						JSONObject obj_ = mArray.optJSONObject(i);
						MyBaseBean bean = new MyBaseBean();
						bean.setObj(obj_);
						bean_List.add(bean);
					}
				}
				touZiAdapter.setBeanList(bean_List);
				// Page 1 invalidates the list so it is rebuilt, while later pages notify a change
				// so the appended rows appear.
				if (pageNo == 1) {
					touZiAdapter.notifyDataSetInvalidated();

				} else {
					touZiAdapter.notifyDataSetChanged();
				}

			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 获取优选列表
	 * 
	 */
	class getYouXuanList extends Thread implements Runnable {

		@Override
		public void run() {
			super.run();

			try {
				// 初始化JSON对象
				JSONObject msgObject = new JSONObject();
				// 放入值
				msgObject.put("action", "getYouXuanList");
				// Unlike getTouZiList, this request carries no orderBy.
				msgObject.put("pageNo", pageNo);
				// 把Msg转换为AES加密字符串，并拼为post字符串
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								msgObject.toString());

				System.out.println(msgObject.toString());

				// 获取服务器返回消息
				String str = Utils.postUrlData(Constants.new_url, para);
				Message msg = getYouXuanListHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getYouXuanList", str);
				msg.setData(bundle);
				getYouXuanListHandler.sendMessage(msg);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				pageNo--;
			}
		}

	}

	/**
	 * Uses the same paging and parsing rules as getTouZiListHandler but reads the Bundle key
	 * getYouXuanList. Both handlers fill the same bean_List and adapter, so when two page-1
	 * replies arrive, the later one decides what is shown.
	 */
	Handler getYouXuanListHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String str;
			try {
				str = AES.decrypt(Constants.key, Constants.iv, msg.getData()
						.getString("getYouXuanList"));
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);
				if (pageNo == 1) {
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
				touZiAdapter.setBeanList(bean_List);
				if (pageNo == 1) {
					touZiAdapter.notifyDataSetInvalidated();

				} else {
					touZiAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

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
