/*
 * Shows each invoice option as a single text row taken from InvoiceModel content. Rows are reused
 * through a holder in the view tag.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.InvoiceModel;

import java.util.ArrayList;

public class ConfirmOrderPop2ListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty list, so the one-argument constructor yields a count of 0.
	 */
	private ArrayList<InvoiceModel> IOModelList = new ArrayList<InvoiceModel>();
	ViewHolder holder;
	private LayoutInflater layoutInflater;

	public ConfirmOrderPop2ListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public ConfirmOrderPop2ListAdapter(Context context,
			ArrayList<InvoiceModel> IOModelList) {
		this.context = context;
		this.IOModelList = IOModelList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.IOModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.IOModelList.get(position);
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
					R.layout.activity_confirmorder_pop2list_item, null);
			holder.invoice_content = (TextView) convertView
					.findViewById(R.id.txt_invoice_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();// convertView已有数据
		}

		final InvoiceModel ivshow = IOModelList.get(position);
		// Only the content field is shown; any other InvoiceModel data stays off screen.
		holder.invoice_content.setText(ivshow.getContent());
		return convertView;
	}

	public static class ViewHolder {
		TextView invoice_content;
	}
}
