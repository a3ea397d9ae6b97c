/*
 * Builds the grid cells of one shop group: each cell loads an IndexShopModel's backup image
 * through Universal Image Loader and opens a screen when tapped. getView rebinds the image, a
 * click listener carrying the cell's position, and the right-hand divider on every call. On click
 * the model's rtype picks the target: "1" starts GoodActivity with the goods id as "gid", "2"
 * starts QualificationsActivity with the store id as "sid", and any other value does nothing.
 * IndexShopListAdapter creates one of these for each group row.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.IndexShopModel;
import com.sylarix.nb25.ui.GoodActivity;
import com.sylarix.nb25.ui.QualificationsActivity;

import java.util.ArrayList;

public class IndexGVAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<IndexShopModel> IndexShopImgUrlList=new ArrayList<IndexShopModel>();
	/**
	 * Reassigned on every getView call, so after binding it holds the holder of the most recently
	 * bound cell, which ListclickListener reads.
	 */
	ViewHolder holder;
	public  IndexGVAdapter(Context context,ArrayList<IndexShopModel> data){
		this.context=context;
		IndexShopImgUrlList=data;
		layoutInflater=LayoutInflater.from(context); 
	}

	public  IndexGVAdapter(Context context){
		this.context=context;
		layoutInflater=LayoutInflater.from(context); 
	}
	
	@Override
	public int getCount() {
		return IndexShopImgUrlList.size();
	}

	@Override
	public Object getItem(int position) {
		return IndexShopImgUrlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    holder=new ViewHolder();
		if(convertView == null){
			convertView=layoutInflater.inflate(R.layout.activity_index_gvitem, null);
			holder.imgurl=(ImageView)convertView.findViewById(R.id.img_ad_shop);
			holder.rightLineView=(ImageView)convertView.findViewById(R.id.img_spider_line_shu);	
			holder.LY_index_gv=(LinearLayout)convertView.findViewById(R.id.LY_index_gv);
			
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Set on every bind, so a recycled cell opens the item of its current position.
		holder.LY_index_gv.setOnClickListener(new ListclickListener(position));
		IndexShopModel im=new IndexShopModel();
		im=IndexShopImgUrlList.get(position);
		String url=im.getBackup_img();
		// ImageLoader is a process-wide singleton that must be initialised with a configuration
		// before this call; it loads the URL asynchronously into the cell's image view.
		ImageLoader.getInstance().displayImage(url, holder.imgurl);
		 
		// no divider after the last item of each row of three
		if((position+1)%3==0){
			// Positions 2, 5 and 8 give (position+1)%3 == 0 and hide the divider; position 3 gives
			// 4%3 = 1 and keeps it.
			holder.rightLineView.setVisibility(View.GONE);
		}else{
			holder.rightLineView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	public static  class ViewHolder{
		LinearLayout LY_index_gv;
		ImageView imgurl;
		ImageView rightLineView;
	}
	
	/**
	 * Captures the position at bind time, so the click resolves the entry the cell showed when it
	 * was last bound.
	 */
	class ListclickListener implements View.OnClickListener{
		
		private int p;
		ListclickListener(int pos){
		   p=pos;
		}

		@Override
		public void onClick(View v) {
			  
			
			// All cells inflate the same layout, so LY_index_gv carries the same id in each, and a
			// click on any cell's layout passes this check.
			if (v.getId() == holder.LY_index_gv.getId()) {
	    		IndexShopModel im=IndexShopImgUrlList.get(p);
				String rtype=im.getRtype();
				// rtype is compared with equals called on the model's value, so a null rtype
				// throws here instead of falling through.
				if(rtype.equals("1")){
					String gid=im.getGoods_id();
					Intent intent = new Intent(context, GoodActivity.class);
					intent.putExtra("gid",gid); 
					context.startActivity(intent);
				}else  if(rtype.equals("2")){
					String sid=im.getStore_id();
					Intent intent = new Intent(context, QualificationsActivity.class);
					intent.putExtra("sid",sid);
					// Only the store branch adds FLAG_ACTIVITY_NEW_TASK, which lets startActivity
					// run from a non-activity context; the goods branch starts with the context as
					// given.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					context.startActivity(intent);
				}
	    	}
		} 
	}
}
