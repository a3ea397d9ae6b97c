/*
 * Shows delivery addresses, one row per AddressListModel, with receiver name, phone, area plus
 * street, a default checkbox and edit and delete controls. getView fills a row and gives each
 * control a ListClickListener holding that row's position, and the listener acts on the tapped
 * view's id. Checking the default box clears the flag on every other entry in the caller's list,
 * then passes the address id to the host AddressActivity's setAddressdf. Unchecking is refused, so
 * a default always stays chosen. Delete is refused for the last address or the default one;
 * otherwise AddressActivity opens a delete dialog with the id and position.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.AddressListModel;
import com.sylarix.nb25.ui.AddressActivity;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * <p>Description:地址管理Adapter </p>
 */
public class AddressListAdapter extends BaseAdapter 
{
	private Context context;
	private ArrayList<AddressListModel> ADModelList;
	private LayoutInflater layoutInflater;
	private Handler handlers;

	/**
	 * Replaced on every getView call, yet the listeners only read view ids from it, and those ids
	 * match on every row because all rows inflate the same layout.
	 */
	ViewHolder holder;// 声明暂存的视图对象
	
	public AddressListAdapter(Context context){
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public AddressListAdapter( Context context, ArrayList<AddressListModel> data ){
		super();
		this.context = context;
		this.ADModelList = data;	// 调用方传入的地址列表
		this.layoutInflater = LayoutInflater.from(context);
	}

	/*
	 *  Adapter 中默认实现的方法 说明可查阅帮助文档
	 */
	@Override
	public int getCount() {
		return ADModelList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return ADModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is made each call, and is swapped for the one stored in the tag when a
		// recycled view is passed in.
		holder = new ViewHolder();
		
		if(convertView == null){
			//分别获取对象实例
			convertView = layoutInflater.inflate( R.layout.activity_address_listitem, null );
			holder.address_receiver_name= (TextView)convertView.findViewById(R.id.txt_receiver_name);
			holder.address_receiver_tel = (TextView)convertView.findViewById(R.id.txt_receiver_tel);
			holder.address_receiver_address = (TextView)convertView.findViewById(R.id.txt_receiver_address);
			holder.address_ifdefault = (CheckBox)convertView.findViewById(R.id.chb_setdefult);
			holder.address_txt_edit = (TextView)convertView.findViewById(R.id.txt_edit);
			holder.address_txt_delete = (TextView)convertView.findViewById(R.id.txt_delete);
			holder.address_img_edit = (ImageView)convertView.findViewById(R.id.img_edit);
			holder.address_img_delete = (ImageView)convertView.findViewById(R.id.img_delete);
			
			//将视图对象放入把视图对象集合中
			convertView.setTag(holder);
		}else{
			//从缓存中取出对应position的视图对象
			holder = (ViewHolder) convertView.getTag();
		}
				
		//为各个视图控件绑定数据
		AddressListModel adshow = ADModelList.get(position);
		holder.address_receiver_name.setText( adshow.getAddress_receiver_name() );
		holder.address_receiver_tel.setText( adshow.getAddress_receiver_mob_phone() );
		// Area info and street are joined by one space, so area "A" and street "B" show as "A B".
		holder.address_receiver_address.setText( adshow.getAddress_receiver_areainfo() + " " + adshow.getAddress_receiver_address() );
		
		// Both branches set the box, because a recycled row may still show the checked state of
		// the row it last held.
		if( adshow.getAddress_ifdefault() == true )
		{
			holder.address_ifdefault.setChecked( true );
		}
		else
		{
			holder.address_ifdefault.setChecked( false );
		}
		
		// New listeners are attached on each bind so that recycled controls act on the current
		// position, not the one they were first built for.
		holder.address_ifdefault.setOnClickListener( new ListClickListener( position ));
		holder.address_txt_edit.setOnClickListener( new ListClickListener( position ));
		holder.address_txt_delete.setOnClickListener( new ListClickListener( position ));
		holder.address_img_edit.setOnClickListener( new ListClickListener( position ));
		holder.address_img_delete.setOnClickListener( new ListClickListener( position ));
		
		return convertView;
	}
	
	/**
	 * 事件响应Listener
	 */
	class ListClickListener implements View.OnClickListener{
		private int p;
		ListClickListener(int pos) {
			p = pos;
		}
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			String aid ;
			// By the time onClick runs the CheckBox has already toggled, so isChecked gives the
			// state the user just chose.
			if( vid == holder.address_ifdefault.getId() )
			{
				CheckBox cb = (CheckBox) v;
				AddressListModel adshow = ADModelList.get(p);
				if( cb.isChecked() == true )
				{
					// Only the model flags are cleared here, and this method does not redraw the
					// list, so other rows show the change when they are next bound.
					for( int i = 0 ; i < ADModelList.size() ; i++ )
					{
						if( i != p )
						{
							ADModelList.get(i).setAddress_ifdefault(false);
						}
					}
					adshow.setAddress_ifdefault(cb.isChecked());
					aid = adshow.getAddress_id();
					((AddressActivity) context).setAddressdf(aid);		
				}
				else
				{
					// Re-checking undoes the user's toggle, so the current default can only be
					// replaced by checking another address.
					ViewInject.toast( context, "请先设置另一个默认收货地址才能取消当前地址");
					cb.setChecked(true);
				}
			}
			else if( vid == holder.address_txt_delete.getId() )
			{				
				deleteaddress(p);
			}
			else if( vid == holder.address_img_delete.getId() )
			{
				deleteaddress(p);
			}
			else if( vid == holder.address_txt_edit.getId() || vid == holder.address_img_edit.getId() )
			{
				// Either edit control leads here, and the id goes to AddressActivity.Edit; if the
				// context is some other type nothing happens.
				AddressListModel adshow = ADModelList.get(p);
				aid = adshow.getAddress_id();
				if (context instanceof AddressActivity) {
					((AddressActivity) context).Edit(aid);
				}
			}
		}	
		
		private void deleteaddress( int p )
		{
			// Size is tested before the default flag, so a lone address that is also the default
			// gets the "only one address" message.
			if( ADModelList.size() == 1 )
			{
				ViewInject.toast( context, "您只有这一个收货地址，不能删除，请先添加一个");
			}
			else
			{
				AddressListModel adshow = ADModelList.get(p);
				if( adshow.getAddress_ifdefault() == true )
				{
					ViewInject.toast( context, "默认地址不能被删除，请先设置其他地址为默认地址");
				}
				else
				{
					// Both the id and the position go to the dialog, so the activity can delete on
					// the server and also remove the row.
					String aid = adshow.getAddress_id();
					((AddressActivity) context).DialogDeleteAddress( aid, p );
				}
			}
		}
	};
	
	public static class ViewHolder{
		TextView address_receiver_name;
		TextView address_receiver_tel;
		TextView address_receiver_address;
		CheckBox address_ifdefault;
		TextView address_txt_edit;
		TextView address_txt_delete;
		ImageView address_img_edit;
		ImageView address_img_delete;
	}

}
