/*
 * Shows the signed-in user's orders as a paged list filtered by one of five tabs, and lets the
 * user pay, confirm receipt, cancel or go to review an order. The "order_type" intent extra picks
 * the starting tab: initData checks that tab's radio button and loads page 1, and each later tab
 * change clears the list and calls BData again. BData posts the request, and JsonMyOrderList
 * appends the parsed order groups to MyOrderList1, which the adapter displays; the loadnum counter
 * drops responses from loads that a newer load has replaced. Scrolling to the footer row calls
 * loadMoreDate to fetch the next page. Payment first gets a signature from the server, then runs
 * PayTask on a worker thread and reports back through mHandler; receipt and cancel each go through
 * a confirm dialog first.
 */
package com.sylarix.nb25.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.MyOrderListAdapter1;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.MyOrderModel1;
import com.sylarix.nb25.entity.MyOrderModel2;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.MyOrderFactory;
import com.sylarix.nb25.utils.Mydialog_SureOrCancel;
import com.sylarix.nb25.utils.PayResult;
import com.sylarix.nb25.utils.SysExitUtil;

import java.util.ArrayList;
import java.util.Collections;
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

//我的订单页面
public class MyOrderActivity extends KJActivity implements AbsListView.OnScrollListener {

	@BindView(id = R.id.myorder_radio_button_group)
	private RadioGroup mTabButtonGroup;
	@BindView(id = R.id.myorder_tab_all)
	private RadioButton RB_All;// 全部订单
	@BindView(id = R.id.myorder_tab_daifukuan)
	private RadioButton RB_daifukuan;// 待付款
	@BindView(id = R.id.myorder_tab_daifahuo)
	private RadioButton RB_daifahuo;// 待发货
	@BindView(id = R.id.myorder_tab_daishouhuo)
	private RadioButton RB_daishouhuo;// 待收货
	@BindView(id = R.id.myorder_tab_daipingjia)
	private RadioButton RB_daipingjia;// 待评价
	@BindView(id = R.id.myorder_listview)
	private ListView myorder_listview;

	@BindView(id = R.id.LY_ProgressBar)
	private LinearLayout LY_ProgressBar;
	@BindView(id = R.id.layout_noorder)
	private LinearLayout LY_noorder;

	/**
	 * Adapter built over MyOrderList1 itself, so changes to that list show only after
	 * notifyDataSetChanged is called.
	 */
	private MyOrderListAdapter1 MA;
	private TextView MD_TV;

	@BindView(click = true, id = R.id.img_backtohome)
	private ImageButton img_backtohome;
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;

	KJHttp kjh = new KJHttp();
	/**
	 * One params object, never recreated, that BData, sign and Delete all put their keys into;
	 * ReceiveWholeOrder builds its own instead.
	 */
	HttpParams params = new HttpParams();
	PostBack pb = new PostBack();

	/**
	 * Page number kept as a string because it is sent as a form value; "1" is the first page.
	 */
	private String Nowpage = "1";
	// 点击切换订单类型
	private String Now_order_state = "";
	// 是否能加载更多数据
	private boolean ifncanloadmore = false;
	private boolean ifexitpay = false;

	/**
	 * Position of the last visible row, written by onScroll and compared with the adapter count in
	 * onScrollStateChanged.
	 */
	private int lastVisibleIndex;
	private View moreView;
	private ProgressBar pg;
	private int MaxDateNum = 1000;
	// 最后一次加载的编号，只有它的返回才显示，切换标签前的迟到返回不再追加
	private int loadnum = 0;

	private Handler handler;
	/**
	 * One entry per order group, keyed on the server side by sn; the list is cleared on every tab
	 * change and appended to page by page.
	 */
	private ArrayList<MyOrderModel1> MyOrderList1 = new ArrayList<MyOrderModel1>();

	String data = "";
	/**
	 * State code sent by the last BData call ("10" to "40", or "all"); JsonMyOrderList copies it
	 * onto every group it builds.
	 */
	String order_state = "";
	/**
	 * True for a first-page load, which hides the list behind the full-screen progress view; false
	 * for next-page loads, so the rows already shown stay visible.
	 */
	boolean ifneedload = true;

	/**
	 * Shared by the receipt and cancel confirmations; only one of them is open at a time.
	 */
	Mydialog_SureOrCancel dialog;
	String deleteID = "";
	String ReceiveID = "";
	/**
	 * "1" confirms receipt of the whole group; any other value confirms one order, identified by
	 * order_id.
	 */
	String ReceiveType = "1";
	String order_id = "";

