/*
 * Turns drawable and string resource ids into the picture bytes and titles that TabBtnAdapter_
 * takes. On each focus change it swaps every cell's icon between its normal and pressed drawable.
 * imgIds, imgIdsPressed and strIds run in parallel: index i is the same tab in each.
 */
package com.belletro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlevik.tab.adapter.TabBtnAdapter_;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The tab bar: TabBtnAdapter_'s cells (icon over label) built from drawable and string ids, where
 * the chosen cell also shows its pressed icon.
 */
public class TabBtnAdapter extends TabBtnAdapter_ {
	private int[] imgIds;
	private int[] imgIdsPressed;

	public TabBtnAdapter(Context c, int[] imgIds, int[] imgIdsPressed, int itemWidth,
			int itemHeight, int selResId, int[] strIds) {
		// The static helpers build the base class's data before super runs. The id arrays are kept
		// afterwards only for SetFocus.
		super(c, pictures(c, imgIds), itemWidth, itemHeight, selResId, titles(c, strIds));
		this.imgIds = imgIds;
		this.imgIdsPressed = imgIdsPressed;
	}

	@Override
	public void SetFocus(int position) {
		super.SetFocus(position);
		// Loops over imgIds, so imgIdsPressed needs at least as many entries. Each cell must be a
		// LinearLayout whose first child is its ImageView.
		for (int i = 0; i < imgIds.length; i++) {
			LinearLayout cell = (LinearLayout) getView(i, null, null);
			((ImageView) cell.getChildAt(0)).setImageResource(
					i == position ? imgIdsPressed[i] : imgIds[i]);
		}
	}

	private static ArrayList<byte[]> pictures(Context c, int[] ids) {
		ArrayList<byte[]> pictures = new ArrayList<byte[]>();
		for (int id : ids) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each drawable is decoded and re-encoded as PNG. PNG is lossless, so the quality
			// value of 100 has no effect.
			BitmapFactory.decodeResource(c.getResources(), id).compress(Bitmap.CompressFormat.PNG, 100, out);
			pictures.add(out.toByteArray());
		}
		return pictures;
	}

	private static ArrayList<String> titles(Context c, int[] ids) {
		ArrayList<String> titles = new ArrayList<String>();
		for (int id : ids) {
			titles.add(c.getString(id));
		}
		return titles;
	}
}
