/*
 * Fetches a list of named entries with a status for the saved user and shows them in a ListView.
 * onCreate sets up the title bar and starts a background thread. That thread posts an encrypted
 * request and passes the raw reply to a Handler on the main thread. The Handler decrypts the
 * reply, builds two parallel lists and hands them to AnQuanZhongXinAdapter. The user id is read
 * from the "settings" preferences and falls back to an empty string. A reply whose result is not
 * "1" only shows its message as a toast.
 */
package com.belletro.thirdactivity;

import android.content.Context;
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
import android.widget.Toast;

import com.belletro.adapter.AnQuanZhongXinAdapter;
import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.Utils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnQuanZhongXinActivity extends BaseActivity{

	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
	    setContentView(R.layout.anquanzhongxin_activity);  
	    // The application context is kept because the adapter is built later, inside the Handler
	    // callback.
	    mContext = getApplicationContext();
	    
	    TextView title = (TextView)findViewById(R.id.title_textview);
	    title.setText("安全中心");
	    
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
	
	    // The network call runs off the main thread, and its reply reaches the UI only through
	    // getUserAnQuanZhongXinHandler.
	    Thread thread = new Thread(new getUserAnQuanZhongXin());
		thread.start();
	}
	
	/**
	 * This class extends Thread but is only passed as a Runnable to a new Thread, so super.run()
	 * has no target and does nothing.
	 */
	class getUserAnQuanZhongXin extends Thread implements Runnable {  
        @Override  
        public void run() {  
            super.run();  
            try {
            	SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
            	JSONObject msgObject = new JSONObject();
        		msgObject.put("action","getUserAnQuanZhongXin" ) ;
        		msgObject.put("userId", settings.getString("userId", ""));
        		// The request body is a single form field, para, holding the JSON encrypted with
        		// the same key and iv the Handler uses to decrypt the reply.
        		String para = "para=" + AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
                System.out.println(msgObject.toString()) ;
                String str = Utils.postUrlData(Constants.new_url, para);
                
                // The reply travels in a Bundle under the key "getUserAnQuanZhongXin", which
                // handleMessage reads back.
                Message msg = getUserAnQuanZhongXinHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("getUserAnQuanZhongXin", str);
                msg.setData(bundle);
                getUserAnQuanZhongXinHandler.sendMessage(msg);
            } catch (JSONException e) {  
                e.printStackTrace();  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
    }
	
	/**
	 * The Handler is created during field initialisation on the main thread, so handleMessage may
	 * touch views.
	 */
	Handler getUserAnQuanZhongXinHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, msg.getData().getString("getUserAnQuanZhongXin"));
				JSONObject obj = new JSONObject(str);
				Log.i("str", str);
				// Only result "1" counts as success. The "data" value is itself a JSON string, so
				// it is parsed a second time into an array.
				if (obj.getString("result").equals("1")) {

					JSONArray array = new JSONArray(obj.getString("data"));
					
					ListView myList = (ListView)findViewById(R.id.anquanzhongxin_list);
					
					LinkedList<String> titles = new LinkedList<String>();
					LinkedList<String> status = new LinkedList<String>();
				
					// Each element adds its name and its status at the same index, which keeps the
					// two lists parallel. For example, three elements give two lists of size 3. A
					// missing field throws, and then no adapter is set at all.
					for(int i=0 ; i < array.length() ; i++ ) {
						
						JSONObject obj_ = array.optJSONObject(i);
						titles.add(obj_.getString("name"));
						status.add(obj_.getString("status"));
					}
					
					AnQuanZhongXinAdapter anQuanZhongXinAdapter = new AnQuanZhongXinAdapter(mContext, titles, status);
					myList.setAdapter(anQuanZhongXinAdapter);
				} else {
					Toast.makeText(AnQuanZhongXinActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}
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
