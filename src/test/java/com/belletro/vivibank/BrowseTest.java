/*
 * Robolectric tests of browsing investment projects. They cover the home tab's recommended cards,
 * the invest list tab with its sort buttons and paging, a project's detail and its sub-screens,
 * and the audit list. Every screen loads from AppHost.backend in the background, so each check
 * waits with AppHost.waitFor before reading text or counts. AppHost.pull(activity, true) reloads
 * the first page and pull(activity, false) appends the next. The counts show this: 4 rows grow to
 * 6 on a pull up and drop back to 4 on a pull down. Rows are opened by clicking them, and
 * AppHost.next returns the activity they start.
 */
package com.belletro.vivibank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belletro.firstactivity.BiaoDiZuChengActivity;
import com.belletro.firstactivity.JieKuanRenXinXiActivity;
import com.belletro.firstactivity.ShenHeQingDanActivity;
import com.belletro.firstactivity.TouZiDetilActivity;
import com.belletro.firstactivity.TouZiJiLuActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	/**
	 * Returns the resource id the shown drawable was created from, so status pictures can be
	 * compared as R.drawable ids.
	 */
	private static int picture(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	@Test
	public void homeCardsShowTheirProjectsReloadOnPullAndOpenTheirDetail() throws Exception {
		final Activity home = AppHost.shown(AppHost.openTab(TabsTest.start(), 0));
		// The second card's title is the one awaited, so both cards are loaded before any
		// assertion.
		AppHost.waitFor(() -> AppHost.text(home, R.id.txt_tuijiantouzi_title_2).length() > 0);
		assertEquals("3个月", AppHost.text(home, R.id.txt_tuijiantouzi_qixian_1));
		assertEquals("标的金额：100000.00元", AppHost.text(home, R.id.biaodijine));
		assertEquals(R.drawable.biaodizhuangtai1, picture((ImageView) home.findViewById(R.id.touzi_detil_imageView)));
		assertEquals("项目期限：1个月", AppHost.text(home, R.id.txt_tuijiantouzi_qixian_2));

		// Adds a 5000 bid on project 101 in the backend. Its 100000 amount had 65000 remaining
		// (35000 raised, 35%). After the bid, 40000 is raised, which gives 40% with 60000 left,
		// and the pull-down reload must show that.
		AppHost.backend.bid("101", "1009", 5000);
		AppHost.pull(home, true);
		AppHost.waitFor(() -> AppHost.text(home, R.id.shengyuketou).equals("剩余可投金额：60000.00元"));
		assertEquals("40%", AppHost.text(home, R.id.txt_tuijiantouzi_baifenbi_jindu));

		AppHost.click(home, R.id.bt_touzi2);
		Activity detail = AppHost.next();
		assertTrue(detail instanceof TouZiDetilActivity);
		assertEquals("优选理财YX1602", AppHost.text(detail, R.id.touzi_detil_title));
	}

	@Test
	public void theInvestListReplacesOnPullDownAppendsOnPullUpOfTheChosenListAndOpensARow() throws Exception {
		// Tab index 2 is the invest list, whose first page holds 4 rows.
		final Activity list = AppHost.shown(AppHost.openTab(TabsTest.start(), 2));
		final ListView rows = list(list, R.id.touzi_list);
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 4);
		AppHost.pull(list, false);
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 6);
		AppHost.pull(list, true);
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 4);

		// 按进度 shows the general list; pulling up appends its page 2, not the YouXuan list's.
		AppHost.click(list, R.id.bt_jindu);
		AppHost.settle();
		// The first title found in the list must belong to the newly sorted data; otherwise the
		// next pull could append to the old list.
		AppHost.waitFor(() -> rows.getChildCount() > 0 && AppHost.text(list, R.id.touzi_list_title).startsWith("优选理财YX1606"));
		AppHost.pull(list, false);
		// Page 2 of the general list appends 4 rows to the 4 shown, making 8.
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 8);

		// Switching sort replaces the rows with a fresh first page of 4, rather than appending.
		AppHost.click(list, R.id.bt_shouyi);
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 4 && rows.getChildCount() > 0
				&& AppHost.text(list, R.id.touzi_list_title).startsWith("优选理财YX1606"));
		View row = rows.getChildAt(0);
		// The countdown depends on the current time, so both 14 and 15 days are accepted.
		assertTrue(((TextView) row.findViewById(R.id.touzi_list_txt6)).getText().toString()
				.matches("剩余时间：1[45]天\\d+小时\\d+分钟\\d+秒"));
		row.performClick();
		Activity detail = AppHost.next();
		assertEquals("优选理财YX1606", AppHost.text(detail, R.id.touzi_detil_title));
	}

	/** The status picture: youXuan by its status; zhiTou by whether money remains or is repaid. */
	@Test
	public void eachRowShowsThePictureOfItsTypeAndState() throws Exception {
		final Activity list = AppHost.shown(AppHost.openTab(TabsTest.start(), 2));
		final ListView rows = list(list, R.id.touzi_list);
		// Three pages of this list (4, then 8, then 10 rows) are loaded so that all eight projects
		// named below are present.
		AppHost.click(list, R.id.bt_shouyi);
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 4);
		AppHost.pull(list, false);
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 8);
		AppHost.pull(list, false);
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 10);

		Map<String, Integer> expected = new HashMap<String, Integer>();
		expected.put("优选理财YX1601", R.drawable.biaodizhuangtai1);
		expected.put("优选理财YX1603", R.drawable.biaodizhuangtai2);
		expected.put("优选理财YX1604", R.drawable.biaodizhuangtai3);
		expected.put("优选理财YX1605", R.drawable.biaodizhuangtai4);
		expected.put("直投项目ZT1601", R.drawable.biaodizhuangtai1);
		expected.put("直投项目ZT1604", R.drawable.biaodizhuangtai2);
		expected.put("直投项目ZT1602", R.drawable.biaodizhuangtai3);
		expected.put("直投项目ZT1603", R.drawable.biaodizhuangtai4);
		Map<String, Integer> shown = new HashMap<String, Integer>();
		// Each row is inflated from the adapter, so rows below the visible area are checked too.
		// Titles not in the map are skipped.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			String name = ((TextView) row.findViewById(R.id.touzi_list_title)).getText().toString();
			if (expected.containsKey(name)) {
				shown.put(name, picture((ImageView) row.findViewById(R.id.touzi_list_imageView)));
			}
		}
		// Comparing whole maps fails both on a wrong picture and on a project that never appeared.
		assertEquals(expected, shown);
	}

	@Test
	public void theDetailShowsItsFiguresAndOpensCompositionBidsAndBorrower() throws Exception {
		final Activity home = AppHost.shown(AppHost.openTab(TabsTest.start(), 0));
		AppHost.waitFor(() -> AppHost.text(home, R.id.txt_tuijiantouzi_title_1).length() > 0);
		AppHost.click(home, R.id.bt_touzi1);
		final Activity detail = AppHost.next();
		// One second passes before the check, so the detail's countdown must have ticked down to 9
		// days 23 hours.
		AppHost.pass(1000);
		AppHost.waitFor(() -> AppHost.text(detail, R.id.touzi_detil_txt6).startsWith("剩余时间：9天23小时"));
		// The same project as the home card before any bid: 65000 of 100000 remaining, 35% raised,
		// and still open, so the invest button shows.
		assertEquals("剩余可投金额：65000.00元", AppHost.text(detail, R.id.touzi_detil_shengyujine));
		assertEquals("35%", AppHost.text(detail, R.id.touzi_detil_jindu));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_woyaotouzi).getVisibility());

		// The audit-list button opens the composition screen; the audit list itself is tested on
		// its own below.
		AppHost.click(detail, R.id.bt_shenheqingdan);
		final Activity zucheng = AppHost.next();
		assertTrue(zucheng instanceof BiaoDiZuChengActivity);
		AppHost.waitFor(() -> list(zucheng, R.id.touzijilu_list).getAdapter().getCount() == 3);
		// The row at position 1 is the one checked in a list of 3.
		View first = list(zucheng, R.id.touzijilu_list).getAdapter().getView(1, null, null);
		assertEquals("借款金额：￥60000.00", ((TextView) first.findViewById(R.id.touzijilu_list_txt2)).getText().toString());

		AppHost.click(detail, R.id.bt_touzijilu);
		final Activity bids = AppHost.next();
		assertTrue(bids instanceof TouZiJiLuActivity);
		AppHost.waitFor(() -> list(bids, R.id.touzijilu_list).getAdapter().getCount() == 3);
		View newest = list(bids, R.id.touzijilu_list).getAdapter().getView(1, null, null);
		assertEquals("投标人(UID)：1002", ((TextView) newest.findViewById(R.id.touzijilu_list_txt1)).getText().toString());

		AppHost.click(detail, R.id.bt_jiekuanrenxinxi);
		final Activity borrower = AppHost.next();
		assertTrue(borrower instanceof JieKuanRenXinXiActivity);
		// The borrower's name arrives masked in a text that also carries the sex.
		AppHost.waitFor(() -> AppHost.text(borrower, R.id.TextView01).startsWith("借款人：王**\n性别：男"));
	}

	@Test
	public void aFullProjectOffersNoInvestButton() throws Exception {
		// The extras copy what a list row passes for a project that is full: status 1, nothing
		// left (shengyu 0) and 100% progress.
		Intent intent = new Intent().putExtra("borrow_nid", "103").putExtra("name", "优选理财YX1603")
				.putExtra("status", "1").putExtra("biaoType", "youXuan").putExtra("borrow_account_wait", "0.00")
				.putExtra("repay_account_wait", "0.00").putExtra("huankuanfangshi", "按月付息，到期还本")
				.putExtra("shengyu", "0").putExtra("nianlilv", "11.00").putExtra("qixian", "2个月")
				.putExtra("borrow_money", "30000.00").putExtra("jindu", "100");
		final Activity detail = AppHost.launch(TouZiDetilActivity.class, intent);
		AppHost.waitFor(() -> AppHost.text(detail, R.id.touzi_detil_jindu).equals("100%"));
		// A full project must hide the invest button.
		assertEquals(View.GONE, detail.findViewById(R.id.bt_woyaotouzi).getVisibility());
	}

	@Test
	public void theAuditListShowsTheProjectsItems() throws Exception {
		final Activity audit = AppHost.launch(ShenHeQingDanActivity.class, new Intent().putExtra("borrow_nid", "101"));
		// The adapter is set only after the load, so it is tested for null before counting.
		AppHost.waitFor(() -> list(audit, R.id.shenheqingdan_list).getAdapter() != null
				&& list(audit, R.id.shenheqingdan_list).getAdapter().getCount() == 4);
		View item = list(audit, R.id.shenheqingdan_list).getAdapter().getView(2, null, null);
		assertEquals("车辆登记证书", ((TextView) item.findViewById(R.id.shenheqingdan_textView)).getText().toString());
	}
}
