/*
 * Shows legal-document titles and, on a tap, opens the screen at the same index in SCREENS as the
 * row's position. getView retitles each recycled row and gives it a fresh click listener that
 * captures that row's position. The screen opened therefore depends on the row's position, not on
 * its title text.
 */
package com.belletro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belletro.forthactivity.YinSiBaoHuActivity;
import com.belletro.forthactivity.ZhaiQuanZhuanRangActivity;
import com.belletro.forthactivity.ZhuCeXieYiActivity;
import com.belletro.vivibank.R;

import java.util.LinkedList;

/**
 * The legal texts: a row opens its agreement. Rows without a screen of their own only show
 * their title.
 */
public class FalvWenBenAdapter extends BaseAdapter {
	/**
	 * Order is the contract: row 0 opens ZhuCeXieYiActivity, row 1 YinSiBaoHuActivity and row 2
	 * ZhaiQuanZhuanRangActivity.
	 */
	private static final Class<?>[] SCREENS = { ZhuCeXieYiActivity.class,
			YinSiBaoHuActivity.class, ZhaiQuanZhuanRangActivity.class };

	private LayoutInflater mInflater;
	private Context mContext;
	private LinkedList<String> titles;

	/** context may be the application context: the screens start in a new task. */
	public FalvWenBenAdapter(Context context, LinkedList<String> titles) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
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
		// Only a null convertView is inflated. The layout's root must itself be a TextView,
		// because the next line casts the whole row to one.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.falvwenbenadapter_item, null);
		}
		((TextView) convertView).setText(titles.get(position));
		// A new listener replaces the one from the row's previous position, so a recycled view
		// never opens the screen of the row it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with four titles, tapping position 3 fails this test (3 < 3 is false)
				// and nothing opens.
				if (position < SCREENS.length) {
					Intent intent = new Intent(mContext, SCREENS[position]);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
