/*
 * Shows the user's investment records as a paged list with pull-to-refresh. pageNo is shared by
 * the UI callbacks, the fetch thread and the reply Handler. Pulling down resets it to 1, pulling
 * up increments it, and each fetch thread posts the value it reads when it runs. The Handler
 * decrypts the reply and clears the accumulated list when pageNo is 1, otherwise it appends to it.
 * It then hands the same list back to the adapter. A failed request that is not a JSON error
 * decrements pageNo.
 */
package com.belletro.thirdactivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belletro.adapter.GeRenTouZiJiLuAdapter;
import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;
import com.renlevik.activity.PullToRefreshView;
import com.renlevik.bean.MyBaseBean;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.Utils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeRenTouZiJiLuActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener{

	/**
	 * Records from all loaded pages, in arrival order. The same object is handed to the adapter
	 * after every reply.
	 */
	private LinkedList<MyBaseBean> bean_List;
	/**
	 * The page to request. The value 1 means a fresh load, which makes the Handler clear
	 * bean_List.
	 */
	private int pageNo;
	private GeRenTouZiJiLuAdapter geRenTouZiJiLuAdapter;
	PullToRefreshView mPullToRefreshView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
	    setContentView(R.layout.gerentouzijilu_activity);
	    
	    TextView title = (TextView)findViewById(R.id.title_textview);
	    title.setText("投资记录");
	    
	    Button bt_left = (Button) findViewById(R.id.title_left_btn);
	    bt_left.setVisibility(View.VISIBLE);
	    
	    Button bt_right = (Button) findViewById(R.id.title_right_btn);
	    bt_right.setVisibility(View.GONE);
	    
	    bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    pageNo = 1;
		bean_List = new LinkedList<MyBaseBean>();
	    
    	// The adapter is attached empty and is filled only when the first reply arrives.
    	geRenTouZiJiLuAdapter = new GeRenTouZiJiLuAdapter(getApplicationContext());
    	ListView mylist = (ListView)findViewById(R.id.gerentouzijilu_list);
        mylist.setAdapter(geRenTouZiJiLuAdapter);
    	
        Thread thread = new Thread(new getUserTouZiJiLuList());
		thread.start();
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	/**
	 * 下拉刷新事件
	 * @param view
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay the page resets to 1 and a fetch starts. The header is marked
		// complete at once, without waiting for the reply.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				Thread thread = new Thread(new getUserTouZiJiLuList());
				thread.start();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is incremented before fetching. For example, after pages 1 and 2 a
				// pull-up requests page 3.
				pageNo++;
				Thread thread = new Thread(new getUserTouZiJiLuList());
				thread.start();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
	class getUserTouZiJiLuList extends Thread implements Runnable {  
        @Override  
        public void run() {  
            super.run();  
            try {
            	SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
            	JSONObject msgObject = new JSONObject();
        		msgObject.put("action","getUserTouZiJiLuList" ) ;
        		msgObject.put("userId", settings.getString("userId", ""));
        		// pageNo is read when the thread runs, so the value current at that moment decides
        		// which page is requested.
        		msgObject.put("pageNo", pageNo);
        		String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
                System.out.println(msgObject.toString()) ;
                String str = Utils.postUrlData(Constants.new_url, para);
                
                Message msg = getUserTouZiJiLuListHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("getUserTouZiJiLuList", str);
                msg.setData(bundle);
                getUserTouZiJiLuListHandler.sendMessage(msg);
            } catch (JSONException e) {  
                e.printStackTrace();  
            } catch (Exception e) {  
                e.printStackTrace();  
                // The page is rolled back so the next pull-up asks for the same page again. For
                // example, a failed page 3 returns pageNo to 2.
                pageNo--;
            }  
        }  
    }
	
	/**
	 * Runs on the main thread and merges a reply into bean_List.
	 */
	Handler getUserTouZiJiLuListHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("getUserTouZiJiLuList"));
				JSONObject obj = new JSONObject(str);
				MyBaseBean bean;
				Log.d("str=====", str);
				// The list is cleared before the result is checked, so a page-1 reply without
				// result "1" leaves the list empty.
				if (pageNo == 1) {
					bean_List.removeAll(bean_List);
				}
				if (obj.getString("result").equals("1")) {
					
					
					JSONArray mArray = new JSONArray(obj.getString("data"));
					
					// Each element is wrapped in a MyBaseBean and appended to the end of the list.
					for(int i = 0 ; i < mArray.length() ; i++ ) {
						JSONObject obj_ = mArray.optJSONObject(i);
						bean = new MyBaseBean();
						bean.setObj(obj_);
						bean_List.add(bean);
					}
				}
				// The adapter gets the list even when the result is not "1", so it reflects any
				// clearing done above.
				geRenTouZiJiLuAdapter.setBeanList(bean_List);
				// Page 1 replaces the content, so the adapter invalidates it. Later pages only add
				// items, so a change notice is enough.
				if (pageNo == 1) {
					geRenTouZiJiLuAdapter.notifyDataSetInvalidated();
				} else {
					geRenTouZiJiLuAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * The back key finishes the activity and consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
