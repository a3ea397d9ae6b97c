/*
 * Binds each order group to a row: its header fields, an action area whose buttons depend on the
 * order state, and a nested list of goods lines backed by a fresh MyOrderListAdapter2. Rows are
 * recycled through a ViewHolder kept in the view tag. Per-row click listeners read the group back
 * from the list by position and pass its order or pay number to MyOrderActivity. When the group's
 * own state is not 10, 20, 30 or 40, the label and buttons are taken from its goods lines instead.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.MyOrderModel1;
import com.sylarix.nb25.entity.MyOrderModel2;
import com.sylarix.nb25.ui.MyOrderActivity;
import com.sylarix.nb25.utils.MyListView;

import java.util.ArrayList;

public class MyOrderListAdapter1 extends BaseAdapter {
	private Context context;
	/**
	 * Holds the caller's list itself, not a copy, so changes the caller makes show after the
	 * adapter is told its data changed; the one-argument constructor leaves it null, so a list
	 * must be supplied before the adapter is attached, since getCount reads its size.
	 */
	private ArrayList<MyOrderModel1> MOModelList1;
	// 自定义控件集合
	ViewHolder holder;
	// 提供试图的实例化
	private LayoutInflater layoutInflater;

	public MyOrderListAdapter1(Context context) {
		this.context = context;
		// 根据context上下文加载布局
		this.layoutInflater = LayoutInflater.from(context);
	}

	public MyOrderListAdapter1(Context context,
			ArrayList<MyOrderModel1> data) {
		this.context = context;
		this.MOModelList1 = data;
		this.layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return this.MOModelList1.size();
	}

	@Override
	public Object getItem(int position) {
		return MOModelList1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			// 根据自定义View布局加载成View
			convertView = layoutInflater.inflate(
					R.layout.activity_myorder_listitem1, null);

			holder.LY_btnarea1 = (LinearLayout) convertView
					.findViewById(R.id.LY_btnarea1);
			holder.ordercode = (TextView) convertView
					.findViewById(R.id.txt_ordercode);
			holder.ordertype = (TextView) convertView
					.findViewById(R.id.txt_ordertype);
			holder.ordernum = (TextView) convertView
					.findViewById(R.id.txt_num1);
			holder.txt_yunfei1 = (TextView) convertView
					.findViewById(R.id.txt_yunfei1);
			holder.order_amout = (TextView) convertView
					.findViewById(R.id.txt_price1);

			holder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay1);
			holder.btn_receive = (Button) convertView
					.findViewById(R.id.btn_receive1);
			holder.btn_cancel = (Button) convertView
					.findViewById(R.id.btn_cancel);
			holder.MyOrderListView2 = (MyListView) convertView
					.findViewById(R.id.myorder_ListView2);

			// Storing the holder in the tag lets a recycled view skip the findViewById lookups on
			// later binds.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyOrderModel1 mo1show = MOModelList1.get(position);

		holder.ordercode.setText(mo1show.getOrder_sn());
		holder.ordernum.setText(mo1show.getGoods_num_total());
		holder.order_amout.setText("￥" + mo1show.getOrder_amout());
		holder.txt_yunfei1.setText(mo1show.getOrder_shipping_fee() + ")");

		ArrayList<MyOrderModel2> MOModelList2 = mo1show
				.getMyOrderModelList2();

		// A new nested adapter is built on each bind, so the goods list always shows the current
		// group's lines even when the row view was recycled from another group.
		MyOrderListAdapter2 MOLA2 = new MyOrderListAdapter2(context,
				MOModelList2);

		holder.MyOrderListView2.setAdapter(MOLA2);

		String order_state = mo1show.getOrder_state();

		// Worked case: state "10" shows the area with pay and cancel and hides receive; "30" shows
		// receive and hides pay and cancel; "20" and "40" hide the whole area. Visibility is set
		// explicitly in each branch because a recycled row keeps whatever visibility it had for
		// the group it showed before.
		if (order_state.equals("10")) {

			holder.ordertype.setText("等待买家付款");

			holder.LY_btnarea1.setVisibility(View.VISIBLE);
			holder.btn_pay.setVisibility(View.VISIBLE);
			holder.btn_cancel.setVisibility(View.VISIBLE);

			holder.btn_receive.setVisibility(View.GONE);
		} else if (order_state.equals("30")) {

			holder.ordertype.setText("等待买家收货");

			holder.LY_btnarea1.setVisibility(View.VISIBLE);
			holder.btn_receive.setVisibility(View.VISIBLE);

			holder.btn_cancel.setVisibility(View.GONE);
			holder.btn_pay.setVisibility(View.GONE);
		} else if (order_state.equals("20")) {

			holder.ordertype.setText("等待卖家发货");

			holder.LY_btnarea1.setVisibility(View.GONE);
		} else if (order_state.equals("40")) {

			holder.ordertype.setText("等待买家评价");

			holder.LY_btnarea1.setVisibility(View.GONE);

		} else {

			// For any other order state the row takes its label from the first goods line whose
			// state is 10, 20 or 30, or an unrated 40. A rated 40 sets "已完成" without breaking, so
			// a later line can still replace it. If no line matches, the group shows as cancelled.
			holder.ordertype.setText("已取消");
			holder.LY_btnarea1.setVisibility(View.GONE);
			for (int i = 0; i < MOModelList2.size(); i++) {
				MyOrderModel2 mo2 = MOModelList2.get(i);
				if (mo2.getOrder_state().equals("10")) {
					holder.ordertype.setText("等待买家付款");

					holder.LY_btnarea1.setVisibility(View.VISIBLE);
					holder.btn_pay.setVisibility(View.VISIBLE);
					holder.btn_cancel.setVisibility(View.VISIBLE);
					holder.btn_receive.setVisibility(View.GONE);
					break;
				} else if (mo2.getOrder_state().equals("30")) {

					holder.ordertype.setText("等待买家收货");

					holder.LY_btnarea1.setVisibility(View.VISIBLE);
					holder.btn_receive.setVisibility(View.VISIBLE);

					holder.btn_cancel.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					break;
				} else if (mo2.getOrder_state().equals("20")) {

					holder.ordertype.setText("等待卖家发货");

					holder.LY_btnarea1.setVisibility(View.GONE);
					break;
				} else if (mo2.getOrder_state().equals("40")) {
					if (!mo2.getEvaluation_state().equals("1")) {
						holder.ordertype.setText("等待买家评价");

						holder.LY_btnarea1.setVisibility(View.GONE);
						break;
					} else{
						holder.ordertype.setText("已完成");
						holder.LY_btnarea1.setVisibility(View.GONE);
					}
				}
			}
		}

		// New listeners are set on each bind so they capture this row's position, replacing those
		// left on a recycled view from its earlier position.
		holder.btn_cancel.setOnClickListener(new ListClickListener(position));
		holder.btn_pay.setOnClickListener(new ListClickListener(position));
		holder.btn_receive.setOnClickListener(new ListClickListener(position));

		return convertView;
	}

	public static class ViewHolder {
		MyListView MyOrderListView2;
		TextView ordercode;
		TextView ordertype;
		TextView ordernum;
		TextView txt_yunfei1;
		TextView order_amout;

		LinearLayout LY_btnarea1;
		Button btn_pay;
		Button btn_receive;
		Button btn_cancel;

	}

	/**
	 * Handles the three group-level buttons for one row, telling them apart by view ID.
	 */
	class ListClickListener implements View.OnClickListener {

		private int p;

		ListClickListener(int pos) {
			p = pos;
		}

		public void onClick(View v) {
			int vid = v.getId();

			// Cancel and confirm-receipt pass the order number, pay passes the pay number. Each
			// call happens only when the adapter's context is a MyOrderActivity; otherwise the
			// click does nothing. The group is read from the list at click time, so it is whatever
			// sits at position p then.
			if (vid == holder.btn_cancel.getId()) {// 取消订单

				MyOrderModel1 mo1show = MOModelList1.get(p);
				String cid = mo1show.getOrder_sn();

				if (context instanceof MyOrderActivity) {
					((MyOrderActivity) context).DialogCancel(cid, p);
				}

			} else if (vid == holder.btn_pay.getId()) {// 支付

				MyOrderModel1 mo1show = MOModelList1.get(p);
				String cid = mo1show.getPay_sn();

				if (context instanceof MyOrderActivity) {
					((MyOrderActivity) context).Pay(cid, p);
				}

			} else if (vid == holder.btn_receive.getId()) {// 确认收货

				MyOrderModel1 mo1show = MOModelList1.get(p);
				String cid = mo1show.getOrder_sn();

				// The group-level call passes "1" and an empty order id, whereas the goods-line
				// call in MyOrderListAdapter2 passes "2" and that line's order id.
				if (context instanceof MyOrderActivity) {
					((MyOrderActivity) context).DialogReceiveOrder(cid, p, "1",
							"");
				}
			}

		}
	}

}
