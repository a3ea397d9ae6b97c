/*
 * Shows the delivery tracking of one order. The launching Intent supplies the order id, a product
 * image URL and the shipping number in a string list. initData checks the id, binds an empty list
 * adapter, shows the progress bar and posts the id with the common request parameters.
 * JsonLogisticsInfo parses the response: it fills the header texts, refills the shared entry list,
 * and switches the page between the list, a not-shipped hint and the progress bar. The activity
 * adds itself to SysExitUtil.activityList in setRootView and removes itself in onDestroy.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.LogisticsInfoAdapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.LogisticsInfo;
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

/** 物流信息列表
 */
public class LogisticsInfoActivity extends KJActivity {
	
	@BindView(id = R.id.txt_comany, click = false)
	private TextView txt_comany;// 快递公司名称
	@BindView(id = R.id.txt_code, click = false)
	private TextView txt_code;// 物流单号
	@BindView(id = R.id.txt_phone, click = false)
	private TextView txt_phone;// 快递公司电话
	@BindView(id = R.id.txt_state, click = false)
	private TextView txt_state;// 配送状态
	@BindView(id = R.id.img_goodimg, click = false)
	private ImageView img_goodimg; //商品图片
	
	
	@BindView(id = R.id.index_center_txt, click = false)
	private TextView index_center_txt;// 顶部标题
	@BindView(id = R.id.index_left_arrow, click = true)
	private ImageButton index_left_arrow;// 顶部返回按钮
	@BindView(id = R.id.afterservice_ListView, click = false)
	private ListView afterservice_ListView;// 列表框
	@BindView(id = R.id.img_backtohome, click = true)
	private ImageButton img_backtohome;// 返回首页按钮
	
	@BindView(id = R.id.txt_noaskdata, click = false)
	private TextView txt_noaskdata;//暂无信息时提示文字

	@BindView(id = R.id.LY_linfo, click = false)
	private LinearLayout LY_linfo;// 整个ListView框
	@BindView(id = R.id.LY_ProgressBar, click = false)
	private LinearLayout LY_ProgressBar;// 整个滚动条框
	@BindView(id = R.id.layout_noorder, click = false)
	private LinearLayout LY_noorder;// 没有数据提示
	
	KJHttp kjh = new KJHttp(); 
	
