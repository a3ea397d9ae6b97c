/*
 * Shows the child categories of one of three top-level groups in a list, with one radio tab per
 * group, and opens the product list for a tapped category. The starting tab comes from the
 * category_type extra (yb, bg or fm). Now_category_state holds the current tab and serves both as
 * the request's typename and in the preferences file name cata_<tab>, which caches the last good
 * JSON reply. BData uses that cache when it exists and otherwise posts to the server, and
 * JsonTotalCategoryImg parses either source into CategoryModelList, which CatergorAdapter
 * displays. Now_request numbers each load so that a late network reply for an earlier tab is
 * dropped.
 */
package com.sylarix.nb25.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.CategoryModel;
import com.sylarix.nb25.task.PostBack;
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

public class CategoryActivity extends KJActivity {

	@BindView(id = R.id.catergory_listview)private ListView catergory_listview;
	
	KJHttp kjh = new KJHttp();
	HttpParams params = new HttpParams();
	PostBack pb=new PostBack();         
	private LayoutInflater layoutInflater;
	/**
	 * Backing list for the adapter; parsing appends to it, so the tab handler clears it before
	 * each switch.
	 */
	private ArrayList<CategoryModel> CategoryModelList=new ArrayList<CategoryModel>();
	private CatergorAdapter CA;
	/**
	 * Value of the category_type extra; any value other than yb, bg or fm leaves no tab checked
	 * and nothing loaded.
	 */
	String data="";
	/**
	 * Current tab key; it also forms the cache file name cata_<key> and the typename request
	 * parameter.
	 */
	private String Now_category_state="";
	/**
	 * For example, switching from yb to bg raises it from 1 to 2, so a yb reply captured with 1 is
	 * dropped.
	 */
	private int Now_request=0;//最近一次加载的序号，较早的回复到达时已过时
	
	@BindView(id = R.id.category_radio_button_group)private RadioGroup mTabButtonGroup;//分类标签组
	@BindView(id = R.id.category_tab_yibiao)private RadioButton RB_yibiao;
	@BindView(id = R.id.category_tab_beng)private RadioButton RB_beng;
	@BindView(id = R.id.category_tab_famen)private RadioButton RB_famen;
	
