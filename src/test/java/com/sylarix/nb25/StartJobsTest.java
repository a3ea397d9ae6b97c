/*
 * Drives start-up and account flows of the app under Robolectric against the in-memory ShopServer
 * that ShopTest exposes as shop. Each test opens HomeActivity with home(), clicks and types
 * through inherited helpers, then checks views, toasts, dialogs and the "LoginInfo" shared
 * preferences. Server fields such as shop.versionCode, shop.nowState, shop.goods and the seed are
 * changed before home() to steer what the app receives. The private helpers read the tab host's
 * current child activity, press back and settle, and plant a stored session and renewal date. The
 * jobs section covers the normal paths and the rules section covers refusals and edge cases of the
 * same flows.
 */
package com.sylarix.nb25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.ui.CartActivity;
import com.sylarix.nb25.ui.HomeActivity;
import com.sylarix.nb25.ui.IndexActivity;
import com.sylarix.nb25.ui.LoginActivity;
import com.sylarix.nb25.ui.PersonalActivity;
import com.sylarix.nb25.widgets.jazzviewpager.JazzyViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the version check, log in, session renewal, leaving, the 我的 and 购物车 tabs. */
public class StartJobsTest extends ShopTest {

	/**
	 * Mode 0 is MODE_PRIVATE; the tests below read the session, username and lastdate that the app
	 * keeps in this file.
	 */
	private SharedPreferences prefs() {
		return app().getSharedPreferences("LoginInfo", 0);
	}

	/**
	 * HomeActivity hosts each tab as a child activity through its LocalActivityManager, so this
	 * gives whichever tab activity is showing at the moment of the call.
	 */
	private static Activity current(HomeActivity home) {
		return home.getLocalActivityManager().getCurrentActivity();
	}

	private void back(HomeActivity home) {
		// Only an ACTION_DOWN event is sent, straight to HomeActivity.onKeyDown rather than
		// through a window, and settle() follows so that what the key starts has run before the
		// caller asserts.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	private void assertOnMainTab(HomeActivity home) {
		// Both the checked radio button and the hosted activity are checked, so a tab that is
		// highlighted but not actually switched still fails.
		assertEquals(R.id.home_tab_main, ((RadioGroup) home.findViewById(R.id.home_radio_button_group)).getCheckedRadioButtonId());
		assertTrue(current(home) instanceof IndexActivity);
	}

	private static boolean shown(View v) {
		// False for null or for any view that is not an ImageView; the tests take a set drawable
		// to mean the image request was answered.
		return v instanceof ImageView && ((ImageView) v).getDrawable() != null;
	}

	/** Stores a session the stand-in does not know, or an old renewal date, as a stale install would have. */
	private void stored(String session, String lastdate) {
		SharedPreferences.Editor e = prefs().edit();
		// With a null session only lastdate is written and any stored session stays; a given
		// session is always paired with the username "tester".
		if (session != null) {
			e.putString("session", session).putString("username", "tester");
		}
		// commit() writes synchronously, so a home() right after this reads the new values.
		e.putString("lastdate", lastdate).commit();
	}

