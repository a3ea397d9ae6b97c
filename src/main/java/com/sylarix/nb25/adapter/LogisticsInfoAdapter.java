/*
 * Draws a shipment tracking timeline: each row shows one LogisticsInfo's time and text beside a
 * dot, with line images around it. Row 0 is styled as the current entry, with green text, a green
 * 12dp dot and no upper line; every other row gets grey text, a grey dot set to 15 pixels and a
 * visible upper line. Because rows are recycled, each branch sets every property the other one
 * changes, so a reused view never keeps the style of its earlier position.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.LogisticsInfo;

import java.util.ArrayList;

public class LogisticsInfoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<LogisticsInfo> AFModelList;
	OrderViewHolder OVholder;
	/**
	 * Holds the colour state list looked up last; it is replaced on every bind before it is
	 * applied.
	 */
	ColorStateList csl;
	/**
	 * Resources of the constructor's context, used for the text colours and the screen density.
	 */
	Resources resource;
	public  LogisticsInfoAdapter(Context context,ArrayList<LogisticsInfo> data){
		this.context=context;
		AFModelList=data;
		layoutInflater=LayoutInflater.from(context);
		resource=context.getResources();
	}
	
	public  LogisticsInfoAdapter(Context context){
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		resource=context.getResources();
	}
	
	@Override
	public int getCount() {
		return AFModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return AFModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		// Replaced by the tagged holder when a row is recycled, so views are looked up only once
		// per inflated row.
		OVholder=new OrderViewHolder();
		if(convertView == null){
			convertView=layoutInflater.inflate(R.layout.activity_logisticsinfo_item, null);
			OVholder.p_addtime=(TextView)convertView.findViewById(R.id.txt_addtime);
			OVholder.p_content=(TextView)convertView.findViewById(R.id.txt_content);
			OVholder.img_boll=(ImageView)convertView.findViewById(R.id.img_boll);
			OVholder.img_line=(ImageView)convertView.findViewById(R.id.img_line);
			OVholder.img_line_t=(ImageView)convertView.findViewById(R.id.img_line_t);
			convertView.setTag(OVholder);
		}
		else{
			OVholder=(OrderViewHolder)convertView.getTag();
		}
		
		LogisticsInfo oishow=AFModelList.get(position);
		OVholder.p_addtime.setText(oishow.getL_time()); 
		OVholder.p_content.setText(oishow.getL_context()); 
		
		// the first entry is the latest state and is highlighted
		if(position==0){
			// INVISIBLE hides the line above the newest entry but keeps its space, so row 0 is
			// laid out like the others.
			OVholder.img_line_t.setVisibility(View.INVISIBLE);
			OVholder.img_boll.setBackgroundResource(R.drawable.greenboll);
			csl=resource.getColorStateList(R.color.text_green);
			OVholder.p_content.setTextColor(csl); 
			OVholder.p_addtime.setTextColor(csl);
			// 复用的行恢复布局中12dp的圆点大小
			ViewGroup.LayoutParams para = OVholder.img_boll.getLayoutParams();
			// 12dp converted to pixels: at a density of 2.0 this gives Math.round(24.0) = 24
			// pixels, at 1.5 it gives 18.
			para.height = para.width = Math.round(12 * resource.getDisplayMetrics().density);
			OVholder.img_boll.setLayoutParams(para);
		}else{
			OVholder.img_line_t.setVisibility(View.VISIBLE);
			OVholder.img_boll.setBackgroundResource(R.drawable.huiboll);
			csl=resource.getColorStateList(R.color.text_hui);
			OVholder.p_content.setTextColor(csl);
			OVholder.p_addtime.setTextColor(csl);
			ViewGroup.LayoutParams para;
			para = OVholder.img_boll.getLayoutParams();
			// Pixels, not dp, so the dot's size varies with screen density. Only older rows are
			// shrunk; position 0 sets the layout's size back.
			para.height = 15;
			para.width = 15;
			OVholder.img_boll.setLayoutParams(para);
			OVholder.img_boll.setBackgroundResource(R.drawable.huiboll);
		}
		return convertView;
	}
	
	/**
	 * getView looks up every field once per inflated row; img_line is looked up but not changed by
	 * either branch.
	 */
	public static  class OrderViewHolder{ 
		TextView p_addtime;
		TextView p_content;
		ImageView img_boll;
		ImageView img_line;
		ImageView img_line_t;
	}
	
}
