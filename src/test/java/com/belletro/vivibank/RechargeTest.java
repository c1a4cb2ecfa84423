/*
 * Drives the recharge paths under Robolectric: the chooser and the direct account-recharge button,
 * the RongBao and MoBao channel screens, and the payment SDK demo with its bank list. The open
 * helper starts a channel screen with title and minimum extras and waits until the saved identity
 * is shown, plus the bound card when the channel is locked to it. requestCode then asks for an SMS
 * code and types the one the backend issued. confirm submits the payment and, for RongBao, moves
 * the clock past its wait. Each test sets the pay types through offer, and marking an order paid
 * on the backend turns a confirmation from unpaid to success.
 */
package com.belletro.vivibank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.belletro.firstactivity.ChongZhiShuoMingActivity;
import com.belletro.thirdactivity.ShiMingRenZhengActivity;
import com.example.baofoosdk.demo.MainActivity;
import com.example.baofoosdk.demo.MoBaoActivity;
import com.example.baofoosdk.demo.RongBaoActivity;
import com.example.view.BankListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/**
	 * This number is typed into every code request and is used to look up the code the backend
	 * issued.
	 */
	private static final String MOBILE = "13900000000";

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The result is empty when no dialog has been shown, so callers can compare strings
		// without a null check.
		return dialog == null ? "" : shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	private static void offer(String payId, String money, String tongKa) throws Exception {
		// Replaces the pay types with a single quick-pay channel. money is its minimum, and tongKa
		// is 1 when the channel is locked to the bound card and 0 when the card field is left
		// editable, as the later tests show.
		AppHost.backend.setPayTypes(new JSONArray().put(new JSONObject().put("id", payId).put("name", "快捷支付")
				.put("money", money).put("tongKa", tongKa)));
	}

	/** Opens the channel's screen and waits for the identity, and the bound card if it is locked to it. */
	private static Activity open(Class<? extends Activity> channel, String minimum, boolean tongKa) throws Exception {
		final Activity pay = AppHost.launch(channel, new Intent().putExtra("title", "账号充值").putExtra("zuidihuankuan", minimum));
		// The name field shows the saved identity masked. The card check is skipped for an
		// unlocked channel, whose card field may be empty.
		AppHost.waitFor(() -> AppHost.text(pay, R.id.name).equals("王*明")
				&& (!tongKa || AppHost.text(pay, R.id.bank_card).startsWith("6222")));
		return pay;
	}

	/** Asks for the code (first step), then types the code the phone received. */
	private static void requestCode(final Activity pay, String amount) throws Exception {
		AppHost.type(pay, R.id.ipt_money, amount);
		AppHost.type(pay, R.id.mobile_ed, MOBILE);
		// Toasts are reset so that the wait below sees only the toast of this request.
		ShadowToast.reset();
		AppHost.click(pay, R.id.fasongyanzhengma);
		AppHost.waitFor(() -> "验证码已发送至您的手机".equals(AppHost.toast()));
		AppHost.type(pay, R.id.mobile_yanzhengma, AppHost.backend.code(MOBILE));
	}

	/** Confirms and lets RongBao's wait pass before it asks for the result. */
	private static void confirm(Activity pay) {
		AppHost.click(pay, R.id.btn_submit_test);
		if (pay instanceof RongBaoActivity) {
			// Four one-second steps move the clock past RongBao's wait so that its result query
			// runs; MoBao needs no wait.
			for (int i = 0; i < 4; i++) {
				AppHost.pass(1000);
			}
		}
	}

	@Test
	public void twoChannelsOpenTheChooserOneOpensItsChannelAndTheGuardsOfferTheMissingStep() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		MainTabActivity main = TabsTest.start();
		Activity home = AppHost.shown(AppHost.openTab(main, 0));
		final Activity centre = AppHost.logIn(main, "liming01", "pass1234");
		AppHost.settle();
		AppHost.click(home, R.id.bt_zhuxuele);
		final Activity chooser = AppHost.next();
		assertTrue(chooser instanceof ZhiFuActivity);
		AppHost.settle();
		// The first row of the chooser opens RongBao, titled quick pay and showing the minimum of
		// 10.00.
		AppHost.click(chooser, R.id.zhifu_layout1);
		Activity quick = AppHost.next();
		assertTrue(quick instanceof RongBaoActivity);
		assertEquals("快捷支付", AppHost.text(quick, R.id.title_textview));
		assertEquals("友情提示：帐户充值金额最低为\n￥10.00", AppHost.text(quick, R.id.zuidihuankuan));

		offer("2", "100", "1");
		// Once a single channel is offered, pulling the centre refreshes its pay types, and the
		// account-recharge button then opens that channel directly.
		AppHost.pull(centre, true);
		AppHost.settle();
		AppHost.click(centre, R.id.btnzhanghaochongzhi);
		Activity direct = AppHost.next();
		assertTrue(direct instanceof MoBaoActivity);
		assertEquals("账号充值", AppHost.text(direct, R.id.title_textview));

		AppHost.register("wangli01", "pass1234", "13800000002");
		final Activity other = AppHost.logIn(TabsTest.start(), "wangli01", "pass1234");
		AppHost.settle();
		// A member who only registered has no real-name verification, so the button shows a dialog
		// instead. The dialog's positive button opens the verification screen.
		AppHost.click(other, R.id.btnzhanghaochongzhi);
		assertEquals("您还未实名认证，请先实名认证！", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(AppHost.next() instanceof ShiMingRenZhengActivity);
	}

	@Test
	public void aFailedChannelRequestIsMadeAgainFromTheHomeRechargeButton() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		MainTabActivity main = TabsTest.start();
		AppHost.logIn(main, "liming01", "pass1234");
		AppHost.settle();
		// Stopping the backend makes the home tab's pay-type request fail.
		AppHost.backend.stop();
		Activity home = AppHost.shown(AppHost.openTab(main, 0));
		AppHost.settle();
		// setUp is called again so that the request the button repeats gets an answer.
		AppHost.setUp();
		AppHost.click(home, R.id.bt_zhuxuele);
		// The first click shows this waiting toast and asks again instead of opening the chooser;
		// the second click, after settle, opens it.
		assertEquals("获取支付方式中，请稍候~", AppHost.toast());
		AppHost.settle();
		AppHost.click(home, R.id.bt_zhuxuele);
		assertTrue(AppHost.next() instanceof ZhiFuActivity);
	}

	@Test
	public void quickPayIsUnpaidUntilTheChannelPaysThenTheBalanceGrows() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		final Activity centre = AppHost.logIn(TabsTest.start(), "liming01", "pass1234");
		final Activity pay = open(RongBaoActivity.class, "10", true);
		// The bound card is masked to its first four and last four digits, and the field is
		// disabled.
		assertEquals("6222***********3445", AppHost.text(pay, R.id.bank_card));
		assertFalse(pay.findViewById(R.id.bank_card).isEnabled());
		AppHost.type(pay, R.id.ipt_money, "5");
		AppHost.type(pay, R.id.mobile_ed, MOBILE);
		AppHost.click(pay, R.id.fasongyanzhengma);
		// 5 is under the minimum of 10 passed to open, and this check runs before any request.
		assertEquals("支付金额不能低于￥10.0~", AppHost.toast());
		AppHost.type(pay, R.id.ipt_money, ".");
		AppHost.click(pay, R.id.fasongyanzhengma);
		assertEquals("支付金额格式不正确~", AppHost.toast());
		// The identity number must not be written to the log under tag str.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("str")) {
			assertFalse(item.msg.contains("110101199003077512"));
		}

		requestCode(pay, "200");
		confirm(pay);
		// Until the order is marked paid, the result query answers unpaid and the screen stays
		// open.
		AppHost.waitFor(() -> "支付未完成".equals(AppHost.toast()));
		assertFalse(pay.isFinishing());

		// lastOrderNo is the order that the code request created.
		AppHost.backend.markPaid(AppHost.backend.lastOrderNo());
		confirm(pay);
		AppHost.waitFor(() -> dialogMessage().equals("支付结果：支付成功！"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		// Dismissing the success dialog finishes the screen, and the centre's balance then shows
		// the 200 paid.
		assertTrue(pay.isFinishing());
		AppHost.waitFor(() -> AppHost.text(centre, R.id.dangqianjine).equals("可投资金：200.00"));
	}

	@Test
	public void moBaoSendsTheRealBoundCardAndPaysInTwoSteps() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		final Activity centre = AppHost.logIn(TabsTest.start(), "liming01", "pass1234");
		final Activity pay = open(MoBaoActivity.class, "100", true);
		AppHost.type(pay, R.id.ipt_money, ".");
		AppHost.click(pay, R.id.fasongyanzhengma);
		assertEquals("支付金额格式不正确~", AppHost.toast());
		requestCode(pay, "150");
		// A full minute passes after the code request, and the latest dialog must not be the
		// no-SMS help message.
		AppHost.pass(60000);
		assertNotEquals("如果没有收到短信验证码，可以拨打400客服电话获取验证码。", dialogMessage());
		confirm(pay);
		AppHost.waitFor(() -> "支付未完成".equals(AppHost.toast()));

		AppHost.backend.markPaid(AppHost.backend.lastOrderNo());
		confirm(pay);
		AppHost.waitFor(() -> dialogMessage().equals("支付结果：支付成功！"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		AppHost.waitFor(() -> AppHost.text(centre, R.id.dangqianjine).equals("可投资金：150.00"));
		// After paying, the full card number is saved under bank_card, not the masked one shown on
		// screen.
		assertEquals("6222020200112233445", settings("bank_card"));
	}

	private static String settings(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).getString(key, "");
	}

	private static void clearInformation(Activity pay) {
		AppHost.click(pay, R.id.title_right_btn);
		// The title's right button asks for confirmation, and after OK the saved name is empty.
		assertEquals("确认清除信息吗？", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("", settings("name"));
	}

	@Test
	public void clearingTheSavedIdentityKeepsABoundCardLockedAndTakesATypedCardOtherwise() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		AppHost.logIn(TabsTest.start(), "liming01", "pass1234");
		requestCode(open(MoBaoActivity.class, "100", true), "150");
		// The code request saved the identity under name.
		assertEquals("王小明", settings("name"));

		final Activity moBao = open(MoBaoActivity.class, "100", true);
		AppHost.waitFor(() -> AppHost.text(moBao, R.id.bank_card).equals("6222***********3445"));
		clearInformation(moBao);
		// After clearing, a card locked to the channel stays masked and disabled, while the mobile
		// field is emptied and made editable again.
		assertFalse(moBao.findViewById(R.id.bank_card).isEnabled());
		assertEquals("6222***********3445", AppHost.text(moBao, R.id.bank_card));
		assertEquals("", AppHost.text(moBao, R.id.mobile_ed));
		assertTrue(moBao.findViewById(R.id.mobile_ed).isEnabled());

		requestCode(moBao, "150");
		offer("1", "10", "0");
		final Activity rongBao = open(RongBaoActivity.class, "10", false);
		clearInformation(rongBao);
		// With tongKa 0 RongBao is not locked to the card, so after clearing, its card field is
		// editable.
		assertTrue(rongBao.findViewById(R.id.bank_card).isEnabled());
		AppHost.type(rongBao, R.id.bank_card, "6228480012345678901");
		requestCode(rongBao, "100");
		assertEquals("6228480012345678901", settings("bank_card"));
		Activity again = open(RongBaoActivity.class, "10", false);
		// The typed card is saved in full and shown on the next visit as its first four digits,
		// eight stars and last four digits, which is shorter than the 19 digits typed. The bound
		// card's mask instead keeps the full length.
		assertEquals("6228********8901", AppHost.text(again, R.id.bank_card));
	}

	@Test
	public void withoutACardBoundToTheChannelAFirstRechargeTakesATypedCard() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		AppHost.logIn(TabsTest.start(), "liming01", "pass1234");
		offer("1", "10", "0");
		final Activity pay = open(RongBaoActivity.class, "10", false);
		// An unlocked channel with no saved card leaves the field enabled; the test waits for this
		// because the screen fills its fields asynchronously.
		AppHost.waitFor(() -> pay.findViewById(R.id.bank_card).isEnabled());
		AppHost.type(pay, R.id.bank_card, "6228480012345678901");
		requestCode(pay, "100");
		assertEquals("6228480012345678901", settings("bank_card"));
	}

	@Test
	public void aRefusedCodeRequestLeavesALaterConfirmationItsResultQuery() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		AppHost.logIn(TabsTest.start(), "liming01", "pass1234");
		Activity pay = open(RongBaoActivity.class, "10", true);
		// The minimum is raised to 100 after the screen opened with 10, so 50 passes the screen's
		// own check and is refused by the backend.
		offer("1", "100", "1");
		AppHost.type(pay, R.id.ipt_money, "50");
		AppHost.type(pay, R.id.mobile_ed, MOBILE);
		AppHost.click(pay, R.id.fasongyanzhengma);
		AppHost.waitFor(() -> "充值金额低于最低充值金额".equals(AppHost.toast()));
		// Thirty seconds pass before a valid request of 150, and the later confirmation still runs
		// its result query and answers unpaid.
		AppHost.pass(30000);
		requestCode(pay, "150");
		confirm(pay);
		AppHost.waitFor(() -> "支付未完成".equals(AppHost.toast()));
	}

	@Test
	public void leavingAChannelEndsItsCodeCountdown() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		AppHost.logIn(TabsTest.start(), "liming01", "pass1234");
		List<ActivityController<? extends Activity>> channels = new ArrayList<>();
		for (Class<? extends Activity> channel : Arrays.asList(RongBaoActivity.class, MoBaoActivity.class)) {
			// Both channels are built through controllers so that they can be destroyed while
			// their code countdown runs.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(channel,
					new Intent().putExtra("title", "账号充值").putExtra("zuidihuankuan", "10")).setup();
			final Activity pay = controller.get();
			AppHost.waitFor(() -> AppHost.text(pay, R.id.bank_card).startsWith("6222"));
			AppHost.type(pay, R.id.ipt_money, "100");
			AppHost.type(pay, R.id.mobile_ed, MOBILE);
			channels.add(controller);
		}
		// This is the latest dialog before the clicks; no new dialog may appear once the screens
		// are gone.
		Dialog shown = ShadowDialog.getLatestDialog();
		// With the backend stopped, the code requests fail, and each screen is destroyed right
		// after its click.
		AppHost.backend.stop();
		for (ActivityController<? extends Activity> controller : channels) {
			AppHost.click(controller.get(), R.id.fasongyanzhengma);
			controller.pause().stop().destroy();
		}
		// 61 seconds is past a minute-long countdown, and the latest dialog must still be the one
		// taken before the clicks.
		AppHost.pass(61000);
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void thePaymentSdkDemoPicksABankAndItsOrderAnswersNotPaid() throws Exception {
		Activity demo = AppHost.launch(MainActivity.class, new Intent());
		AppHost.click(demo, R.id.bank_name);
		// The bank pick is started for a result, and the list screen's result is passed back by
		// hand through receiveResult.
		Intent pick = shadowOf(demo).getNextStartedActivityForResult().intent;
		Activity banks = AppHost.launch(BankListActivity.class, pick);
		ListView list = (ListView) banks.findViewById(R.id.my_bank_list);
		// Position 2 of the list is picked, and the demo then shows it as its bank name.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertTrue(banks.isFinishing());
		shadowOf(demo).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		assertEquals("工商银行", AppHost.text(demo, R.id.bank_name));

		AppHost.type(demo, R.id.ipt_money, "100");
		AppHost.type(demo, R.id.id_card, "110101199003077512");
		AppHost.type(demo, R.id.name, "王小明");
		AppHost.type(demo, R.id.bank_card, "6222020200112233445");
		AppHost.type(demo, R.id.mobile_ed, MOBILE);
		AppHost.click(demo, R.id.btn_submit_test);
		// The demo's submit answers unpaid in a dialog.
		assertEquals("支付未完成", dialogMessage());

		AppHost.click(demo, R.id.title_right_btn);
		// The title's right button opens ChongZhiShuoMingActivity.
		assertTrue(AppHost.next() instanceof ChongZhiShuoMingActivity);
	}
}
