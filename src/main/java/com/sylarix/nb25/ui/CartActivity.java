/*
 * Shows the user's shopping cart, grouped by store, and lets the user select goods and then check
 * out or remove them. The first onStart loads the cart through BData and JsonCartinfo, which
 * select every item. Later onStart calls go through ReBData and JsonReCartinfo, which restore each
 * item's selection from hsNowGoodID. Every selection change ends in MathAll, which recomputes
 * store and overall totals and the select-all state; the adapter reaches it through the handlers
 * Handler. Checkout is a chain of requests: address list, then stock check, then
 * ConfirmOrderActivity. Removal deletes locally and posts the goods ids to the server.
 */
package com.sylarix.nb25.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.CartListAdapter1;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.CartModel1;
import com.sylarix.nb25.entity.CartModel2;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.Mydialog_SureOrCancel;
import com.sylarix.nb25.utils.SysExitUtil;

import java.text.DecimalFormat;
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

/**
 * 购物车
 * 
 */
public class CartActivity extends KJActivity {

	@BindView(id = R.id.index_left_arrow, click = true)
	private ImageButton index_left_arrow;

	@BindView(id = R.id.txt_cartedit, click = true)
	private TextView txt_cartedit;

	@BindView(id = R.id.LY_nocartinfo)
	private LinearLayout LY_nocartinfo;

	@BindView(id = R.id.cart_ListView_group)
	private ListView cart_ListView_group;

	@BindView(id = R.id.txt_totalnum)
	private TextView txt_totalnum;

	@BindView(id = R.id.txt_totalprice)
	private TextView txt_totalprice;

	@BindView(id = R.id.txt_removeorbalance)
	private TextView txt_removeorbalance;

	@BindView(click = true, id = R.id.chb_all)
	private CheckBox chb_all;

	/**
	 * Adapter bound to CTModelList1 itself, so clearing or removing from that list and then
	 * calling notifyDataSetChanged is how the ListView is refreshed.
	 */
	private CartListAdapter1 CTLA1;
	@BindView(id = R.id.LY_ProgressBar)
	private LinearLayout LY_ProgressBar;
	KJHttp kjh = new KJHttp();
	/**
	 * Shared parameter object used only by ReBData; the other requests each build a local
	 * HttpParams.
	 */
	HttpParams params = new HttpParams();
	SweetAlertDialog pDialog;
	@BindView(id = R.id.LY_settleaccounts, click = true)
	private LinearLayout LY_settleaccounts;
	@BindView(id = R.id.RL_heji)
	private RelativeLayout RL_heji;
	PostBack pb = new PostBack();

	/**
	 * One CartModel1 per store in ascending numeric store-key order, each holding its goods as
	 * CartModel2 entries; this is the model that MathAll, the checkout builder and Delete all
	 * walk.
	 */
	private ArrayList<CartModel1> CTModelList1 = new ArrayList<CartModel1>();

	/**
	 * Mirrors the select-all box; MathAll sets it to true only when every store is fully checked,
	 * and Delete and RemoveOrBalanceGood use it to pick their fast path.
	 */
	boolean checkall = false;
	/**
	 * True means the bottom button checks out ("去结算"); false means it removes ("移除"). cartedit
	 * flips it.
	 */
	boolean ifedit = true;
	// 总数量
	int totalnum = 0;

	/**
	 * cid, cnum and gid are comma-joined lists with a trailing comma, built by
	 * RemoveOrBalanceGood. JsonAddressListInfo trims that comma before they are sent.
	 */
	String cid = "";
	String cnum = "";
	String gid = "";

	// 删除对话框
	Mydialog_SureOrCancel dialog;

	boolean iffirstload = true;
	/**
	 * Maps goods_id to a Boolean checked flag. MathAll rewrites it on every pass, and
	 * JsonReCartinfo reads it so the selection survives a reload in onStart.
	 */
	Hashtable hsNowGoodID = new Hashtable();

