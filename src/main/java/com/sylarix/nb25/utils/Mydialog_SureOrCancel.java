/*
 * A two-button dialog that shows a message. One listener receives clicks from both buttons and
 * tells them apart by view id, as SysExitUtil.showCheckDialog does. Neither button dismisses the
 * dialog on its own, so the listener must.
 */
package com.sylarix.nb25.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.nb25.R;

/**
 * 确认/取消对话框，两个按钮的点击都交给调用者的listener，由调用者dismiss
 */
public class Mydialog_SureOrCancel extends Dialog {

	public Mydialog_SureOrCancel(Context context, int theme,
			View.OnClickListener itemsOnClick, String message) {
		super(context, theme);
		setContentView(R.layout.mydialog_sureorcancel);
		((TextView) findViewById(R.id.pop_title)).setText(message);
		findViewById(R.id.dialog_btn_cancel).setOnClickListener(itemsOnClick);
		findViewById(R.id.dialog_btn_sure).setOnClickListener(itemsOnClick);
	}
}
