/*
 * Supplies rows for a list that seems to scroll without end, cycling through a fixed set of
 * bitmaps. The constructor keeps the caller's lists and sizes arrays to them.
 * createReflectedImages must then copy the lists into those arrays; until it runs, every image
 * slot is null. getView picks a bitmap by position modulo the image count.
 */
package com.renlevik.tab.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belletro.vivibank.R;

import java.util.ArrayList;

public class ListImageQinghuaAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private Bitmap[] mImages;

    private ArrayList<byte[]> dishImages = new ArrayList<byte[]>();
    private ArrayList<String> a_list_id = new ArrayList<String>();
    private ArrayList<String> a_two_columns_id_list = new ArrayList<String>();
    private ArrayList<Bitmap> a_image_list = new ArrayList<Bitmap>();
    private String a_title;
    private String[] list_id;
    private String[] a_two_columns_id_arr;
    private String a_bottom_tab_id;
    private String a_two_columns_id;

    /**
     * Array sizes are fixed here. createReflectedImages later reads each list at every index below
     * the image count, so both id lists need at least as many entries as the image list.
     */
    public ListImageQinghuaAdapter(Context context, String bottom_tab_id, ArrayList<String> a_two_columns_id_list, ArrayList<String> a_list_id, String a_title, ArrayList<Bitmap> a_images_bm) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.a_image_list = a_images_bm;
        this.mImages = new Bitmap[a_image_list.size()];
        this.a_list_id = a_list_id;
        this.list_id = new String[a_list_id.size()];
        this.a_title = a_title;
        this.a_two_columns_id_list = a_two_columns_id_list;
        this.a_two_columns_id_arr = new String[a_two_columns_id_list.size()];
        this.a_bottom_tab_id = bottom_tab_id;
    }

    /**
     * Copies index by index up to the image count, and a shorter id list throws
     * IndexOutOfBoundsException. Returns true once the loop finishes.
     */
    public boolean createReflectedImages() {
        for (int i = 0; i < a_image_list.size(); i++) {
            mImages[i] = a_image_list.get(i);
            list_id[i] = a_list_id.get(i);
            a_two_columns_id_arr[i] = a_two_columns_id_list.get(i);
        }
        return true;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE makes the list look endless. Every real index comes from position
        // modulo the array length, so without images the list is empty.
        return mImages.length == 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Returns the raw position, not a bitmap; reaching an image needs the same modulo that getView
     * uses.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.image_item, null);
        }
        ImageView mImageView = (ImageView) convertView.findViewById(R.id.imgView);
        // With three images, position 7 shows image 1. getCount keeps an empty image list from
        // getting here.
        mImageView.setImageBitmap(mImages[position % mImages.length]);
        // Minimum sizes are in pixels and are applied on every bind, whether the view is new or
        // recycled.
        convertView.setMinimumHeight(250);
        convertView.setMinimumWidth(480);
        // A fresh listener replaces the old one on each bind, so a recycled view's click uses its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the looked-up column id is not used further
                String two_columns_id = a_two_columns_id_arr[position % list_id.length];
            }
        });
        return convertView;
    }
}
