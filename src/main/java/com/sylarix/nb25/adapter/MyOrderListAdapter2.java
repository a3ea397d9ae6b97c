/*
 * Binds the goods lines of one order group, showing store, goods details, a state label and
 * buttons chosen from the line's order state and evaluation state. Views are recycled through an
 * OrderViewHolder kept in the view tag. A single listener class per row routes clicks by view ID:
 * evaluate and confirm-receipt go to MyOrderActivity, while logistics and the goods image or name
 * start another screen directly. MyOrderListAdapter1 creates one instance per group row, passing
 * that group's line list.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.MyOrderModel2;
import com.sylarix.nb25.ui.GoodActivity;
import com.sylarix.nb25.ui.LogisticsInfoActivity;
import com.sylarix.nb25.ui.MyOrderActivity;

import java.util.ArrayList;

public class MyOrderListAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<MyOrderModel2> MOModelList2;
	// 自定义控件集合
	OrderViewHolder OVholder;

	private LayoutInflater layoutInflater;

	public MyOrderListAdapter2(Context context) {
		this.context = context;
		// 根据context上下文加载布局
		this.layoutInflater = LayoutInflater.from(context);
	}

	public MyOrderListAdapter2(Context context,
			ArrayList<MyOrderModel2> data) {
		this.context = context;
		this.MOModelList2 = data;
		this.layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return this.MOModelList2.size();
	}

	@Override
	public Object getItem(int position) {
		return MOModelList2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OVholder = null;
		if (null == convertView) {
			OVholder = new OrderViewHolder();
			// 根据自定义View布局加载成View
			convertView = layoutInflater.inflate(
					R.layout.activity_myorder_listitem2, null);

			OVholder.LY_btnarea = (LinearLayout) convertView
					.findViewById(R.id.LY_btnarea);
			OVholder.goods_image = (ImageView) convertView
					.findViewById(R.id.goods_image);
			
			OVholder.store_name = (TextView) convertView
					.findViewById(R.id.store_name);
			OVholder.order_state = (TextView) convertView
					.findViewById(R.id.order_state);
			OVholder.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			OVholder.goods_price = (TextView) convertView
					.findViewById(R.id.goods_price);
			OVholder.goods_pay_price = (TextView) convertView
					.findViewById(R.id.goods_pay_price);
			OVholder.goods_num = (TextView) convertView
					.findViewById(R.id.goods_num);

			OVholder.btn_evaluate = (Button) convertView
					.findViewById(R.id.btn_evaluate);
			OVholder.btn_receive = (Button) convertView
					.findViewById(R.id.btn_receive);
			OVholder.btn_checklogistics = (Button) convertView
					.findViewById(R.id.btn_checklogistics);

			convertView.setTag(OVholder);
		} else {
			OVholder = (OrderViewHolder) convertView.getTag();
		}

		MyOrderModel2 oishow = MOModelList2.get(position);

		// The image is loaded from its URL into the view, replacing whatever picture a recycled
		// row last showed.
		ImageLoader.getInstance().displayImage(oishow.getGoods_image(),OVholder.goods_image);
		OVholder.store_name.setText(oishow.getStore_name());
		OVholder.goods_name.setText(oishow.getGoods_name());
		OVholder.goods_price.setText("￥" + oishow.getGoods_price());
		OVholder.goods_pay_price.setText(oishow.getGoods_amount());
		OVholder.goods_num.setText("× " + oishow.getGoods_num());

		// The label comes from two passes: the first chain covers states 10, 20, 30 and 0, the
		// second covers 40 split by evaluation_state, so any other state leaves the label empty.
		// Example: state "40" with evaluation "0" matches nothing in the first chain, then shows
		// "待评价" with only the evaluate button; with evaluation "1" it shows "已完成" and hides the
		// area.
		String orderstate = oishow.getOrder_state();

		String evaluation_state = oishow.getEvaluation_state();
		String orderstateshow = "";

		if (orderstate.equals("10")) {
			orderstateshow = "待付款";
			OVholder.LY_btnarea.setVisibility(View.GONE);
		} else if (orderstate.equals("20")) {
			orderstateshow = "待发货";
			OVholder.LY_btnarea.setVisibility(View.GONE);
		} else if (orderstate.equals("30")) {
			orderstateshow = "待收货";
			// Evaluate is hidden here explicitly because a recycled view may still show it from an
			// unrated "40" line.
			OVholder.LY_btnarea.setVisibility(View.VISIBLE);
			OVholder.btn_receive.setVisibility(View.VISIBLE);
			OVholder.btn_checklogistics.setVisibility(View.VISIBLE);
			OVholder.btn_evaluate.setVisibility(View.GONE);
		} else if (orderstate.equals("0")) {
			orderstateshow = "已取消";
			OVholder.LY_btnarea.setVisibility(View.GONE);
		}

		if (evaluation_state.equals("1") && orderstate.equals("40")) {
			orderstateshow = "已完成";
			OVholder.LY_btnarea.setVisibility(View.GONE);
		} else if (!evaluation_state.equals("1") && orderstate.equals("40")) {
			orderstateshow = "待评价";
			OVholder.LY_btnarea.setVisibility(View.VISIBLE);
			OVholder.btn_evaluate.setVisibility(View.VISIBLE);
			OVholder.btn_receive.setVisibility(View.GONE);
			OVholder.btn_checklogistics.setVisibility(View.GONE);

		}

		OVholder.order_state.setText(orderstateshow);

		// Five views share the listener class; each instance holds this row's position, and
		// onClick picks the action from the clicked view's ID.
		OVholder.btn_receive.setOnClickListener(new PayButtonListener(position));
		OVholder.btn_evaluate.setOnClickListener(new PayButtonListener(position));
		OVholder.btn_checklogistics.setOnClickListener(new PayButtonListener(position));
		OVholder.goods_image.setOnClickListener(new PayButtonListener(position));
		OVholder.goods_name.setOnClickListener(new PayButtonListener(position));
		

		return convertView;
	}

	public static class OrderViewHolder {
		LinearLayout LY_btnarea;
		TextView store_name;
		TextView order_state;
		ImageView goods_image;
		TextView goods_name;
		TextView goods_price;
		TextView goods_pay_price;
		TextView goods_num;

		Button btn_evaluate;
		Button btn_receive;
		Button btn_checklogistics;
	}

	class PayButtonListener implements View.OnClickListener {
		private int position;
		/**
		 * Filled from the list inside the matching branch on each click, so it reflects the item
		 * at this position at the time of the click.
		 */
		MyOrderModel2 oishow;

		PayButtonListener(int pos) {
			this.position = pos;
		}

		public void onClick(View v) {
			int vid = v.getId();

			// Evaluate sends the order id, goods id and image URL to MyOrderActivity, only when
			// the context is that activity.
			if (vid == OVholder.btn_evaluate.getId()) {// 评价

				oishow = MOModelList2.get(position);

				String oid = oishow.getOrder_id();
				String gid = oishow.getGoods_id();
				String imgurl = oishow.getGoods_image();

				if (context instanceof MyOrderActivity) {
					((MyOrderActivity) context).GotoEvaluate(oid, gid, imgurl);
				}

			} else if (vid == OVholder.btn_receive.getId()) {// 确认收货

				oishow = MOModelList2.get(position);
				// Confirm-receipt passes the order number, this row's position, "2" and the line's
				// order id, unlike the group-level call that passes "1" and an empty id.
				String cid = oishow.getOrder_sn();
				String oid = oishow.getOrder_id();

				if (context instanceof MyOrderActivity) {
					((MyOrderActivity) context).DialogReceiveOrder(cid,
							position, "2", oid);
				}

			} else if (vid == OVholder.btn_checklogistics.getId()) {// 查看物流

				oishow = MOModelList2.get(position);
				String cid = oishow.getOrder_sn();

				String oid = oishow.getOrder_id();
				String imgurl = oishow.getGoods_image();
                String shipping_company = oishow.getShipping_company();
                String shipping_code = oishow.getShipping_code();
				Intent intent = new Intent(context, LogisticsInfoActivity.class);
		            ArrayList<String> al = new ArrayList<String>();
		            // The extras carry one string list with no per-value keys, so the receiving
		            // screen depends on this order: order id, image URL, shipping company,
		            // shipping code.
		            al.add(oid);al.add(imgurl);al.add(shipping_company);al.add(shipping_code);
		            intent.putStringArrayListExtra("LogisticsArray", al);
		        // This flag lets startActivity work even when the context is not an Activity.
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(intent);

			}else if(vid == OVholder.goods_image.getId() || vid == OVholder.goods_name.getId()) {// 进入商品详情页

				oishow = MOModelList2.get(position);
				String gid = oishow.getGoods_id();

				Intent intent = new Intent(context, GoodActivity.class);
				intent.putExtra("gid", gid);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} 
			
		}
	}

}
