/*
 * Lists investment items, each a MyBaseBean whose JSON object supplies the title, a status icon,
 * rate, term, amount, progress, repayment method and a countdown to the shengyu timestamp. The
 * constructor starts a TimeThread that sends message 1000 to mHandler about once a second while
 * flag is true. The handler calls notifyDataSetChanged, so every visible row and its countdown is
 * rebuilt each second. Clicking a row opens TouZiDetilActivity with the item's fields copied into
 * Intent extras.
 */
package com.belletro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.firstactivity.TouZiDetilActivity;
import com.belletro.vivibank.R;
import com.renlevik.bean.MyBaseBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TouZiAdapter extends BaseAdapter {

	private LayoutInflater myInflater;
	private List<MyBaseBean> myList;
	private Context mContext;
	private TimeThread timeThread;
	/**
	 * Read by TimeThread after each send; setFlag(false) ends the loop only once the current sleep
	 * and send have finished.
	 */
	private boolean flag = true;

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public TouZiAdapter(Context context) {
		mContext = context;
		myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 定时刷新列表
		timeThread = new TimeThread();
		// The thread runs before setBeanList is called, which is harmless because getCount reports
		// 0 while myList is null.
		timeThread.start();
	}

	public void setBeanList(List<MyBaseBean> myList) {
		this.myList = myList;
	}

	@Override
	public int getCount() {
		
		return myList == null ? 0 : myList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns null for every position, so callers cannot read items back through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and cached in a Holder through setTag;
		// recycled rows fetch the same Holder with getTag.
		Holder mHolder = null;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.touzi_list_item, null);

			mHolder = new Holder();
			mHolder.touzi_list_title = (TextView) convertView.findViewById(R.id.touzi_list_title);
			mHolder.touzi_list_imageView = (ImageView) convertView.findViewById(R.id.touzi_list_imageView);

			mHolder.touzi_list_txt1 = (TextView) convertView.findViewById(R.id.touzi_list_txt1);
			mHolder.touzi_list_txt2 = (TextView) convertView.findViewById(R.id.touzi_list_txt2);
			mHolder.touzi_list_txt3 = (TextView) convertView.findViewById(R.id.touzi_list_txt3);
			mHolder.touzi_list_txt4 = (TextView) convertView.findViewById(R.id.touzi_list_txt4);
			mHolder.touzi_list_txt5 = (TextView) convertView.findViewById(R.id.touzi_list_txt5);
			mHolder.touzi_list_txt6 = (TextView) convertView.findViewById(R.id.touzi_list_txt6);
			mHolder.touzi_list_txt7 = (TextView) convertView.findViewById(R.id.touzi_list_txt7);
			mHolder.touzi_list_txt8 = (TextView) convertView.findViewById(R.id.touzi_list_txt8);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		if (mHolder != null) {
			MyBaseBean bean = myList.get(position);
			JSONObject mObject = bean.getObj();
			// A missing key makes getString throw JSONException, and a bad shengyu makes parseLong
			// throw NumberFormatException. Both are caught below, and the remaining setters are
			// skipped, so those views keep a recycled row's old text.
			try {
				mHolder.touzi_list_title.setText(mObject.getString("name"));
				
				//是否是优选标
				String biaoType = mObject.getString("biaoType");
				// This local holds the status string and shadows the field flag that controls
				// TimeThread.
				String flag = mObject.getString("status");
				// For youXuan, status "0" to "3" selects icons 1 to 4. For zhiTou, status "1" or
				// "3" picks between two icons by whether the wait amount equals "0.00". Any other
				// value leaves the icon a recycled row already had.
				if (biaoType.equals("youXuan")) {
					if (flag.equals("0")) {
						mHolder.touzi_list_imageView.setImageResource(R.drawable.biaodizhuangtai1);						
					} else if (flag.equals("1")) {
						mHolder.touzi_list_imageView.setImageResource(R.drawable.biaodizhuangtai2);
					} else if (flag.equals("2")) {
						mHolder.touzi_list_imageView.setImageResource(R.drawable.biaodizhuangtai3);
					} else if (flag.equals("3")) {
						mHolder.touzi_list_imageView.setImageResource(R.drawable.biaodizhuangtai4);
					}					
				} else if (biaoType.equals("zhiTou")) {
					if (flag.equals("1")) {
						// The comparison is textual, so "0" or "0.0" counts as a nonzero amount
						// here.
						if(!mObject.getString("borrow_account_wait").equals("0.00")) {
							mHolder.touzi_list_imageView.setImageResource(R.drawable.biaodizhuangtai1);
						} else {
							mHolder.touzi_list_imageView.setImageResource(R.drawable.biaodizhuangtai2);
						}
					} else if(flag.equals("3")){
						if(!mObject.getString("repay_account_wait").equals("0.00")) {
							mHolder.touzi_list_imageView.setImageResource(R.drawable.biaodizhuangtai3);
						} else {
							mHolder.touzi_list_imageView.setImageResource(R.drawable.biaodizhuangtai4);
						}
					}
				}
				
				mHolder.touzi_list_txt1.setText(mObject.getString("nianlilv") + "%");
				mHolder.touzi_list_txt2.setText(mObject.getString("qixian"));
				mHolder.touzi_list_txt3.setText(mObject.getString("borrow_money"));
				mHolder.touzi_list_txt4.setText(mObject.getString("jindu") + "%");
				mHolder.touzi_list_txt5.setText("还款方式：" + mObject.getString("huankuanfangshi"));				
				// txt3 and txt7 both show borrow_money, txt7 with a label and unit.
				mHolder.touzi_list_txt7.setText("标的金额：" + mObject.getString("borrow_money") + "元");
				mHolder.touzi_list_txt8.setText("剩余可投金额：" + mObject.getString("borrow_account_wait") + "元");

				// shengyu is a Unix time in seconds, matched against the current time divided by
				// 1000.
				long shengyu = Long.parseLong(mObject.getString("shengyu"));
				// 获取系统时间的10位的时间戳
				long sysTime = System.currentTimeMillis() / 1000;
				long temp = shengyu - sysTime;
				// Only a negative gap gets the fixed zero text; a gap of exactly 0 goes to the
				// else branch and prints "0天0小时0分钟0秒".
				if (temp < 0) {
					mHolder.touzi_list_txt6.setText("剩余时间：0天00小时00分钟00秒");
				} else {
					//天
					int day = (int) (temp / (24 * 3600));

					//小时
					int hour = (int) (temp % (24 * 3600) / 3600);

					//分钟
					long minute = temp % 3600 / 60;

					//秒
					long second = temp % 60;

					// Fields are not zero-padded. For example, temp = 90061 gives day 1, hour
					// 3661/3600 = 1, minute 61/60 = 1 and second 1, shown as "剩余时间：1天1小时1分钟1秒".
					mHolder.touzi_list_txt6.setText(new StringBuilder("剩余时间：").append(day).append("天")
																.append(hour).append("小时")
																.append(minute).append("分钟")
																.append(second).append("秒").toString());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		//点击跳转到投资明细页面
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("onClickPosition=", position + "");
				MyBaseBean bean = myList.get(position);
				JSONObject mObject_pass = bean.getObj();

				Intent intent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(mContext, TouZiDetilActivity.class);
				try {
					intent.putExtra("borrow_nid", mObject_pass.getString("borrow_nid"));
					intent.putExtra("name", mObject_pass.getString("name"));
					intent.putExtra("status", mObject_pass.getString("status"));
					intent.putExtra("biaoType", mObject_pass.getString("biaoType"));
					intent.putExtra("borrow_account_wait", mObject_pass.getString("borrow_account_wait"));
					intent.putExtra("repay_account_wait", mObject_pass.getString("repay_account_wait"));
					intent.putExtra("huankuanfangshi", mObject_pass.getString("huankuanfangshi"));
					intent.putExtra("shengyu", mObject_pass.getString("shengyu"));
					intent.putExtra("nianlilv", mObject_pass.getString("nianlilv"));
					intent.putExtra("qixian", mObject_pass.getString("qixian"));
					intent.putExtra("borrow_money", mObject_pass.getString("borrow_money"));
					intent.putExtra("borrow_account_wait", mObject_pass.getString("borrow_account_wait"));
					intent.putExtra("jindu", mObject_pass.getString("jindu"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * A Handler made with no Looper argument binds to the looper of the thread that constructs the
	 * adapter, so notifyDataSetChanged runs there and not on TimeThread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1000:
				TouZiAdapter.this.notifyDataSetChanged();
				break;
			}
		}

	};

	public class TimeThread extends Thread {
		@Override
		public void run() {
			// The do-while sends at least once even if flag is already false, and it checks flag
			// only after each sleep and send.
			do {
				try {
					// 每隔1s刷新一次
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = 1000;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (flag);
		}
	}

	/**
	 * Caches the row's views so getView skips findViewById on recycled rows.
	 */
	class Holder {
		TextView touzi_list_title;
		ImageView touzi_list_imageView;
		TextView touzi_list_txt1, touzi_list_txt2, touzi_list_txt3, touzi_list_txt4, touzi_list_txt5, touzi_list_txt6, touzi_list_txt7, touzi_list_txt8;
	}

}
