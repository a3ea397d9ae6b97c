/*
 * Lists the shop groups of the index screen: each row shows an IndexShopType's name above a
 * MyGridview of that group's shops. getView recycles the row through a tagged ViewHolder, then on
 * every bind builds a new IndexGVAdapter over the group's shop list and sets it on the row's grid.
 * Because the grid adapter is replaced each time, a recycled row's grid always shows the group at
 * its current position.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.IndexShopModel;
import com.sylarix.nb25.entity.IndexShopType;
import com.sylarix.nb25.utils.MyGridview;

import java.util.ArrayList;

public class IndexShopListAdapter extends BaseAdapter {
	

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Set only by the two-argument constructor; each element yields one row, and its shop list
	 * feeds that row's grid.
	 */
	private ArrayList<IndexShopType> IndexShopTypeList;
	/**
	 * Overwritten on each getView call, so it only holds the holder of the row bound most
	 * recently.
	 */
	ViewHolder holder;
	ArrayList<IndexShopModel> ist2;
	public  IndexShopListAdapter(Context context,ArrayList<IndexShopType> data){
		this.context=context;
		IndexShopTypeList=data;
		layoutInflater=LayoutInflater.from(context);
	}
	
	public  IndexShopListAdapter(Context context){
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return IndexShopTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return IndexShopTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Used as is only when a new row is inflated; a recycled row brings its own holder from
		// the tag.
		holder=new ViewHolder(); 
		if(convertView == null){
		   convertView=layoutInflater.inflate(R.layout.activity_index_shoplist_item, null);
		   holder.shoptypename=(TextView)convertView.findViewById(R.id.txt_shop_typename);
		   holder.LY_shoptype=(LinearLayout)convertView.findViewById(R.id.LY_shoptype);
		   holder.GVShop=(MyGridview)convertView.findViewById(R.id.index_GV_shop);
		   convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		IndexShopType ist1=IndexShopTypeList.get(position);
		holder.shoptypename.setText(ist1.getTypename());
		ArrayList<IndexShopModel> ist2=ist1.getShopModel();
		// A new grid adapter is made on each bind, so no grid keeps the shops of the group its row
		// showed before recycling.
		IndexGVAdapter ISGV=new IndexGVAdapter(context,ist2);
		holder.GVShop.setAdapter(ISGV);
		return convertView;
	}
	
	public static  class ViewHolder{
		TextView shoptypename; 
		LinearLayout LY_shoptype;
		MyGridview GVShop;
	}

}
