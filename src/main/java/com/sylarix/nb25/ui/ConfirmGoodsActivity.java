/*
 * Shows a read-only list of goods to confirm, built from a JSON string passed in the launching
 * intent under "goodsdatainfo". setRootView stores that string in data. initData then either
 * closes the page when the string is empty, or binds an adapter to the list and fills the
 * adapter's backing list from the parsed JSON. The adapter and CTModelList2 share one list, so
 * parsing only has to add items and notify the adapter. While alive, the page is also registered
 * in SysExitUtil.activityList.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.ConfirmGoodsListAdapter;
import com.sylarix.nb25.entity.CartModel2;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.SysExitUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class ConfirmGoodsActivity extends KJActivity {
	private ConfirmGoodsListAdapter CGLA;
	/**
	 * 商品列表数据
	 */
	ArrayList<CartModel2> CTModelList2 = new ArrayList<CartModel2>();
	/**
	 * 传入的商品信息json字符串
	 */
	String data = "";

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_confirmgoods);
		// Added here and removed in onDestroy, so the shared list holds this page only while it
		// exists.
		SysExitUtil.activityList.add(this);
		Intent intent = this.getIntent();
		if (intent.hasExtra("goodsdatainfo")) {
			data = intent.getStringExtra("goodsdatainfo");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

	@Override
	public void initData() {

		// An absent extra leaves data at its empty default, so the page shows a toast and closes
		// without parsing.
		if (data.equals("")) {
			ViewInject.toast("订单信息未正确取得");
			finish();
		} else {
			// BindList must run first, because BData calls notifyDataSetChanged on CGLA, which
			// would otherwise still be null.
			BindList();
			BData();
		}

	}

	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.txt_totalnum)
	private TextView txt_totalnum;

	@BindView(id = R.id.confirmgoods_listview)
	private ListView confirmgoods_listview;
	@BindView(id = R.id.LY_ProgressBar)
	private LinearLayout LY_ProgressBar;

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		}
	}

	/**
	 * 初始化列表数据
	 */
	private void BindList() {
		CGLA = new ConfirmGoodsListAdapter(this, CTModelList2);
		confirmgoods_listview.setAdapter(CGLA);
	}

	/**
	 * 绑定数据
	 */
	private void BData() {
		try {
			JSONObject mainObject = new JSONObject(data);
			// Cleared first so that a repeated call does not duplicate rows.
			CTModelList2.clear();

			String imgurl = mainObject.getString("imgpath");
			// 商品总数量
			JSONObject priceObject = mainObject.getJSONObject("totalmap");
			String goodnums = priceObject.getString("goodnums");

			txt_totalnum.setText("共" + goodnums + "件");

			// 每件物品的具体内容
			JSONObject JOdata = mainObject.getJSONObject("data");

			Iterator it = JOdata.keys();

			while (it.hasNext()) {
				String key = it.next().toString();

				JSONArray JOgoodArray = JOdata.getJSONArray(key);
				for (int i = 0; i < JOgoodArray.length(); i++) {
					// 循环遍历数组的对象属性

					String goods_id = JOgoodArray.getJSONObject(i).getString(
							"goods_id");

					String goods_name = JOgoodArray.getJSONObject(i).getString(
							"goods_name");
					String goods_price = JOgoodArray.getJSONObject(i)
							.getString("goods_price");

					String goods_num = JOgoodArray.getJSONObject(i).getString(
							"goods_num");
					// The image path is the shared prefix plus the item's own name, e.g. "img/"
					// and "a.jpg" give "img/a.jpg".
					String goods_image = imgurl
							+ JOgoodArray.getJSONObject(i).getString(
									"goods_image");
					String goods_freight = JOgoodArray.getJSONObject(i)
							.getString("goods_freight");

					String cart_id = JOgoodArray.getJSONObject(i).getString(
							"cart_id");

					String store_name = JOgoodArray.getJSONObject(i).getString(
							"store_name");
					String store_id = JOgoodArray.getJSONObject(i).getString(
							"store_id");

					CartModel2 cm2 = new CartModel2();
					cm2.setGood_id(goods_id);
					cm2.setGood_name(goods_name);
					cm2.setGood_image(goods_image);
					cm2.setGood_num(goods_num);
					cm2.setGood_price(goods_price);
					cm2.setCart_id(cart_id);

					cm2.setStore_id(store_id);
					cm2.setStore_name(store_name);
					cm2.setGoods_freight(goods_freight);

					CTModelList2.add(cm2);
				}
			}

			// Goods from every key's array are flattened into one list, and only after all of them
			// are added does the list replace the progress bar.
			CGLA.notifyDataSetChanged();

			LY_ProgressBar.setVisibility(View.GONE);
			confirmgoods_listview.setVisibility(View.VISIBLE);

		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "商品确认页面出错",
					"商品清单获取错误：" + e.toString());
		}

	}
}