	private static String textIn(View v, int id) {
		// The cast assumes the view under id is a TextView; a missing id gives a
		// NullPointerException here.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private ListView groups(HomeActivity home) {
		// The recommendation-group list of the current tab activity; it only exists while the main
		// tab is shown.
		return (ListView) current(home).findViewById(R.id.LV_Shop);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void startShowsHomePageFromTheShop() {
		HomeActivity home = home();
		assertOnMainTab(home);
		Activity index = current(home);
		// banner: the seed's three images, wrapped as C,A,B,C,A, loaded from the image host
		JazzyViewPager banner = (JazzyViewPager) index.findViewById(R.id.index_product_images_container);
		assertEquals(5, banner.getAdapter().getCount());
		// Index 1 is the first real image; pages 0 and 4 are the copies at either end that let the
		// pager wrap.
		assertEquals(1, banner.getCurrentItem());
		assertTrue(banner.getChildCount() > 0);
		for (int i = 0; i < banner.getChildCount(); i++) {
			assertTrue(shown(banner.getChildAt(i)));
		}
		assertTrue(shown(index.findViewById(R.id.img_index_middle_ad)));
		// the groups of recStore, without the middle ad's "goods" key, each a grid of its cells
		ListView list = groups(home);
		assertEquals(3, list.getAdapter().getCount());
		String[] names = { "热销仪表", "泵阀精选", "推荐店铺" };
		int[] cells = { 3, 3, 2 };
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			// Each group row must carry exactly one text, its group name, so the whole texts()
			// list is compared.
			assertEquals(Arrays.asList(names[i]), texts(row));
			GridView grid = (GridView) row.findViewById(R.id.index_GV_shop);
			assertEquals(cells[i], grid.getAdapter().getCount());
			// Cell 0 is built directly with the adapter's getView, and settle() lets its image
			// load finish before the drawable is checked.
			View cell = grid.getAdapter().getView(0, null, grid);
			settle();
			assertTrue(shown(cell.findViewById(R.id.img_ad_shop)));
		}
	}

	@Test
	public void versionCheckOnStartShowsTheNotes() {
		// A server version code above the one the app carries makes the start-up check show the
		// update dialog with its notes.
		shop.versionCode = "101";
		home();
		List<String> t = dialogTexts();
		assertTrue(t.toString(), t.containsAll(Arrays.asList("有新版本V2.1", "修复已知问题", "优化购物车体验")));
	}

