package com.belletro.vivibank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.belletro.backend.Backend;
import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.renlevik.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's side of running the app under Robolectric, shared by the tests and the start: it
 * bridges what Robolectric's shadows leave out (tab host, embedded activities, started
 * activities, replies from worker threads).
 */
public final class AppHost {

	/** Shadowed activities report their shadow's parent; children get their real one here. */
	private static final ActivityLifecycleCallback PARENT_FIX = new ActivityLifecycleCallback() {
		@Override
		public void onActivityLifecycleChanged(Activity activity, Stage stage) {
			if (stage == Stage.PRE_ON_CREATE && activity.isChild()) {
				try {
					Field parent = Activity.class.getDeclaredField("mParent");
					parent.setAccessible(true);
					shadowOf(activity).setParent((Activity) parent.get(activity));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	};

	/** The backend stand-in the app talks to; fresh for each setUp. */
	public static Backend backend;

	private AppHost() {
	}

	/**
	 * Must run before the first activity starts: starts a fresh backend stand-in on 127.0.0.1
	 * and points the app at it.
	 */
	public static void setUp() throws Exception {
		if (backend != null) {
			backend.stop();
		}
		backend = Backend.start();
		Constants.new_url = backend.url();
		// LocalActivityManager.startActivity fails on the SDK-sandbox check unless it is off.
		Field flags = Flags.class.getDeclaredField("FEATURE_FLAGS");
		flags.setAccessible(true);
		FakeFeatureFlagsImpl fake = new FakeFeatureFlagsImpl((FeatureFlags) flags.get(null));
		fake.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		flags.set(null, fake);
		ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(PARENT_FIX);
	}

	/** Starts the activity class as the launcher or system would, up to resumed and visible. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Performs the activity start that the app last asked for; null when it asked for none. */
	public static Activity next() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		return launch(cls.asSubclass(Activity.class), intent);
	}

	/** Taps tab index on the tab bar and shows its group. */
	public static ActivityGroup openTab(MainTabActivity main, int index) {
		GridView grid = (GridView) main.findViewById(R.id.tab_gridview);
		grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
		return currentTab(main);
	}

	/** Shows the group of the tab the app chose last, as the real TabHost would. */
	public static ActivityGroup currentTab(MainTabActivity main) {
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getCurrentTabSpec();
		Intent content = shadowOf(spec).getContentAsIntent();
		View window = main.getLocalActivityManager().startActivity(spec.getTag(), content).getDecorView();
		FrameLayout tabcontent = (FrameLayout) main.findViewById(android.R.id.tabcontent);
		if (window.getParent() != tabcontent) {
			if (window.getParent() != null) {
				((ViewGroup) window.getParent()).removeView(window);
			}
			tabcontent.removeAllViews();
			tabcontent.addView(window);
		}
		idle();
		return (ActivityGroup) main.getLocalActivityManager().getActivity(spec.getTag());
	}

	/** The screen a tab group shows. */
	public static Activity shown(ActivityGroup group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main thread's clock, running what falls due. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits, up to ten seconds, for replies from worker threads until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen never reached the expected state");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Runs the replies to the app's requests until the backend has answered all it got and
	 * nothing new came for a quarter of a second.
	 */
	public static void settle() throws InterruptedException {
		int quiet = 0, seen = -1;
		for (long end = System.currentTimeMillis() + 10000; quiet < 5 && System.currentTimeMillis() < end;) {
			idle();
			Thread.sleep(50);
			int answered = backend.answered.get();
			quiet = answered == seen && answered == backend.received.get() ? quiet + 1 : 0;
			seen = answered;
		}
		idle();
	}

	/**
	 * Drags the screen's pull-to-refresh view down from its top, or up from its bottom (a list is
	 * first scrolled to that end), far enough to let go, and lets its second pass.
	 */
	public static void pull(Activity activity, boolean down) {
		ViewGroup view = (ViewGroup) activity.findViewById(R.id.main_pull_refresh_view);
		View content = view.getChildAt(1);
		if (content instanceof ListView) {
			ListView list = (ListView) content;
			for (int i = 0; i < 50 && list.canScrollList(down ? -1 : 1); i++) {
				list.scrollListBy(down ? -list.getHeight() / 2 : list.getHeight() / 2);
				pass(20);
			}
		}
		// The host draws no frames: draw one, so that scrolls started by the screen finish.
		pass(500);
		view.getRootView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		long time = SystemClock.uptimeMillis();
		float[] ys = down ? new float[] { 100, 250, 400, 400 } : new float[] { 400, 250, 100, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50 * i, actions[i], 20, ys[i], 0));
		}
		pass(1000);
	}

	/** The page a ViewPager shows now. */
	public static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** Posts one action to the backend as the app does and returns its decrypted reply. */
	public static JSONObject post(JSONObject request) throws Exception {
		String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request.toString());
		return new JSONObject(AES.decrypt(Constants.key, Constants.iv, Utils.postUrlData(Constants.new_url, para)));
	}

