/*
 * Shows invoice choices as rows of content text with a checkbox, where each InvoiceModel carries
 * its own checked flag. getView recycles rows through a tagged ViewHolder, sets the checkbox from
 * the model and attaches an ItemListener for the row's position to the row's RL_chooseinvoice
 * layout. Tapping that layout flips the flag of that one model and its checkbox, and nothing here
 * clears other rows, so several invoices can be checked at once.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.InvoiceModel;

import java.util.ArrayList;

public class InvoiceListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<InvoiceModel> IOModelList=new ArrayList<InvoiceModel>();
	ViewHolder holder;
	/**
	 * Reassigned to the current row's choose layout on every getView call, so it refers to the row
	 * bound last; onClick compares ids against it.
	 */
	RelativeLayout RL_choose;
	boolean checked;
	public  InvoiceListAdapter(Context context,ArrayList<InvoiceModel> data){
		this.context=context;
		IOModelList=data;
		layoutInflater=LayoutInflater.from(context); 
	}
	public  InvoiceListAdapter(Context context){
		this.context=context;
		layoutInflater=LayoutInflater.from(context); 
	}
	
	@Override
	public int getCount() {
		return IOModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return IOModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		holder=new ViewHolder(); 
		if(convertView == null){
			convertView=layoutInflater.inflate(R.layout.activity_invoice_listitem, null);
			holder.invoice_content=(TextView)convertView.findViewById(R.id.txt_invoice_content);
			holder.chb_chooseinvoice=(CheckBox)convertView.findViewById(R.id.chb_chooseinvoice); 
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		final InvoiceModel ivshow=IOModelList.get(position);
		// Looked up on each bind rather than kept in the holder, which stores only the text and
		// the checkbox.
		RL_choose=(RelativeLayout)convertView.findViewById(R.id.RL_chooseinvoice);
		holder.invoice_content.setText(ivshow.getContent()); 
		// The checkbox follows the model on bind, so a recycled or redrawn row keeps its check.
		holder.chb_chooseinvoice.setChecked(ivshow.getInv_checked());
		// A new listener per bind ties the click to this row's current position after recycling.
		RL_choose.setOnClickListener(new ItemListener(position));
		return convertView;
	}
	
	class ItemListener implements View.OnClickListener{
		private int p1;
		ItemListener(int pos){
			p1=pos;
		}
		
		@Override
		public void onClick(View v) { 
			final int vid=v.getId();
			// Logs the clicked view's id under the "devuser" tag on every click.
			Log.d("devuser","id "+vid);
			// Every row inflates the same layout, so RL_choose has the same id in all rows and a
			// click on any row's choose layout passes this check.
			if(vid==RL_choose.getId()){
				InvoiceModel ivshow=IOModelList.get(p1);
				ViewHolder vHollder=(ViewHolder)v.getTag();
				// The stored flag is inverted, true to false and false to true, and written back
				// to the model so a later rebind of this position shows the same state.
				boolean  check=ivshow.getInv_checked();
				if(check){
					check=false;
				}else{
					check=true;
				}
				vHollder.chb_chooseinvoice.setChecked(check);
				ivshow.setInv_checked(check);
			}
		}
		
	} 
	
	public static  class ViewHolder{
		TextView  invoice_content; 
		CheckBox chb_chooseinvoice;
	}
}
