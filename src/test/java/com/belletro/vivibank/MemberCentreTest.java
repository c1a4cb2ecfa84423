/*
 * Drives the member centre under Robolectric through AppHost. Members are created and funded
 * through AppHost, and in two tests bids are posted straight to the backend; the member then logs
 * in on the tab screen and each test follows a path from the centre. The tests check that the list
 * rows open their screens, that the own-investment list pages newest first, that the income chart
 * follows the member logged in last, and that the bid reminder schedules an alarm and posts its
 * notification. One test changes the JVM default time zone, so the zone read at construction is
 * put back after every test.
 */
package com.belletro.vivibank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belletro.thirdactivity.AnQuanZhongXinActivity;
import com.belletro.thirdactivity.GeRenTouZiJiLuActivity;
import com.belletro.thirdactivity.GuanLiMiMaActivity;
import com.belletro.thirdactivity.ShiMingRenZhengActivity;
import com.belletro.thirdactivity.Third_TouZiLineActivity;
import com.belletro.thirdactivity.YinHangZhangHaoActivity;
import com.belletro.thirdactivity.ZhangHuGaiKuangActivity;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {
	/**
	 * This is read when the test instance is built, before any test body runs, so restoreZone can
	 * undo the change the alarm test makes.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static void invest(String userId, String borrowNid, int money) throws Exception {
		// Posts a NewTouZi action straight to the backend, skipping the invest screen, with
		// hongbaoId 0 so no red envelope is used.
		AppHost.post(new JSONObject().put("action", "NewTouZi").put("touZiId", borrowNid).put("userId", userId)
				.put("money", String.valueOf(money)).put("passWord", "trade888").put("hongbaoId", "0"));
	}

	private static View row(ListView list, int position) {
		// A fresh row comes from the adapter, so performClick and findViewById work without the
		// list being laid out.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void theRowsOpenTheirScreensAndShowTheMembersAccount() throws Exception {
		AppHost.verifiedMember("liming01", "13800000001", false);
		final Activity centre = AppHost.logIn(TabsTest.start(), "liming01", "pass1234");
		ListView rows = (ListView) centre.findViewById(R.id.third_list);
		Class<?>[] screens = { ZhangHuGaiKuangActivity.class, GeRenTouZiJiLuActivity.class, YinHangZhangHaoActivity.class,
				AnQuanZhongXinActivity.class, ShiMingRenZhengActivity.class, GuanLiMiMaActivity.class };
		Activity[] opened = new Activity[screens.length];
		// Rows 0 to 5 map, in order, to the six screens, and next takes the activity each click
		// started.
		for (int i = 0; i < screens.length; i++) {
			row(rows, i).performClick();
			opened[i] = AppHost.next();
			assertEquals(screens[i], opened[i].getClass());
		}
		// Row 6 opens a confirmation dialog rather than a screen.
		row(rows, 6).performClick();
		assertEquals("确定退出登陆吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		final Activity overview = opened[0];
		// The overview text loads asynchronously, and a member with no money shows 0.00 on all
		// nine lines.
		AppHost.waitFor(() -> AppHost.text(overview, R.id.zhanghugaikuangtext).length() > 0);
		assertEquals("账户总额：0.00\n可用余额：0.00\n冻结余额：0.00\n待收金额：0.00\n提现成功总额：0.00\n"
				+ "充值成功总额：0.00\n在线充值总额：0.00\n线下充值总额：0.00\n手动充值总额：0.00",
				AppHost.text(overview, R.id.zhanghugaikuangtext));

		final ListView security = (ListView) opened[3].findViewById(R.id.anquanzhongxin_list);
		// The security list's adapter is set only once its data arrives, so the wait checks it for
		// null first.
		AppHost.waitFor(() -> security.getAdapter() != null && security.getAdapter().getCount() == 4);
		View card = row(security, 2);
		assertEquals("绑定银行卡", ((TextView) card.findViewById(R.id.anquanzhongxin_textView)).getText().toString());
		// The bank-card row and the name row show different drawables, safe_2 and safe_1.
		assertEquals(R.drawable.safe_2, shadowOf(((ImageView) card.findViewById(R.id.anquanzhongxin_imageView)).getDrawable()).getCreatedFromResId());
		View name = row(security, 1);
		assertEquals(R.drawable.safe_1, shadowOf(((ImageView) name.findViewById(R.id.anquanzhongxin_imageView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void ownInvestmentsArePagedNewestFirst() throws Exception {
		String id = AppHost.verifiedMember("liming01", "13800000001");
		AppHost.recharge(id, 1000);
		// This makes five bids of 100 from a balance of 1000, with 101 and 102 twice. Newest first
		// that gives 102, 101, 201, 102, 101.
		for (String project : new String[] { "101", "102", "201", "101", "102" }) {
			invest(id, project, 100);
		}
		AppHost.logIn(TabsTest.start(), "liming01", "pass1234");
		final Activity mine = AppHost.launch(GeRenTouZiJiLuActivity.class, new android.content.Intent());
		final ListView list = (ListView) mine.findViewById(R.id.gerentouzijilu_list);
		// The first page holds four rows; pull with false loads the next page and brings the count
		// to five.
		AppHost.waitFor(() -> list.getAdapter().getCount() == 4);
		AppHost.pull(mine, false);
		AppHost.waitFor(() -> list.getAdapter().getCount() == 5);
		// Row 2 is the third newest bid, the one on project 201.
		assertEquals("直投项目ZT1601", ((TextView) row(list, 2).findViewById(R.id.gerentouzijilu_list_txt1)).getText().toString());
	}

	@Test
	public void theIncomeChartShowsTheFiguresOfWhoeverLoggedInLast() throws Exception {
		String id = AppHost.verifiedMember("liming01", "13800000001");
		AppHost.recharge(id, 1000);
		invest(id, "101", 500);
		// A second member exists so that the chart can be checked again after switching login.
		AppHost.register("wangli01", "pass1234", "13800000002");
		final Activity centre = AppHost.logIn(TabsTest.start(), "liming01", "pass1234");
		// settle lets the centre load the logged-in member's data before the chart button is used.
		AppHost.settle();
		AppHost.click(centre, R.id.btn_touzijilu);
		Activity chart = AppHost.next();
		assertEquals(Third_TouZiLineActivity.class, chart.getClass());
		assertEquals("待收本金：500.00元", AppHost.text(chart, R.id.daishou));
		assertEquals("收益总额：5.00元", AppHost.text(chart, R.id.zonge));
		assertEquals("预期收益：10.00元", AppHost.text(chart, R.id.yuqi));

		((ThirdActivity) centre).quitLogin();
		AppHost.type(centre, R.id.editText_userName, "wangli01");
		AppHost.type(centre, R.id.editText_passWord, "pass1234");
		AppHost.click(centre, R.id.querenLogin);
		AppHost.waitFor(() -> AppHost.text(centre, R.id.ninhao).equals("你好，wangli01"));
		AppHost.settle();
		AppHost.click(centre, R.id.btn_touzijilu);
		// The second member has no bids, so the chart shows 0.00 principal instead of the first
		// member's 500.00.
		assertEquals("待收本金：0.00元", AppHost.text(AppHost.next(), R.id.daishou));
	}

	@Test
	public void theBidReminderRingsAtThePickedTimeOfDay() throws Exception {
		// Local time is set to the afternoon, where a 12-hour slip would show.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// An offset of 14 minus the current UTC hour puts local time at 14 o'clock. For example,
		// at 03 UTC the zone is GMT+11, and at 20 UTC it is GMT-6.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - utcHour)));
		AppHost.register("liming01", "pass1234", "13800000001");
		final Activity centre = AppHost.logIn(TabsTest.start(), "liming01", "pass1234");
		AppHost.click(centre, R.id.ten_minute);
		AppHost.click(centre, R.id.togglebutton);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle runs the work that the picker's button posted, so the alarm is scheduled before it
		// is read.
		AppHost.idle();

		AlarmManager alarms = (AlarmManager) centre.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// HOUR_OF_DAY in the afternoon zone must read 9 and the minute 50.
		assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(50, at.get(Calendar.MINUTE));

		// Sending the alarm's PendingIntent fires it, and idle then lets notification 110 be
		// posted.
		alarm.operation.send();
		AppHost.idle();
		NotificationManager notifications = (NotificationManager) centre.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(110));
		assertEquals("微镑客要开标了，快去抢标啊！", shadowOf(notifications).getNotification(110).tickerText.toString());
		// The reminder switch is saved as on under tixing in the settings preferences.
		assertEquals("on", RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).getString("tixing", ""));
	}
}
