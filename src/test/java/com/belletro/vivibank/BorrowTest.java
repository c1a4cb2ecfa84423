/*
 * Robolectric tests that drive the borrowing tab and its loan forms through the AppHost helpers
 * against AppHost.backend. Each test registers or creates members, logs in through the main tab
 * and opens tab 1 to reach the product list. Product rows are built straight from the list adapter
 * and clicked. The tests then check the dialog, toast or started intent that results. Where a
 * filing should reach the backend, the member's account overview is fetched with AppHost.post and
 * its nested JSON figures are compared.
 */
package com.belletro.vivibank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belletro.firstactivity.WoYaoJieKuanActivity;
import com.belletro.firstactivity.WoYaoJieKuanShenQingActivity;
import com.belletro.firstactivity.ZhuXueLeActivity;
import com.belletro.forthactivity.YinSiBaoHuActivity;
import com.belletro.forthactivity.ZhuCeXieYiActivity;
import com.belletro.thirdactivity.ShiMingRenZhengActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BorrowTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test. In InfoTest, calling it again after backend.stop lets the next
		// fetch succeed.
		AppHost.setUp();
	}

	/** The borrowing tab after the member logged in, once it knows his verification state. */
	private static Activity products(String userName) throws Exception {
		MainTabActivity main = TabsTest.start();
		AppHost.logIn(main, userName, "pass1234");
		// Tab index 1 is the borrowing tab, and shown turns the opened tab into its activity. The
		// instanceof check fails fast if the tab order changes.
		Activity tab = AppHost.shown(AppHost.openTab(main, 1));
		assertTrue(tab instanceof WoYaoJieKuanActivity);
		// Waits out the verification query the tab starts on showing; a click before it finishes
		// could meet the wrong dialog.
		AppHost.settle();
		return tab;
	}

	private static View product(Activity tab, int position) {
		ListView list = (ListView) tab.findViewById(R.id.woyaojiekuan_list);
		// A null convertView makes the adapter inflate a fresh row, so any position can be clicked
		// whether or not the ListView has laid it out as a child.
		return list.getAdapter().getView(position, null, list);
	}

	private static String dialogMessage() {
		// Casts the latest dialog to AlertDialog, so this throws when no dialog was shown or
		// another kind was.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void theProductsOpenOnlyForAVerifiedMember() throws Exception {
		AppHost.register("liming01", "pass1234", "13800000001");
		Activity tab = products("liming01");
		assertEquals(7, ((ListView) tab.findViewById(R.id.woyaojiekuan_list)).getAdapter().getCount());
		// The test expects the title bar's left button to be hidden on the tab screen.
		assertEquals(View.GONE, tab.findViewById(R.id.title_left_btn).getVisibility());
		View first = product(tab, 0);
		assertEquals("助学乐", ((TextView) first.findViewById(R.id.woyaojiekuan_biao)).getText().toString());
		assertEquals("对象：在校大学生", ((TextView) first.findViewById(R.id.woyaojiekuan_duixiang)).getText().toString());
		// A member who never verified gets the not-verified dialog, and its positive button leads
		// to the verification screen.
		first.performClick();
		assertEquals("您目前没有实名认证！请您先去实名认证！", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(AppHost.next() instanceof ShiMingRenZhengActivity);

		// A second, verified member is created first; liming01 then submits verification details,
		// with the name and sex sent percent-encoded.
		AppHost.verifiedMember("taken001", "13800000009");
		AppHost.post(new JSONObject().put("action", "userShiMingRenZheng").put("userId", AppHost.userId("liming01", "pass1234"))
				.put("name", "%E6%9D%8E%E6%98%8E").put("shenFenZheng", "110101199003077512").put("sex", "%E7%94%B7"));
		// This is the broadcast action the tab reacts to by asking for the state again; the check
		// at the end of the test shows that the tab registers a receiver for it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("registSuccess"));
		AppHost.settle();
		product(tab, 3).performClick();
		// After the submission the same member gets the not-passed dialog instead of the
		// not-verified one, so the tab must have re-queried.
		assertEquals("您实名认证目前没有通过！请您与我们的客服联系！", dialogMessage());

		// The dialogs are built on the tab's group.
		assertSame(tab.getParent(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

		// The tab stays open while other members log in; it asks again each time it shows.
		MainTabActivity main = (MainTabActivity) tab.getParent().getParent();
		AppHost.logIn(main, "taken001", "pass1234");
		// openTab returns the same activity instance, so the state shown comes from a re-query on
		// showing and not from a new screen.
		assertSame(tab, AppHost.shown(AppHost.openTab(main, 1)));
		AppHost.settle();
		product(tab, 3).performClick();
		// For the verified member, row 3 starts the application form with jikuanId "2", and name
		// and sex come from that member's verification.
		Intent apply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WoYaoJieKuanShenQingActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals("2", apply.getStringExtra("jikuanId"));
		assertEquals("王小明", apply.getStringExtra("name"));
		assertEquals("1", apply.getStringExtra("sex"));

		// A newly registered member on the same tab instance sees the not-verified dialog again,
		// so no earlier member's state is carried over.
		AppHost.register("wangfang1", "pass1234", "13800000002");
		AppHost.logIn(main, "wangfang1", "pass1234");
		AppHost.openTab(main, 1);
		AppHost.settle();
		product(tab, 3).performClick();
		assertEquals("您目前没有实名认证！请您先去实名认证！", dialogMessage());

		// Closed with its tab, it stops listening.
		main.getLocalActivityManager().destroyActivity("2", true);
		// getEnclosingClass is null for top-level receivers, so the assertion only trips on a
		// receiver nested in WoYaoJieKuanActivity that is still registered.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertNotSame(WoYaoJieKuanActivity.class, receiver.getBroadcastReceiver().getClass().getEnclosingClass());
		}
	}

	@Test
	public void theStudentLoanChecksItsFieldsAndIsFiled() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		product(products("liming01"), 0).performClick();
		final Activity form = AppHost.next();
		assertTrue(form instanceof ZhuXueLeActivity);
		// The form fills in the logged-in member's user name and locks the phone field.
		assertEquals("liming01", AppHost.text(form, R.id.zhuxuele_userName));
		assertFalse(form.findViewById(R.id.zhuxuele_userTelephone).isEnabled());
		// Submitting an empty form must report the missing code first, so the code check comes
		// before every other field check.
		AppHost.click(form, R.id.zhuxuele_button_querenshenqing);
		assertEquals("验证码不能为空~", AppHost.toast());
		AppHost.click(form, R.id.zhuxuele_button_fasongyanzhengma);
		// The code request runs in the background, so the test polls until the backend has a code
		// for that phone.
		AppHost.waitFor(() -> AppHost.backend.code("13800000001") != null);
		AppHost.settle();
		AppHost.type(form, R.id.zhuxuele_useryanzhengma, AppHost.backend.code("13800000001"));
		AppHost.type(form, R.id.zhuxuele_realName, "王小明");
		// An ID number whose last digit breaks the check digit is refused before the student
		// fields are looked at.
		AppHost.type(form, R.id.zhuxuele_shenfenzheng, "110101199003077513");
		AppHost.click(form, R.id.zhuxuele_button_querenshenqing);
		assertEquals("身份证号格式不正确~", AppHost.toast());
		AppHost.type(form, R.id.zhuxuele_shenfenzheng, "110101199003077512");
		AppHost.click(form, R.id.zhuxuele_button_querenshenqing);
		assertEquals("学生证号不能为空~", AppHost.toast());
		int[] fields = { R.id.zhuxuele_xueshengzheng, R.id.zhuxuele_school, R.id.zhuxuele_yuanxi, R.id.zhuxuele_zhuanye,
				R.id.zhuxuele_banji, R.id.zhuxuele_jiatingzhuzhi, R.id.zhuxuele_xianzhuzhi, R.id.zhuxuele_yinhangkahao,
				R.id.zhuxuele_kaihuming, R.id.zhuxuele_kaihuhang };
		for (int field : fields) {
			// The same text goes into all ten student, address and bank fields, which is enough to
			// pass their non-empty checks.
			AppHost.type(form, field, "哈尔滨学院2015");
		}
		for (int choice : new int[] { R.id.shenqingyongtu_b2, R.id.shenqingqixian_b3, R.id.shenqingedu_b4, R.id.zhuxuele_sex_male,
				R.id.zhuxuele_xueli_benke, R.id.ruxuenianfen_b1, R.id.suoshuyinhang_b3 }) {
			((RadioButton) form.findViewById(choice)).performClick();
		}
		AppHost.click(form, R.id.zhuxuele_button_querenshenqing);
		// The null test short-circuits, so dialogMessage is only read once a dialog exists.
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && "助学乐申请成功！".equals(dialogMessage()));

		AppHost.click(form, R.id.zhuxuele_button_zhucexieyi);
		assertTrue(AppHost.next() instanceof ZhuCeXieYiActivity);
		AppHost.click(form, R.id.zhuxuele_button_yinsibaohu);
		assertTrue(AppHost.next() instanceof YinSiBaoHuActivity);
		AppHost.click(form, R.id.zhuxuele_telephone);
		assertEquals("tel:4001234567", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		JSONObject overview = AppHost.post(new JSONObject().put("action", "getUserZhangHuGaiKuang")
				.put("userId", AppHost.userId("liming01", "pass1234")));
		// The overview's data field holds a JSON string, so it is parsed a second time; the total
		// borrowed reads 2000.00 after this single filing.
		assertEquals("2000.00", new JSONObject(overview.getString("data")).getString("jiekuanzonge"));
	}

	@Test
	public void leavingTheStudentLoanEndsItsCodeCountdown() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		product(products("liming01"), 0).performClick();
		Activity form = AppHost.next();
		// Records whichever dialog is latest before the code request, so any dialog raised later
		// can be detected.
		Dialog shown = ShadowDialog.getLatestDialog();
		// With the backend stopped, the code request cannot finish and the form's countdown is
		// left running.
		AppHost.backend.stop();
		AppHost.click(form, R.id.zhuxuele_button_fasongyanzhengma);
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// 61000 ms runs past a one-minute countdown. If leaving the form had not ended it, a later
		// dialog would replace the recorded one.
		AppHost.pass(61000);
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aLoanApplicationCarriesTheProductTheCityAndTheAmount() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001");
		product(products("liming01"), 2).performClick();
		final Activity form = AppHost.next();
		// Row 2 opens the general application form, which is pre-filled from the product and from
		// the verified member's name, phone and sex.
		assertEquals("股票配资", AppHost.text(form, R.id.jiekuanshenqing_biao));
		assertEquals("期限：1-6个月内", AppHost.text(form, R.id.jiekuanshenqing_qixian));
		assertEquals("王小明", AppHost.text(form, R.id.jiekuanshenqing_name));
		assertEquals("13800000001", AppHost.text(form, R.id.jiekuanshenqing_telephone));
		assertTrue(((RadioButton) form.findViewById(R.id.jiekuanshenqing_male)).isChecked());
		// The two positions pick the province and city entries whose result the next line checks.
		AppHost.pickCity(form, R.id.jiekuanshenqing_city, 1, 0);
		assertEquals("北京市", AppHost.text(form, R.id.jiekuanshenqing_city));
		AppHost.type(form, R.id.jiekuanshenqing_jiekuanjine, "30000");
		AppHost.click(form, R.id.jiekuanshenqing_tijiaoshenqing);
		AppHost.waitFor(() -> "申请借款成功！".equals(AppHost.toast()));
		// The form closes on its own within 2000 ms after the success toast.
		AppHost.pass(2000);
		assertTrue(form.isFinishing());
		JSONObject overview = AppHost.post(new JSONObject().put("action", "getUserZhangHuGaiKuang")
				.put("userId", AppHost.userId("liming01", "pass1234")));
		// One successful application raises the borrowing count to "1".
		assertEquals("1", new JSONObject(overview.getString("data")).getString("jiekuanbishu"));
	}
}