	@BindView(click=true,id = R.id.index_search_button)private ImageButton IB_search;
	@BindView(click=true,id = R.id.index_left_arrow)private ImageButton index_left_arrow;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_category);
		data=this.getIntent().getStringExtra("category_type");
		SysExitUtil.activityList.add(this);
	}

	@Override
	public void initData() {
		// The adapter must be set before BData runs, because a cached load fills the list and
		// notifies CA straight away.
		BindList();
		if(data.equals("yb")){
			RB_yibiao.setChecked(true);
			Now_category_state="yb";
			BData();
		}else if(data.equals("bg")){
			RB_beng.setChecked(true);
			Now_category_state="bg";
			BData();
		}else if(data.equals("fm")){
			RB_famen.setChecked(true);
			Now_category_state="fm";
			BData();
		}
	}

	protected void BindList(){
		CA=new CatergorAdapter();
		catergory_listview.setAdapter(CA);//绑定了数据
		catergory_listview.setOnItemClickListener(
				//list事件侦听器
				new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterview, View view,
							int position, long id) {
						//position 是选择的索引
						CategoryModel cm = CategoryModelList.get(position);
						String cid = cm.get_gc_id();
						String cname = cm.get_gc_name();
						//跳转
						Intent intent=new Intent(CategoryActivity.this,ProductionListActivity.class);
						// ProductionListActivity receives the category id and name under the keys
						// gc_id and gc_name.
						intent.putExtra("gc_id", cid);
						intent.putExtra("gc_name", cname);
						startActivity(intent);
					}
		});
	}
	
    //监听radio button事件
    @Override
    public void initWidget(){
    	super.initWidget();
    	mTabButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
    		//切换分类后重新加载数据
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.category_tab_yibiao:
                    	// Clearing before BData keeps the old tab's rows from mixing with the new
                    	// ones, since parsing appends.
                    	CategoryModelList.clear();
                    	Now_category_state="yb";
                    	BData();
                        break;
                    case R.id.category_tab_beng:
                    	CategoryModelList.clear();
                    	Now_category_state="bg";
                    	BData();
                        break;
                    case R.id.category_tab_famen:
                    	CategoryModelList.clear();
                    	Now_category_state="fm";
                    	BData();
                        break;
                    default:
                        break;
                }
                // The list was cleared above, so the list view is told now: a tab waiting for its
                // reply, or whose request failed, shows no rows.
                CA.notifyDataSetChanged();
            }

        });
    }
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.index_search_button:
			showActivity(CategoryActivity.this, SearchActivity.class);
	        break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}
	  /** 
	   * BData:(加载分类数据). 
	   * 有缓存的json时直接解析，否则从网络获取
	   */
	  private void BData(){
		  // Raising the counter first invalidates any reply still pending, even when this load is
		  // then served from the cache.
		  Now_request++;
		  //假如存入了json
		  SharedPreferences pref = this.getSharedPreferences("cata_"+Now_category_state,
				  Context.MODE_PRIVATE);
		  // A key that is present but holds an empty string is treated as no cache.
		  if(pref.contains("json")){
			  String catajson = pref.getString("json", "");
			  if(catajson.equals("")){
				  BDataByInter();
			  }else{
				  // Cached replies are parsed synchronously, so rows appear without a network
				  // round trip; parsing also rewrites the same cache entry.
				  JsonTotalCategoryImg(catajson);
			  }
		  }else{
			  BDataByInter();
		  }
	  }
	  private void BDataByInter(){
			HttpParams params = new HttpParams();
			// CommonPara_Noid supplies the shared parameters, and typename is added after them.
			Hashtable ht=Function.CommonPara_Noid();//共用参数
			Iterator ia=ht.keySet().iterator();
			while(ia.hasNext()){       
			  String key_id = (String) ia.next();
			  String key_value = (String) ht.get(key_id);
			  params.put(key_id, key_value);
			}
			params.put("typename", Now_category_state);
			// Snapshot of the counter taken when this request is made, compared again when the
			// reply arrives.
			final int request=Now_request;
			//访问url
			kjh.post(Constants.commonUrlFirst +Constants.catachildPara,params,new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// A reply for a tab the user has since left is dropped, so it is neither
					// shown nor cached under the current tab.
					if(request==Now_request){
						JsonTotalCategoryImg(t);
					}
				}
				@Override
				public void onFailure(int errorNo, String strMsg) {
				    super.onFailure(errorNo, strMsg);
				    // Failures are not checked against Now_request, so a failed request for a tab
				    // already left still shows its toast.
				    ViewInject.toast(Constants.weberrordes+Constants.weberrorcode+errorNo+Constants.weberrormsg+strMsg);
				     }
				});
	  }

	  public void JsonTotalCategoryImg(String response){
		try { 
			JSONObject mainObject=new JSONObject(response);
			// A state other than 1 toasts and leaves the list unchanged, but the adapter is still
			// notified below.
			String flag=mainObject.getString("state");
			if(flag.equals("1")){	//获取数据成功
				//jsonArray一次性获得返回的数据（包括ID,NAME,PARENTID,LOGO）
				JSONArray jsonArray = new JSONObject(
						response).getJSONArray("data");
				SharedPreferences.Editor editor = 
						this.getSharedPreferences("cata_"+Now_category_state, Context.MODE_PRIVATE).edit();
				// Every item must carry gc_id, gc_name, gc_parent_id and gc_logo; a missing key
				// throws mid-loop, which keeps the earlier items in the list and skips the cache
				// write.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
		            CategoryModel cm=new CategoryModel();
		            //一次获取一项数据
					String id = jsonObject.getString("gc_id");
					String name = jsonObject.getString("gc_name");
					String parentid = jsonObject.getString("gc_parent_id");
					String logo = jsonObject.getString("gc_logo");
					cm.set_gc_id(id);
					cm.set_gc_name(name);
					cm.set_gc_parent_id(parentid);
					cm.set_gc_logo(logo);
					CategoryModelList.add(cm);
				}
				// The editor is recorded in SysExitUtil.XMLList before the write.
				SysExitUtil.XMLList.add(editor);
				// Only a reply with state 1 that parsed fully is cached; the whole response text
				// is stored, so a later BData for this tab parses it again through this same
				// method.
				editor.putString("json", response);
				editor.commit();
			}else{			    //获取数据失败
				ViewInject.toast("\u6570\u636e\u83b7\u53d6\u9519\u8bef");
			}
			CA.notifyDataSetChanged();//刷新
		} catch (JSONException e) {
			// Parse errors, including a cached string that is not valid JSON, show a dialog
			// instead of a toast.
			Function.AlertErrorDialog(this, "\u5546\u54c1\u5206\u7c7b\u9875\u9762\u51fa\u9519", 
					"\u5206\u7c7b\u6570\u636e\u83b7\u53d6\u9519\u8bef\uff1a"+e.toString());
		}
	  }
	  /**
	   * Holds one row's child views so that a recycled row skips findViewById.
	   */
	  public static class ViewHolder {
		  	ImageView image;
		  	TextView title;
		  }
	  private class CatergorAdapter extends BaseAdapter {
		  	@Override
			public int getCount() {
				// The row count follows the list directly, so the adapter must be notified after
				// every change to it.
				return CategoryModelList.size();
			}
			@Override
			public Object getItem(int position) {
				return CategoryModelList.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(final int position, View convertView,ViewGroup parent) {
				ViewHolder holder;
				// The inflater is fetched again for every row and stored in the activity field.
				layoutInflater=LayoutInflater.from(CategoryActivity.this);
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.activity_category_item,null);
					holder = new ViewHolder();
					holder.image = (ImageView) convertView.findViewById(R.id.catergory_image);
					holder.title = (TextView) convertView.findViewById(R.id.catergoryitem_title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				CategoryModel cmshow = CategoryModelList.get(position);
				//绑定数据
				holder.title.setText(cmshow.get_gc_name());
				return convertView;
			}
		}
}
