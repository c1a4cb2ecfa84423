/*
 * Supplies the image views of a top banner list whose length is the size of imageUrls. The URL
 * strings are only counted and returned by getItem, never loaded. getView picks one of three
 * drawable banners by position, decodes it and shows it in the imgView of an image_item row.
 * Clicks only log the position.
 */
package com.belletro.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belletro.vivibank.R;
import com.renlevik.bean.AView_image_Bean;

import java.util.LinkedList;
import java.util.List;

public class TopListImageQinghuaAdapter extends BaseAdapter{
	private List<String> imageUrls;	
	private LayoutInflater mInflater;
	private Context mContext;
	
	/**
	 * Read from the Gallery1 styleable in the constructor and kept here.
	 */
	int mGalleryItemBackground;
	private LinkedList<AView_image_Bean> mBeanList;
	private String two_title,two_columns_id;
	
	ImageView view;
	/**
	 * Shared across getView calls and replaced only for positions 0 to 2.
	 */
	Bitmap image;

	public TopListImageQinghuaAdapter(List<String> imageUrls, Context context, LinkedList<Bitmap> mAView_image_Bean) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageUrls = imageUrls;
		mContext = context;
		
		TypedArray a = mContext.obtainStyledAttributes(R.styleable.Gallery1); 
	    // getResourceId(0, 0) reads index 0 of the styled attributes and yields 0 when that
	    // attribute is unset; the recycle call then returns the TypedArray for reuse.
	    mGalleryItemBackground = a.getResourceId(0, 0); 
	    a.recycle();		
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return  imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		// Positions above 2 leave image as the last decoded bitmap, or null before the first
		// decode. For example, with four URLs, position 3 shown right after position 2 repeats
		// banner 3.
		switch (position) {
		case 0:
			// The resource is decoded again on every call; no bitmap is cached between calls.
			image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_sy_banner1);
			break;
			
		case 1:
			image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_sy_banner2);
			
			break;
			
		case 2:
			image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_sy_banner3);
			break;
			
		default:
			break;
		
		}
		
        // Recycled rows skip inflation, and their image is overwritten below.
        if (convertView == null) {
        	 convertView = mInflater.inflate(R.layout.image_item, null);
        } 
        
        final ImageView imgView = (ImageView)convertView.findViewById(R.id.imgView);
		imgView.setImageBitmap(image);  //顶部轮播

        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("onClickPosition=", position + "");
				
			}
		});
		
		return convertView;
	}

}
