/*
 * Second registration step: it takes the phone number and SMS code passed in as the "phone" and
 * "code" extras, asks for a nickname and a password typed twice, and posts them all to the
 * register endpoint. setRootView reads the extras and initData closes the screen if either is
 * empty. While the user types, focus listeners give early feedback on the password fields. The
 * register button re-checks every field and then sends the request, whose reply
 * JsonRegisterPostBack turns into either a jump to LoginActivity or a red error line. All feedback
 * goes through one notice TextView, whose colour and text the three notice helpers set.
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
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class RegisterConfirmPass extends KJActivity {

	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(id = R.id.txt_login_password)
	private EditText txt_login_password;
	@BindView(id = R.id.txt_login_password_again)
	private EditText txt_login_password_again;
	@BindView(id = R.id.txt_nicheng)
	private EditText txt_nicheng;

	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(click = true, id = R.id.btn_respage_reg)
	private Button btn_respage_reg;

	@BindView(id = R.id.txt_respage_notice)
	private TextView txt_respage_notice;

	ColorStateList csl;

	Resources resource;

	PostBack pb = new PostBack();
	KJHttp kjh = new KJHttp();

	/**
	 * Set to true by rightnotice and false by errornotice; register() also sets it to true just
	 * before building the request.
	 */
	private boolean ifLoginIDRight = false;

	/**
	 * Both start as "" so that initData sees them as empty when the extras are absent.
	 */
	String PhoneNum = "";
	String code = "";

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_confirm_password);
		SysExitUtil.activityList.add(this);

		Intent intent = getIntent();
		// Both extras are needed; if only one is present, neither is read and initData closes the
		// screen.
		if (intent.hasExtra("phone") && intent.hasExtra("code")) {
			PhoneNum = intent.getStringExtra("phone");
			code = intent.getStringExtra("code");

		}
	}

	@Override
	public void initData() {

		// The screen closes straight away on missing input, and resource is then never set, so the
		// notice helpers must not be reached in that case.
		if (PhoneNum.equals("") || code.equals("")) {
			ViewInject.toast("电话号码或验证码未能正确取得");
			finish();
		} else {
			// The notice helpers read colours through this, so it has to be set before any of them
			// runs.
			resource = getBaseContext().getResources();
			ifLoginIDRight = false;
			txt_respage_notice.setText("");
			index_center_txt.setText("设置密码");
		}

	}

	@Override
	public void initWidget() {
		super.initWidget();
		txt_login_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Reads the field's own focus state rather than the hasFocus argument, so the
				// check runs only when the field loses focus.
				if (!txt_login_password.hasFocus()) {
					String password = txt_login_password.getText().toString()
							.trim();
					if (password.equals("")) {
						errornotice("密码不能为空");
					} else if (password.length() < 6) {
						errornotice("密码至少为6位");
					} else {
						rightnotice("密码可以使用");
					}
				}
			}
		});

		// 确认密码控件失去焦点
		txt_login_password_again.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!txt_login_password_again.hasFocus()) {
					String password = txt_login_password.getText().toString()
							.trim();
					String passwordagain = txt_login_password_again.getText()
							.toString().trim();
					if (passwordagain.equals("")) {
						errornotice("确认密码不能为空");
					} else {
						// Order of checks: empty first, then match, then length. A short password
						// that also differs from the first one therefore reports the mismatch.
						if (password.equals(passwordagain)) {
							if (passwordagain.length() < 6) {
								errornotice("密码至少为6位");
							} else {
								rightnotice("密码匹配正确");
							}
						} else {
							errornotice("两次密码输入不匹配");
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
		case R.id.index_left_arrow: // 返回按钮
			finish();
			break;

		case R.id.btn_respage_reg: // 注册按钮
			register();
			break;
		default:
			break;
		}
	}

	private void register() {
		String nicheng = txt_nicheng.getText().toString().trim();
		String pass = txt_login_password.getText().toString().trim();
		String pass_again = txt_login_password_again.getText().toString()
				.trim();
		// Both checks send the user back to LoginActivity but do not return, so the field checks
		// below still run.
		if (PhoneNum.equals("")) {
			ViewInject.toast("手机号传值失败！");
			showActivity(this, LoginActivity.class);
			finish();
		}
		if (code.equals("")) {
			ViewInject.toast("验证码传值失败！");
			showActivity(this, LoginActivity.class);
			finish();
		}

		// Checks run in order: nickname, both passwords present, passwords equal, length at least
		// 6. The first one that fails sets the notice and no request is sent.
		if (nicheng.equals("")) {
			errornotice("昵称不能为空");
		} else {
			ifLoginIDRight = true;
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
						if (ifLoginIDRight) {
							HttpParams params = new HttpParams();
							// The shared base parameters from Function.CommonPara_Noid are copied
							// key by key, with keys and values cast to String, before the
							// registration fields are added.
							Hashtable ht = Function.CommonPara_Noid();

							Set ia = ht.keySet();
							Iterator it = ia.iterator();
							while (it.hasNext()) {
								String key_id = (String) it.next(); // key
								String key_value = (String) ht.get(key_id); // value
								params.put(key_id, key_value);
							}
							params.put("nickname", nicheng);
							params.put("mobile", PhoneNum);
							params.put("capt", code);
							params.put("password", pass);
							//访问网络接口部分
							kjh.post(Constants.loginurlfirst + Constants.register,params,new HttpCallBack() {
								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									JsonRegisterPostBack(t);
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
			}
		}

	}

	/**
	 * A reply such as {"state":"1"} counts as success. Any other state shows the reply's errorcode
	 * text as it is, and a reply missing a key it reads ends in the parse-error notice.
	 */
	private void JsonRegisterPostBack(String response) {
		try {
			JSONObject jsonobject = new JSONObject(response);
			String resultstate = jsonobject.getString("state");
			if (resultstate.equals("1")) {
				ViewInject.toast("注册成功");
				showActivity(this,LoginActivity.class);// 注册成功后跳转登录页
				finish();
			} else {
				String errorcode = jsonobject.getString("errorcode");
				codenotice(errorcode);
			}
		} catch (JSONException ex) {
			codenotice("Json数据解析错误");
		}

	}

	/**
	 * Shows the text in red and clears ifLoginIDRight.
	 */
	private void errornotice(String errortext) {
		csl = resource.getColorStateList(R.color.red);
		txt_respage_notice.setTextColor(csl);
		txt_respage_notice.setText(errortext);
		ifLoginIDRight = false;
	}

	// 蓝色提示码
	private void rightnotice(String righttext) {
		csl = resource.getColorStateList(R.color.cornflowerblue);
		txt_respage_notice.setTextColor(csl);
		txt_respage_notice.setText(righttext);
		ifLoginIDRight = true;
	}

	// 错误码设定为红色
	private void codenotice(String righttext) {
		csl = resource.getColorStateList(R.color.red);
		txt_respage_notice.setTextColor(csl);
		txt_respage_notice.setText(righttext);
	}

}
