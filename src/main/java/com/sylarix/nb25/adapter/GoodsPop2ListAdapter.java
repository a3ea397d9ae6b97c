/*
 * Adapts a list of GoodsPopList entries to single-text rows that show only each entry's value
 * text, using the same inflate-once, holder-in-tag recycling as the first pop list. Rows come from
 * activity_goods_pop2list_item, and the list given to the two-argument constructor backs every
 * count, item and row.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.GoodsPopList;

import java.util.ArrayList;

public class GoodsPop2ListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<GoodsPopList> GPModelList;
	
	public  GoodsPop2ListAdapter(Context context,ArrayList<GoodsPopList> data){
		this.context=context;
		GPModelList=data;
		layoutInflater=LayoutInflater.from(context); 
	}
	public  GoodsPop2ListAdapter(Context context){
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
		// Replaced by the tagged holder when convertView is recycled, so only newly inflated rows
		// look up their text view.
		ViewHolder holder=new ViewHolder(); 
		if(convertView == null){
			convertView=layoutInflater.inflate(R.layout.activity_goods_pop2list_item, null);
			holder.tv_pop2_valuetext=(TextView)convertView.findViewById(R.id.txt_pop2_list_valuetext);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Position is used directly as an index into the backing list, so it must stay below
		// getCount; the entry's key text is not shown in this list.
		GoodsPopList gpshow = GPModelList.get(position); 
		holder.tv_pop2_valuetext.setText(gpshow.getValue_text()); 
		return convertView;
	}
	
	/**
	 * getView fills only tv_pop2_valuetext; the other three fields stay null in holders created
	 * here.
	 */
	public static  class ViewHolder{
		TextView tv_pop2_keyid;
		TextView tv_pop2_keytext;
		TextView tv_pop2_valueid; 
		TextView tv_pop2_valuetext; 
	}
}