	/**
	 * Set in JsonCartinfo's finally block once the first cart reply has been parsed. If the first
	 * request fails at the network level it stays false, and the next onStart runs BData again.
	 */
	boolean ifreload = false;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_cart);
		// Registered here and removed in onDestroy, so SysExitUtil.activityList only holds this
		// activity while it exists.
		SysExitUtil.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

	@Override
	public void initData() {
		// 进度对话框
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.setTitleText(Constants.ProgressStr2);
		// The adapter must exist before any cart reply arrives, because the parsers and MathAll
		// call notifyDataSetChanged on it.
		initListview1();
		if (IfcanHaveLeftArrow()) {
			index_left_arrow.setVisibility(View.VISIBLE);
		} else {
			index_left_arrow.setVisibility(View.GONE);
		}
		// Until a reply arrives, only the progress bar is visible; the edit link, empty-cart view
		// and list are hidden.
		txt_cartedit.setVisibility(View.GONE);
		LY_nocartinfo.setVisibility(View.GONE);
		cart_ListView_group.setVisibility(View.GONE);
		LY_ProgressBar.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onStart() {

		// 连接服务器获取json数据
		super.onStart();
		// ifreload picks the path. The first load selects everything, and later loads keep the
		// user's earlier choices.
		if (ifreload) {
			// 判断是否需要登录
			Function.IfLogin(this);

			ReBData();

		} else {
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

		case R.id.txt_cartedit:
			cartedit();
			break;

		case R.id.chb_all:

			chb_all_click();
			break;

		case R.id.LY_settleaccounts:
			RemoveOrBalanceGood();
			break;

		default:
			break;
		}
	}

	/*
	 * 初始化ListView-父子
	 */
	private void initListview1() {
		CTLA1 = new CartListAdapter1(this, CTModelList1, handlers);
		cart_ListView_group.setAdapter(CTLA1);
	}

	/**
	 * 购物车数据
	 */
	private void BData() {
		// Copies the common id parameters from Function.CommonPara_id into a fresh HttpParams and
		// posts them to the cart endpoint. On a network failure only a toast is shown, and the
		// progress bar stays visible.
		Hashtable ht = Function.CommonPara_id();
		HttpParams params = new HttpParams();

		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		kjh.post(Constants.loginurlfirst + Constants.cartinfo, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JsonCartinfo(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// 提示连接出现问题
				ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg
						+ strMsg);
			}
		});
	}

	/**
	 * 
	 * 解析购物车数据
	 * 
	 * @param response
	 */
	private void JsonCartinfo(String response) {
		try {
			// 清除缓存
			hsNowGoodID.clear();
			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			if (state.equals("1")) {
				int num = mainObject.getInt("num");
				if (num > 0) {
					CTModelList1.clear();
					// 获取jsonarray
					JSONObject JO = mainObject.getJSONObject("data");
					// The "data" object maps numeric store keys to arrays of goods. For example,
					// keys "12", "3", "7" become the ints 3, 7, 12 after sorting and are turned
					// back into "3", "7", "12", so stores show in numeric order. A non-numeric key
					// throws NumberFormatException, which the catch below turns into an error
					// dialog.
					Iterator it = JO.keys();
					ArrayList<Integer> sortedIds = new ArrayList<Integer>();
					ArrayList<String> sortedKeys = new ArrayList<String>();
					while (it.hasNext()) {
						String keyx = it.next().toString();
						sortedIds.add(Integer.valueOf(keyx));
					}
					Collections.sort(sortedIds);

					for (int k = 0; k < sortedIds.size(); k++) {
						sortedKeys.add(sortedIds.get(k).toString());
					}
					for (int k = 0; k < sortedKeys.size(); k++) {
						CartModel1 cm1 = new CartModel1();
						ArrayList<CartModel2> CTModelList2 = new ArrayList<CartModel2>();
						// Store name and id come from the last good in each array, so an empty
						// array leaves both as "".
						String store_name = "";
						String store_id = "";
						String key = sortedKeys.get(k);
						JSONArray JOgoodArray = JO.getJSONArray(key);
						for (int i = 0; i < JOgoodArray.length(); i++) {
							String goods_id = JOgoodArray.getJSONObject(i).getString("goods_id");
							String goods_name = JOgoodArray.getJSONObject(i).getString("goods_name");
							String goods_state = JOgoodArray.getJSONObject(i).getString("goods_state");
							String goods_verify = JOgoodArray.getJSONObject(i).getString("goods_verify");
							String goods_storage = JOgoodArray.getJSONObject(i).getString("goods_storage");
							String is_del = JOgoodArray.getJSONObject(i).getString("is_del");
							String goods_price = JOgoodArray.getJSONObject(i).getString("goods_price");
							String goods_num = JOgoodArray.getJSONObject(i).getString("goods_num");
							String goods_image = JOgoodArray.getJSONObject(i).getString("goods_image");
							String goods_freight = JOgoodArray.getJSONObject(i).getString("goods_freight");
							String cart_id = JOgoodArray.getJSONObject(i).getString("cart_id");
							store_name = JOgoodArray.getJSONObject(i).getString("store_name");
							store_id = JOgoodArray.getJSONObject(i).getString("store_id");
							CartModel2 cm2 = new CartModel2();
							cm2.setGood_id(goods_id);
							cm2.setGood_name(goods_name);
							cm2.setGood_image(goods_image);
							cm2.setGood_num(goods_num);
							cm2.setGood_price(goods_price);
							cm2.setGoods_state(goods_state);
							cm2.setGoods_storage(goods_storage);
							cm2.setGoods_verify(goods_verify);
							cm2.setIs_del(is_del);
							// Every good starts checked on first load; all_checked_begin then
							// computes the totals from that state.
							cm2.setGood_check(true);
							cm2.setCart_id(cart_id);
							CTModelList2.add(cm2);
							hsNowGoodID.put(goods_id, true);
						}
						cm1.setShop_id(store_id);
						cm1.setShop_name(store_name);
						cm1.setGoodModel(CTModelList2);
						CTModelList1.add(cm1);

					}
					LY_nocartinfo.setVisibility(View.GONE);
					txt_cartedit.setVisibility(View.VISIBLE);
					LY_ProgressBar.setVisibility(View.GONE);
					cart_ListView_group.setVisibility(View.VISIBLE);
					// Only the num > 0 branch fills the list; when num ≤ 0 the empty-cart view
					// replaces the list.
					all_checked_begin();
				} else {
					LY_ProgressBar.setVisibility(View.GONE);
					LY_nocartinfo.setVisibility(View.VISIBLE);
					cart_ListView_group.setVisibility(View.GONE);

				}
			} else {
				Function.DealStateNot1(this, mainObject, "购物车页面出错", "购物车信息获取错误");
			}
		} catch (Exception e) {
			// 出现错误，序列化没成功，其实数据是有问题的
			Function.AlertErrorDialog(this, "购物车页面出错", "购物车信息获取错误：" + e.toString());

		} finally {
			// 更新重新进入次数
			ifreload = true;
		}
	}

	/**
	 * 
	 * 计算所有的值
	 */
	private void MathAll() {
		// For an empty list the totals, totalnum and the select-all box are reset to nothing chosen.
		if (CTModelList1.size() > 0) {
			// 全部价格
			double totalprice = 0;

			// 总数量
			totalnum = 0;

			int totalshopnum = CTModelList1.size();

			// Each store's total and its checked count are built from its checked goods only.
			for (int i = 0; i < totalshopnum; i++) {
				// 商店价格
				double shopprice = 0;
				ArrayList<CartModel2> CTModelList2 = CTModelList1.get(i).getGoodModel();

				int shoplength = CTModelList2.size();
				int havechecked = 0;

				for (int k = 0; k < shoplength; k++) {
					CartModel2 cm2 = CTModelList2.get(k);
					if (cm2.getGood_check()) {

						// Line total is price × quantity in double. For example, 12.50 × 3 adds
						// 37.5 to totalprice and 3 to totalnum. Price and quantity are parsed
						// again on every pass, and a non-numeric value throws
						// NumberFormatException here.
						totalprice = totalprice + Double.parseDouble(cm2.getGood_price()) * Integer.parseInt(cm2.getGood_num());
						totalnum = totalnum + Integer.parseInt(cm2.getGood_num());
						shopprice = shopprice + Double.parseDouble(cm2.getGood_price()) * Integer.parseInt(cm2.getGood_num());
						havechecked++;
						// hsNowGoodID is kept in step with the current check flags here, so a
						// later JsonReCartinfo can restore them.
						hsNowGoodID.put(cm2.getGood_id(), true);
					} else {
						hsNowGoodID.put(cm2.getGood_id(), false);

					}

				}

				// 店铺的价格显示
				String strshopprice = "0.00";
				// A zero sum stays "0.00"; otherwise DecimalFormat rounds to two places, so 37.5
				// becomes "37.50" and is stored as "￥37.50".
				if (shopprice != 0) {
					DecimalFormat decimalFormat = new DecimalFormat("0.00");
					strshopprice = decimalFormat.format(shopprice);
				}
				// 店铺的价格显示描述
				strshopprice = "￥" + strshopprice;
				CTModelList1.get(i).setShop_price(strshopprice);

				// A store counts as checked only when all its goods are. A store with no goods has
				// 0 checked out of 0, so it counts as checked.
				if (havechecked == shoplength) {
					CTModelList1.get(i).setShop_check(true);
				} else {
					CTModelList1.get(i).setShop_check(false);
				}

			}

			// 全部的价格显示
			String strtotalprice = "0.00";
			if (totalprice != 0) {
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				strtotalprice = decimalFormat.format(totalprice);
			}
			// 全部的价格显示描述
			txt_totalprice.setText("￥" + strtotalprice);

			// 全部的数量显示
			txt_totalnum.setText("(" + totalnum + ")");

			int havecheckedshop = 0;
			for (int k = 0; k < totalshopnum; k++) {
				if (CTModelList1.get(k).getShop_check()) {
					havecheckedshop++;
				}
			}
			// The select-all flag and box follow from the store flags, so a change to one item can
			// switch select-all on or off.
			if (havecheckedshop == totalshopnum) {
				// 当所有的店铺都是选择的时候，标识为全部选择
				checkall = true;
				chb_all.setChecked(true);
			} else {
				checkall = false;
				chb_all.setChecked(false);
			}

			CTLA1.notifyDataSetChanged();
		} else {
			totalnum = 0;
			checkall = false;
			chb_all.setChecked(false);
			txt_totalprice.setText("￥0.00");
			txt_totalnum.setText("(0)");
			CTLA1.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 点击全选
	 */
	private void chb_all_click() {

		// The flag is toggled from its own value rather than read from the box. MathAll then sets
		// the box to match the result.
		checkall = !checkall;
		for (int i = 0; i < CTModelList1.size(); i++) {
			ArrayList<CartModel2> CTModelList2 = CTModelList1.get(i).getGoodModel();
			int shoplength = CTModelList2.size();
			for (int k = 0; k < shoplength; k++) {
				CartModel2 cm2 = CTModelList2.get(k);
				if (checkall) {
					cm2.setGood_check(true);
				} else {
					cm2.setGood_check(false);
				}
			}
		}
		MathAll();

	}

	/**
	 * 数据第一次加载，全选
	 */
	private void all_checked_begin() {
		// The parser has already checked every item. MathAll recomputes the totals and sets
		// checkall again from the store states.
		checkall = true;
		chb_all.setChecked(true);
		MathAll();
	}

	/**
	 * 
	 * 点击编辑，修改状态
	 */
	private void cartedit() {
		// Only the labels and the visibility of the total row change; the selection and the model
		// stay as they are.
		ifedit = !ifedit;
		if (ifedit) {
			txt_cartedit.setText("编辑");
			txt_removeorbalance.setText("去结算");
			txt_totalnum.setVisibility(View.VISIBLE);
			RL_heji.setVisibility(View.VISIBLE);
		} else {
			txt_cartedit.setText("完成");
			txt_removeorbalance.setText("移除");
			txt_totalnum.setVisibility(View.GONE);
			RL_heji.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 移除或跳到结算界面
	 */
	private void RemoveOrBalanceGood() {
		// Checkout mode needs at least one selected unit (totalnum from the last MathAll). The
		// progress dialog stays up through the whole request chain and is dismissed at each exit.
		if (ifedit) {
			// 允许跳到结算页面
			if (totalnum > 0) {
				// 先判断，是否有商品下架或者被删除了
				pDialog.show();
				pDialog.setCancelable(true);

				// 购物车id
				cid = "";
				// 购物车单个商品数量
				cnum = "";
				// 商品id
				gid = "";

				// With select-all, every good is taken without reading its flag, because MathAll
				// only sets checkall when all goods are checked.
				if (checkall) {
					// 如果是全选，首先判断商品是否被下架了，或者删除了
					for (Iterator<CartModel1> sListIterator = CTModelList1.iterator(); sListIterator.hasNext();) {
						CartModel1 cm1 = sListIterator.next();
						ArrayList<CartModel2> al2 = cm1.getGoodModel();
						for (int i = 0; i < al2.size(); i++) {
							CartModel2 cm2 = al2.get(i);
							// A selected good with is_del "1", or with goods_state other than "1",
							// stops the whole checkout before any request is sent. For example,
							// carts 12 and 15 would otherwise build cid "12,15,".
							if ((cm2.getIs_del().equals("1")) || !(cm2.getGoods_state().equals("1"))) {
								// 已经被删除了
								Function.AlertErrorDialog(this, "结算提交错误", "您选择的商品中存在已被删除或已下架的商品，请先将他们去除");
								pDialog.dismiss();
								return;
							}
							cid = cid + cm2.getCart_id() + ",";
							gid = gid + cm2.getGood_id() + ",";
							cnum = cnum + cm2.getGood_num() + ",";
						}
					}
					ChangeToConfirmOrder();
					return;
				} else {
					// 如果不是全选，判断是不是时店铺都选了，还是商品选了
					for (Iterator<CartModel1> sListIterator = CTModelList1.iterator(); sListIterator.hasNext();) {
						CartModel1 cm1 = sListIterator.next();
						if (cm1.getShop_check()) {
							ArrayList<CartModel2> al2 = cm1.getGoodModel();
							for (int i = 0; i < al2.size(); i++) {
								CartModel2 cm2 = al2.get(i);
								if ((cm2.getIs_del().equals("1")) || !(cm2.getGoods_state().equals("1"))) {
									// 已经被删除了
									Function.AlertErrorDialog(this, "结算提交错误", "您选择的商品中存在已被删除或已下架的商品，请先将他们去除");
									pDialog.dismiss();
									return;
								}
								cid = cid + cm2.getCart_id() + ",";
								gid = gid + cm2.getGood_id() + ",";
								cnum = cnum + cm2.getGood_num() + ",";
							}
						} else {
							ArrayList<CartModel2> al2 = cm1.getGoodModel();
							for (Iterator<CartModel2> sListIterator2 = al2.iterator(); sListIterator2.hasNext();) {
								CartModel2 cm2 = sListIterator2.next();
								if (cm2.getGood_check()) {
									if ((cm2.getIs_del().equals("1")) || !(cm2.getGoods_state().equals("1"))) {
										// 已经被删除了
										Function.AlertErrorDialog(this, "结算提交错误", "您选择的商品中存在已被删除或已下架的商品，请先将他们去除");
										pDialog.dismiss();
										return;
									}
									cid = cid + cm2.getCart_id() + ",";
									gid = gid + cm2.getGood_id() + ",";
									cnum = cnum + cm2.getGood_num() + ",";
								}
							}
						}
					}
					ChangeToConfirmOrder();
					return;
				}
			} else {
				ViewInject.toast("您还没有选择任何要购买的商品");
			}
		} else {
			// 移除
			if (totalnum > 0) {
				DialogDeleteCart();
			} else {
				ViewInject.toast("您还没有选择任何要移除的商品");
			}

		}

	}

	/**
	 * 删除确认框
	 */
	public void DialogDeleteCart() {
		dialog = new Mydialog_SureOrCancel(this, R.style.MyDialog, DeleteCart, "确定删除这些商品吗？");
		dialog.show();
	}

	/**
	 * 响应Dialog上的事件
	 */
	private View.OnClickListener DeleteCart = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.dialog_btn_sure:
				// 删除
				Delete();
				break;

			case R.id.dialog_btn_cancel:
				dialog.dismiss();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 删除选中的商品
	 */
	private void Delete() {

		// Collects goods ids for the server and removes the same goods from CTModelList1 before
		// any reply, so the screen updates at once.
		ArrayList<String> delArray = new ArrayList<String>();
		if (checkall) {
			// 如果是全选，删除全部商品
			for (Iterator<CartModel1> sListIterator = CTModelList1.iterator(); sListIterator.hasNext();) {
				CartModel1 cm1 = sListIterator.next();
				ArrayList<CartModel2> al2 = cm1.getGoodModel();
				for (int i = 0; i < al2.size(); i++) {
					CartModel2 cm2 = al2.get(i);
					delArray.add(cm2.getGood_id());
				}
			}
			// With select-all, the request is sent and the list is cleared at once, without
			// waiting for the server reply. The empty-cart view is shown right away, with the
			// totals reset.
			deletePost(delArray);
			CTModelList1.clear();
			MathAll();
			txt_cartedit.setVisibility(View.GONE);
			LY_nocartinfo.setVisibility(View.VISIBLE);
			cart_ListView_group.setVisibility(View.GONE);
			return;
		} else {
			// 如果不是全选，判断是不是时店铺都选了，还是商品选了
			for (Iterator<CartModel1> sListIterator = CTModelList1.iterator(); sListIterator.hasNext();) {
				CartModel1 cm1 = sListIterator.next();
				if (cm1.getShop_check()) {
					ArrayList<CartModel2> al2 = cm1.getGoodModel();
					for (int i = 0; i < al2.size(); i++) {
						CartModel2 cm2 = al2.get(i);
						delArray.add(cm2.getGood_id());
					}
					sListIterator.remove();
				} else {
					ArrayList<CartModel2> al2 = cm1.getGoodModel();
					for (Iterator<CartModel2> sListIterator2 = al2.iterator(); sListIterator2.hasNext();) {
						CartModel2 cm2 = sListIterator2.next();
						if (cm2.getGood_check()) {
							delArray.add(cm2.getGood_id());
							sListIterator2.remove();
						}
					}
				}
			}
			deletePost(delArray);
			// MathAll recomputes totals and store flags for whatever goods remain.
			MathAll();

		}

	}

	/**
	 * 获取用户地址列表，准备跳转到结算页面
	 */
	private void ChangeToConfirmOrder() {
		// First step of checkout: it fetches the user's address list, and JsonAddressListInfo
		// decides whether to go on to the stock check.
		Hashtable ht = Function.CommonPara_id();
		HttpParams params = new HttpParams();

		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		kjh.post(Constants.loginurlfirst + Constants.getUserAddressls, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JsonAddressListInfo(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				pDialog.dismiss();
				// 提示连接出现问题
				ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg
						+ strMsg);
			}
		});
	}

	/**
	 * 
	 * 用户地址列表和跳转到物品编辑列表
	 * 
	 * @param response
	 */
	public void JsonAddressListInfo(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			if (state.equals("1")) {
				// num arrives as a string and is parsed here; only a positive count goes on to the
				// stock check.
				int addressnum = Integer.parseInt(mainObject.getString("num"));
				if (addressnum > 0) {
					// 首先判断物品库存是不是不够
					Hashtable ht = Function.CommonPara_id();
					HttpParams params = new HttpParams();

					Iterator ia = ht.keySet().iterator();
					while (ia.hasNext()) {
						String key_id = (String) ia.next();
						String key_value = (String) ht.get(key_id);
						params.put(key_id, key_value);
					}

					// 购物车id（全选删除后列表为空，此时为""，由服务器报错）
					int cidIndex = cid.lastIndexOf(",");
					cid = cid.substring(0, Math.max(cidIndex, 0));

					// 购物车单个商品数量
					int cnumIndex = cnum.lastIndexOf(",");
					cnum = cnum.substring(0, Math.max(cnumIndex, 0));

					// 商品id
					int gidIndex = gid.lastIndexOf(",");
					gid = gid.substring(0, Math.max(gidIndex, 0));

					// The stock check gets goods ids and quantities in the same order, so the nth
					// id pairs with the nth quantity.
					params.put("goods_ids", gid);
					params.put("goods_nums", cnum);

					kjh.post(Constants.resetpassfirst + Constants.checkgoods, params, new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							JsonIfOverNum(t);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							pDialog.dismiss();
							// 提示连接出现问题
							ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo
									+ Constants.weberrormsg + strMsg);
						}
					});

				} else {
					// 暂不存在地址，那么就去编辑地址吧
					pDialog.dismiss();
					ViewInject.toast("您还没有任何收货地址，请先去设置一个");
					// With no saved address, the user is sent to NewAddressActivity with type "1"
					// under request code 1, and checkout stops here.
					Intent intent = new Intent(this, NewAddressActivity.class);
					intent.putExtra("type", "1");
					startActivityForResult(intent, 1);
				}
			} else {
				pDialog.dismiss();
				Function.DealStateNot1(this, mainObject, "购物车页面出错", "用户地址列表数据获取错误");
			}
		} catch (JSONException e) {
			pDialog.dismiss();
			Function.AlertErrorDialog(this, "购物车页面出错", "用户地址列表获取错误：" + e.toString());
		}
	}

	/**
	 * 
	 * 判断是否超过库存
	 * 
	 * @param response
	 */
	private void JsonIfOverNum(String response) {
		// State "1" means stock is sufficient. ConfirmOrderActivity then gets the trimmed cart ids
		// and quantities; gid is used only for the stock check.
		try {
			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			if (state.equals("1")) {
				pDialog.dismiss();

				Intent intent = new Intent(this, ConfirmOrderActivity.class);
				intent.putExtra("cart_ids", cid);
				intent.putExtra("goods_nums", cnum);
				startActivity(intent);
			} else {
				pDialog.dismiss();
				String code = mainObject.getString("errorcode");
				String msg = mainObject.getString("info");
				// Error code 406 carries one entry per short good, and each entry opens its own
				// dialog showing the requested quantity and the stock. Any other code opens a
				// single dialog with the code and the message.
				if (code.equals("406")) {
					JSONArray JA = mainObject.getJSONArray("data");
					for (int i = 0; i < JA.length(); i++) {
						JSONObject jo = JA.getJSONObject(i);

						String nownum = jo.getString("nownum");
						String nowneed = jo.getString("nowneed");
						String goodsid = jo.getString("goodsid");
						Function.AlertErrorDialog(this, "购物车提交出错", "某项商品的请求数量超过了他的库存，请求数量：" + nowneed + ",库存：" + nownum);
					}
				} else {
					Function.AlertErrorDialog(this, "购物车页面出错", "判断是否超过库存方法错误,错误代码：" + code + ",错误信息：" + msg);
				}
			}

		} catch (JSONException e) {
			pDialog.dismiss();
			Function.AlertErrorDialog(this, "购物车页面出错", "判断是否超过库存方法错误：" + e.toString());
		}
	}

	/**
	 * 删除购物车商品
	 * 
	 * @param delArray
	 */
	private void deletePost(ArrayList<String> delArray) {
		// Joins the ids with commas and trims the last one. For example, ["8","9"] gives "8,9,"
		// and then "8,9". An empty list gives "", so no request is sent and a toast is shown
		// instead.
		String gids = "";
		for (int i = 0; i < delArray.size(); i++) {
			gids = gids + delArray.get(i).toString() + ",";
		}

		// 商品id
		// 列表为空时gids为""，下面的判断提示错误
		int commaIndex = gids.lastIndexOf(",");
		gids = gids.substring(0, Math.max(commaIndex, 0));

		// 连接服务器
		Hashtable ht = Function.CommonPara_id();
		HttpParams params = new HttpParams();

		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}

		params.put("goods_ids", gids);

		if (!gids.equals("")) {
			kjh.post(Constants.resetpassfirst + Constants.remvcartbyids, params, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					JsonDeleteCart(t);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					dialog.dismiss();
					// 提示连接出现问题
					ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg
							+ strMsg);
				}
			});
		} else {
			ViewInject.toast("商品ID传输错误");
		}

	}

	/**
	 * 
	 * 删除商品后，再去对应处理显示
	 * 
	 * @param response
	 */
	private void JsonDeleteCart(String response) {
		// The local list was already changed in Delete, so a successful reply only shows a toast
		// and nothing is reloaded.
		try {
			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			if (state.equals("1")) {
				// 删除成功
				ViewInject.toast("删除成功");

			} else {
				Function.DealStateNot1(this, mainObject, "购物车页面出错", "删除不成功，商品未完全删除");
			}

		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "购物车页面出错", "删除购物车商品错误：" + e.toString());
		} finally {
			// dialog is the delete confirmation. It is dismissed here only after the server reply
			// is parsed, whether the reply succeeded or failed. On a network failure deletePost
			// dismisses it.
			dialog.dismiss();
		}
	}

	/**
	 * 判断是否需要左箭头
	 */
	private boolean IfcanHaveLeftArrow() {
		// The "needarrow" extra shows the back arrow and makes back finish this activity. Without
		// it, onKeyDown treats the parent as a HomeActivity.
		return getIntent().hasExtra("needarrow");
	}

	/**
	 * Posts the new quantity for one goods_id. It does not touch CTModelList1 or the totals;
	 * JsonEditNum only reports a failed reply.
	 */
	public void EditNum(String gid, int num) {
		// 更新购物车的商品数量
		Hashtable ht = Function.CommonPara_id();
		HttpParams params = new HttpParams();

		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}

		params.put("goods_id", gid);
		params.put("num", String.valueOf(num));

		kjh.post(Constants.resetpassfirst + Constants.updatecart, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JsonEditNum(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg
						+ strMsg);
			}
		});
	}

	/**
	 * 
	 * 编辑商品数量
	 * 
	 * @param response
	 */
	private void JsonEditNum(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			if (!state.equals("1")) {
				Function.DealStateNot1(this, mainObject, "购物车页面出错", "编辑购物车商品数量发生错误");
			}

		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "购物车页面出错", "编辑购物车商品数量发生错误：" + e.toString());
		}
	}

	/**
	 * 购物车数据
	 */
	private void ReBData() {
		// Same request as BData, but it fills the shared params field and sends the reply to
		// JsonReCartinfo.
		Hashtable ht = Function.CommonPara_id();

		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		kjh.post(Constants.loginurlfirst + Constants.cartinfo, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JsonReCartinfo(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// 提示连接出现问题
				ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg
						+ strMsg);
			}
		});
	}

	/**
	 * 
	 * 解析购物车数据,重新加载
	 * 
	 * @param response
	 */
	private void JsonReCartinfo(String response) {
		// Parses the cart like JsonCartinfo, but hsNowGoodID is not cleared, so earlier choices
		// are kept.
		try {

			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			if (state.equals("1")) {
				int num = mainObject.getInt("num");
				if (num > 0) {
					CTModelList1.clear();
					// 获取jsonarray
					JSONObject JO = mainObject.getJSONObject("data");
					Iterator it = JO.keys();
					ArrayList<Integer> sortedIds = new ArrayList<Integer>();
					ArrayList<String> sortedKeys = new ArrayList<String>();
					while (it.hasNext()) {
						String keyx = it.next().toString();
						sortedIds.add(Integer.valueOf(keyx));
					}
					Collections.sort(sortedIds);

					for (int k = 0; k < sortedIds.size(); k++) {
						sortedKeys.add(sortedIds.get(k).toString());
					}
					for (int k = 0; k < sortedKeys.size(); k++) {

						CartModel1 cm1 = new CartModel1();
						ArrayList<CartModel2> CTModelList2 = new ArrayList<CartModel2>();
						String store_name = "";
						String store_id = "";

						String key = sortedKeys.get(k);
						JSONArray JOgoodArray = JO.getJSONArray(key);
						for (int i = 0; i < JOgoodArray.length(); i++) {

							String goods_id = JOgoodArray.getJSONObject(i).getString("goods_id");
							String goods_name = JOgoodArray.getJSONObject(i).getString("goods_name");
							String goods_state = JOgoodArray.getJSONObject(i).getString("goods_state");
							String goods_verify = JOgoodArray.getJSONObject(i).getString("goods_verify");
							String goods_storage = JOgoodArray.getJSONObject(i).getString("goods_storage");
							String is_del = JOgoodArray.getJSONObject(i).getString("is_del");
							String goods_price = JOgoodArray.getJSONObject(i).getString("goods_price");
							String goods_num = JOgoodArray.getJSONObject(i).getString("goods_num");
							String goods_image = JOgoodArray.getJSONObject(i).getString("goods_image");
							String goods_freight = JOgoodArray.getJSONObject(i).getString("goods_freight");
							String cart_id = JOgoodArray.getJSONObject(i).getString("cart_id");
							store_name = JOgoodArray.getJSONObject(i).getString("store_name");
							store_id = JOgoodArray.getJSONObject(i).getString("store_id");

							CartModel2 cm2 = new CartModel2();
							cm2.setGood_id(goods_id);
							cm2.setGood_name(goods_name);
							cm2.setGood_image(goods_image);
							cm2.setGood_num(goods_num);
							cm2.setGood_price(goods_price);
							cm2.setGoods_state(goods_state);
							cm2.setGoods_storage(goods_storage);
							cm2.setGoods_verify(goods_verify);
							cm2.setIs_del(is_del);

							// 如果缓存有，那么按缓存来，否则默认选中
							if (hsNowGoodID.containsKey(goods_id)) {
								cm2.setGood_check((Boolean) hsNowGoodID.get(goods_id));
							} else {
								cm2.setGood_check(true);
								hsNowGoodID.put(goods_id, true);
							}
							cm2.setCart_id(cart_id);
							CTModelList2.add(cm2);
						}
						cm1.setShop_id(store_id);
						cm1.setShop_name(store_name);
						cm1.setGoodModel(CTModelList2);
						CTModelList1.add(cm1);

					}
					LY_nocartinfo.setVisibility(View.GONE);
					txt_cartedit.setVisibility(View.VISIBLE);
					LY_ProgressBar.setVisibility(View.GONE);
					cart_ListView_group.setVisibility(View.VISIBLE);
					// MathAll is called directly instead of all_checked_begin, so select-all
					// follows the restored flags rather than being forced on.
					MathAll();
				} else {
					// 购物车已在别处清空
					CTModelList1.clear();
					MathAll();
					LY_ProgressBar.setVisibility(View.GONE);
					LY_nocartinfo.setVisibility(View.VISIBLE);
					cart_ListView_group.setVisibility(View.GONE);
				}
			} else {
				Function.DealStateNot1(this, mainObject, "购物车页面出错", "购物车信息获取错误");
			}
		} catch (Exception e) {
			// 出现错误，序列化没成功，其实数据是有问题的
			Function.AlertErrorDialog(this, "购物车页面出错", "购物车信息获取错误：" + e.toString());
		}
	}

	/**
	 * Created with the no-argument constructor during field setup, so it runs on the main thread's
	 * Looper. Any message, whatever its contents, makes MathAll recompute the totals.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			MathAll();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press of a repeat. It finishes a standalone cart, or asks
		// HomeActivity to switch tabs, and returns true so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 如果有左箭头
			if (IfcanHaveLeftArrow()) {
				finish();
			} else {
				HomeActivity ha = (HomeActivity) getParent();
				ha.setmainchecked();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
