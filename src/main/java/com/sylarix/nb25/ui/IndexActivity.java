/*
 * Runs the shop app's home screen. It fetches a top banner of image URLs, a middle ad and grouped
 * recommended shops or goods over HTTP, renewing the stored session first when
 * Function.IfNeesReGetID asks for it. The banner list is wrapped with a copy at each end; the
 * pager adapter, the indicator dots, the auto-advance handler and the page listener all read that
 * shared list, and the listener jumps from a copy to its real page. The shop reply fills cmad for
 * the middle ad and refills IndexShopTypeList in place for ILA_Shop. loadad5 limits the banner to
 * one successful load, and the static Constants.ifreloadindex makes onResume reload until a shop
 * reply succeeds.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.IndexGVAdapter;
import com.sylarix.nb25.adapter.IndexGalleryMiddleADAdapter;
import com.sylarix.nb25.adapter.IndexShopListAdapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.IndexGalleryMiddleADItemData;
import com.sylarix.nb25.entity.IndexShopModel;
import com.sylarix.nb25.entity.IndexShopType;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.CheckNewVersion;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.IndexFactory;
import com.sylarix.nb25.utils.MyListView;
import com.sylarix.nb25.utils.SysExitUtil;
import com.sylarix.nb25.widgets.AbScrollView;
import com.sylarix.nb25.widgets.jazzviewpager.JazzyViewPager;
import com.sylarix.nb25.widgets.jazzviewpager.OutlineContainer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class IndexActivity extends KJActivity {

	@BindView(id = R.id.index_ScrollView)
	private AbScrollView index_ScrollView;
	
	@BindView(id = R.id.index_product_images_container, click = false)
	private JazzyViewPager mViewPager;
	@BindView(id = R.id.index_product_images_indicator, click = false)
	private LinearLayout mIndicator;

	@BindView(id = R.id.LV_Shop)
	private MyListView LV_Shop;

	private Intent mIntent;

	@BindView(id = R.id.index_search_button, click = true)
	private ImageButton mSearchBox; // 搜索框

	@BindView(id = R.id.index_yibiao_btn, click = true)
	private ImageButton circle_yibiao; // 仪表

	@BindView(id = R.id.index_beng_btn, click = true)
	private ImageButton circle_beng; // 泵

	@BindView(id = R.id.index_famen_btn, click = true)
	private ImageButton index_famen_btn; // 阀门

	@BindView(id = R.id.index_shoucang_btn, click = true)
	private ImageButton index_shoucang_btn; // 收藏

	@BindView(id = R.id.index_liulan_btn, click = true)
	private ImageButton index_liulan_btn; // 浏览历史

	@BindView(id = R.id.index_dingdan_btn, click = true)
	private ImageButton index_dingdan_btn; // 订单

	@BindView(id = R.id.index_message_button, click = true)
	private ImageButton index_message_button; // 消息

	@BindView(id = R.id.img_index_middle_ad, click = true)
    private ImageView img_index_middle_ad;
	
	/**
	 * One HTTP client shared by the renewal, banner and shop requests; each request builds its own
	 * local HttpParams.
	 */
	KJHttp kjh = new KJHttp();

	KJBitmap kjb = new KJBitmap();

	HttpParams params = new HttpParams();

	PostBack pb = new PostBack();

	public static final String TAG = IndexActivity.class.getSimpleName();
	// Handler
	protected Handler mHandler = null;

	private static final int MSG_CHANGE_PHOTO = 1;
	private static final int PHOTO_CHANGE_TIME = 5000;
	/**
	 * One view per entry of the wrapped URL list, so the two copies at the ends get pages of their
	 * own.
	 */
	private ImageView[] mImageViews;
	/**
	 * Same length as mImageViews; the dots for the two copy pages are hidden, so the visible dots
	 * match the real images.
	 */
	private ImageView[] mIndicators;

	private int phonewidth = 0;
	
	/**
	 * Holds n real URLs plus two copies, n+2 in all; JsonAdImg builds it and the adapter, handler
	 * and listener read it.
	 */
	private List<String> mImageUrls = new ArrayList<String>();

	private String mImageUrl = null;
	
	IndexShopListAdapter ILA_Shop;

	IndexGVAdapter ISGV;
	
	/**
	 * Holds the single middle ad; every item under a "goods" key overwrites it, so the last one
	 * parsed wins, and ChangeToADpage reads it on tap.
	 */
	IndexShopModel cmad = new IndexShopModel();

	private IndexGalleryMiddleADAdapter mMiddleADAdapter = null;
	private List<IndexGalleryMiddleADItemData> mMiddleADListData = new ArrayList<IndexGalleryMiddleADItemData>();
	private IndexGalleryMiddleADItemData mMiddleADItemData = null;
	
	MyAdapter photoAdapter;
	
	/**
	 * ILA_Shop keeps this same list object, so it is only cleared and added to, never reassigned.
	 */
	private ArrayList<IndexShopType> IndexShopTypeList = new ArrayList<IndexShopType>();

	ArrayList<IndexShopModel> ist2 = new ArrayList<IndexShopModel>();

	/**
	 * Stays true until a banner has been built, so BData asks for banner images only until one
	 * load succeeds.
	 */
	boolean loadad5 = true;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_index);
		// Registered here and removed in onDestroy, so the shared activity list only holds live
		// screens.
		SysExitUtil.activityList.add(IndexActivity.this);
		IndexFactory.IndexActivity = this;
		// Bound to the main looper so handleMessage may change mViewPager.
		mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Auto-advance: moves one page every PHOTO_CHANGE_TIME ms (5000 ms) and then posts
				// itself again, so the loop never stops by itself; onDestroy removes it.
				switch (msg.what) {
				case MSG_CHANGE_PHOTO:
					// At the last slot one more step would go out of range, so index restarts at
					// -1 and the step lands on 0.
					int index = mViewPager.getCurrentItem();
					if(index==mImageUrls.size()-1){
						index = -1;
					}
					mViewPager.setCurrentItem(index + 1);
					mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
					break;
				}
			}
		};
		
	}

	/*
	 * 初始化方法
	 */
	@Override
	public void initData() {
		CheckNewVersion.CheckNewVersion(IndexActivity.this, false);
		WindowManager wm = this.getWindowManager();
		// Used as the minimum width of each banner image in instantiateItem.
		phonewidth = wm.getDefaultDisplay().getWidth();
		Function.GetuniqueId(IndexActivity.this);
		// Must run before BData, because JsonGetADShop calls notifyDataSetChanged on ILA_Shop.
		BindList();
		// 1 renews the session first and loads from JsonRenewal; 0 loads at once; any other value
		// loads nothing here.
		int ifneedrenew = Function.IfNeesReGetID(IndexActivity.this);
		if (ifneedrenew == 1) {
			Renewal();
		} else if (ifneedrenew == 0) {
			BData();
		} 
	}

	@Override
	public void onResume() {
		super.onResume();
		index_ScrollView.scrollTo(0, 0);
		
		// The flag is cleared only after a shop reply with state "1", so a failed reload is tried
		// again on the next resume.
		if (Constants.ifreloadindex) {
			Function.IfLogin(IndexActivity.this);
			BData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending auto-advance message; without this the handler would keep posting
		// itself after the screen is gone.
		mHandler.removeMessages(MSG_CHANGE_PHOTO);
		SysExitUtil.activityList.remove(IndexActivity.this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.index_search_button:
			showActivity(IndexActivity.this, SearchActivity.class);
			break;
		// The three category buttons share CategoryActivity and differ only in the category_type
		// extra: "yb", "bg" or "fm".
		case R.id.index_yibiao_btn:
			String data1 = "yb";
			intent = new Intent(IndexActivity.this,
							CategoryActivity.class);
			intent.putExtra("category_type", data1);
			startActivity(intent);
			break;
		case R.id.index_beng_btn:
			String data2 = "bg";
			intent = new Intent(IndexActivity.this,
							CategoryActivity.class);
			intent.putExtra("category_type", data2);
			startActivity(intent);
			break;
		case R.id.index_famen_btn:
			String data3 = "fm";
			intent = new Intent(IndexActivity.this,
					CategoryActivity.class);
			intent.putExtra("category_type", data3);
			startActivity(intent);
			break;
		case R.id.index_shoucang_btn:
			showActivity(IndexActivity.this, CollectionclipActivity.class);
			break;
		case R.id.index_liulan_btn:
			showActivity(IndexActivity.this, HistoryActivity.class);
			break;
		case R.id.index_dingdan_btn:
			intent = new Intent(IndexActivity.this,
					MyOrderActivity.class);
			intent.putExtra("order_type", "order_all");
			startActivity(intent);
			break;
		case R.id.img_index_middle_ad:
			ChangeToADpage();
			break;
		}
	}
	
	private void Renewal() {
		HttpParams params = new HttpParams();
		// Renewal sends the CommonPara_id set, while the banner and shop requests send
		// CommonPara_Noid.
		Hashtable<String, String> ht = Function.CommonPara_id();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = ht.get(key_id);
			params.put(key_id, key_value);
		}
		kjh.post(Constants.loginurlfirst + Constants.accessRenewal,
				params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JsonRenewal(t);
					}
	
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// On failure a toast shows the error number and message; no retry is made.
						ViewInject.toast(Constants.weberrordes
								+ Constants.weberrorcode + errorNo
								+ Constants.weberrormsg + strMsg);
					}
				});
	}

	private void JsonRenewal(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			// Only state "1" counts as success; a missing key throws JSONException, which goes to
			// the error dialog.
			if (mainObject.getString("state").equals("1")) {
				String newid = mainObject.getJSONObject("data")
						.getString("newid");
				// HH is the 24-hour clock, so 13:00 and 01:00 are stored apart.
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = sDateFormat.format(new Date());
				SharedPreferences sharedata = getSharedPreferences("LoginInfo",
						MODE_PRIVATE);
				SharedPreferences.Editor sharedater = sharedata.edit();
				// The new session id and the current time are stored under LoginInfo; commit
				// writes them at once, before IfLogin and BData run.
				sharedater.putString("session", newid);
				sharedater.putString("lastdate", date);
				sharedater.commit();
				Function.IfLogin(IndexActivity.this);
				BData();
			} else {
				Function.DealStateNot1(IndexActivity.this,
						mainObject, "首页出错", "续期方法错误");
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(IndexActivity.this, "首页出错",
					"续期方法错误：" + e.toString());
		}
	}

	private void BindList() {
		// The adapter keeps this list, which JsonGetADShop later clears and refills.
		ILA_Shop = new IndexShopListAdapter(this, IndexShopTypeList);
        LV_Shop.setAdapter(ILA_Shop);

	}

	public void ShowTADview() {// 显示头部滚动广告
		// Sized to the wrapped list, copies included.
		mIndicators = new ImageView[mImageUrls.size()];
		if(mImageUrls.size()<=1){
			mIndicator.setVisibility(View.GONE);
		}
		for (int i = 0; i < mIndicators.length; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			// Dot 0 is hidden and dot 1 is the first one shown, so neither gets a left margin.
			if (i != 0 && i != 1) {
				params.leftMargin = 5;
			}
			imageView.setLayoutParams(params);
			mIndicators[i] = imageView;
			// Dot 1 starts lit, matching the pager starting at item 1.
			if (i == 1) {
				mIndicators[i].setBackgroundResource(R.drawable.android_activities_cur);
			} else {
				mIndicators[i].setBackgroundResource(R.drawable.android_activities_bg);
			}
			mIndicator.addView(imageView);
			if(i==0||i==mIndicators.length-1){
				imageView.setVisibility(View.GONE);
			}
		}

		mImageViews = new ImageView[mImageUrls.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageViews[i] = imageView;
		}
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		photoAdapter = new MyAdapter();
		mViewPager.setAdapter(photoAdapter);
		// Item 1 is the first real image; item 0 is the copy of the last one.
		mViewPager.setCurrentItem(1);
		// Starts the auto-advance loop; since loadad5 turns false right after, this runs once per
		// activity.
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mImageUrls.size() == 0 || mImageUrls.size() == 1) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// n+2 pages for n real images.
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// JazzyViewPager may wrap a page in an OutlineContainer, so the test compares its
			// first child with the page object.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewPager
					.findViewFromObject(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The height 380 is in pixels.
			mImageViews[position].setMinimumWidth(phonewidth);
			mImageViews[position].setMinimumHeight(380);
			ImageLoader.getInstance().displayImage(mImageUrls.get(position),
					mImageViews[position]);
			((ViewPager) container).addView(mImageViews[position], 0);
			mViewPager.setObjectForPosition(mImageViews[position], position);
			return mImageViews[position];
		}
	}

	public void JsonAdImg(String response) {
		try {
			// Cleared first, so an empty or failing reply leaves no banner URLs.
			mImageUrls.clear();
			ArrayList<String> aa = new ArrayList<String>();
			JSONObject mainObject = new JSONObject(response);
			JSONArray jsonArray = mainObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				mImageUrl = jsonArray.getString(i);
				aa.add(mImageUrl);
			}
			// An empty "data" array has no banner to show.
			if (aa.isEmpty()) {
				return;
			}
			// Wraps the banner list for endless scrolling: last URL first, then all, then the
			// first URL. Three images A,B,C become C,A,B,C,A, so positions 1..n hold the real
			// images and 0 and n+1 are copies.
			mImageUrls.add(aa.get(aa.size()-1));
			for (int i = 0; i < aa.size(); i++) {
				mImageUrl = aa.get(i);
				mImageUrls.add(mImageUrl);
			}
			mImageUrls.add(aa.get(0));
			
			ShowTADview();
			// Reached only after a non-empty reply, so empty or failed replies leave loadad5 true
			// and the next BData asks again.
			loadad5 = false;
		} catch (JSONException e) {
			Function.AlertErrorDialog(IndexActivity.this, "首页出错",
					"获取幻灯广告图方法错误：" + e.toString());
			e.printStackTrace();
		}
	}

	// 请求网络
	public void BData() {
		// The banner loads only while loadad5 is true; the shop list loads on every call.
		if (loadad5) {
			GetTopADimg();
		} 
		GetShopInfo();
	}

	private void GetTopADimg() {
		HttpParams params = new HttpParams();
		Hashtable<String, String> ht = Function.CommonPara_Noid();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = ht.get(key_id);
			params.put(key_id, key_value);
		}

		kjh.post(Constants.commonUrlFirst + Constants.getHomePageImg,
						params, new HttpCallBack() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								JsonAdImg(t);
							}

							@Override
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
								ViewInject.toast(Constants.weberrordes
										+ Constants.weberrorcode + errorNo
										+ Constants.weberrormsg + strMsg);
							}
						});
	}

	// 获取推荐店铺
	private void GetShopInfo() {
			HttpParams params = new HttpParams();
			Hashtable<String, String> ht = Function.CommonPara_Noid();
			Iterator ia = ht.keySet().iterator();
			while (ia.hasNext()) {
				String key_id = (String) ia.next();
				String key_value = ht.get(key_id);
				params.put(key_id, key_value);
			}
			// Asks the recommend service for the home-page set.
			params.put("seltype", "index");
			kjh.post(Constants.commonUrlFirst + Constants.recStore,
							params, new HttpCallBack() {
								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									JsonGetADShop(t);
								}

								@Override
								public void onFailure(int errorNo, String strMsg) {
									super.onFailure(errorNo, strMsg);
									ViewInject.toast(Constants.weberrordes
											+ Constants.weberrorcode + errorNo
											+ Constants.weberrormsg + strMsg);
								}
							});
	}

	// 获取推荐店铺
	private void JsonGetADShop(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			// The list is cleared before the state check, so a reply whose state is not "1" leaves
			// the shop list empty; the list view is told at once.
			IndexShopTypeList.clear();
			ILA_Shop.notifyDataSetChanged();
			if (state.equals("1")) {
				JSONObject JO = mainObject.getJSONObject("data");
				JSONObject JOreminfo = mainObject.getJSONObject("reminfo");
				String imgurl = mainObject.getString("info");
				Iterator it = JO.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					// Keys that contain "goods" feed the single middle ad; every other key becomes
					// one group in the list.
					if(key.indexOf("goods")>-1){
						JSONArray JOadArray = JO.getJSONArray(key);
						for (int i = 0; i < JOadArray.length(); i++) {
							// The reminfo entry under the same key gives rname and rtype for every
							// item in that array.
							JSONObject joadrem = JOreminfo.getJSONObject(key);
							String rname = joadrem.getString("rname");
							String rtype = joadrem.getString("rtype");
							// cmad is reused, and goods or store fields are set only for the
							// matching rtype, so fields from an earlier item can remain;
							// ChangeToADpage reads only the fields that its rtype selects.
							cmad.setRname(rname);
							cmad.setRtype(rtype);
							JSONObject joad = JOadArray.getJSONObject(i);
							String recommend_id = joad.getString("recommend_id");
							String backup_img = joad.getString("backup_img");
							cmad.setRecommend_id(recommend_id);
							// The full image URL is the reply's info value followed by backup_img.
							cmad.setBackup_img(imgurl + backup_img);
							if(rtype.equals("1")){
								String goods_id = joad.getString("goods_id");
								String goods_name = joad.getString("goods_name");
								String goods_price = joad.getString("goods_price");
								cmad.setGoods_id(goods_id);
								cmad.setGoods_name(goods_name);
								cmad.setGoods_price(goods_price);
							}else if(rtype.equals("2")){
								String store_id = joad.getString("store_id");
								String store_name = joad.getString("store_name");
								cmad.setStore_id(store_id);
								cmad.setStore_name(store_name);
							}
							// Called once per item, so the middle image ends up showing the last
							// item parsed.
							ImageLoader.getInstance().displayImage( cmad.getBackup_img(), 
									img_index_middle_ad);
						}						
					}else{
						IndexShopType is1 = new IndexShopType();
						ArrayList<IndexShopModel> is2 = new ArrayList<IndexShopModel>();
						// Ends as the group's rname, or stays "" when the array is empty.
						String typename = "";
						JSONArray JOadArray = JO.getJSONArray(key);
						for (int i = 0; i < JOadArray.length(); i++) {
							JSONObject joadrem = JOreminfo.getJSONObject(key);
							IndexShopModel cm2 = new IndexShopModel();
							String rname = joadrem.getString("rname");
							typename = rname;
							String rtype = joadrem.getString("rtype");
							cm2.setRname(rname);
							cm2.setRtype(rtype);
							JSONObject joad = JOadArray.getJSONObject(i);
							String recommend_id = joad.getString("recommend_id");
							String backup_img = joad.getString("backup_img");
							cm2.setRecommend_id(recommend_id);
							cm2.setBackup_img(imgurl + backup_img);
							if(rtype.equals("1")){
								String goods_id = joad.getString("goods_id");
								String goods_name = joad.getString("goods_name");
								String goods_price = joad.getString("goods_price");
								cm2.setGoods_id(goods_id);
								cm2.setGoods_name(goods_name);
								cm2.setGoods_price(goods_price);
							}else if(rtype.equals("2")){
								String store_id = joad.getString("store_id");
								String store_name = joad.getString("store_name");
								cm2.setStore_id(store_id);
								cm2.setStore_name(store_name);
							}
							is2.add(cm2);
						}
						is1.setTypename(typename);
						is1.setShopModel(is2);
						IndexShopTypeList.add(is1);
					}
				}
				Constants.ifreloadindex = false;
				ILA_Shop.notifyDataSetChanged();
				// Scrolls back to the top so the refreshed list is seen from its start.
				index_ScrollView.smoothScrollTo(0, 0);
			}
		} catch (JSONException e) {
			ILA_Shop.notifyDataSetChanged();// 解析中途出错时已加入的分组
			Function.AlertErrorDialog(IndexActivity.this, "首页出错",
					"获取推荐店铺方法错误：" + e.toString());
		}

	}
	
	private void ChangeToADpage(){
		// rtype "1" opens GoodActivity with gid, "2" opens QualificationsActivity with sid, and
		// any other value does nothing.
		String rtype = cmad.getRtype();
		Intent intent = null;
		if(rtype.equals("1")){
			String gid = cmad.getGoods_id();
			intent = new Intent(IndexActivity.this,
					GoodActivity.class);
			intent.putExtra("gid", gid);
			startActivity(intent);
		}else if(rtype.equals("2")){
			String sid = cmad.getStore_id();
			intent = new Intent(IndexActivity.this,
					QualificationsActivity.class);
			intent.putExtra("sid", sid);
			startActivity(intent);
		}
	}
	
	private void setImageBackground(int selectItemsIndex) {
		// Lights only the dot at selectItemsIndex and resets all the others.
		for (int i = 0; i < mIndicators.length; i++) {
			if (i == selectItemsIndex) {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_cur);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_bg);
			}
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 1 to match the first page set in ShowTADview.
		 */
		private int currentIndex = 1;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Jumping only once the scroll settles, with smooth scroll off, hides the switch from
			// copy to real page.
			if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
				// Jumping only when scrolling stops, without animation, hides the move. With 3
				// images the count is 5: landing on 0, the copy of C, jumps to 3, the real C;
				// landing on 4, the copy of A, jumps to 1.
				if (currentIndex == 0) {
					mViewPager.setCurrentItem(
							photoAdapter.getCount() - 2, false);
				} else if (currentIndex == (photoAdapter.getCount() - 1)) {
					mViewPager.setCurrentItem(1, false);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			currentIndex = pos;
			// A copy page lights the dot of the image it shows: with count 5, page 4 lights dot 1
			// and page 0 lights dot 3.
			if (pos == photoAdapter.getCount() - 1) {
				setImageBackground(1);
			} else if (pos == 0) {
				setImageBackground(photoAdapter.getCount() - 2);
			} else {
				setImageBackground(pos);
			}
		}

	}

	// ScrollView自动上滑到顶的方法
	public void OnTop() {
		index_ScrollView.scrollTo(0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a key-down is handled; it is consumed and an exit
		// confirmation dialog is shown instead of closing.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			SysExitUtil.showCheckDialog("您要退出示例商城吗？", IndexActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
