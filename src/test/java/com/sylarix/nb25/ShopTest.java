package com.sylarix.nb25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.ui.HomeActivity;
import com.sylarix.nb25.utils.SysExitUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/**
 * Shared setup of the tests and the start: a fresh stand-in shop server per test (the JVM reaches
 * it through the proxy properties), HomeActivity hosting its tabs, and waiting for the answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopTest.NoSdkSandbox.class)
public abstract class ShopTest {

	/** LocalActivityManager on SDK 35 asks this class, which has no package manager answer here. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		/**
		 * Every intent counts as an ordinary activity intent, so hosted tabs start normally.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	protected ShopServer shop;

	@Before
	public void startShop() {
		shop = ShopServer.start();
		// The exit list is static and would keep activities from earlier tests.
		SysExitUtil.activityList.clear();
		// the app keeps these flags in static fields, which outlive a test
		Constants.ifnoticenewversion = true;
		Constants.ifreloadindex = false;
	}

	@After
	public void stopShop() {
		shop.stop();
	}

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores a session of the stand-in for this user, as LoginActivity does after a login. */
	protected void loggedIn(String username) {
		// Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the app reads the session at
		// once.
		SharedPreferences.Editor e = app().getSharedPreferences("LoginInfo", 0).edit();
		e.putString("session", shop.sessionFor(username));
		e.putString("username", username);
		e.putString("lastdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		e.commit();
	}

	/** A map the stand-in keeps to itself: its field, then keys down the map. */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> state(String field, String... keys) throws ReflectiveOperationException {
		// Each key goes one map deeper. An absent last key gives null, and an absent inner key
		// throws on the next get.
		Field f = ShopServer.class.getDeclaredField(field);
		f.setAccessible(true);
		Object m = f.get(shop);
		for (String k : keys)
			m = ((Map<String, Object>) m).get(k);
		return (Map<String, Object>) m;
	}

	/** Idles the main looper until every request that KJHttp started has been answered and its answer ran. */
	protected void settle() {
		// Settling needs three passes in a row with nothing in flight, no newly completed answer,
		// no KJHttp thread and an idle looper. seen starts at -1, so the first pass never counts.
		// After 15 s it gives up without failing.
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		int seen = -1;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			int done = shop.completed.get();
			if (shop.inFlight.get() == 0 && done == seen && !posting()
					&& shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet++;
			} else {
				quiet = 0;
			}
			seen = done;
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether a KJHttp worker thread has not yet handed its answer to the main looper. */
	private static boolean posting() {
		// Relies on the worker threads being named "KJHttp"; all live threads are scanned.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("KJHttp"));
	}

	/** Starts the launcher and lets the home page load. */
	protected HomeActivity home() {
		// setup() runs create, start, resume and makes the window visible.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		adopt(home);
		settle();
		return home;
	}

	/** Robolectric answers getParent() from its own field: give the hosted child its host. */
	protected void adopt(HomeActivity home) {
		// No child when no tab is hosted yet.
		Activity child = home.getLocalActivityManager().getCurrentActivity();
		if (child != null) {
			shadowOf(child).setParent(home);
		}
	}

	/** Clicks a tab of HomeActivity and returns the child it shows. */
	protected Activity tab(HomeActivity home, int tabId) {
		home.findViewById(tabId).performClick();
		adopt(home);
		settle();
		return home.getLocalActivityManager().getCurrentActivity();
	}

	/** Starts the activity that the app asked for last, with the app's own intent, and lets it load. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		// The last started activity must be of this class; an earlier unrelated start fails here.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built with the app's own intent so the extras reach it.
		T a = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return a;
	}

	protected void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setText only; nothing is sent, so there is nothing to settle.
	 */
	protected void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The row view of a list, as the adapter makes it. */
	protected View row(ListView list, int position) {
		// convertView is null, so each call builds a fresh row, not the one on screen. Its clicks
		// still reach the adapter's listeners.
		return list.getAdapter().getView(position, null, list);
	}

	/** All visible texts under a view, in order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Hidden or gone subtrees are skipped whole. Texts are trimmed and empty ones dropped.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString().trim();
			if (s.length() > 0) {
				out.add(s);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** The texts of the dialog shown last. */
	protected List<String> dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return texts(d.getWindow().getDecorView());
	}
}