	@Test
	public void logInFromTheMyTab() {
		HomeActivity home = home();
		tab(home, R.id.home_tab_personal); // 我的 calls Function.IfLogin; no session is stored
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.loginaccount, "tester");
		type(login, R.id.loginpassword, "123456");
		click(login, R.id.login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		String session = prefs().getString("session", "");
		assertEquals("tester", prefs().getString("username", ""));
		// lastdate holds a date and time; only the yyyy-MM-dd prefix is compared so the check does
		// not hang on the current time of day.
		assertTrue(prefs().getString("lastdate", "").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		// assertSame requires the stored session to map to the very User object with id 1, so a
		// session of any other user fails.
		assertSame(shop.users.get("1"), shop.sessions.get(session));
		// the next user-scoped request goes under the stored session: the cart tab shows tester's cart
		Activity cart = tab(home, R.id.home_tab_cart);
		assertEquals(2, ((ListView) cart.findViewById(R.id.cart_ListView_group)).getAdapter().getCount());
		// "(4)" counts pieces, not lines: goods 1 ×2 plus goods 9 and 15 once each gives 2 + 1 + 1
		// = 4.
		assertEquals("(4)", text(cart, R.id.txt_totalnum));
	}

	@Test
	public void startRenewsADueSession() {
		// A session the server knows, with a renewal date far in the past, so start-up finds it
		// due.
		stored(shop.sessionFor("tester"), "2015-01-01 10:00:00");
		String old = prefs().getString("session", "");
		HomeActivity home = home();
		String renewed = prefs().getString("session", "");
		// accessRenewal answers a fresh session id; the app must store it in place of the old one,
		// and it still maps to user 1.
		assertNotEquals(old, renewed);
		assertSame(shop.users.get("1"), shop.sessions.get(renewed));
		assertTrue(prefs().getString("lastdate", "").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		// The home page still loads all three groups under the renewed session.
		assertEquals(3, groups(home).getAdapter().getCount());
	}

	@Test
	public void backOnHomeAsksAndLeaves() {
		HomeActivity home = home();
		Activity index = current(home);
		back(home);
		assertTrue(dialogTexts().contains("您要退出示例商城吗？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
		assertTrue(home.isFinishing());
		// Confirming exit finishes both the tab host and the index activity it hosts.
		assertTrue(index.isFinishing());
	}

	@Test
	public void myAndCartTabsShowTheUserAndBackReturnsToMain() {
		loggedIn("tester");
		HomeActivity home = home();
		Activity me = tab(home, R.id.home_tab_personal);
		assertTrue(me instanceof PersonalActivity);
		// The nickname is shown when there is one; compare buyer2 below, which has none and shows
		// the username.
		assertEquals("小测", text(me, R.id.txt_username));
		assertTrue(shown(me.findViewById(R.id.main_persionIcon)));
		// These badges come from getLoginInfo's order counts, where count() counts each order at
		// most once however many of its lines are in that state.
		assertEquals("2", text(me, R.id.txt_daifukuan_num));
		assertEquals("1", text(me, R.id.txt_daifahuo_num));
		assertEquals("2", text(me, R.id.txt_daishouhuo_num));
		assertEquals("8", text(me, R.id.txt_daipingjia_num));
		back(home);
		assertOnMainTab(home);

		Activity cart = tab(home, R.id.home_tab_cart);
		assertTrue(cart instanceof CartActivity);
		ListView stores = (ListView) cart.findViewById(R.id.cart_ListView_group);
		assertEquals(2, stores.getAdapter().getCount());
		// store 1: goods 1 ×2; store 2: goods 9 and 15, one each
		String[][] want = { { "上仪旗舰店", "￥90.00", "1", "2" }, { "南方泵阀专营店", "￥3320.00", "9", "1", "15", "1" } };
		for (int i = 0; i < 2; i++) {
			View store = row(stores, i);
			assertEquals(want[i][0], textIn(store, R.id.txt_shopname));
			assertEquals(want[i][1], textIn(store, R.id.txt_price1));
			ListView lines = (ListView) store.findViewById(R.id.cart_ListView_detail);
			// Each want row is store name, store price, then goods id and quantity pairs, so its
			// line count is length/2 − 1: 4 entries give 1 line, 6 give 2.
			assertEquals(want[i].length / 2 - 1, lines.getAdapter().getCount());
			for (int k = 0; k < lines.getAdapter().getCount(); k++) {
				View line = row(lines, k);
				assertEquals(shop.goods.get(want[i][2 + 2 * k]).name, textIn(line, R.id.txt_goodname));
				assertEquals(want[i][3 + 2 * k], textIn(line, R.id.txt_num));
			}
		}
		// The cart total is the sum of the store prices: 90.00 + 3320.00 = 3410.00.
		assertEquals("￥3410.00", text(cart, R.id.txt_totalprice));
		assertEquals("(4)", text(cart, R.id.txt_totalnum));
		back(home);
		assertOnMainTab(home);
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void versionDialogOnlyForANewerVersionUnlessSwitchedOff() {
		home(); // the seed's version equals Constants.version_code
		// Equal version codes give no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());
		shop.versionCode = "101";
		// nowState true makes the dialog show its must-update part, LY_mustupdate.
		shop.nowState = true;
		home();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, d.findViewById(R.id.LY_mustupdate).getVisibility());
		d.findViewById(R.id.chb_ifnext).performClick(); // 下次不再提示
		d.findViewById(R.id.dialog_btn_cancel).performClick();
		assertFalse(d.isShowing());
		home();
		// After ticking the box and cancelling, another start creates no new dialog, so the latest
		// is still d.
		assertSame(d, ShadowDialog.getLatestDialog());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		HomeActivity home = home();
		tab(home, R.id.home_tab_personal);
		LoginActivity login = next(LoginActivity.class);
		// completed counts requests the server has finished; it must not move while the app
		// refuses empty fields on its own.
		int seen = shop.completed.get();
		type(login, R.id.loginpassword, "123456");
		click(login, R.id.login);
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.loginaccount, "tester");
		type(login, R.id.loginpassword, "");
		click(login, R.id.login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(seen, shop.completed.get());
		type(login, R.id.loginpassword, "654321");
		click(login, R.id.login);
		// A wrong password does reach the server, whose getAdLogin refuses it with 101 用户名或密码错误,
		// and the app shows that in a dialog.
		assertTrue(dialogTexts().toString().contains("用户名或密码错误"));
		assertEquals("", prefs().getString("session", ""));
		assertFalse(login.isFinishing());
	}

	@Test
	public void renewalOnlyWhenDueAndRefusedForAnUnknownSession() {
		loggedIn("tester"); // renewed today: not due
		String session = prefs().getString("session", "");
		HomeActivity home = home();
		// Not due, so the stored session is left unchanged by start-up.
		assertEquals(session, prefs().getString("session", ""));
		assertEquals(3, groups(home).getAdapter().getCount());

		stored("gone", "2015-01-01 10:00:00"); // due, but the shop does not know it
		home = home();
		String t = dialogTexts().toString();
		// The server's 100 请先登录 from u() appears together with the app's own 续期方法错误 text.
		assertTrue(t, t.contains("续期方法错误") && t.contains("请先登录"));
		// A refused renewal leaves the unknown session stored as it was.
		assertEquals("gone", prefs().getString("session", ""));
		assertEquals(0, groups(home).getAdapter().getCount());
	}

	@Test
	public void exitDialogCancelKeepsTheApp() {
		HomeActivity home = home();
		back(home);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(home.isFinishing());
		assertFalse(current(home).isFinishing());
	}

	@Test
	public void myTabFallsBackToUsernameAndHidesZeroBadges() {
		loggedIn("buyer2"); // no nickname, no orders
		Activity me = tab(home(), R.id.home_tab_personal);
		assertEquals("buyer2", text(me, R.id.txt_username));
		for (int id : new int[] { R.id.txt_daifukuan_num, R.id.txt_daifahuo_num, R.id.txt_daishouhuo_num, R.id.txt_daipingjia_num }) {
			// A count of 0 hides its badge (GONE) instead of showing "0".
			assertEquals(View.GONE, me.findViewById(id).getVisibility());
		}
	}

	@Test
	public void homePageWithoutBannersStillShowsItsGroups() throws Exception {
		// Emptied before start-up, so getHomePageImg answers an empty list; the groups must load
		// regardless.
		state("seed").put("banners", new ArrayList<Object>());
		assertEquals(3, groups(home()).getAdapter().getCount());
	}

	@Test
	public void aFailedReloadOfTheHomePageLeavesNoStaleGroups() {
		loggedIn("tester");
		HomeActivity home = home();
		tab(home, R.id.home_tab_personal);
		Constants.ifreloadindex = true; // as a log in leaves it
		shop.goods.remove("1"); // the shop's recommendations now answer an error
		// Switching back to main reloads the page; recStore looks up every recommended goods, so
		// with goods 1 gone it throws and the server answers the 500 error envelope.
		tab(home, R.id.home_tab_main);
		// The list must now be empty rather than keep the three groups of the first load.
		assertEquals(0, groups(home).getCount());
	}

	@Test
	public void renewalInTheAfternoonKeepsTheHour() {
		TimeZone zone = TimeZone.getDefault();
		// off is the UTC offset in hours that makes local time 15 o'clock: at 10 UTC, (15 − 10 +
		// 24) % 24 = 5 gives GMT+5; at 20 UTC, 19 is above 12 and gives GMT-5.
		int off = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(off > 12 ? "GMT-" + (24 - off) : "GMT+" + off)); // 15 o'clock here
		try {
			stored(shop.sessionFor("tester"), "2015-01-01 10:00:00");
			home();
			String at = prefs().getString("lastdate", "");
			// From index 11, "yyyy-MM-dd HH:mm:ss" starts at the hour; as a string "15:…" sorts at
			// or after "12", while a 12-hour "03:…" does not.
			assertTrue(at, at.substring(11).compareTo("12") >= 0); // 15:.., not 03:..
		} finally {
			// The default zone is restored even when the check fails, so later tests run in the
			// usual zone.
			TimeZone.setDefault(zone);
		}
	}
}
