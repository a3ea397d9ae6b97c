/*
 * Binds a list of HistoryModel records to rows of activity_history_listitem, each showing an
 * image, name, price and viewing time. Rows are recycled through a ViewHolder stored as the row's
 * tag, so findViewById runs only when a row is first inflated.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.HistoryModel;

import java.util.ArrayList;

/**
 * 浏览记录列表: 图片, 名称, 价格, 浏览时间. The list is the activity's own instance, which it
 * refills before notifyDataSetChanged.
 */
public class HistoryListAdapter extends BaseAdapter {

	private ArrayList<HistoryModel> HIModelList;
	private LayoutInflater layoutInflater;

	public HistoryListAdapter(Context context, ArrayList<HistoryModel> HIModelList) {
		this.HIModelList = HIModelList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return HIModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return HIModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes if earlier items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// This branch runs only when the list has no recycled row to reuse; the holder built
			// here stays attached to the row through setTag.
			convertView = layoutInflater.inflate(R.layout.activity_history_listitem, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.productionlist_image);
			holder.title = (TextView) convertView.findViewById(R.id.productionlist_title);
			holder.price = (TextView) convertView.findViewById(R.id.productionlist_price);
			holder.time = (TextView) convertView.findViewById(R.id.goods_time);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder it got when it was inflated, so no view
			// lookups are needed.
			holder = (ViewHolder) convertView.getTag();
		}

		HistoryModel hm = HIModelList.get(position);
		ImageLoader.getInstance().displayImage(hm.getGoods_image(), holder.image);
		holder.title.setText(hm.getGoods_name());
		// The price string is shown as received after the prefix, e.g. "12.50" becomes "¥ 12.50";
		// no number formatting is done.
		holder.price.setText("¥ " + hm.getGoods_price());
		holder.time.setText(hm.getTime());
		return convertView;
	}

	/**
	 * References to the four child views of one row, kept as that row's tag.
	 */
	public static class ViewHolder {
		ImageView image;
		TextView title;
		TextView price;
		TextView time;
	}
}
