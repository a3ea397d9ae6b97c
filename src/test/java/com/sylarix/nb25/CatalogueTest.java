/*
 * Drives the catalogue screens under Robolectric against the shop server held in shop, and each
 * test starts logged in as the tester. Helpers find home cells, list rows and popups, and they tap
 * and scroll lists so that the adapters' own click and scroll listeners run. They then call settle
 * so that the server's answers reach the screen before anything is asserted. Assertions read texts
 * on screen and, where a job changes data, the server's records for user "1": cart lines,
 * favourites and history. Tests that click twice through quickly check that only the last
 * request's answer ends up on screen.
 */
package com.sylarix.nb25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sylarix.nb25.ui.CartActivity;
import com.sylarix.nb25.ui.CategoryActivity;
import com.sylarix.nb25.ui.CollectionclipActivity;
import com.sylarix.nb25.ui.CommentActivity;
import com.sylarix.nb25.ui.GoodActivity;
import com.sylarix.nb25.ui.HistoryActivity;
import com.sylarix.nb25.ui.ProductionListActivity;
import com.sylarix.nb25.ui.QualificationsActivity;
import com.sylarix.nb25.ui.SearchActivity;
import com.sylarix.nb25.ui.SearchDetailActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Catalogue jobs from the start: categories, product lists, search, the goods page, comments, favourites, history. */
public class CatalogueTest extends ShopTest {

	/**
	 * Runs before every test, so each job starts logged in as tester; a test that needs another
	 * user, such as noHistoryShowsItsEmptyView, logs in again itself.
	 */
	@Before
	public void login() {
		loggedIn("tester");
	}

	// ---------------------------------------------------------------- helpers

	/** The home page (IndexActivity, hosted by HomeActivity). */
	private Activity index() {
		// Returns whatever activity the home page's LocalActivityManager has current, so this is
		// the index page only while that tab is the one shown.
		return home().getLocalActivityManager().getCurrentActivity();
	}

	/** Taps cell c of recommendation group g on the home page. */
	private void cell(Activity index, int g, int c) {
		// g picks the row of the recommendation ListView and c the cell of that row's grid; both
		// are zero-based adapter positions.
		GridView grid = (GridView) row((ListView) index.findViewById(R.id.LV_Shop), g).findViewById(R.id.index_GV_shop);
		// Builds the cell with no recycled view and clicks its inner layout, because the click
		// listener that opens a page sits on that layout and not on the grid item.
		grid.getAdapter().getView(c, null, grid).findViewById(R.id.LY_index_gv).performClick();
	}

	/** Opens the goods page of a home cell. */
	private GoodActivity goods(int g, int c) {
		// The home cell starts a GoodActivity; next returns the started page so the caller can
		// read and click on it.
		cell(index(), g, c);
		return next(GoodActivity.class);
	}

	/** Opens row r of the 仪表 categories. */
	private ProductionListActivity products(int r) {
		// r is the zero-based row of the category list, so products(2) opens the third category.
		click(index(), R.id.index_yibiao_btn);
		ListView l = (ListView) next(CategoryActivity.class).findViewById(R.id.catergory_listview);
		tap(l, r);
		return next(ProductionListActivity.class);
	}

	/** The first text of each data row (footers left out). */
	private List<String> titles(AdapterView<?> l) {
		List<String> out = new ArrayList<String>();
		// getItemViewType returns ITEM_VIEW_TYPE_HEADER_OR_FOOTER for the footer of a list that
		// has one, so the result counts only loaded data rows: 10 after the first page, not 11.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (l.getAdapter().getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER)
				out.add(texts(l.getAdapter().getView(i, null, l)).get(0));
		return out;
	}

	private List<String> titles(Activity a, int list) {
		// Casts whatever view has this id, so it serves ListViews and GridViews alike.
		return titles((AdapterView<?>) a.findViewById(list));
	}

	private void tap(AdapterView<?> l, int pos) {
		// Builds the row view afresh and passes pos as both position and id, then settles so that
		// any page the tap starts, or any request it sends, has finished.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		settle();
	}

