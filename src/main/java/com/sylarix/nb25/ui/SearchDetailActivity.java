/*
 * Fetches and lists the products matching a keyword, posted page by page to the goods-list
 * endpoint, with tabs for default, sales and price order. The keyword comes from the "searchstr"
 * extra. BData builds each request from the current seq and Nowpage, and JsonGoodInfo appends
 * every returned page to PLModelList, which the adapter shows. A tab tap runs CommonData first,
 * which empties the list, restarts at page 1 and bumps sortno so that late replies for the old
 * order are ignored. Scrolling the footer into view while idle asks loadMoreDate for the next
 * page, which it requests only while ifncanloadmore is set and the last page came back full.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.ProductionListAdapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.ProductionListModel;
import com.sylarix.nb25.utils.Function;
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

public class SearchDetailActivity extends KJActivity implements AbsListView.OnScrollListener
{
	KJHttp kjh = new KJHttp();
	
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(click = true, id = R.id.search_edit)
	private TextView search_edit;//搜索关键词
	@BindView(click = true, id = R.id.LY_zonghe)
	private LinearLayout LY_zonghe;//综合
	@BindView(id = R.id.txt_zonghe)
	private TextView txt_zonghe;//综合
	@BindView(click = true, id = R.id.LY_xiaoliang)
	private LinearLayout LY_xiaoliang;//销量
	@BindView(id = R.id.txt_xiaoliang)
	private TextView txt_xiaoliang;//销量
	@BindView(click = true, id = R.id.LY_jiage)
	private LinearLayout LY_jiage;//价格
	@BindView(id = R.id.img_jiage)
	private ImageView img_jiage;//价格箭头
	@BindView(id = R.id.txt_jiage)
	private TextView txt_jiage;//价格
	@BindView(id = R.id.LY_shaixuan)
    private LinearLayout LY_shaixuan;//筛选
	@BindView(id = R.id.txt_shaixuan)
	private TextView txt_shaixuan;
	
	@BindView(id = R.id.Production_listview)
	private ListView Production_listview;
	@BindView(id = R.id.layout_noorder)
    private LinearLayout LY_noorder;//用于没有搜索记录
    @BindView(id = R.id.txt_noaskdata)
    private TextView txt_noaskdata;
    @BindView(id = R.id.LY_ProgressBar)
    private LinearLayout LY_ProgressBar;
    
    private ProductionListAdapter PLA;
    private TextView MD_TV;// 底部加载中TextView
    private View moreView;// 底部加载中
    private ProgressBar pg;// 底部加载中ProgreddBar
    
    private int MaxDateNum = 1000;// 每页最大信息条目
    /**
     * Sent as the page parameter; CommonData resets it to "1" and loadMoreDate advances it.
     */
    private String Nowpage = "1";// 搜索需要
    String pagesize = Constants.pagesize;
    /**
     * Page size as an int for the paging arithmetic in loadMoreDate; Integer.valueOf throws at
     * construction if Constants.pagesize is not a decimal integer.
     */
    int intpagesize = Integer.valueOf(pagesize);// 搜索需要
    /**
     * Updated on each scroll callback to the position of the last row on screen.
     */
    private int lastVisibleIndex;// 滑到底部判断
    /**
     * Set true only after a page with rows has been shown, and false when a request starts, so
     * loadMoreDate cannot start a second page while one is pending.
     */
    private boolean ifncanloadmore = false;
    private int sortno = 0;// 排序切换的次数，旧排序迟到的回复据此丢弃
	private ArrayList<ProductionListModel> PLModelList = new ArrayList<ProductionListModel>();
	
	private String SearchStr = "";
	/**
	 * Sort key sent with each request, chosen by ChengeTxtColor from PLtype: empty for zonghe,
	 * "dsales" for xiaoliang, and "dprice" or "aprice" for jiage.
	 */
	String seq = "";
	boolean priceorder = true;//价格排序方式，true为降序，false为升序
	
	//标识点击的排列方式
  	private String PLtype = "zonghe";//默认为综合排序
  	
  	ColorStateList csl;//改变字体颜色
  	Resources resource;//TAB图标状态切换
	
	@Override
	public void setRootView() 
	{
		setContentView(R.layout.activity_search_detail);
		SysExitUtil.activityList.add(this);// 将当前activity加入管理器
		
		Intent intent = getIntent();
    	// Without the extra, SearchStr stays empty and initData closes the screen.
    	if(intent.hasExtra("searchstr"))
    	{
    		SearchStr = intent.getStringExtra("searchstr");
    	}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

	@Override
	public void initData() 
	{
		if(SearchStr.equals(""))
    	{
    		ViewInject.toast("搜索文字传输有误");
    		finish();
    	}
		else
		{
			search_edit.setText(SearchStr);
	    	
	    	// The footer row is inflated here and attached in BindList; its progress bar and text
	    	// are shown while a next page loads.
	    	moreView = getLayoutInflater().inflate(R.layout.moredata, null);
	        pg = (ProgressBar) moreView.findViewById(R.id.pg);
	        MD_TV = (TextView) moreView.findViewById(R.id.MD_TV);
			
	        Function.IfLogin(SearchDetailActivity.this);
	        Production_listview.setVisibility(View.GONE);
	        LY_ProgressBar.setVisibility(View.VISIBLE);
	        
	        // Needed by ChengeTxtColor, so it is set before the first BData.
	        resource = this.getBaseContext().getResources();
			BindList();
			BData();
		}
	}

	@Override
	public void widgetClick(View v)
	{
		super.widgetClick(v);
		
		switch (v.getId()) 
		{
		//返回按钮
		case R.id.index_left_arrow:
			finish();
		    break;
		case  R.id.LY_zonghe:
			PLtype = "zonghe";
			CommonData();
			BData();
		    break;
		case  R.id.LY_xiaoliang:
			PLtype = "xiaoliang";
			CommonData();
			BData();
			break;
		case  R.id.LY_jiage:
			PLtype = "jiage";
			CommonData();
			// CommonData runs before the flip, and ChengeTxtColor inside BData reads the flipped
			// value. From the initial true, the first tap gives false, "aprice" and the red up
			// arrow; a second tap gives true, "dprice" and the down arrow.
			priceorder = !priceorder;
			BData();
			break;
		case  R.id.search_edit:
			// Opens the keyword screen on top of this one instead of editing here.
			Btn_Search();
			break;
		default:
			break;
		}
	}
	
	private void BindList()
    {
    	// Added before setAdapter, which older Android releases require for footers; the footer
    	// takes the position just after the adapter's rows.
    	Production_listview.addFooterView(moreView);// 底部加载中
    	
    	PLA = new ProductionListAdapter(SearchDetailActivity.this, PLModelList);
    	Production_listview.setAdapter(PLA);
    	Production_listview.setOnScrollListener(this);// 滑到底部的时候触发加载数据
    	Production_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view,
                    int position, long id) 
            {
            	// Tapping the footer gives a position equal to the list size, which is past the
            	// end of PLModelList, so it opens nothing.
            	if (position >= PLModelList.size())
            	{
            		return;
            	}
            	ProductionListModel plm = PLModelList.get(position);
                String gid = plm.getPl_id();
                
                Intent intent = new Intent(SearchDetailActivity.this, GoodActivity.class);
                intent.putExtra("gid", gid);
                startActivity(intent);
            }
        });
    }
	
	private void BData()
    {
		// Cleared so that loadMoreDate does nothing until this request has returned rows.
		ifncanloadmore = false;
		// Also sets seq from PLtype, so it must run before the request is built.
		ChengeTxtColor();//价格切换颜色
		BDataByInter();
    }

	// 根据接口拿到数据
	private void BDataByInter()
	{
		HttpParams params = new HttpParams();
		// Shared parameters from Function.CommonPara_Noid are copied in first, then the search
		// fields are added.
		Hashtable ht = Function.CommonPara_Noid();
		for (Iterator iterator = ht.keySet().iterator(); iterator.hasNext();) 
		{
			String key_id = (String)iterator.next();  
			String key_value = (String)ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("keyword", SearchStr);
		params.put("seq", seq);
		params.put("page", Nowpage);
		params.put("pagesize", pagesize);
		
		// The response is appended on the UI callback. A slow response from an older tab would land
		// in the cleared list, so it is dropped.
		final int no = sortno;
		kjh.post(Constants.commonUrlFirst + Constants.getListBySelname, params, new HttpCallBack()
		{// 商品列表信息
					@Override
					public void onSuccess(String t) 
					{
						super.onSuccess(t);
						// Each tab tap increments sortno, so a reply captured with no = 2 is
						// ignored once a tap has made sortno 3.
						if (no == sortno)
						{
							JsonGoodInfo(t);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) 
					{
						super.onFailure(errorNo, strMsg);
						// A failure only shows a toast; the list and ifncanloadmore are left as
						// they were.
						ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg + strMsg);
					}
		});
	}
    
	// 拿数据解析
	public void JsonGoodInfo(String response)
	{
		try 
		{
			JSONObject mainObject = new JSONObject(response);
			// getString throws JSONException when a key is absent, which lands in the catch below.
			String state = mainObject.getString("state");
			if (state.equals("1"))
			{
				// count only decides whether data is read; the rows added are whatever the data
				// array holds.
				String num = mainObject.getString("count");
				int count = Integer.parseInt(num);
				
				if(count > 0)
				{
					JSONArray jsonArray = mainObject.getJSONArray("data");
					// info is a prefix joined to each goods_image to form the image address.
					String imgurl = mainObject.getString("info");
					
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						
						ProductionListModel plm = new ProductionListModel();
						// 拿到列表中的内容
						String id = jsonObject.getString("goods_id");
						String name = jsonObject.getString("goods_name");
						String logo = imgurl + jsonObject.getString("goods_image");
						String price = jsonObject.getString("goods_price");
						String salenum = jsonObject.getString("goods_salenum");

						plm.setPl_id(id);
						plm.setPl_name(name);
						plm.setPl_logo(logo);
						plm.setPl_price(price);
						plm.setPl_salenum(salenum);
						
						// Rows are appended, not replaced, so pages accumulate until CommonData
						// clears the list.
						PLModelList.add(plm);
					}
					
					// 隐藏底部进度（加载更多）
					pg.setVisibility(View.GONE);
					MD_TV.setVisibility(View.GONE);
					LY_noorder.setVisibility(View.GONE);
					ifncanloadmore = true;
					PLA.notifyDataSetChanged();
					LY_ProgressBar.setVisibility(View.GONE);
					Production_listview.setVisibility(View.VISIBLE);
				}
				else
				{
					// A reply with count 0 shows the no-results layout in place of the list.
					LY_ProgressBar.setVisibility(View.GONE);
					Production_listview.setVisibility(View.GONE);
					LY_noorder.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// Any state other than "1" gets a toast and leaves the views as they are.
				ViewInject.toast("数据获取错误");
			}
		}
		catch (JSONException e) 
		{
			Log.d("pp", "搜索内容页面发生错误："+e.toString());
			ViewInject.toast("搜索内容页面发生错误："+e.toString());
			e.printStackTrace();
		}
	}
	
	//清洗数据
    private void CommonData()
    {
    	// Resets for a new sort order: the rows are dropped, sortno moves on so replies to
    	// requests already sent are ignored, and paging restarts at page 1 behind the loading
    	// layout.
    	PLModelList.clear();
    	sortno++;
    	Production_listview.setVisibility(View.GONE);
    	
    	Nowpage = "1";
    	LY_ProgressBar.setVisibility(View.VISIBLE);
    }
	
    //切换字体颜色
  	private void ChengeTxtColor()
  	{
  		// Highlights the chosen tab in red, greys the others and sets seq for the request. The
  		// price arrow goes back to the plain up arrow unless price is chosen.
  		if(PLtype.equals("zonghe"))
  		{
  			seq = "";
  			
  			//加载字体的颜色和图片
  			csl=resource.getColorStateList(R.color.red);
  			txt_zonghe.setTextColor(csl);
  			csl=resource.getColorStateList(R.color.text_hui);
  			txt_xiaoliang.setTextColor(csl);
  			txt_jiage.setTextColor(csl);
  			txt_shaixuan.setTextColor(csl);
  			img_jiage.setBackgroundResource(R.drawable.tab_arrow_up);
  		}
  		else if(PLtype.equals("xiaoliang"))
  		{
  			seq = "dsales";
  			
  			//加载字体的颜色和图片
  			csl=resource.getColorStateList(R.color.red);
  			txt_xiaoliang.setTextColor(csl);
  			csl=resource.getColorStateList(R.color.text_hui);
  			txt_zonghe.setTextColor(csl);
  			txt_jiage.setTextColor(csl);
  			txt_shaixuan.setTextColor(csl);
  			img_jiage.setBackgroundResource(R.drawable.tab_arrow_up);
  		}
  		else if(PLtype.equals("jiage"))
  		{
  				csl=resource.getColorStateList(R.color.red);
  	  			txt_jiage.setTextColor(csl);
  	  			csl=resource.getColorStateList(R.color.text_hui);
  	  			txt_zonghe.setTextColor(csl);
  	  			txt_xiaoliang.setTextColor(csl);
  	  			txt_shaixuan.setTextColor(csl);
  	  			if(priceorder)
  	  			{
  	  				img_jiage.setBackgroundResource(R.drawable.tab_arrow_down);
  	  				seq = "dprice";
  	  			}
  	  			else
  	  			{
  	  				img_jiage.setBackgroundResource(R.drawable.tab_arrow_up_red);
  	  				seq = "aprice";
  	  			}
  			}
  		else if(PLtype.equals("shaixuan"))
  		{
  			//加载字体的颜色和图片
  			csl=resource.getColorStateList(R.color.red);
  			txt_shaixuan.setTextColor(csl);
  			csl=resource.getColorStateList(R.color.text_hui);
  			txt_zonghe.setTextColor(csl);
  			txt_xiaoliang.setTextColor(csl);
  			txt_jiage.setTextColor(csl);
  			img_jiage.setBackgroundResource(R.drawable.tab_arrow_up);
  		}
  	}
  	
  	private void Btn_Search()
	{
  		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}
  	
  	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		// 判断滚动到底部
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Loads only when scrolling stops with the footer as the last visible row. The footer's
	 * position equals the adapter's count because ListView places footers after the adapter's
	 * rows. The footer's spinner is shown first, and loadMoreDate hides it again if there is no
	 * next page.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// 判断滚动到底部
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == PLA.getCount()) 
		{
			pg.setVisibility(View.VISIBLE);
			MD_TV.setVisibility(View.VISIBLE);
			// 加载更多数据
			loadMoreDate();
		}
	}

	// 触发更多数据
	private void loadMoreDate() 
	{
		if (ifncanloadmore) 
		{
			// With pagesize 10: count 20 gives nowpage 2 and no remainder, so page 3 is requested.
			// Count 25 leaves remainder 5, meaning the last page was short, so loading stops.
			// Count 0 gives nowpage 0 and also stops.
			int count = PLA.getCount();

			// 判断得到下一页
			int nowpage = count / intpagesize;
			if (nowpage == 0 || count % intpagesize != 0)
			{
				// 隐藏底部进度（加载更多）
				pg.setVisibility(View.GONE);
				MD_TV.setVisibility(View.GONE);
			} 
			else 
			{
				nowpage++;
				Nowpage = String.valueOf(nowpage);
				// BData clears ifncanloadmore, so further scrolling does nothing until this page
				// arrives.
				BData();
			}
		}
	}
}
