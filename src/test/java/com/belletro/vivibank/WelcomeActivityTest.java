/*
 * Robolectric tests of WelcomeActivity's start-up branch, which depends on the firstlogin entry in
 * the "settings" preferences. On a first run, after 3000 is passed, a three-page guide is expected
 * whose last page starts MainTabActivity and stores firstlogin as "false". With that value already
 * stored, MainTabActivity is started directly and the pager is not shown. The last test destroys
 * the activity before the 3000 passes and expects no activity started, so the delayed start must
 * end with the activity.
 */
package com.belletro.vivibank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	@Test
	public void firstRunShowsTheGuideAndItsLastPageOpensTheTabs() {
		WelcomeActivity welcome = AppHost.launch(WelcomeActivity.class, new Intent());
		assertEquals("版权所有  微镑客  @2016  V1.0", AppHost.text(welcome, R.id.banbenhao));

		AppHost.pass(3000);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.INVISIBLE, welcome.findViewById(R.id.qidong).getVisibility());
		assertEquals(3, pager.getAdapter().getCount());

		// Position 2 is the last of the three pages, and the click goes to the pager's last child
		// view.
		pager.setCurrentItem(2);
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("false", welcome.getSharedPreferences("settings", 0).getString("firstlogin", ""));
	}

	@Test
	public void laterRunsGoStraightToTheTabs() {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
				.putString("firstlogin", "false").commit();
		WelcomeActivity welcome = AppHost.launch(WelcomeActivity.class, new Intent());
		AppHost.pass(3000);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(welcome.findViewById(R.id.viewpager).getVisibility() != View.VISIBLE);
	}

	@Test
	public void closedWithinItsThreeSecondsItOpensNothing() {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
				.putString("firstlogin", "false").commit();
		// Create through destroy all happen before the 3000 passes, so the delayed start comes due
		// only after the activity is gone.
		Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().pause().stop().destroy();
		AppHost.pass(3000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
