/*
 * Home screen activity that starts two background requests to one endpoint as soon as it is
 * created. One request fetches the item list and fills two cards; the other fetches the payment
 * types into the shared pay_array and getPay fields. Each worker encrypts a JSON request, posts
 * it, and passes the raw reply in a Bundle to a Handler on the main thread, which decrypts and
 * parses it. Four buttons check the login and verification flags in the settings preferences
 * before opening other screens. Pull-down refresh refetches only the item list.
 */
package com.belletro.vivibank;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.baofoosdk.demo.MoBaoActivity;
import com.example.baofoosdk.demo.RongBaoActivity;
import com.belletro.firstactivity.TouZiDetilActivity;
import com.belletro.thirdactivity.GeRenTouZiJiLuActivity;
import com.belletro.thirdactivity.GuanLiMiMaActivity;
import com.belletro.thirdactivity.ShenQingTiXianActivity;
import com.renlevik.activity.BaseActivity;
import com.renlevik.activity.PullToRefreshView;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.Utils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both refresh callbacks, but onCreate hides the footer, so in practice only the header
 * pull starts a reload.
 */
public class FirstActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Bound in onCreate. The refresh callbacks use it to schedule their work and to end the
	 * refresh animation.
	 */
	PullToRefreshView mPullToRefreshView;
	TextView textview;
	/**
	 * Set to getParent() in onCreate, so dialogs, toasts and most screen launches go through the
	 * hosting parent activity rather than this one.
	 */
	private Context mContext;
	/**
	 * Filled only by getPayTypeHandler after a successful reply. The bt_zhuxuele click reads its
	 * length and first entry, and trusts it only while getPay is true.
	 */
	private JSONArray pay_array;
	/**
	 * Stays false until a payment-type reply with result "1" arrives. Once set it is never reset,
	 * so a later failed refetch keeps the earlier array.
	 */
	private boolean getPay = false;

	/**
	 * Created in a field initializer while the activity is being built on the main thread, so
	 * handleMessage runs there and may touch views. It expects the encrypted reply under the key
	 * getTuiJianTouZi.
	 */
	Handler getTuiJianTouZiHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject obj;
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,
						msg.getData().getString("getTuiJianTouZi"));
				obj = new JSONObject(str);
				Log.d("str=====", str);
				// Any result other than "1" skips all view updates, but the scroll reset below
				// still runs. A decrypt or parse exception skips both.
				if (obj.getString("result").equals("1")) {// 成功
					final JSONArray mArray = new JSONArray(obj.getString("data"));
					for (int i = 0; i < mArray.length(); i++) {
						final JSONObject obj_ = mArray.optJSONObject(i);
						// Index 0 fills the first card. Every later index writes into the same
						// second card, so with three items the third one is what shows. With an
						// empty array neither card changes.
						if (i == 0) {// 第一个投资项目
							TextView txt_tuijiantouzi_title_1 = (TextView)findViewById(R.id.txt_tuijiantouzi_title_1);
							txt_tuijiantouzi_title_1.setText(obj_.getString("name"));
							
							TextView txt_tuijiantouzi_qixian_1 = (TextView)findViewById(R.id.txt_tuijiantouzi_qixian_1);
							txt_tuijiantouzi_qixian_1.setText(obj_.getString("qixian"));
							
							TextView txt_tuijiantouzi_baifenbi_1 = (TextView)findViewById(R.id.txt_tuijiantouzi_baifenbi_1);
							txt_tuijiantouzi_baifenbi_1.setText(obj_.getString("nianlilv") + "%");
							
							TextView txt_tuijiantouzi_baifenbi_jindu = (TextView)findViewById(R.id.txt_tuijiantouzi_baifenbi_jindu);
							txt_tuijiantouzi_baifenbi_jindu.setText(obj_.getString("jindu") + "%");
							
							TextView biaodijine=(TextView)findViewById(R.id.biaodijine);
							biaodijine.setText("标的金额："+obj_.getString("borrow_money")+"元");
							
							TextView shengyuketou=(TextView)findViewById(R.id.shengyuketou);
							shengyuketou.setText("剩余可投金额："+obj_.getString("borrow_account_wait")+"元");

							Button bt_touzi1 = (Button)findViewById(R.id.bt_touzi1);
							// The listener captures this obj_, so the button opens the item that
							// was bound on the last load. A refresh replaces the listener with one
							// for the new item.
							bt_touzi1.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
			                        intent.setClass(mContext, TouZiDetilActivity.class);
			                        // A missing key throws part-way through. The extras put before
			                        // it are kept, and the detail screen still starts with the
			                        // extras it got.
			                        try {
			                        	intent.putExtra("borrow_nid", obj_.getString("borrow_nid"));//项目borrow_nid
			                        	intent.putExtra("name", obj_.getString("name"));//项目name
			                        	intent.putExtra("status", obj_.getString("status"));//项目status
			                        	intent.putExtra("biaoType", obj_.getString("biaoType"));//项目类型：优选标youXuan 直投标zhiTou
								        intent.putExtra("borrow_account_wait", obj_.getString("borrow_account_wait"));//项目剩余可投金额
								        intent.putExtra("repay_account_wait", obj_.getString("repay_account_wait"));
								        intent.putExtra("huankuanfangshi", obj_.getString("huankuanfangshi"));
								        intent.putExtra("shengyu", obj_.getString("shengyu"));
								        intent.putExtra("nianlilv", obj_.getString("nianlilv"));//项目年利率
								        intent.putExtra("qixian", obj_.getString("qixian"));//项目期限
								        intent.putExtra("borrow_money", obj_.getString("borrow_money"));//项目标的金额
                                        intent.putExtra("borrow_account_wait", obj_.getString("borrow_account_wait"));//项目剩余可投金额
                                        intent.putExtra("jindu", obj_.getString("jindu"));//项目进度
								        
									} catch (JSONException e) {
										e.printStackTrace();
									}
			                        mContext.startActivity(intent);
								}
							});
							
							//根据标类型和状态改变图片：
							String biaoType = obj_.getString("biaoType");
							String flag = obj_.getString("status");
							ImageView touzi_detil_imageView = (ImageView)findViewById(R.id.touzi_detil_imageView);
							if(biaoType.equals("youXuan")){
								if(flag.equals("0")){
									touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai1);
								}else if(flag.equals("1")){
									touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai2);
								}else if(flag.equals("2")){
									touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai3);
								}else if(flag.equals("3")){
									touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai4);
								}	
							}else if(biaoType.equals("zhiTou")){
								if(flag.equals("1")){
									 // This is a plain string comparison, so only the exact text
									 // "0.00" counts as zero. A value such as "0" falls through to
									 // the else branch.
									 if(obj_.getString("borrow_account_wait").equals("0.00")){
										 touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai2);
								       }else{
								         touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai1);
								       }
								 }else if(obj_.getString("status").equals("3")){
									 if(obj_.getString("repay_account_wait").equals("0.00")){
										 touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai4);
								       }else{
								         touzi_detil_imageView.setImageResource(R.drawable.biaodizhuangtai3);
								       }
								 }
							}
						} else {// 第二个投资项目
							TextView txt_tuijiantouzi_title_2 = (TextView)findViewById(R.id.txt_tuijiantouzi_title_2);
							txt_tuijiantouzi_title_2.setText(obj_.getString("name"));
							
							TextView txt_tuijiantouzi_qixian_2 = (TextView)findViewById(R.id.txt_tuijiantouzi_qixian_2);
							// Unlike the first card, the term here is shown with a label prefix,
							// and the amount is shown with no unit.
							txt_tuijiantouzi_qixian_2.setText("项目期限："+obj_.getString("qixian"));
							
							TextView txt_tuijiantouzi_baifenbi_2 = (TextView)findViewById(R.id.txt_tuijiantouzi_baifenbi_2);
							txt_tuijiantouzi_baifenbi_2.setText(obj_.getString("nianlilv") + "%");
							
							TextView txt_tuijiantouzi_jine_2 = (TextView)findViewById(R.id.txt_tuijiantouzi_jine_2);
							txt_tuijiantouzi_jine_2.setText(obj_.getString("borrow_money"));
					
							Button bt_touzi2 = (Button)findViewById(R.id.bt_touzi2);
							bt_touzi2.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
			                        intent.setClass(mContext, TouZiDetilActivity.class);
			                        try {
			                        	intent.putExtra("borrow_nid", obj_.getString("borrow_nid"));//项目borrow_nid
			                        	intent.putExtra("name", obj_.getString("name"));//项目name
			                        	intent.putExtra("status", obj_.getString("status"));//项目status
			                        	intent.putExtra("biaoType", obj_.getString("biaoType"));//项目类型：优选标youXuan 直投标zhiTou
								        intent.putExtra("borrow_account_wait", obj_.getString("borrow_account_wait"));//项目剩余可投金额
								        intent.putExtra("repay_account_wait", obj_.getString("repay_account_wait"));
								        intent.putExtra("huankuanfangshi", obj_.getString("huankuanfangshi"));
								        intent.putExtra("shengyu", obj_.getString("shengyu"));
								        intent.putExtra("nianlilv", obj_.getString("nianlilv"));//项目年利率
								        intent.putExtra("qixian", obj_.getString("qixian"));//项目期限
								        intent.putExtra("borrow_money", obj_.getString("borrow_money"));//项目标的金额
                                        intent.putExtra("borrow_account_wait", obj_.getString("borrow_account_wait"));//项目剩余可投金额
                                        intent.putExtra("jindu", obj_.getString("jindu"));//项目进度
								        
									} catch (JSONException e) {
										e.printStackTrace();
									}
			                        mContext.startActivity(intent);
								}
							});
						}
					}
				}			
				// Scrolls back to the top after each reply that decrypts and parses, even when the
				// result is not "1".
				ScrollView sv=(ScrollView)findViewById(R.id.gettuijiantouzi_scrollview);
				sv.smoothScrollTo(0, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Runs on the main thread like the handler above and reads the reply under the key getPayType.
	 * It only stores the parsed data; nothing on screen changes here.
	 */
	Handler getPayTypeHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject obj;
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,
						msg.getData().getString("getPayType"));
				obj = new JSONObject(str);
				Log.d("str=====", str);
				if (obj.getString("result").equals("1")) {// 成功
					getPay = true;
					// The whole array replaces the previous one. The loop below only logs each
					// entry's id and name.
					pay_array = new JSONArray(obj.getString("data"));
					for (int i = 0; i < pay_array.length(); i++) {
						JSONObject obj_ = pay_array.optJSONObject(i);
						Log.d("id====", obj_.getString("id"));
						Log.d("name====", obj_.getString("name"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.first_activity);
		// getParent() returns the hosting activity. Everything below that uses mContext depends on
		// this activity being embedded in one.
		mContext = this.getParent();

		//更改顶部的标题
		TextView textview = (TextView)this.findViewById(R.id.title_textview);
		textview.setText("应用首页");
		
		Button bt_left = (Button)this.findViewById(R.id.title_left_btn);
		bt_left.setVisibility(Button.GONE);
		
		Button bt_Right = (Button)this.findViewById(R.id.title_right_btn);
		bt_Right.setVisibility(Button.GONE);
		
		//获取标
		Thread thread = new Thread(new getTuiJianTouZi());
		thread.start();
		
		//获取支付方式
		Thread thread1 = new Thread(new getPayType());
		thread1.start();
		
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// With the footer hidden, onFooterRefresh is not expected to fire; it only closes the
		// animation if it does.
		mPullToRefreshView.hideFooterView();
		
		//点击按钮 跳转
		Button bt_zhuxuele = (Button)findViewById(R.id.bt_zhuxuele);
		// Requires, in order, login, realname_status "1" and bankCard_status "1". Each failed
		// check shows a dialog whose button sends the changeTabbar broadcast. A missing login
		// value defaults to "false", and any other stored value counts as logged in.
		bt_zhuxuele.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
				String login = settings.getString("login", "false");
				if("false".equals(login)){
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			        builder.setTitle("系统提示");
			        builder.setMessage("您目前没有登陆！请您先去登陆！");
			        builder.setNegativeButton("先去登陆", new DialogInterface.OnClickListener(){
	                     public void onClick(DialogInterface dialog,int which){
	                         Intent intent = new Intent("changeTabbar");
	                         sendBroadcast(intent);
	                     }
	                   });
			        builder.show();
				}else{
					String realname_status = settings.getString("realname_status", "");
					String  bankCard_status = settings.getString("bankCard_status", "");
					if(realname_status.equals("1")){
						if(bankCard_status.equals("1")){
							// If the payment types are not loaded yet, the tap shows a wait toast
							// and starts another fetch. The user has to tap again after it
							// returns.
							if(getPay){
								// Branches on the number of payment types. With one type, id "1"
								// opens RongBaoActivity and id "2" opens MoBaoActivity, each
								// passing that type's money value. With two types, ZhiFuActivity
								// opens so the user can choose. Zero types, three or more, or any
								// other id do nothing.
								switch (pay_array.length()) {
								case 1:
									JSONObject obj_ = pay_array.optJSONObject(0);
									try {												
										if("1".equals(obj_.getString("id"))){
											Intent intent = new Intent();
											intent.setClass(FirstActivity.this, RongBaoActivity.class);
											intent.putExtra("title", "账号充值");
											intent.putExtra("zuidihuankuan", obj_.getString("money"));
											startActivity(intent);
										}else if("2".equals(obj_.getString("id"))){
											Intent intent = new Intent();
											intent.setClass(FirstActivity.this, MoBaoActivity.class);
											intent.putExtra("title", "账号充值");
											intent.putExtra("zuidihuankuan", obj_.getString("money"));
											startActivity(intent);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									break;
								case 2:
									Intent intent = new Intent();
									intent.setClass(mContext, ZhiFuActivity.class);
			                        mContext.startActivity(intent);
									break;
								}
							}else{
								Toast.makeText(mContext, "获取支付方式中，请稍候~" , Toast.LENGTH_SHORT).show();
								new Thread(new getPayType()).start();
							}
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					        builder.setTitle("系统提示");
					        builder.setMessage("您还未绑定银行卡！请先绑定银行卡！");
					        builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
			                     public void onClick(DialogInterface dialog,int which){
			                         Intent intent = new Intent("changeTabbar");
			                         sendBroadcast(intent);
			                     }
			                   });
					        builder.show();
						}
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				        builder.setTitle("系统提示");
				        builder.setMessage("您还未实名认证！请先实名认证！");
				        builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
		                     public void onClick(DialogInterface dialog,int which){
		                         Intent intent = new Intent("changeTabbar");
		                         sendBroadcast(intent);
		                     }
		                   });
				        builder.show();
					}
				}
			}
		});
		
		Button bt_woyaojiekuan = (Button)findViewById(R.id.bt_woyaojiekuan);
		// Same login and verification chain as bt_zhuxuele, with no payment-type check. It passes
		// the cached balance preference, defaulting to "0.00" when none is stored.
		bt_woyaojiekuan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
				String login = settings.getString("login", "false");
				if("false".equals(login)){
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			        builder.setTitle("系统提示");
			        builder.setMessage("您目前没有登陆！请您先去登陆！");
			        builder.setNegativeButton("先去登陆", new DialogInterface.OnClickListener(){
	                     public void onClick(DialogInterface dialog,int which){
	                         Intent intent = new Intent("changeTabbar");
	                         sendBroadcast(intent);
	                     }
	                   });
			        builder.show();
				}else{
					String realname_status = settings.getString("realname_status", "");
					String  bankCard_status = settings.getString("bankCard_status", "");
					if(realname_status.equals("1")){
						if(bankCard_status.equals("1")){
							Intent intent = new Intent();
							intent.setClass(FirstActivity.this, ShenQingTiXianActivity.class);
							intent.putExtra("balance", settings.getString("balance", "0.00"));
							startActivity(intent);
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					        builder.setTitle("系统提示");
					        builder.setMessage("您还未绑定银行卡！请先绑定银行卡！");
					        builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
			                     public void onClick(DialogInterface dialog,int which){
			                         Intent intent = new Intent("changeTabbar");
			                         sendBroadcast(intent);
			                     }
			                   });
					        builder.show();
						}
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				        builder.setTitle("系统提示");
				        builder.setMessage("您还未实名认证！请先实名认证！");
				        builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
		                     public void onClick(DialogInterface dialog,int which){
		                         Intent intent = new Intent("changeTabbar");
		                         sendBroadcast(intent);
		                     }
		                   });
				        builder.show();
					}
				}
			}
		});
		
		Button bt_zuixingonggao = (Button)findViewById(R.id.bt_zuixingonggao);
		// Checks login only and skips the verification flags before opening
		// GeRenTouZiJiLuActivity.
		bt_zuixingonggao.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
				String login = settings.getString("login", "false");
				if("false".equals(login)){
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			        builder.setTitle("系统提示");
			        builder.setMessage("您目前没有登陆！请您先去登陆！");
			        builder.setNegativeButton("先去登陆", new DialogInterface.OnClickListener(){
	                     public void onClick(DialogInterface dialog,int which){
	                         Intent intent = new Intent("changeTabbar");
	                         sendBroadcast(intent);
	                     }
	                   });
			        builder.show();
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, GeRenTouZiJiLuActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		
		Button bt_kefuzhongxin = (Button)findViewById(R.id.bt_kefuzhongxin);
		// Same login-only gate, opening GuanLiMiMaActivity.
		bt_kefuzhongxin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
				String login = settings.getString("login", "false");
				if("false".equals(login)){
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			        builder.setTitle("系统提示");
			        builder.setMessage("您目前没有登陆！请您先去登陆！");
			        builder.setNegativeButton("先去登陆", new DialogInterface.OnClickListener(){
	                     public void onClick(DialogInterface dialog,int which){
	                         Intent intent = new Intent("changeTabbar");
	                         sendBroadcast(intent);
	                     }
	                   });
			        builder.show();
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, GuanLiMiMaActivity.class);
					mContext.startActivity(intent);
				}
			}
		});	
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay it starts a new fetch and ends the refresh animation right
		// away. The animation does not wait for the reply, so the cards can update after the
		// spinner is gone.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {				
				Thread thread = new Thread(new getTuiJianTouZi());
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
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
	// 获取项目
	class getTuiJianTouZi extends Thread implements Runnable {
		public void run() {
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getTuiJianTouZi");
				// The request body is a single form field, para, holding the AES-encrypted JSON
				// built from Constants.key and Constants.iv. The handler decrypts the reply with
				// the same key pair.
				String para = "para="+ AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url,para);
				// 跳转回主线程
				Message msg = getTuiJianTouZiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getTuiJianTouZi", str);
				msg.setData(bundle);
				getTuiJianTouZiHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//获取支付方式
	class getPayType extends Thread implements Runnable {
		public void run() {
			super.run();
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action","getPayNewType");
				msgObject.put("type",Constants.payType);
				String para = "para="+ AES.encrypt(Constants.key, Constants.iv, msgObject.toString());
				System.out.println(msgObject.toString());
				String str = Utils.postUrlData(Constants.new_url,para);
				// 跳转回主线程
				Message msg = getPayTypeHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("getPayType", str);
				msg.setData(bundle);
				getPayTypeHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause below so the analytics agent sees when this screen is in the
		// foreground.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
