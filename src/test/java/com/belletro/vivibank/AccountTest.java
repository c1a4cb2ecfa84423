/*
 * Robolectric tests of the member-centre account flows: registration, login, logout, password
 * reset, and changes to the login and trade passwords. Each test gets a fresh backend from
 * AppHost.setUp and seeds members through it where needed. It drives the screens by typing and
 * clicking, then waits for worker-thread replies before it checks toasts, view visibility and the
 * "settings" preferences that hold the session.
 */
package com.belletro.vivibank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.belletro.thirdactivity.ForgetPassWordActivity;
import com.belletro.thirdactivity.GuanLiMiMaActivity;
import com.belletro.thirdactivity.JiaoYiMiMaActivity;
import com.belletro.thirdactivity.RegistActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		// Runs before any activity starts, so the app talks to this test's fresh backend.
		AppHost.setUp();
	}

	private static SharedPreferences settings() {
		// The preferences file where the app keeps login, userId, password and the other session
		// keys.
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
	}

	private static String dialogMessage() {
		// Assumes the newest dialog is an AlertDialog.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void registeringWithTheSmsCodeLogsTheNewMemberIn() throws Exception {
		// Tab index 3 is the member centre; with no one logged in, its group shows the login form.
		final Activity centre = AppHost.shown(AppHost.openTab(TabsTest.start(), 3));
		AppHost.click(centre, R.id.zhuce);
		final Activity regist = AppHost.next();
		assertTrue(regist instanceof RegistActivity);
		AppHost.type(regist, R.id.zhuce_userName, "liming01");
		AppHost.type(regist, R.id.zhuce_userEmail, "liming@mail.example");
		AppHost.type(regist, R.id.zhuce_userPassWord, "pass1234");
		AppHost.type(regist, R.id.zhuce_userquerenPassWord, "pass1234");
		AppHost.type(regist, R.id.zhuce_userTelephone, "13800000001");
		AppHost.click(regist, R.id.zhuce_button_fasongyanzhengma);
		// Waits until the backend has issued a code for the number; settle then runs the app's
		// handling of the reply.
		AppHost.waitFor(() -> AppHost.backend.code("13800000001") != null);
		AppHost.settle();

		AppHost.type(regist, R.id.zhuce_useryanzhengma, "000000");
		AppHost.click(regist, R.id.woyaotouzi_button_woyaotouzi);
		// The wrong code is refused on the screen at once, since the toast is read without
		// waiting.
		assertEquals("验证码错误~", AppHost.toast());

		AppHost.type(regist, R.id.zhuce_useryanzhengma, AppHost.backend.code("13800000001"));
		AppHost.click(regist, R.id.woyaotouzi_button_woyaotouzi);
		AppHost.waitFor(() -> regist.isFinishing());
		// A successful registration stores the password and logs the new member into the member
		// centre that is still open.
		assertEquals("pass1234", settings().getString("password", ""));
		AppHost.waitFor(() -> AppHost.text(centre, R.id.ninhao).equals("你好，liming01"));
		assertEquals("会员中心", AppHost.text(centre, R.id.title_textview));
	}

	@Test
	public void logInChecksTheFormShowsTheStandInsRefusalThenKeepsTheSession() throws Exception {
		AppHost.register("liming01", "pass1234", "13800000001");
		final Activity centre = AppHost.shown(AppHost.openTab(TabsTest.start(), 3));
		AppHost.click(centre, R.id.querenLogin);
		// With both fields empty, the user name is checked first.
		assertEquals("用户名不能为空~", AppHost.toast());
		AppHost.type(centre, R.id.editText_userName, "liming01");
		AppHost.type(centre, R.id.editText_passWord, "abc");
		AppHost.click(centre, R.id.querenLogin);
		// "abc" is under six characters, so the length rule refuses it on the screen.
		assertEquals("密码为6-20位数字和字母组合~", AppHost.toast());
		AppHost.type(centre, R.id.editText_passWord, "wrong123");
		AppHost.click(centre, R.id.querenLogin);
		// This refusal comes from the backend, so the test waits for its toast; the form stays
		// shown.
		AppHost.waitFor(() -> "用户名或密码错误".equals(AppHost.toast()));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.loginLinearLayout).getVisibility());

		AppHost.type(centre, R.id.editText_passWord, "pass1234");
		AppHost.click(centre, R.id.querenLogin);
		AppHost.waitFor(() -> AppHost.text(centre, R.id.ninhao).equals("你好，liming01"));
		// Shows the member's id and zero balances, then a prompt to verify the real name and bind
		// a card.
		assertEquals("UID：2001", AppHost.text(centre, R.id.textview_uid));
		assertEquals("可投资金：0.00", AppHost.text(centre, R.id.dangqianjine));
		assertEquals("待收本金：0.00", AppHost.text(centre, R.id.daishoujine));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.alreadyloginLinearLayout).getVisibility());
		assertEquals("为了您的账户安全，请尽快实名认证以及绑定银行卡！", dialogMessage());
		assertEquals("true", settings().getString("login", ""));
		assertEquals("2001", settings().getString("userId", ""));
		// "0" means no trade password is set yet; the last test sees it become "1".
		assertEquals("0", settings().getString("paypassword", ""));

		// Starting the tabs again logs the member in from the saved session without typing.
		final Activity again = AppHost.shown(AppHost.openTab(TabsTest.start(), 3));
		AppHost.waitFor(() -> AppHost.text(again, R.id.ninhao).equals("你好，liming01"));
		assertEquals("no", settings().getString("xinshou", ""));
	}

	@Test
	public void loggingOutAfterConfirmingShowsTheFormAgain() throws Exception {
		AppHost.register("liming01", "pass1234", "13800000001");
		Activity centre = AppHost.logIn(TabsTest.start(), "liming01", "pass1234");
		AppHost.click(centre, R.id.btn_tuichudenglu);
		assertEquals("确定退出登陆吗？", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.loginLinearLayout).getVisibility());
		assertEquals("用户登陆", AppHost.text(centre, R.id.title_textview));
		assertEquals("false", settings().getString("login", ""));
	}

	@Test
	public void aForgottenPasswordIsResetOnlyWithTheCodeTheStandInSent() throws Exception {
		AppHost.register("liming01", "pass1234", "13800000001");
		MainTabActivity main = TabsTest.start();
		final Activity centre = AppHost.shown(AppHost.openTab(main, 3));
		AppHost.click(centre, R.id.forgetpassword);
		final Activity forget = AppHost.next();
		assertTrue(forget instanceof ForgetPassWordActivity);
		AppHost.type(forget, R.id.findpassword_telephone, "13800000001");
		AppHost.type(forget, R.id.findpassword_newpassword, "newpass99");
		AppHost.type(forget, R.id.findpassword_querennewpassword, "newpass99");

		// Before the reply arrives no code is known yet, so none may pass.
		forget.findViewById(R.id.findpassword_fasongyanzhengma).performClick();
		AppHost.type(forget, R.id.findpassword_yanzhengma, "123456");
		// performClick is used without idling, so the send-code reply cannot run before this
		// check.
		forget.findViewById(R.id.findpassword_querenxiugaipassword).performClick();
		assertEquals("验证码错误~", AppHost.toast());

		AppHost.waitFor(() -> "验证码已发送".equals(AppHost.toast()));
		String code = AppHost.backend.code("13800000001");
		// A leading 9 makes a seven-digit code that cannot equal the one sent.
		AppHost.type(forget, R.id.findpassword_yanzhengma, "9" + code);
		AppHost.click(forget, R.id.findpassword_querenxiugaipassword);
		assertEquals("验证码错误~", AppHost.toast());
		AppHost.type(forget, R.id.findpassword_yanzhengma, code);
		AppHost.click(forget, R.id.findpassword_querenxiugaipassword);
		AppHost.waitFor(() -> "密码已重置，请用新密码登录".equals(AppHost.toast()));

		AppHost.type(centre, R.id.editText_userName, "liming01");
		AppHost.type(centre, R.id.editText_passWord, "pass1234");
		AppHost.click(centre, R.id.querenLogin);
		// The old password is now refused; logIn then proves the new one works.
		AppHost.waitFor(() -> "用户名或密码错误".equals(AppHost.toast()));
		AppHost.logIn(main, "liming01", "newpass99");
	}

	@Test
	public void changingTheLoginPasswordLogsTheMemberCentreOut() throws Exception {
		AppHost.register("liming01", "pass1234", "13800000001");
		final Activity centre = AppHost.logIn(TabsTest.start(), "liming01", "pass1234");
		AppHost.click(centre, R.id.btn_guanlimima);
		Activity change = AppHost.next();
		assertTrue(change instanceof GuanLiMiMaActivity);
		AppHost.type(change, R.id.guanlimima_oldpassword, "pass1234");
		AppHost.type(change, R.id.guanlimima_newpassword, "newpass99");
		AppHost.type(change, R.id.guanlimima_querennewpassword, "newpass98");
		AppHost.click(change, R.id.guanlimima_button);
		// Mismatched new passwords are caught on the screen before any request is made.
		assertEquals("新密码和确认新密码不一致~", AppHost.toast());
		AppHost.type(change, R.id.guanlimima_oldpassword, "wrong123");
		AppHost.type(change, R.id.guanlimima_querennewpassword, "newpass99");
		AppHost.click(change, R.id.guanlimima_button);
		AppHost.waitFor(() -> "原密码错误".equals(AppHost.toast()));

		AppHost.type(change, R.id.guanlimima_oldpassword, "pass1234");
		AppHost.click(change, R.id.guanlimima_button);
		AppHost.waitFor(() -> "修改登陆密码成功！".equals(AppHost.toast()));
		// Lets two seconds of main-thread time pass before checking that the centre shows the
		// login form again.
		AppHost.pass(2000);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.loginLinearLayout).getVisibility());
		assertEquals("false", settings().getString("login", ""));
		// Checks directly on the backend that the new password now logs in.
		JSONObject login = AppHost.post(new JSONObject().put("action", "userLogin").put("userName", "liming01").put("passWord", "newpass99"));
		assertEquals("1", login.getString("result"));
	}

	@Test
	public void theFirstTradePasswordIsSetWithTheLoginPasswordAsTheOldOne() throws Exception {
		AppHost.register("liming01", "pass1234", "13800000001");
		Activity centre = AppHost.logIn(TabsTest.start(), "liming01", "pass1234");
		AppHost.click(centre, R.id.btn_guanlimima);
		Activity change = AppHost.next();
		AppHost.click(change, R.id.title_right_btn);
		// Starts the trade-password screen from the intent that the tap on title_right_btn asked
		// for.
		Activity trade = AppHost.launch(JiaoYiMiMaActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("设置交易密码", AppHost.text(trade, R.id.title_textview));
		// With no trade password set, the screen opens with a hint that the old password is the
		// login password.
		assertEquals("如果您未设置交易密码，原密码即为登陆密码。", dialogMessage());

		AppHost.type(trade, R.id.jiaoyimima_oldpassword, "other123");
		AppHost.type(trade, R.id.jiaoyimima_newpassword, "trade888");
		AppHost.type(trade, R.id.jiaoyimima_querennewpassword, "trade888");
		AppHost.click(trade, R.id.jiaoyimima_button);
		AppHost.waitFor(() -> "原密码错误".equals(AppHost.toast()));
		AppHost.type(trade, R.id.jiaoyimima_oldpassword, "pass1234");
		AppHost.click(trade, R.id.jiaoyimima_button);
		AppHost.waitFor(() -> "修改密码成功！".equals(AppHost.toast()));
		JSONObject login = AppHost.post(new JSONObject().put("action", "userLogin").put("userName", "liming01").put("passWord", "pass1234"));
		// After the change, the login reply's paypassword reads "1".
		assertEquals("1", new JSONObject(login.getString("data")).getString("paypassword"));
	}
}
