/*
 * Drives the investment screens end to end under Robolectric through the AppHost helpers. A member
 * is created and logged in from the member centre. The invest screen is then reached from the home
 * tab or launched directly with a borrow_nid extra, and each test reads views, toasts and the
 * backend's answers. Screens fill in their figures asynchronously, so every read of loaded data
 * follows an AppHost.waitFor. The tests cover a bid with a red envelope and its traces in three
 * lists, setting a missing trade password, the recharge button, countdown threads and receivers
 * ending when screens are left, and the order of the refusal checks.
 */
package com.belletro.vivibank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belletro.firstactivity.TouZiDetilActivity;
import com.belletro.firstactivity.TouZiJiLuActivity;
import com.belletro.firstactivity.WoYaoTouZiActivity;
import com.belletro.thirdactivity.GeRenTouZiJiLuActivity;
import com.belletro.thirdactivity.JiaoYiMiMaActivity;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class InvestTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	/** Logs the member in from the member centre, as the invest screen expects. */
	private static MainTabActivity loggedIn(String userName) throws Exception {
		// TabsTest.start opens the main tabs and logIn goes through the member centre, so the
		// returned MainTabActivity is the one later tabs are opened from.
		MainTabActivity main = TabsTest.start();
		AppHost.logIn(main, userName, "pass1234");
		return main;
	}

	private static Activity investIn(String borrowNid) throws Exception {
		// The balance and the remaining amount fill in only after the screen's requests return;
		// waiting until both are non-empty lets callers read either directly.
		final Activity invest = AppHost.launch(WoYaoTouZiActivity.class, new Intent().putExtra("borrow_nid", borrowNid));
		AppHost.waitFor(() -> AppHost.text(invest, R.id.woyaotouzi_textview_money).length() > 0
				&& AppHost.text(invest, R.id.woyaotouzi_textview_shengyujine).length() > 0);
		return invest;
	}

	private static String row(ListView list, int position, int id) {
		// getView with a null convertView inflates a fresh row, so a row can be read even though
		// the ListView was never laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void anInvestmentWithARedEnvelopeShowsInTheProjectAndTheMembersRecords() throws Exception {
		// The balance of 1000 is what the invest screen must show below. Unlike the member made
		// with register alone in the next test, this member can type the trade password used
		// further down.
		AppHost.recharge(AppHost.verifiedMember("liming01", "13800000001"), 1000);
		MainTabActivity main = loggedIn("liming01");
		final Activity home = AppHost.shown(AppHost.openTab(main, 0));
		AppHost.waitFor(() -> AppHost.text(home, R.id.txt_tuijiantouzi_title_1).length() > 0);
		AppHost.click(home, R.id.bt_touzi1);
		final Activity detail = AppHost.next();
		AppHost.click(detail, R.id.bt_woyaotouzi);
		final Activity invest = AppHost.next();
		assertTrue(invest instanceof WoYaoTouZiActivity);
		AppHost.waitFor(() -> AppHost.text(invest, R.id.woyaotouzi_textview_money).equals("1000.00"));
		// 65000.00 is what the project has left before this bid; the later 64500.00 on the detail
		// screen is 65000 minus the 500 invested here.
		AppHost.waitFor(() -> AppHost.text(invest, R.id.woyaotouzi_textview_shengyujine).equals("65000.00"));
		RadioGroup envelopes = (RadioGroup) invest.findViewById(R.id.radioGroup);
		assertEquals(2, envelopes.getChildCount());
		assertEquals("新手红包10元", ((TextView) envelopes.getChildAt(1)).getText().toString());
		// Checking child 1 attaches the envelope to this bid; the second visit at the end finds
		// only one child left, so the envelope is used once.
		envelopes.check(envelopes.getChildAt(1).getId());

		AppHost.type(invest, R.id.woyaotouzi_edittext_money, "500");
		AppHost.type(invest, R.id.woyaotouzi_edittext_password, "trade888");
		AppHost.click(invest, R.id.woyaotouzi_button_woyaotouzi);
		AppHost.waitFor(() -> "投资成功".equals(AppHost.toast()));
		// The screen finishes only after a delay, so pass(2000) moves the clock past it before
		// isFinishing is checked; the wrong-password test uses the same wait to show that the
		// screen stays open.
		AppHost.pass(2000);
		assertTrue(invest.isFinishing());
		// The detail screen still open below the invest screen refreshes its remaining amount
		// without being reopened.
		AppHost.waitFor(() -> AppHost.text(detail, R.id.touzi_detil_shengyujine).equals("剩余可投金额：64500.00元"));

		AppHost.click(detail, R.id.bt_touzijilu);
		final Activity bids = AppHost.next();
		assertTrue(bids instanceof TouZiJiLuActivity);
		final ListView bidList = (ListView) bids.findViewById(R.id.touzijilu_list);
		// Four bids are listed once the new one is in, and row 1 carries the member's UID and the
		// 500 amount.
		AppHost.waitFor(() -> bidList.getAdapter().getCount() == 4);
		assertEquals("投标人(UID)：2001", row(bidList, 1, R.id.touzijilu_list_txt1));
		assertEquals("￥500.00", row(bidList, 1, R.id.touzijilu_list_txt2));

		// bt_zuixingonggao on the home tab opens the member's own investment records, where the
		// bid appears once under the project's name.
		AppHost.click(home, R.id.bt_zuixingonggao);
		final Activity mine = AppHost.next();
		assertTrue(mine instanceof GeRenTouZiJiLuActivity);
		final ListView mineList = (ListView) mine.findViewById(R.id.gerentouzijilu_list);
		AppHost.waitFor(() -> mineList.getAdapter().getCount() == 1);
		assertEquals("优选理财YX1601", row(mineList, 0, R.id.gerentouzijilu_list_txt1));
		assertEquals("500.00", row(mineList, 0, R.id.gerentouzijilu_list_txt3));

		final Activity again = investIn("102");
		// 510.00 is the 1000 balance minus the 500 bid plus the 10 of the envelope. The group
		// keeps one child because the used envelope is no longer offered.
		assertEquals("510.00", AppHost.text(again, R.id.woyaotouzi_textview_money));
		assertEquals(1, ((RadioGroup) again.findViewById(R.id.radioGroup)).getChildCount());
	}

	@Test
	public void withoutATradePasswordTheFieldIsOffAndTheButtonSetsOneThatTheScreensThenKnow() throws Exception {
		// register alone leaves the member without a trade password, which is why the field is
		// disabled, the hint is visible and the button reads 设置.
		AppHost.register("liming01", "pass1234", "13800000001");
		loggedIn("liming01");
		Activity invest = investIn("101");
		assertFalse(invest.findViewById(R.id.woyaotouzi_edittext_password).isEnabled());
		assertEquals(View.VISIBLE, invest.findViewById(R.id.woyaotouzi_edittext_zhushi).getVisibility());
		assertEquals("设置", AppHost.text(invest, R.id.woyaotouzi_button_password));
		AppHost.click(invest, R.id.woyaotouzi_button_password);
		Activity trade = AppHost.next();
		assertTrue(trade instanceof JiaoYiMiMaActivity);

		// A trade password just set is known to the open invest screen and to 交易密码 reopened.
		AppHost.type(trade, R.id.jiaoyimima_oldpassword, "pass1234");
		AppHost.type(trade, R.id.jiaoyimima_newpassword, "trade888");
		AppHost.type(trade, R.id.jiaoyimima_querennewpassword, "trade888");
		// The old-password field above got the login password, because no trade password had been
		// set yet.
		AppHost.click(trade, R.id.jiaoyimima_button);
		AppHost.waitFor(() -> "修改密码成功！".equals(AppHost.toast()));
		AppHost.pass(2000);
		// pass(2000) lets the trade screen close after its toast, and settle lets the still-open
		// invest screen take in the change, after which its field is enabled.
		AppHost.settle();
		assertTrue(invest.findViewById(R.id.woyaotouzi_edittext_password).isEnabled());
		AppHost.click(invest, R.id.woyaotouzi_button_password);
		// Once a trade password exists, the same button opens the screen titled for changing it
		// instead of the one for setting it.
		assertEquals("修改交易密码", AppHost.text(AppHost.next(), R.id.title_textview));
	}

	@Test
	public void theRechargeButtonOpensTheRechargeScreen() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		loggedIn("liming01");
		Activity invest = investIn("101");
		AppHost.click(invest, R.id.woyaotouzi_button_woyaochongzhi);
		Activity recharge = AppHost.next();
		assertEquals(ZhiFuActivity.class, recharge.getClass());
		assertEquals("支付列表", AppHost.text(recharge, R.id.title_textview));

		// With one channel on offer, the second row starts nothing.
		AppHost.backend.setPayTypes(new JSONArray().put(new JSONObject().put("id", "1").put("name", "快捷支付").put("money", "10")));
		// The new pay types are read by a fresh chooser, so the button is pressed again after
		// setPayTypes.
		AppHost.click(invest, R.id.woyaotouzi_button_woyaochongzhi);
		Activity single = AppHost.next();
		// settle lets the chooser load the single channel before its second row is clicked.
		AppHost.settle();
		AppHost.click(single, R.id.zhifu_layout2);
		// next returns null here because no activity was started.
		assertNull(AppHost.next());
	}

	/** The countdown thread a project screen runs. */
	private static Thread timer(Activity screen) {
		try {
			Field field = screen.getClass().getDeclaredField("timeThread");
			field.setAccessible(true);
			return (Thread) field.get(screen);
		} catch (ReflectiveOperationException e) {
			// Reflection errors are rethrown unchecked so the helper can be called inside the
			// lambda that waitFor takes.
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void leftProjectScreensEndTheirCountdownsAndStopListening() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		final Activity home = AppHost.shown(AppHost.openTab(loggedIn("liming01"), 0));
		AppHost.waitFor(() -> AppHost.text(home, R.id.txt_tuijiantouzi_title_1).length() > 0);
		AppHost.click(home, R.id.bt_touzi1);
		// The detail screen is rebuilt from the intent the home button started, through a
		// controller, so its lifecycle can be driven through to destroy.
		ActivityController<TouZiDetilActivity> detail = Robolectric.buildActivity(TouZiDetilActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		Thread detailTimer = timer(detail.get());
		detail.pause().stop().destroy();
		final ActivityController<WoYaoTouZiActivity> invest = Robolectric.buildActivity(WoYaoTouZiActivity.class,
				new Intent().putExtra("borrow_nid", "106")).setup();
		// The invest screen's timeThread is still null right after setup, so the test waits for it
		// before holding the reference.
		AppHost.waitFor(() -> timer(invest.get()) != null);
		Thread investTimer = timer(invest.get());
		// The back key reaches the screen before the lifecycle runs to destroy, so both ways of
		// leaving are taken.
		invest.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		invest.pause().stop().destroy();
		// The test goes on only once neither countdown thread is alive.
		AppHost.waitFor(() -> !detailTimer.isAlive() && !investTimer.isAlive());
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// The receivers are inner classes, so their enclosing class shows which screen
			// registered them; none may remain from the two destroyed screens.
			Class<?> owner = receiver.getBroadcastReceiver().getClass().getEnclosingClass();
			assertTrue(owner != TouZiDetilActivity.class && owner != WoYaoTouZiActivity.class);
		}
	}

	@Test
	public void tooLittleMoreThanTheBalanceOrWhatRemainsAndAWrongTradePasswordAreRefused() throws Exception {
		// A balance of 50000 lets each amount check be reached in turn.
		AppHost.recharge(AppHost.verifiedMember("liming01", "13800000001"), 50000);
		loggedIn("liming01");
		Activity invest = investIn("102");
		AppHost.type(invest, R.id.woyaotouzi_edittext_password, "trade888");
		AppHost.type(invest, R.id.woyaotouzi_edittext_money, "49");
		AppHost.click(invest, R.id.woyaotouzi_button_woyaotouzi);
		// These checks answer at once, before any request: 49 and 49.5 both fall under the 50
		// minimum.
		assertEquals("投资金额不能小于50元~", AppHost.toast());
		AppHost.type(invest, R.id.woyaotouzi_edittext_money, "49.5");
		AppHost.click(invest, R.id.woyaotouzi_button_woyaotouzi);
		assertEquals("投资金额不能小于50元~", AppHost.toast());
		AppHost.type(invest, R.id.woyaotouzi_edittext_money, "50001");
		AppHost.click(invest, R.id.woyaotouzi_button_woyaotouzi);
		// 50001 exceeds the 50000 balance.
		assertEquals("投资金额不能大于账户余额~", AppHost.toast());
		AppHost.type(invest, R.id.woyaotouzi_edittext_money, "46000");
		AppHost.click(invest, R.id.woyaotouzi_button_woyaotouzi);
		// 46000 passes the balance check but exceeds what project 102 has left, so the
		// remaining-amount check fires next.
		assertEquals("投资金额不能大于剩余金额~", AppHost.toast());
		AppHost.type(invest, R.id.woyaotouzi_edittext_money, "1000");
		AppHost.type(invest, R.id.woyaotouzi_edittext_password, "trade999");
		AppHost.click(invest, R.id.woyaotouzi_button_woyaotouzi);
		// The password is checked by the backend, so this toast is waited for rather than read at
		// once.
		AppHost.waitFor(() -> "交易密码错误".equals(AppHost.toast()));
		AppHost.pass(2000);
		// Unlike the successful bid, a refused one leaves the screen open after the same 2000 ms.
		assertFalse(invest.isFinishing());
	}
}