	private LogisticsInfoAdapter MA;
	/**
	 * Backing list shared with MA: JsonLogisticsInfo clears and refills it in place, then calls
	 * notifyDataSetChanged so the ListView redraws.
	 */
	private ArrayList<LogisticsInfo> AFModelList = new ArrayList<LogisticsInfo>();
	/**
	 * These stay empty when the Intent has no LogisticsArray extra, and an empty oid makes
	 * initData close the page.
	 */
	String oid = "";
	String imgurl = "";
	String shipping_company="";
	String shipping_code="";
	
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_logisticsinfo);
		// Paired with the removal in onDestroy.
		SysExitUtil.activityList.add(this);
		
		Intent intent = getIntent();
		if (intent.hasExtra("LogisticsArray")) {
			// Positions are fixed: 0 is the order id, 1 the image URL, 2 the company and 3 the
			// shipping number. A list with fewer than four entries throws on get.
			ArrayList<String> al = intent.getStringArrayListExtra("LogisticsArray");
			oid = al.get(0);
			imgurl = al.get(1);
			shipping_company = al.get(2);
			shipping_code = al.get(3);
		}
	}

	@Override
	public void initData() {
		index_center_txt.setText("物流详情");
		if(oid.equals("")){
			ViewInject.toast("商品信息传输有误");
			finish();
		}else{
			Function.IfLogin(LogisticsInfoActivity.this);
			LY_ProgressBar.setVisibility(LinearLayout.VISIBLE);
			// The adapter is bound before the request, so MA already exists when the success
			// callback calls notifyDataSetChanged.
			BindList();
			BData();
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.img_backtohome:
			Function.backtohome(this);
			break;
		default:
			break;
		}
	}

	private void BindList() {
		MA = new LogisticsInfoAdapter(this, AFModelList);
		afterservice_ListView.setAdapter(MA);
	}

	private void BData() {
		HttpParams params = new HttpParams();
		// Each entry of the common parameter table is copied key by key into the request, and the
		// order id is added after them.
		Hashtable<String,String> ht = Function.CommonPara_id();
		Iterator<String> ia = ht.keySet().iterator();
		while(ia.hasNext()){
			String key_id = ia.next();
			String key_value = ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("oid", oid);
		kjh.post(Constants.loginurlfirst + Constants.getLogistics, params,new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JsonLogisticsInfo(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Hides the spinner so a failed request does not leave the page loading. The toast
				// joins the error number and the server message.
				LY_ProgressBar.setVisibility(LinearLayout.GONE);
				ViewInject.toast(Constants.weberrordes
						+ Constants.weberrorcode
						+ errorNo + Constants.weberrormsg
						+ strMsg);
			}
		});
	}
	
	/**
	 * 解析物流信息Json
	 * @param response
	 */
	public void JsonLogisticsInfo(String response) {
		Log.d("aa", response);
		try {
			JSONObject mainObject = new JSONObject(response);
			// A state of "1" means success. Any other value falls through to the else branch,
			// which checks errorcode.
			String state = mainObject.getString("state");
			if (state.equals("1")) {
				String status = mainObject.getString("status");
				// A status other than "0" or "1" leaves txt_state at its layout text.
				if (status.equals("0")) {// 已签收
					txt_state.setText("已签收");
				} else if (status.equals("1")) {// 配送中
					txt_state.setText("配送中");
				}
				// Cleared before refilling, so a repeated response does not duplicate entries.
				AFModelList.clear();
				
				JSONObject companyJO = mainObject.getJSONObject("cmpinfo");
				String cname = companyJO.getString("e_name");//公司名称
				companyJO.getString("e_url");//公司网址
				String cphone = companyJO.getString("e_phone");//快递公司电话
				
				txt_comany.setText(cname);
				// The shipping number shown comes from the Intent, not from the response. The
				// company name and phone come from cmpinfo.
				txt_code.setText(shipping_code);
				txt_phone.setText(cphone);
				ImageLoader.getInstance().displayImage(imgurl,img_goodimg);
				
				                                     

				// 物流信息
				JSONArray LeftjsonArray = mainObject.getJSONArray("data");

				// Walks the data array from its last index down to 0, so the list holds the
				// entries in reverse of server order. For three entries, indexes 2, 1 and 0 become
				// list positions 0, 1 and 2.
				for (int i = LeftjsonArray.length() - 1; i > -1; i--) {
					JSONObject JOLogisticsInfo = LeftjsonArray.getJSONObject(i);

					LogisticsInfo am = new LogisticsInfo();
					
					
					// A missing time or action key throws JSONException and sends the whole parse
					// to the error dialog below. The list is not refreshed in that case.
					am.setL_time(JOLogisticsInfo.getString("time"));
					am.setL_context(JOLogisticsInfo.getString("action"));

					AFModelList.add(am);
				}

				MA.notifyDataSetChanged();
				LY_noorder.setVisibility(LinearLayout.GONE);
				LY_ProgressBar.setVisibility(LinearLayout.GONE);
				LY_linfo.setVisibility(LinearLayout.VISIBLE);

			} else {
				String code = mainObject.getString("errorcode");
				mainObject.getString("info");
				// Error code "101" means the order has not been shipped yet, so the page shows a
				// hint rather than an error. Every other code goes to Function.DealStateNot1.
				if (code.equals("101")) {
					LY_noorder.setVisibility(LinearLayout.VISIBLE);
					LY_ProgressBar.setVisibility(LinearLayout.GONE);
					txt_noaskdata.setText("该订单尚未发货");
				} else {
					Function.DealStateNot1(LogisticsInfoActivity.this, mainObject,"物流信息页面出错", "物流信息数据获取错误");
				}
			}
		} catch (JSONException e) {
			// Reached on a malformed body or any missing key read with getString, getJSONObject or
			// getJSONArray.
			Function.AlertErrorDialog(LogisticsInfoActivity.this, "物流信息页面出错","物流信息数据获取错误：" + e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

}
