/*
 * Builds a menu list where each row shows a bitmap and a title from two parallel linked lists, and
 * tapping a row opens a screen chosen by its position. Rows reuse recycled views, and positions 0
 * to 5 each map to one activity class, started through the context given to the constructor.
 */
package com.belletro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.forthactivity.BenXiBaoZhangActivity;
import com.belletro.forthactivity.FaLvWenBenActivity;
import com.belletro.forthactivity.FeiYongShuoMingActivity;
import com.belletro.forthactivity.FengXianGuanKongActivity;
import com.belletro.forthactivity.LianXiWoMenActivity;
import com.belletro.forthactivity.YiJianFanKuiActivity;
import com.belletro.vivibank.R;

import java.util.LinkedList;

public class ForthAdapter extends BaseAdapter {

	private LayoutInflater mInflater;  
	private Context mContext;  
	
	/**
	 * Parallel to titles by index; it needs at least as many bitmaps as titles, since the row
	 * count comes from titles.
	 */
	private LinkedList<Bitmap> bitmaps;
	private LinkedList<String> titles;

	public ForthAdapter(Context context,LinkedList<Bitmap> bitmaps,LinkedList<String> titles) {  
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mContext = context;
		this.bitmaps = bitmaps;
		this.titles = titles;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {  
            convertView = mInflater.inflate(R.layout.forthadapter_item, null);  
        }  
		
		ImageView imageView = (ImageView)convertView.findViewById(R.id.forth_imageView);
		imageView.setImageBitmap(bitmaps.get(position));
		
		TextView textView = (TextView)convertView.findViewById(R.id.forth_textView);
		textView.setText(titles.get(position));
		
		// A new listener is set on every bind, replacing the one left from the view's previous
		// row, so a recycled view opens the page for its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("onClickPosition=", position+"");
				
				Intent intent = new Intent();
				switch (position) {
				case 0:
					
					intent.setClass(mContext, BenXiBaoZhangActivity.class);
					break;
				case 1:
					
					intent.setClass(mContext, FengXianGuanKongActivity.class);
					break;
				case 2:
					
					intent.setClass(mContext, FeiYongShuoMingActivity.class);
					break;
				case 3:
					
					intent.setClass(mContext, FaLvWenBenActivity.class);
					break;
				case 4:
					
					intent.setClass(mContext, LianXiWoMenActivity.class);
					break;
				case 5:
					
					intent.setClass(mContext, YiJianFanKuiActivity.class);
					break;

				default:
					break;
				}
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

}
