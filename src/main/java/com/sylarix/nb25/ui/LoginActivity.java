/*
 * Collects an account and password, sends them with the common parameters to the login endpoint
 * and stores the returned session. Login validates the fields and hashes the password, then posts
 * the request. JsonLogin parses the reply, writes session, username and login time into the
 * LoginInfo preferences and closes the page. Function.CommonPara_id later sends the stored session
 * as "id", and Function.IfNeesReGetID compares the stored time with today.
 */
package com.sylarix.nb25.ui;

import android.content.SharedPreferences;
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

import java.text.SimpleDateFormat;
import java.util.Date;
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
 * 登录页面：成功后session、username、lastdate存入LoginInfo
 */
public class LoginActivity extends KJActivity {
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(id = R.id.loginaccount)
	private EditText loginaccount;
	@BindView(id = R.id.loginpassword)
	private EditText loginpassword;
	@BindView(click = true, id = R.id.login)
	private Button login;
	@BindView(click = true, id = R.id.register)
	private TextView register;
	@BindView(click = true, id = R.id.find_password)
	private TextView find_password;

	KJHttp kjh = new KJHttp();

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_login);
		SysExitUtil.activityList.add(this);
	}

	@Override
	public void initData() {
		index_center_txt.setText("登录");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.login:
			Login();
			break;
		case R.id.register:
			showActivity(this, RegisterNormalActivity.class);
			break;
		case R.id.find_password:
			showActivity(this, Findpass_AskcodeActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录，密码以MD5发送（与找回密码相同）
	 */
	private void Login() {
		// The account is trimmed but the password is hashed as typed, so spaces in a password
		// count.
		String account = loginaccount.getText().toString().trim();
		String password = loginpassword.getText().toString();
		if (account.equals("")) {
			ViewInject.toast("账号不能为空");
			return;
		}
		if (password.equals("")) {
			ViewInject.toast("密码不能为空");
			return;
		}
		// Any exception while hashing stops the login with a toast, and no request is sent.
		String passwordMD5;
		try {
			passwordMD5 = PostBack.stringToMD5(password);
		} catch (Exception ex) {
			ViewInject.toast("MD5加密错误" + ex.toString());
			return;
		}
		HttpParams params = new HttpParams();
		// Uses the variant without "id", since no session exists yet.
		Hashtable ht = Function.CommonPara_Noid();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("username", account);
		params.put("password", passwordMD5);
		kjh.post(Constants.loginurlfirst + Constants.alllogininfopostpara, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JsonLogin(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg
						+ strMsg);
			}
		});
	}

	private void JsonLogin(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			if (mainObject.getString("state").equals("1")) {
				JSONObject data = mainObject.getJSONObject("data");
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SharedPreferences.Editor editor = getSharedPreferences("LoginInfo", MODE_PRIVATE).edit();
				// The server's "id" becomes the session that later requests send back as their
				// "id" parameter.
				editor.putString("session", data.getString("id"));
				editor.putString("username", data.getString("username"));
				// Stored as "yyyy-MM-dd HH:mm:ss"; IfNeesReGetID only matches its date prefix.
				editor.putString("lastdate", sDateFormat.format(new Date()));
				// commit writes synchronously, so the session is saved before the page finishes.
				editor.commit();
				// 首页回到前台时重新加载
				Constants.ifreloadindex = true;
				ViewInject.toast("登录成功");
				finish();
			} else {
				Function.DealStateNot1(this, mainObject, "登录出错", "登录失败");
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "登录出错", "登录信息解析错误：" + e.toString());
		}
	}
}
