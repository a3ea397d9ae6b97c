/*
 * Shows the logged-in user's invoice list and lets them add one. initData binds an adapter to
 * IOModelList, then BData posts the session parameters. JsonInvoiceList rebuilds IOModelList from
 * the reply, and ShowList refreshes the adapter and switches between the list and the empty view.
 * An invoice made in NewInvoiceActivity comes back through onActivityResult and is appended
 * locally without another request.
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
import com.sylarix.nb25.adapter.InvoiceListAdapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.InvoiceModel;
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

/**
 * 发票信息列表，可新增发票
 */
public class InvoiceActivity extends KJActivity {
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(id = R.id.invoice_listview)
	private ListView invoice_listview;
	@BindView(id = R.id.LY_noinvoiceinfo)
	private LinearLayout LY_noinvoiceinfo;
	@BindView(id = R.id.LY_ProgressBar)
	private LinearLayout LY_ProgressBar;
	@BindView(click = true, id = R.id.btn_addinvoice)
	private Button btn_addinvoice;

	/**
	 * One HTTP client per page; its success callback hands the raw reply to JsonInvoiceList.
	 */
	KJHttp kjh = new KJHttp();
	/**
	 * Shared with the adapter, so every change must be followed by notifyDataSetChanged, which
	 * ShowList does.
	 */
	private ArrayList<InvoiceModel> IOModelList = new ArrayList<InvoiceModel>();
	private InvoiceListAdapter IOLA;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_invoice);
		SysExitUtil.activityList.add(this);
	}

	@Override
	public void initData() {
		index_center_txt.setText("发票信息");
		// Opens the login page when no session is stored; the list request below is still sent.
		Function.IfLogin(this);
		IOLA = new InvoiceListAdapter(this, IOModelList);
		invoice_listview.setAdapter(IOLA);
		BData();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.btn_addinvoice:
			// Request code 1; the reply is read in onActivityResult.
			startActivityForResult(new Intent(this, NewInvoiceActivity.class), 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 发票列表
	 */
	private void BData() {
		HttpParams params = new HttpParams();
		// Holds the common parameters plus "id" taken from the stored session; each entry is
		// copied into HttpParams.
		Hashtable ht = Function.CommonPara_id();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		kjh.post(Constants.loginurlfirst + Constants.getInvInfo, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JsonInvoiceList(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg
						+ strMsg);
			}
		});
	}

	private void JsonInvoiceList(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			// "state" equal to "1" marks success; any other value goes to DealStateNot1, which
			// shows errorcode and info. A missing key or a non-array "data" throws JSONException
			// and ends in the error dialog.
			if (mainObject.getString("state").equals("1")) {
				// Cleared before refilling so a repeated load does not duplicate rows.
				IOModelList.clear();
				JSONArray JA = mainObject.getJSONArray("data");
				for (int i = 0; i < JA.length(); i++) {
					InvoiceModel im = new InvoiceModel();
					im.setInv_id(JA.getJSONObject(i).getString("inv_id"));
					im.setContent(JA.getJSONObject(i).getString("content"));
					IOModelList.add(im);
				}
				// The progress view is hidden only on this success path; the error and failure
				// paths leave it as it was.
				LY_ProgressBar.setVisibility(View.GONE);
				ShowList();
			} else {
				Function.DealStateNot1(this, mainObject, "发票页面出错", "发票信息获取错误");
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "发票页面出错", "发票信息获取错误：" + e.toString());
		}
	}

	private void ShowList() {
		IOLA.notifyDataSetChanged();
		// Example: an empty "data" array leaves size 0, so the no-invoice view shows and the list
		// is hidden.
		if (IOModelList.size() > 0) {
			LY_noinvoiceinfo.setVisibility(View.GONE);
			invoice_listview.setVisibility(View.VISIBLE);
		} else {
			LY_noinvoiceinfo.setVisibility(View.VISIBLE);
			invoice_listview.setVisibility(View.GONE);
		}
	}

	/**
	 * 新增发票返回 NewInvoice = [inv_id, rescontent]
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// The result carries two strings: index 0 is the invoice id and index 1 its content.
			ArrayList<String> al = data.getStringArrayListExtra("NewInvoice");
			InvoiceModel im = new InvoiceModel();
			im.setInv_id(al.get(0));
			im.setContent(al.get(1));
			IOModelList.add(im);
			ShowList();
		}
	}
}
