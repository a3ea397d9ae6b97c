/*
 * Lists orders for after-sales service. Each row shows the order number and time and nests a
 * MyListView of that order's goods. getView builds a new AfterServiceListAdapter2 for the row from
 * the order's MyOrderModel2 list, and that child adapter handles the per-item service buttons.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.MyOrderModel1;
import com.sylarix.nb25.entity.MyOrderModel2;
import com.sylarix.nb25.utils.MyListView;

import java.util.ArrayList;

/**
 * <p>Description:  一级货单Adapter </p>
 */
public class AfterServiceListAdapter1 extends BaseAdapter 
{
	private Context context;
	private ArrayList<MyOrderModel1> MOModelList1;
	private LayoutInflater layoutInflater;
	/**
	 * Replaced on every getView call and holds the views of the row being bound.
	 */
	ViewHolder holder;// 声明暂存的视图对象
	
	public AfterServiceListAdapter1(Context context){
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public AfterServiceListAdapter1( Context context, ArrayList<MyOrderModel1> data ){
		super();
		this.context = context;
		this.MOModelList1 = data;	// 调用方传入的订单列表
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	/*
	 *  Adapter 中默认实现的方法 说明可查阅帮助文档
	 */
	@Override
	public int getCount() {
		return MOModelList1.size();
	}
	
	@Override
	public Object getItem(int position) 
	{
		return MOModelList1.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A fresh holder is made each call, then swapped for the tagged one when a recycled view
		// is reused.
		holder = new ViewHolder();
		
		if(convertView == null)
		{
			//分别获取对象实例
			convertView = layoutInflater.inflate( R.layout.activity_afterservice_listitem1, null );
			holder.ordercode = (TextView)convertView.findViewById(R.id.txt_ordercode);
			holder.ordertime = (TextView)convertView.findViewById(R.id.txt_ordertime);
			holder.MyOrderListView2 = (MyListView)convertView.findViewById(R.id.afterservice_ListView2);

			//将视图对象放入把视图对象集合中
			convertView.setTag(holder);
		}
		else
		{
			//从缓存中取出对应position的视图对象
			holder = (ViewHolder) convertView.getTag();
		}
		
		//为各个视图控件绑定数据
		MyOrderModel1 mo1show = MOModelList1.get(position);
		
		holder.ordercode.setText(mo1show.getOrder_sn());
		holder.ordertime.setText(mo1show.getAdd_time());

		ArrayList<MyOrderModel2> MOModelList2 = mo1show.getMyOrderModelList2();	//调用Order1实体中获取Order2的方法
		// A new child adapter is built on each bind, so a recycled row shows the goods of the
		// order now at this position and not the earlier one.
		AfterServiceListAdapter2  MOLA2 = new AfterServiceListAdapter2(context, MOModelList2); 	//将Model2中的值传入List2,可最终刷入List2
		holder.MyOrderListView2.setAdapter(MOLA2);
			
		return convertView;
	}
	
	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder{
		TextView ordercode;
		TextView ordertime;	
		MyListView MyOrderListView2;
	}


}
