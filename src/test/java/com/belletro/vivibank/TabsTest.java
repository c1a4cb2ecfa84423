/*
 * Robolectric tests of the tab host that the welcome screen opens: the home tab's recommended
 * projects, the home button's guard when nobody is logged in, receiver cleanup when the tab host
 * is destroyed, and the back key on a tab. Each test runs AppHost.setUp first, and most enter
 * through start(), which marks the first run as done, launches WelcomeActivity and takes the
 * MainTabActivity it opens. Dialogs are read through ShadowDialog.getLatestDialog, so each
 * assertion sees whichever dialog was shown last. VerifyCardWithdrawTest reuses start() as the way
 * into the app.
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
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	/** A later start goes from the welcome screen into the tabs. */
	static MainTabActivity start() throws Exception {
		// Storing firstlogin as "false" makes WelcomeActivity skip its guide. WelcomeActivityTest
		// expects it then to start MainTabActivity once 3000 is passed to AppHost.pass, and that
		// is why the same 3000 is passed here before the next activity is taken.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
				.putString("firstlogin", "false").commit();
		AppHost.launch(WelcomeActivity.class, new Intent());
		AppHost.pass(3000);
		// The cast throws ClassCastException if the welcome screen opened anything other than
		// MainTabActivity.
		return (MainTabActivity) AppHost.next();
	}

	@Test
	public void homeShowsTheRecommendedProjects() throws Exception {
		final Activity home = AppHost.shown(AppHost.openTab(start(), 0));
		// Only the second title is waited for, so the assertions below assume that both
		// recommended slots are filled by the same reply.
		AppHost.waitFor(() -> AppHost.text(home, R.id.txt_tuijiantouzi_title_2).length() > 0);
		assertEquals("优选理财YX1601", AppHost.text(home, R.id.txt_tuijiantouzi_title_1));
		assertEquals("12.00%", AppHost.text(home, R.id.txt_tuijiantouzi_baifenbi_1));
		assertEquals("35%", AppHost.text(home, R.id.txt_tuijiantouzi_baifenbi_jindu));
		assertEquals("剩余可投金额：65000.00元", AppHost.text(home, R.id.shengyuketou));
		assertEquals("优选理财YX1602", AppHost.text(home, R.id.txt_tuijiantouzi_title_2));
		assertEquals("10.50%", AppHost.text(home, R.id.txt_tuijiantouzi_baifenbi_2));
		assertEquals("50000.00", AppHost.text(home, R.id.txt_tuijiantouzi_jine_2));
	}

	@Test
	public void aHomeButtonWithNobodyLoggedInSwitchesToTheMemberCentre() throws Exception {
		MainTabActivity main = start();
		Activity home = AppHost.shown(AppHost.openTab(main, 0));
		AppHost.click(home, R.id.bt_zhuxuele);
		// This is the not-logged-in prompt. Its negative button, pressed next, is expected to
		// switch the tab host rather than close the dialog only.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您目前没有登陆！请您先去登陆！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle();

		// The test pairs tab tag "4" with adapter position 3 of the bar: tags are checked from 1
		// and positions from 0.
		assertEquals("4", shadowOf(main.getTabHost()).getCurrentTabSpec().getTag());
		assertTrue(AppHost.shown(AppHost.currentTab(main)) instanceof ThirdActivity);
		GridView bar = (GridView) main.findViewById(R.id.tab_gridview);
		// getView is called with a null convertView to get a fresh cell, and child 0 of that
		// LinearLayout is read as the icon.
		ImageView memberIcon = (ImageView) ((LinearLayout) bar.getAdapter().getView(3, null, bar)).getChildAt(0);
		assertEquals(R.drawable.tabbar_icon14, shadowOf(memberIcon.getDrawable()).getCreatedFromResId());
		// Handed another tab's cell to recycle, the bar still gives each position its own.
		assertSame(bar.getAdapter().getView(3, null, bar), bar.getAdapter().getView(3, bar.getAdapter().getView(1, null, bar), bar));
	}

	@Test
	public void closedTabsStopListening() throws Exception {
		// setup() takes the activity through create, start and resume, so the tab opened with
		// index 3 has registered its receivers before the controller destroys the host.
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup();
		AppHost.openTab(controller.get(), 3);
		controller.pause().stop().destroy();
		// Receivers are matched by their enclosing class, which catches inner and anonymous
		// receivers declared in ThirdActivity. A top-level receiver class has a null enclosing
		// class and would pass this check.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertNotSame(ThirdActivity.class, receiver.getBroadcastReceiver().getClass().getEnclosingClass());
		}
	}

	@Test
	public void backOnATabScreenOffersToLeaveTheApp() throws Exception {
		Activity home = AppHost.shown(AppHost.openTab(start(), 0));
		// onKeyDown must return true, consuming the key, and the activity must stay unfinished
		// while the exit prompt is shown.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出程序吗？", shadowOf(dialog).getMessage().toString());
		assertFalse(home.isFinishing());
	}
}
