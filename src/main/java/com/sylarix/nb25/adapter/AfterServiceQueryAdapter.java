/*
 * Lists after-sales requests with the request id, goods name, state and time, plus a query button
 * and a refund button on each row. getView fills the row and gives both buttons a ButtonListener
 * holding the row's position. The listener acts on the clicked view's id: the query button passes
 * the request's as_id to AfterServiceQueryListActivity.ProgressQuery, which is called only when
 * the context is that activity.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.AfterServiceModel;
import com.sylarix.nb25.ui.AfterServiceQueryListActivity;

import java.util.ArrayList;

/**
 * <p>Description: 售后查询Adapter</p>
 */
public class AfterServiceQueryAdapter extends BaseAdapter 
{
	private Context context;
	private ArrayList<AfterServiceModel> AFModelList;
	private LayoutInflater layoutInflater;
	/**
	 * Replaced on every getView call; the listener reads only the button ids from it, and they
	 * match on every row because all rows share one layout.
	 */
	ViewHolder holder;// 声明暂存的视图对象
	
	public AfterServiceQueryAdapter(Context context){
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public AfterServiceQueryAdapter( Context context, ArrayList<AfterServiceModel> data ){
		super();
		this.context = context;
		this.AFModelList = data;	// 调用方传入的售后列表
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
		// A fresh holder is made each call, then swapped for the tagged one when a recycled view
		// is passed in.
		holder = new ViewHolder();
		
		if(convertView == null)
		{
			//分别获取对象实例
			convertView = layoutInflater.inflate( R.layout.activity_afterservice_querylist_item, null );
			holder.asid = (TextView)convertView.findViewById(R.id.txt_orderid);
			holder.asgoodname = (TextView)convertView.findViewById(R.id.txt_goodname);
			holder.asaddtime = (TextView)convertView.findViewById(R.id.txt_orderaddtime);
			holder.asstate = (TextView)convertView.findViewById(R.id.txt_orderstate);
			holder.asquery = (TextView)convertView.findViewById(R.id.txt_query);
			holder.asbackmoney = (TextView)convertView.findViewById(R.id.txt_backmoney);
			
			//将视图对象放入把视图对象集合中
			convertView.setTag(holder);
		}
		else
		{
			//从缓存中取出对应position的视图对象
			holder = (ViewHolder) convertView.getTag();
		}
				
		//为各个视图控件绑定数据
		AfterServiceModel asshow = AFModelList.get(position);
		holder.asid.setText( asshow.getAs_id() );
		holder.asgoodname.setText(asshow.getAs_goodname());
		holder.asstate.setText( asshow.getAs_state());
		holder.asaddtime.setText( asshow.getAs_addtime() );
		
		// New listeners are attached on each bind, so a recycled row's buttons act on the current
		// position.
		holder.asquery.setOnClickListener( new ButtonListener( position ) );
		holder.asbackmoney.setOnClickListener( new ButtonListener( position ) );
		return convertView;
	}
	
	/**
	 * 进度查询
	 */
	class ButtonListener implements View.OnClickListener{
		private int position;
		AfterServiceModel asshow;
		ButtonListener(int pos) {
			position = pos;
		}
		@Override
		public void onClick(View v) 
		{
			int vid = v.getId();
			// The clicked view's id decides which button was pressed, because one listener type
			// serves both buttons.
			if( vid == holder.asquery.getId() )
			{
				asshow = AFModelList.get(position);	
				// The request id is passed on as the order code for the progress query.
				String ordercode = asshow.getAs_id();
				if (context instanceof AfterServiceQueryListActivity) {
					((AfterServiceQueryListActivity) context).ProgressQuery(ordercode);
				}
			}
			else if( vid == holder.asbackmoney.getId() )
			{
				
			}
		}
	};
	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder
	{
		TextView asid;
		TextView asgoodname;
		TextView asaddtime;
		TextView asstate;
		TextView asquery;
		TextView asbackmoney;
	}

}
