/*
 * Builds a row of tab buttons, each a vertical LinearLayout with a decoded image above a centered
 * title. All buttons are created in the constructor. getView returns these prebuilt layouts by
 * position. SetFocus highlights one layout with the selection background and clears the others.
 * The highlight is stored on the layouts, so it survives rebinding.
 */
package com.renlevik.tab.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabBtnAdapter_ extends BaseAdapter {
    private final static String TAG = "TabBtnAdapter";
    private ArrayList<byte[]> picImages = new ArrayList<byte[]>();
    private ArrayList<String> txTitles = new ArrayList<String>();
    private LinearLayout[] layouts;
    private ImageView[] mImages;
    private TextView[] mTexts;
    private Context mContext;
    private int[] txIds;
    private int selResId;

    @SuppressWarnings("deprecation")
    public TabBtnAdapter_(Context c, ArrayList<byte[]> picImages, int itemWidth, int itemHeight, int selResId,ArrayList<String> txTitles) {
        mContext = c;
        this.selResId = selResId;
        this.txTitles = txTitles;
        this.mTexts = new TextView[txTitles.size()];
        this.picImages = picImages;
        this.mImages = new ImageView[picImages.size()];
        this.layouts = new LinearLayout[picImages.size()];
        // The loop runs over the title count, while layouts is sized by the picture count, so both
        // lists must be the same length.
        for (int i = 0; i < mTexts.length; i++) {
            layouts[i] = new LinearLayout(mContext);
            layouts[i].setOrientation(LinearLayout.VERTICAL);
            byte[] classImg = picImages.get(i);
        	// decodeByteArray returns null for bytes it cannot decode, and the ImageView then
        	// shows no image.
        	Bitmap originalImage = BitmapFactory.decodeByteArray(classImg,0,classImg.length);
            ImageView iv = new ImageView(mContext);
            Log.i(TAG, "imgItems[" + i + "] = "+String.valueOf(iv.getClass()));
            AbsListView.LayoutParams lParams = new AbsListView.LayoutParams(itemWidth,itemHeight);
            iv.setLayoutParams(lParams);
            iv.setAdjustViewBounds(false);
            // CENTER_INSIDE scales a larger bitmap down to fit itemWidth by itemHeight without
            // cropping and leaves a smaller one at its own size.
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setPadding(1, 1, 1, 1);
            iv.setImageBitmap(originalImage);
            layouts[i].addView(iv);
            TextView tv = new TextView(mContext);
            tv.setText(txTitles.get(i));
            tv.setGravity(Gravity.CENTER);
            layouts[i].addView(tv);
        }
    }

    @Override
    public int getCount() {
        return layouts.length;
    }
    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Position must be a valid tab index. With four tabs, SetFocus(2) clears the backgrounds of
     * tabs 0, 1 and 3 and sets selResId on tab 2.
     */
    public void SetFocus(int position) {
        Log.i(TAG, "position:" + String.valueOf(position));
        for (int i = 0; i < layouts.length; i++) {
            if (i == position)
                continue;
            layouts[i].setBackgroundDrawable(null);
        }
        layouts[position].setBackgroundResource(selResId);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each position has its own prebuilt layout, so a recycled convertView is not reused.
        return layouts[position];
    }
}
