/*
 * Shows a list of plain strings, one per row in the search item layout, reusing rows through a
 * holder kept in the view tag.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.nb25.R;

import java.util.ArrayList;

public class SearchMsgListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Keeps the caller's list itself; with the one-argument constructor it stays null, so a list
	 * must be passed before the adapter is attached.
	 */
	private ArrayList<String> SearchModelList;
	// 自定义控件集合
	OrderViewHolder OVholder;

	private LayoutInflater layoutInflater;

	public SearchMsgListAdapter(Context context) {
		this.context = context;
		// 根据context上下文加载布局
		this.layoutInflater = LayoutInflater.from(context);
	}

	public SearchMsgListAdapter(Context context,
			ArrayList<String> data) {
		this.context = context;
		this.SearchModelList = data;
		this.layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return this.SearchModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return SearchModelList.get(position);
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
					R.layout.activity_search_item, null);

			OVholder.s_str = (TextView) convertView
            .findViewById(R.id.txt_search_history);
			
			
			convertView.setTag(OVholder);
		} else {
			OVholder = (OrderViewHolder) convertView.getTag();
		}

		// Strings are shown in the list's own order, position for position, with no filtering or
		// sorting.
		String aa = SearchModelList.get(position);

		OVholder.s_str.setText(aa);

		return convertView;
	}

	public static class OrderViewHolder {

		  TextView s_str;
	}
}
