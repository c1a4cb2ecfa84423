/*
 * Shows a paged list of items for one borrow_nid, fetched from the server on worker threads. Each
 * request builds a JSON body holding action, touZiId and pageNo, AES-encrypts it and posts it to
 * Constants.new_url. The raw reply goes to a Handler on the main thread, which decrypts it, parses
 * it and fills bean_List for the adapter. Pull-down resets pageNo to 1 and pull-up adds one.
 * pageNo is shared between the UI thread and the worker threads.
 */
package com.belletro.firstactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belletro.adapter.BiaoDiZuChengAdapter;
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

public class BiaoDiZuChengActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private BiaoDiZuChengAdapter touZiJiLuAdapter;
	PullToRefreshView mPullToRefreshView;
	/**
	 * Starts at 1. The handler treats 1 as "replace the list" and any other value as "append".
	 */
	private int pageNo;//页码
	private LinkedList<MyBaseBean> bean_List;
	private String borrow_nid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touzijilu_activity);
		TextView title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText("标的组成");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_right = (Button)findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);	
		
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		Bundle bundle = getIntent().getExtras();
		pageNo =1;
		bean_List = new LinkedList<MyBaseBean>();
		// The adapter gets the same extras bundle, and borrow_nid is read from it below, so this
		// screen needs extras to be present.
		touZiJiLuAdapter = new BiaoDiZuChengAdapter(this.getApplicationContext(), bundle);
		ListView mylist = (ListView)findViewById(R.id.touzijilu_list);
		mylist.setAdapter(touZiJiLuAdapter);
		borrow_nid = bundle.getString("borrow_nid");
		// The first fetch starts only after the adapter is attached, so the handler's setBeanList
		// always has an attached adapter to notify.
		Thread thread = new Thread(new getTouZiJiLuList());
		thread.start();
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	 //下拉刷新
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
 
            @Override
            public void run() {
 
                // After a one-second delay the list restarts from page 1. Refresh completion is
                // signalled at once, not when the reply arrives.
                pageNo = 1;
                Thread thread = new Thread(new getTouZiJiLuList());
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
                // Requests the next page. If that request throws something other than
                // JSONException, run() decrements pageNo, so 2 becomes 3 and then falls back to 2,
                // and the next pull asks for page 3 again.
                pageNo +=1;
                Thread thread = new Thread(new getTouZiJiLuList());
        		thread.start();
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}
	
	/**
	 * Only run() is used, through new Thread(this). super.run() does nothing because this Thread
	 * was built without a target.
	 */
	class getTouZiJiLuList extends Thread implements Runnable{
		public void run() {
			super.run();
			try{
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getBiaoZuCheng");
				msgObject.put("touZiId",borrow_nid);
				msgObject.put("pageNo", pageNo);
				// The server receives a single form field "para" holding the encrypted JSON, using
				// the key and iv from Constants.
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString()); 
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				// The reply is passed as a Bundle string so that decryption, parsing and adapter
				// updates all happen on the Handler's thread.
				Message msg = getTouZiJiLuListHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getTouZiJiLuList", str); 
				msg.setData(bundle);
				getTouZiJiLuListHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				pageNo--;
			}
		}
	}
	
	Handler getTouZiJiLuListHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				String str = msg.getData().getString("getTouZiJiLuList");
				str =  AES.decrypt(Constants.key, Constants.iv, str);
				JSONObject obj = new JSONObject(str);
				Log.d("str=====", str);
				// On page 1 the old items are removed before new ones are added, so a refresh
				// replaces the list instead of growing it.
				if(pageNo == 1){
					bean_List.removeAll(bean_List);
				}
				// Items are added only when "result" equals "1". Any other result adds nothing,
				// yet the adapter is still notified, so a failed page-1 reply leaves an empty
				// list.
				if(obj.getString("result").equals("1")){
					JSONArray mArray = new JSONArray(obj.getString("data").toString());
					for(int i=0; i< mArray.length(); i++){
						JSONObject obj_ = mArray.optJSONObject(i);
						MyBaseBean bean = new MyBaseBean();
						bean.setObj(obj_);
						bean_List.add(bean);
					}
				}
				touZiJiLuAdapter.setBeanList(bean_List);
				// Page 1 invalidates the whole list, while later pages only report that items
				// changed, so the rows already on screen are kept.
				if(pageNo == 1){
					touZiJiLuAdapter.notifyDataSetInvalidated();
				}else{
					touZiJiLuAdapter.notifyDataSetChanged();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
}
