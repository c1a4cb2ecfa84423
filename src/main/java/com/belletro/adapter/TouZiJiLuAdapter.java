/*
 * Shows an investment record list whose first row is a summary header and whose remaining rows
 * come one per bean. The header's rate, term and status icon come from the Bundle read once in the
 * constructor. Each data row reads "uid", "touziedu" and "toubiaotime" from its bean's JSONObject
 * and always ends with a fixed completion label. Nothing shows until setBeanList passes a non-null
 * list, because getCount returns 0 while the list is null.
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

public class TouZiJiLuAdapter extends BaseAdapter{
	private LayoutInflater myInflater;
	private List<MyBaseBean> myList;

	private String nianlilv ;
	private String qixian ;
	private String status;
	private String borrow_account_wait ;
	private String repay_account_wait ;
	
	public TouZiJiLuAdapter(Context context, Bundle bundle){
		this.myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Header values are copied from the bundle once here, and status must not be null because
		// getView calls endsWith on it for the header row.
		nianlilv = bundle.getString("nianlilv");
		qixian = bundle.getString("qixian");
		status = bundle.getString("status");
		borrow_account_wait = bundle.getString("borrow_account_wait");
		repay_account_wait = bundle.getString("repay_account_wait");
	}
	public void setBeanList(List<MyBaseBean> myList) {
		this.myList = myList;
	}

	public int getCount() {

		// One extra row is added for the header at position 0, so 3 beans give 4 rows. An empty
		// but non-null list still gives 1 row (header only), while a null list gives 0 and hides
		// the header too.
		return myList == null ? 0 : myList.size() + 1;
	}

	/**
	 * Returns null for every position, so anything needing a row's data must read the bean list
	 * directly.
	 */
	public Object getItem(int id) {
		return null;
	}

	public long getItemId(int id) {

		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Log.d("position = ", position +"-----");
		
		View view;
		// Each call inflates a fresh view and never reads convertView, so the header layout and
		// the data-row layout are never handed each other's recycled view.
		Holder mHolder = new Holder();
		
		if(position == 0){
	    	view = myInflater.inflate(R.layout.touzijilu_toptitle_item, null);
	    	mHolder.touzi_list_txt1 = (TextView)view.findViewById(R.id.touzijilu_list_txt1);
	    	mHolder.touzi_list_txt2 = (TextView)view.findViewById(R.id.touzijilu_list_txt12);
	    	mHolder.touzijilu_list_image= (ImageView)view.findViewById(R.id.touzijilu_list_image);
	    	
	    	mHolder.touzi_list_txt1.setText(nianlilv + "%");
	    	mHolder.touzi_list_txt2.setText(qixian);
	    	
	    	mHolder.touzijilu_list_image.setImageResource(R.drawable.icon_touzizhuangt1);
	    	// Only the last character of status is tested: "0" and "10" both give icon 1, "2"
	    	// gives icon 3, "3" gives icon 4, and anything else, such as "1", gives icon 2.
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
			view = myInflater.inflate(R.layout.touzijilu_list_item, null);
			mHolder.touzi_list_txt1 = (TextView) view.findViewById(R.id.touzijilu_list_txt1);
			mHolder.touzi_list_txt2 = (TextView) view.findViewById(R.id.touzijilu_list_txt2);
			mHolder.touzi_list_txt3 = (TextView) view.findViewById(R.id.touzijilu_list_txt3);
			mHolder.touzi_list_txt4 = (TextView) view.findViewById(R.id.touzijilu_list_txt4);
			
			// Data rows are shifted by one for the header, so position 1 shows bean 0 and the last
			// position shows the last bean.
			MyBaseBean bean = this.myList.get(position -1);
			JSONObject mObject = bean.getObj();
			// A missing key throws at that setText and skips the rest of the try block, leaving
			// those fields at their layout text. txt4 is set after the try, so it is filled either
			// way.
			try {
				mHolder.touzi_list_txt1.setText("投标人(UID)："+ mObject.getString("uid"));
				mHolder.touzi_list_txt2.setText("￥" +mObject.getString("touziedu"));
				mHolder.touzi_list_txt3.setText("投标时间："+mObject.getString("toubiaotime"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mHolder.touzi_list_txt4.setText("投资完成");
		}
		

		return view;
	}


	class Holder {
		TextView touzi_list_txt1;
		TextView touzi_list_txt2;
		TextView touzi_list_txt3;
		TextView touzi_list_txt4;
		ImageView touzijilu_list_image;

	}

}
