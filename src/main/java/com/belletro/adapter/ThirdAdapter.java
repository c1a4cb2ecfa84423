/*
 * Backs a list of menu rows, each showing the bitmap and the title at the same position, inflated
 * from thirdadapter_item. The row count and getItem come from titles alone. A click on rows 0 to 5
 * starts one of six account activities chosen by position. Row 6 asks for confirmation in a dialog
 * before calling quitLogin on the ThirdActivity passed in, and any other position does nothing.
 */
package com.belletro.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.thirdactivity.AnQuanZhongXinActivity;
import com.belletro.thirdactivity.GeRenTouZiJiLuActivity;
import com.belletro.thirdactivity.GuanLiMiMaActivity;
import com.belletro.thirdactivity.ShiMingRenZhengActivity;
import com.belletro.thirdactivity.YinHangZhangHaoActivity;
import com.belletro.thirdactivity.ZhangHuGaiKuangActivity;
import com.belletro.vivibank.R;
import com.belletro.vivibank.ThirdActivity;

import java.util.LinkedList;

public class ThirdAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private Context mContext;
	private LinkedList<Bitmap> bitmaps;
	private LinkedList<String> titles;
	/**
	 * Kept only so the logout row can call quitLogin on it after the user confirms.
	 */
	private ThirdActivity thirdActivity;// 退出登录用

	public ThirdAdapter(Context context, LinkedList<Bitmap> bitmaps,
			LinkedList<String> titles, ThirdActivity thirdActivity) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		this.bitmaps = bitmaps;
		this.titles = titles;
		this.thirdActivity = thirdActivity;
	}

	@Override
	public int getCount() {
		// Only titles is counted, so bitmaps needs at least as many entries or getView throws
		// IndexOutOfBoundsException for the extra rows.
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

		// A recycled row keeps its old contents until the image, label and listener below are all
		// set again, so each of those must be reset on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.thirdadapter_item, null);
		}
		ImageView imgView = (ImageView) convertView
				.findViewById(R.id.forth_imageView);
		imgView.setImageBitmap(bitmaps.get(position));
		TextView textView = (TextView) convertView
				.findViewById(R.id.forth_textView);
		textView.setText(titles.get(position));

		// A fresh listener replaces the recycled row's old one, and the final position it captures
		// keeps each click tied to the row now shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("onClickPosition=", position + "");
				Intent intent = new Intent();
				// The target depends on position, not on the title text; reordering titles changes
				// which screen a label opens.
				switch (position) {
				case 0:// 账户概况
					intent.setClass(mContext, ZhangHuGaiKuangActivity.class);
					mContext.startActivity(intent);
					break;
				case 1:// 个人投资记录
					intent.setClass(mContext, GeRenTouZiJiLuActivity.class);
					mContext.startActivity(intent);
					break;
				case 2:// 银行账号
					intent.setClass(mContext, YinHangZhangHaoActivity.class);
					mContext.startActivity(intent);
					break;
				case 3:// 安全中心
					intent.setClass(mContext, AnQuanZhongXinActivity.class);
					mContext.startActivity(intent);
					break;
				case 4:// 实名认证
					intent.setClass(mContext, ShiMingRenZhengActivity.class);
					mContext.startActivity(intent);
					break;
				case 5:// 管理密码
					intent.setClass(mContext, GuanLiMiMaActivity.class);
					mContext.startActivity(intent);
					break;
				case 6:// 退出登录
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("系统提示");
					builder.setMessage("确定退出登陆吗？");
					// Only the positive button leads to quitLogin; the negative button gets a null
					// listener, so pressing it just dismisses the dialog.
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									thirdActivity.quitLogin();
								}
							});
					builder.setNegativeButton("取消", null);
					builder.show();

					break;
				}
			}
		});

		return convertView;
	}

}
