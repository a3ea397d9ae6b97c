/*
 * Builds an order preview from the cart ids and counts passed in, lets the user change the
 * shipping address and invoice, then submits the order. Every request goes through Post with a
 * which code from 0 to 4. JsonBack uses that code both to pick a handler and to index ERRMSG for
 * error text, so the two must stay aligned. Two popups are built once in initData and refilled on
 * each open by requests 1 and 2, and choosing an address sends request 3 to recompute freight and
 * total. address_id and inv_id are kept in fields and sent with request 4.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.ConfirmOrderPop1ListAdapter;
import com.sylarix.nb25.adapter.ConfirmOrderPop2ListAdapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.AddressListModel;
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
 * 确认订单：收货地址、商品、发票、运费与合计，提交订单（付款在我的订单中进行）
 */
public class ConfirmOrderActivity extends KJActivity {
	/**
	 * Anchor view for both popups.
	 */
	@BindView(id = R.id.toppanel)
	private RelativeLayout toppanel;
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(click = true, id = R.id.LY_address)
	private LinearLayout LY_address;
	@BindView(id = R.id.txt_receive_name)
	private TextView txt_receive_name;
	@BindView(id = R.id.txt_receive_phone)
	private TextView txt_receive_phone;
	@BindView(id = R.id.txt_receive_address)
	private TextView txt_receive_address;
	@BindView(click = true, id = R.id.LY_goods)
	private LinearLayout LY_goods;
	@BindView(id = R.id.img_goods1)
	private ImageView img_goods1;
	@BindView(id = R.id.img_goods2)
	private ImageView img_goods2;
	@BindView(id = R.id.img_goods3)
	private ImageView img_goods3;
	@BindView(id = R.id.txt_goodsnum)
	private TextView txt_goodsnum;
	@BindView(click = true, id = R.id.LY_invoice)
	private LinearLayout LY_invoice;
	@BindView(id = R.id.txt_invoice)
	private TextView txt_invoice;
	@BindView(id = R.id.txt_freight)
	private TextView txt_freight;
	@BindView(id = R.id.txt_price)
	private TextView txt_price;
	@BindView(click = true, id = R.id.btn_commitorder)
	private Button btn_commitorder;

	KJHttp kjh = new KJHttp();
	/**
	 * Shown only when the order is submitted, but dismissed after every response and every
	 * failure.
	 */
	SweetAlertDialog pDialog;

	// 购物车传入的购物车id和数量（逗号分隔，顺序一致）
	String cart_ids = "";
	String goods_nums = "";
	// 当前收货地址id、发票id（空表示不开发票）
	String address_id = "";
	String inv_id = "";
	// buygoods返回的整个json，传给商品清单页
	String goodsdata = "";

