/*
 * Robolectric tests that drive the app's order screens against the local shop server that ShopTest
 * starts for each test, through the 我的 tab tiles and the home page button. Orders are picked out
 * by a small number n, which the helpers turn into the full order number 8000000000000 + n and
 * then into a list position or a server-side order. Each user action is followed by settle(), so
 * the answers have run before the asserts look at the screen texts. Many asserts also read or
 * change the order lines the server holds, to show what was stored or to make the server refuse a
 * request.
 */
package com.sylarix.nb25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sylarix.nb25.ratingbar.MyRatingBar;
import com.sylarix.nb25.ui.AfterServiceActivity;
import com.sylarix.nb25.ui.AloneEvaluateActivity;
import com.sylarix.nb25.ui.AskForServiceActivity;
import com.sylarix.nb25.ui.DrawImageActivity;
import com.sylarix.nb25.ui.GoodActivity;
import com.sylarix.nb25.ui.HomeActivity;
import com.sylarix.nb25.ui.LogisticsInfoActivity;
import com.sylarix.nb25.ui.MyOrderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** My orders: the order lists, cancel, pay, receipt, logistics, rating, after-sales, goods. */
public class OrdersTest extends ShopTest {

	/** The 我的 tab of the test user. */
	private Activity personal(String user) {
		// Stores the session before home() builds HomeActivity, so the screens it starts already
		// find this user in the LoginInfo preferences.
		loggedIn(user);
		return tab(home(), R.id.home_tab_personal);
	}

