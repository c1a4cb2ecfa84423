/*
 * Shows one inflated row per string in titles. The list is read live by getCount and getView, so
 * changes to it appear once the list view is told its data changed.
 */
package com.belletro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belletro.vivibank.R;

import java.util.LinkedList;

/** The guarantor's audit checklist: one row per item, each with the guarantor's icon. */
public class ShenHeQingDanAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private LinkedList<String> titles;

	public ShenHeQingDanAdapter(Context context, LinkedList<String> titles) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated. A recycled row keeps its layout and just gets new
		// text in shenheqingdan_textView, so the icon comes from the layout itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shenheqingdanadapter_item, null);
		}
		((TextView) convertView.findViewById(R.id.shenheqingdan_textView)).setText(titles.get(position));
		return convertView;
	}
}
