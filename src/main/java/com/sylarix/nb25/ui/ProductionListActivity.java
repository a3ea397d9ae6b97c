/*
 * Shows a paged product list for the category passed in the launching intent, with sort tabs, a
 * sub-category grid popup and a two-step filter panel. Every new query goes through CommonData,
 * which clears the list, resets the page and bumps queryno, and then BData, which picks the sort
 * field and posts both the product query and the filter-options query. Replies are parsed into
 * shared lists that back the list, grid and filter adapters, and replies carrying an outdated
 * queryno are ignored. Scrolling to the footer asks for the next page, which is worked out from
 * how many rows are already loaded.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.GoodsPop1ListAdapter;
import com.sylarix.nb25.adapter.GoodsPop2ListAdapter;
import com.sylarix.nb25.adapter.ProductionListAdapter;
import com.sylarix.nb25.adapter.ProductionListGVAdapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.CategoryModel;
import com.sylarix.nb25.entity.GoodsPopList;
import com.sylarix.nb25.entity.ProductionListModel;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.MyGridview;
import com.sylarix.nb25.utils.SysExitUtil;

import java.util.ArrayList;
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

public class ProductionListActivity extends KJActivity implements
		AbsListView.OnScrollListener {

	// 异步网络操作
	KJHttp kjh = new KJHttp();
	/**
	 * Product query parameters; the filter confirm and ClearType replace this with a new instance.
	 */
	HttpParams paramsgoodlist = new HttpParams();

	// 返回接口实体类
	PostBack pb = new PostBack();
	private ProductionListAdapter PLA;
	private ProductionListGVAdapter PLGA;

	/**
	 * Rows behind PLA: each reply appends one page to it, and only CommonData empties it.
	 */
	private ArrayList<ProductionListModel> PLModelList = new ArrayList<ProductionListModel>();
	/**
	 * Sub-categories for the grid popup, refilled from the "left" array of a reply only while
	 * iftypegridreload is true.
	 */
	private ArrayList<CategoryModel> CategoryModelList = new ArrayList<CategoryModel>();

	// 查询模式：zonghe：综合，xiaoliang：销量，jiage：价格，shauxuan：筛选
	private String PLtype = "zonghe";
	/**
	 * gc_id is the category being queried and changes when a sub-category is picked; gc_id_begin
	 * keeps the one from the intent so ClearType can return to it.
	 */
	String gc_id = "";
	String gc_name = "";
	String gc_id_begin = "";

	private int MaxDateNum = 1000;
	/**
	 * Page number sent as "page"; CommonData resets it to "1" and loadMoreDate advances it.
	 */
	private String Nowpage = "1";
	String pagesize = Constants.pagesize;

	int intpagesize = Integer.valueOf(pagesize);
	/**
	 * False from the start of BData until a reply with goods arrives, so loadMoreDate cannot start
	 * a second request while one is pending.
	 */
	private boolean ifncanloadmore = false;
	// 查询条件改变的次数，较早查询迟到的回复据此丢弃
	private int queryno = 0;

	// 排序字段
	String seq = "";

	// 价格排序方式：true为降序，false为升序
	boolean priceorder = true;

	/**
	 * True only until the first CommonData call, so the sub-category grid is filled from the first
	 * product reply alone.
	 */
	boolean iftypegridreload = true;
	private PopupWindow mBarPopupWindow = null;

	/* 产品查询页面头部控件 */
	@BindView(id = R.id.index_left_arrow, click = true)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;

	@BindView(id = R.id.LY_zonghe, click = true)
	private LinearLayout LY_zonghe;
	@BindView(id = R.id.LY_xiaoliang, click = true)
	private LinearLayout LY_xiaoliang;
	@BindView(id = R.id.LY_jiage, click = true)
	private LinearLayout LY_jiage;
	@BindView(id = R.id.LY_shaixuan, click = true)
	private LinearLayout LY_shaixuan;
	@BindView(id = R.id.LY_productionlist)
	private LinearLayout LY_productionlist;

	@BindView(id = R.id.txt_zonghe)
	private TextView txt_zonghe;
	@BindView(id = R.id.txt_xiaoliang)
	private TextView txt_xiaoliang;
	@BindView(id = R.id.txt_jiage)
	private TextView txt_jiage;
	@BindView(id = R.id.txt_shaixuan)
	private TextView txt_shaixuan;

	@BindView(id = R.id.img_jiage)
	private ImageView img_jiage;

	@BindView(id = R.id.LY_ProgressBar)
	private LinearLayout LY_ProgressBar;
	@BindView(id = R.id.layout_noorder)
	private LinearLayout LY_noorder;

	@BindView(id = R.id.Production_listview)
	private ListView Production_listview;
	/**
	 * Adapter position of the lowest visible row, footer included, kept by onScroll for
	 * onScrollStateChanged.
	 */
	private int lastVisibleIndex;
	/**
	 * Footer row that holds the spinner and text shown while the next page loads.
	 */
	private View moreView;
	private ProgressBar pg;
	private TextView MD_TV;

	/*
	 * 产品查询分类头部控件 txt_cleartype清除类型 txt_choosetype 选择要选的类型 LY_choosetype 布局便于弹出分类选择框
	 * RL_choosetype 布局便于监听点击
	 */
	@BindView(id = R.id.LY_choosetype, click = true)
	private LinearLayout LY_choosetype;
	@BindView(id = R.id.txt_choosetype)
	private TextView txt_choosetype;
	@BindView(id = R.id.RL_choosetype, click = true)
	private RelativeLayout RL_choosetype;

	@BindView(id = R.id.txt_cleartype, click = true)
	private TextView txt_cleartype;

	Resources resource;
	private LayoutInflater layoutInflater;
	ColorStateList csl;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_productionlist);

		Intent intent = getIntent();
		// Without a "gc_id" extra, gc_id stays empty and initData closes the screen.
		if (intent.hasExtra("gc_id")) {

			gc_id = intent.getStringExtra("gc_id");
			gc_id_begin = gc_id;
			gc_name = intent.getStringExtra("gc_name");
		}

		// Registers this screen in the shared activity list; onDestroy takes it out again.
		SysExitUtil.activityList.add(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

	@Override
	public void initData() {

		// A missing category id makes every query pointless, so the screen shows a toast and
		// closes.
		if (gc_id.equals("")) {
			ViewInject.toast("产品类别ID传输有误");
			finish();
		} else {

			// The list and type bar stay hidden behind the progress layout until the first product
			// reply shows them.
			Production_listview.setVisibility(View.GONE);
			LY_choosetype.setVisibility(View.GONE);

			LY_ProgressBar.setVisibility(View.VISIBLE);

			resource = getBaseContext().getResources();
			index_center_txt.setText(gc_name);

			moreView = getLayoutInflater().inflate(R.layout.moredata, null);
			pg = (ProgressBar) moreView.findViewById(R.id.pg);
			MD_TV = (TextView) moreView.findViewById(R.id.MD_TV);

			WindowManager wm = this.getWindowManager();
			// The filter popups are 4/5 of the screen wide, so this must run before they are
			// built; a 1080-pixel-wide screen gives 864.
			phonewidth = wm.getDefaultDisplay().getWidth() * 4 / 5;
			phoneheight = wm.getDefaultDisplay().getHeight();

			Function.IfLogin(this);

			// BindList runs first so PLA exists before any reply calls notifyDataSetChanged on it.
			BindList();

			// The first load skips CommonData, so iftypegridreload is still true and the first
			// reply fills the category grid.
			BData();
			initmPopupWindowView();
			initmShaixuanPopupWindowView1();
			initmShaixuanPopupWindowView2();
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.LY_zonghe:
			PLtype = "zonghe";
			CommonData();

			BData();

			break;
		case R.id.LY_xiaoliang:
			PLtype = "xiaoliang";
			CommonData();

			BData();

			break;
		case R.id.LY_jiage:
			PLtype = "jiage";
			CommonData();

			// The flip happens before BData so ChengeTxtColor sees the new order; priceorder
			// starts true, so the first tap gives false and sends "aprice", and the second gives
			// "dprice".
			priceorder = priceorder ? false : true;

			BData();

			break;
		case R.id.LY_shaixuan:

			 // Filter panel slides in at the right edge, and the window is dimmed to 0.7 alpha
			 // until its dismiss listener sets it back to 1.
			 mShaixuanPopupWindowView1.showAtLocation(LY_productionlist,
			 Gravity.RIGHT, 0, 0);

			 WindowManager.LayoutParams lp = getWindow().getAttributes();
			 lp.alpha = 0.7f;
			 getWindow().setAttributes(lp);
			break;
		case R.id.RL_choosetype:

			// The grid holds only what the first reply's "left" array gave; if that array was
			// empty, there is nothing to show.
			if (CategoryModelList.size() < 1) {
				ViewInject.toast("当前材料没有子类型可选择");
			} else {
				int[] location = new int[2];
				LY_choosetype.getLocationOnScreen(location);

				// The content is measured once, on the first tap, so that its measured height is
				// known below.
				if (!ifhastouchchoosetype) {
					mBarPopupWindow.getContentView().measure(0, 0);

					ifhastouchchoosetype = true;
				}

				// Puts the grid popup directly above the type bar: y is the bar's screen top minus
				// the popup's measured height, e.g. 900 - 300 = 600.
				mBarPopupWindow.showAtLocation(LY_choosetype, Gravity.NO_GRAVITY,
						location[0], location[1]
								- mBarPopupWindow.getContentView()
										.getMeasuredHeight());

				WindowManager.LayoutParams lp2 = getWindow().getAttributes();
				lp2.alpha = 0.7f;
				getWindow().setAttributes(lp2);

			}

			break;

		case R.id.txt_cleartype:

			ClearType();

			break;

		default:
			break;
		}

	}

	public void initmPopupWindowView() {

		View customView = getLayoutInflater().inflate(
				R.layout.activity_productionlist_gv, null, false);
		MyGridview choosetype_GridView = (MyGridview) customView
				.findViewById(R.id.productinonlist_choosetype_gridview);

		// The adapter shares CategoryModelList, so JsonGoodInfo only needs to call
		// notifyDataSetChanged after refilling it.
		PLGA = new ProductionListGVAdapter(this, CategoryModelList);

		choosetype_GridView.setAdapter(PLGA);
		choosetype_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long id) {

				// Picks the new category; ClearType can go back to gc_id_begin later.
				CategoryModel cm = CategoryModelList.get(position);
				gc_id = cm.get_gc_id();

				txt_choosetype.setText(cm.get_gc_name());

				// A new sub-category also resets the sort to the default before the list is
				// reloaded.
				PLtype = "zonghe";
				CommonData();
				BData();

			}
		});
		// Measuring before the popup is built gives the content a height to place it by.
		customView.measure(0, 0);

		mBarPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mBarPopupWindow.setOutsideTouchable(true);

		// 需要设置一下此参数，点击外边可消失
		mBarPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置popupwindow关闭监听，消失时恢复透明度
		mBarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

	}

	/**
	 * Starts a new query round; CommonData must already have cleared the list when the query
	 * changed, otherwise the reply is appended.
	 */
	private void BData() {
		ifncanloadmore = false;
		// ChengeTxtColor sets seq, which BDataByInter then sends, so this order is required.
		ChengeTxtColor();
		BDataByInter();
		// Filter options are fetched again on each call, including when the next page is loaded.
		BShaixuanData();

	}
	
	/**
	 * Asks the server for the filter keys and values of the current category, using the common
	 * parameters plus cat_id.
	 */
	private void BShaixuanData() {
		
	     HttpParams params = new HttpParams();
			
			Hashtable ht = Function.CommonPara_Noid();
			Iterator ia = ht.keySet().iterator();
			while (ia.hasNext()) {
				String key_id = (String) ia.next();

				String key_value = (String) ht.get(key_id);
				
				params.put(key_id, key_value);
			}
			
			params.put("cat_id", gc_id);
			// Copies queryno when the request starts; the callback compares it so that a reply to
			// a changed query is dropped.
			final int no = queryno;
			
			if (!gc_id.equals("")) {
			kjh.post(Constants.commonUrlFirst + Constants.getSelectList,
					params,
					
					new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);

							// 查询条件已改变时丢弃旧的回复
							if (no == queryno) {
								JsonShaixuan(t);
							}
							
							
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							ViewInject.toast(Constants.weberrordes
									+ Constants.weberrorcode + errorNo
									+ Constants.weberrormsg + strMsg);

						}

					});
			}else{
				ViewInject.toast("商品列表ID传输错误");
			}
		
	}
	
	/**
	 * Filled by JsonShaixuan: hsSpecKey and hsSpecKey2 map a key id to its display name (the first
	 * for "sup_spec" keys, the second for "spec" keys), hsSpecKeyToValue maps a key id to its
	 * value ids joined by "/", and hsSpecValue maps a value id to its display name.
	 */
	Hashtable hsNowGoodSpec = new Hashtable();
	
	Hashtable hsSpecKey = new Hashtable();
	Hashtable hsSpecKey2 = new Hashtable();
	Hashtable hsSpecKeyToValue = new Hashtable();
	Hashtable hsSpecValue = new Hashtable();
	
	String choosedkeyid = "";
	
	/**
	 * Rebuilds the filter lookups and GPModelList from a reply: first the "sup_spec" keys with
	 * names from "sup_spec_countinfo", then, only when "spec_countnum" is above 0, the "spec" keys
	 * from "type" and "list".
	 */
	public void JsonShaixuan(String response) {
		
		
		// The earlier lookups and GPModelList are dropped first, so filter values chosen before
		// this reply do not survive it.
		hsSpecKey.clear();
		hsSpecKey2.clear();
		hsSpecValue.clear();
		hsSpecKeyToValue.clear();
		GPModelList.clear();
		
		try {
			JSONObject mainObject = new JSONObject(response);

			String state = mainObject.getString("state");
			// Any state other than "1" is passed to the shared error handler, and the old lookups
			// stay empty.
			if (state.equals("1")) {

				JSONObject JOSupSpec = mainObject.getJSONObject("sup_spec");
				
				   JSONObject JOSupSpecInfo  = mainObject.getJSONObject("sup_spec_countinfo");
					
					Iterator it = JOSupSpec.keys();
				    
				    while(it.hasNext()) { 
						
						String keytovalue = "";
				        
				    	//不带参数名的key
				    	String key = it.next().toString();
				    	
				    	//获取对应key的参数名
				    	JSONObject josepecname = JOSupSpecInfo.getJSONObject(key);
				    	
				    	String value = josepecname.getString("sup_spec_name");
				    	
				    	hsSpecKey.put(key, value);
				        
						JSONArray SupSpecArray = JOSupSpec.getJSONArray(key);
						
						for (int i = 0; i < SupSpecArray.length(); i++) {
							JSONObject SupSpecValue = SupSpecArray.getJSONObject(i);
							
							String ssname = SupSpecValue.getString("name");
							String ssvalue = SupSpecValue.getString("value");
							
							hsSpecValue.put(ssvalue, ssname);
							
							// Values are joined with a trailing slash and the last one is cut off
							// below; ids "3" and "7" give "3/7/" and then "3/7".
							keytovalue += ssvalue + "/";
						}
				        
						// A key whose array is empty gets no entry in hsSpecKeyToValue, so its row
						// is marked as having no values to choose from.
						if(!keytovalue.equals("")){
							int lastSlash = keytovalue.lastIndexOf("/");      
							keytovalue = keytovalue.substring(0, lastSlash);
							
							hsSpecKeyToValue.put(key, keytovalue);
						}
						
						
				    }
					
					
					// Hashtable key order is not the JSON order, so the rows can appear in any
					// order.
					Iterator ia = hsSpecKey.keySet().iterator();
					while (ia.hasNext()) {
						
						GoodsPopList gp = new GoodsPopList();
						gp.setIfhavemorevalue(false);
						
						String key_id = (String) ia.next();

						String key_text = (String) hsSpecKey.get(key_id);
						
						gp.setKey_id(key_id);
						gp.setKey_text(key_text);
						// This flag decides how BDataByInter sends the chosen value: as its own
						// parameter for sup_spec rows, or by its text inside "specs" otherwise.
						gp.setIf_sup_spec(true);
						
						if(hsSpecKeyToValue.containsKey(key_id)){
							gp.setIfhavemorevalue(true);
						}
						
						GPModelList.add(gp);
					}
					
					
				// This must be a numeric string; otherwise parseInt throws NumberFormatException,
				// which the JSONException handler does not catch.
				if(Integer.parseInt(mainObject.getString("spec_countnum")) > 0){
				
					JSONObject JOSpec = mainObject.getJSONObject("spec");
							
					JSONObject JOSpecType = JOSpec.getJSONObject("type");
					JSONObject JOSpecList = JOSpec.getJSONObject("list");
					
				    Iterator ittype = JOSpecType.keys();
				    while(ittype.hasNext()) { 
						
						String keytovalue = "";
				    	
				    	//不带参数名的key
				    	String key = ittype.next().toString();
				    	
				    	//获取对应key的参数名
				    	JSONObject josepecname = JOSpecType.getJSONObject(key);
				    	
				    	String value = josepecname.getString("spec_name");
				    	
				    	hsSpecKey2.put(key, value);
				        
						// Values for a type key come from the "list" object under the same key id.
						JSONArray SpecArray = JOSpecList.getJSONArray(key);
						
						for (int i = 0; i < SpecArray.length(); i++) {
							JSONObject SpecValue = SpecArray.getJSONObject(i);
							
							String ssvalue = SpecValue.getString("spec_value_id");
							String ssname = SpecValue.getString("spec_value_name");
							
							hsSpecValue.put(ssvalue, ssname);
							
							keytovalue += ssvalue + "/";
						}
				        
						if(!keytovalue.equals("")){
							int lastSlash = keytovalue.lastIndexOf("/");      
							keytovalue = keytovalue.substring(0, lastSlash);
							
							hsSpecKeyToValue.put(key, keytovalue);
						}
						
						
				    }
					
					ia = hsSpecKey2.keySet().iterator();
					while (ia.hasNext()) {
						
						GoodsPopList gp = new GoodsPopList();
						gp.setIfhavemorevalue(false);
						
						String key_id = (String) ia.next();

						String key_text = (String) hsSpecKey2.get(key_id);
						
						gp.setKey_id(key_id);
						gp.setKey_text(key_text);
						// Rows of this second group are sent by value text, not by id.
						gp.setIf_sup_spec(false);
						
						if(hsSpecKeyToValue.containsKey(key_id)){
							gp.setIfhavemorevalue(true);
						}
						
						GPModelList.add(gp);
					}
					
				}

			} else {
				
				// Reports a server-side error for the filter query.
				Function.DealStateNot1(this, mainObject, "商品分类页面出错", "筛选数据获取错误");

			}
		} catch (JSONException e) {

			Function.AlertErrorDialog(this, "商品分类页面出错",
					"筛选数据获取错误：" + e.toString());

		}

	}

	// 筛选框控件及控件大小
	private PopupWindow mShaixuanPopupWindowView1 = null;
	/**
	 * Filter rows shown in the first panel; each row carries the key and, once picked in the
	 * second panel, a value id and text.
	 */
	private ArrayList<GoodsPopList> GPModelList = new ArrayList<GoodsPopList>();
	GoodsPop1ListAdapter GPLA;

	private PopupWindow mShaixuanPopupWindowView2 = null;
	/**
	 * Values of the key picked in the first panel, starting with the "全部" row.
	 */
	private ArrayList<GoodsPopList> GPModelList2 = new ArrayList<GoodsPopList>();
	GoodsPop2ListAdapter GPLA2;
	TextView txt_pop2_title;

	// 筛选框宽度为屏幕宽度的4/5
	private int phonewidth = 0;
	private int phoneheight = 0;

	ArrayList beginvaluekeylist = new ArrayList();
	ArrayList aftervaluekeylist = new ArrayList();
	String beginvaluekey = "";
	String aftervaluekey = "";

	// 界面数据加载处理
	private void BDataByInter() {
		
		// Builds the product query from the common parameters, the category, the sort field, page
		// and page size, and the chosen filter values.
		Hashtable ht = Function.CommonPara_Noid();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();

			String key_value = (String) ht.get(key_id);
			
			// paramsgoodlist is a field and keeps its entries across calls. Each put overwrites a
			// key, but a spec key from an earlier filter is removed only by ClearType and by the
			// filter's confirm.
			paramsgoodlist.put(key_id, key_value);
		}
		
		paramsgoodlist.put("cat_id", gc_id);
		paramsgoodlist.put("seq", seq);
		paramsgoodlist.put("page", Nowpage);
		paramsgoodlist.put("pagesize", pagesize);


		String shauxuanStr = "";
		
		// Reads GPModelList now, before the filter reply started by BData clears and rebuilds it.
		for(int i = 0;i < GPModelList.size();i++){
			GoodsPopList gp = GPModelList.get(i);
			
			if(gp.isIf_sup_spec()){
				String keyid = gp.getKey_id();
				String valueid = gp.getValue_id();
				// An empty value id means nothing was picked, and "shaixuanall" is the "全部" row;
				// both leave the key out of this round.
				if(!valueid.equals("") && !valueid.equals("shaixuanall")){
					paramsgoodlist.put(keyid, valueid);
				}
			}else{
				String valueid = gp.getValue_id();
				String valuetext = gp.getValue_text();
				
				if(!valueid.equals("") && !valueid.equals("shaixuanall")){
					shauxuanStr += valuetext + ",";
				}
			}
		}
		
		// Value texts are joined with a trailing comma that is cut off here, e.g. "Red,XL,"
		// becomes "Red,XL"; without any text, "specs" is not set.
		if(shauxuanStr.indexOf(',') >= 0){
			int lastComma = shauxuanStr.lastIndexOf(',');      
			shauxuanStr = shauxuanStr.substring(0, lastComma);
			
			paramsgoodlist.put("specs", shauxuanStr);
		}
		
		// Same reply-ordering check as in BShaixuanData.
		final int no = queryno;
		if (!gc_id.equals("")) {
		kjh.post(Constants.commonUrlFirst + Constants.productionlistPara,
				paramsgoodlist,
				
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);

						// A reply of a query the user has since changed would land in the
						// cleared list, so it is dropped.
						if (no == queryno) {
							JsonGoodInfo(t);
						}
						
						
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast(Constants.weberrordes
								+ Constants.weberrorcode + errorNo
								+ Constants.weberrormsg + strMsg);

					}

				});
		}else{
			ViewInject.toast("商品列表ID传输错误");
		}
	}

	/*
	 * 对网络中返回数据的处理
	 */
	public void JsonGoodInfo(String response) {

		try {
			JSONObject mainObject = new JSONObject(response);

			String state = mainObject.getString("state");
			if (state.equals("1")) {

				String num = mainObject.getString("goodsnum");
				int goodsCount = Integer.parseInt(num);
				// A count of 0 hides the list and shows the empty layout instead of appending
				// anything.
				if (goodsCount > 0) {

					/* 拿到列表中数据 */
					JSONArray jsonArray = mainObject.getJSONObject("data")
							.getJSONArray("goods");

					// The "info" field is the prefix joined to each "goods_image" to make the logo
					// URL.
					String imgurl = new JSONObject(response).getString("info");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						ProductionListModel plm = new ProductionListModel();

						String id = jsonObject.getString("goods_id");
						String name = jsonObject.getString("goods_name");
						String logo = imgurl
								+ jsonObject.getString("goods_image");
						String price = jsonObject.getString("goods_price");
						String salenum = jsonObject.getString("goods_salenum");


						plm.setPl_id(id);
						plm.setPl_name(name);
						plm.setPl_logo(logo);
						plm.setPl_price(price);
						plm.setPl_salenum(salenum);

						// Rows are appended, so each page adds to the earlier ones until
						// CommonData clears them.
						PLModelList.add(plm);
					}

					// The grid is refilled only on the first load; later queries keep the
					// sub-categories from that one.
					if (iftypegridreload) {
						
						JSONArray LeftjsonArray = new JSONObject(response)
						.getJSONObject("data").getJSONArray("left");
						
						CategoryModelList.clear();
                        
                        for (int i = 0; i < LeftjsonArray.length(); i++) {
                        	JSONObject jsonObject = LeftjsonArray.getJSONObject(i);

                        	CategoryModel cm = new CategoryModel();

							String id = jsonObject.getString("gc_id");
							String name = jsonObject.getString("gc_name");

							cm.set_gc_id(id);
							cm.set_gc_name(name);

                        	CategoryModelList.add(cm);
						}

						
						PLGA.notifyDataSetChanged();

					}

					pg.setVisibility(View.GONE);
					MD_TV.setVisibility(View.GONE);
					LY_noorder.setVisibility(View.GONE);

					// Opens loading the next page again now that this reply has been applied.
					ifncanloadmore = true;
					PLA.notifyDataSetChanged();

					LY_ProgressBar.setVisibility(View.GONE);
					Production_listview.setVisibility(View.VISIBLE);
					LY_choosetype.setVisibility(View.VISIBLE);

				} else {

					LY_ProgressBar.setVisibility(View.GONE);
					Production_listview.setVisibility(View.GONE);
					LY_choosetype.setVisibility(View.VISIBLE);
					LY_noorder.setVisibility(View.VISIBLE);

				}
			} else {
				Function.DealStateNot1(this, mainObject, "商品分类页面出错",
						"商品数据获取错误");

			}
		} catch (JSONException e) {

			Function.AlertErrorDialog(this, "商品分类页面出错", "商品数据获取错误："
					+ e.toString());

		}

	}

	private void BindList() {

		// The footer is added before the adapter is set, and it takes position PLModelList.size(),
		// right after the last product.
		Production_listview.addFooterView(moreView);
		PLA = new ProductionListAdapter(this, PLModelList);
		Production_listview.setAdapter(PLA);
		Production_listview.setOnScrollListener(this);

		Production_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long id) {

				// 点击底部加载更多视图时不跳转
				if (position >= PLModelList.size()) {
					return;
				}

				ProductionListModel plm = PLModelList.get(position);
				String gid = plm.getPl_id();

				Intent intent = new Intent(ProductionListActivity.this,
						GoodActivity.class);
				intent.putExtra("gid", gid);

				startActivity(intent);
			}
		});
	}

	/* 复写OnScrollListener的方法,触摸滚动事件 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Index of the last visible row; with 10 products and the footer on screen, it is 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

	}

	/* 复写OnScrollListener的方法,当滚动状态改变时调用 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The footer's position equals the product count, so the next page is requested only once
		// scrolling stops with the footer visible.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == PLA.getCount()) {
			pg.setVisibility(View.VISIBLE);
			MD_TV.setVisibility(View.VISIBLE);

			loadMoreDate();
		}
	}

	/***************** 加载更多信息 ***************/
	private void loadMoreDate() {
		// While a request is pending, a scroll to the footer does nothing, and the footer spinner
		// stays as it is.
		if (ifncanloadmore) {
			int count = PLA.getCount();
			// The next page is worked out from the row count: with a page size of 10, 20 rows give
			// page 2 with no remainder, so page 3 is requested; 25 rows leave a remainder of 5,
			// meaning the last page was short and there is nothing more.
			int nowpage = count / intpagesize;

			if (nowpage != 0 && count % intpagesize == 0) {

				nowpage += 1;

				Nowpage = String.valueOf(nowpage);
				BData();
			} else {
				pg.setVisibility(View.GONE);
				MD_TV.setVisibility(View.GONE);
				// The "no more data" toast is shown only once more than one page has been loaded.
				if (PLModelList.size() > intpagesize) {
					ViewInject.toast("没有更多数据了");
				}
			}
		}
	}

	private void ChengeTxtColor() {

		// Highlights the tab for PLtype and sets seq: empty for the default tab, "dsales" for
		// sales, "dprice" or "aprice" for price by priceorder; "shaixuan" leaves seq unchanged.
		if (PLtype.equals("zonghe")) {
			seq = "";
			csl = resource.getColorStateList(R.color.red);
			txt_zonghe.setTextColor(csl);

			csl = resource.getColorStateList(R.color.text_hui);
			txt_xiaoliang.setTextColor(csl);
			txt_jiage.setTextColor(csl);
			txt_shaixuan.setTextColor(csl);

			img_jiage.setBackgroundResource(R.drawable.tab_arrow_up);

		} else if (PLtype.equals("xiaoliang")) {
			seq = "dsales";
			csl = resource.getColorStateList(R.color.red);
			txt_xiaoliang.setTextColor(csl);

			csl = resource.getColorStateList(R.color.text_hui);
			txt_zonghe.setTextColor(csl);
			txt_jiage.setTextColor(csl);
			txt_shaixuan.setTextColor(csl);

			img_jiage.setBackgroundResource(R.drawable.tab_arrow_up);

		} else if (PLtype.equals("jiage")) {

			csl = resource.getColorStateList(R.color.red);
			txt_jiage.setTextColor(csl);

			csl = resource.getColorStateList(R.color.text_hui);
			txt_zonghe.setTextColor(csl);
			txt_xiaoliang.setTextColor(csl);
			txt_shaixuan.setTextColor(csl);

			// The arrow shows the direction: a down arrow for descending ("dprice"), a red up
			// arrow for ascending ("aprice").
			if (priceorder) {
				img_jiage.setBackgroundResource(R.drawable.tab_arrow_down);
				seq = "dprice";
			} else {
				img_jiage.setBackgroundResource(R.drawable.tab_arrow_up_red);
				seq = "aprice";
			}

		} else if (PLtype.equals("shaixuan")) {

			csl = resource.getColorStateList(R.color.red);
			txt_shaixuan.setTextColor(csl);

			csl = resource.getColorStateList(R.color.text_hui);
			txt_zonghe.setTextColor(csl);
			txt_xiaoliang.setTextColor(csl);
			txt_jiage.setTextColor(csl);

			img_jiage.setBackgroundResource(R.drawable.tab_arrow_up);

		}
	}

	/*************************************** 筛选框控件及控件大小 *******************************************/
	// 筛选控件1初始化
	public void initmShaixuanPopupWindowView1() {

		View customView = getLayoutInflater().inflate(
				R.layout.activity_goods_popwindow1, null, false);
		ListView pop1_listview = (ListView) customView
				.findViewById(R.id.goods_pop1_listview);
		TextView pop1_txtcancel = (TextView) customView
				.findViewById(R.id.txt_pop1_cancel);
		TextView pop1_txtsure = (TextView) customView
				.findViewById(R.id.txt_pop1_sure);



		// The adapter shares GPModelList, so rows rebuilt by JsonShaixuan and values set from the
		// second panel show up after notifyDataSetChanged.
		GPLA = new GoodsPop1ListAdapter(this, GPModelList);
		pop1_listview.setAdapter(GPLA);
		pop1_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long id) {
				
				// Remembered so the second panel knows which row should receive the picked value.
				choosedpop1position = position;

				GoodsPopList gpm = GPModelList.get(position);
				String kid = gpm.getKey_id();
				String ktext = gpm.getKey_text();
				
				
				choosedkeyid = kid;

				GPModelList2.clear();

				// Only keys that had at least one value in the filter reply open the second panel.
				if (hsSpecKeyToValue.containsKey(choosedkeyid)) {
					String valueidbykeyid = (String) hsSpecKeyToValue.get(choosedkeyid);


					// 先加默认的全部选项,便于移除所选选项
					GoodsPopList gpm2all = new GoodsPopList();
					gpm2all.setKey_id(kid);
					gpm2all.setKey_text(ktext);
					// "shaixuanall" is the marker BDataByInter skips, so picking "全部" clears the
					// filter for this key.
					gpm2all.setValue_id("shaixuanall");
					gpm2all.setValue_text("全部");
					GPModelList2.add(gpm2all);


					// Splits the joined ids from JsonShaixuan back apart and looks up each display
					// name in hsSpecValue.
					String[] vtextls = valueidbykeyid.split("/");
					for (int i = 0; i < vtextls.length; i++) {
						String vid = vtextls[i].toString();
						String vt = (String) hsSpecValue.get(vid);
						GoodsPopList gpm2 = new GoodsPopList();
						gpm2.setKey_id(kid);
						gpm2.setKey_text(ktext);
						gpm2.setValue_id(vid);
						gpm2.setValue_text(vt);
						GPModelList2.add(gpm2);
					}

					GPLA2.notifyDataSetChanged();
					txt_pop2_title.setText(ktext);

					// The second panel opens over the first at the same right edge and width.
					mShaixuanPopupWindowView2.showAtLocation(
							LY_productionlist, Gravity.RIGHT, 0, 0);
				} else {
					ViewInject.toast(ktext + "无更多参数可供选择");
				}

			}
		});

		customView.measure(0, 0);

		mShaixuanPopupWindowView1 = new PopupWindow(customView, phonewidth,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mShaixuanPopupWindowView1.setOutsideTouchable(true);

		// 需要设置一下此参数，点击外边可消失
		mShaixuanPopupWindowView1.setBackgroundDrawable(new BitmapDrawable());
		mShaixuanPopupWindowView1
				.setAnimationStyle(R.style.Popup_Animation_slide_right);
		
		//选择框1取消按钮
		pop1_txtcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mShaixuanPopupWindowView1.dismiss();

			}
		});

		//选择框1确定按钮
		pop1_txtsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// Confirming the filter resets the sort to the default. The values chosen in
				// GPModelList are then sent by BDataByInter, in fresh params, so a value set back
				// to 全部 no longer filters.
				PLtype = "zonghe";
				paramsgoodlist = new HttpParams();
				CommonData();
				BData();
				
				mShaixuanPopupWindowView1.dismiss();

			}
		});

		mShaixuanPopupWindowView1.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});

	}

	// 筛选控件2初始化
	public void initmShaixuanPopupWindowView2() {

		View customView = getLayoutInflater().inflate(
				R.layout.activity_goods_popwindow2, null, false);
		ListView pop2_listview = (ListView) customView
				.findViewById(R.id.goods_pop2_listview);
		TextView pop2_txtcancel = (TextView) customView
				.findViewById(R.id.txt_pop2_cancel);
		txt_pop2_title = (TextView) customView
				.findViewById(R.id.txt_pop2_title);
		pop2_txtcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mShaixuanPopupWindowView2.dismiss();

			}
		});

		GPLA2 = new GoodsPop2ListAdapter(this, GPModelList2);
		pop2_listview.setAdapter(GPLA2);
		pop2_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long id) {

				// Copies the picked value onto the first-panel row saved in choosedpop1position;
				// nothing is queried until the first panel is confirmed.
				GoodsPopList gpm2 = GPModelList2.get(position);
				String vid = gpm2.getValue_id();
				String vtext = gpm2.getValue_text();

				GoodsPopList gpm = GPModelList.get(choosedpop1position);
				gpm.setValue_id(vid);
				gpm.setValue_text(vtext);
				GPLA.notifyDataSetChanged();
				
				mShaixuanPopupWindowView2.dismiss();
			}
		});

		customView.measure(0, 0);

		mShaixuanPopupWindowView2 = new PopupWindow(customView, phonewidth,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mShaixuanPopupWindowView2.setOutsideTouchable(true);

		// 需要设置一下此参数，点击外边可消失
		mShaixuanPopupWindowView2.setBackgroundDrawable(new BitmapDrawable());
		mShaixuanPopupWindowView2
				.setAnimationStyle(R.style.Popup_Animation_slide_right);

	}

	/**
	 * Set after the first grid-popup measure so the measure is not repeated.
	 */
	boolean ifhastouchchoosetype = false;

	/**
	 * Index into GPModelList of the row last tapped in the first filter panel.
	 */
	int choosedpop1position;

	// 清除类型时的操作
	private void ClearType() {

		// Returns to the category from the intent and drops all filter rows and parameters, so the
		// next query carries only the base parameters.
		txt_choosetype.setText("");
		gc_id = gc_id_begin;
		GPModelList.clear();
		PLtype = "zonghe";
		paramsgoodlist = new HttpParams();
		CommonData();
		BData();
	}
	
	
    private void CommonData(){
    	
		/* 切换stackFromBottom使列表回到顶部 */
		Production_listview.setVisibility(View.GONE);
		if (!Production_listview.isStackFromBottom()) {
			Production_listview.setStackFromBottom(true);
		}
		// Switching stackFromBottom on and back off puts the list back at its top for the new
		// query.
		Production_listview.setStackFromBottom(false);

		PLModelList.clear();
		// Any reply still pending from the previous query now fails the queryno check and is
		// ignored.
		queryno++;
		LY_choosetype.setVisibility(View.GONE);
		Nowpage = "1";

		LY_ProgressBar.setVisibility(View.VISIBLE);
		
		// From here on, replies no longer refill the category grid.
		iftypegridreload = false;
		
		// mBarPopupWindow is used here, so initmPopupWindowView must run before any call to
		// CommonData.
		mBarPopupWindow.dismiss();
    }

}