	/** The order list that a tile of the 我的 tab opens. */
	private MyOrderActivity orders(int tile) {
		// next() fails unless the tile started MyOrderActivity, and it returns that activity after
		// its first load has been answered.
		click(personal("tester"), tile);
		return next(MyOrderActivity.class);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The order numbers of the groups that the list shows. */
	private List<String> sns(Activity a) {
		ListView l = list(a, R.id.myorder_listview);
		List<String> r = new ArrayList<String>();
		// The footer row at the end of the list is not an order group, so it is left out; the
		// second text of a group is the number, as in "订单号：", "8000000000017".
		for (int i = 0; i < l.getCount() - l.getFooterViewsCount(); i++) {
			r.add(texts(row(l, i)).get(1));
		}
		return r;
	}

	private static List<String> sns(int... n) {
		List<String> r = new ArrayList<String>();
		for (int i : n) {
			// The long literal is needed because 8000000000000 is beyond int; sns(17) gives
			// "8000000000017".
			r.add(String.valueOf(8000000000000L + i));
		}
		return r;
	}

	/** The row of order group sn, as the list shows it. */
	private View group(Activity a, int sn) {
		// The position depends on the current tab and on how many pages are loaded, because it is
		// looked up among the groups the list shows now.
		return row(list(a, R.id.myorder_listview), sns(a).indexOf(sns(sn).get(0)));
	}

	/** A goods line of an order group. */
	private View line(View group, int i) {
		return row((ListView) group.findViewById(R.id.myorder_ListView2), i);
	}

	private boolean checked(Activity a, int tab) {
		return ((RadioButton) a.findViewById(tab)).isChecked();
	}

	/** The user scrolls the list to its footer. */
	private void scrollToEnd(Activity a, int id) {
		ListView l = list(a, id);
		// Selects the last position, which is the footer, and idles so the selection is laid out
		// before the scroll listener is told the scroll stopped.
		l.setSelection(l.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		((AbsListView.OnScrollListener) a).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The activity itself is the list's scroll listener; an idle state at the footer makes it
		// ask for the next page, whose answer settle() then waits for.
		settle();
	}

	/** Presses a button of the dialog shown last. */
	private void answer(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// A dialog button may start a request, so the answer is waited for before the caller
		// asserts.
		settle();
	}

	private ShopServer.Order order(int sn) {
		// Looks among the orders the server holds under user key "1" and matches the full order
		// number; a missing order fails the test with its small number.
		for (ShopServer.Order o : shop.users.get("1").orders) {
			if (o.sn.equals(sns(sn).get(0))) {
				return o;
			}
		}
		throw new AssertionError("no order " + sn);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Requests fail while the proxy that reaches the shop points at a closed port. */
	private void network(boolean up) {
		// The port is a JVM-wide system property, so a test that turns it off turns it back on
		// before the requests it expects to succeed.
		System.setProperty("http.proxyPort", up ? String.valueOf(shop.port()) : "1");
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void myOrdersFromTheTilesAndTheHomeButtonWithTabsAndPaging() {
		loggedIn("tester");
		HomeActivity home = home();
		// The home page button sits in the child activity that HomeActivity hosts, not in
		// HomeActivity itself.
		click(home.getLocalActivityManager().getCurrentActivity(), R.id.index_dingdan_btn);
		MyOrderActivity all = next(MyOrderActivity.class);
		assertTrue(checked(all, R.id.myorder_tab_all));
		// The first page holds the ten newest groups, 17 down to 8; scrolling to the footer loads
		// the other seven.
		assertEquals(sns(17, 16, 15, 14, 13, 12, 11, 10, 9, 8), sns(all));
		View g = group(all, 17);
		assertEquals(Arrays.asList("订单号：", "8000000000017", "等待买家付款", "共", "1", "件商品 合计：", "￥135.00", "(含运费", "15.00)",
				"取消订单", "去付款"), texts(g));
		assertEquals(Arrays.asList("南方泵阀专营店", "待付款", "隔膜压力表 碳钢", "￥120.00", "× 1", "实付：", "120.00"), texts(line(g, 0)));
		scrollToEnd(all, R.id.myorder_listview);
		assertEquals(sns(17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), sns(all));

		click(all, R.id.myorder_tab_daishouhuo);
		assertEquals(sns(14, 13), sns(all));

		Activity me = tab(home, R.id.home_tab_personal);
		// Each row is the tile, the tab that must be checked, then the leading order numbers
		// expected; for LY_daifukuan, copyOfRange gives 17, 16 and subList compares only the first
		// two groups shown.
		int[][] tiles = { { R.id.RL_allgoods, R.id.myorder_tab_all, 17 }, { R.id.LY_daifukuan, R.id.myorder_tab_daifukuan, 17, 16 },
				{ R.id.LY_daifahuo, R.id.myorder_tab_daifahuo, 15 }, { R.id.LY_daishouhuo, R.id.myorder_tab_daishouhuo, 14, 13 },
				{ R.id.LY_daipingjia, R.id.myorder_tab_daipingjia, 12 } };
		for (int[] t : tiles) {
			click(me, t[0]);
			MyOrderActivity a = next(MyOrderActivity.class);
			assertTrue(checked(a, t[1]));
			assertEquals(sns(Arrays.copyOfRange(t, 2, t.length)), sns(a).subList(0, t.length - 2));
		}
	}

	@Test
	public void cancelAnUnpaidOrder() {
		MyOrderActivity a = orders(R.id.LY_daifukuan);
		group(a, 17).findViewById(R.id.btn_cancel).performClick();
		assertEquals(Arrays.asList("确定取消订单吗？", "取消", "确定"), dialogTexts());
		answer(R.id.dialog_btn_sure);
		assertEquals("取消成功", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(sns(16), sns(a));
		// The server tests use "10" for an unpaid line, "30" for a shipped one, "40" after receipt
		// and "0" after a cancel.
		assertEquals("0", order(17).lines.get(0).state);
		// Leaving the tab and coming back reloads it from the server, so 16 alone shows that the
		// cancel was stored.
		click(a, R.id.myorder_tab_all);
		click(a, R.id.myorder_tab_daifukuan);
		assertEquals(sns(16), sns(a));
	}

	@Test
	public void payAnUnpaidOrderWhichThePaymentStandInAnswersNotPaid() {
		MyOrderActivity a = orders(R.id.LY_daifukuan);
		group(a, 17).findViewById(R.id.btn_pay1).performClick();
		settle();
		assertEquals("您已取消支付", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(checked(a, R.id.myorder_tab_daifukuan));
		assertEquals(sns(17, 16), sns(a));
		// The refused payment leaves both the tab and the server state of order 17 as they were.
		assertEquals("10", order(17).lines.get(0).state);
	}

	@Test
	public void confirmReceiptOfAWholeOrderAndOfOneLine() {
		MyOrderActivity a = orders(R.id.LY_daishouhuo);
		// btn_receive1 confirms the whole group, while btn_receive further down confirms a single
		// goods line.
		group(a, 14).findViewById(R.id.btn_receive1).performClick();
		assertEquals(Arrays.asList("确定收货吗？", "取消", "确定"), dialogTexts());
		answer(R.id.dialog_btn_sure);
		assertEquals("确认收货成功", toast());
		assertFalse("the progress dialog is dismissed", ShadowDialog.getLatestDialog().isShowing());
		assertTrue(checked(a, R.id.myorder_tab_daipingjia));
		// After the receipt the screen switches tab and shows its first page of ten, with 14 now
		// on top.
		assertEquals(sns(14, 12, 11, 10, 9, 8, 7, 6, 5, 4), sns(a));
		assertEquals("40", order(14).lines.get(0).state);
		assertTrue(texts(line(group(a, 14), 0)).contains("评价"));
		scrollToEnd(a, R.id.myorder_listview);
		assertEquals(sns(14, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2), sns(a));

		click(a, R.id.myorder_tab_daishouhuo);
		assertEquals(sns(13), sns(a));
		line(group(a, 13), 1).findViewById(R.id.btn_receive).performClick();
		answer(R.id.dialog_btn_sure);
		// Only the second line of order 13 was received, so its first line stays "30".
		assertEquals(Arrays.asList("30", "40"), Arrays.asList(order(13).lines.get(0).state, order(13).lines.get(1).state));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(sns(14, 13, 12, 11, 10, 9, 8, 7, 6, 5), sns(a));
		assertEquals("隔膜压力表 不锈钢", texts(line(group(a, 13), 0)).get(2));
	}

	@Test
	public void seeTheLogisticsOfAShippedLine() {
		MyOrderActivity a = orders(R.id.LY_daishouhuo);
		line(group(a, 14), 0).findViewById(R.id.btn_checklogistics).performClick();
		LogisticsInfoActivity l = next(LogisticsInfoActivity.class);
		assertEquals("配送中", text(l, R.id.txt_state));
		assertEquals("顺丰速运", text(l, R.id.txt_comany));
		// The shipping code on screen must be the one the server holds for that line.
		assertEquals(order(14).lines.get(0).shippingCode, text(l, R.id.txt_code));
		assertEquals("95338", text(l, R.id.txt_phone));
		ListView trace = list(l, R.id.afterservice_ListView);
		assertEquals(3, trace.getCount());
		// Row 0 holds the latest step of the trace and row 2 the earliest, the seller's dispatch.
		assertTrue(texts(row(trace, 0)).contains("快件正在派送中"));
		assertTrue(texts(row(trace, 2)).contains("卖家已发货"));
	}

	@Test
	public void rateABoughtLine() {
		MyOrderActivity a = orders(R.id.LY_daipingjia);
		line(group(a, 12), 0).findViewById(R.id.btn_evaluate).performClick();
		AloneEvaluateActivity e = next(AloneEvaluateActivity.class);
		int[] bars = { R.id.MB_goods_star, R.id.MB_describe_star, R.id.MB_service_star, R.id.MB_speed_star };
		for (int i = 0; i < 4; i++) {
			((MyRatingBar) e.findViewById(bars[i])).ratingBar.setRating(4 - i);
		}
		type(e, R.id.txt_evaluationinf, "阀门很好用");
		// The counter shows the length of the typed text, five characters here.
		assertEquals("5", text(e, R.id.txt_num));
		click(e, R.id.btn_submit);
		assertEquals("评价成功", toast());
		assertTrue(e.isFinishing());
		ShopServer.Line l = order(12).lines.get(0);
		assertTrue(l.evaluated);
		// The first bar's 4 becomes the comment score, and the other three bars are stored as the
		// line's credits, "3,2,1".
		assertEquals("3,2,1", l.credits);
		ShopServer.Comment c = shop.comments.get(shop.comments.size() - 1);
		assertEquals(Arrays.asList("20", "4", "阀门很好用"), Arrays.asList(c.goodsId, String.valueOf(c.score), c.content));
		assertNull("back to the waiting list, nothing else opens", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(checked(a, R.id.myorder_tab_all));
		assertEquals(sns(17, 16, 15, 14, 13, 12, 11, 10, 9, 8), sns(a));
		List<String> shown = texts(line(group(a, 12), 0));
		assertTrue(shown.contains("已完成"));
		assertFalse(shown.contains("评价"));
	}

	@Test
	public void afterSalesListAndRequestScreen() {
		click(personal("tester"), R.id.LY_tuihuanhuo);
		AfterServiceActivity s = next(AfterServiceActivity.class);
		ListView l = list(s, R.id.afterserver_listview);
		View g = row(l, 0);
		assertTrue(texts(g).containsAll(Arrays.asList("8000000000012", "2015-05-12 10:00:00")));
		View ln = row((ListView) g.findViewById(R.id.afterservice_ListView2), 0);
		assertTrue(texts(ln).contains("不锈钢球阀 DN25"));
		ln.findViewById(R.id.btn_askforservice).performClick();
		AskForServiceActivity ask = next(AskForServiceActivity.class);
		assertEquals("不锈钢球阀 DN25", text(ask, R.id.goods_name));
		assertEquals("￥210.00", text(ask, R.id.goods_price));
		assertEquals("× 3", text(ask, R.id.goods_num));
		// The request count starts at 1, while the goods line shows 3 bought.
		assertEquals("1", text(ask, R.id.txt_topnum));
	}

	@Test
	public void openTheProductOfAnOrderLine() {
		MyOrderActivity a = orders(R.id.RL_allgoods);
		line(group(a, 16), 1).findViewById(R.id.goods_name).performClick();
		GoodActivity g = next(GoodActivity.class);
		// The goods id travels as the string extra "gid".
		assertEquals("5", g.getIntent().getStringExtra("gid"));
		assertEquals("YN耐震压力表 60mm 0-1.6MPa", text(g, R.id.txt_good_title));
	}

	// ---------------------------------------------------------------- rules, branches, error answers

	@Test
	public void orderListStatesEmptyListAndErrorAnswer() {
		MyOrderActivity a = orders(R.id.RL_allgoods);
		scrollToEnd(a, R.id.myorder_listview);
		// Each row is an order number, then the status and button texts expected in display order,
		// group first and then its first goods line.
		Object[][] want = { { 15, "等待卖家发货", "待发货" }, { 14, "等待买家收货", "确认收货", "待收货", "确认收货", "查看物流" },
				{ 12, "等待买家评价", "待评价", "评价" }, { 8, "已完成", "已完成" }, { 1, "已取消", "已取消" } };
		for (Object[] w : want) {
			View g = group(a, (Integer) w[0]);
			// The first two texts are the label and the number; the fixed labels are dropped, and
			// removeIf keeps only status and button words, so for 14 the result is group status,
			// group button, line status, then the two line buttons.
			List<String> shown = new ArrayList<String>(texts(g).subList(2, texts(g).size()));
			shown.removeAll(Arrays.asList("共", "件商品 合计：", "(含运费"));
			shown.addAll(texts(line(g, 0)));
			shown.removeIf(t -> !Arrays.asList("等待卖家发货", "等待买家收货", "等待买家评价", "已完成", "确认收货", "查看物流", "评价",
					"去付款", "取消订单", "待付款", "待发货", "待收货", "待评价", "已取消").contains(t));
			assertEquals(Arrays.asList(w).subList(1, w.length), shown);
		}

		// Without sessions the server refuses the reload; (?s) lets .* match across the line
		// breaks of the error message.
		shop.sessions.clear();
		click(a, R.id.myorder_tab_daifahuo);
		assertTrue(dialogTexts().toString(), dialogTexts().toString().matches("(?s)\\[个人订单页面出错, .*请先登录, OK\\]"));

		// buyer2 has no orders, so the empty layout replaces the list.
		click(personal("buyer2"), R.id.RL_allgoods);
		MyOrderActivity none = next(MyOrderActivity.class);
		assertEquals(View.VISIBLE, none.findViewById(R.id.layout_noorder).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.myorder_listview).getVisibility());
		assertTrue(texts(none.getWindow().getDecorView()).contains("暂无相关订单"));
	}

	@Test
	public void aCancelledOrderInTheRowOfAnUnpaidOneShowsCancelledWithoutButtons() {
		MyOrderActivity a = orders(R.id.RL_allgoods);
		scrollToEnd(a, R.id.myorder_listview);
		ListView l = list(a, R.id.myorder_listview);
		// Passing order 16's row as convertView shows that a reused unpaid row is reset: the
		// cancelled status and no button area.
		View v = l.getAdapter().getView(sns(a).indexOf(sns(1).get(0)), group(a, 16), l);
		assertEquals("已取消", ((TextView) v.findViewById(R.id.txt_ordertype)).getText().toString());
		assertEquals(View.GONE, v.findViewById(R.id.LY_btnarea1).getVisibility());
	}

	@Test
	public void aFailedLoadHidesTheSpinnerAndAFailedPageCanBeAskedForAgain() {
		Activity me = personal("tester");
		// The load fails here, and the spinner must still give way to the list.
		network(false);
		click(me, R.id.LY_tuihuanhuo);
		AfterServiceActivity s = next(AfterServiceActivity.class);
		assertEquals(View.GONE, s.findViewById(R.id.LY_ProgressBar).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.afterserver_listview).getVisibility());
		click(me, R.id.RL_allgoods);
		MyOrderActivity a = next(MyOrderActivity.class);
		assertEquals(View.GONE, a.findViewById(R.id.LY_ProgressBar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.myorder_listview).getVisibility());

		network(true);
		click(me, R.id.LY_tuihuanhuo);
		s = next(AfterServiceActivity.class);
		click(a, R.id.myorder_tab_daifukuan);
		click(a, R.id.myorder_tab_all);
		// With the network down these page requests fail; the next two scrolls, once it is up,
		// must load the same pages again.
		network(false);
		scrollToEnd(s, R.id.afterserver_listview);
		scrollToEnd(a, R.id.myorder_listview);
		network(true);
		scrollToEnd(s, R.id.afterserver_listview);
		scrollToEnd(a, R.id.myorder_listview);
		// Eleven after-sales groups and all 17 orders show that the failed pages were loaded on
		// the second try.
		assertEquals(11, list(s, R.id.afterserver_listview).getCount() - 1);
		assertEquals(17, sns(a).size());
	}

	@Test
	public void aLateAnswerForTheTabLeftIsNotShownInTheTabChosen() {
		MyOrderActivity a = orders(R.id.LY_daifukuan);
		// No settle() between the clicks, so the first tab's answer arrives after the second tab
		// is chosen and must not replace its groups.
		a.findViewById(R.id.myorder_tab_daifahuo).performClick();
		a.findViewById(R.id.myorder_tab_daifukuan).performClick();
		settle();
		assertEquals(sns(17, 16), sns(a));
	}

	@Test
	public void cancelCanBeCalledOffAndTheServerCanRefuse() {
		MyOrderActivity a = orders(R.id.LY_daifukuan);
		group(a, 17).findViewById(R.id.btn_cancel).performClick();
		answer(R.id.dialog_btn_cancel);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Calling off the dialog leaves the order unpaid on the server.
		assertEquals("10", order(17).lines.get(0).state);

		// A line already at "0" makes the server refuse the cancel, and the list keeps both unpaid
		// groups.
		order(17).lines.get(0).state = "0"; // cancelled meanwhile on another device
		group(a, 17).findViewById(R.id.btn_cancel).performClick();
		answer(R.id.dialog_btn_sure);
		assertTrue(dialogTexts().toString(), dialogTexts().toString().matches("(?s)\\[个人订单页面出错, 取消订单方法错误.*该订单不能取消, OK\\]"));
		assertEquals(sns(17, 16), sns(a));
	}

	@Test
	public void aPaidAnswerShowsTheAwaitingShipmentListAndARefusedSignatureAnError() {
		MyOrderActivity a = orders(R.id.LY_daifukuan);
		// From here the payment step reports success.
		PayTask.answerPaidForTest(true);
		group(a, 16).findViewById(R.id.btn_pay1).performClick();
		settle();
		assertTrue(checked(a, R.id.myorder_tab_daifahuo));
		// The server still holds 16 as unpaid, so the tab shows only 15.
		assertEquals(sns(15), sns(a));
		assertEquals("nothing but the app marks an order paid", "10", order(16).lines.get(0).state);

		click(a, R.id.myorder_tab_daifukuan);
		// A line at "0" makes the server refuse to sign the payment, which shows the error dialog.
		order(17).lines.get(0).state = "0";
		group(a, 17).findViewById(R.id.btn_pay1).performClick();
		settle();
		assertTrue(dialogTexts().toString(), dialogTexts().toString().matches("(?s)\\[个人订单页面出错, 私钥签名获取错误.*该订单不是待付款订单, OK\\]"));
		assertFalse(sns(a).isEmpty());
	}

	@Test
	public void receiptCanBeCalledOffAndLogisticsOfAnUnshippedOrder() {
		MyOrderActivity a = orders(R.id.LY_daishouhuo);
		group(a, 14).findViewById(R.id.btn_receive1).performClick();
		answer(R.id.dialog_btn_cancel);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("30", order(14).lines.get(0).state);

		// At "20" the logistics screen shows the not-shipped layout instead of the trace.
		order(14).lines.get(0).state = "20"; // the shop took the parcel back
		line(group(a, 14), 0).findViewById(R.id.btn_checklogistics).performClick();
		LogisticsInfoActivity l = next(LogisticsInfoActivity.class);
		assertEquals(View.VISIBLE, l.findViewById(R.id.layout_noorder).getVisibility());
		assertEquals("该订单尚未发货", text(l, R.id.txt_noaskdata));
		assertEquals(View.GONE, l.findViewById(R.id.LY_linfo).getVisibility());
	}

	@Test
	public void ratingTextChecksFromTheAllListAndServerRefusals() {
		MyOrderActivity a = orders(R.id.RL_allgoods);
		line(group(a, 11), 0).findViewById(R.id.btn_evaluate).performClick();
		AloneEvaluateActivity e = next(AloneEvaluateActivity.class);
		// An empty text is refused, and so is one of 501 characters; the server line stays unrated
		// until a valid text is sent.
		click(e, R.id.btn_submit);
		assertEquals("评价内容不能为空", text(e, R.id.txt_notice));
		char[] big = new char[501];
		Arrays.fill(big, '好');
		type(e, R.id.txt_evaluationinf, new String(big));
		assertEquals("501", text(e, R.id.txt_num));
		click(e, R.id.btn_submit);
		assertEquals("评价内容不能超过500字", text(e, R.id.txt_notice));
		assertFalse(order(11).lines.get(0).evaluated);
		type(e, R.id.txt_evaluationinf, "很好");
		click(e, R.id.btn_submit);
		// The bars were left untouched, so each credit is 5.
		assertEquals("5,5,5", order(11).lines.get(0).credits);
		assertEquals("the all list reloads once", sns(17, 16, 15, 14, 13, 12, 11, 10, 9, 8), sns(a));
		assertFalse(texts(line(group(a, 11), 0)).contains("评价"));

		line(group(a, 10), 0).findViewById(R.id.btn_evaluate).performClick();
		e = next(AloneEvaluateActivity.class);
		type(e, R.id.txt_evaluationinf, "很好");
		// The server refuses a line already rated, with code 203 in the notice; after that, a lost
		// session gives a plain failure and the screen stays open.
		order(10).lines.get(0).evaluated = true; // rated meanwhile on another device
		click(e, R.id.btn_submit);
		assertEquals("请求错误", toast());
		assertEquals("请求错误，错误代码203", text(e, R.id.txt_notice));
		shop.sessions.clear();
		click(e, R.id.btn_submit);
		assertEquals("评价提交失败", text(e, R.id.txt_notice));
		assertFalse(e.isFinishing());
	}

	@Test
	public void afterSalesPagingAndTheRequestForm() throws Exception {
		click(personal("tester"), R.id.LY_tuihuanhuo);
		AfterServiceActivity s = next(AfterServiceActivity.class);
		ListView l = list(s, R.id.afterserver_listview);
		// The list's count includes the footer row, which is why 1 is taken off.
		assertEquals(10, l.getCount() - 1);
		scrollToEnd(s, R.id.afterserver_listview);
		assertEquals(11, l.getCount() - 1);
		row((ListView) row(l, 0).findViewById(R.id.afterservice_ListView2), 0).findViewById(R.id.btn_askforservice).performClick();
		AskForServiceActivity ask = next(AskForServiceActivity.class);
		// From 1 the first two presses reach the bought count of 3, and the third is refused with
		// a toast; the three minus presses go 3, 2, 1, then refuse.
		for (int i = 0; i < 3; i++) {
			click(ask, R.id.txt_jia);
		}
		assertEquals("3", text(ask, R.id.txt_topnum));
		assertEquals("申请数量不能超过购买数量", toast());
		for (int i = 0; i < 3; i++) {
			click(ask, R.id.txt_jian);
		}
		assertEquals("1", text(ask, R.id.txt_topnum));
		assertEquals("申请数量不能少于1件", toast());

		click(ask, R.id.img_addimg1);
		Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Writes a real 40×30 PNG so that the screen has an image to decode from the returned URI.
		File f = File.createTempFile("photo", ".png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// Clears the earlier pick so that next() sees the activity the second click starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		click(ask, R.id.img_addimg1);
		DrawImageActivity d = next(DrawImageActivity.class);
		assertEquals(Uri.fromFile(f).toString(), d.getIntent().getStringExtra("imgurl"));
		// The image screen gets the picked file's URI and shows a drawable from it.
		assertNotNull(((ImageView) d.findViewById(R.id.div_main)).getDrawable());
	}
}
