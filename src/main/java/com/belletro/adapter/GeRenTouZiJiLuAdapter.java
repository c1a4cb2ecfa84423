/*
 * Lists a user's investment records, one row per bean, each row showing five fields read from the
 * bean's JSON object. The bean list is handed in through setBeanList after construction. Rows use
 * the holder pattern: the first inflation looks up the five text views and stores them as the
 * view's tag, and later binds of a recycled view read the tag instead of searching the layout
 * again.
 */
package com.belletro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.bean.MyBaseBean;

import java.util.List;

import org.json.JSONObject;

public class GeRenTouZiJiLuAdapter extends BaseAdapter {

	private List<MyBaseBean> myList;
	private LayoutInflater myInflater;
	private String nianlilv;
	private String qixian;
	private String status;
	private String borrow_account_wait;
	private String repay_account_wait;

	public GeRenTouZiJiLuAdapter(Context context) {
		super();
		this.myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class Holder {
		TextView touzi_list_txt1;
		TextView touzi_list_txt2;
		TextView touzi_list_txt3;
		TextView touzi_list_txt4;
		TextView touzi_list_txt5;
	}

	public void setBeanList(List<MyBaseBean> myList) {
		this.myList = myList;
	}

	@Override
	public int getCount() {
		// Before setBeanList is called, or after it is given null, the list shows no rows.
		return this.myList == null ? 0 : this.myList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("position = ", position + "-----");
		View convertView_ = convertView;
		Holder mHolder = null;
		if (convertView_ == null) {
			mHolder = new Holder();
			convertView_ = myInflater.inflate(R.layout.gerentouzijilu_list_item,
					null);
			mHolder.touzi_list_txt1 = (TextView) convertView_
					.findViewById(R.id.gerentouzijilu_list_txt1);
			mHolder.touzi_list_txt2 = (TextView) convertView_
					.findViewById(R.id.gerentouzijilu_list_txt2);
			mHolder.touzi_list_txt3 = (TextView) convertView_
					.findViewById(R.id.gerentouzijilu_list_txt3);
			mHolder.touzi_list_txt4 = (TextView) convertView_
					.findViewById(R.id.gerentouzijilu_list_txt4);
			mHolder.touzi_list_txt5 = (TextView) convertView_
					.findViewById(R.id.gerentouzijilu_list_txt5);
			convertView_.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView_.getTag();
		}
		if (null != mHolder) // 动态数据
		{
			// Any failure, such as a missing JSON key, is only logged; fields set before it show
			// the new text and the rest keep whatever the recycled view last showed.
			try {
				MyBaseBean bean = myList.get(position);
				JSONObject mObject = bean.getObj();

				mHolder.touzi_list_txt1.setText(mObject.getString("name"));
				mHolder.touzi_list_txt2
						.setText(mObject.getString("borrow_user"));
				mHolder.touzi_list_txt3.setText(mObject.getString("touzijine"));
				// The rate gets a percent sign appended, so "8.5" shows as "8.5%".
				mHolder.touzi_list_txt4
						.setText(mObject.getString("nianlilv") + "%");
				mHolder.touzi_list_txt5.setText(mObject.getString("qixian"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView_;
	}

}
