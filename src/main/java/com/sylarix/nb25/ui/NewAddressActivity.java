/*
 * Lets the user create a delivery address (type "1") or edit an existing one (type "2"), then
 * sends it to the server and returns the outcome to the calling screen. setRootView reads the mode
 * and address id from the launch intent. initData builds three chained pickers for province, city
 * and district, loads the area tree from a SharedPreferences cache or the network, and in edit
 * mode fetches the stored address. A tap in one picker uses that row's area_id as a key into
 * JOData to fill the next picker's list. The fields finalchooseP/C/A, finalchooseAreaID and
 * choosedkeyid carry the pick through to SaveNewAddress, which validates the form and posts it.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.CountryAddressPop1Adapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.CountryAddressList;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.CommonTools;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.SysExitUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class NewAddressActivity extends KJActivity {
	@BindView(id = R.id.index_left_arrow, click = true)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(id = R.id.LY_newaddress)
	private LinearLayout LY_newaddress;
	@BindView(id = R.id.txt_receiver_name)
	private EditText txt_receiver_name;
	@BindView(id = R.id.txt_receiver_phone)
	private EditText txt_receiver_phone;
	@BindView(id = R.id.txt_receiver_area)
	private TextView txt_receiver_area;
	@BindView(id = R.id.txt_receiver_address)
	private EditText txt_receiver_address;
	@BindView(id = R.id.btn_savenewaddress, click = true)
	private Button btn_savenewaddress;
	@BindView(id = R.id.txt_newaddresspage_notice)
	private TextView txt_newaddresspage_notice;
	@BindView(id = R.id.LY_ProgressBar)
	private LinearLayout LY_ProgressBar;
	@BindView(id = R.id.RL_choosearea, click = true)
	private LinearLayout RL_choosearea;

	/**
	 * A single HTTP client that serves the edit fetch, the area download and the save in this
	 * activity.
	 */
	KJHttp kjh = new KJHttp();
	/**
	 * The same HttpParams instance is passed to every post here, and this class only ever adds
	 * keys to it, never removes them.
	 */
	HttpParams params = new HttpParams();
	PostBack pb = new PostBack();
	/**
	 * The "data" object of the area response, keyed by parent area_id: key "0" holds the
	 * provinces, and each province or city id maps to the array of its children.
	 */
	JSONObject JOData;

	CountryAddressPop1Adapter CAPA;
	CountryAddressPop1Adapter CAPA2;
	CountryAddressPop1Adapter CAPA3;
	private int phonewidth = 0;
	TextView txt_pop2_title;
	int choosedpop1position;
	/**
	 * area_id of the last row tapped in any picker; it is the JOData key for the next level and
	 * becomes finalchooseAreaID on confirm, and every cancel button resets it to "".
	 */
	String choosedkeyid;
	String finalchooseP = "";
	String finalchooseC = "";
	String finalchooseA = "";
	/**
	 * Non-empty only after a confirmed district pick or a loaded edit record; SaveNewAddress
	 * refuses to post while it is "".
	 */
	String finalchooseAreaID = "";
	String EditID = "";
	String type = ""; // 1表示新增地址，2表示编辑地址
	/**
	 * Label in the district popup that shows the path chosen so far.
	 */
	TextView pop3_txtchoose;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_newaddress);
		// The activity stays in this shared list until onDestroy removes it.
		SysExitUtil.activityList.add(this);

		Intent intent = getIntent();
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
			// EditID is only read in edit mode, so in add mode it stays "" and initData skips the
			// fetch of stored values.
			if (type.equals("2") && intent.hasExtra("EditID")) {
				EditID = intent.getStringExtra("EditID");
			}
		}
	}

	@Override
	public void initData() {
		// A launch without a "type" extra leaves type as "", and the screen closes at once.
		if (type.equals("")) {
			ViewInject.toast("新建地址类型传输有误");
			this.finish();
		} else {
			Function.IfLogin(this);

			if (type.equals("2")) {
				index_center_txt.setText("编辑收货地址");
				// The progress bar is hidden only after the stored address parses with state "1".
				LY_ProgressBar.setVisibility(View.VISIBLE);
			} else {
				index_center_txt.setText("新建收货地址");
			}
			// 通过WindowManager获取
			WindowManager wm = this.getWindowManager();
			// Each popup takes 4/5 of the screen width, e.g. 1080 px gives 1080*4/5 = 864 px. This
			// must be set before the popups are built, because their constructors read it.
			phonewidth = wm.getDefaultDisplay().getWidth() * 4 / 5;
			initmPopupWindowView1();
			initmPopupWindowView2();
			initmPopupWindowView3();
			// BData runs after the popups exist because the cached path parses synchronously and
			// calls CAPA.notifyDataSetChanged, which needs CAPA to exist.
			BData();
			// 编辑的时候
			if (!EditID.equals("")) {
				AddEditData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			this.finish();
			break;
		case R.id.RL_choosearea:
			// Opens the province popup and dims the window to 70%. Only the province popup's
			// dismiss listener restores full opacity.
			mBarPopupWindow.showAtLocation(LY_newaddress, Gravity.RIGHT, 0, 0);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
			break;
		case R.id.btn_savenewaddress:
			SaveNewAddress();
			break;
		}
	}

	// 当为地址编辑的时候，就进行信息网络获取
	private void AddEditData() {
		// Copies every key/value pair of the common parameter table into params before adding the
		// address id.
		Hashtable ht = Function.CommonPara_id();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("address_id", EditID);
		kjh.post(Constants.loginurlfirst + Constants.getAddressinfo, params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JsonGetEditAddress(t);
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

	// 处理编辑地址信息
	private void JsonGetEditAddress(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			if (mainObject.getString("state").equals("1")) {
				JSONObject EditAddressJson = mainObject.getJSONObject("data");
				String true_name = EditAddressJson.getString("true_name");
				String mob_phone = EditAddressJson.getString("mob_phone");
				String address = EditAddressJson.getString("address");
				String area_info = EditAddressJson.getString("area_info");
				// Keeping the stored area id, and filling the area label below, lets an edit be
				// saved without reopening the area pickers.
				finalchooseAreaID = EditAddressJson.getString("area_id");

				txt_receiver_name.setText(true_name);
				txt_receiver_phone.setText(mob_phone);
				txt_receiver_area.setText(area_info);
				txt_receiver_address.setText(address);

				LY_ProgressBar.setVisibility(View.GONE);
			} else {
				// Any state other than "1" is handed to the shared handler with this page's error
				// title and text.
				Function.DealStateNot1(this, mainObject, "新建地址页面出错",
						"编辑地址信息获取错误");
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "新建地址页面出错",
					"编辑地址信息获取错误：" + e.toString());
		}
	}

	/**
	 * Province rows for CAPA; JsonCountryArea clears and refills it, then notifies the adapter.
	 */
	private ArrayList<CountryAddressList> CAModelList = new ArrayList<CountryAddressList>();

	private PopupWindow mBarPopupWindow = null;

	private void initmPopupWindowView1() {
		View customView = getLayoutInflater().inflate(
				R.layout.activity_newaddress_popwindow1, null, false);
		CAPA = new CountryAddressPop1Adapter(this, CAModelList);
		ListView pop1_listview = (ListView) customView
				.findViewById(R.id.newaddress_pop1_listview);
		TextView pop1_txtcancel = (TextView) customView
				.findViewById(R.id.txt_pop1_cancel);
		TextView pop1_txtTitle = (TextView) customView
				.findViewById(R.id.txt_pop1_title);
		pop1_txtTitle.setText("请选择省");

		pop1_listview.setAdapter(CAPA);
		pop1_txtcancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				choosedkeyid = "";
				mBarPopupWindow.dismiss();
			}
		});
		pop1_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long id) {
				// Recording the province and its id, then rebuilding the city list from JOData
				// before the city popup opens over this one.
				choosedpop1position = position;
				CountryAddressList cal = CAModelList.get(position);
				String kid = cal.getArea_id();
				String ktext = cal.getArea_name();
				finalchooseP = ktext;
				choosedkeyid = kid;

				CAModelList2.clear();
				GetCityInfo();
				mBarPopupWindow2.showAtLocation(LY_newaddress, Gravity.RIGHT, 0,
						0);

			}
		});
		customView.measure(0, 0);
		// The final true makes the popup focusable. The background drawable together with
		// outside-touchable lets a tap outside the popup dismiss it.
		mBarPopupWindow = new PopupWindow(customView, phonewidth,
				LayoutParams.MATCH_PARENT, true);

		mBarPopupWindow.setOutsideTouchable(true);
		mBarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mBarPopupWindow.setAnimationStyle(R.style.Popup_Animation_slide_right);
		// Restores full opacity. This runs for any dismissal of the province popup, including the
		// one the district confirm button triggers.
		mBarPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	private ArrayList<CountryAddressList> CAModelList2 = new ArrayList<CountryAddressList>();
	private PopupWindow mBarPopupWindow2 = null;

	/**
	 * Reuses the province layout and its view ids, changing only the title text.
	 */
	public void initmPopupWindowView2() {
		View customView = getLayoutInflater().inflate(
				R.layout.activity_newaddress_popwindow1, null, false);
		ListView pop2_listview = (ListView) customView
				.findViewById(R.id.newaddress_pop1_listview);
		TextView pop2_txtcancel = (TextView) customView
				.findViewById(R.id.txt_pop1_cancel);
		TextView pop2_txtTitle = (TextView) customView
				.findViewById(R.id.txt_pop1_title);
		pop2_txtTitle.setText("请选择市");
		pop2_txtcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choosedkeyid = "";
				mBarPopupWindow2.dismiss();
			}
		});
		CAPA2 = new CountryAddressPop1Adapter(this, CAModelList2);
		pop2_listview.setAdapter(CAPA2);
		pop2_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long id) {
				choosedpop1position = position;
				CountryAddressList cal = CAModelList2.get(position);
				String kid = cal.getArea_id();
				String ktext = cal.getArea_name();
				finalchooseC = ktext;
				choosedkeyid = kid;
				// Clearing the district means confirm cannot reuse a district picked under an
				// earlier city.
				finalchooseA = "";

				CAModelList3.clear();
				GetAREAInfo();
				mBarPopupWindow3.showAtLocation(LY_newaddress, Gravity.RIGHT, 0,
						0);
			}
		});
		customView.measure(0, 0);
		mBarPopupWindow2 = new PopupWindow(customView, phonewidth,
				LayoutParams.MATCH_PARENT, true);
		mBarPopupWindow2.setOutsideTouchable(true);
		mBarPopupWindow2.setBackgroundDrawable(new BitmapDrawable());
		mBarPopupWindow2
				.setAnimationStyle(R.style.Popup_Animation_slide_right);
	}

	private ArrayList<CountryAddressList> CAModelList3 = new ArrayList<CountryAddressList>();
	private PopupWindow mBarPopupWindow3 = null;

	/**
	 * Uses its own layout, which adds a confirm button and a label for the chosen path.
	 */
	public void initmPopupWindowView3() {
		View customView = getLayoutInflater().inflate(
				R.layout.activity_newaddress_popwindow3, null, false);
		ListView pop3_listview = (ListView) customView
				.findViewById(R.id.newaddress_pop3_listview);
		TextView pop3_txtcancel = (TextView) customView
				.findViewById(R.id.txt_pop3_cancel);
		TextView pop3_txtsure = (TextView) customView
				.findViewById(R.id.txt_pop3_sure);
		pop3_txtchoose = (TextView) customView
				.findViewById(R.id.txt_pop3_choosearea);
		TextView pop3_txtTitle = (TextView) customView
				.findViewById(R.id.txt_pop3_title);
		pop3_txtTitle.setText("请选择区");
		pop3_txtcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finalchooseA = "";
				choosedkeyid = "";
				mBarPopupWindow3.dismiss();
			}
		});
		pop3_txtsure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming requires a district click first, because finalchooseA is set only by
				// the district list and cleared by a city pick and by this popup's cancel.
				if (finalchooseA.equals("")) {
					ViewInject.toast("您必须选择某个区");
				} else {
					// At this point choosedkeyid is the district id: a city tap clears
					// finalchooseA, so a non-empty finalchooseA means the last id written came
					// from the district list.
					finalchooseAreaID = choosedkeyid;
					// Names are joined with single spaces. After zhixiashi, finalchooseP is "" for
					// the four municipalities, so the text then starts with a space.
					txt_receiver_area.setText(finalchooseP + " " + finalchooseC
							+ " " + finalchooseA);
					// Closing all three popups returns to the form; dismissing the province popup
					// also fires its listener, which restores the window opacity.
					mBarPopupWindow.dismiss();
					mBarPopupWindow2.dismiss();
					mBarPopupWindow3.dismiss();
				}
			}
		});
		CAPA3 = new CountryAddressPop1Adapter(this, CAModelList3);
		pop3_listview.setAdapter(CAPA3);
		pop3_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long id) {
				// A district tap only records the choice and updates the label; the popups stay
				// open until confirm.
				CountryAddressList cal3 = CAModelList3.get(position);
				String vid = cal3.getArea_id();
				String vtext = cal3.getArea_name();
				finalchooseA = vtext;
				choosedkeyid = vid;
				pop3_txtchoose
						.setText(finalchooseP + " " + finalchooseC + " "
								+ finalchooseA);
			}
		});
		customView.measure(0, 0);
		mBarPopupWindow3 = new PopupWindow(customView, phonewidth,
				LayoutParams.MATCH_PARENT, true);
		mBarPopupWindow3.setOutsideTouchable(true);
		mBarPopupWindow3.setBackgroundDrawable(new BitmapDrawable());
		mBarPopupWindow3
				.setAnimationStyle(R.style.Popup_Animation_slide_right);
	}

	// 读取缓存信息省市县信息
	private void BData() {
		// The cache holds the raw area response. A missing key or an empty string falls back to
		// the network, and only a network result is written back.
		SharedPreferences pref = getSharedPreferences("CountryAreaInfo", MODE_PRIVATE);
		if (pref.contains("CountryAreaJson")) {
			String response = pref.getString("CountryAreaJson", "");
			if (response.equals("")) {
				GetAreainfoByNET();
			} else {
				// false skips rewriting the cache with the text that was just read from it.
				JsonCountryArea(response, false);
			}
		} else {
			GetAreainfoByNET();
		}
	}

	// 通过网络请求访问获取省市县信息
	private void GetAreainfoByNET() {
		// Copies the common parameters (the variant without an id) into the shared params before
		// the area request.
		Hashtable ht = Function.CommonPara_Noid();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		kjh.post(Constants.commonUrlFirst + Constants.getAreaKv, params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JsonCountryArea(t, true);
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

	// 解析全国地址数据，按需写入缓存，并填充省份列表
	private void JsonCountryArea(String response, boolean ifneedwritexml) {
		try {
			JSONObject mainObject = new JSONObject(response);
			if (mainObject.getString("state").equals("1")) {
				// This getJSONObject throws if "data" is missing or is not an object, so such a
				// response goes to the catch block before anything is cached.
				mainObject.getJSONObject("data");
				if (ifneedwritexml) {
					SharedPreferences.Editor editor = getSharedPreferences(
							"CountryAreaInfo", MODE_PRIVATE).edit();
					editor.putString("CountryAreaJson", response);
					editor.commit();
				}
				JOData = mainObject.getJSONObject("data");
				CAModelList.clear();
				// Provinces sit under key "0"; each row keeps its id, name and parent id.
				JSONArray JOaddressArray = JOData.getJSONArray("0");
				for (int i = 0; i < JOaddressArray.length(); i++) {
					CountryAddressList ca = new CountryAddressList();
					String address_id = JOaddressArray.getJSONObject(i)
							.getString("area_id");
					String address_name = JOaddressArray.getJSONObject(i)
							.getString("area_name");
					String area_parent_id = JOaddressArray.getJSONObject(i)
							.getString("area_parent_id");

					ca.setArea_id(address_id);
					ca.setArea_name(address_name);
					ca.setArea_parent_id(area_parent_id);
					CAModelList.add(ca);
				}
				CAPA.notifyDataSetChanged();
			} else {
				// When the state is not "1", the body is expected to carry "errorcode" and "info".
				// If either is missing, the catch block reports it instead.
				String code = mainObject.getString("errorcode");
				String msg = mainObject.getString("info");
				Function.AlertErrorDialog(this, "新增地址页面出错",
						"全国地址信息第一层数据获取错误,错误代码：" + code + ",错误信息：" + msg);
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "新增地址页面出错",
					"全国地址信息第一层数据获取错误：" + e.toString());
		}
	}

	private void GetCityInfo() {
		CAModelList2.clear();
		try {
			// choosedkeyid is the province just tapped. If JOData has no such key, the catch shows
			// a dialog and the list stays empty. notifyDataSetChanged still runs after the catch
			// so the cleared list is shown.
			JSONArray JOaddressArray = JOData.getJSONArray(choosedkeyid);
			for (int i = 0; i < JOaddressArray.length(); i++) {
				CountryAddressList ca = new CountryAddressList();
				String address_id = JOaddressArray.getJSONObject(i).getString(
						"area_id");
				String address_name = JOaddressArray.getJSONObject(i)
						.getString("area_name");
				String area_parent_id = JOaddressArray.getJSONObject(i)
						.getString("area_parent_id");

				ca.setArea_id(address_id);
				ca.setArea_name(address_name);
				ca.setArea_parent_id(area_parent_id);
				CAModelList2.add(ca);
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "新增地址页面出错",
					"全国地址信息第二层数据获取错误：" + e.toString());
		}
		CAPA2.notifyDataSetChanged();
	}

	private void GetAREAInfo() {
		// Runs before the label is built and changes finalchooseP itself, so the label and the
		// confirmed area text both drop the province name until another province is tapped.
		zhixiashi();

		// Shows province and city before any district is picked; a district tap then adds the
		// district name.
		pop3_txtchoose.setText(finalchooseP + " " + finalchooseC);
		CAModelList3.clear();
		try {
			// Here choosedkeyid is the city id set by the city tap.
			JSONArray JOaddressArray = JOData.getJSONArray(choosedkeyid);
			for (int i = 0; i < JOaddressArray.length(); i++) {
				CountryAddressList ca = new CountryAddressList();
				String address_id = JOaddressArray.getJSONObject(i).getString(
						"area_id");
				String address_name = JOaddressArray.getJSONObject(i)
						.getString("area_name");
				String area_parent_id = JOaddressArray.getJSONObject(i)
						.getString("area_parent_id");

				ca.setArea_id(address_id);
				ca.setArea_name(address_name);
				ca.setArea_parent_id(area_parent_id);
				CAModelList3.add(ca);
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "新增地址页面出错",
					"全国地址信息第三层数据获取错误：" + e.toString());
		}
		CAPA3.notifyDataSetChanged();
	}

	// 保存新增地址时
	private void SaveNewAddress() {
		String name = txt_receiver_name.getText().toString().trim();
		String PhoneNum = txt_receiver_phone.getText().toString().trim();
		// All spaces are removed from the area label, e.g. "A B C" becomes "ABC"; the posted
		// area_info and the returned address use this joined form.
		String area = txt_receiver_area.getText().toString().replaceAll(" ", "");
		String address = txt_receiver_address.getText().toString().trim();
		// Checks run in order: name, phone present, phone format, street address, area id, area
		// label. Only the first failure is shown, and nothing is posted.
		if (name.equals("")) {
			txt_newaddresspage_notice.setText("收货人不能为空");
		} else if (PhoneNum.equals("")) {
			txt_newaddresspage_notice.setText("手机号码必须填写");
		} else {
			Boolean mobileright = CommonTools.isMobileNO(PhoneNum);
			if (!mobileright) {
				txt_newaddresspage_notice.setText("手机号码格式不正确");
			} else {
				if (address.equals("")) {
					txt_newaddresspage_notice.setText("收货人地址不能为空");
				} else {
					if (finalchooseAreaID.equals("")) {
						txt_newaddresspage_notice.setText("你必须选择所在地区");
					} else {
						if (area.equals("")) {
							txt_newaddresspage_notice.setText("你必须选择所在地区");
						} else {
							txt_newaddresspage_notice.setText("正在保存新地址，请稍后...");
							// Copies the common parameters into the shared params before the
							// address fields are added.
							Hashtable ht = Function.CommonPara_id();
							Iterator ia = ht.keySet().iterator();
							while (ia.hasNext()) {
								String key_id = (String) ia.next();
								String key_value = (String) ht.get(key_id);
								params.put(key_id, key_value);
							}
							params.put("area_id", finalchooseAreaID);
							params.put("true_name", name);
							params.put("area_info", area);
							params.put("address", address);
							params.put("mob_phone", PhoneNum);
							// Type "1" posts to the add endpoint; any other type that reached this
							// point (only "2" sets up edit data) posts to the edit endpoint.
							if (type.equals("1")) {
								kjh.post(Constants.resetpassfirst
										+ Constants.addAddress, params,
										new HttpCallBack() {
											@Override
											public void onSuccess(String t) {
												super.onSuccess(t);
												JsonSaveNewAddress(t);
											}

											@Override
											public void onFailure(
													int errorNo,
													String strMsg) {
												super.onFailure(errorNo, strMsg);
												ViewInject.toast(Constants.weberrordes
														+ Constants.weberrorcode
														+ errorNo
														+ Constants.weberrormsg
														+ strMsg);
											}
										});
							} else {
								kjh.post(Constants.resetpassfirst
										+ Constants.editAddress, params,
										new HttpCallBack() {
											@Override
											public void onSuccess(String t) {
												super.onSuccess(t);
												JsonSaveEditAddress(t);
											}

											@Override
											public void onFailure(
													int errorNo,
													String strMsg) {
												super.onFailure(errorNo, strMsg);
												ViewInject.toast(Constants.weberrordes
														+ Constants.weberrorcode
														+ errorNo
														+ Constants.weberrormsg
														+ strMsg);
											}
										});
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Result handed back after a successful add.
	 */
	ArrayList<String> newadded = new ArrayList<String>();

	/**
	 * Handles the add response: on success it returns the new address to the caller, otherwise it
	 * shows an error dialog.
	 */
	private void JsonSaveNewAddress(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			if (mainObject.getString("state").equals("1")) {
				JSONObject addressObject = mainObject.getJSONObject("data");
				String aid = addressObject.getString("address_id");
				txt_newaddresspage_notice.setText("添加成功");
				ViewInject.toast("添加成功");

				// Order matters to the caller: new address id, name, phone, then the joined area
				// immediately followed by the street address with no separator, e.g. "ABC" + "12
				// Road" gives "ABC12 Road".
				newadded = new ArrayList<String>();
				newadded.add(aid);
				String name = txt_receiver_name.getText().toString().trim();
				String PhoneNum = txt_receiver_phone.getText().toString()
						.trim();
				String area = txt_receiver_area.getText().toString()
						.replaceAll(" ", "");
				String address = txt_receiver_address.getText().toString()
						.trim();
				newadded.add(name);
				newadded.add(PhoneNum);
				newadded.add(area + address);

				Intent intent = new Intent();
				intent.putStringArrayListExtra("NewAddressList", newadded);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Error code "101" gets its own message about the address limit; other codes go to
				// the shared handler.
				if (mainObject.getString("errorcode").equals("101")) {
					Function.AlertErrorDialog(this, "新增地址页面出错",
							"您的地址数量已达到上限，无法继续添加");
				} else {
					Function.DealStateNot1(this, mainObject, "新增地址页面出错",
							"保存地址方法错误");
				}
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "新增地址页面出错",
					"保存地址方法错误：" + e.toString());
		}
	}

	/**
	 * Handles the edit response: on success the caller gets RESULT_OK with an empty intent, so it
	 * must reload the address itself.
	 */
	private void JsonSaveEditAddress(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			if (mainObject.getString("state").equals("1")) {
				txt_newaddresspage_notice.setText("修改成功");
				ViewInject.toast("修改成功");
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Function.DealStateNot1(this, mainObject, "新增地址页面出错",
						"保存地址方法错误");
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "新增地址页面出错",
					"保存地址方法错误：" + e.toString());
		}
	}

	// 直辖市不重复显示省名
	private void zhixiashi() {
		// These four municipalities have the same name at province and city level, so the province
		// part is blanked to avoid showing the name twice.
		if (finalchooseP.equals("北京") || finalchooseP.equals("上海")
				|| finalchooseP.equals("天津") || finalchooseP.equals("重庆")) {
			finalchooseP = "";
		}
	}
}
