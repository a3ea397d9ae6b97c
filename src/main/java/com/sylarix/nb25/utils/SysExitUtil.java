/*
 * Keeps static lists of open activities and of preference editors. exit empties each editor's
 * preferences and finishes every listed activity, and showCheckDialog asks for confirmation before
 * calling it.
 */
package com.sylarix.nb25.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.sylarix.nb25.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存打开的Activity和缓存编辑器，退出时统一关闭
 */
public class SysExitUtil {
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static List<SharedPreferences.Editor> XMLList = new ArrayList<SharedPreferences.Editor>();

	/**
	 * Static so the click listener created inside showCheckDialog can dismiss the dialog it
	 * belongs to.
	 */
	static Mydialog_SureOrCancel dialog;

	/**
	 * 确认后退出程序
	 */
	public static void showCheckDialog(String message, Context con) {
		dialog = new Mydialog_SureOrCancel(con, R.style.MyDialog, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.dialog_btn_sure) {
					exit();
				}
			}
		}, message);
		dialog.show();
	}

	/**
	 * 清除分类缓存，关闭所有Activity
	 */
	public static void exit() {
		for (SharedPreferences.Editor e : XMLList) {
			// clear followed by commit empties the whole preferences file behind each editor.
			e.clear().commit();
		}
		XMLList.clear();
		for (Activity a : activityList) {
			a.finish();
		}
		// The lists are emptied so a later exit does not act on finished activities again.
		activityList.clear();
	}
}
