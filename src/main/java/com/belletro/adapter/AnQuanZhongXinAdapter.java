/*
 * Fills a list view with rows that pair a title with a safe-state icon, read from two parallel
 * linked lists by row position. Each row reuses a recycled view when the list supplies one, picks
 * the icon from the status string at the same index, and sets the title text beside it.
 */
package com.belletro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.vivibank.R;

import java.util.LinkedList;

public class AnQuanZhongXinAdapter extends BaseAdapter {

	private LayoutInflater mInflater;  
	private Context mContext;  
	
	/**
	 * Parallel to titles: status i belongs to row i, so it needs at least as many entries as
	 * titles, because the row count comes from titles alone.
	 */
	private LinkedList<String> status;
	private LinkedList<String> titles;

	public AnQuanZhongXinAdapter(Context context,LinkedList<String> titles,LinkedList<String> status) {  
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mContext = context;  
		this.titles = titles;  
		this.status = status;
	}
	
	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {  
            convertView = mInflater.inflate(R.layout.anquanzhongxinadapter_item, null);  
        }  
		String status_ = status.get(position);
		// Only the exact string "1" selects the first icon; null, empty or any other value falls
		// to the second.
		if("1".equals(status_)){
			ImageView imageView = (ImageView)convertView.findViewById(R.id.anquanzhongxin_imageView);
			imageView.setImageResource(R.drawable.safe_1);
		}else{
			ImageView imageView = (ImageView)convertView.findViewById(R.id.anquanzhongxin_imageView);
			imageView.setImageResource(R.drawable.safe_2);
		}
		TextView textView = (TextView)convertView.findViewById(R.id.anquanzhongxin_textView);
		textView.setText(titles.get(position));
		return convertView;
	}
	
}
