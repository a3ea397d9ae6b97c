/*
 * Pages through order lists for the after-service screen, fetched by a POST that always sends
 * order_state 40. initData inflates the load-more footer, BindList attaches it and the adapter
 * over MyOrderList1, and BData requests page 1; JsonAfterServiceList appends each parsed page to
 * that list and refreshes the adapter. Scrolling until the footer is the last visible row calls
 * loadMoreDate, which asks BData for the next page only while ifncanloadmore is true and the
 * loaded count is a nonzero whole number of pages.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.AfterServiceListAdapter1;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.MyOrderModel1;
import com.sylarix.nb25.entity.MyOrderModel2;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.SysExitUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class AfterServiceActivity extends KJActivity implements
		AbsListView.OnScrollListener {
	private AfterServiceListAdapter1 MA;
	@BindView(id = R.id.afterserver_listview)
	private ListView afterserver_listview;

	private String Nowpage="1";	
	private boolean ifncanloadmore = false;
	private int MaxDateNum = 1000;
	/**
	 * Handed to the adapter in BindList; pages are only appended here, never cleared, so it holds
	 * every page loaded so far in arrival order.
	 */
	private ArrayList<MyOrderModel1> MyOrderList1 = new ArrayList<MyOrderModel1>();
	
	//加载更多
	private View moreView;  //加载更多页脚视图
	private ProgressBar pg;
	private TextView MD_TV;
	private int lastVisibleIndex; // 最后一项曾看到的项目索引
	
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(click = true, id = R.id.img_backtohome)
	private ImageButton img_backtohome;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(id = R.id.layout_noorder)
	private LinearLayout LY_noorder;
	@BindView(id = R.id.LY_ProgressBar)
	private LinearLayout LY_ProgressBar;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_afterservice);
		// Added to the shared SysExitUtil.activityList; onDestroy removes it again, so the two
		// calls must stay paired.
		SysExitUtil.activityList.add(this);
	
	}


	@Override
	public void initData() {
		index_center_txt.setText("售后服务");
		Function.IfLogin(AfterServiceActivity.this);
		
		// Inflated with no parent so it can be added as a list footer; pg and MD_TV live inside
		// it, and it must exist before BindList adds it.
		moreView = getLayoutInflater().inflate(R.layout.moredata,null);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		MD_TV = (TextView) moreView.findViewById(R.id.MD_TV);
		
		BindList();
		BData("1");


	}


	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.img_backtohome:
			Function.backtohome(AfterServiceActivity.this);
			break;

		default:
			break;
		}
	}
	/**
	 * True only for the first request; loadMoreDate sets it false for good, so later pages keep
	 * the list on screen instead of swapping in the full-screen progress layout.
	 */
	boolean ifneedload=true;
	/**
	 * Derives the next page from the loaded count: with a page size of 10, a count of 20 is two
	 * full pages, so page 3 is requested; a count of 25 or 0 means the last page was short or
	 * nothing loaded, so the footer loaders are just hidden.
	 */
	private void loadMoreDate() {
		if(ifncanloadmore==true){
			int count = MA.getCount();
			int nowpage=count/Integer.parseInt(Constants.pagesize);
			if(nowpage==0||count%Integer.parseInt(Constants.pagesize)!=0){
				pg.setVisibility(View.GONE);
				MD_TV.setVisibility(View.GONE);
			}else{
				nowpage=nowpage+1;
				Nowpage=String.valueOf(nowpage);
				ifneedload=false;
				BData(Nowpage);
			}
		}

	}
	
	private void BData(String pagenum) {
		 final KJHttp kjh = new KJHttp();
		 final HttpParams params = new HttpParams();
		if(ifneedload==true){
			LY_ProgressBar.setVisibility(View.VISIBLE);
			LY_noorder.setVisibility(View.GONE);
			afterserver_listview.setVisibility(View.GONE);		
		}
		// Cleared before each request and set again after a parsed non-empty page or a failed
		// request, so scrolling while a request is in flight cannot start a second one.
		ifncanloadmore=false;
		// Every common parameter is copied into the request; keys and values are cast to String,
		// so a non-String entry throws ClassCastException.
		Hashtable ht = Function.CommonPara_id();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("page", pagenum);
		params.put("pagesize", Constants.pagesize);
		params.put("order_state", "40");
		kjh.post(Constants.loginurlfirst + Constants.orderinfo_type, params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JsonAfterServiceList(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// 收起加载视图，滚动到底部时可再次请求这一页
						LY_ProgressBar.setVisibility(View.GONE);
						afterserver_listview.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						MD_TV.setVisibility(View.GONE);
						ifncanloadmore=true;
						ViewInject.toast(Constants.weberrordes
								+ Constants.weberrorcode + errorNo
								+ Constants.weberrormsg + strMsg);
					}
				});

	}
	/**
	 * Parses one page: orders are added only when state is "1" and total is above 0; each key of
	 * sninfo names one order, whose header comes from sninfo and whose goods rows come from the
	 * array under the same key in data.
	 */
	public void JsonAfterServiceList(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			String state=mainObject.getString("state");
			// total is read before state is checked, so a reply lacking it throws JSONException
			// and ends in the error dialog even when state is not "1".
			int num=mainObject.getInt("total");
			if(state.equals("1")){
				if(num>0){
					
					JSONObject JOdata=mainObject.getJSONObject("data");
					JSONObject JOsninfo=mainObject.getJSONObject("sninfo");
					
					//需要先将JSONObject对象按照key排序一下，让订单逆序排列
					Iterator itsninfo = JOsninfo.keys();
					ArrayList<String> aa = new ArrayList<String>();
					ArrayList<String> bb = new ArrayList<String>();
					
					while (itsninfo.hasNext()) {
						String key = itsninfo.next().toString();
						aa.add(key);
					}
					// Keys sort as strings and are then read backwards: keys 9, 10 and 11 sort to
					// 10, 11, 9 and come out as 9, 11, 10.
					Collections.sort(aa);
					for(int k=aa.size()-1;k>-1;k--){
						bb.add(aa.get(k));
					}
					//--end 已对订单 逆序排序
					for(int k=0;k<bb.size();k++){
						MyOrderModel1 mo1= new MyOrderModel1();
						ArrayList<MyOrderModel2> MOModelList2 = new ArrayList<MyOrderModel2>(); 
						String key=bb.get(k).toString();
						JSONObject JOsn=JOsninfo.getJSONObject(key);
						mo1.setOrder_sn(JOsn.getString("order_sn"));
						mo1.setAdd_time(JOsn.getString("add_time"));
						mo1.setOrder_amout(JOsn.getString("order_amout"));
						mo1.setPay_sn(JOsn.getString("pay_sn"));
						mo1.setGoods_num_total(JOsn.getString("goods_num_total"));
						
						JSONArray JOorderArray=JOdata.getJSONArray(key);
						//订单明细数据解析
						for (int i = 0; i < JOorderArray.length(); i++) {
							JSONObject jsonObject = JOorderArray.getJSONObject(i);
							MyOrderModel2 oi = new MyOrderModel2();
							oi.setGoods_id(jsonObject.getString("goods_id"));
							oi.setGoods_image(jsonObject.getString("goods_image"));
							oi.setGoods_name(jsonObject.getString("goods_name"));
							oi.setGoods_num(jsonObject.getString("goods_num"));
							oi.setGoods_price(jsonObject.getString("goods_price"));
							oi.setGoods_type(jsonObject.getString("goods_type"));
							
							oi.setOrder_state(jsonObject.getString("order_state"));
							oi.setOrder_sn(jsonObject.getString("order_sn"));
							oi.setOrder_id(jsonObject.getString("order_id"));
							oi.setStore_id(jsonObject.getString("store_id"));
							oi.setStore_name(jsonObject.getString("store_name"));
							oi.setGoods_amount(jsonObject.getString("goods_amount"));
							oi.setEvaluation_state(jsonObject.getString("evaluation_state"));
							MOModelList2.add(oi);
						}
						mo1.setMyOrderModelList2(MOModelList2);
						MyOrderList1.add(mo1);
					}
					MA.notifyDataSetChanged();
					LY_ProgressBar.setVisibility(View.GONE);
					LY_noorder.setVisibility(View.GONE);
					afterserver_listview.setVisibility(View.VISIBLE);	
					pg.setVisibility(View.GONE);
					MD_TV.setVisibility(View.GONE);
					ifncanloadmore=true;
				}else{
					// A total of 0 shows the empty-state layout and leaves ifncanloadmore false,
					// so no further page is requested.
					LY_noorder.setVisibility(View.VISIBLE);
					LY_ProgressBar.setVisibility(View.GONE);
					afterserver_listview.setVisibility(View.GONE);	
				}
				
			}else {
				ViewInject.toast("个人订单信息获取错误");
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "售后服务页面出错", "个人订单信息获取错误："+e.toString());
		}
	}


	/**
	 * The footer is added before setAdapter, which older Android versions require for
	 * addFooterView; the footer then sits at position MA.getCount(), right after the adapter's
	 * rows.
	 */
	protected void BindList() {
		afterserver_listview.addFooterView(moreView);
		MA = new AfterServiceListAdapter1(AfterServiceActivity.this, MyOrderList1);
		afterserver_listview.setAdapter(MA);
		afterserver_listview.setOnScrollListener(this);
		afterserver_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position,
					long id) {
			}
		});
		
	}
	/**
	 * Packs one goods row into the "goodinfo" string list in a fixed order: order id, order sn,
	 * image, name, price, quantity; a reader sees each field only by its index, so the order
	 * matters.
	 */
	public void AskForService(MyOrderModel2 oishow){
		ArrayList<String> al=new ArrayList<String>();
		al.add(oishow.getOrder_id());
		al.add(oishow.getOrder_sn());
		al.add(oishow.getGoods_image());
		al.add(oishow.getGoods_name());
		al.add(oishow.getGoods_price());
		al.add(oishow.getGoods_num());
			Intent intent = new Intent(AfterServiceActivity.this, AskForServiceActivity.class); 
			intent.putStringArrayListExtra("goodinfo", al);
			startActivity(intent);  

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position of the last visible row, counting the footer: a first visible row of 12 with 8
		// rows shown gives 19.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // Fires once scrolling stops with the footer as the last visible row; the loaders are
		 // shown first, and loadMoreDate hides them if no page is due.
		 if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == MA.getCount()){
			 pg.setVisibility(View.VISIBLE);
				MD_TV.setVisibility(View.VISIBLE);	
				loadMoreDate();
				
			}
	
}

}
