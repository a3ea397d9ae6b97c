/*
 * Shows each area in a CountryAddressList as one row of its area name, reusing rows through a
 * holder in the view tag. No click handling is attached.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.CountryAddressList;

import java.util.ArrayList;

public class CountryAddressPop1Adapter extends BaseAdapter {

	private Context context;
	private ArrayList<CountryAddressList> CAModelList;
	private LayoutInflater layoutInflater;

	public CountryAddressPop1Adapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public CountryAddressPop1Adapter(Context context, ArrayList<CountryAddressList> cAModelList) {
		this.context = context;
		this.CAModelList = cAModelList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.CAModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.CAModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A local holder is enough because only this method reads it.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_newaddress_pop1list_item, null);
			holder.cArea_pop1_Ptext = (TextView) convertView
					.findViewById(R.id.cArea_pop1_Ptext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();// convertView已有数据
		}
		
		CountryAddressList cashow = CAModelList.get(position);
		// Rewritten on each bind, so a recycled row never keeps the name from an earlier area.
		holder.cArea_pop1_Ptext.setText(cashow.getArea_name());
		
		return convertView;
	}

	public static class ViewHolder {
		TextView cArea_pop1_Ptext;
	}
}
