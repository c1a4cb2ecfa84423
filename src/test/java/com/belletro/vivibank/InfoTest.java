/*
 * Robolectric tests of the static information screens. The More tab's rows and the legal-texts
 * list open their screens in order, and the contact screen places a call. The announcements list
 * pages through the backend, including after a failed fetch, and an announcement opens with its
 * body. The recharge notes show their texts. Screens are opened by clicking adapter-built rows and
 * are read back through AppHost.next.
 */
package com.belletro.vivibank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belletro.firstactivity.ChongZhiShuoMingActivity;
import com.belletro.firstactivity.ZuiXinGongGaoActivity;
import com.belletro.firstactivity.ZuiXinGongGaoContentActivity;
import com.belletro.forthactivity.BenXiBaoZhangActivity;
import com.belletro.forthactivity.FaLvWenBenActivity;
import com.belletro.forthactivity.FeiYongShuoMingActivity;
import com.belletro.forthactivity.FengXianGuanKongActivity;
import com.belletro.forthactivity.LianXiWoMenActivity;
import com.belletro.forthactivity.YinSiBaoHuActivity;
import com.belletro.forthactivity.ZhaiQuanZhuanRangActivity;
import com.belletro.forthactivity.ZhuCeXieYiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	private static void tap(ListView list, int position) {
		// Rows come from the adapter, so taps do not depend on layout. Idling afterwards lets the
		// started activity reach AppHost.next.
		list.getAdapter().getView(position, null, list).performClick();
		AppHost.idle();
	}

	@Test
	public void theMoreTabsRowsOpenTheInformationScreens() throws Exception {
		// Tab index 4 holds the list of information screens.
		ListView rows = (ListView) AppHost.shown(AppHost.openTab(TabsTest.start(), 4)).findViewById(R.id.forth_list);
		Class<?>[] screens = { BenXiBaoZhangActivity.class, FengXianGuanKongActivity.class, FeiYongShuoMingActivity.class,
				FaLvWenBenActivity.class, LianXiWoMenActivity.class };
		Activity[] opened = new Activity[screens.length];
		// Row i of the list must open screens[i], so the row order is part of what is checked.
		for (int i = 0; i < screens.length; i++) {
			tap(rows, i);
			opened[i] = AppHost.next();
			assertEquals(screens[i], opened[i].getClass());
		}
		assertEquals("联系我们", AppHost.text(opened[4], R.id.title_textview));

		ListView texts = (ListView) opened[3].findViewById(R.id.falvwenben_list);
		Class<?>[] agreements = { ZhuCeXieYiActivity.class, YinSiBaoHuActivity.class, ZhaiQuanZhuanRangActivity.class };
		for (int i = 0; i < agreements.length; i++) {
			tap(texts, i);
			assertEquals(agreements[i], AppHost.next().getClass());
		}
		// The fourth legal-text row starts nothing, so next returns null.
		tap(texts, 3);
		assertNull(AppHost.next());

		AppHost.click(opened[4], R.id.telephone);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The contact number is dialled with ACTION_CALL, not just shown in the dialler.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void announcementsPageAndOpenWithTheirBody() throws Exception {
		final Activity list = AppHost.launch(ZuiXinGongGaoActivity.class, new Intent());
		final ListView rows = (ListView) list.findViewById(R.id.zuixingonggao_list);
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 4);
		// A page that could not be fetched is asked for again.
		AppHost.backend.stop();
		// With the backend down, the page-2 pull fails. After setUp, the same pull brings 4 rows
		// to 6, so the failed page was not counted as loaded.
		AppHost.pull(list, false);
		AppHost.settle();
		AppHost.setUp();
		AppHost.pull(list, false);
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 6);
		// Pulling down replaces the list with the first page's 4 rows.
		AppHost.pull(list, true);
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 4);

		// Row 1's title is passed to the content screen, while its body is fetched afterwards,
		// hence the wait.
		tap(rows, 1);
		final Activity content = AppHost.next();
		assertEquals(ZuiXinGongGaoContentActivity.class, content.getClass());
		assertEquals("新手红包活动", AppHost.text(content, R.id.title_textview));
		AppHost.waitFor(() -> AppHost.text(content, R.id.TextView01).equals("新注册会员可获得新手红包10元，投资时可直接抵用。"));
	}

	@Test
	public void theRechargeNotesShowTheirText() throws Exception {
		Activity notes = AppHost.launch(ChongZhiShuoMingActivity.class, new Intent());
		// Both text views of the notes screen must be filled.
		assertTrue(AppHost.text(notes, R.id.chongzhishuomingtext).length() > 0);
		assertTrue(AppHost.text(notes, R.id.chongzhishuomingtext1).length() > 0);
	}
}
