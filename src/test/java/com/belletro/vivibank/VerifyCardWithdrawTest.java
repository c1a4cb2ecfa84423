/*
 * End-to-end Robolectric tests of the member centre's real-name check, bank-card binding and
 * withdrawal screens. Each test builds its member through AppHost (register, verifiedMember,
 * recharge) and then logs in with centre(), which goes through TabsTest.start. Screens opened by a
 * click are taken with AppHost.next. Replies that arrive later are awaited with AppHost.waitFor on
 * a view, toast or dialog, while checks the app makes before posting are asserted at once. SMS
 * codes are read back from AppHost.backend.code by phone number, so a member's registered phone
 * must be the number the app sends.
 */
package com.belletro.vivibank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belletro.firstactivity.SelectBankActivity;
import com.belletro.thirdactivity.ForgetPassWordActivity;
import com.belletro.thirdactivity.ShenQingTiXianActivity;
import com.belletro.thirdactivity.ShiMingRenZhengActivity;
import com.belletro.thirdactivity.TiXianShuoMingActivity;
import com.belletro.thirdactivity.TianJiaBankCardActivity;
import com.belletro.thirdactivity.YinHangZhangHaoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VerifyCardWithdrawTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	/**
	 * The cast throws ClassCastException if the latest dialog is not an AlertDialog.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/**
	 * AppHost.idle is called after the click, as TabsTest does after its dialog click, so the
	 * screen or tab change that the button causes has happened before the caller goes on.
	 */
	private static void press(int button) {
		dialog().getButton(button).performClick();
		AppHost.idle();
	}

	/**
	 * Returns the resource id that the ImageView's drawable was created from, read through
	 * Robolectric's shadow. Tests compare it with m_ic_sm_y and m_ic_bank_y to see a status icon
	 * switch.
	 */
	private static int picture(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Logs userName in with pass1234 through the tab host and presses the negative button of the
	 * dialog shown after login. The caller gets the member centre screen that logIn returned.
	 */
	private static Activity centre(String userName) throws Exception {
		MainTabActivity main = TabsTest.start();
		Activity centre = AppHost.logIn(main, userName, "pass1234");
		press(AlertDialog.BUTTON_NEGATIVE);
		return centre;
	}

	@Test
	public void theRealNameIsVerifiedOnceAndTheMemberCentreShowsIt() throws Exception {
		AppHost.register("liming01", "pass1234", "13800000001");
		final Activity centre = centre("liming01");
		AppHost.click(centre, R.id.btn_shimingrenzheng_xin);
		final Activity verify = AppHost.next();
		assertTrue(verify instanceof ShiMingRenZhengActivity);
		AppHost.waitFor(() -> verify.findViewById(R.id.querenrenzheng).getVisibility() == View.VISIBLE);
		AppHost.type(verify, R.id.shimingrenzheng_editText_name, "李明");
		AppHost.type(verify, R.id.shimingrenzheng_editText_shenfenzhenghao, "110101199003077513");
		AppHost.click(verify, R.id.querenrenzheng);
		// This toast is asserted straight after the click with no wait, so the format check on the
		// ID number runs in the app before any post. The accepted number below differs from this
		// one only in its last digit.
		assertEquals("身份证号格式不正确~", AppHost.toast());
		AppHost.type(verify, R.id.shimingrenzheng_editText_shenfenzhenghao, "110101199003077512");
		AppHost.click(verify, R.id.querenrenzheng);
		AppHost.waitFor(() -> "实名认证成功！".equals(AppHost.toast()));
		// The 2000 passed after the success toast is the time the screen is given before it is
		// expected to be finishing.
		AppHost.pass(2000);
		assertTrue(verify.isFinishing());
		AppHost.waitFor(() -> picture(centre, R.id.img_shimingrenzheng_xin) == R.drawable.m_ic_sm_y);

		// A second launch must show the stored name in a disabled field, with the confirm button
		// gone, so the form can be submitted only once.
		final Activity again = AppHost.launch(ShiMingRenZhengActivity.class, new Intent());
		AppHost.waitFor(() -> AppHost.text(again, R.id.shimingrenzheng_editText_name).equals("李明"));
		assertFalse(again.findViewById(R.id.shimingrenzheng_editText_name).isEnabled());
		assertEquals(View.GONE, again.findViewById(R.id.querenrenzheng).getVisibility());
	}

	@Test
	public void aFailedAttemptLocksTheForm() throws Exception {
		// liming01 is new, so the failure expected below can only come from the branch in
		// Backend.userShiMingRenZheng for an ID number that is already verified. That branch runs
		// after realNameTimes is raised, and this is what keeps the relaunched form locked.
		AppHost.verifiedMember("taken001", "13800000009");
		AppHost.register("liming01", "pass1234", "13800000001");
		centre("liming01");
		final Activity verify = AppHost.launch(ShiMingRenZhengActivity.class, new Intent());
		AppHost.waitFor(() -> verify.findViewById(R.id.querenrenzheng).getVisibility() == View.VISIBLE);
		AppHost.type(verify, R.id.shimingrenzheng_editText_name, "李明");
		AppHost.type(verify, R.id.shimingrenzheng_editText_shenfenzhenghao, "110101199003077512");
		AppHost.click(verify, R.id.querenrenzheng);
		AppHost.waitFor(() -> "实名认证失败！".equals(AppHost.toast()));

		final Activity again = AppHost.launch(ShiMingRenZhengActivity.class, new Intent());
		// On relaunch, getUserShiMingRenZheng fails with the not-verified message but carries
		// realnametimes 1, and the form is still expected disabled.
		AppHost.waitFor(() -> "您还未实名认证".equals(AppHost.toast()));
		assertFalse(again.findViewById(R.id.shimingrenzheng_editText_name).isEnabled());
		assertEquals(View.GONE, again.findViewById(R.id.querenrenzheng).getVisibility());
	}

	@Test
	public void aCardBoundFromTheWithdrawalScreenShowsThereAndInTheMemberCentre() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001", false);
		final Activity centre = centre("liming01");
		AppHost.click(centre, R.id.btnshenqingtixian);
		final Activity withdraw = AppHost.next();
		// With false, the withdrawal screen is expected to show its shenqingtixian_wuka view,
		// meaning no card is bound, and to offer the add-card button.
		AppHost.waitFor(() -> withdraw.findViewById(R.id.shenqingtixian_wuka).getVisibility() == View.VISIBLE);
		AppHost.click(withdraw, R.id.shenqingtixian_tianjiayinhangka);
		final Activity add = AppHost.next();
		assertTrue(add instanceof TianJiaBankCardActivity);
		// The cardholder field is filled from the member's verified name. Backend.userAddBankCard
		// refuses any other holder name.
		AppHost.waitFor(() -> AppHost.text(add, R.id.tianjiabankcard_chikarenname).equals("王小明"));

		AppHost.click(add, R.id.tianjiabankcard_quedingtianjia);
		// Confirming before a bank is chosen is refused by an immediate toast, before any post.
		assertEquals("请选择银行~", AppHost.toast());
		AppHost.click(add, R.id.tianjiabankcard_bank);
		Activity banks = AppHost.next();
		assertTrue(banks instanceof SelectBankActivity);
		((RadioGroup) banks.findViewById(R.id.bank_radioGroup)).check(4);
		AppHost.click(banks, R.id.selectbank_queding);
		assertEquals("农业银行", AppHost.text(add, R.id.tianjiabankcard_bank));
		AppHost.pickCity(add, R.id.tianjiabankcard_city, 9, 1);
		assertEquals("黑龙江省哈尔滨市", AppHost.text(add, R.id.tianjiabankcard_city));
		AppHost.type(add, R.id.tianjiabankcard_bankname, "哈尔滨道里支行");
		AppHost.type(add, R.id.tianjiabankcard_bankcard, "6228480012345678901");
		AppHost.click(add, R.id.tianjiabankcard_fasongyanzhengma);
		// The test waits until the backend holds a code for the phone, then calls AppHost.settle
		// before typing the code it reads from there.
		AppHost.waitFor(() -> AppHost.backend.code("13800000001") != null);
		AppHost.settle();
		AppHost.type(add, R.id.tianjiabankcard_yanzhengma, AppHost.backend.code("13800000001"));
		AppHost.click(add, R.id.tianjiabankcard_quedingtianjia);
		AppHost.waitFor(() -> "添加银行卡成功！".equals(AppHost.toast()));
		AppHost.pass(2000);

		// Only the first four and last four digits stay visible. The 19-digit number above becomes
		// 4 digits, 11 asterisks and 4 digits.
		AppHost.waitFor(() -> AppHost.text(withdraw, R.id.shenqingtixian_cardnumber).equals("6228***********8901"));
		assertEquals("农业银行", AppHost.text(withdraw, R.id.shenqingtixian_zhihangname));
		// The centre's card icon must switch without another login, so the centre is expected to
		// refresh after a card is added from the withdrawal screen.
		AppHost.waitFor(() -> picture(centre, R.id.img_yinhangzhanghao_xin) == R.drawable.m_ic_bank_y);
	}

	@Test
	public void municipalitiesAndSpecialRegionsAreLabelledAsSuch() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		centre("liming01");
		Activity add = AppHost.launch(TianJiaBankCardActivity.class, new Intent());
		// With city index 0, a municipality and a special region must show a single name rather
		// than the province repeated, while an ordinary province joins province and city.
		// Backend.userAddBankCard likewise stores only the province when province and city are
		// equal.
		AppHost.pickCity(add, R.id.tianjiabankcard_city, 3, 0);
		assertEquals("上海市", AppHost.text(add, R.id.tianjiabankcard_city));
		AppHost.pickCity(add, R.id.tianjiabankcard_city, 32, 0);
		assertEquals("香港特别行政区", AppHost.text(add, R.id.tianjiabankcard_city));
		AppHost.pickCity(add, R.id.tianjiabankcard_city, 19, 2);
		assertEquals("广东省深圳市", AppHost.text(add, R.id.tianjiabankcard_city));
	}

	@Test
	public void theBoundCardShowsMaskedAndTheHotlineIsCalled() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		Activity centre = centre("liming01");
		// Waiting for the bank icon first ensures that the centre has loaded the card status
		// before its button opens the card screen.
		AppHost.waitFor(() -> picture(centre, R.id.img_yinhangzhanghao_xin) == R.drawable.m_ic_bank_y);
		AppHost.click(centre, R.id.btn_yinhangzhanghao);
		final Activity card = AppHost.next();
		assertTrue(card instanceof YinHangZhangHaoActivity);
		AppHost.waitFor(() -> AppHost.text(card, R.id.yinhangkaxinxi_kahao).equals("6222***********3445"));
		assertEquals("工商银行", AppHost.text(card, R.id.yinhangkaxinxi_bank));
		assertEquals("黑龙江哈尔滨", AppHost.text(card, R.id.yinhangkaxinxi_suozaidi));
		AppHost.click(card, R.id.telephone);
		// The hotline button must start an ACTION_CALL intent with a tel: URI. Robolectric records
		// the started intent instead of dialling.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
	}

	@Test
	public void aWithdrawalChecksAmountAndTradePasswordThenLowersTheBalance() throws Exception {
		// The 500 recharged must appear in the centre as 500.00 before the withdrawal screen is
		// opened.
		AppHost.recharge(AppHost.verifiedMember("liming01", "13800000001"), 500);
		final Activity centre = centre("liming01");
		AppHost.waitFor(() -> AppHost.text(centre, R.id.dangqianjine).equals("可投资金：500.00"));
		AppHost.click(centre, R.id.btnshenqingtixian);
		final Activity withdraw = AppHost.next();
		assertEquals("500.00", AppHost.text(withdraw, R.id.shenqingtixian_ketixianjine));
		AppHost.waitFor(() -> AppHost.text(withdraw, R.id.shenqingtixian_cardnumber).equals("6222***********3445"));
		AppHost.click(withdraw, R.id.shenqingtixian_fasongyanzhengma);
		AppHost.waitFor(() -> AppHost.backend.code("13800000001") != null);
		AppHost.settle();
		// The countdown goes on after the explanation was read.
		AppHost.pass(2000);
		AppHost.click(withdraw, R.id.title_right_btn);
		assertTrue(AppHost.next() instanceof TiXianShuoMingActivity);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(withdraw);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(withdraw);
		// 60000 passes after the pause and resume, on top of the 2000 before them. The send button
		// must then be back to its first label and clickable, so the countdown kept running while
		// the explanation screen was in front.
		AppHost.pass(60000);
		assertEquals("发送验证码", AppHost.text(withdraw, R.id.shenqingtixian_fasongyanzhengma));
		assertTrue(withdraw.findViewById(R.id.shenqingtixian_fasongyanzhengma).isClickable());
		AppHost.type(withdraw, R.id.shenqingtixian_yanzhengma, AppHost.backend.code("13800000001"));
		AppHost.type(withdraw, R.id.shenqingtixian_jiaoyimima, "trade999");
		AppHost.type(withdraw, R.id.shenqingtixian_tixianjine, "600");
		AppHost.click(withdraw, R.id.shenqingtixian_tijiaoshenqing);
		// Both amount checks run in the app before any post. 600 is more than the 500.00
		// available, and a lone "." is refused as malformed; each gives an immediate toast.
		assertEquals("提现金额不能大于可提现金额~", AppHost.toast());
		AppHost.type(withdraw, R.id.shenqingtixian_tixianjine, ".");
		AppHost.click(withdraw, R.id.shenqingtixian_tijiaoshenqing);
		assertEquals("提现金额格式不正确~", AppHost.toast());
		AppHost.type(withdraw, R.id.shenqingtixian_tixianjine, "200");
		AppHost.click(withdraw, R.id.shenqingtixian_tijiaoshenqing);
		// 200 passes the app's checks, so the wrong trade password is refused by the backend
		// reply, which is awaited as a toast.
		AppHost.waitFor(() -> "交易密码错误".equals(AppHost.toast()));
		AppHost.type(withdraw, R.id.shenqingtixian_jiaoyimima, "trade888");
		AppHost.click(withdraw, R.id.shenqingtixian_tijiaoshenqing);
		// The submit button must be disabled straight after the click, before the reply arrives.
		assertFalse(withdraw.findViewById(R.id.shenqingtixian_tijiaoshenqing).isEnabled());
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && "申请提现成功!".equals(dialogMessage()));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(withdraw.isFinishing());
		// 500 minus the 200 withdrawn leaves 300.00. Backend.userTiXian lowers balance and raises
		// withdrawn by the same amount.
		AppHost.waitFor(() -> AppHost.text(centre, R.id.dangqianjine).equals("可投资金：300.00"));

		AppHost.click(centre, R.id.btn_zhanghugaikuang);
		// Once a card is bound, btn_zhanghugaikuang also opens ShenQingTiXianActivity, which must
		// already show the new 300.00.
		Activity again = AppHost.next();
		assertTrue(again instanceof ShenQingTiXianActivity);
		assertEquals("300.00", AppHost.text(again, R.id.shenqingtixian_ketixianjine));
		AppHost.click(again, R.id.title_right_btn);
		assertTrue(AppHost.next() instanceof TiXianShuoMingActivity);
	}

	@Test
	public void leavingDuringTheCodeCountdownEndsIt() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		Activity centre = centre("liming01");
		AppHost.click(centre, R.id.btnshenqingtixian);
		Activity withdraw = AppHost.next();
		Activity add = AppHost.launch(TianJiaBankCardActivity.class, new Intent());
		Activity forgot = AppHost.launch(ForgetPassWordActivity.class, new Intent());
		AppHost.type(forgot, R.id.findpassword_telephone, "13800000001");
		// The dialog shown so far is kept. assertSame at the end requires that no dialog appears
		// after the three screens are left, even with requests failing because the backend is
		// stopped and after 61000 has passed.
		Dialog shown = ShadowDialog.getLatestDialog();
		AppHost.backend.stop();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		Activity[] screens = { withdraw, add, forgot };
		int[] sendCode = { R.id.shenqingtixian_fasongyanzhengma, R.id.tianjiabankcard_fasongyanzhengma,
				R.id.findpassword_fasongyanzhengma };
		// Each screen gets its send-code click and then an immediate back key, so its countdown is
		// still running when it is left.
		for (int i = 0; i < screens.length; i++) {
			AppHost.click(screens[i], sendCode[i]);
			screens[i].onKeyDown(KeyEvent.KEYCODE_BACK, back);
		}
		AppHost.pass(61000);
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutRealNameOrCardTheGuardsOfferTheMissingScreen() throws Exception {
		AppHost.register("liming01", "pass1234", "13800000001");
		MainTabActivity main = TabsTest.start();
		final Activity home = AppHost.shown(AppHost.openTab(main, 0));
		Activity centre = AppHost.logIn(main, "liming01", "pass1234");
		press(AlertDialog.BUTTON_NEGATIVE);
		AppHost.click(centre, R.id.btnshenqingtixian);
		// Without real-name verification, both the centre's withdrawal button and the home tab's
		// loan button show a not-verified dialog. The positive button opens
		// ShiMingRenZhengActivity.
		assertEquals("您还未实名认证，请先实名认证！", dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(AppHost.next() instanceof ShiMingRenZhengActivity);
		AppHost.click(home, R.id.bt_woyaojiekuan);
		assertEquals("您还未实名认证！请先实名认证！", dialogMessage());

		String id = AppHost.userId("liming01", "pass1234");
		// The verification is posted straight to the backend with URL-encoded name and sex, which
		// Backend.userShiMingRenZheng decodes. This skips the form.
		AppHost.post(new org.json.JSONObject().put("action", "userShiMingRenZheng").put("userId", id)
				.put("name", "%E6%9D%8E%E6%98%8E").put("shenFenZheng", "110101199003077512").put("sex", "%E7%94%B7"));
		// The centre is refreshed through AppHost.pull before its icon is awaited, because the
		// change was made by a direct post and not through the centre.
		AppHost.pull(centre, true);
		AppHost.waitFor(() -> picture(centre, R.id.img_shimingrenzheng_xin) == R.drawable.m_ic_sm_y);
		AppHost.click(centre, R.id.btn_zhanghugaikuang);
		// Verified but with no card, the same two guards now ask for a card, and the positive
		// button opens TianJiaBankCardActivity.
		assertEquals("您还未绑定银行卡，请先绑定银行卡！", dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(AppHost.next() instanceof TianJiaBankCardActivity);
		AppHost.click(home, R.id.bt_woyaojiekuan);
		assertEquals("您还未绑定银行卡！请先绑定银行卡！", dialogMessage());
	}
}
