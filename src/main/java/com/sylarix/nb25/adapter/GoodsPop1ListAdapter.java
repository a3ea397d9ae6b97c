/*
 * Adapts a list of GoodsPopList entries to rows of a key label, a value label and a "more"
 * indicator made of a text view plus an arrow image. getView inflates activity_goods_pop1list_item
 * only when no row is recycled, caches its views in a ViewHolder kept as the row's tag, then
 * rebinds the texts and the indicator from the entry at the given position. The list is held by
 * reference, so changes made to it by the owner show up after the adapter is notified.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.GoodsPopList;

import java.util.ArrayList;

public class GoodsPop1ListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Set only by the two-argument constructor; getCount, getItem and getView all read it by
	 * index.
	 */
	private ArrayList<GoodsPopList> GPModelList;
	
	public  GoodsPop1ListAdapter(Context context,ArrayList<GoodsPopList> data){
		this.context=context;
		GPModelList=data;
		layoutInflater=LayoutInflater.from(context); 
	}
	public  GoodsPop1ListAdapter(Context context){
		this.context=context;
		layoutInflater=LayoutInflater.from(context); 
	}
	
	@Override
	public int getCount() {
		return GPModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return GPModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is filled only when a new row is inflated; for a recycled row it is
		// replaced by the one stored in the tag.
		ViewHolder holder=new ViewHolder(); 
		if(convertView == null){
			convertView=layoutInflater.inflate(R.layout.activity_goods_pop1list_item, null);
			holder.tv_pop1_keytext=(TextView)convertView.findViewById(R.id.txt_pop1_list_keytext);
			holder.tv_pop1_valuetext=(TextView)convertView.findViewById(R.id.txt_pop1_list_valuetext);
			holder.tv_pop1_gengduo=(TextView)convertView.findViewById(R.id.gengduo);
			holder.tv_img_right_arrow=(ImageView)convertView.findViewById(R.id.img_pop1list_arrow);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		GoodsPopList gpshow = GPModelList.get(position);
		holder.tv_pop1_keytext.setText(gpshow.getKey_text()); 
		holder.tv_pop1_valuetext.setText(gpshow.getValue_text()); 
		// The label and the arrow are shown or hidden together; INVISIBLE keeps their space in the
		// layout, so rows with and without more values take the same room.
		if(gpshow.getIfhavemorevalue()){
			holder.tv_pop1_gengduo.setVisibility(View.VISIBLE);
			holder.tv_img_right_arrow.setVisibility(View.VISIBLE);
		}
		else{
			holder.tv_pop1_gengduo.setVisibility(View.INVISIBLE);
			holder.tv_img_right_arrow.setVisibility(View.INVISIBLE);
		}  
		return convertView;
	}
	
	/**
	 * getView fills the key text, value text, "more" text and arrow fields and leaves the two id
	 * fields unset.
	 */
	public static  class ViewHolder{
		TextView tv_pop1_keyid; 
		TextView tv_pop1_keytext;
		TextView tv_pop1_valueid; 
		TextView tv_pop1_valuetext;
		TextView tv_pop1_gengduo;
		ImageView tv_img_right_arrow;
	} 

}
