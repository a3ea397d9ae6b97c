/*
 * Lists saved delivery addresses, one row each, showing receiver name, mobile phone and a combined
 * address line. Rows are reused through a holder kept in the view tag. No click handling is
 * attached.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.AddressListModel;

import java.util.ArrayList;

public class ConfirmOrderPop1ListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is held by reference, so changes the caller makes appear after the next notify or
	 * redraw.
	 */
	private ArrayList<AddressListModel> ADModelList;
	ViewHolder holder;
	private LayoutInflater layoutInflater;

	public ConfirmOrderPop1ListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public ConfirmOrderPop1ListAdapter(Context context,
			ArrayList<AddressListModel> ProList) {
		this.context = context;
		this.ADModelList = ProList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.ADModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.ADModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is created on each call but replaced by the tagged one when the row is
		// recycled.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_confirmorder_pop1list_item,
					null);
			holder.address_receiver_name = (TextView) convertView
					.findViewById(R.id.txt_receiver_name);
			holder.address_receiver_tel = (TextView) convertView
					.findViewById(R.id.txt_receiver_tel);
			holder.address_receiver_address = (TextView) convertView
					.findViewById(R.id.txt_receiver_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();//convertView已有数据
		}

		final AddressListModel adshow = ADModelList.get(position);
		holder.address_receiver_name
				.setText(adshow.getAddress_receiver_name());
		holder.address_receiver_tel
				.setText(adshow.getAddress_receiver_mob_phone());
		// Area info and street address are joined by one space; area "A" and address "B 12" give
		// "A B 12".
		holder.address_receiver_address.setText(adshow
				.getAddress_receiver_areainfo()
				+ " " + adshow.getAddress_receiver_address());
		return convertView;
	}

	public static class ViewHolder {
		TextView address_receiver_name;
		TextView address_receiver_tel;
		TextView address_receiver_address;
	}
}
