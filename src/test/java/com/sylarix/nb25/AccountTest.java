/*
 * Robolectric tests that drive the account screens end to end against an in-process ShopServer,
 * from registration and password reset to profile edits, notification switches, feedback, version
 * checks, cache clearing and logout. Each test reaches its screen through the home tabs or the
 * login screen and acts on views by id through the inherited helpers. It then checks both what the
 * user sees (notices, toasts, dialog texts) and what the server recorded (users, sessions, SMS
 * codes, feedback, uploaded files). Screens opened for a result are captured with forResult and
 * answered with back, which needs the child to have finished already.
 */
package com.sylarix.nb25;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.ui.AboutUsActivity;
import com.sylarix.nb25.ui.FeedbackActivity;
import com.sylarix.nb25.ui.Findpass_AskcodeActivity;
import com.sylarix.nb25.ui.Findpass_InputpassActivity;
import com.sylarix.nb25.ui.GenderActivity;
import com.sylarix.nb25.ui.HomeActivity;
import com.sylarix.nb25.ui.LoginActivity;
import com.sylarix.nb25.ui.MessageSettingActivity;
import com.sylarix.nb25.ui.MyAccountActivity;
import com.sylarix.nb25.ui.NickNameActivity;
import com.sylarix.nb25.ui.RegisterConfirmPass;
import com.sylarix.nb25.ui.RegisterNormalActivity;
import com.sylarix.nb25.ui.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.kymjs.kjframe.http.HttpParams;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Register, reset the password, my account, settings, feedback, version check, cache, log out, about us. */
public class AccountTest extends ShopTest {

	/**
	 * A mobile number that no seeded user has: registration accepts it, and the reset flow refuses
	 * it as unregistered.
	 */
	static final String NEW = "13500135000";

	// ---------------------------------------------------------------- ways in

	/** Not logged in, the 我的 tab sends the user to the login screen. */
	private LoginActivity loginScreen() {
		// No loggedIn call comes first, so the personal tab cannot show the account, and the next
		// screen the app starts must be the login screen.
		tab(home(), R.id.home_tab_personal);
		return next(LoginActivity.class);
	}

	private SettingActivity settings() {
		// Logging in before home() is built lets the personal tab show its settings row instead of
		// redirecting to login as in loginScreen.
		loggedIn("tester");
		click(tab(home(), R.id.home_tab_personal), R.id.RL_shezhi);
		return next(SettingActivity.class);
	}

	/**
	 * The register and reset screens report their validation errors in this text view, not as
	 * toasts.
	 */
	private String notice(Activity a) {
		return text(a, R.id.txt_respage_notice);
	}

	/**
	 * Only the most recent toast can be read, so each check must follow directly after the action
	 * that raised it.
	 */
	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The screen that {@code from} started for a result, built from the app's intent. */
	private <T extends Activity> T forResult(Activity from, Class<T> type, IntentForResult[] req) {
		// The pending request goes into req[0] so that back can later deliver the child's result
		// against the same request intent.
		req[0] = shadowOf(from).getNextStartedActivityForResult();
		return next(type);
	}

	/** Hands the result that {@code a} set back to {@code to}. */
	private void back(Activity to, IntentForResult req, Activity a) {
		// The child must already have finished, so its result code and intent are final when they
		// are delivered.
		assertTrue(a.isFinishing());
		shadowOf(to).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		// Checks such as the 修改成功 toast rely on the requester's handling of the result having run,
		// hence the settle.
		settle();
	}

