/*
 * Edits the nickname passed in as the "nocknameinf" extra. The field is prefilled with the cursor
 * at the end and the soft keyboard shown. The confirm button checks a minimum length of 2 and
 * Function.IfNickNameLegitimate, then returns the trimmed text under the same key with RESULT_OK
 * and finishes. The back arrow finishes without setResult, so the caller gets RESULT_CANCELED and
 * changes nothing.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.SysExitUtil;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class NickNameActivity extends KJActivity {
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(click = true, id = R.id.index_right_txt)
	private TextView index_right_txt;
	@BindView(click = true, id = R.id.im_nickname_clear)
	private RelativeLayout im_nickname_clear;
	@BindView(id = R.id.txt_nicknameinf)
	private EditText txt_nicknameinf;

	KJHttp kjh = new KJHttp();
	HttpParams params = new HttpParams();
	PostBack pb=new PostBack();

	/* 从我的账户界面传来的昵称 */
	String nocknameinf = "";

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_nicknameedit);
		SysExitUtil.activityList.add(this);
		// 获取 传送过来的值
		Intent intent = getIntent();
		if (!intent.hasExtra("nocknameinf")) {
			ViewInject.toast("用户昵称信息传输有误");
			finish();
		} else {
			nocknameinf = intent.getStringExtra("nocknameinf");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

	@Override
	public void initData() {
		index_center_txt.setText("修改昵称");
		index_right_txt.setText("确定");
		// This also catches a missing extra, because setRootView then leaves nocknameinf at "".
		if (nocknameinf.equals("")) {
			ViewInject.toast("用户昵称信息传输有误");
			finish();
		} else {
			txt_nicknameinf.setText(nocknameinf);
			txt_nicknameinf.setSelection(txt_nicknameinf.getText().length());
			// 自动弹出键盘
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.im_nickname_clear:
			txt_nicknameinf.setText("");
			break;
		case R.id.index_right_txt:
			// The length check counts the untrimmed text, while the legitimacy check and the
			// returned value use the trimmed text.
			if (txt_nicknameinf.length() < 2) {
				Function.AlertErrorDialog(NickNameActivity.this, "字符数小于2",
						"请输入2—20个字符作为昵称");
			} else if (Function.IfNickNameLegitimate(txt_nicknameinf.getText()
					.toString().trim())) {
				BackInf(txt_nicknameinf.getText().toString().trim());
				finish();
			} else {
				Function.AlertErrorDialog(NickNameActivity.this, "昵称格式不正确",
						"昵称可由中文、数字、“-”、“_”组成");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * setResult must run before finish() so the caller receives this intent; the key must match
	 * what MyAccountActivity reads for NICKNAME_OK_CODE.
	 */
	private void BackInf(String inf) {
		Intent intent = new Intent();
	    intent.putExtra("nocknameinf", inf);
		setResult(RESULT_OK, intent);
	}
}
