/*
 * Second step of password recovery: takes the phone number and verified code passed as the "phone"
 * and "code" extras and checks the two password fields. The password is hashed with
 * PostBack.stringToMD5 and posted with mobile and capt to the reset endpoint. Focus listeners give
 * feedback as each field loses focus, and register repeats the checks on submit. A state "1" reply
 * opens LoginActivity and closes this screen; otherwise the server's errorcode text is shown.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.Function;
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

/**
 * 找回密码第二步-确认修改密码
 */
public class Findpass_InputpassActivity extends KJActivity {

	@BindView(id = R.id.index_left_arrow, click = true)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.btn_respage_reg, click = true)
	private Button btn_respage_reg;
	@BindView(id = R.id.txt_respage_notice)
	private TextView txt_respage_notice;
	@BindView(id = R.id.txt_login_password)
	private EditText txt_login_password;
	@BindView(id = R.id.txt_login_password_again)
	private EditText txt_login_password_again;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;

	ColorStateList csl;
	Resources resource;
	PostBack pb = new PostBack();
	KJHttp kjh = new KJHttp();

	/**
	 * Set true by rightnotice or by register once both passwords pass; errornotice clears it.
	 */
	private boolean ifLoginIDRight = false;
	String PhoneNum = "";
	String code = "";

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_findpass_inputpass);
		SysExitUtil.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

	public void initData() {
		resource = getBaseContext().getResources();
		ifLoginIDRight = false;
		txt_respage_notice.setText("");
		index_center_txt.setText("找回密码");
		Intent intent = getIntent();
		// Either value is null if the extra is absent; register checks both for null and empty
		// before use.
		PhoneNum = intent.getStringExtra("phone");
		code = intent.getStringExtra("code");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		txt_login_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs when focus leaves the first password field and checks only emptiness and
				// the six-character minimum.
				if (!txt_login_password.hasFocus()) {
					String password = txt_login_password.getText().toString()
							.trim();
					if (password.equals("")) {
						errornotice("密码不能为空");
					} else {
						if (password.length() < 6) {
							errornotice("密码至少为6位");
						} else {
							rightnotice("密码可以使用");
						}
					}
				}
			}
		});
		txt_login_password_again
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Checks run in order: empty, mismatch, then length, so a matching but
						// short pair fails only at the length check.
						if (!txt_login_password_again.hasFocus()) {
							String password = txt_login_password.getText()
									.toString().trim();
							String passwordagain = txt_login_password_again
									.getText().toString().trim();
							if (passwordagain.equals("")) {
								errornotice("确认密码不能为空");
							} else {
								if (!password.equals(passwordagain)) {
									errornotice("两次密码输入不匹配");
								} else {
									if (passwordagain.length() < 6) {
										errornotice("密码至少为6位");
									} else {
										rightnotice("密码匹配正确");
									}
								}
							}
						}
					}
				});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.btn_respage_reg:
			register();
			break;
		}
	}

	private void register() {
		String pass = txt_login_password.getText().toString().trim();
		String pass_again = txt_login_password_again.getText().toString()
				.trim();

		// Without the number or code from step one the reset cannot be sent, so the user is sent
		// back to login.
		if (PhoneNum == null || PhoneNum.equals("")) {
			ViewInject.toast("手机号传值失败！");
			showActivity(this, LoginActivity.class);
			finish();
			return;
		}

		if (code == null || code.equals("")) {
			ViewInject.toast("验证码传值失败！");
			showActivity(this, LoginActivity.class);
			finish();
			return;
		}

		// Every branch either calls errornotice, which clears ifLoginIDRight, or sets it true, so
		// afterwards the flag reflects only these submit-time checks. For example "12345" typed
		// twice fails at the length check.
		if (pass.equals("") || pass_again.equals("")) {
			errornotice("密码不能为空");
		} else {
			if (!pass.equals(pass_again)) {
				errornotice("两次密码输入不匹配");
			} else {
				if (pass.length() < 6) {
					errornotice("密码至少为6位");
				} else {
					ifLoginIDRight = true;
				}
			}
		}

		String passwordMD5;
		if (ifLoginIDRight) {
			try {
				// Only the hash is sent. If hashing throws, a toast shows the exception and
				// nothing is posted.
				passwordMD5 = PostBack.stringToMD5(pass);
			} catch (Exception ex) {
				ViewInject.toast("MD5加密错误" + ex.toString());
				return;
			}

			if (ifLoginIDRight) {
				HttpParams params = new HttpParams();
				Hashtable ht = Function.CommonPara_Noid_Login();
				Iterator ia = ht.keySet().iterator();
				while (ia.hasNext()) {
					String key_id = (String) ia.next();
					String key_value = (String) ht.get(key_id);
					params.put(key_id, key_value);
				}
				// capt is the code already verified in step one.
				params.put("mobile", PhoneNum);
				params.put("capt", code);
				params.put("password", passwordMD5);
				kjh.post(Constants.resetpassfirst + Constants.resetpass,
						params, new HttpCallBack() {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								JsonRegisterPostBack(response);
							}

							@Override
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
								ViewInject.toast(Constants.weberrordes
										+ Constants.weberrorcode + errorNo
										+ Constants.weberrormsg + strMsg);
							}
						});
			} else {
				errornotice("请先正确填写手机号");
			}
		}
	}

	private void JsonRegisterPostBack(String response) {
		try {
			// Any other state shows the server's errorcode text; if errorcode is missing, the
			// JSONException is caught below.
			if (new JSONObject(response).getString("state").equals("1")) {
				ViewInject.toast("密码重置成功");
				showActivity(this, LoginActivity.class);
				finish();
			} else {
				String errorcode = new JSONObject(response)
						.getString("errorcode");
				codenotice(errorcode);
			}
		} catch (JSONException e) {
			codenotice("Json数据解析错误");
		}
	}

	/**
	 * Red message, and clears ifLoginIDRight so register will not post.
	 */
	private void errornotice(String errortext) {
		csl = resource.getColorStateList(R.color.red);
		txt_respage_notice.setTextColor(csl);
		txt_respage_notice.setText(errortext);
		ifLoginIDRight = false;
	}

	/**
	 * Blue message; marks the current input as acceptable.
	 */
	private void rightnotice(String righttext) {
		csl = resource.getColorStateList(R.color.cornflowerblue);
		txt_respage_notice.setTextColor(csl);
		txt_respage_notice.setText(righttext);
		ifLoginIDRight = true;
	}

	/**
	 * Red message that leaves ifLoginIDRight untouched, used for server replies.
	 */
	private void codenotice(String righttext) {
		csl = resource.getColorStateList(R.color.red);
		txt_respage_notice.setTextColor(csl);
		txt_respage_notice.setText(righttext);
	}

}
