/*
 * Shows after-sales progress records read-only, one row per AfterServiceProgressModel, with the
 * time, the content and the person who handled it. getView inflates a row or reuses a recycled one
 * through its tagged holder, then fills the three text views. No click handling is attached.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.AfterServiceProgressModel;

import java.util.ArrayList;

/**
 * <p>Description: 进度查询Adapter</p>
 */
public class AfterServiceProgressQueryAdapter extends BaseAdapter 
{
	private Context context;
	private ArrayList<AfterServiceProgressModel> AFModelList;
	private LayoutInflater layoutInflater;
	/**
	 * Replaced on every getView call and holds the views of the row being bound.
	 */
	OrderViewHolder OVholder;// 声明暂存的视图对象
	
	public AfterServiceProgressQueryAdapter(Context context)
	{
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public AfterServiceProgressQueryAdapter( Context context, ArrayList<AfterServiceProgressModel> data )
	{
		super();
		this.context = context;
		this.AFModelList = data;	// 调用方传入的进度列表
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	/*
	 *  Adapter 中默认实现的方法 说明可查阅帮助文档
	 */
	@Override
	public int getCount() 
	{
		return AFModelList.size();
	}
	
	@Override
	public Object getItem(int position) 
	{
		return AFModelList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A fresh holder is made each call, then swapped for the tagged one when Android passes in
		// a recycled row.
		OVholder = new OrderViewHolder();
		
		if(convertView == null)
		{
			//分别获取对象实例
			convertView = layoutInflater.inflate( R.layout.activity_afterservice_progressquery_item, null );
			OVholder.p_addtime= (TextView)convertView.findViewById(R.id.txt_addtime);
			OVholder.p_content = (TextView)convertView.findViewById(R.id.txt_content);
			OVholder.p_people = (TextView)convertView.findViewById(R.id.txt_people);
			//将视图对象放入把视图对象集合中
			convertView.setTag(OVholder);
		}
		else
		{
			//从缓存中取出对应position的视图对象
			OVholder = (OrderViewHolder) convertView.getTag();
		}
		
		//为各个视图控件绑定数据
		AfterServiceProgressModel oishow = AFModelList.get(position);
		OVholder.p_addtime.setText( oishow.getP_addtime() );
		OVholder.p_content.setText( oishow.getP_content() );
		// The handler's name gets the "经办：" label in front, so a value X shows as "经办：X".
		OVholder.p_people.setText( "经办：" + oishow.getP_people() );
			
		return convertView;
	}
	
	/**
	 * Caches the three text views of a row so findViewById runs only once per inflated row.
	 */
	public static class OrderViewHolder
	{
		TextView p_addtime;
		TextView p_content;
		TextView p_people;
	}
	

}
