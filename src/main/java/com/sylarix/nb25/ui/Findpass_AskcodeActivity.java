/*
 * First step of password recovery: the user enters a phone number, which is checked for format
 * locally and then sent to the server to confirm it is registered. Only a registered number gets
 * an SMS code request, and a confirmed send starts a 60-second countdown on the request button.
 * Next posts the typed code with the stored number for checking and, on success, opens
 * Findpass_InputpassActivity with both. The ifLoginIDRight flag, set by rightnotice and cleared by
 * errornotice, gates the code request and the code check. PhoneNum, captured when the code is
 * requested, is what every later request sends.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.CommonTools;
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
 * 找回密码第一步-验证用户并获取验证码
 */
public class Findpass_AskcodeActivity extends KJActivity {

	@BindView(id = R.id.index_left_arrow, click = true)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.btn_respage_reg, click = true)
	private Button btn_respage_reg;
	@BindView(id = R.id.txt_respage_notice)
	private TextView txt_respage_notice;
	@BindView(id = R.id.access_PhoneCode, click = true)
	private Button access_PhoneCode;
	@BindView(id = R.id.txt_login_phone)
	private EditText txt_login_phone;
	@BindView(id = R.id.txt_login_phone_code)
	private EditText txt_login_phone_code;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	/**
	 * Holds the colour last looked up; each notice method and each timer callback overwrites it
	 * before use.
	 */
	ColorStateList csl;
	Resources resource;
	PostBack pb = new PostBack();
	KJHttp kjh = new KJHttp();
	/**
	 * Created in initData and cancelled in onDestroy, so initData must have run before the
	 * activity is destroyed.
	 */
	private TimeCount time;// 定制验证码倒计时

	/**
	 * True only after rightnotice; errornotice resets it and codenotice leaves it as it is.
	 * register refuses to send the code check while it is false.
	 */
	private boolean ifLoginIDRight = false;
	/**
	 * Taken from the phone field when the code is requested, not when Next is pressed, so editing
	 * the field afterwards does not change what register sends.
	 */
	String PhoneNum = "";
	String code = "";

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_findpass_askcode);
		SysExitUtil.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开页面时停止验证码倒计时
		time.cancel();
		SysExitUtil.activityList.remove(this);
	}

	public void initData() {
		resource = getBaseContext().getResources();
		ifLoginIDRight = false;
		// 60000 ms in total with a 1000 ms tick, so the request button stays disabled for about 60
		// seconds once started.
		time = new TimeCount(60000, 1000);
		txt_respage_notice.setText("");
		index_center_txt.setText("找回密码");
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.btn_respage_reg:// 下一步按钮
			register();
			break;
		case R.id.access_PhoneCode:// 获取验证码按钮
			AskForPhoneCode();
			break;
		}
	}

	/**
	 * 1、判断手机号是否被注册 再调用获取验证码接口 在判断手机号是否被注册的回调方法获取验证码接口
	 */
	private void ChenckifLoginIDRight(String PhoneNum) {
		// Sends the common login parameters plus mobile to the mobile-check endpoint.
		// JsonCheckPhonePostBack handles the reply and chains the actual code request. A network
		// failure only toasts the error number and message.
		HttpParams params = new HttpParams();
		Hashtable ht = Function.CommonPara_Noid_Login();
		// Copies every entry of the shared parameter table into the request; the same loop comes
		// before each request in this class.
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("mobile", PhoneNum);
		kjh.post(Constants.loginurlfirst + Constants.checkUserMobile, params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						JsonCheckPhonePostBack(response);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast(Constants.weberrordes
								+ Constants.weberrorcode + errorNo
								+ Constants.weberrormsg + strMsg);
					}
				});
	}

	private void JsonCheckPhonePostBack(String response) {
		try {
			// Only state "1" counts as an answer; any other state shows an error and, through
			// errornotice, clears ifLoginIDRight.
			if (new JSONObject(response).getString("state").equals("1")) {
				Boolean data = new JSONObject(response).getBoolean("data");
				if (!data) {// 假代表手机号已经注册，真代表手机号可以使用
					// For password recovery a registered number is the wanted case, so rightnotice
					// marks the number as valid before the code request is sent.
					rightnotice("验证码正在发送");
					if (ifLoginIDRight) {
						HttpParams params = new HttpParams();
						Hashtable ht = Function.CommonPara_Noid_Login();
						Iterator ia = ht.keySet().iterator();
						while (ia.hasNext()) {
							String key_id = (String) ia.next();
							String key_value = (String) ht.get(key_id);
							params.put(key_id, key_value);
						}
						// Uses the PhoneNum field captured by AskForPhoneCode, the same number
						// that was just checked.
						params.put("mobile", PhoneNum);
						kjh.post(Constants.loginurlfirst
								+ Constants.askMobileCode, params,
								new HttpCallBack() {
									@Override
									public void onSuccess(String response) {
										super.onSuccess(response);
										JsonaskPhoneCodePostBack(response);
									}

									@Override
									public void onFailure(int errorNo,
											String strMsg) {
										super.onFailure(errorNo, strMsg);
										ViewInject
												.toast(Constants.weberrordes
														+ Constants.weberrorcode
														+ errorNo
														+ Constants.weberrormsg
														+ strMsg);
									}
								});
					} else {
						errornotice("请先正确填写手机号");
					}
				} else {
					// The server reports the number as usable, meaning it is not registered, so
					// there is no password to recover.
					errornotice("该手机号码未被注册过");
				}
			} else {
				errornotice("验证参数上传有误");
			}
		} catch (JSONException e) {
			// Also reached when "state" or "data" is missing or has another type, since getString
			// and getBoolean throw JSONException.
			errornotice("Json数据解析错误");
		}
	}

	/**
	 * 2、验证手机号是否合法
	 */
	private void AskForPhoneCode() {
		// Trimming means a field holding only spaces counts as empty.
		PhoneNum = txt_login_phone.getText().toString().trim();
		if (PhoneNum.equals("")) {
			errornotice("手机号码必须填写");
		} else {
			// Only a number that passes the local format check is sent to the server.
			Boolean mobileright = CommonTools.isMobileNO(PhoneNum);
			if (mobileright) {
				ChenckifLoginIDRight(PhoneNum);
			} else {
				errornotice("手机号码格式不正确");
			}
		}
	}

	private void JsonaskPhoneCodePostBack(String response) {
		try {
			// On state "1", "data" must be an object holding a boolean result and a msg string.
			if (new JSONObject(response).getString("state").equals("1")) {
				JSONObject data = new JSONObject(response).getJSONObject("data");
				Boolean result = data.getBoolean("result");// 请求是否成功
				String msg = data.getString("msg");
				if (result) {
					rightnotice("验证码已发送");
					// The countdown starts only after the server confirms the send, so a failed
					// request leaves the button clickable.
					time.start();
				} else {
					// Shows the server's own message; codenotice leaves ifLoginIDRight unchanged.
					codenotice(msg);
				}
			} else {
				codenotice("验证参数上传有误");
			}
		} catch (JSONException e) {
			codenotice("Json数据解析错误");
		}
	}

	/**
	 * 校验验证码，通过后进入下一步
	 */
	private void register() {
		code = txt_login_phone_code.getText().toString().trim();
		if (code.equals("")) {
			codenotice("请填写验证码");
		} else {
			// The flag is set once the number has passed the registration check, so the code is
			// only checked against a number the server knows.
			if (ifLoginIDRight) {
				HttpParams params = new HttpParams();
				Hashtable ht = Function.CommonPara_Noid_Login();
				Iterator ia = ht.keySet().iterator();
				while (ia.hasNext()) {
					String key_id = (String) ia.next();
					String key_value = (String) ht.get(key_id);
					params.put(key_id, key_value);
				}
				params.put("mobile", PhoneNum);
				// capt carries the typed code together with the number it was sent to.
				params.put("capt", code);
				kjh.post(Constants.loginurlfirst + Constants.checkcapt, params,
						new HttpCallBack() {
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
				errornotice("手机号不正确或已被注册");
			}
		}
	}

	private void JsonRegisterPostBack(String response) {
		try {
			if (new JSONObject(response).getString("state").equals("1")) {
				JSONObject data = new JSONObject(response).getJSONObject("data");
				Boolean result = data.getBoolean("result");// 请求是否成功
				data.getString("msg");
				if (result) {
					ViewInject.toast("验证码正确");
					// The number and code are passed on because the reset request in the next step
					// sends both again.
					Intent intent = new Intent(this,
							Findpass_InputpassActivity.class);
					intent.putExtra("phone", PhoneNum);
					intent.putExtra("code", code);
					startActivity(intent);
				} else {
					codenotice("验证码错误");
				}
			} else {
				codenotice("验证码校验程序有误");
			}
		} catch (JSONException e) {
			codenotice("Json数据解析错误");
		}
	}

	/**
	 * Shows the message in red and clears ifLoginIDRight, so later steps refuse to go on until the
	 * number is validated again.
	 */
	private void errornotice(String errortext) {
		csl = resource.getColorStateList(R.color.red);
		txt_respage_notice.setTextColor(csl);
		txt_respage_notice.setText(errortext);
		ifLoginIDRight = false;
	}

	/**
	 * Shows the message in blue; setting ifLoginIDRight to true is what allows the code request
	 * and the code check.
	 */
	private void rightnotice(String righttext) {
		csl = resource.getColorStateList(R.color.cornflowerblue);
		txt_respage_notice.setTextColor(csl);
		txt_respage_notice.setText(righttext);
		ifLoginIDRight = true;
	}

	/**
	 * Red like errornotice but keeps ifLoginIDRight, so a code error does not force the number to
	 * be validated again.
	 */
	private void codenotice(String righttext) {
		csl = resource.getColorStateList(R.color.red);
		txt_respage_notice.setTextColor(csl);
		txt_respage_notice.setText(righttext);
	}

	// 获取验证码计时
	class TimeCount extends CountDownTimer {

		/**
		 * Countdown that drives the code request button through the outer fields access_PhoneCode
		 * and resource.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button's normal look and makes it clickable again once the time has run
			// out.
			access_PhoneCode.setText("重新获取验证码");
			access_PhoneCode.setBackgroundResource(R.drawable.res_code_bg);
			csl = resource.getColorStateList(R.color.white);
			access_PhoneCode.setTextColor(csl);
			access_PhoneCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			access_PhoneCode
					.setBackgroundResource(R.drawable.res_code_bg_false);
			csl = resource.getColorStateList(R.color.black);
			access_PhoneCode.setTextColor(csl);
			// Kept unclickable on every tick so no new code can be requested during the countdown.
			access_PhoneCode.setClickable(false);
			// Integer division truncates, e.g. 59500 ms left shows as "59秒后重新获取".
			access_PhoneCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}
}