	/** Taps the row of a list that shows this text. */
	private void tap(AdapterView<?> l, String text) {
		// Goes through every adapter position, footers included, and taps the first row whose
		// texts contain the exact string.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (texts(l.getAdapter().getView(i, null, l)).contains(text)) {
				tap(l, i);
				return;
			}
		// The failure message lists the data titles, so a missing spec value shows what the popup
		// held instead.
		throw new AssertionError(text + " not in " + titles(l));
	}

	/** Scrolls a list to its footer as the user does: its scroll listener sees the last row, then the idle state. */
	private void scrollToEnd(ListView l) {
		// Settling after the scroll lets the next page's answer arrive and the rows be appended
		// before the caller counts them.
		stopAtEnd(l);
		settle();
	}

	/** The same, without waiting for the answer. */
	private void stopAtEnd(ListView l) {
		// Reads the listener the list registered and calls it directly, because the test never
		// lays out or scrolls the list itself.
		AbsListView.OnScrollListener s = shadowOf(l).getOnScrollListener();
		int n = l.getAdapter().getCount();
		// Passing first visible 0, visible count n and total n, where n includes any footer,
		// reports the last row as shown, the same as a user who has reached the bottom.
		s.onScroll(l, 0, n, n);
		// The idle state comes second, in the order a real fling ends; the listener sees the end
		// first and then the stop.
		s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps views one after another, before any answer arrives, then waits for the answers. */
	private void quickly(Activity a, int... ids) {
		// No settle between the clicks, so each later request goes out while the earlier ones are
		// still waiting; the assertions that follow check that the last one wins.
		for (int id : ids)
			a.findViewById(id).performClick();
		settle();
	}

	private PopupWindow popup() {
		// The latest popup shown anywhere in the app, so call it right after the click that opens
		// the popup wanted.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private ListView popupList(int id) {
		return (ListView) popup().getContentView().findViewById(id);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void sure() {
		// Presses the confirm button of the latest dialog and settles, so the delete or clear
		// request has been answered before the toast is read.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
		settle();
	}

	private ShopServer.User tester() {
		// Reads the tester's record straight from the server's user map under id "1", so
		// assertions see the server's state and not the screen's.
		return shop.users.get("1");
	}

	private int inCart(String goodsId) {
		// Returns the quantity of the first cart line for this goods, or 0 if none; for example,
		// goods 5 after two presses of the plus button gives 3.
		for (ShopServer.CartLine c : tester().cart)
			if (c.goodsId.equals(goodsId))
				return c.num;
		return 0;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void openRecommendedProductAndStoreFromHome() {
		Activity index = index();
		cell(index, 0, 0);
		// Cell 0 of group 0 opens a goods page, while cell 1 of group 2 opens a store's
		// qualifications, so the two groups lead to different screens.
		assertEquals("Y系列压力表 100mm 碳钢", text(next(GoodActivity.class), R.id.txt_good_title));
		cell(index, 2, 1);
		assertEquals("杭州示例泵阀有限公司", text(next(QualificationsActivity.class), R.id.txt_company_name));
		click(index, R.id.img_index_middle_ad);
		assertEquals("电磁流量计 DN25", text(next(GoodActivity.class), R.id.txt_good_title));
	}

	@Test
	public void browseSubCategoriesAndSwitchTabs() {
		click(index(), R.id.index_yibiao_btn);
		CategoryActivity c = next(CategoryActivity.class);
		// The first category button opens on its own tab, and the list shows that tab's
		// subcategories.
		assertEquals("[压力仪表, 流量仪表, 温度仪表]", titles(c, R.id.catergory_listview).toString());
		click(c, R.id.category_tab_beng);
		assertEquals("[离心泵, 隔膜泵]", titles(c, R.id.catergory_listview).toString());
		click(c, R.id.category_tab_yibiao); // from the cache, not stacked on the old rows
		assertEquals("[压力仪表, 流量仪表, 温度仪表]", titles(c, R.id.catergory_listview).toString());
		// Row 1 opens a product list whose title is that row's name, and the list holds only that
		// subcategory's goods.
		tap((ListView) c.findViewById(R.id.catergory_listview), 1);
		ProductionListActivity p = next(ProductionListActivity.class);
		assertEquals("流量仪表", text(p, R.id.index_center_txt));
		assertEquals("[电磁流量计 DN25, 电磁流量计 DN50]", titles(p, R.id.Production_listview).toString());
	}

	@Test
	public void browseProductsSortedAndPaged() {
		ProductionListActivity p = products(0);
		ListView l = (ListView) p.findViewById(R.id.Production_listview);
		// The first page holds 10 rows; the category has 14 goods, so one scroll to the end adds 4
		// and the next only brings the toast.
		assertEquals(10, titles(l).size());
		assertEquals("[Y系列压力表 100mm 碳钢, ¥  45.00, 销量120台]", texts(row(l, 0)).toString());
		scrollToEnd(l);
		assertEquals(14, titles(l).size());
		scrollToEnd(l);
		assertEquals("没有更多数据了", toast());
		// Position 14 is the footer, one past the 14 data rows at 0 to 13, and tapping it must
		// start no activity.
		tap(l, 14); // the footer opens nothing
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Each sort reloads the list from its first page; a second click on the same price sort
		// puts a different goods first.
		click(p, R.id.LY_xiaoliang);
		assertEquals("[Y系列压力表 100mm 碳钢, Y系列压力表 100mm 不锈钢]", titles(l).subList(0, 2).toString());
		click(p, R.id.LY_jiage);
		assertEquals("YN耐震压力表 60mm 0-1.6MPa", titles(l).get(0));
		click(p, R.id.LY_jiage);
		assertEquals("压力变送器 0-2.5MPa", titles(l).get(0));
		click(p, R.id.LY_zonghe);
		// Returning to the default sort gives 10 rows again, so the pages loaded earlier are
		// dropped and not kept.
		assertEquals(10, titles(l).size());
		assertEquals("Y系列压力表 100mm 碳钢", titles(l).get(0));
	}

	@Test
	public void narrowToSubCategoryAndFilterBySpec() {
		ProductionListActivity p = products(0);
		click(p, R.id.RL_choosetype);
		GridView grid = (GridView) popup().getContentView().findViewById(R.id.productinonlist_choosetype_gridview);
		// The subtype popup lists the subtypes of the current category.
		assertEquals("[压力表, 压力变送器]", titles(grid).toString());
		tap(grid, 1);
		assertEquals("压力变送器", text(p, R.id.txt_choosetype));
		assertEquals("[压力变送器 0-1.6MPa, 压力变送器 0-2.5MPa]", titles(p, R.id.Production_listview).toString());
		// Clearing the subtype empties its label and reloads the whole first page.
		click(p, R.id.txt_cleartype);
		assertEquals("", text(p, R.id.txt_choosetype));
		assertEquals(10, titles(p, R.id.Production_listview).size());

		click(p, R.id.LY_shaixuan);
		PopupWindow keys = popup();
		// The filter popup has two lists: the first holds spec keys, and tapping a key fills the
		// second with 全部 followed by that key's values.
		tap(popupList(R.id.goods_pop1_listview), "材质");
		assertEquals("[全部, 碳钢, 不锈钢]", titles(popupList(R.id.goods_pop2_listview)).toString());
		tap(popupList(R.id.goods_pop2_listview), "不锈钢");
		// The confirm button sits in the popup's own view, so it is reached through the window
		// captured before the taps.
		keys.getContentView().findViewById(R.id.txt_pop1_sure).performClick();
		settle();
		assertEquals("[Y系列压力表 100mm 不锈钢, Y系列压力表 150mm 不锈钢, 隔膜压力表 不锈钢]",
				titles(p, R.id.Production_listview).toString());
	}

	/** Clearing the history also leaves no old rows on screen. */
	@Test
	public void searchOpenRepeatAndClearHistory() {
		click(index(), R.id.index_search_button);
		SearchActivity s = next(SearchActivity.class);
		assertEquals("您还没有历史搜索记录", text(s, R.id.txt_noaskdata));
		type(s, R.id.search_edit, "压力表");
		click(s, R.id.txt_search);
		SearchDetailActivity d = next(SearchDetailActivity.class);
		ListView l = (ListView) d.findViewById(R.id.Production_listview);
		assertEquals(10, titles(l).size());
		// The search finds 12 goods: 10 on the first page and 2 more after one scroll.
		scrollToEnd(l);
		assertEquals(12, titles(l).size());
		tap(l, 2);
		assertEquals("Y系列压力表 150mm 碳钢", text(next(GoodActivity.class), R.id.txt_good_title));

		// After the search the history list on the search page, still alive under the detail page,
		// holds the term.
		assertEquals("[压力表]", titles(s, R.id.search_list).toString());
		tap((ListView) s.findViewById(R.id.search_list), 0);
		// Tapping a history row searches again, and the term appears in the detail page's edit
		// box.
		assertEquals("压力表", text(next(SearchDetailActivity.class), R.id.search_edit));

		s.findViewById(R.id.btn_clearsearch).performClick();
		assertEquals(0, ((ListView) s.findViewById(R.id.search_list)).getCount()); // told at once, not at its next measure
		settle();
		// Only after settling does the empty view show and the list's rows disappear.
		assertEquals(View.VISIBLE, s.findViewById(R.id.layout_noorder).getVisibility());
		assertEquals("[]", texts(s.findViewById(R.id.search_list)).toString());
	}

	@Test
	public void viewProductAndChooseAnotherSpec() {
		GoodActivity g = goods(0, 0);
		assertEquals("Y系列压力表 100mm 碳钢", text(g, R.id.txt_good_title));
		assertEquals("45.00", text(g, R.id.txt_good_price));
		assertEquals("50", text(g, R.id.txt_goods_storage));
		assertEquals("3.6", text(g, R.id.txt_good_fenshu));
		// The comment count 14 matches the 14 comments paged in
		// readCommentsFilteredPagedAndStoreScores.
		assertEquals("14条评论", text(g, R.id.txt_good_pingjia));
		assertEquals("100mm/碳钢", text(g, R.id.txt_good_guige));
		assertEquals("上海示例仪表有限公司", text(g, R.id.txt_shop_name));
		assertEquals("王经理", text(g, R.id.txt_linkman_name));
		assertEquals("已收藏", text(g, R.id.txt_shoucang));
		// The goods has four images, so the carousel adapter holds four pages.
		assertEquals(4, ((android.support.v4.view.ViewPager) g.findViewById(R.id.index_product_images_container)).getAdapter().getCount());

		click(g, R.id.RL_guige);
		PopupWindow keys = popup();
		tap(popupList(R.id.goods_pop1_listview), "材质");
		tap(popupList(R.id.goods_pop2_listview), "不锈钢");
		keys.getContentView().findViewById(R.id.txt_pop1_sure).performClick();
		settle();
		// Picking another material and confirming loads the goods for that spec, and the title,
		// price and stock change with it.
		assertEquals("Y系列压力表 100mm 不锈钢", text(g, R.id.txt_good_title));
		assertEquals("68.00", text(g, R.id.txt_good_price));
		assertEquals("30", text(g, R.id.txt_goods_storage));
	}

	@Test
	public void addToCartWithCount() {
		GoodActivity g = goods(0, 1);
		// txt_cart_num reads 3 before and 4 after, while the goods' own line holds 3 pieces, so
		// the badge follows the number of lines rather than the number of pieces.
		assertEquals("3", text(g, R.id.txt_cart_num));
		click(g, R.id.txt_jia);
		click(g, R.id.txt_jia);
		click(g, R.id.btn_main_shopping_cart);
		assertEquals("已加入购物车", toast());
		assertEquals("4", text(g, R.id.txt_cart_num));
		assertEquals(3, inCart("5"));
	}

	@Test
	public void buyNowOpensCartWithBackArrow() {
		GoodActivity g = goods(1, 0);
		click(g, R.id.btn_main_shopping_buy);
		CartActivity c = next(CartActivity.class);
		assertEquals(View.VISIBLE, c.findViewById(R.id.index_left_arrow).getVisibility());
		// Buy now adds one piece to the cart and opens the cart page with a back arrow, and the
		// decor view's texts include the goods name.
		assertTrue(texts(c.getWindow().getDecorView()).contains("单级离心泵 1.5kW"));
		assertEquals(1, inCart("17"));
	}

	@Test
	public void collectProductTwice() {
		GoodActivity g = goods(1, 0);
		click(g, R.id.ly_shoucang);
		assertEquals("商品收藏成功", toast());
		assertEquals("已收藏", text(g, R.id.txt_shoucang));
		// The tester starts with 5 favourites, and the new one comes first; the second click is
		// refused, so the count stays at 6, not 7.
		assertEquals("17", tester().favourites.get(0).goodsId);
		click(g, R.id.ly_shoucang);
		assertEquals("该商品已被您收藏过了", toast());
		assertEquals(6, tester().favourites.size());
	}

	/** Each store score sits in the row of its label. */
	@Test
	public void readCommentsFilteredPagedAndStoreScores() {
		GoodActivity g = goods(0, 0);
		click(g, R.id.RL_pinglun);
		CommentActivity c = next(CommentActivity.class);
		ListView l = (ListView) c.findViewById(R.id.comment_listview);
		assertEquals(10, titles(l).size());
		assertEquals("买家卯", titles(l).get(0));
		assertEquals("3.6", text(c, R.id.txt_score));
		// The four counts are all, good, middle and bad: 8 + 3 + 3 = 14.
		assertEquals("14 8 3 3", text(c, R.id.txt_comment_all_num) + " " + text(c, R.id.txt_comment_good_num) + " "
				+ text(c, R.id.txt_comment_middle_num) + " " + text(c, R.id.txt_comment_bad_num));
		scrollToEnd(l);
		assertEquals(14, titles(l).size());
		click(c, R.id.LY_comment_good);
		assertEquals(8, titles(l).size());
		click(c, R.id.LY_comment_middle);
		// Each filter reloads its own first page, so middle shows its 3 comments and not rows left
		// from the good filter.
		assertEquals("[买家子, 买家癸, 买家壬]", titles(l).toString());
		click(c, R.id.LY_comment_bad);
		assertEquals("[买家卯, 买家寅, 买家丑]", titles(l).toString());
		click(c, R.id.LY_comment_all);
		assertEquals(10, titles(l).size());

		// store 1: 描述相符 4.6 (was 4.8), 服务态度 4.7 (4.7), 发货速度 4.9 (4.7)
		assertEquals("4.6 低-4%", text(c, R.id.txt_score1) + " " + text(c, R.id.txt_score1_rate));
		assertEquals("4.7 持平", text(c, R.id.txt_score2) + " " + text(c, R.id.txt_score2_rate));
		assertEquals("4.9 高-4%", text(c, R.id.txt_score3) + " " + text(c, R.id.txt_score3_rate));
	}

	@Test
	public void qualificationsFromGoodsPage() {
		GoodActivity g = goods(0, 0);
		click(g, R.id.check_zizhi);
		QualificationsActivity q = next(QualificationsActivity.class);
		assertEquals("公司资质", text(q, R.id.index_center_txt));
		assertEquals(View.VISIBLE, q.findViewById(R.id.LY_qualificationsinfo).getVisibility());
		assertEquals("上海示例仪表有限公司", text(q, R.id.txt_company_name));
		assertEquals("上海市浦东新区示例路1号", text(q, R.id.txt_Business_address));
		assertEquals("2008-03-01至2028-02-28", text(q, R.id.txt_operating_period));
		assertEquals("王一", text(q, R.id.txt_legal_person));
	}

	@Test
	public void favouritesBrowseOpenRemoveClear() {
		click(index(), R.id.index_shoucang_btn);
		CollectionclipActivity c = next(CollectionclipActivity.class);
		ListView l = (ListView) c.findViewById(R.id.collectionclip_listview);
		// Five favourites at the start; row 0 shows the name and the price.
		assertEquals(5, titles(l).size());
		assertEquals("[Y系列压力表 100mm 碳钢, ¥ 45.00]", texts(row(l, 0)).toString());
		assertEquals("清空", text(c, R.id.index_right_txt));
		tap(l, 1);
		assertEquals("YN耐震压力表 60mm 0-1.6MPa", text(next(GoodActivity.class), R.id.txt_good_title));

		// The star on a row asks for confirmation before removing; after sure the list has 4 rows,
		// and the server's list shrinks the same way.
		row(l, 0).findViewById(R.id.img_star).performClick();
		assertTrue(dialogTexts().contains("确定从收藏夹移除吗？"));
		sure();
		assertEquals("删除成功", toast());
		assertEquals(4, titles(l).size());
		assertEquals("YN耐震压力表 60mm 0-1.6MPa", titles(l).get(0));
		assertEquals(4, tester().favourites.size());

		click(c, R.id.index_right_txt);
		assertTrue(dialogTexts().contains("确定要清空搜藏夹吗？"));
		sure();
		assertEquals("已全部清空", toast());
		assertEquals(View.VISIBLE, c.findViewById(R.id.LY_nocollectioninfo).getVisibility());
		// Clearing empties the server's favourites and brings up the empty view.
		assertTrue(tester().favourites.isEmpty());
	}

	/** History also pages when scrolled to its end. */
	@Test
	public void historyPagedAndOpen() {
		click(index(), R.id.index_liulan_btn);
		HistoryActivity h = next(HistoryActivity.class);
		ListView l = (ListView) h.findViewById(R.id.history_listview);
		assertEquals(10, titles(l).size());
		scrollToEnd(l);
		// 12 history entries give 10 rows and then 2 more; tapping row 11 opens its goods and puts
		// that goods at the head of the server's history.
		assertEquals(12, titles(l).size());
		tap(l, 11);
		assertEquals("单级离心泵 3kW", text(next(GoodActivity.class), R.id.txt_good_title));
		assertEquals("18", tester().history.get(0).goodsId);
	}

	@Test
	public void callTheShop() {
		Activity index = index();
		cell(index, 0, 0);
		GoodActivity g = next(GoodActivity.class);
		click(g, R.id.txt_tel_call);
		Intent call = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The first goods' store has a number, so the tap starts an ACTION_CALL intent with a tel:
		// URI; the second store has none, and only a toast appears.
		assertEquals("tel:13812345678", call.getDataString());
		cell(index, 1, 0);
		g = next(GoodActivity.class);
		click(g, R.id.txt_tel_call);
		assertEquals("店铺电话号码数据未取到", toast());
	}

	// ---------------------------------------------------------------- rules, branches, error paths

	/** The history stays newest first, and a full history drops its oldest term. */
	@Test
	public void searchHistoryKeepsNewestFirstAndDropsOldest() {
		click(index(), R.id.index_search_button);
		SearchActivity s = next(SearchActivity.class);
		for (String k : new String[] { "a", "b", "c" }) {
			type(s, R.id.search_edit, k);
			click(s, R.id.txt_search);
		}
		// The newest term comes first: c, b, a.
		assertEquals("[c, b, a]", titles(s, R.id.search_list).toString());
		for (int i = 1; i <= 15; i++) {
			type(s, R.id.search_edit, "k" + i);
			click(s, R.id.txt_search);
		}
		List<String> h = titles(s, R.id.search_list);
		// 18 terms in all against a cap of 15: the three oldest, a, b and c, are dropped, which
		// leaves k15 at position 0 down to k1 at 14.
		assertEquals(15, h.size());
		assertEquals("k15", h.get(0));
		assertEquals("k1", h.get(14));
	}

	@Test
	public void searchRefusesEmptyOrSpecialTextAndShowsNoResults() {
		click(index(), R.id.index_search_button);
		SearchActivity s = next(SearchActivity.class);
		// Both an empty term and one with a special character are refused before any page opens.
		for (String k : new String[] { "", "压力表!" }) {
			type(s, R.id.search_edit, k);
			click(s, R.id.txt_search);
			assertEquals("搜索内容不能为空或含有特殊字符", toast());
			assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
		type(s, R.id.search_edit, "不存在的商品");
		click(s, R.id.txt_search);
		SearchDetailActivity d = next(SearchDetailActivity.class);
		// A term with no matching goods still opens the detail page, which shows its empty view.
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_noorder).getVisibility());
	}

	@Test
	public void emptyCategoryShowsNoGoodsAndNoSubTypes() {
		ProductionListActivity p = products(2);
		assertEquals(View.VISIBLE, p.findViewById(R.id.layout_noorder).getVisibility());
		click(p, R.id.RL_choosetype);
		assertEquals("当前材料没有子类型可选择", toast());
	}

	@Test
	public void goodsCountLimitsAndStockRefusal() {
		click(index(), R.id.img_index_middle_ad); // goods 15: stock 4, one in the cart
		GoodActivity g = next(GoodActivity.class);
		// The count starts at 1, so minus is refused; plus raises it to 2, 3 and 4, and the fourth
		// press is refused at the stock of 4.
		click(g, R.id.txt_jian);
		assertEquals("商品数量不能小于1", toast());
		for (int i = 0; i < 4; i++)
			click(g, R.id.txt_jia);
		assertEquals("已达到当前商品最大库存", toast());
		assertEquals("4", text(g, R.id.txt_num));
		click(g, R.id.btn_main_shopping_cart);
		// 4 requested plus 1 already in the cart makes 5, more than the stock of 4, so the dialog
		// appears and the cart line stays at 1.
		assertTrue(dialogTexts().contains("您请求的数量与购物车中已有的该商品的数量合计超过了库存"));
		assertEquals(1, inCart("15"));
	}

	@Test
	public void addToCartRefusesOffShelfAndOwnStoreGoods() {
		Activity index = index();
		click(index, R.id.index_shoucang_btn);
		ListView favs = (ListView) next(CollectionclipActivity.class).findViewById(R.id.collectionclip_listview);
		// Row 4 of the favourites is the fifth and last of the tester's five.
		tap(favs, 4); // goods 21 is off the shelf
		GoodActivity g = next(GoodActivity.class);
		click(g, R.id.btn_main_shopping_cart);
		assertTrue(dialogTexts().contains("该商品已下架"));
		click(g, R.id.btn_main_shopping_buy);
		assertTrue(dialogTexts().contains("该商品已下架"));

		click(index, R.id.index_famen_btn);
		ListView cats = (ListView) next(CategoryActivity.class).findViewById(R.id.catergory_listview);
		tap(cats, 1);
		tap((ListView) next(ProductionListActivity.class).findViewById(R.id.Production_listview), 0);
		g = next(GoodActivity.class); // goods 22 of tester's own store
		click(g, R.id.btn_main_shopping_cart);
		assertTrue(dialogTexts().contains("您不能购买自己商铺的产品"));
		// Neither refusal adds a cart line for either goods.
		assertEquals(0, inCart("21") + inCart("22"));
	}

	@Test
	public void specWithOneValueAndUnchangedChoice() {
		GoodActivity g = goods(1, 1); // goods 19: one 口径 only
		click(g, R.id.RL_guige);
		PopupWindow keys = popup();
		tap(popupList(R.id.goods_pop1_listview), "口径");
		assertEquals("口径无更多参数可供选择", toast());
		// completed counts requests the server has finished; it stays the same, so confirming an
		// unchanged choice sends nothing and only closes the popup.
		int sent = shop.completed.get();
		keys.getContentView().findViewById(R.id.txt_pop1_sure).performClick();
		settle();
		assertEquals(sent, shop.completed.get());
		assertFalse(keys.isShowing());
	}

	@Test
	public void noHistoryShowsItsEmptyView() {
		loggedIn("buyer2");
		click(index(), R.id.index_liulan_btn);
		HistoryActivity h = next(HistoryActivity.class);
		assertEquals(View.VISIBLE, h.findViewById(R.id.LY_nohistoryinfo).getVisibility());
		// With no history the list is GONE and the empty layout is shown in its place.
		assertEquals(View.GONE, h.findViewById(R.id.history_listview).getVisibility());
	}

	@Test
	public void qualificationsRefuseANonMobileNumber() {
		cell(index(), 2, 1);
		QualificationsActivity q = next(QualificationsActivity.class);
		click(q, R.id.txt_tel);
		// The store's number fails the mobile check, so the tap starts nothing and shows a toast.
		assertEquals("手机号码格式不正确", toast());
		assertEquals(null, shadowOf(q).getNextStartedActivity());
	}

	/** Every goods is a favourite: 22, so two full pages and a short third. */
	private ListView favourites() {
		// Adds a favourite for each goods the tester lacks, with an id of "f" plus the goods id
		// and an empty time.
		for (ShopServer.Goods g : shop.goods.values())
			if (tester().favourites.stream().noneMatch(f -> f.goodsId.equals(g.id))) {
				ShopServer.Fav f = new ShopServer.Fav();
				f.id = "f" + g.id;
				f.goodsId = g.id;
				f.time = "";
				tester().favourites.add(f);
			}
		click(index(), R.id.index_shoucang_btn);
		return (ListView) next(CollectionclipActivity.class).findViewById(R.id.collectionclip_listview);
	}

	/** In the favourites and the history the footer opens nothing, and the next page comes once. */
	@Test
	public void favouritesAndHistoryFooterAndNextPageOnce() {
		ListView l = favourites();
		// With 22 favourites the first page shows 10 rows, so position 10 is the footer.
		tap(l, 10);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// the list settles twice at its end before the next page arrives
		stopAtEnd(l);
		scrollToEnd(l);
		assertEquals(20, titles(l).size());

		click(index(), R.id.index_liulan_btn);
		l = (ListView) next(HistoryActivity.class).findViewById(R.id.history_listview);
		tap(l, 10);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		stopAtEnd(l);
		scrollToEnd(l);
		// History has 12 entries, so the single load brings it to exactly 12.
		assertEquals(12, titles(l).size());
	}

	/** Removing a favourite from a full page still lets the rest load, each once and in order. */
	@Test
	public void favouritesPageOnAfterARemoval() {
		ListView l = favourites();
		row(l, 0).findViewById(R.id.img_star).performClick();
		sure();
		// 10 rows less the removed one leaves 9, and three scrolls must load the other 12 without
		// skipping or repeating.
		assertEquals(9, titles(l).size());
		for (int i = 0; i < 3; i++)
			scrollToEnd(l);
		List<String> names = new ArrayList<String>();
		for (ShopServer.Fav f : tester().favourites)
			names.add(shop.goods.get(f.goodsId).name);
		assertEquals(21, names.size());
		// Compares the names in the server's favourite order with the list, so any duplicate or
		// gap fails.
		assertEquals(names, titles(l));
	}

	@Test
	public void recycledHomeCellOpensItsNewGoods() {
		GridView grid = (GridView) row((ListView) index().findViewById(R.id.LV_Shop), 0).findViewById(R.id.index_GV_shop);
		View cell = grid.getAdapter().getView(0, null, grid);
		// Passes the view built for cell 0 as the recycled view for cell 1, so the click must open
		// cell 1's goods and not the goods the view was first built for.
		grid.getAdapter().getView(1, cell, grid).findViewById(R.id.LY_index_gv).performClick();
		assertEquals("YN耐震压力表 60mm 0-1.6MPa", text(next(GoodActivity.class), R.id.txt_good_title));
	}

	/** A late answer of an earlier tab, or none at all, leaves no rows of another tab. */
	@Test
	public void categoryTabsSwitchedBeforeTheAnswerOrOffline() {
		click(index(), R.id.index_yibiao_btn);
		CategoryActivity c = next(CategoryActivity.class);
		quickly(c, R.id.category_tab_beng, R.id.category_tab_famen);
		// Both tabs are requested before either answer arrives; only the last tab's rows appear.
		assertEquals("[球阀, 闸阀]", titles(c, R.id.catergory_listview).toString());
		click(c, R.id.category_tab_yibiao);
		click(c, R.id.category_tab_famen); // from its cache
		assertEquals("[球阀, 闸阀]", titles(c, R.id.catergory_listview).toString());
		// With the server stopped, the first of these tabs has nothing in its cache and no answer
		// comes, so the list must be empty rather than show the other tab's rows.
		shop.stop();
		click(c, R.id.category_tab_beng);
		assertEquals(0, ((ListView) c.findViewById(R.id.catergory_listview)).getCount());
	}

	/** Also: a store score with an earlier score of 0 shows no change. */
	@Test
	public void commentsPagedOrFilteredTwiceBeforeTheAnswer() throws Exception {
		// Sets the store's earlier description score to 0, so the change cannot be taken against
		// it and the rate reads 持平.
		state("stores", "1", "ago").put("desccredit", "0");
		click(goods(0, 0), R.id.RL_pinglun);
		CommentActivity c = next(CommentActivity.class);
		ListView l = (ListView) c.findViewById(R.id.comment_listview);
		stopAtEnd(l);
		// 14 comments are paged in once, and no page is doubled by the two end reports.
		scrollToEnd(l);
		assertEquals(14, titles(l).size());
		quickly(c, R.id.LY_comment_good, R.id.LY_comment_middle);
		assertEquals("[买家子, 买家癸, 买家壬]", titles(l).toString());
		assertEquals("4.6 持平", text(c, R.id.txt_score1) + " " + text(c, R.id.txt_score1_rate));
		assertEquals("4.9 高-4%", text(c, R.id.txt_score3) + " " + text(c, R.id.txt_score3_rate));
	}

	/** Also: 全部 removes a spec filter chosen before. */
	@Test
	public void productsSortedTwiceBeforeTheAnswerAndAFilterRemoved() {
		ProductionListActivity p = products(0);
		// Two sorts are sent before either answer; the list shows the price sort's first page of
		// 10.
		quickly(p, R.id.LY_xiaoliang, R.id.LY_jiage);
		assertEquals(10, titles(p, R.id.Production_listview).size());
		assertEquals("YN耐震压力表 60mm 0-1.6MPa", titles(p, R.id.Production_listview).get(0));
		// Choosing a material and then 全部 for the same key must bring back the unfiltered first
		// page.
		for (String v : new String[] { "不锈钢", "全部" }) {
			click(p, R.id.LY_shaixuan);
			PopupWindow keys = popup();
			tap(popupList(R.id.goods_pop1_listview), "材质");
			tap(popupList(R.id.goods_pop2_listview), v);
			keys.getContentView().findViewById(R.id.txt_pop1_sure).performClick();
			settle();
		}
		assertEquals(10, titles(p, R.id.Production_listview).size());
	}

	@Test
	public void searchResultsFooterOpensNothingAndSortsSwitchedBeforeTheAnswer() {
		click(index(), R.id.index_search_button);
		SearchActivity s = next(SearchActivity.class);
		type(s, R.id.search_edit, "压力表");
		click(s, R.id.txt_search);
		SearchDetailActivity d = next(SearchDetailActivity.class);
		ListView l = (ListView) d.findViewById(R.id.Production_listview);
		// With 10 rows loaded, position 10 is the footer.
		tap(l, 10);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		quickly(d, R.id.LY_xiaoliang, R.id.LY_jiage);
		assertEquals(10, titles(l).size());
		assertEquals("YN耐震压力表 60mm 0-1.6MPa", titles(l).get(0));
	}

	/** Goods without specs open and confirm their spec popup; a value id inside another key's ids finds its own key. */
	@Test
	public void goodsWithoutSpecsOrWithAShortValueId() throws Exception {
		// With the spec map emptied, the spec label is blank and the popup's confirm sends no
		// request.
		shop.goods.get("1").spec.clear();
		GoodActivity g = goods(0, 0);
		assertEquals("", text(g, R.id.txt_good_guige));
		click(g, R.id.RL_guige);
		PopupWindow keys = popup();
		int sent = shop.completed.get();
		keys.getContentView().findViewById(R.id.txt_pop1_sure).performClick();
		settle();
		assertEquals(sent, shop.completed.get());
		assertFalse(keys.isShowing());

		// Value 20 of key 1 is registered on the server, and the goods gets both 20 and 201;
		// because 20 is a prefix of 201, both keys must be listed.
		state("seed", "specs", "1", "values").put("20", "80mm");
		shop.goods.get("1").spec.put("20", "80mm");
		shop.goods.get("1").spec.put("201", "碳钢");
		click(goods(0, 0), R.id.RL_guige);
		List<String> k = titles(popupList(R.id.goods_pop1_listview));
		assertTrue(k.toString(), k.contains("表盘直径") && k.contains("材质"));
	}

	@Test
	public void goodsCarouselStopsWhenThePageCloses() {
		cell(index(), 0, 0);
		// Builds the page from the intent the cell started, through a controller, so the test can
		// pause, stop and destroy it.
		ActivityController<GoodActivity> c = Robolectric.buildActivity(GoodActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		settle();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.index_product_images_container);
		c.pause().stop().destroy();
		int at = pager.getCurrentItem();
		// Six seconds of main-looper time pass after destroy; the carousel's current page must not
		// move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(at, pager.getCurrentItem());
	}
}
