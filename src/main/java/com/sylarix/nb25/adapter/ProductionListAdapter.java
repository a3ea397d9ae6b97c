/*
 * Shows products as rows of image, name, sales count, price and area, built from
 * ProductionListModel items and recycled through a ViewHolder kept in the view tag.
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

import java.util.ArrayList;

public class ProductionListAdapter extends BaseAdapter {
	// 上下文
	private Context context;
	// 所要管理的数据
	private ArrayList<ProductionListModel> PLModelList;
	// 提供试图的实例化
	private LayoutInflater layoutInflater;

	public ProductionListAdapter(Context context) {
		this.context = context;
		// 根据context上下文加载布局
		this.layoutInflater = LayoutInflater.from(context);
		
	}

	public ProductionListAdapter(Context context,
			ArrayList<ProductionListModel> data) {
		this.context = context;
		this.PLModelList = data;
		this.layoutInflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		return this.PLModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return PLModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A holder is made on every call, but for a recycled view it is replaced by the one from
		// the tag, so only a newly inflated view has its fields looked up.
		ViewHolder holder = new ViewHolder();

		if (null == convertView) {
			// 根据自定义布局创建view对象
			convertView = layoutInflater.inflate(
					R.layout.activity_productionlist_item, null);

			holder.image = (ImageView) convertView
					.findViewById(R.id.productionlist_image);
			
			holder.title = (TextView) convertView
					.findViewById(R.id.productionlist_title);
			holder.salenum = (TextView) convertView
					.findViewById(R.id.productionlist_salenum);
			holder.price = (TextView) convertView
					.findViewById(R.id.productionlist_price);
			holder.area = (TextView) convertView
					.findViewById(R.id.productionlist_area);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductionListModel plshow = PLModelList
				.get(position);
		
		// The logo is loaded from its URL into the image view, replacing what a recycled row
		// showed.
		ImageLoader.getInstance().displayImage(plshow.getPl_logo(), holder.image);
		holder.title.setText(plshow.getPl_name());
		// Example: a sales count of 12 is shown as "销量12台".
		holder.salenum.setText("销量" + plshow.getPl_salenum() + "台");
		// The price is prefixed with a yen sign and two spaces, unlike the order adapters, which
		// use the full-width sign with no space.
		holder.price.setText("¥  " + plshow.getPl_price());
		holder.area.setText(plshow.getPl_area());
		

		return convertView;
	}

	public static class ViewHolder {
		ImageView image;
		TextView title;
		TextView salenum;
		TextView price;
		TextView area;
	}

}
