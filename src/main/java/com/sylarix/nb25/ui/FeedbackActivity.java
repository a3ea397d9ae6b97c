/*
 * Collects feedback text of at most 200 characters after trimming and posts it to the server
 * together with the common request parameters. A text watcher updates the character counter and
 * turns it red past 200. A focus listener validates the text when the field loses focus, and the
 * commit button runs the same checks before posting. The JSON reply's "state" decides between
 * closing the page with a success toast and handing the reply to Function.DealStateNot1. resource
 * is set in initData and read on every color change, so the listeners depend on it being set
 * first.
 */
package com.sylarix.nb25.ui;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.HomeFactory;
import com.sylarix.nb25.utils.SysExitUtil;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class FeedbackActivity extends KJActivity {
	KJHttp kjh = new KJHttp();
	HttpParams params = new HttpParams();
	PostBack pb = new PostBack();

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_feedback);
		SysExitUtil.activityList.add(this);
	}

	@Override
	public void initData() {
		Function.IfLogin(this);

		// 错误提示
		resource = getBaseContext().getResources();
	}

	/**
	 * 意见反馈内容
	 */
	@BindView(id = R.id.txt_feedback)
	private EditText txt_feedback;
	/**
	 * 当前反馈字数
	 */
	@BindView(id = R.id.txt_num)
	private TextView txt_num;

	/**
	 * 手机号
	 */
	@BindView(id = R.id.txt_phone)
	private EditText txt_phone;

	/**
	 * 错误提示信息
	 */
	@BindView(id = R.id.txt_notice)
	private TextView txt_notice;

	/**
	 * 提交反馈意见
	 */
	@BindView(click = true, id = R.id.btn_commit)
	private Button btn_commit;

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.img_backtohome:
			backtohome();
			break;
		case R.id.btn_commit:
			CommitFeedback();
			break;
		}

	}

	/**
	 * 回到商城首页
	 */
	private void backtohome() {
		// Relies on HomeFactory.HomeActivity holding a HomeActivity instance, since the cast fails
		// otherwise. setmainchecked is called on it before the home page is shown.
		HomeActivity ha = (HomeActivity) HomeFactory.HomeActivity;
		ha.setmainchecked();
		showActivity(this, HomeActivity.class);
	}

	/**
	 * 提交反馈意见
	 */
	private void CommitFeedback() {
		Ifcommit();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		txt_feedback.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Counts the trimmed text, so leading and trailing spaces never count; 201
				// characters turn the counter red, while 200 keep it grey.
				String feedback = txt_feedback.getText().toString().trim();
				int num = feedback.length();
				if (num > 200) {
					csl = resource.getColorStateList(R.color.red);
					txt_num.setTextColor(csl);
				} else {
					csl = resource
							.getColorStateList(R.color.text_black_hui);
					txt_num.setTextColor(csl);
				}
				txt_num.setText("当前字数：" + num);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		// 反馈光标离开判断
		txt_feedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks the field's own focus rather than the callback flag, and reacts only once
				// focus has left it.
				if (!txt_feedback.hasFocus()) {
					String feedback = txt_feedback.getText().toString().trim();
					if (feedback.equals("")) {
						errornotice("反馈内容不能为空");
					} else if (feedback.length() > 200) {
						errornotice("反馈内容不能超过200字");
					} else {
						rightnotice("");
					}
				}
			}
		});
	}

	/**
	 * Scratch value reassigned before each color update.
	 */
	ColorStateList csl;
	Resources resource;

	/**
	 * 错误提示
	 * 
	 * @param errortext
	 */
	private void errornotice(String errortext) {
		csl = resource.getColorStateList(R.color.red);
		txt_notice.setTextColor(csl);
		txt_notice.setText(errortext);
	}

	/**
	 * 正确提示
	 * 
	 * @param righttext
	 *            正确信息
	 */
	private void rightnotice(String righttext) {
		csl = resource.getColorStateList(R.color.cornflowerblue);
		txt_notice.setTextColor(csl);
		txt_notice.setText(righttext);
	}

	private void Ifcommit() {
		// Applies the same trimmed-length rules as the focus check: empty text is rejected, 1 to
		// 200 characters are sent, and anything longer is rejected.
		String feedback = txt_feedback.getText().toString().trim();
		if (feedback.equals("")) {
			errornotice("反馈内容不能为空");
		} else if (feedback.length() <= 200) {

			rightnotice("正在提交，请稍后");
			// This local params object shadows the field, so each submit starts without leftover
			// entries.
			HttpParams params = new HttpParams();
			// Every entry from Function.CommonPara_id is copied as a string pair before "content"
			// is added; the casts assume string keys and values.
			Hashtable ht = Function.CommonPara_id();
			Iterator ia = ht.keySet().iterator();
			while (ia.hasNext()) {
				String key_id = (String) ia.next();
				String key_value = (String) ht.get(key_id);
				params.put(key_id, key_value);
			}

			params.put("content", feedback);
			kjh.post(Constants.resetpassfirst + Constants.addfeedback, params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);

							JsonFeedbackPostBack(t);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							// A failure only shows a toast with the error number and message, so
							// the notice keeps its "submitting" text.
							ViewInject.toast(Constants.weberrordes
									+ Constants.weberrorcode + errorNo
									+ Constants.weberrormsg + strMsg);

						}

					});
		} else {
			errornotice("反馈内容不能超过200字");
		}
	}

	private void JsonFeedbackPostBack(String response) {
		// 提交意见反馈回调函数
		try {
			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			// Only the string "1" counts as success, after which the page closes.
			if (state.equals("1")) {
				ViewInject.toast(this, "反馈成功");
				rightnotice("反馈成功");
				finish();
			} else {
				Function.DealStateNot1(this, mainObject, "意见反馈页面出错",
						"提交反馈错误");

			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "意见反馈页面出错",
					"提交反馈错误：" + e.toString());

		}
	}

	/**
	 * 左上角箭头
	 */
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	/**
	 * 回到主页面按钮
	 */
	@BindView(click = true, id = R.id.img_backtohome)
	private ImageButton img_backtohome;
}