	/**
	 * Indexed by the which code: entry i is the error text for request i, so a new request code
	 * needs a new entry here.
	 */
	private static final String[] ERRMSG = { "订单信息获取错误", "用户地址列表获取错误", "发票信息获取错误", "更换收货地址错误",
			"提交订单错误" };
	/**
	 * Stays 0 until initData sets it, which happens before either popup is built.
	 */
	private int phonewidth = 0;
	private PopupWindow mBarPopupWindow = null;
	/**
	 * Lists owned by this activity and handed to the popup adapters; JsonBack clears and refills
	 * them in place.
	 */
	private ArrayList<AddressListModel> ADModelList = new ArrayList<AddressListModel>();
	private ConfirmOrderPop1ListAdapter COPA1;
	private PopupWindow mBarPopupWindow2 = null;
	private ArrayList<InvoiceModel> IOModelList = new ArrayList<InvoiceModel>();
	private ConfirmOrderPop2ListAdapter COPA2;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_confirmorder);
		SysExitUtil.activityList.add(this);
		Intent intent = getIntent();
		// Without these extras both strings stay empty and are still sent with every request.
		if (intent.hasExtra("cart_ids")) {
			cart_ids = intent.getStringExtra("cart_ids");
			goods_nums = intent.getStringExtra("goods_nums");
		}
	}

	@Override
	public void initData() {
		index_center_txt.setText("确认订单");
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText(Constants.ProgressStr2);
		// Integer math gives four fifths of the screen width, e.g. 1080 * 4 / 5 = 864 pixels.
		phonewidth = getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
		initmPopupWindowView1();
		initmPopupWindowView2();
		BData();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.LY_address:
			// The popup opens at once while request 1 loads its list, so until the response
			// arrives it shows whatever the previous opening loaded.
			mBarPopupWindow.showAtLocation(toppanel, Gravity.RIGHT, 0, 0);
			Post(Constants.loginurlfirst + Constants.getUserAddressls, Params(), 1);
			break;
		case R.id.LY_invoice:
			mBarPopupWindow2.showAtLocation(toppanel, Gravity.RIGHT, 0, 0);
			// Same pattern for invoices, using request 2.
			Post(Constants.loginurlfirst + Constants.getInvInfo, Params(), 2);
			break;
		case R.id.LY_goods:
			Intent intent = new Intent(this, ConfirmGoodsActivity.class);
			// This is the raw buygoods response; it stays empty until request 0 succeeds.
			intent.putExtra("goodsdatainfo", goodsdata);
			startActivity(intent);
			break;
		case R.id.btn_commitorder:
			HttpParams params = Params();
			// address_id comes from the preview or from a later popup choice, and an empty inv_id
			// means no invoice.
			params.put("address_id", address_id);
			params.put("inv_id", inv_id);
			pDialog.show();
			Post(Constants.resetpassfirst + Constants.addOrder, params, 4);
			break;
		default:
			break;
		}
	}

	/**
	 * 公共参数加上购物车id和数量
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
		// Added to every request built here, including the address and invoice lists.
		params.put("cart_ids", cart_ids);
		params.put("goods_nums", goods_nums);
		return params;
	}

	/**
	 * 发送请求，which: 0 订单预览 1 地址列表 2 发票列表 3 更换地址 4 提交订单
	 */
	private void Post(String url, HttpParams params, final int which) {
		kjh.post(url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JsonBack(t, which);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				pDialog.dismiss();
				ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg
						+ strMsg);
			}
		});
	}

	/**
	 * 订单预览
	 */
	private void BData() {
		Post(Constants.resetpassfirst + Constants.buygoods, Params(), 0);
	}

	private void JsonBack(String response, int which) {
		try {
			JSONObject mainObject = new JSONObject(response);
			// Any state other than "1" shows ERRMSG[which] and skips all handlers, so address_id
			// and the lists keep their previous values.
			if (!mainObject.getString("state").equals("1")) {
				Function.DealStateNot1(this, mainObject, "确认订单页面出错", ERRMSG[which]);
			} else if (which == 0) {
				JsonBuyGoods(response, mainObject);
			} else if (which == 1) {
				// Cleared only after a successful response, so a failed reload keeps the earlier
				// entries.
				ADModelList.clear();
				JSONArray JA = mainObject.getJSONArray("data");
				for (int i = 0; i < JA.length(); i++) {
					JSONObject jo = JA.getJSONObject(i);
					AddressListModel am = new AddressListModel();
					am.setAddress_id(jo.getString("address_id"));
					am.setAddress_receiver_name(jo.getString("true_name"));
					am.setAddress_receiver_mob_phone(jo.getString("mob_phone"));
					am.setAddress_receiver_areainfo(jo.getString("area_info"));
					am.setAddress_receiver_address(jo.getString("address"));
					ADModelList.add(am);
				}
				COPA1.notifyDataSetChanged();
			} else if (which == 2) {
				IOModelList.clear();
				JSONArray JA = mainObject.getJSONArray("data");
				for (int i = 0; i < JA.length(); i++) {
					InvoiceModel im = new InvoiceModel();
					im.setInv_id(JA.getJSONObject(i).getString("inv_id"));
					im.setContent(JA.getJSONObject(i).getString("content"));
					IOModelList.add(im);
				}
				COPA2.notifyDataSetChanged();
			} else if (which == 3) {
				// Request 3 only updates freight and total; the name and address were already
				// shown when the row was tapped.
				JSONObject data = mainObject.getJSONObject("data");
				txt_freight.setText("￥" + data.getString("freight"));
				txt_price.setText("￥" + data.getString("totalprice"));
			} else {
				// Only request 4 reaches this branch; on success the screen closes.
				ViewInject.toast("订单提交成功，请到我的订单中付款");
				finish();
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "确认订单页面出错", "订单信息解析错误：" + e.toString());
		} finally {
			pDialog.dismiss();
		}
	}

	/**
	 * 订单预览：收货人、商品图片（最多三张）、件数、运费、合计
	 */
	private void JsonBuyGoods(String response, JSONObject mainObject) throws JSONException {
		// The whole response is kept for ConfirmGoodsActivity; the address_id set here is the one
		// submitted unless the user picks another.
		goodsdata = response;
		JSONObject addr = mainObject.getJSONObject("address");
		address_id = addr.getString("address_id");
		ShowAddress(addr.getString("true_name"), addr.getString("mob_phone"),
				addr.getString("area_info") + " " + addr.getString("address"));
		JSONObject totalmap = mainObject.getJSONObject("totalmap");
		txt_goodsnum.setText("共" + totalmap.getString("goodnums") + "件");
		txt_freight.setText("￥" + totalmap.getString("freight"));
		txt_price.setText("￥" + totalmap.getString("totalprice"));
		// Prefix joined to each goods_image, e.g. "p/" and "a.jpg" give "p/a.jpg".
		String imgpath = mainObject.getString("imgpath");
		ImageView[] imgs = { img_goods1, img_goods2, img_goods3 };
		int n = 0;
		JSONObject JOdata = mainObject.getJSONObject("data");
		// data maps keys to arrays of goods, and images are taken across the arrays until three
		// slots are filled. E.g. arrays of 2 and 4 goods fill slots 0 and 1 from the first array
		// and slot 2 from the second.
		Iterator it = JOdata.keys();
		while (it.hasNext()) {
			JSONArray JA = JOdata.getJSONArray(it.next().toString());
			// n counts filled slots across all arrays, so the loop stops at three even in the
			// middle of an array; unfilled slots keep their layout visibility.
			for (int i = 0; i < JA.length() && n < 3; i++, n++) {
				imgs[n].setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imgpath + JA.getJSONObject(i).getString("goods_image"), imgs[n]);
			}
		}
	}

	private void ShowAddress(String name, String phone, String address) {
		txt_receive_name.setText("收货人：" + name);
		txt_receive_phone.setText(phone);
		txt_receive_address.setText("收货地址：" + address);
	}

	/**
	 * 选择收货地址的弹出框，选中后更换地址并重算运费
	 */
	private void initmPopupWindowView1() {
		View customView = getLayoutInflater().inflate(R.layout.activity_confirmorder_popwindow1, null, false);
		ListView pop1_listview = (ListView) customView.findViewById(R.id.confirmorder_pop1_listview);
		TextView pop1_txtcancel = (TextView) customView.findViewById(R.id.txt_pop1_cancel);
		((TextView) customView.findViewById(R.id.txt_pop1_title)).setText("选择收货地址");
		COPA1 = new ConfirmOrderPop1ListAdapter(this, ADModelList);
		pop1_listview.setAdapter(COPA1);
		pop1_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
				// The new address is shown locally at once; the server learns of it through
				// request 3, which returns the new freight and total.
				AddressListModel am = ADModelList.get(position);
				address_id = am.getAddress_id();
				ShowAddress(am.getAddress_receiver_name(), am.getAddress_receiver_mob_phone(),
						am.getAddress_receiver_areainfo() + " " + am.getAddress_receiver_address());
				HttpParams params = Params();
				params.put("address_id", address_id);
				Post(Constants.resetpassfirst + Constants.change_addr, params, 3);
				mBarPopupWindow.dismiss();
			}
		});
		pop1_txtcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBarPopupWindow.dismiss();
			}
		});
		mBarPopupWindow = NewPopup(customView);
	}

	/**
	 * 选择发票的弹出框：不开发票、已有发票、新增发票
	 */
	private void initmPopupWindowView2() {
		View customView = getLayoutInflater().inflate(R.layout.activity_confirmorder_popwindow2, null, false);
		ListView pop2_listview = (ListView) customView.findViewById(R.id.confirmorder_pop2_listview);
		((TextView) customView.findViewById(R.id.txt_pop2_title)).setText("选择发票");
		COPA2 = new ConfirmOrderPop2ListAdapter(this, IOModelList);
		pop2_listview.setAdapter(COPA2);
		pop2_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
				// Picking an invoice only sets inv_id and the label; nothing is sent until the
				// order is submitted.
				SetInvoice(IOModelList.get(position).getInv_id(), IOModelList.get(position).getContent());
			}
		});
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.LY_nochoosedinvoice:
					// An empty id means no invoice.
					SetInvoice("", "不开发票");
					break;
				case R.id.txt_pop2_sure:
					// The popup stays open here; onActivityResult later calls SetInvoice, which
					// dismisses it.
					startActivityForResult(new Intent(ConfirmOrderActivity.this, NewInvoiceActivity.class), 1);
					break;
				default:
					// Reached by txt_pop2_cancel, the only other view that uses this listener.
					mBarPopupWindow2.dismiss();
					break;
				}
			}
		};
		customView.findViewById(R.id.txt_pop2_cancel).setOnClickListener(listener);
		customView.findViewById(R.id.txt_pop2_sure).setOnClickListener(listener);
		customView.findViewById(R.id.LY_nochoosedinvoice).setOnClickListener(listener);
		mBarPopupWindow2 = NewPopup(customView);
	}

	private PopupWindow NewPopup(View customView) {
		// The popup is focusable, takes its width from phonewidth and fills the height.
		PopupWindow pw = new PopupWindow(customView, phonewidth, LayoutParams.MATCH_PARENT, true);
		// popupWindow必须设置背景，否则点击外部区域无法关闭
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setAnimationStyle(R.style.Popup_Animation_slide_right);
		return pw;
	}

	private void SetInvoice(String id, String content) {
		inv_id = id;
		txt_invoice.setText(content);
		mBarPopupWindow2.dismiss();
	}

	/**
	 * 新增发票返回 NewInvoice = [inv_id, rescontent]，直接选用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is started for a result, so requestCode is not checked; NewInvoice
		// must hold at least two entries, the id followed by the content.
		if (resultCode == RESULT_OK && data != null) {
			ArrayList<String> al = data.getStringArrayListExtra("NewInvoice");
			SetInvoice(al.get(0), al.get(1));
		}
	}
}
