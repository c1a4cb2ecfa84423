/*
 * Lists announcements, with each row showing the "time" and "name" fields of one bean's
 * JSONObject. Row views are recycled through a Holder stored as the view's tag. Tapping a row
 * starts ZuiXinGongGaoContentActivity and passes that entry's "name" and "id" as extras.
 */
package com.belletro.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belletro.firstactivity.ZuiXinGongGaoContentActivity;
import com.belletro.vivibank.R;
import com.renlevik.bean.MyBaseBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZuiXinGongGaoAdapter extends BaseAdapter{
	private LayoutInflater myInflater;
	private List<MyBaseBean> myList;
	private Context mContext;
	
	public ZuiXinGongGaoAdapter(Context context){
		this.myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context is kept so the click listener can start the detail activity.
		mContext = context;
	}
	public void setBeanList(List<MyBaseBean> myList) {
		this.myList = myList;
	}

	public int getCount() {

		// No header row here: the count equals the list size, and it is 0 until setBeanList is
		// called.
		return myList == null ? 0 : myList.size();
	}

	public Object getItem(int id) {
		return null;
	}

	public long getItemId(int id) {

		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {


		Holder mHolder = null;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.zuixingonggaoadapter_item, null);
			mHolder = new Holder();
			mHolder.zuixingonggao_time = (TextView) convertView.findViewById(R.id.zuixingonggao_time);
			mHolder.zuixingonggao_textView = (TextView) convertView.findViewById(R.id.zuixingonggao_textView);
			convertView.setTag(mHolder);
		} else {
			// A recycled view already carries its Holder as a tag, so no findViewById lookups are
			// repeated.
			mHolder = (Holder) convertView.getTag();
		}
		if (mHolder != null) {
			MyBaseBean bean = myList.get(position);
			JSONObject mObject = bean.getObj();
			try {
				mHolder.zuixingonggao_time.setText(mObject.getString("time"));
				mHolder.zuixingonggao_textView.setText(mObject.getString("name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A new listener is set on every bind, so a recycled row always opens the entry at the
		// position it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Log.d("onClickPosition=", position +"");
				MyBaseBean bean = myList.get(position);
				JSONObject mObject_pass = bean.getObj();
				Intent intent = new Intent();
				// NEW_TASK is needed because the stored context may not be an Activity, and
				// Android requires this flag when starting an activity from a non-Activity
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(mContext, ZuiXinGongGaoContentActivity.class);
				// If "name" or "id" is missing, the exception is only printed and the activity
				// still starts with whichever extras were put before the failure.
				try {
					intent.putExtra("name", mObject_pass.getString("name"));
					intent.putExtra("id", mObject_pass.getString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mContext.startActivity(intent);
				
			}
		});
		
		return convertView;
	}

	class Holder {
		TextView zuixingonggao_textView;
		TextView zuixingonggao_time;

	}

}
