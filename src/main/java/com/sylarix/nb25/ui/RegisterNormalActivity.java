/*
 * First registration step: checks the phone number, gets an SMS code sent to it, and verifies that
 * code before handing the phone and code on to RegisterConfirmPass. Asking for a code runs as a
 * chain: AskForPhoneCode checks the format locally, ChenckifLoginIDRight asks the server whether
 * the number is free, JsonCheckPhonePostBack requests the SMS, and JsonaskPhoneCodePostBack starts
 * a 60-second countdown on the button. PhoneNum is stored when a code is requested and reused when
 * the code is verified. ifLoginIDRight, switched by the notice helpers, decides whether
 * verification may be sent. The activity registers itself in SysExitUtil.activityList and removes
 * itself in onDestroy.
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
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class RegisterNormalActivity extends KJActivity {

	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(id = R.id.txt_login_phone)
	private EditText txt_login_phone;
	@BindView(id = R.id.txt_login_phone_code)
	private EditText txt_login_phone_code;

	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(click = true, id = R.id.access_PhoneCode)
	private Button access_PhoneCode;

	@BindView(click = true, id = R.id.btn_respage_reg)
	private Button btn_respage_reg;
	/**
	 * Created in initData and cancelled in onDestroy.
	 */
	private TimeCount time;

	@BindView(id = R.id.txt_respage_notice)
	private TextView txt_respage_notice;

	ColorStateList csl;

	Resources resource;

	PostBack pb = new PostBack();
	KJHttp kjh = new KJHttp();

	/**
	 * Gate for register(): true after a blue notice and false after a red errornotice. codenotice
	 * leaves it unchanged, so it keeps whatever the last blue or red notice set.
	 */
	private boolean ifLoginIDRight = false;

	/**
	 * Filled from the phone field only in AskForPhoneCode. register() sends this stored value, not
	 * what the field holds at that moment.
	 */
	String PhoneNum = "";
	String code = "";

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_register_normal);
		SysExitUtil.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开页面时停止验证码倒计时
		time.cancel();
		SysExitUtil.activityList.remove(this);
	}

	@Override
	public void initData() {
		// 60000 ms in total, ticking every 1000 ms.
		time = new TimeCount(60000, 1000);

		resource = getBaseContext().getResources();
		ifLoginIDRight = false;
		txt_respage_notice.setText("");
		index_center_txt.setText("注册南北网");

	}

	@Override
	public void initWidget() {
		super.initWidget();

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow: // 返回按钮
			finish();
			break;

		case R.id.btn_respage_reg: // 校验验证码按钮
			register();
			break;
		case R.id.access_PhoneCode: // 获取验证码按钮
			AskForPhoneCode();
			break;
		default:
			break;
		}
	}

	// 检验手机号是否注册过
	private void ChenckifLoginIDRight(String PhoneNum) {
		HttpParams params = new HttpParams();
		Hashtable ht = Function.CommonPara_Noid();

		Set ia = ht.keySet();
		Iterator it = ia.iterator();
		while (it.hasNext()) {
			String key_id = (String) it.next(); // key
			String key_value = (String) ht.get(key_id); // value
			params.put(key_id, key_value);
		}
		params.put("mobile", PhoneNum);
		// The checkUserMobile reply is handled by JsonCheckPhonePostBack, which goes on to the SMS
		// request.
		kjh.post(Constants.loginurlfirst + Constants.checkUserMobile, params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JsonCheckPhonePostBack(t);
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

   /**
    * 处理手机号检验结果，未注册时请求发送验证码
    * @param response
    */
	private void JsonCheckPhonePostBack(String response) {
		try {
			JSONObject jsonobject = new JSONObject(response);
			String resultstate = jsonobject.getString("state");
			// A "data" value of true means the number can be used. false shows the
			// already-registered notice.
			if (resultstate.equals("1")) {
				Boolean data = new JSONObject(response).getBoolean("data");
				if (data) {
					// rightnotice has just set ifLoginIDRight to true, so in this branch the code
					// request below is always sent.
					rightnotice("验证码正在发送");

					if (ifLoginIDRight) {
						HttpParams params = new HttpParams();
						Hashtable ht = Function.CommonPara_Noid();

						Set ia = ht.keySet();
						Iterator it = ia.iterator();
						while (it.hasNext()) {
							String key_id = (String) it.next(); // key
							String key_value = (String) ht.get(key_id); // value
							params.put(key_id, key_value);
						}
						params.put("mobile", PhoneNum);

						// Sends the stored PhoneNum with the common parameters. The reply goes to
						// JsonaskPhoneCodePostBack.
						kjh.post(Constants.loginurlfirst + Constants.askMobileCode, params, new HttpCallBack() {
									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);
										JsonaskPhoneCodePostBack(t);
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

				} else {
					errornotice("该手机号码已被注册过");
				}
			} else {
				errornotice("验证参数上传有误");
			}
		} catch (JSONException ex) {
			errornotice("Json数据解析错误");
		}
	}

	/**
	 * 点击获取验证码
	 */
	private void AskForPhoneCode() {
		PhoneNum = txt_login_phone.getText().toString().trim();
		if (PhoneNum.equals("")) {
			errornotice("手机号码必须填写");
		} else {
			// Only numbers that pass CommonTools.isPhoneNumberValid reach the server check. Empty
			// input and bad formats stop here with a red notice.
			Boolean mobileright = CommonTools.isPhoneNumberValid(PhoneNum);
			if (mobileright) {
				ChenckifLoginIDRight(PhoneNum);
			} else {
				errornotice("手机号码格式不正确");
			}
		}
	}

	private void JsonaskPhoneCodePostBack(String response) {
			try {
				JSONObject jsonobject = new JSONObject(response);
				String resultstate = jsonobject.getString("state");
				// The reply nests its outcome as data.result and data.msg. When result is false,
				// the server's msg is shown.
				if (resultstate.equals("1")) {
					JSONObject result = new JSONObject(response).getJSONObject("data");
					Boolean msg_state = result.getBoolean("result");
					String msg_message = result.getString("msg");
					if (msg_state) {
						rightnotice("验证码已发送");
						// Starts the countdown only after the server confirms the SMS was sent.
						time.start();
					}else{
						codenotice(msg_message);
					}
				} else {
					codenotice("验证参数上传有误");
				}
			} catch (JSONException ex) {
				codenotice("Json数据解析错误");
			}
	}
      /**
       * 向服务器校验手机号与短信验证码
       */
	private void register() {
		code = txt_login_phone_code.getText().toString().trim();

		if (code.equals("")) {
			// Uses codenotice, so an empty code does not clear ifLoginIDRight.
			codenotice("请填写验证码");
		} else {
			// Passes after a successful code request ("验证码已发送" set the flag). Any later red
			// errornotice blocks it until a new code is requested.
			if (ifLoginIDRight) {
				
				HttpParams params = new HttpParams();
				Hashtable ht = Function.CommonPara_Noid();

				Set ia = ht.keySet();
				Iterator it = ia.iterator();
				while (it.hasNext()) {
					String key_id = (String) it.next(); // key
					String key_value = (String) ht.get(key_id); // value
					params.put(key_id, key_value);
				}
				params.put("mobile", PhoneNum);
				params.put("capt", code);
				kjh.post(Constants.loginurlfirst + Constants.checkcapt, params,
						new HttpCallBack() {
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
				errornotice("手机号不正确或已被注册");
			}
		}
	}

	private void JsonRegisterPostBack(String response) {
		try {
			JSONObject jsonobject = new JSONObject(response);
			String resultstate = jsonobject.getString("state");
			// Only state "1" together with data.result true opens RegisterConfirmPass. This screen
			// is not finished, so going back from the next one returns here.
			if (resultstate.equals("1")) {
				JSONObject returnmessage = new JSONObject(response)
						.getJSONObject("data");
				Boolean result = returnmessage.getBoolean("result");
				String msg = returnmessage.getString("msg");
				if (result) {
					ViewInject.toast("验证码正确");
					Intent intent = new Intent(RegisterNormalActivity.this, RegisterConfirmPass.class);
					intent.putExtra("phone", PhoneNum);
					intent.putExtra("code", code);
					startActivity(intent);
				} else {
					codenotice("验证码错误");// 验证码错误
				}
			} else {
				codenotice("验证码校验程序有误");// 验证码校验程序有误
			}
		} catch (JSONException ex) {
			codenotice("Json数据解析错误");
		}

	}

	/**
	 * Drives the code button: disabled and counting down while ticking, re-enabled with a retry
	 * label when done.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			access_PhoneCode.setText("重新获取验证码");
			access_PhoneCode.setBackgroundResource(R.drawable.res_code_bg);

			csl = resource.getColorStateList(R.color.white);
			access_PhoneCode.setTextColor(csl);
			access_PhoneCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			access_PhoneCode.setBackgroundResource(R.drawable.res_code_bg_false);

			csl = resource.getColorStateList(R.color.black);
			access_PhoneCode.setTextColor(csl);
			access_PhoneCode.setClickable(false);
			// Whole seconds, rounded down: 59999 ms left shows "59秒后重新获取".
			access_PhoneCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}

	/**
	 * Red notice that also clears ifLoginIDRight, blocking register() until a later blue notice.
	 */
	private void errornotice(String errortext) {
		csl = resource.getColorStateList(R.color.red);
		txt_respage_notice.setTextColor(csl);
		txt_respage_notice.setText(errortext);
		ifLoginIDRight = false;
	}

	/**
	 * Blue notice that also sets ifLoginIDRight.
	 */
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
