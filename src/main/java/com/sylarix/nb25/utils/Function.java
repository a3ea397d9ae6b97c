/*
 * Static helpers shared across pages: common request parameters, LoginInfo preferences, login and
 * renewal checks, the device id, error dialogs, navigation back to HomeActivity and input checks.
 * The static context is the one piece of shared state. LoginInfo and DealStateNot1 replace it with
 * the application context of their argument, and Session depends on it having been set.
 */
package com.sylarix.nb25.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.ui.HomeActivity;
import com.sylarix.nb25.ui.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 公共静态方法：请求公共参数、登录判断、错误提示等
 */
public class Function {
	/**
	 * 应用Context，HomeActivity启动时赋值；带Context的方法也会更新它，CommonPara_id用它读取session
	 */
	public static Context context;

	private static SharedPreferences LoginInfo(Context ctx) {
		context = ctx.getApplicationContext();
		return context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
	}

	private static String Session() {
		// Before any context is set, the session is empty, so CommonPara_id sends an empty "id".
		if (context == null) {
			return "";
		}
		return LoginInfo(context).getString("session", "");
	}

	/**
	 * 公共参数（不含id）
	 */
	public static Hashtable<String, String> CommonPara_Noid() {
		Hashtable<String, String> ht = new Hashtable<String, String>();
		// Both values are read when the table is built, so GetuniqueId must already have set
		// Constants.deviceid.
		ht.put("clientVersion", Constants.clientVersion);
		ht.put("deviceid", Constants.deviceid);
		return ht;
	}

	/**
	 * 找回密码用的公共参数（与CommonPara_Noid相同）
	 */
	public static Hashtable<String, String> CommonPara_Noid_Login() {
		return CommonPara_Noid();
	}

	/**
	 * 公共参数加上session，服务器以"id"识别用户
	 */
	public static Hashtable<String, String> CommonPara_id() {
		Hashtable<String, String> ht = CommonPara_Noid();
		ht.put("id", Session());
		return ht;
	}

	/**
	 * 判别，如果未登录，就跳转到登录页面
	 */
	public static void IfLogin(Context ctx) {
		// Login is judged only by a non-empty stored session; its age is not checked here.
		if (LoginInfo(ctx).getString("session", "").length() == 0) {
			ctx.startActivity(new Intent(ctx, LoginActivity.class));
		}
	}

	/**
	 * 已登录且上次续期不是今天时返回1（需续期），否则返回0
	 */
	public static int IfNeesReGetID(Context ctx) {
		SharedPreferences sp = LoginInfo(ctx);
		if (sp.getString("session", "").length() == 0) {
			return 0;
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// lastdate holds the full login timestamp, so a prefix match on today's yyyy-MM-dd means
		// the login happened today. An empty lastdate never matches and asks for renewal.
		return sp.getString("lastdate", "").startsWith(today) ? 0 : 1;
	}

	/**
	 * 取设备唯一标识，存入Constants.deviceid
	 */
	public static void GetuniqueId(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// When ANDROID_ID is null, a random UUID is made once and kept in LoginInfo, so the id
		// stays the same on later launches.
		if (id == null) {
			SharedPreferences sp = LoginInfo(ctx);
			id = sp.getString("deviceid", "");
			if (id.length() == 0) {
				id = UUID.randomUUID().toString();
				sp.edit().putString("deviceid", id).commit();
			}
		}
		Constants.deviceid = id;
	}

	/**
	 * state不为1时的错误提示，附带errorcode和info
	 */
	public static void DealStateNot1(Context ctx, JSONObject mainObject,
			String title, String msg) {
		context = ctx.getApplicationContext();
		// optString gives an empty string for a missing errorcode or info, so the dialog still
		// shows.
		AlertErrorDialog(ctx, title, msg + "\n错误码：" + mainObject.optString("errorcode")
				+ "\n" + mainObject.optString("info"));
	}

	/**
	 * 错误提示框
	 */
	public static void AlertErrorDialog(Context ctx, String title, String message) {
		new SweetAlertDialog(ctx, SweetAlertDialog.ERROR_TYPE)
				.setTitleText(title).setContentText(message).show();
	}

	/**
	 * 回到商城首页
	 */
	public static void backtohome(Context ctx) {
		((HomeActivity) HomeFactory.HomeActivity).setmainchecked();
		// The main tab is selected first. CLEAR_TOP with SINGLE_TOP then finishes the activities
		// above the existing HomeActivity and reuses it instead of creating another.
		Intent intent = new Intent(ctx, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}

	/**
	 * 搜索内容：非空且只含文字、数字、空格、“-”、“_”、“.”
	 */
	public static boolean IfStrAvailable(String str) {
		// Example: "  " trims to empty and fails, because the pattern needs at least one
		// character; "usb-c 2.0" passes.
		return str.trim().matches("[\\p{L}\\p{Nd} ._-]+");
	}

	/**
	 * 昵称可由中文、数字、“-”、“_”组成
	 */
	public static boolean IfNickNameLegitimate(String str) {
		return str.matches("[\\u4e00-\\u9fa50-9_-]+");
	}
}
