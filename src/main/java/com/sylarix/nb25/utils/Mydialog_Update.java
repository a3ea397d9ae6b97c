/*
 * Builds the new-version dialog from a title and a list of change lines shown through
 * UpdateDialogAdapter. now_state shows the must-update panel and ifshowlynext shows the checkbox
 * panel; each panel is set to GONE when its flag is false.
 */
package com.sylarix.nb25.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.UpdateDialogAdapter;

import java.util.ArrayList;

/**
 * 新版本提示框：标题、更新内容列表，now_state时显示强制更新提示，ifshowlynext时显示“不再提示”
 */
public class Mydialog_Update extends Dialog {

	public Mydialog_Update(Context context, int theme,
			View.OnClickListener itemsOnClick, String title,
			ArrayList<String> lines, boolean now_state, boolean ifshowlynext) {
		super(context, theme);
		setContentView(R.layout.mydialog_update);
		((TextView) findViewById(R.id.pop_title)).setText(title);
		((ListView) findViewById(R.id.listview)).setAdapter(new UpdateDialogAdapter(context, lines));
		findViewById(R.id.LY_mustupdate).setVisibility(now_state ? View.VISIBLE : View.GONE);
		findViewById(R.id.LY_ifnext).setVisibility(ifshowlynext ? View.VISIBLE : View.GONE);
		findViewById(R.id.dialog_btn_cancel).setOnClickListener(itemsOnClick);
		findViewById(R.id.dialog_btn_sure).setOnClickListener(itemsOnClick);
		// The checkbox goes to the same listener as the two buttons, so the caller must check the
		// view id for all three.
		findViewById(R.id.chb_ifnext).setOnClickListener(itemsOnClick);
	}
}
