/*
 * Builds a home screen with an auto-rotating image banner on top and a list below that is filled
 * from a remote request. onCreate sets up the banner on the main thread through viewFlow1, then
 * starts AView_List on a background thread. AView_List sends an AES-encrypted POST and passes the
 * raw response to AViewHandler on the main thread. AViewHandler decrypts and parses the response,
 * wraps each item in an AView_ListBean and attaches a new list adapter. LoadImageTask fills the
 * static imagesCache from local files or the network and signals mHandler to refresh the banner
 * adapter. The two adapters and the cache are static, so every instance of this activity shares
 * them.
 */
package com.belletro.vivibank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belletro.adapter.TopListImageQinghuaAdapter;
import com.renlevik.activity.BaseActivity;
import com.renlevik.bean.AView_ListBean;
import com.renlevik.common.BitmapManager;
import com.renlevik.common.FileUtils;
import com.renlevik.common.ImageUtils;
import com.renlevik.info.Constants;
import com.renlevik.tab.adapter.ListViewQinghuaAdapter;
import com.renlevik.util.AES;
import com.renlevik.util.Utils;
import com.wise.siyuan.net.Client;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class CopyOfFirstActivity extends BaseActivity implements AbsListView.OnScrollListener {
	private Context mContext;
	private BitmapManager bmpManager;
	/**
	 * This adapter is replaced with a new instance each time AViewHandler case 1 finishes parsing.
	 */
	public static ListViewQinghuaAdapter lvqhadapter;
	public static TopListImageQinghuaAdapter topListImageQinghuaAdapter;
	/**
	 * The cache is keyed by image URL, plus the key "AView_background_non_load" for the bundled
	 * banner image that viewFlow1 stores.
	 */
	public static HashMap<String, Bitmap> imagesCache=new HashMap<String, Bitmap>();
	private LinkedList<AView_ListBean> mAView_Bean_List;
	private LinkedList<Bitmap> mAView_image_Bean_List;
	private ViewFlow viewFlow;
	private LinearLayout mAview_text_layout;
	TextView tv;
	FrameLayout ws;
	private Bundle bundle;
	/**
	 * Used as msg.what for the recommendation request, so AViewHandler handles the response in
	 * case 1.
	 */
	private int TuiJianTouZi=1;
	private ListView	mylist;
	List<String> urls=new ArrayList<String>();
	AView_ListBean mAView_Bean;
	private JSONArray mArray;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyfirst_activity);
		// Resources, the files directory and both adapters use the parent activity as their
		// context, not this activity.
		mContext = this.getParent();
		TextView textView = (TextView) findViewById(R.id.title_textview);
		textView.setText("首页");
		Button bt_left = (Button)findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.GONE);
		Button bt_Right = (Button)findViewById(R.id.title_right_btn);
		bt_Right.setVisibility(View.GONE);
		ScrollView sv=(ScrollView) findViewById(R.id.sv_1);
		sv.smoothScrollTo(0, 0);
		viewFlow=(ViewFlow) findViewById(R.id.aview_viewflow1);
		mylist = (ListView)findViewById(R.id.a_list);
		mylist.setOnScrollListener(this);
		mAView_image_Bean_List=new LinkedList<Bitmap>();
		mAView_Bean_List = new LinkedList<AView_ListBean>();
		for (int i = 0; i < 3; i++) {

		}
		// The banner is built before the network thread starts, so it shows without waiting for
		// the request.
		try {
			viewFlow1();
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		// The request runs off the main thread; its result reaches the UI only through
		// AViewHandler.
		Thread t_version = new Thread(new AView_List());
		t_version.start();
	}
	@Override
	protected void onResume() {
		// The scroll view is sent back to its top each time the screen is resumed or paused.
		ScrollView sv=(ScrollView) findViewById(R.id.sv_1);
		sv.smoothScrollTo(0, 0);
		System.out.println("FirstAcvity --->onResume");
		Log.i("FirstAcvity --->onResume","FirstAcvity --->onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		ScrollView sv=(ScrollView) findViewById(R.id.sv_1);
		sv.smoothScrollTo(0, 0);
		System.out.println("FirstAcvity --->onPause");
		Log.i("FirstAcvity --->onPause","FirstAcvity --->onPause");
		super.onPause();
	}
	/**
	 * Callers see the effect of this task through imagesCache and the what-0 message, not through
	 * onPostExecute, which does nothing with the bitmap.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				String url = params[0];
				String fileName = FileUtils.getFileName(url);
				String pathName = mContext.getFilesDir()+File.separator
						+fileName;
				File f = new File(pathName);
				// If a file with the URL's file name already exists in the files directory, it is
				// decoded from there. Otherwise the image is downloaded, cached and saved under
				// that name for later runs.
				if (f.exists()) {
					Bitmap bmp = ImageUtils.getBitmap(mContext,fileName);
					imagesCache.put(url, bmp);
				}else{
					bitmap = Client.getNetBitmap(url);
					imagesCache.put(url, bitmap);
					ImageUtils.saveImage(mContext,FileUtils.getFileName(url),bitmap);
				}
				// The refresh message is sent on either path, but not if an exception was thrown
				// before this point.
				Message m = new Message();
				m.what=0;
				mHandler.sendMessage(m);
			} catch (Exception e) { 
				e.printStackTrace();
			}
			return bitmap; 
		}
	}

	/**
	 * This handler is created while the activity is being constructed, so its messages are handled
	 * on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					System.out.println("case---0");
					topListImageQinghuaAdapter.notifyDataSetChanged();
					break;
				case 1:
					System.out.println("case---1"+url);
					// Each pending URL gets its own task. Clearing the list afterwards means a
					// later what-1 message loads only URLs added since then.
					for (int i = 0; i < url.size(); i++) {
						LoadImageTask t = new LoadImageTask();
						t.execute(new String[]{url.get(i)});
					}
					url.clear();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	private int num = 0;
	/**
	 * This list holds pending image URLs, which mHandler case 1 reads and clears.
	 */
	List<String> url = new ArrayList<String>();
	String[] viewflow_str = null;
	ImageView[] viewimage = null;
	
	public void viewFlow1() throws JSONException {
		//首页轮播图片
		Bitmap bitmap = BitmapFactory.decodeResource(
				mContext.getResources(),
				R.drawable.img_sy_banner1);
		imagesCache.put("AView_background_non_load", bitmap);
		urls.add("http://p6.qhimg.com/dmt/528_351_/t01dc6e70c18d56003b.jpg");
		urls.add("http://p6.qhimg.com/dmt/528_351_/t01dc6e70c18d56003b.jpg");
		urls.add("http://p6.qhimg.com/dmt/528_351_/t01dc6e70c18d56003b.jpg");
		mAview_text_layout=(LinearLayout) findViewById(R.id.aview_text_layout1);
		// The banner adapter receives the three URLs and the bitmap list, which is still empty at
		// this point.
		topListImageQinghuaAdapter = new TopListImageQinghuaAdapter(urls,mContext, mAView_image_Bean_List);
		viewFlow.setAdapter(topListImageQinghuaAdapter);

		// The side buffer is set to the number of banners, which is 3 here.
		viewFlow.setmSideBuffer(urls.size());
		
		CircleFlowIndicator indic=(CircleFlowIndicator) findViewById(R.id.aview_viewflowindic1);
		mAview_text_layout.setVisibility(View.VISIBLE);
		viewFlow.setFlowIndicator(indic);

		// The banner switches automatically every 4500 ms.
		viewFlow.setTimeSpan(4500);

		viewFlow.setSelection(0);

		viewFlow.startAutoFlowTimer();

		// The caption arrays are sized from urls, one caption per banner.
		viewflow_str = new String[urls.size()];
		viewimage = new ImageView[urls.size()];

		// Every caption is set to the same text, and the text view is set to caption 0 on each
		// pass.
		for (int i = 0; i < urls.size(); i++) {
				viewflow_str[i] ="hahaha";
				tv = (TextView) findViewById(R.id.aview_viewflow_text1);
				tv.setText(viewflow_str[0 % viewflow_str.length]);
		}

		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

			public void onSwitched(View view, int position) {
				// The modulo keeps the index in range. For example, position 4 with 3 captions
				// shows caption 1.
				tv.setText(viewflow_str[position % viewflow_str.length]);
				
				ViewFlowWhetherStop(position);
			}
		});

	}
	private void ViewFlowWhetherStop(int position) {
	}
	/**
	 * The work runs in run() on the thread created in onCreate; the class being a Thread itself is
	 * not used to start it.
	 */
	class AView_List extends Thread implements Runnable {
		@Override
		public void run() {
			super.run();
			try {											//获取推荐投资
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getTuiJianTouZi");
				// The JSON request is encrypted with the key and IV from Constants and sent as the
				// single form field "para".
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								msgObject.toString());

				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url, para);
				// The response string travels in the shared bundle field, keyed by the action
				// name, which case 1 reads back.
				Message msg = AViewHandler.obtainMessage();
				bundle = new Bundle();
				bundle.putString("getTuiJianTouZi", str);
				msg.what = TuiJianTouZi;
				msg.setData(bundle);
				AViewHandler.sendMessage(msg);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}catch (Exception e) { 
				e.printStackTrace();
			}
		}
	}
	Handler AViewHandler = new Handler() {

		// Messages are dispatched by what. Each case decrypts a bundle string with the same key
		// and IV before parsing it as JSON.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {											//轮播图片
					String data_str=msg.getData().getString("AViewImageData");
					String data = AES.decrypt(Constants.key, Constants.iv,
							data_str);
					JSONObject jsonObj = new JSONObject(data);
					// Both result branches are empty, so case 0 only checks that the payload
					// decrypts and parses.
					if (jsonObj.getString("result").equals("1")) {
						
					} else if (jsonObj.getString("result").equals("2")) {
						
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				} catch (Exception e) { 
					e.printStackTrace();
				}
				break;
			case 1:											//获取推荐投资
				// If any item lacks one of the logged fields, getString throws. The catch then
				// skips building the adapter for the whole response.
				try {			
					String data_str=msg.getData().getString("getTuiJianTouZi");
					String data = AES.decrypt(Constants.key, Constants.iv,
							data_str);
					JSONObject jsonObj = new JSONObject(data);
					Log.d("test=====", jsonObj.getString("message"));
					if (jsonObj.getString("result").equals("1")) {
						// The "data" field is itself a JSON array string and is parsed a second
						// time. Items that are not objects come back from optJSONObject as null.
						mArray=new JSONArray(jsonObj.getString("data"));
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject obj=mArray.optJSONObject(i);
							Log.d("name=====",			obj.getString("name"));
							Log.d("nianlilv=====", 		obj.getString("nianlilv"));
							Log.d("repay_account_wait=====", obj.getString("repay_account_wait"));
							Log.d("borrow_account_wait=====", obj.getString("borrow_account_wait"));
							Log.d("borrow_money=====", obj.getString("borrow_money"));
							Log.d("status=====", 		obj.getString("status"));
							Log.d("qixian=====", 		obj.getString("qixian"));
							mAView_Bean=new AView_ListBean();
							mAView_Bean.setObj(obj);
							mAView_Bean_List.add(mAView_Bean);
						}
					}
					Log.d("test=====11111", jsonObj.getString("message"));
					// The adapter is rebuilt whenever parsing succeeds, whatever the result code.
					// If the result is not "1", the list shows whatever mAView_Bean_List already
					// holds.
					lvqhadapter= new ListViewQinghuaAdapter(bmpManager,	mAView_Bean_List, mContext);
					mylist.setAdapter(lvqhadapter);
					ScrollView sv=(ScrollView) findViewById(R.id.sv_1);
					// The view is scrolled back to the top after the list has been filled.
					sv.smoothScrollTo(0, 0);
					if (jsonObj.getString("result").equals("1")) {
						
					} else if (jsonObj.getString("result").equals("2")) {
						if (jsonObj.getString("ismore").equals("0")) {
							
						}
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				} catch (Exception e) { 
					e.printStackTrace();
				}
				break;
			// Case 2 reads the "AViewListData" key. When the result is "2", it blocks the main
			// thread for 500 ms before checking "ismore".
			case 2:
				try {										
					String data_str=msg.getData().getString("AViewListData");
					String data = AES.decrypt(Constants.key, Constants.iv,
							data_str);
					JSONObject jsonObj = new JSONObject(data);
					if (jsonObj.getString("result").equals("1")) {
						
					} else if (jsonObj.getString("result").equals("2")) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) { 
							e.printStackTrace();
						}
						if (jsonObj.getString("ismore").equals("0")) {
							
						}
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				} catch (Exception e) { 
					e.printStackTrace();
				}
				break;
			// Case 3 reads the same "AViewListData" key as case 2, but both of its result branches
			// are empty.
			case 3:
				try {			
						String data_str=msg.getData().getString("AViewListData");
						String data = AES.decrypt(Constants.key, Constants.iv,
								data_str);
						JSONObject jsonObj = new JSONObject(data);
						if (jsonObj.getString("result").equals("1")) {

							
						} else if (jsonObj.getString("result").equals("2")) {

								
						}
				} catch (JSONException e) {
					
					e.printStackTrace();
				} catch (Exception e) { 
					e.printStackTrace();
				}
				break;
			}
		}
	};
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