	private void logIn(String account, String password) {
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.loginaccount, account);
		type(login, R.id.loginpassword, password);
		click(login, R.id.login);
		// Every login in these tests is expected to succeed; a failure shows up as a different
		// toast.
		assertEquals("登录成功", toast());
	}

	private ShopServer.User loggedInUser() {
		// The session id that the app saved in the LoginInfo preferences is the key into the
		// server's session map.
		return shop.sessions.get(app().getSharedPreferences("LoginInfo", 0).getString("session", ""));
	}

	private String code(Activity a, String mobile) {
		type(a, R.id.txt_login_phone, mobile);
		click(a, R.id.access_PhoneCode);
		// This returns null when the request was refused before a code was issued, which the
		// refusal tests assert.
		return shop.smsCodes.get(mobile);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void registerFromLoginThenLogIn() {
		click(loginScreen(), R.id.register);
		RegisterNormalActivity reg = next(RegisterNormalActivity.class);
		String code = code(reg, NEW);
		assertEquals("验证码已发送", notice(reg));
		TextView get = (TextView) reg.findViewById(R.id.access_PhoneCode);
		assertEquals("60秒后重新获取", get.getText().toString());
		assertFalse(get.isClickable());
		// Advancing the main looper by 60 seconds runs the countdown to its end. Until then the
		// button stays disabled and shows the remaining seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取验证码", get.getText().toString());
		assertTrue(get.isClickable());

		type(reg, R.id.txt_login_phone_code, code);
		click(reg, R.id.btn_respage_reg);
		RegisterConfirmPass pass = next(RegisterConfirmPass.class);
		type(pass, R.id.txt_nicheng, "新用户");
		type(pass, R.id.txt_login_password, "abc123");
		type(pass, R.id.txt_login_password_again, "abc123");
		click(pass, R.id.btn_respage_reg);
		assertEquals("注册成功", toast());

		// Logging in with the new number proves that the account was stored with the password and
		// nickname from the second screen.
		logIn(NEW, "abc123");
		assertEquals("新用户", loggedInUser().nickname);
	}

	@Test
	public void resetForgottenPasswordThenLogIn() {
		click(loginScreen(), R.id.find_password);
		Findpass_AskcodeActivity ask = next(Findpass_AskcodeActivity.class);
		// 13800138000 belongs to tester, as the later login by username shows, so the server
		// accepts the request and issues a code.
		String code = code(ask, "13800138000");
		assertEquals("验证码已发送", notice(ask));
		type(ask, R.id.txt_login_phone_code, code);
		click(ask, R.id.btn_respage_reg);
		Findpass_InputpassActivity in = next(Findpass_InputpassActivity.class);
		type(in, R.id.txt_login_password, "newpw1");
		type(in, R.id.txt_login_password_again, "newpw1");
		click(in, R.id.btn_respage_reg);
		assertEquals("密码重置成功", toast());

		logIn("tester", "newpw1");
		assertEquals("tester", loggedInUser().username);
	}

	@Test
	public void myAccountChangesShowInNextLoginInfo() throws Exception {
		loggedIn("tester");
		// The home activity is built here through its controller rather than with home(), so that
		// it can later be paused, stopped and restarted to reload the 我的 page.
		ActivityController<HomeActivity> hc = Robolectric.buildActivity(HomeActivity.class).setup();
		adopt(hc.get());
		settle();
		Activity personal = tab(hc.get(), R.id.home_tab_personal);
		click(personal, R.id.main_persionIcon);
		MyAccountActivity acc = next(MyAccountActivity.class);
		assertEquals("小测", text(acc, R.id.txt_nickname));
		assertEquals("男", text(acc, R.id.txt_gender));
		// A one-slot holder: forResult fills it and back reads it, and it is reused for each child
		// screen.
		IntentForResult[] req = new IntentForResult[1];

		click(acc, R.id.im_nickname_edit);
		NickNameActivity nick = forResult(acc, NickNameActivity.class, req);
		type(nick, R.id.txt_nicknameinf, "新昵称");
		click(nick, R.id.index_right_txt);
		back(acc, req[0], nick);
		assertEquals("修改成功", toast());

		click(acc, R.id.im_gender_edit);
		GenderActivity gender = forResult(acc, GenderActivity.class, req);
		click(gender, R.id.LY_female);
		back(acc, req[0], gender);
		assertEquals("女", text(acc, R.id.txt_gender));

		click(acc, R.id.im_birthday_edit);
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(date).getView()).updateDate(1995, 4, 20);
		// DatePicker months are zero-based, so updateDate(1995, 4, 20) means 20 May and shows as
		// 1995年05月20日.
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("1995年05月20日", text(acc, R.id.txt_birthday));

		// the avatar: a picture from the gallery, cropped by the system's crop screen, uploaded
		click(acc, R.id.im_head_edit);
		// Item 0 of the avatar dialog chooses the gallery, which sends an ACTION_GET_CONTENT
		// request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(acc).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File picked = new File(app().getCacheDir(), "gallery.png");
		try (FileOutputStream o = new FileOutputStream(picked)) {
			// A real 640x480 PNG is written so that the later decodeFile and scaling have an image
			// to read.
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		shadowOf(acc).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The app answers the pick by asking the crop screen to work on the same file.
		// EXTRA_OUTPUT names where the cropped picture goes, and the test plays the crop screen by
		// writing a 320x320 JPEG there.
		IntentForResult crop = shadowOf(acc).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		Bitmap cut = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picked.getPath()), 320, 320, true);
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(out)) {
			cut.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(acc).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));
		settle();
		assertEquals("修改成功", toast());
		String avatar = shop.users.get("1").avatar;
		// The upload the server stored must equal the cropped file byte for byte, which shows the
		// app sent the file written at EXTRA_OUTPUT.
		assertArrayEquals(Files.readAllBytes(out.toPath()), shop.files.get(avatar));

		// back to 我的: its getLoginInfo shows every change
		hc.pause().stop();
		acc.finish();
		hc.restart().resume();
		adopt(hc.get());
		settle();
		assertTrue(texts(personal.getWindow().getDecorView()).contains("新昵称"));
		click(personal, R.id.main_persionIcon);
		MyAccountActivity again = next(MyAccountActivity.class);
		assertEquals("新昵称", text(again, R.id.txt_nickname));
		assertEquals("女", text(again, R.id.txt_gender));
		assertEquals("1995年05月20日", text(again, R.id.txt_birthday));
		// The avatar URL handed to the account screen is the server's image prefix followed by the
		// uploaded file's key.
		assertEquals(ShopServer.IMG + avatar, again.getIntent().getStringExtra("imgurl"));
		// The server keeps the birthday as Unix seconds of midnight on that day, computed here in
		// the JVM's default time zone.
		assertEquals(String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse("1995-05-20").getTime() / 1000),
				shop.users.get("1").birthday);
	}

	private boolean on(Activity a, int id) {
		// A switch counts as on only when its background was inflated from messagenotice_open; any
		// other drawable means off.
		return shadowOf(((ImageView) a.findViewById(id)).getBackground()).getCreatedFromResId() == R.drawable.messagenotice_open;
	}

	@Test
	public void messageSwitchesStayChanged() {
		SettingActivity set = settings();
		click(set, R.id.LY_messagenotice);
		MessageSettingActivity ms = next(MessageSettingActivity.class);
		int[] ids = { R.id.img_messagenotice, R.id.img_ringnotice, R.id.img_shanknotice };
		for (int id : ids) {
			assertTrue(on(ms, id));
			click(ms, id);
			assertFalse(on(ms, id));
		}
		// Turning only the ring switch back on leaves the pattern off, on, off, which the reopened
		// screen must show.
		click(ms, R.id.img_ringnotice);
		// The left arrow leaves the screen, and reopening it from settings reads the saved states.
		click(ms, R.id.index_left_arrow);

		click(set, R.id.LY_messagenotice);
		ms = next(MessageSettingActivity.class);
		assertFalse(on(ms, ids[0]));
		assertTrue(on(ms, ids[1]));
		assertFalse(on(ms, ids[2]));
	}

	@Test
	public void feedbackReachesTheShop() {
		SettingActivity set = settings();
		click(set, R.id.LY_feedback);
		FeedbackActivity fb = next(FeedbackActivity.class);
		type(fb, R.id.txt_feedback, "希望增加夜间模式");
		// The counter counts characters, so the eight-character text shows 8.
		assertEquals("当前字数：8", text(fb, R.id.txt_num));
		click(fb, R.id.btn_commit);
		assertEquals("反馈成功", toast());
		assertTrue(fb.isFinishing());
		assertEquals(1, shop.feedback.size());
		assertEquals("希望增加夜间模式", shop.feedback.get(0).content);
		// The feedback carries user id 1, tester's id, which comes from the session.
		assertEquals("1", shop.feedback.get(0).userId);
	}

	@Test
	public void checkForNewVersionOnRequest() {
		SettingActivity set = settings();
		// Raising the server's version code above its default makes the app see an update; with
		// the defaults the check reports no new version.
		shop.versionName = "V2.2";
		shop.versionCode = "101";
		click(set, R.id.LY_checknewversion);
		List<String> t = dialogTexts();
		assertTrue(t.toString(), t.contains("有新版本V2.2"));
		assertTrue(t.contains("修复已知问题"));
		assertTrue(t.contains("优化购物车体验"));
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialog_btn_cancel).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void clearCacheAfterConfirmation() throws Exception {
		SettingActivity set = settings();
		File junk = new File(app().getCacheDir(), "junk.tmp");
		Files.write(junk.toPath(), new byte[] { 1 });
		click(set, R.id.LY_clearcache);
		// The confirm dialog's texts in view order: the question, then 取消 and 确定.
		assertEquals("[确定清除缓存吗？, 取消, 确定]", dialogTexts().toString());
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialog_btn_sure).performClick();
		assertEquals("已清除缓存", toast());
		// The file written into the cache directory must be gone after confirming.
		assertFalse(junk.exists());
		assertFalse(d.isShowing());
	}

	@Test
	public void logOutAfterConfirmation() {
		SettingActivity set = settings();
		click(set, R.id.btn_quitlogin);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(dialogTexts().contains("确定退出登录吗？"));
		d.findViewById(R.id.dialog_btn_sure).performClick();
		assertEquals("已退出登陆", toast());
		SharedPreferences p = app().getSharedPreferences("LoginInfo", 0);
		// Logging out removes both the session and the username from LoginInfo, and the app then
		// opens the login screen.
		assertFalse(p.contains("session"));
		assertFalse(p.contains("username"));
		next(LoginActivity.class);
		assertFalse(d.isShowing());

		// a user-scoped screen now sends the user to log in
		click(set, R.id.LY_feedback);
		next(FeedbackActivity.class);
		next(LoginActivity.class);
	}

	@Test
	public void aboutUsShowsTheVersionName() {
		SettingActivity set = settings();
		click(set, R.id.LY_aboutus);
		// About us shows Constants.version_name verbatim.
		assertEquals(Constants.version_name, text(next(AboutUsActivity.class), R.id.txt_version));
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void registerChecksShowTheirMessages() {
		click(loginScreen(), R.id.register);
		RegisterNormalActivity reg = next(RegisterNormalActivity.class);
		// Tapping get-code with an empty phone field triggers the first check.
		click(reg, R.id.access_PhoneCode);
		assertEquals("手机号码必须填写", notice(reg));
		code(reg, "12345");
		assertEquals("手机号码格式不正确", notice(reg));
		code(reg, "13800138000");
		assertEquals("该手机号码已被注册过", notice(reg));
		// A registered number is refused before any code is issued, so none is recorded for it.
		assertNull(shop.smsCodes.get("13800138000"));
		type(reg, R.id.txt_login_phone_code, "123456");
		click(reg, R.id.btn_respage_reg);
		// After a refused code request, submitting shows a combined message instead of checking
		// the code.
		assertEquals("手机号不正确或已被注册", notice(reg));

		String code = code(reg, NEW);
		type(reg, R.id.txt_login_phone_code, "");
		click(reg, R.id.btn_respage_reg);
		assertEquals("请填写验证码", notice(reg));
		// Appending a digit makes a code that cannot match the one issued.
		type(reg, R.id.txt_login_phone_code, code + "9");
		click(reg, R.id.btn_respage_reg);
		assertEquals("验证码错误", notice(reg));

		type(reg, R.id.txt_login_phone_code, code);
		click(reg, R.id.btn_respage_reg);
		RegisterConfirmPass pass = next(RegisterConfirmPass.class);
		click(pass, R.id.btn_respage_reg);
		assertEquals("昵称不能为空", notice(pass));
		type(pass, R.id.txt_nicheng, "新用户");
		click(pass, R.id.btn_respage_reg);
		assertEquals("密码不能为空", notice(pass));
		type(pass, R.id.txt_login_password, "abc123");
		type(pass, R.id.txt_login_password_again, "abc124");
		click(pass, R.id.btn_respage_reg);
		assertEquals("两次密码输入不匹配", notice(pass));
		type(pass, R.id.txt_login_password, "abc");
		type(pass, R.id.txt_login_password_again, "abc");
		click(pass, R.id.btn_respage_reg);
		// The length check comes after the match check: "abc" typed twice passes the match check
		// and then fails the six-character minimum.
		assertEquals("密码至少为6位", notice(pass));
		assertTrue(shop.users.values().stream().noneMatch(u -> NEW.equals(u.mobile)));

		// the stand-in refuses a code that is no longer valid: its error code shows
		shop.smsCodes.clear();
		type(pass, R.id.txt_login_password, "abc123");
		type(pass, R.id.txt_login_password_again, "abc123");
		click(pass, R.id.btn_respage_reg);
		assertEquals("301", notice(pass));
		assertFalse(pass.isFinishing());
		assertTrue(shop.users.values().stream().noneMatch(u -> NEW.equals(u.mobile)));
	}

	@Test
	public void resetChecksShowTheirMessages() {
		click(loginScreen(), R.id.find_password);
		Findpass_AskcodeActivity ask = next(Findpass_AskcodeActivity.class);
		click(ask, R.id.access_PhoneCode);
		assertEquals("手机号码必须填写", notice(ask));
		// Ten digits, one short of a mobile number, fail the format check.
		code(ask, "1380013800");
		assertEquals("手机号码格式不正确", notice(ask));
		code(ask, NEW);
		assertEquals("该手机号码未被注册过", notice(ask));
		assertNull(shop.smsCodes.get(NEW));

		String code = code(ask, "13800138000");
		click(ask, R.id.btn_respage_reg);
		assertEquals("请填写验证码", notice(ask));
		type(ask, R.id.txt_login_phone_code, code + "9");
		click(ask, R.id.btn_respage_reg);
		assertEquals("验证码错误", notice(ask));

		type(ask, R.id.txt_login_phone_code, code);
		click(ask, R.id.btn_respage_reg);
		Findpass_InputpassActivity in = next(Findpass_InputpassActivity.class);
		click(in, R.id.btn_respage_reg);
		assertEquals("密码不能为空", notice(in));
		type(in, R.id.txt_login_password, "newpw1");
		type(in, R.id.txt_login_password_again, "newpw2");
		click(in, R.id.btn_respage_reg);
		assertEquals("两次密码输入不匹配", notice(in));
		type(in, R.id.txt_login_password, "new");
		type(in, R.id.txt_login_password_again, "new");
		click(in, R.id.btn_respage_reg);
		assertEquals("密码至少为6位", notice(in));
		// tester's password is still the stored MD5 of 123456, so none of the refused attempts
		// reached the server.
		assertEquals(ShopServer.md5("123456"), shop.users.get("1").password);
	}

	@Test
	public void nicknameRefusals() {
		loggedIn("tester");
		click(tab(home(), R.id.home_tab_personal), R.id.main_persionIcon);
		MyAccountActivity acc = next(MyAccountActivity.class);
		click(acc, R.id.im_nickname_edit);
		NickNameActivity nick = next(NickNameActivity.class);
		// The nickname screen opens filled with the current nickname; after clearing, one
		// character is below the 2 to 20 rule.
		assertEquals("小测", text(nick, R.id.txt_nicknameinf));
		click(nick, R.id.im_nickname_clear);
		type(nick, R.id.txt_nicknameinf, "新");
		click(nick, R.id.index_right_txt);
		assertTrue(dialogTexts().containsAll(List.of("字符数小于2", "请输入2—20个字符作为昵称")));
		// "nick!" has a valid length but contains characters outside the allowed set, so the
		// format dialog shows and the nickname stays unchanged.
		type(nick, R.id.txt_nicknameinf, "nick!");
		click(nick, R.id.index_right_txt);
		assertTrue(dialogTexts().containsAll(List.of("昵称格式不正确", "昵称可由中文、数字、“-”、“_”组成")));
		assertFalse(nick.isFinishing());
		assertEquals("小测", shop.users.get("1").nickname);
	}

	@Test
	public void feedbackRefusals() {
		SettingActivity set = settings();
		click(set, R.id.LY_feedback);
		FeedbackActivity fb = next(FeedbackActivity.class);
		click(fb, R.id.btn_commit);
		assertEquals("反馈内容不能为空", text(fb, R.id.txt_notice));
		// Typing 201 characters turns the counter red, and submitting is refused as over the 200
		// limit.
		type(fb, R.id.txt_feedback, "好".repeat(201));
		assertEquals("当前字数：201", text(fb, R.id.txt_num));
		assertEquals(fb.getResources().getColor(R.color.red), ((TextView) fb.findViewById(R.id.txt_num)).getCurrentTextColor());
		click(fb, R.id.btn_commit);
		assertEquals("反馈内容不能超过200字", text(fb, R.id.txt_notice));
		// a session the shop no longer knows: its refusal shows and the screen stays
		shop.sessions.clear();
		type(fb, R.id.txt_feedback, "好".repeat(200));
		click(fb, R.id.btn_commit);
		assertTrue(dialogTexts().contains("意见反馈页面出错"));
		assertFalse(fb.isFinishing());
		assertTrue(shop.feedback.isEmpty());
	}

	@Test
	public void versionCheckBranches() {
		// Ticking "don't remind" changes the static Constants.ifnoticenewversion, so finally
		// restores it for the tests that follow.
		try {
			// the same version, on request
			SettingActivity set = settings();
			click(set, R.id.LY_checknewversion);
			assertTrue(dialogTexts().containsAll(List.of("没有新版本", "您当前的版本是最新的，无需升级")));

			// a forced update shows its notice; no "don't remind" box on request
			shop.versionCode = "101";
			// nowState marks the update as forced, which shows the must-update row; on request,
			// the don't-remind row stays hidden.
			shop.nowState = true;
			click(set, R.id.LY_checknewversion);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(View.VISIBLE, d.findViewById(R.id.LY_mustupdate).getVisibility());
			assertEquals(View.GONE, d.findViewById(R.id.LY_ifnext).getVisibility());

			// the automatic check at the start offers "don't remind", which stops it
			shop.nowState = false;
			// A new home screen runs its start-up check, whose dialog includes the don't-remind
			// row.
			home();
			d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			assertEquals(View.VISIBLE, d.findViewById(R.id.LY_ifnext).getVisibility());
			d.findViewById(R.id.chb_ifnext).performClick();
			d.findViewById(R.id.dialog_btn_cancel).performClick();
			home();
			// After ticking don't-remind and cancelling, the next start shows no new dialog, so
			// the latest dialog is still the old one.
			assertEquals(d, ShadowDialog.getLatestDialog());
		} finally {
			Constants.ifnoticenewversion = true;
		}
	}

	/** A change sends its own field only, not those of the changes before it. */
	@Test
	public void accountChangeSendsOnlyItsField() throws Exception {
		loggedIn("tester");
		click(tab(home(), R.id.home_tab_personal), R.id.main_persionIcon);
		MyAccountActivity acc = next(MyAccountActivity.class);
		IntentForResult[] req = new IntentForResult[1];
		click(acc, R.id.im_gender_edit);
		GenderActivity gender = forResult(acc, GenderActivity.class, req);
		click(gender, R.id.LY_female);
		back(acc, req[0], gender);
		click(acc, R.id.im_nickname_edit);
		NickNameActivity nick = forResult(acc, NickNameActivity.class, req);
		type(nick, R.id.txt_nicknameinf, "新昵称");
		click(nick, R.id.index_right_txt);
		back(acc, req[0], nick);
		assertEquals("新昵称", shop.users.get("1").nickname);
		// The activity's private params are read by reflection after the nickname request; the
		// gender change made earlier must not have left sex in them.
		Field sent = MyAccountActivity.class.getDeclaredField("params");
		sent.setAccessible(true);
		assertFalse(((HttpParams) sent.get(acc)).entries.containsKey("sex"));
	}

	/** 立即更新 opens the download link on a device without the stock browser. */
	@Test
	public void updateOpensTheLinkWithoutTheStockBrowser() throws Exception {
		// An activity registered only for http VIEW intents is the one installed browser, so the
		// update link must resolve to it.
		ComponentName web = new ComponentName("org.example.web", "org.example.web.Browser");
		IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addDataScheme("http");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(web);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(web, f);
		SettingActivity set = settings();
		shop.versionCode = "101";
		click(set, R.id.LY_checknewversion);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
		Thread.sleep(300);
		Intent open = shadowOf(set).getNextStartedActivity();
		// The started intent's data must be exactly the server's version link.
		assertEquals(shop.versionLink, open.getDataString());
		ResolveInfo r = app().getPackageManager().resolveActivity(open, 0);
		assertNotNull("no activity opens the link", r);
		assertEquals(web.getClassName(), r.activityInfo.name);
	}
}