	/** Registers a member on the backend, as the registration screen does. */
	public static void register(String userName, String passWord, String tel) throws Exception {
		post(new JSONObject().put("action", "userZhuCe").put("userName", userName).put("email", userName + "@mail.example")
				.put("passWord", passWord).put("tel", tel).put("tuiJianMa", ""));
	}

	/** The member's user id, as the backend's login reply gives it. */
	public static String userId(String userName, String passWord) throws Exception {
		JSONObject login = post(new JSONObject().put("action", "userLogin").put("userName", userName).put("passWord", passWord));
		return new JSONObject(login.getString("data")).getString("user_id");
	}

	/**
	 * Registers a member (password pass1234) who has verified his real name (王小明), bound a card
	 * (工商银行 6222020200112233445) and set the trade password trade888; returns his user id.
	 */
	public static String verifiedMember(String userName, String tel) throws Exception {
		return verifiedMember(userName, tel, true);
	}

	/** The same, with or without the card. */
	public static String verifiedMember(String userName, String tel, boolean card) throws Exception {
		register(userName, "pass1234", tel);
		String id = userId(userName, "pass1234");
		String name = URLEncoder.encode("王小明", "UTF-8");
		post(new JSONObject().put("action", "userShiMingRenZheng").put("userId", id).put("name", name)
				.put("shenFenZheng", "110101199003077512").put("sex", URLEncoder.encode("男", "UTF-8")));
		if (card) {
			post(new JSONObject().put("action", "userAddBankCard").put("userId", id).put("realName", name).put("bankName", 3)
					.put("sheng", URLEncoder.encode("黑龙江", "UTF-8")).put("city", URLEncoder.encode("哈尔滨", "UTF-8"))
					.put("zhiHangName", URLEncoder.encode("哈尔滨中央大街支行", "UTF-8")).put("cardNo", "6222020200112233445"));
		}
		post(new JSONObject().put("action", "userXiuGaiJiaoYiPassWord").put("userId", id).put("oldPassWord", "pass1234")
				.put("newPassWord", "trade888"));
		return id;
	}

	/** Recharges a verified member through the quick-pay channel, and has the order paid. */
	public static void recharge(String userId, double amount) throws Exception {
		JSONObject order = post(new JSONObject().put("action", "userChongZhiRongBao").put("userId", userId)
				.put("txn_amt", String.valueOf(amount)).put("id_holder", URLEncoder.encode("王小明", "UTF-8"))
				.put("id_card", "110101199003077512").put("acc_no", "6222020200112233445").put("mobile", "13900000000")
				.put("order_no", "").put("yzm", "").put("type", "1"));
		backend.markPaid(order.getString("order_no"));
	}

	/**
	 * Logs in from the member centre's form and returns the member centre once it shows. A member
	 * the centre logs in again by itself is logged out first, as its 退出登录 does.
	 */
	public static Activity logIn(MainTabActivity main, String userName, String passWord) throws Exception {
		final ThirdActivity centre = (ThirdActivity) shown(openTab(main, 3));
		SharedPreferences settings = centre.getSharedPreferences("settings", 0);
		if ("true".equals(settings.getString("login", ""))) {
			final String previous = "你好，" + settings.getString("username", "");
			waitFor(() -> text(centre, R.id.ninhao).equals(previous));
			centre.quitLogin();
		}
		type(centre, R.id.editText_userName, userName);
		type(centre, R.id.editText_passWord, passWord);
		click(centre, R.id.querenLogin);
		waitFor(() -> text(centre, R.id.ninhao).equals("你好，" + userName));
		return centre;
	}

	/** Taps the screen's city button and picks province shengId and its city cityId (from 1). */
	public static void pickCity(Activity screen, int button, int shengId, int cityId) throws Exception {
		click(screen, button);
		Activity cities = next();
		((RadioGroup) cities.findViewById(R.id.sheng_radioGroup)).check(shengId);
		if (cityId > 0) {
			((RadioGroup) cities.findViewById(R.id.city_radioGroup)).check(cityId);
		}
		click(cities, R.id.selectcity_queding);
	}

	/** The text of the last toast shown. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text a TextView (or Button) with that id shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types into the EditText with that id. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the view with that id and runs what the tap posts. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The texts of the shown TextViews under view, one per line, in screen order. */
	public static String describe(View view) {
		StringBuilder out = new StringBuilder();
		describe(view, out);
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				out.append(view instanceof EditText ? "[" + text + "]" : text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}

	/** Writes the activity's window as target/screens/name.png (needs native graphics). */
	public static File screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
