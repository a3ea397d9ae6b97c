/*
 * Shows the shopping cart grouped by shop. Each row has the shop name, count, price and a group
 * checkbox, and nests a MyListView of that shop's goods through a new CartListAdapter2 that shares
 * this adapter's Handler. Checking or unchecking the group box stores the state on the shop and
 * copies it to every good in that shop, then sends empty message 0 to the Handler so the owner can
 * react. Tapping the shop name opens QualificationsActivity with the shop id under the extra
 * "sid".
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.CartModel1;
import com.sylarix.nb25.entity.CartModel2;
import com.sylarix.nb25.ui.QualificationsActivity;
import com.sylarix.nb25.utils.MyListView;

import java.util.ArrayList;

/**
 * <p>Description:  购物车一级货单列表Adapter </p>
 */
public class CartListAdapter1 extends BaseAdapter 
{
	private Context context;
	private ArrayList<CartModel1> CTModelList1;
	private LayoutInflater layoutInflater;
	/**
	 * Replaced on every getView call; the listener reads only view ids from it, and those ids are
	 * the same on every row.
	 */
	ViewHolder holder;// 声明暂存的视图对象
	/**
	 * Handed to each nested goods adapter as well, so this list and the nested lists report to the
	 * same Handler.
	 */
	private Handler handlers;
	
	public CartListAdapter1(Context context){
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public CartListAdapter1( Context context, ArrayList<CartModel1> data,
			Handler handlers ){
		super();
		this.context = context;				/**	活动对象**/
		this.CTModelList1 = data;			/**	购物车由此传进来的data值**/
		this.layoutInflater = LayoutInflater.from(context);
		this.handlers = handlers;			/**	选择框消息触发Handler**/
	}
	
	/*
	 *  Adapter 中默认实现的方法 说明可查阅帮助文档
	 */
	@Override
	public int getCount() {
		return CTModelList1.size();
	}
	
	@Override
	public Object getItem(int position) 
	{
		return CTModelList1.get(position);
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
			convertView = layoutInflater.inflate( R.layout.activity_cart_listitem1, null );
			holder.LY_top = (LinearLayout)convertView.findViewById(R.id.LY_top);
			holder.shopname = (TextView)convertView.findViewById(R.id.txt_shopname);
			holder.num = (TextView)convertView.findViewById(R.id.txt_num1);
			holder.price = (TextView)convertView.findViewById(R.id.txt_price1);
			holder.shopcheck = (CheckBox)convertView.findViewById(R.id.chb_group);
			holder.goodlist = (MyListView)convertView.findViewById(R.id.cart_ListView_detail);

			//将视图对象放入把视图对象集合中
			convertView.setTag(holder);
		}else{
			//从缓存中取出对应position的视图对象
			holder = (ViewHolder) convertView.getTag();
		}
		
		//把视图对象并赋给对应的控件，实现对控件的操作
		CartModel1 ct1show = CTModelList1.get(position);
			
		holder.shopname.setText( ct1show.getShop_name() );
		holder.num.setText( ct1show.getShop_num());
		holder.price.setText( ct1show.getShop_price() );
		// The box is set from the model on every bind, because a recycled row may still show the
		// state of the shop it held before.
		holder.shopcheck.setChecked(ct1show.getShop_check());
		
		ArrayList<CartModel2> CTModelList2 = ct1show.getGoodModel();	//调用Cart1实体中获取Cart2的方法
		// A new child adapter is made on each bind, so a recycled row lists the goods of the shop
		// now at this position.
		CartListAdapter2  CTLA2 = new CartListAdapter2(context, CTModelList2, handlers); //将Model2中的值传入List2,可最终刷入List2
		holder.goodlist.setAdapter(CTLA2);
		
		// Both listeners carry the current position, so recycled controls act on the right shop.
		holder.shopcheck.setOnClickListener( new List1checkboxListener( position ) );
		holder.shopname.setOnClickListener(new List1checkboxListener( position ));
		
		return convertView;
	}
	
	/**	一级选择框响应事件	
	 * p = position;
	 * */
	class List1checkboxListener implements View.OnClickListener {
		private int p;
		List1checkboxListener(int pos) {
			p = pos;
		}
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			if( vid == holder.shopcheck.getId() )	//	选择checkbox 是否状态更改
			{
				CheckBox cb = (CheckBox) v;
				CartModel1 ct1show = CTModelList1.get(p);
				// The box has already toggled when onClick runs, so its new state is written to
				// the shop.
				ct1show.setShop_check(cb.isChecked());
				
				ArrayList<CartModel2> CTModelList2 = ct1show.getGoodModel();
				if( cb.isChecked() == true )
				{
					// Every good takes on the shop's state; if the shop has no goods, nothing
					// changes here but the message is still sent.
					for( int i = 0 ; i < CTModelList2.size() ; i++ )
					{
						CTModelList2.get(i).setGood_check(true);
					}
				}else{
					for( int i = 0 ; i < CTModelList2.size() ; i++ )
					{
						CTModelList2.get(i).setGood_check(false);
					}
				}
				// Sent after all model flags are updated, so the Handler sees the final state; it
				// carries only what = 0 and no data.
				handlers.sendEmptyMessage(0);
			}else if( vid == holder.shopname.getId() ){	/**	点击商家跳至资质展示	**/
				CartModel1 ct1show = CTModelList1.get(p);
				String sid = ct1show.getShop_id();
				Intent intent = new Intent( context, QualificationsActivity.class );
				intent.putExtra( "sid", sid );
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
				// Activity.
				intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				context.startActivity( intent );

			}
		}
	}
	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder
	{
		/**<p> 定义局部控件的类对象</p>**/
		LinearLayout LY_top;
		TextView shopname;
		TextView num;
		TextView price;
		CheckBox shopcheck;
		MyListView goodlist;
	}
}
