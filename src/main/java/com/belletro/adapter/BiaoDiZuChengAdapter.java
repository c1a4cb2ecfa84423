/*
 * Shows a loan listing as one header row followed by one row per borrower record. Header values
 * (rate, term, status) are read once from the Bundle passed to the constructor, while borrower
 * rows come from a bean list supplied later through setBeanList. Every call to getView inflates a
 * fresh view, choosing the header layout for position 0 and the item layout otherwise, and shifts
 * the position down by one to index the bean list.
 */
package com.belletro.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.bean.MyBaseBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BiaoDiZuChengAdapter extends BaseAdapter{
	
	private List<MyBaseBean> myList;
	private LayoutInflater myInflater;
	private String nianlilv;
	private String qixian;
	private String status;
	private String borrow_account_wait;
	private String repay_account_wait;
	/**
	 * Header values are read by key; status has to be present as a string, since the header row
	 * calls endsWith on it.
	 */
	public BiaoDiZuChengAdapter(Context context,Bundle bundle){
		super();
		this.myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.nianlilv = bundle.getString("nianlilv");
		this.qixian = bundle.getString("qixian");
		this.status = bundle.getString("status");
		this.borrow_account_wait = bundle.getString("borrow_account_wait");
		this.repay_account_wait = bundle.getString("repay_account_wait");
	}
	
	class Holder{
		TextView touzi_list_txt1;
		TextView touzi_list_txt2;
		TextView touzi_list_txt3;
		TextView touzi_list_txt4;
		ImageView touzijilu_list_image;
	}
	
	public void setBeanList(List<MyBaseBean> myList){
		this.myList = myList;
	}
	@Override
	public int getCount() {
		// One extra slot holds the header row: a list of 3 beans gives a count of 4, an empty list
		// gives 1, and before setBeanList is called the count is 0, so not even the header is
		// drawn.
		return this.myList == null ? 0 : this.myList.size() + 1;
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
		Log.d("position = ",position+"-----");
		View convertView_;
		// A new Holder is made on every call and only gathers lookups locally; convertView is not
		// used and nothing is tagged, so each row is inflated anew.
		Holder mHolder = new Holder();
		if(position == 0){
			convertView_=myInflater.inflate(R.layout.touzijilu_toptitle_item,null);
			mHolder.touzi_list_txt1=(TextView)convertView_.findViewById(R.id.touzijilu_list_txt1);
			mHolder.touzi_list_txt2=(TextView)convertView_.findViewById(R.id.touzijilu_list_txt12);
			mHolder.touzijilu_list_image=(ImageView)convertView_.findViewById(R.id.touzijilu_list_image);
			mHolder.touzi_list_txt1.setText(nianlilv + "%");
			mHolder.touzi_list_txt2.setText(qixian);
			mHolder.touzijilu_list_image.setImageResource(R.drawable.icon_touzizhuangt1);
			// Status is matched by its last character only: "12" ends in 2 and gets
			// icon_touzizhuangt3, "3" gets icon_touzizhuangt4, an ending of 0 keeps
			// icon_touzizhuangt1, and "1" falls to the last branch.
			if(status.endsWith("0")){
				mHolder.touzijilu_list_image.setImageResource(R.drawable.icon_touzizhuangt1);
			}else if(status.endsWith("2")){
				mHolder.touzijilu_list_image.setImageResource(R.drawable.icon_touzizhuangt3);
			}else if(status.endsWith("3")){
				mHolder.touzijilu_list_image.setImageResource(R.drawable.icon_touzizhuangt4);
			}else{
				mHolder.touzijilu_list_image.setImageResource(R.drawable.icon_touzizhuangt2);
			}
		}else{
			convertView_=myInflater.inflate(R.layout.biaodizucheng_list_item,null);
			mHolder.touzi_list_txt1=(TextView)convertView_.findViewById(R.id.touzijilu_list_txt1);
			mHolder.touzi_list_txt2=(TextView)convertView_.findViewById(R.id.touzijilu_list_txt2);
			mHolder.touzi_list_txt3=(TextView)convertView_.findViewById(R.id.touzijilu_list_txt3);
			mHolder.touzi_list_txt4=(TextView)convertView_.findViewById(R.id.touzijilu_list_txt4);
			// Row 1 shows bean 0, so the header offset keeps the index within the list.
			MyBaseBean bean = myList.get(position-1);
			JSONObject mObject = bean.getObj();
			// A missing key throws JSONException, which is only logged, so the fields after it
			// keep their layout defaults.
			try {
				mHolder.touzi_list_txt1.setText(mObject.getString("name"));
				mHolder.touzi_list_txt2.setText("借款金额：￥" + mObject.getString("money"));
				mHolder.touzi_list_txt3.setText("借款人：" + mObject.getString("user"));
				mHolder.touzi_list_txt4.setText("用途：" + mObject.getString("yongtu"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView_;
	}

}
