/*
 * Lists the goods being confirmed with image, name, store name, price and quantity. A click on a
 * goods name or image opens GoodActivity for that goods id. Rows are reused through a holder in
 * the view tag, and listeners are rebound on each call so they carry the current position.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.CartModel2;
import com.sylarix.nb25.ui.GoodActivity;

import java.util.ArrayList;

public class ConfirmGoodsListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty list, so the one-argument constructor gives a count of 0 instead of
	 * failing.
	 */
	ArrayList<CartModel2> CTModelList2 = new ArrayList<CartModel2>();
	/**
	 * Overwritten on each bind; the listener reads only view ids from it, and those are the same
	 * in every row.
	 */
	ViewHolder holder;
	private LayoutInflater layoutInflater;

	public ConfirmGoodsListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public ConfirmGoodsListAdapter(Context context,
			ArrayList<CartModel2> CTModelList2) {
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
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_confirmgoods_listitem, null);
			holder.img_goodimage = (ImageView) convertView
					.findViewById(R.id.img_goodimage);
			holder.txt_goodname = (TextView) convertView
					.findViewById(R.id.txt_goodname);
			holder.txt_storename = (TextView) convertView
					.findViewById(R.id.txt_storename);
			holder.txt_goodprice = (TextView) convertView
					.findViewById(R.id.txt_goodprice);
			holder.txt_goodnum = (TextView) convertView
					.findViewById(R.id.txt_goodnum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();// convertView已有数据
		}
		// 复用的视图也要绑定当前位置
		holder.txt_goodname
				.setOnClickListener(new ListclickListener(position));
		holder.img_goodimage
				.setOnClickListener(new ListclickListener(position));

		final CartModel2 cm2 = CTModelList2.get(position);
		holder.txt_goodname.setText(cm2.getGood_name());
		holder.txt_storename.setText(cm2.getStore_name());
		holder.txt_goodprice.setText("￥" + cm2.getGood_price());
		// Appends a unit character after the raw quantity string, so "2" shows as 2件.
		holder.txt_goodnum.setText(cm2.getGood_num() + "件");
		ImageLoader.getInstance().displayImage(cm2.getGood_image(),
				holder.img_goodimage);
		return convertView;
	}

	class ListclickListener implements View.OnClickListener {

		private int p;

		ListclickListener(int p) {
			this.p = p;
		}

		@Override
		public void onClick(View v) {
			// 获取被点击按钮或控件的ID
			int vid = v.getId();
			// The name and image share one listener; the clicked view's id tells them apart from
			// other views.
			if (vid == holder.txt_goodname.getId()
					|| vid == holder.img_goodimage.getId()) {
				CartModel2 ct2show = CTModelList2.get(p);
				String gid=ct2show.getGood_id();
				Intent intent = new Intent(context,GoodActivity.class);
				intent.putExtra("gid", gid);
				// Starts GoodActivity with the goods id stored under the extra key gid.
				context.startActivity(intent);
			}
		}
	}

	public static class ViewHolder {
		TextView txt_goodname;
		TextView txt_storename;
		TextView txt_goodnum;
		TextView txt_goodprice;
		ImageView img_goodimage;
	}
}