	String total_money = "";
	String order_sn = "";
	String pay_sn = "";
	String paydescription = "";
	String orderInfo = "";
	SweetAlertDialog pDialog;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_myorder);
		// Added here and removed in onDestroy.
		SysExitUtil.activityList.add(this);
		MyOrderFactory.MyOrderActivity = this;
		Intent intent = this.getIntent();
		if (intent.hasExtra("order_type")) {
			// Without this extra, data stays "", which initData treats as an error and closes the
			// page.
			data = intent.getStringExtra("order_type");
		}

	}

	@Override
	public void initData() {
		// A missing "order_type" extra ends the activity before any view setup or request.
		if (data.equals("")) {
			ViewInject.toast("订单类型未正确取得");
			finish();
		} else {
			Function.IfLogin(this);
			pDialog = new SweetAlertDialog(this,
					SweetAlertDialog.PROGRESS_TYPE);
			pDialog.setTitleText(Constants.ProgressStr2);
			// The footer must exist before BindList, which attaches it to the list before setting
			// the adapter.
			moreView = getLayoutInflater().inflate(R.layout.moredata, null);
			pg = (ProgressBar) moreView.findViewById(R.id.pg);
			MD_TV = (TextView) moreView.findViewById(R.id.MD_TV);
			BindList();

			// Maps the extra to a tab and a state key, e.g. "order_daifahuo" checks RB_daifahuo
			// and loads with "daifahuo"; unknown values fall back to the all-orders tab.
			if (data.equals("order_all")) {
				RB_All.setChecked(true);
				Now_order_state = "all";
				BData(Now_order_state, Nowpage);
			} else if (data.equals("order_daifukuan")) {
				RB_daifukuan.setChecked(true);
				Now_order_state = "daifukuan";
				BData(Now_order_state, Nowpage);
			} else if (data.equals("order_daifahuo")) {
				RB_daifahuo.setChecked(true);
				Now_order_state = "daifahuo";
				BData(Now_order_state, Nowpage);
			} else if (data.equals("order_daishouhuo")) {
				RB_daishouhuo.setChecked(true);
				Now_order_state = "daishouhuo";
				BData(Now_order_state, Nowpage);
			} else if (data.equals("order_daipingjia")) {
				RB_daipingjia.setChecked(true);
				Now_order_state = "daipingjia";
				BData(Now_order_state, Nowpage);
			} else {
				RB_All.setChecked(true);
				Now_order_state = "all";
				BData(Now_order_state, Nowpage);
			}

		}

	}

	@Override
	public void initWidget() {
		super.initWidget();
		mTabButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Every branch does the same reset (scroll to top, clear rows, page 1,
						// full-screen progress) and differs only in the state key passed to BData.
						switch (checkedId) {
						case R.id.myorder_tab_all:
							ListToTop();
							MyOrderList1.clear();
							Now_order_state = "all";
							Nowpage = "1";
							ifneedload = true;
							BData(Now_order_state, Nowpage);
							break;
						case R.id.myorder_tab_daifukuan:
							ListToTop();
							MyOrderList1.clear();
							Now_order_state = "daifukuan";
							Nowpage = "1";
							ifneedload = true;
							BData(Now_order_state, Nowpage);// 待付款
							break;
						case R.id.myorder_tab_daifahuo:
							ListToTop();
							MyOrderList1.clear();
							Now_order_state = "daifahuo";
							Nowpage = "1";
							ifneedload = true;
							BData(Now_order_state, Nowpage);// 待发货
							break;
						case R.id.myorder_tab_daishouhuo:
							ListToTop();
							MyOrderList1.clear();
							Now_order_state = "daishouhuo";
							Nowpage = "1";
							ifneedload = true;
							BData(Now_order_state, Nowpage);// 待收货
							break;
						case R.id.myorder_tab_daipingjia:
							ListToTop();
							MyOrderList1.clear();
							Now_order_state = "daipingjia";
							Nowpage = "1";
							ifneedload = true;
							BData(Now_order_state, Nowpage);// 待评价
							break;
						default:
							ListToTop();
							MyOrderList1.clear();
							Now_order_state = "all";
							ifneedload = true;
							Nowpage = "1";
							BData(Now_order_state, Nowpage);
							break;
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
		case R.id.img_backtohome:
			Function.backtohome(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Switching stack-from-bottom on and then off makes the list lay out again from its first row,
	 * which moves the view back to the top.
	 */
	private void ListToTop() {
		if (!myorder_listview.isStackFromBottom()) {
			myorder_listview.setStackFromBottom(true);
		}
		myorder_listview.setStackFromBottom(false);
	}

	private void loadMoreDate() {
		// 只有当前条数恰好是整页时才请求下一页
		if (ifncanloadmore) {
			int count = MA.getCount();
			// Example with a page size of 10: count 20 gives page 2 with no remainder, so page 3
			// is requested; count 15 leaves remainder 5 and count 0 gives page 0, so both just
			// hide the footer because no further page can exist.
			int nowpage = count / Integer.parseInt(Constants.pagesize);
			if (nowpage == 0 || count % Integer.parseInt(Constants.pagesize) != 0) {
				pg.setVisibility(View.GONE);
				MD_TV.setVisibility(View.GONE);
			} else {
				nowpage = nowpage + 1;
				Nowpage = String.valueOf(nowpage);
				// Keeps the current rows on screen while the next page loads.
				ifneedload = false;
				BData(Now_order_state, Nowpage);
			}
		}
	}

	// 加载订单数据
	private void BData(String type, String pagenum) {
		if (ifneedload) {
			LY_ProgressBar.setVisibility(View.VISIBLE);
			LY_noorder.setVisibility(View.GONE);
			myorder_listview.setVisibility(View.GONE);
		}
		// Loading more is switched off while a request is in flight and switched on again after a
		// successful, non-empty parse or a failed request, so scrolling cannot start a second
		// request for the same page.
		ifncanloadmore = false;
		// Example: a page-2 load holds 3; switching tabs starts load 4, so when the page-2
		// response arrives, 3 no longer equals loadnum and it is not appended to the new tab's
		// cleared list.
		final int thisload = ++loadnum;
		Hashtable ht = Function.CommonPara_id();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		// Page and page size go with each request; the page number is taken from the argument, not
		// from Nowpage.
		params.put("page", pagenum);
		params.put("pagesize", Constants.pagesize);
		String order_type = "";
		order_state = "";
		String posturl = Constants.loginurlfirst+Constants.orderinfo_all;
		// Tab keys map to server state codes 10, 20, 30 and 40; any other key uses the all-orders
		// URL, and only the typed branches put order_state.
		if (type.equals("daifukuan")) {
			order_type = "type";
			order_state = "10";
		} else if (type.equals("daifahuo")) {
			order_type = "type";
			order_state = "20";
		} else if (type.equals("daishouhuo")) {
			order_type = "type";
			order_state = "30";
		} else if (type.equals("daipingjia")) {
			order_type = "type";
			order_state = "40";
		} else {
			order_type = "all";
			order_state = "all";
		}
		if (order_type.equals("type")) {
			posturl = Constants.loginurlfirst+Constants.orderinfo_type;
			params.put("order_state", order_state);
		}
		kjh.post(posturl, params, new HttpCallBack() {
			@Override
			public void onSuccess(final String t) {
				super.onSuccess(t);
				// Stale responses are ignored silently, leaving the newer load to update the
				// views.
				if (thisload == loadnum) {
					JsonMyOrderList(t);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				if (thisload != loadnum) {
					return;
				}
				// 收起加载视图，滚动到底部时可再次请求这一页
				LY_ProgressBar.setVisibility(View.GONE);
				myorder_listview.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
				MD_TV.setVisibility(View.GONE);
				ifncanloadmore = true;
				ViewInject.toast(Constants.weberrordes+Constants.weberrorcode
						+ errorNo+Constants.weberrormsg+ strMsg);
			}
		});
	}

	// 个人订单数据
	public void JsonMyOrderList(String response) {
		// Expects an object with "state", "total", "data" and "sninfo"; getString, getInt and
		// getJSONObject throw on a missing key, which ends in the catch block and its error
		// dialog.
		try {
			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			int num = mainObject.getInt("total");
			// Only state "1" with total above 0 builds rows; total 0 shows the no-order view
			// instead.
			if (state.equals("1")) {
				if (num > 0) {
					JSONObject JOdata = mainObject.getJSONObject("data");
					JSONObject JOsninfo = mainObject.getJSONObject("sninfo");

					Iterator itsninfo = JOsninfo.keys();
					ArrayList<String> aa = new ArrayList<String>();

					ArrayList<String> bb = new ArrayList<String>();

					while (itsninfo.hasNext()) {
						String key = itsninfo.next().toString();
						aa.add(key);
					}
					// Keys are sorted as strings and then read in reverse, so groups appear in
					// descending string order: keys "100", "99", "101" sort to "100", "101", "99"
					// and are shown as "99", "101", "100".
					Collections.sort(aa);
					for (int k = aa.size() - 1; k > -1; k--) {
						bb.add(aa.get(k));
					}

					for (int k = 0; k < bb.size(); k++) {

						MyOrderModel1 mo1 = new MyOrderModel1();
						ArrayList<MyOrderModel2> MOModelList2 = new ArrayList<MyOrderModel2>();

						// 遍历sn
						String key = bb.get(k).toString();
						// Each sn key has its group header in sninfo and its array of orders under
						// the same key in data.
						JSONObject JOsn = JOsninfo.getJSONObject(key);
						mo1.setOrder_sn(JOsn.getString("order_sn"));
						mo1.setAdd_time(JOsn.getString("add_time"));
						mo1.setOrder_amout(JOsn.getString("order_amout"));
						mo1.setPay_sn(JOsn.getString("pay_sn"));
						// The group gets the state code of the request, while each order inside
						// gets its own order_state from the JSON.
						mo1.setOrder_state(order_state);
						mo1.setGoods_num_total(JOsn.getString("goods_num_total"));
						mo1.setOrder_shipping_fee(JOsn
								.getString("order_shipping_fee"));

						// 每个sn下，多个order
						JSONArray JOorderArray = JOdata.getJSONArray(key);
						for (int i = 0; i < JOorderArray.length(); i++) {
							JSONObject jsonObject = JOorderArray
									.getJSONObject(i);
							MyOrderModel2 oi = new MyOrderModel2();
							oi.setGoods_id(jsonObject.getString("goods_id"));
							oi.setGoods_image(jsonObject
									.getString("goods_image"));
							oi.setGoods_name(jsonObject.getString("goods_name"));
							oi.setGoods_num(jsonObject.getString("goods_num"));
							oi.setGoods_price(jsonObject
									.getString("goods_price"));
							oi.setGoods_type(jsonObject
									.getString("goods_type"));
							oi.setOrder_state(jsonObject
									.getString("order_state"));
							oi.setOrder_sn(jsonObject.getString("order_sn"));
							oi.setOrder_id(jsonObject.getString("order_id"));
							oi.setStore_id(jsonObject.getString("store_id"));
							oi.setStore_name(jsonObject
									.getString("store_name"));
							oi.setGoods_amount(jsonObject
									.getString("goods_amount"));
							oi.setEvaluation_state(jsonObject
									.getString("evaluation_state"));
							oi.setShipping_code(jsonObject
									.getString("shipping_code"));
							// 快递公司
							oi.setShipping_company(jsonObject
									.getString("shipping_company"));
							// 快递费
							oi.setShipping_fee(jsonObject
									.getString("shipping_fee"));

							MOModelList2.add(oi);
						}

						mo1.setMyOrderModelList2(MOModelList2);
						MyOrderList1.add(mo1);
					}

					// The adapter is notified once, after all groups of this page are appended;
					// loading more is enabled again only on this path.
					MA.notifyDataSetChanged();

					LY_ProgressBar.setVisibility(View.GONE);
					LY_noorder.setVisibility(View.GONE);
					myorder_listview.setVisibility(View.VISIBLE);
					pg.setVisibility(View.GONE);
					MD_TV.setVisibility(View.GONE);
					ifncanloadmore = true;

				} else {
					LY_noorder.setVisibility(View.VISIBLE);
					LY_ProgressBar.setVisibility(View.GONE);
					myorder_listview.setVisibility(View.GONE);
				}
			} else {
				Function.DealStateNot1(this, mainObject, "个人订单页面出错",
						"人订单信息获取错误");
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "个人订单页面出错", "个人订单信息获取错误："
					+ e.toString());
		}
	}

	// 绑定listview
	protected void BindList() {
		// The footer holds the load-more progress bar and text that loadMoreDate and the parsers
		// show and hide.
		myorder_listview.addFooterView(moreView);
		MA = new MyOrderListAdapter1(this, MyOrderList1);
		myorder_listview.setAdapter(MA);
		myorder_listview.setOnScrollListener(this);
		myorder_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterview,
							View view, int position, long id) {

					}
				});
	}

	// 付款
	public void Pay(String cid, int p) {
		pDialog.show();
		pDialog.setCancelable(true);
		// p indexes MyOrderList1, so it must refer to the same list the adapter is showing.
		MyOrderModel1 mm1 = MyOrderList1.get(p);
		total_money = mm1.getOrder_amout();
		order_sn = mm1.getOrder_sn();
		pay_sn = mm1.getPay_sn();
		ArrayList<MyOrderModel2> MyOrderList2 = mm1.getMyOrderModelList2();
		// Joins goods names with commas and then cuts at the last comma to drop the trailing one,
		// e.g. names A and B give "A,B," and then "A,B".
		for (int i = 0; i < MyOrderList2.size(); i++) {
			paydescription = paydescription
					+ MyOrderList2.get(i).getGoods_name() + ",";
		}
		int s = 0;
		s = paydescription.lastIndexOf(",");
		paydescription = paydescription.substring(0, s);
		// 签名
		sign(order_sn);
	}

	// 签名
	private void sign(String content) {
		Hashtable ht = Function.CommonPara_id();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("order_sn", content);
		// Sent through the shared params object, together with the common parameters and order_sn.
		kjh.post(Constants.apipaygetsignature, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JsonGetSign(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The progress dialog opened in Pay is closed on every outcome of this request,
				// here or in JsonGetSign.
				pDialog.dismiss();
				ViewInject.toast(Constants.weberrordes+Constants.weberrorcode
						+ errorNo+Constants.weberrormsg+ strMsg);

			}

		});
	}

	public void JsonGetSign(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			if (state.equals("1")) {
				// The "data" value is passed unchanged to PayTask.pay as the order string.
				final String sign = mainObject.getString("data");
				if (sign.equals("")) {
					pDialog.dismiss();
					Function.AlertErrorDialog(this, "个人订单页面出错", "支付宝签名未取得");
				} else {
					pDialog.dismiss();
					ifexitpay = true;
					// PayTask.pay blocks until payment ends, so it runs on a new thread and posts
					// its raw result to mHandler, which handles it on the main thread where views
					// may be changed.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(MyOrderActivity.this);
							String result = alipay.pay(sign, true);

							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};

					// 在子线程中调用支付
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}

			} else {
				pDialog.dismiss();
				Function.DealStateNot1(this, mainObject, "个人订单页面出错",
						"私钥签名获取错误");
			}
		} catch (JSONException e) {
			pDialog.dismiss();
			Function.AlertErrorDialog(this, "个人订单页面出错", "私钥签名获取错误："
					+ e.toString());
		}

	}

	/**
	 * Message code that marks a payment result for mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Only the result status is read from the wrapped result string.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {

					// Checking the to-be-shipped tab fires the tab listener, which reloads that
					// list from page 1; if that tab is already checked, nothing reloads.
					RB_daifahuo.setChecked(true);

				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ViewInject.toast("支付结果确认中");
					} else {
						// 其他值视为支付失败或取消
						ViewInject.toast("您已取消支付");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * cid is the order sn; oid is kept only when type is "2", and other values besides "1" send
	 * receive_type "one" with whatever order_id holds.
	 */
	public void DialogReceiveOrder(String cid, int p, String type, String oid) {
		ReceiveType = type;
		ReceiveID = cid;
		if(type.equals("2")){
			order_id=oid;
		}
		dialog = new Mydialog_SureOrCancel(this, R.style.MyDialog,
				ReceiveOrder, "确定收货吗？");
		dialog.show();
	}

	// 按钮事件
	private View.OnClickListener ReceiveOrder = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_btn_cancel:
				dialog.dismiss();
				break;
			case R.id.dialog_btn_sure:
				ReceiveWholeOrder();
				break;
			default:
				break;
			}
		}
	};

	// 收货
	private void ReceiveWholeOrder() {
		pDialog.show();
		pDialog.setCancelable(true);
		// Uses its own params object, so it carries only the common parameters and the fields set
		// below.
		HttpParams params = new HttpParams();
		Hashtable ht = Function.CommonPara_id();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("order_sn", ReceiveID);
		if(ReceiveType.equals("1")){
			params.put("receive_type", "more");
		}
		else{
			params.put("receive_type", "one");
			params.put("order_id", order_id);
		}
		// An empty sn sends nothing and closes the progress dialog at once.
		if (!ReceiveID.equals("")) {
			kjh.post(Constants.resetpassfirst+Constants.receiveOrder, params,
					new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							JsonReceive(t);

						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							pDialog.dismiss();
							ViewInject.toast(Constants.weberrordes+Constants.weberrorcode + errorNo+Constants.weberrormsg+ strMsg);
						}
					});
		} else {
			pDialog.dismiss();
			ViewInject.toast("要收货的订单ID传输错误");
		}
	}

	// 确认收货方法
	private void JsonReceive(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			if (state.equals("1")) {
				ViewInject.toast("确认收货成功");
				Nowpage = "1";
				// Checking the tab fires the tab listener, which clears the list and reloads it.
				RB_daipingjia.setChecked(true);
				Now_order_state = "daipingjia";
			} else {
				Function.DealStateNot1(this, mainObject, "个人订单页面出错",
						"确认收货方法错误");
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "个人订单页面出错", "确认收货方法错误："
					+ e.toString());
		} finally {
			// Runs after any reply, whether it succeeded, failed on state or failed to parse, so
			// both dialogs close; a network failure closes only the progress dialog.
			dialog.dismiss();
			pDialog.dismiss();
		}
	}

	// 取消订单
	int deleposition;

	/**
	 * The position is kept so a successful cancel can drop that row locally instead of reloading
	 * the page.
	 */
	public void DialogCancel(String cid, int p) {
		deleteID = cid;
		deleposition = p;
		dialog = new Mydialog_SureOrCancel(this, R.style.MyDialog,
				CancelOrder, "确定取消订单吗？");
		dialog.show();
	}

	// 按钮事件
	private View.OnClickListener CancelOrder = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_btn_cancel:
				dialog.dismiss();
				break;
			case R.id.dialog_btn_sure:
				Delete();
				break;
			default:
				break;
			}
		}
	};

	// 取消订单
	public void Delete() {
		Hashtable ht = Function.CommonPara_id();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("order_sn", deleteID);
		// No progress dialog is shown for cancelling; the confirm dialog stays open until
		// JsonCancelOrder closes it.
		if (!deleteID.equals("")) {
			kjh.post(Constants.resetpassfirst+Constants.cancelOrder, params,
					new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							JsonCancelOrder(t);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							ViewInject.toast(Constants.weberrordes+Constants.weberrorcode
									+ errorNo+Constants.weberrormsg+ strMsg);
						}
					});
		} else {
			ViewInject.toast("要取消的订单ID传输错误");
		}
	}

	private void JsonCancelOrder(String response) {

		try {
			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			if (state.equals("1")) {
				// Removes by the stored position, which assumes the list has not changed since
				// DialogCancel was called.
				MyOrderList1.remove(deleposition);
				MA.notifyDataSetChanged();
				ViewInject.toast("取消成功");

			} else {
				Function.DealStateNot1(this, mainObject, "个人订单页面出错",
						"取消订单方法错误");
			}

		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "个人订单页面出错", "取消订单方法错误："
					+ e.toString());
		} finally {
			dialog.dismiss();
		}
	}

	public void GotoEvaluate(String oid, String gid, String imgurl) {
		Intent intent = new Intent(this, AloneEvaluateActivity.class);
		intent.putExtra("oid", oid);
		intent.putExtra("gid", gid);
		intent.putExtra("imgurl", imgurl);
		// Passes the order id, goods id and image URL to the review page with request code 1.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The footer takes the position after the adapter's last row, so when it is visible this
		// index equals MA.getCount(); e.g. 10 rows plus footer, first visible 5 and 6 visible
		// gives 5 + 6 - 1 = 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判斷滾動到底部
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == MA.getCount()) {
			pg.setVisibility(View.VISIBLE);
			MD_TV.setVisibility(View.VISIBLE);
			loadMoreDate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the add in setRootView.
		SysExitUtil.activityList.remove(this);
	}

	public void setjumpchecked() {
		// Checking RB_All fires the tab listener, which reloads from page 1; if it is checked already, reload here.
		if (RB_All.isChecked()) {
			MyOrderList1.clear();
			Nowpage = "1";
			ifneedload = true;
			BData(Now_order_state, Nowpage);
		}
		RB_All.setChecked(true);
	}

}
