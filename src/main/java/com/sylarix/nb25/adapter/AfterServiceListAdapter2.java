/*
 * Lists the goods of one order, each with an image, name, quantity and an after-sales button.
 * Images load through the shared Universal Image Loader instance. A button click gets the row's
 * MyOrderModel2 and passes it to AfterServiceActivity.AskForService, but only when the context is
 * that activity.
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
import com.sylarix.nb25.entity.MyOrderModel2;
import com.sylarix.nb25.ui.AfterServiceActivity;

import java.util.ArrayList;

/**
 * <p>Description: 二级货单Adapter</p>
 */
public class AfterServiceListAdapter2 extends BaseAdapter 
{
	private Context context;
	private ArrayList<MyOrderModel2> MOModelList2;
	private LayoutInflater layoutInflater;
	/**
	 * Replaced on every getView call; the click listener reads only the button id from it, which
	 * is the same on every row.
	 */
	OrderViewHolder OVholder;// 声明暂存的视图对象
	
	public AfterServiceListAdapter2(Context context){
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public AfterServiceListAdapter2( Context context, ArrayList<MyOrderModel2> data ){
		super();
		this.context = context;
		this.MOModelList2 = data;	// 调用方传入的商品列表
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	/*
	 *  Adapter 中默认实现的方法 说明可查阅帮助文档
	 */
	@Override
	public int getCount() 
	{
		return MOModelList2.size();
	}
	
	@Override
	public Object getItem(int position) 
	{
		return MOModelList2.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		OVholder = new OrderViewHolder();
		
		if(convertView == null)
		{
		
			//分别获取对象实例
			convertView = layoutInflater.inflate( R.layout.activity_afterservice_listitem2, null );
			OVholder.goods_image= (ImageView)convertView.findViewById(R.id.goods_image);

			OVholder.goods_name= (TextView)convertView.findViewById(R.id.goods_name);
			OVholder.goods_num = (TextView)convertView.findViewById(R.id.goods_num);
			OVholder.btn_afterservice = (TextView)convertView.findViewById(R.id.btn_askforservice);
			

			//将视图对象放入把视图对象集合中
			convertView.setTag(OVholder);
		}
		else
		{
			//从缓存中取出对应position的视图对象
			OVholder = (OrderViewHolder) convertView.getTag();
		}
		
		//为各个视图控件绑定数据
		MyOrderModel2 oishow = MOModelList2.get(position);
		// Loads the image URL into the view without blocking; the ImageLoader singleton must be
		// set up before the first bind.
		ImageLoader.getInstance().displayImage(oishow.getGoods_image() ,OVholder.goods_image );
		OVholder.goods_name.setText(oishow.getGoods_name());
		// String concatenation turns the count into text with a leading space, so a count of 3
		// shows as " 3".
		OVholder.goods_num.setText(" " + oishow.getGoods_num());
		
		// A new listener on each bind links the recycled button to the current position.
		OVholder.btn_afterservice.setOnClickListener( new PayButtonListener( position ) );	
		return convertView;
	}
	
	public static class OrderViewHolder
	{
		ImageView goods_image;
		TextView goods_name;
		TextView goods_num;
		TextView btn_afterservice;
	}
	
	/**
	 * 事件响应Listener
	 */
	class PayButtonListener implements View.OnClickListener{
		private int position;
		/**
		 * Filled only when the button is clicked, from the list entry at the stored position.
		 */
		MyOrderModel2 oishow;
		PayButtonListener(int pos) {
			position = pos;
		}
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// Checks the id so that only the after-sales button starts a request.
			if( vid == OVholder.btn_afterservice.getId() )
			{
				oishow = MOModelList2.get(position);	
				if (context instanceof AfterServiceActivity) {
					((AfterServiceActivity) context).AskForService(oishow);
				}
			}
		}
	};
	

}
