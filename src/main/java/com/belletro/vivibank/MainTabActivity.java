/*
 * Hosts the app's five bottom tabs. init builds a GridView of tab buttons from the parallel icon,
 * pressed-icon and label arrays, then setupIntent adds one TabHost tab per group activity under
 * the tags "1" to "5", each launched with its title from bottom_title. SwitchActivity is the one
 * path that changes tabs, moving the grid highlight and the TabHost together; it is reached on
 * startup with index 0, from grid clicks, and from a "changeTabbar" broadcast that jumps to index
 * 3. The receiver is registered in onCreate and unregistered in onDestroy. modifyTime compares the
 * device clock with a web server's Date header and offers the date settings when they differ.
 */
package com.belletro.vivibank;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TabHost;

import com.belletro.adapter.TabBtnAdapter;
import com.belletro.adapter.Tab_1_Group;
import com.belletro.adapter.Tab_2_Group;
import com.belletro.adapter.Tab_3_Group;
import com.belletro.adapter.Tab_4_Group;
import com.belletro.adapter.Tab_5_Group;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MainTabActivity extends TabActivity {
	public static final String TAB_HOME = "tabHome";
	public static final String TAB_MES = "tabMes";
	public static final String TAB_TOUCH = "tab_touch";

	private GridView gvTopBar; // 底部按钮的容器
	private TabBtnAdapter topImgAdapter; // 适配器
	private TabHost mHost;
	/**
	 * Stops modifyTime from stacking warnings: it is set when the clock dialog is shown and
	 * cleared by either of its buttons.
	 */
	private boolean show;

	// tab菜单的图标
	private int[] imgIds = { R.drawable.tabbar_icon1, R.drawable.tabbar_icon2,
			R.drawable.tabbar_icon3, R.drawable.tabbar_icon4,
			R.drawable.tabbar_icon5 };

	// 选中后的菜单图标(与上面的一一对应)
	private int[] imgIds_press = { R.drawable.tabbar_icon11,
			R.drawable.tabbar_icon12, R.drawable.tabbar_icon13,
			R.drawable.tabbar_icon14, R.drawable.tabbar_icon15 };

	/**
	 * Kept in the same order and length as imgIds and imgIds_press, since all three go to
	 * TabBtnAdapter and the grid's column count comes from imgIds.length.
	 */
	private int[] strIds = { R.string.tab_1, R.string.tab_2, R.string.tab_3,
			R.string.tab_4, R.string.tab_5 };
	
	/**
	 * Indexed by tab position 0–4; setIntent reads bottom_title[i], so there must be one entry for
	 * each tab added in setupIntent.
	 */
	private String[] bottom_title = { "微镑客", "我要借款", "理财专区", "会员中心", "更多" };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        
        public void onReceive(Context context, Intent intent) {
            // Any intent with the changeTabbar action selects index 3, which is the tab tagged
            // "4".
            if (intent.getAction().equals("changeTabbar")) {
            	SwitchActivity(3);
            }
        }
    };
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		init();

		// Registered after init because the receiver calls SwitchActivity, which needs
		// topImgAdapter and mHost to be set already.
		registerBroadcastReceiver(); 
	}

	/** 初始化 */
	private void init() {
		gvTopBar = (GridView) findViewById(R.id.tab_gridview);

		gvTopBar.setNumColumns(imgIds.length);
		gvTopBar.setSelector(R.drawable.white);
		gvTopBar.setGravity(Gravity.CENTER);
		gvTopBar.setVerticalSpacing(0);

		// Each button gets an equal share of the screen width. For example, a 1080-pixel display
		// with five icons gives m = 216.
		int m = getWindowManager().getDefaultDisplay().getWidth()
				/ imgIds.length;

		topImgAdapter = new TabBtnAdapter(this, imgIds, imgIds_press, m, -1,
				R.drawable.white, strIds);
		gvTopBar.setAdapter(topImgAdapter);
		gvTopBar.setOnItemClickListener(new ItemClickEvent());

		// setupIntent must come before SwitchActivity(0), because SwitchActivity selects tabs
		// through mHost, which setupIntent assigns.
		setupIntent();
		SwitchActivity(0);
	}

	/**
	 * Builds the launch intent for tab i with a "title" extra from bottom_title[i]. For example, i
	 * = 2 carries 理财专区.
	 */
	private Intent setIntent(Class<?> tab, int i) {
		Intent intent = new Intent(this, tab);
		intent.putExtra("title", bottom_title[i]);
        return intent;
    }
	
	/** 菜单界面间跳转 */
	private void setupIntent() {
		mHost = getTabHost();

		// These tags are what SwitchActivity selects by: grid position 0–4 maps to the tag one
		// higher.
		mHost.addTab(buildTabSpec("1", R.string.tab_1, setIntent(Tab_1_Group.class,0)));
		mHost.addTab(buildTabSpec("2", R.string.tab_2, setIntent(Tab_2_Group.class,1)));
		mHost.addTab(buildTabSpec("3", R.string.tab_3, setIntent(Tab_3_Group.class,2)));
		mHost.addTab(buildTabSpec("4", R.string.tab_4, setIntent(Tab_4_Group.class,3)));
		mHost.addTab(buildTabSpec("5", R.string.tab_5, setIntent(Tab_5_Group.class,4)));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel,
			final Intent content) {
		return mHost.newTabSpec(tag).setIndicator(getString(resLabel))
				.setContent(content);
	}

	/** 菜单选项被选择后响应 */
	class ItemClickEvent implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0,// The AdapterView where the
													// click happened
				View arg1,// The view within the AdapterView that was clicked
				int arg2,// The position of the view in the adapter
				long arg3// The row id of the item that was clicked
		) {
			// arg2 is the clicked grid position, which is used directly as the tab index.
			SwitchActivity(arg2);
		}
	}

	/**
	 * Sets the button focus first, then shows the tab tagged arg + 1. An index outside 0–4 is
	 * still passed to SetFocus but matches no case, so the visible tab stays as it was.
	 */
	void SwitchActivity(int arg) {
		topImgAdapter.SetFocus(arg);

		switch (arg) {
		case 0:
			mHost.setCurrentTabByTag("1");
			break;
		case 1:
			mHost.setCurrentTabByTag("2");
			break;
		case 2:
			mHost.setCurrentTabByTag("3");
			break;
		case 3:
			mHost.setCurrentTabByTag("4");
			break;
		case 4:
			mHost.setCurrentTabByTag("5");
			break;
		}
	}
	
	public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("changeTabbar");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
	
	/**
	 * Runs only while no warning is open. It connects to a fixed web address and takes the
	 * response's Date header, in milliseconds since the epoch, as the network time.
	 */
	private void modifyTime(){
		if(!show) {
	    try {
	        //取得资源对象  
	        URL url = new URL("http://www.baidu.com");  
	        //生成连接对象 
	         URLConnection uc = url.openConnection();  
	        //发出连接 
	        uc.connect();  
	       
	        //读取网站日期时间 
	        long netTime =uc.getDate(); 
	        Log.e("netTime", netTime+"");
	        long sysTime =System.currentTimeMillis(); 
	        Log.e("sysTime", sysTime+"");
	         
	        
	        // Warns when the two clocks differ by more than 2000 ms in either direction. For
	        // example, netTime 1,000,000 against sysTime 1,002,500 is a 2500 ms gap and shows the
	        // dialog, while a 1500 ms gap does not.
	        if(Math.abs(netTime-sysTime)>2000){
	        	show=true;
	    		 AlertDialog.Builder builder = new AlertDialog.Builder(MainTabActivity.this);
	    		 builder.setTitle("系统提示");
	    		 builder.setMessage("手机时间与网络标准时间不一致，请设置手机自动获取网络时间!");
	    		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    		 
	    		 	 @Override
	    		 				public void onClick(DialogInterface dialog, int which) {
	    		 					show=false;
	    		 					Intent intent;
	    		 					// Above API level 10 the standard date-settings action is
	    		 					// used; older levels target the settings package's component
	    		 					// directly with ACTION_VIEW.
	    		 					if (Build.VERSION.SDK_INT > 10) {
	    		 						intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);

	    		 					} else {
	    		 						intent = new Intent();
	    		 						ComponentName component = new ComponentName("com.android.settings",
	    		 								"android.settings.DATE_SETTINGS");
	    		 						intent.setComponent(component);
	    		 						intent.setAction(Intent.ACTION_VIEW);
	    		 					}
	    		 					startActivity(intent);
	    		 				}
	    		 			});
	    		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	    			   
	 		            @Override
	 		            public void onClick(DialogInterface dialog, int which) {
	 		 					show=false;
	 		            }
	    		 });
	    		 builder.show();
	        }       
	      
	   } catch (MalformedURLException e) {
	     e.printStackTrace();  
	   } catch (IOException e) {
	        e.printStackTrace();
	   }
	    
	   
	} 
		
	}
	
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call made in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
