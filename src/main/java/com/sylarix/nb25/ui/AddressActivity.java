/*
 * Lists the user's shipping addresses and lets the user add, edit, set as default or delete one.
 * initData attaches an adapter to ADModelList and calls BData, whose response clears and refills
 * that same list and notifies the adapter. The public methods setAddressdf, Edit and
 * DialogDeleteAddress take an address id from outside this class. Deletion takes two steps: the id
 * and row position are saved in fields and a confirm dialog opens, and only its confirm button
 * sends the request. Adding and editing happen in NewAddressActivity, and a RESULT_OK return
 * reloads the whole list.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.AddressListAdapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.AddressListModel;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.Mydialog_SureOrCancel;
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

/**
 * 收货地址管理：列表、设为默认、编辑、删除、新增
 */
public class AddressActivity extends KJActivity {
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(id = R.id.address_listview)
	private ListView address_listview;
	@BindView(id = R.id.LY_noaddressinfo)
	private LinearLayout LY_noaddressinfo;
	@BindView(id = R.id.LY_ProgressBar)
	private LinearLayout LY_ProgressBar;
	@BindView(click = true, id = R.id.btn_addaddress)
	private Button btn_addaddress;

	/**
	 * One KJHttp instance is reused for every request on this screen.
	 */
	KJHttp kjh = new KJHttp();
	private ArrayList<AddressListModel> ADModelList = new ArrayList<AddressListModel>();
	private AddressListAdapter ADLA;
	// 删除确认框
	Mydialog_SureOrCancel dialog;
	/**
	 * Set by DialogDeleteAddress and read later by DeleteAddress and JsonDelete, because the
	 * dialog's click listener receives no arguments.
	 */
	String deleteID = "";
	int deleteposition;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_address);
		SysExitUtil.activityList.add(this);
	}

	@Override
	public void initData() {
		index_center_txt.setText("地址管理");
		Function.IfLogin(this);
		// JsonAddressList refills this same list object and then notifies the adapter, instead of
		// building a new list.
		ADLA = new AddressListAdapter(this, ADModelList);
		address_listview.setAdapter(ADLA);
		BData();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.btn_addaddress:
			Intent intent = new Intent(this, NewAddressActivity.class);
			// Type "1" asks NewAddressActivity for a new address; Edit sends "2" with an EditID.
			intent.putExtra("type", "1");
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the common parameters from Function.CommonPara_id into a new HttpParams; each call
	 * gets a new object, so an address_id added by one request is not carried into the next.
	 */
	private HttpParams Params() {
		HttpParams params = new HttpParams();
		Hashtable ht = Function.CommonPara_id();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		return params;
	}

	/**
	 * 地址列表
	 */
	private void BData() {
		kjh.post(Constants.loginurlfirst + Constants.getUserAddressls, Params(), new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JsonAddressList(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// On a network failure the list and progress panel stay as they were; only a toast
				// is shown.
				ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg
						+ strMsg);
			}
		});
	}

	private void JsonAddressList(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			// Only state "1" counts as success; any other state goes to Function.DealStateNot1 and
			// the list is left untouched.
			if (mainObject.getString("state").equals("1")) {
				// The list is cleared only after success is confirmed, so a rejected reload keeps
				// the old rows on screen.
				ADModelList.clear();
				JSONArray JA = mainObject.getJSONArray("data");
				for (int i = 0; i < JA.length(); i++) {
					JSONObject jo = JA.getJSONObject(i);
					AddressListModel am = new AddressListModel();
					am.setAddress_id(jo.getString("address_id"));
					am.setAddress_receiver_name(jo.getString("true_name"));
					am.setAddress_receiver_mob_phone(jo.getString("mob_phone"));
					am.setAddress_receiver_areaid(jo.getString("area_id"));
					am.setAddress_receiver_areainfo(jo.getString("area_info"));
					am.setAddress_receiver_address(jo.getString("address"));
					// Only the exact string "1" sets the default flag; "0" or any other value
					// gives false.
					am.setAddress_ifdefault(jo.getString("is_default").equals("1"));
					ADModelList.add(am);
				}
				ADLA.notifyDataSetChanged();
				LY_ProgressBar.setVisibility(View.GONE);
				// An empty data array hides the list and shows the no-address panel instead.
				if (ADModelList.size() > 0) {
					LY_noaddressinfo.setVisibility(View.GONE);
					address_listview.setVisibility(View.VISIBLE);
				} else {
					LY_noaddressinfo.setVisibility(View.VISIBLE);
					address_listview.setVisibility(View.GONE);
				}
			} else {
				Function.DealStateNot1(this, mainObject, "地址管理页面出错", "用户地址列表获取错误");
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "地址管理页面出错", "用户地址列表获取错误：" + e.toString());
		}
	}

	/**
	 * 设为默认地址（adapter已改好各行的标记）
	 */
	public void setAddressdf(String aid) {
		HttpParams params = Params();
		// address_id is added on top of the common parameters.
		params.put("address_id", aid);
		kjh.post(Constants.resetpassfirst + Constants.setAddressdf, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JsonSetDefault(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg
						+ strMsg);
			}
		});
	}

	private void JsonSetDefault(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			if (mainObject.getString("state").equals("1")) {
				ViewInject.toast("默认地址设置成功");
				// No list change is made here; the notify only redraws whatever default flags the
				// rows already hold.
				ADLA.notifyDataSetChanged();
			} else {
				Function.DealStateNot1(this, mainObject, "地址管理页面出错", "设置默认地址错误");
				// 重新取列表，恢复服务器上的默认标记
				BData();
			}
		} catch (JSONException e) {
			// A parse failure only shows an error dialog; unlike the branch above, it does not
			// reload the list.
			Function.AlertErrorDialog(this, "地址管理页面出错", "设置默认地址错误：" + e.toString());
		}
	}

	/**
	 * 编辑地址
	 */
	public void Edit(String aid) {
		Intent intent = new Intent(this, NewAddressActivity.class);
		intent.putExtra("type", "2");
		intent.putExtra("EditID", aid);
		// Request code 2 is handled the same way as adding: a RESULT_OK reloads the whole list.
		startActivityForResult(intent, 2);
	}

	/**
	 * 删除确认
	 */
	public void DialogDeleteAddress(String aid, int position) {
		// Both values are overwritten if this method is called again before the dialog is
		// confirmed.
		deleteID = aid;
		deleteposition = position;
		// A new dialog is created for each delete request and kept in the field so that the
		// listener, onFailure and JsonDelete can dismiss it.
		dialog = new Mydialog_SureOrCancel(this, R.style.MyDialog, DeleteitemsOnClick, "确定删除该收货地址吗？");
		dialog.show();
	}

	/**
	 * Handles both dialog buttons: cancel just dismisses, while confirm sends the request and
	 * leaves dismissal to the response or failure handler.
	 */
	private View.OnClickListener DeleteitemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_btn_cancel:
				dialog.dismiss();
				break;
			case R.id.dialog_btn_sure:
				DeleteAddress();
				break;
			default:
				break;
			}
		}
	};

	private void DeleteAddress() {
		HttpParams params = Params();
		params.put("address_id", deleteID);
		kjh.post(Constants.resetpassfirst + Constants.rmAddress, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JsonDelete(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The dialog is closed here because JsonDelete, with its finally block, does not
				// run on this path.
				dialog.dismiss();
				ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg
						+ strMsg);
			}
		});
	}

	private void JsonDelete(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			if (mainObject.getString("state").equals("1")) {
				// The row is removed by the stored position, not by id, so the list must not have
				// been reloaded or reordered since the dialog opened.
				ADModelList.remove(deleteposition);
				ADLA.notifyDataSetChanged();
				ViewInject.toast("删除成功");
			} else {
				Function.DealStateNot1(this, mainObject, "地址管理页面出错", "删除地址错误");
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "地址管理页面出错", "删除地址错误：" + e.toString());
		} finally {
			// The finally block closes the dialog whether the state was 1, some other state, or
			// the body failed to parse.
			dialog.dismiss();
		}
	}

	/**
	 * 新增（NewAddressList）或编辑后返回RESULT_OK：重新取列表，默认标记以服务器为准
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned data is ignored; RESULT_OK from request 1 or 2 triggers a full reload, and
		// a cancelled result leaves the list as it is.
		if (resultCode == RESULT_OK) {
			BData();
		}
	}
}
