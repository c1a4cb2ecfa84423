/*
 * Shows a list menu under the title 更多 with both title-bar buttons hidden. onCreate decodes five
 * icon drawables and five fixed titles, each built in the same order, and hands both lists
 * together to a ForthAdapter that backs the ListView. All resources and the adapter use the parent
 * activity's context rather than this activity's own.
 */
package com.belletro.vivibank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belletro.adapter.ForthAdapter;
import com.renlevik.activity.BaseActivity;

import java.util.LinkedList;

public class ForthActivity extends BaseActivity {
	
	private ListView forthList;
	private Context mContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forth_activity);
		
		// getParent is the activity this screen is embedded in, and the decoding and adapter below
		// use it, so they depend on this screen being hosted by such a parent.
		mContext = getParent();
		
		TextView txt = (TextView) findViewById(R.id.title_textview);
		txt.setText("更多");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.GONE);
		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setVisibility(View.GONE);
		
		forthList = (ListView) findViewById(R.id.forth_list);
		
		Bitmap bitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_more_1);
		Bitmap bitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_more_2);
		Bitmap bitmap3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_more_3);
		Bitmap bitmap4 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_more_4);
		Bitmap bitmap5 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_more_5);
		
		// The bitmap and title lists are filled in the same order, five entries each, and passed
		// together to ForthAdapter. Adding a menu entry means adding to both lists at the same
		// position.
		LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
		bitmaps.add(bitmap1);
		bitmaps.add(bitmap2);
		bitmaps.add(bitmap3);
		bitmaps.add(bitmap4);
		bitmaps.add(bitmap5);
		
		LinkedList<String> titles = new LinkedList<String>();
		titles.add("本息保障");
		titles.add("风险管控");
		titles.add("费用说明");
		titles.add("法律文本");
		titles.add("联系我们");
		
		ForthAdapter forthAdapter = new ForthAdapter(mContext, bitmaps, titles);
		forthList.setAdapter(forthAdapter);
		
	}

}
