/*
 * Binds each loan entry's bitmap and three text fields into an inflated row, and forwards row taps
 * to WoYaoJieKuanActivity.selectPosition. bitmaps and texts are parallel lists read at the same
 * position, but the row count comes from texts alone. So bitmaps needs at least as many entries as
 * texts.
 */
package com.belletro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.firstactivity.WoYaoJieKuanActivity;
import com.belletro.vivibank.R;

import java.util.LinkedList;

/**
 * The loan products: each row shows its icon and {name, target group, term}; a click hands the
 * row to the activity, which checks the real-name state.
 */
public class WoYaoJieKuanAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private WoYaoJieKuanActivity activity;
	private LinkedList<Bitmap> bitmaps;
	/**
	 * Each array needs at least three entries: index 0 fills woyaojiekuan_biao, index 1
	 * woyaojiekuan_duixiang and index 2 woyaojiekuan_qixian.
	 */
	private LinkedList<String[]> texts;

	public WoYaoJieKuanAdapter(WoYaoJieKuanActivity activity, Context context,
			LinkedList<Bitmap> bitmaps, LinkedList<String[]> texts) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.bitmaps = bitmaps;
		this.texts = texts;
	}

	@Override
	public int getCount() {
		return texts.size();
	}

	@Override
	public Object getItem(int position) {
		return texts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.woyaojiekuanadapter_item, null);
		}
		// Recycled rows are fully overwritten, so nothing from an earlier position survives.
		// Fields 1 and 2 get the prefixes 对象： and 期限：, so {"A", "B", "C"} shows 对象：B and 期限：C.
		String[] text = texts.get(position);
		((ImageView) convertView.findViewById(R.id.woyaojiekuan_img)).setImageBitmap(bitmaps.get(position));
		((TextView) convertView.findViewById(R.id.woyaojiekuan_biao)).setText(text[0]);
		((TextView) convertView.findViewById(R.id.woyaojiekuan_duixiang)).setText("对象：" + text[1]);
		((TextView) convertView.findViewById(R.id.woyaojiekuan_qixian)).setText("期限：" + text[2]);
		// The listener is replaced on every bind so it carries the current position. The activity,
		// not the adapter, decides what a tap leads to.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.selectPosition(position);
			}
		});
		return convertView;
	}
}
