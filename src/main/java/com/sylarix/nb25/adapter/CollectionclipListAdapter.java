/*
 * Shows each collected product as a row with its image, name and price. Each row also has a star
 * icon; clicking it asks CollectionclipActivity to open its delete dialog for that product id and
 * list position. Rows are reused through a holder stored in the view tag.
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
import com.sylarix.nb25.entity.ProductionListModel;
import com.sylarix.nb25.ui.CollectionclipActivity;

import java.util.ArrayList;

public class CollectionclipListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductionListModel> PLModelList;
	/**
	 * Replaced on each bind; the listener reads only its star view id, which is the same in every
	 * row.
	 */
	ViewHolder holder;
	private LayoutInflater layoutInflater;

	public CollectionclipListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public CollectionclipListAdapter(Context context,
			ArrayList<ProductionListModel> PLModelList) {
		this.context = context;
		this.PLModelList = PLModelList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.PLModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.PLModelList.get(position);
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
					R.layout.activity_collectionclip_item, null);
			holder.goodimage = (ImageView) convertView
					.findViewById(R.id.productionlist_image);
			holder.starimage = (ImageView) convertView.findViewById(R.id.img_star);
			holder.title = (TextView) convertView
					.findViewById(R.id.productionlist_title);
			holder.price = (TextView) convertView
					.findViewById(R.id.productionlist_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();//convertView已有数据
		}

		final ProductionListModel plshow = PLModelList.get(position);
		// 加载商品缩略图
		ImageLoader.getInstance().displayImage(plshow.getPl_logo(),
				holder.goodimage);

		holder.title.setText(plshow.getPl_name());
		holder.price.setText("¥ " + plshow.getPl_price());
		// Set again on each bind, so a recycled row's star reports its current position, not the
		// one it was first inflated for.
		holder.starimage.setOnClickListener(new ListClickListener(position));
		
		return convertView;
	}

	class ListClickListener implements View.OnClickListener {

		private int p;

		ListClickListener(int p) {
			this.p = p;
		}

		@Override
		public void onClick(View v) {
			// 获取被点击按钮或控件的ID
			int vid = v.getId();
			// The listener is attached only to the star, so this check always matches unless other
			// views are given the listener later.
			if (vid == holder.starimage.getId()) {
				ProductionListModel plshow = PLModelList.get(p);
				String cid = plshow.getPl_id();
				// The list position is passed along with the product id. Clicks from any other
				// context do nothing.
				if (context instanceof CollectionclipActivity) {
					((CollectionclipActivity) context).DialogDeleteCollectionclip(cid,p);
				}
			}
		}
	}

	public static class ViewHolder {
		ImageView goodimage;
		ImageView starimage;
		TextView title;
		TextView price;
	}
}
