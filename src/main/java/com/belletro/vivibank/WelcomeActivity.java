/*
 * Startup screen that shows the app version, then after three seconds either opens MainTabActivity
 * or, while the "firstlogin" preference is still "true", hides the splash image and shows a
 * three-page guide. The guide's ViewPager and its row of dots are kept in step through
 * currentIndex. Page swipes call setCurDot, and dot taps call setCurView then setCurDot. A tap on
 * the last page's image stores "false" and opens the main tabs. The back key asks before leaving
 * the app.
 */
package com.belletro.vivibank;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belletro.adapter.ViewPagerAdapter;
import com.renlevik.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity
		implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	/**
	 * Created on the main thread, so the delayed runnable also runs there and can touch views.
	 */
	private Handler handler = new Handler();

	// 底部小点图片
	private ImageView[] dots;

	// 记录当前选中位置
	private int currentIndex;

	// 引导图片资源
	private static final int[] pics = {R.drawable.intro_1, R.drawable.intro_2,
	R.drawable.intro_3};

	private Runnable runnable = new Runnable() {

		public void run() {
			SharedPreferences sp = getSharedPreferences("settings",MODE_PRIVATE);

			// A missing value defaults to "true", so a fresh install sees the guide. Only the
			// last-page tap ever writes "false".
			String islogin = sp.getString("firstlogin","true"); 
			
			if ("true".equals(islogin)) {	
				
				ImageView qidong = (ImageView) findViewById(R.id.qidong);
				qidong.setVisibility(View.INVISIBLE);
				
				views = new ArrayList<View>();
				
				// 初始化引导图列表
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				
				for (int i = 0; i < pics.length; i++) {
					ImageView iv = new ImageView(WelcomeActivity.this);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.d("View", currentIndex + "");
							// Index 2 is the last of the three pages, as tracked by setCurDot.
							// Taps on the image of an earlier page do nothing.
							if (currentIndex == 2) {
								SharedPreferences settings = getSharedPreferences("settings",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								editor.putString("firstlogin", "false");
								// commit writes the flag synchronously, so it is stored before
								// MainTabActivity starts.
								editor.commit();

								Intent intent = new Intent(
										WelcomeActivity.this,
										MainTabActivity.class);
								startActivity(intent);
							}
						}
					});
					iv.setLayoutParams(mParams);
					iv.setImageResource(pics[i]);
					views.add(iv);
				}

				vp = (ViewPager) findViewById(R.id.viewpager);
				vp.setVisibility(View.VISIBLE);
				
				// 初始化Adapter
				vpAdapter = new ViewPagerAdapter(views);
				vp.setAdapter(vpAdapter);
				// 绑定回调
				vp.setOnPageChangeListener(WelcomeActivity.this);

				// 初始化底部小点
				initDots();
			} else {
				Intent intent = new Intent(WelcomeActivity.this,MainTabActivity.class);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcomeactivity);
		PackageInfo info;
		// 自动获取当前版本号
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			TextView banbenhao = (TextView) findViewById(R.id.banbenhao);
			banbenhao.setText("版权所有  微镑客  "+"@2016" + "  V"+info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The runnable fires once after 3000 ms; onDestroy removes it so it does not run after the
		// activity is gone.
		handler.postDelayed(runnable, 3000);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void initDots() {
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll);

		dots = new ImageView[pics.length];

		// 循环取得小点图片
		for (int i = 0; i < pics.length; i++) {
			// The dots are the first pics.length children of the ll layout, in page order, so that
			// layout needs at least three children.
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);// 都设为未选中状态
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
		}

		currentIndex = 0;
		// Here "enabled" means unselected: every dot starts enabled, and only the current one is
		// disabled. setCurDot keeps to the same rule.
		dots[currentIndex].setEnabled(false);// 设置为选中状态
	}

	/**
	 * 设置当前的引导页
	 */
	private void setCurView(int position) {
		// Ignores positions outside 0..pics.length-1, so a bad tag cannot move the pager out of
		// range.
		if (position < 0 || position >= pics.length) {
			return;
		}

		vp.setCurrentItem(position);
	}

	/**
	 * 设置当前引导小点的选中
	 */
	private void setCurDot(int position) {
		// Skips positions out of range and the position already current. Otherwise it disables the
		// new dot, re-enables the old one, and records the new position. For example, going from 0
		// to 2 disables dot 2, enables dot 0 and sets currentIndex to 2.
		if (position < 0 || position > pics.length - 1 ||
		currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;
	}

	// 当页面被滑动时调用
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// 当新的页面被选中时调用
	public void onPageSelected(int arg0) {
		// 设置底部小点选中状态
		setCurDot(arg0);
	}

	// 当滑动状态改变时调用
	public void onPageScrollStateChanged(int arg0) {
	}

	// 实现OnClickListener接口，当dot被点击时调用
	@Override
	public void onClick(View v) {
		// The tag is the page index stored in initDots. If the pager's page-change callback has
		// already updated currentIndex, the following setCurDot call returns at its equality
		// check.
		int position = (Integer) v.getTag();
		setCurView(position);
		setCurDot(position);

	}

	//按返回键弹出退出框后的操作
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;
		
		// Back always shows the exit dialog and consumes the key by returning true. Every other
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您确定要退出程序吗？");
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// Above API level 7 it sends the home-screen intent and then ends the process.
					// Older levels call restartPackage on ActivityManager instead.
					if (android.os.Build.VERSION.SDK_INT > 7) {
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
						System.exit(0);
					}

					else {
						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						am.restartPackage(getPackageName());
					}
				}
			});
			// Cancel has no listener, so it only closes the dialog and the app stays open.
			builder.setNegativeButton("取消", null);
			builder.show();

			ret = true;
		}
		else {
			System.out.println(22222222);
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;

	}

}
