/*
 * Shows each cart entry as a row with name, quantity, price, stock, a check box and an image, and
 * turns clicks on that row into changes to the shared list. A click on the check box, plus or
 * minus control updates the entry in place and then sends empty message 0 to the handler given at
 * construction. Plus and minus also pass the new quantity to the owning CartActivity through
 * EditNum. A click on the name or image opens GoodActivity with the goods id. Entries marked
 * deleted or off sale hide their quantity controls.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.CartModel2;
import com.sylarix.nb25.ui.CartActivity;
import com.sylarix.nb25.ui.GoodActivity;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.ViewInject;

public class CartListAdapter2 extends BaseAdapter {

	private Context context;
	/**
	 * The constructor stores the caller's list itself, so check and quantity changes made by the
	 * listeners show up in the caller's list too.
	 */
	private ArrayList<CartModel2> CTModelList2;
	/**
	 * Overwritten on every getView call and read by ListclickListener when a click arrives.
	 */
	ViewHolder holder;
	private LayoutInflater layoutInflater;
	/**
	 * Gets message 0 after every check or quantity change; only the three-argument constructor
	 * sets it.
	 */
	private Handler handlers;

	public CartListAdapter2(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public CartListAdapter2(Context context,
			ArrayList<CartModel2> CTModelList2, Handler handlers) {
		this.handlers = handlers;
		this.context = context;
		this.CTModelList2 = CTModelList2;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.CTModelList2.size();
	}

	@Override
	public Object getItem(int position) {
		return this.CTModelList2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Listeners use this shared holder only for view ids. Every row inflates the same layout,
		// so those ids match whichever row was bound last.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_cart_listitem2, null);
			holder.LY_changenum=(LinearLayout)convertView.findViewById(R.id.LY_changenum);
			holder.txt_goodname = (TextView) convertView
					.findViewById(R.id.txt_goodname);
			holder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
			holder.txt_goodprice = (TextView) convertView
					.findViewById(R.id.txt_goodprice);
			holder.txt_status = (TextView) convertView
					.findViewById(R.id.txt_status);
			holder.txt_goods_storage = (TextView) convertView
					.findViewById(R.id.txt_goods_storage);
			holder.chb_good = (CheckBox) convertView.findViewById(R.id.chb_good);
			holder.img_goodimg = (ImageView) convertView
					.findViewById(R.id.img_goodimage);
			holder.jia = (TextView) convertView.findViewById(R.id.txt_jia);
			holder.jian = (TextView) convertView.findViewById(R.id.txt_jian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();//convertView已有数据
		}
		// 复用的视图也要绑定当前位置
		holder.chb_good.setOnClickListener(new ListclickListener(position));
		holder.jia.setOnClickListener(new ListclickListener(position));
		holder.jian.setOnClickListener(new ListclickListener(position));
		holder.txt_goodname.setOnClickListener(new ListclickListener(position));
		holder.img_goodimg.setOnClickListener(new ListclickListener(position));

		// The entry is fetched again on each bind, so a recycled row always shows the data for its
		// current position.
		final CartModel2 ct2show = CTModelList2.get(position);
		holder.txt_goodname.setText(ct2show.getGood_name());
		holder.txt_num.setText(ct2show.getGood_num());
		holder.txt_goodprice.setText("￥" + ct2show.getGood_price());
		holder.txt_goods_storage.setText("库存："+ct2show.getGoods_storage());
		holder.chb_good.setChecked(ct2show.getGood_check());
		// 加载商品缩略图
		ImageLoader.getInstance().displayImage(ct2show.getGood_image(),
				holder.img_goodimg);
		// 判断商品是否被删除或下架
		if (ct2show.getIs_del().equals("1")) {
			// Reached when is_del is 1. This test runs before the goods_state test, so a deleted
			// entry shows the deleted text even if it is also off sale.
			holder.txt_status.setText("商品已被删除");
			// INVISIBLE hides the plus and minus controls but keeps their space, so the row height
			// does not change.
			holder.LY_changenum.setVisibility(View.INVISIBLE);
		} else if (!(ct2show.getGoods_state().equals("1"))) {
			// Any goods_state other than 1 counts as off sale, not only one specific code.
			holder.txt_status.setText("商品已下架");
			holder.LY_changenum.setVisibility(View.INVISIBLE);
		} else {
			// 复用的视图要恢复正常商品的显示
			holder.txt_status.setText("");
			// A recycled row may still carry the hidden state from an earlier entry, so this
			// branch shows the controls again.
			holder.LY_changenum.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Keeps the row position captured at bind time and uses the clicked view's id to decide which
	 * action to take.
	 */
	class ListclickListener implements View.OnClickListener {

		private int p;

		ListclickListener(int p) {
			this.p = p;
		}

		@Override
		public void onClick(View v) {
			// 获取被点击按钮或控件的ID
			int vid = v.getId();
			if (vid == holder.chb_good.getId()) {
				CheckBox cb = (CheckBox) v;
				CartModel2 ct2show = CTModelList2.get(p);
				// The state comes from the box itself, which has already toggled when onClick
				// runs.
				ct2show.setGood_check(cb.isChecked());
				handlers.sendEmptyMessage(0);
			} else if (vid == holder.txt_goodname.getId()
					|| vid == holder.img_goodimg.getId()) {
				CartModel2 ct2show = CTModelList2.get(p);
				String gid = ct2show.getGood_id();
				Intent intent = new Intent(context,GoodActivity.class);
				intent.putExtra("gid", gid);
				// Adds a new-task flag so the activity can also be started when the context is not
				// an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (vid == holder.jia.getId()) {
				TextView txt_jia = (TextView) v;
				CartModel2 ct2show = CTModelList2.get(p);		
				// good_num and goods_storage must hold decimal integers; Integer.parseInt throws
				// NumberFormatException otherwise.
				int num =Integer.parseInt(ct2show.getGood_num());
				int storagenum =Integer.parseInt(ct2show.getGoods_storage());  //库存信息
				// With num 5 and storage 5, 6 > 5 shows the stock-limit toast and nothing changes;
				// with num 4 the quantity becomes 5.
				if(num+1>storagenum){
					ViewInject.toast("已达到当前商品最大库存");
				}else{
					num=num+1;
					ct2show.setGood_num(String.valueOf(num));
					// A quantity change also checks the entry, so it counts as selected when the
					// handler runs.
					ct2show.setGood_check(true);
					handlers.sendEmptyMessage(0);
					String gid = ct2show.getGood_id();
					
					// If the context is not a CartActivity, the new quantity is kept only in the
					// local entry.
					if (context instanceof CartActivity) {
						((CartActivity) context).EditNum(gid,num);
					}
				}
			} else if (vid == holder.jian.getId()) {
				TextView txt_jian = (TextView) v;
				CartModel2 ct2show = CTModelList2.get(p);
				int num =Integer.parseInt(ct2show.getGood_num());
				// With num 1, 0 < 1 shows the toast, so the quantity never drops below 1 here.
				if(num-1<1){
					ViewInject.toast("商品数量不能小于1");
				}else{
					num=num-1;
					ct2show.setGood_num(String.valueOf(num));
					ct2show.setGood_check(true);
					handlers.sendEmptyMessage(0);
					String gid = ct2show.getGood_id();
					
					if (context instanceof CartActivity) {
						((CartActivity) context).EditNum(gid,num);
					}
				}
			}
		}
	}

	/**
	 * Caches one row's child views; it is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder {
		LinearLayout LY_changenum;
		TextView txt_goodname;
		TextView txt_num;
		TextView txt_goodprice;
		TextView txt_goods_storage;
		TextView txt_status;
		CheckBox chb_good;
		ImageView img_goodimg;
		TextView jia;
		TextView jian;
	}
}
