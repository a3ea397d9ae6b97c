/*
 * Shows the user's recent search keywords, kept in the "SearchHistory" preferences under keys
 * "sh0" up to "sh" plus num minus one, and opens the result screen for a new or tapped keyword.
 * BData reads those keys from highest to lowest into SearchModelList1, so the newest keyword comes
 * first, and the adapter shows that same list. ReWriteXML records a keyword by editing that
 * in-memory list and writing it back, so BData must have run first. After each write, BData
 * reloads the list before SearchDetailActivity is started with the keyword.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.SearchMsgListAdapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.MyListView;
import com.sylarix.nb25.utils.SysExitUtil;
import com.sylarix.nb25.widgets.AutoClearEditText;

import java.util.ArrayList;
import java.util.Iterator;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class SearchActivity extends KJActivity 
{
	@BindView(id = R.id.layout_noorder)
    private LinearLayout LY_noorder;//用于没有找到相关搜索记录
    @BindView(id = R.id.txt_noaskdata)
    private TextView txt_noaskdata;
    
	@BindView(id = R.id.search_edit)
	private AutoClearEditText mEditText;
	SweetAlertDialog pDialog;//进度提示弹框
	 @BindView(id = R.id.search_list)
	 private MyListView search_list;
	private SearchMsgListAdapter MA;
	private ArrayList<String> SearchModelList1 = new ArrayList<String>();
	 
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(click = true, id = R.id.txt_search)
	private TextView txt_search;
	@BindView(click = true, id = R.id.btn_clearsearch)
	private Button btn_clearsearch;
	
	//本地保存记录数量
	int num = Integer.parseInt(Constants.searchhistorynum);
	/**
	 * Cleared while a search is being handled and set back on both the rejected and the accepted
	 * path, so Btn_Search never stays disabled.
	 */
	boolean ifcansearch = true;
	
	@Override
	public void setRootView() 
	{
		setContentView(R.layout.activity_search);
    	// Kept in the shared activity list until onDestroy removes it.
    	SysExitUtil.activityList.add(this);//将当前activity加入管理器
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
		Function.IfLogin(SearchActivity.this);
		pDialog = new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText(Constants.ProgressStr2);
		// The adapter must exist before BData, which calls notifyDataSetChanged on it.
		BindList();
		BData();
	}

	@Override
	public void widgetClick(View v) 
	{
		super.widgetClick(v);
		
		switch (v.getId()) 
		{
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.txt_search:
			Btn_Search();
			break;
		case  R.id.btn_clearsearch:
			Clear_Search();
			break;
		default:
			break;
		}
	}

	private void BindList()
	{
		MA = new SearchMsgListAdapter(SearchActivity.this, SearchModelList1);
    	search_list.setAdapter(MA);
    	
    	// Tapping a stored keyword moves it to the front of the history, the same way a typed
    	// search does, and then opens its results.
    	search_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view,
                    int position, long id) 
            {
            	pDialog.show();
        	    pDialog.setCancelable(true);
        	    String SearchStr = SearchModelList1.get(position);
		    	ReWriteXML(SearchStr);
		    	BData();
		    	pDialog.dismiss();
		    	ChangeToDetail(SearchStr);
            }
        });
	}
	
	private void BData()
	{
		// Cleared first so each reload rebuilds the list from storage instead of appending to it.
		SearchModelList1.clear();
		SharedPreferences pref = getSharedPreferences("SearchHistory", MODE_PRIVATE);
		// Keys are read from num - 1 down to 0. ReWriteXML stores the newest entry under the
		// highest used key, so the list comes out newest first. Missing keys and empty strings are
		// skipped.
		for(int i = num - 1;i >= 0;i--)
		{
			if (pref.contains("sh" + i)) 
			{
				String hisstr = pref.getString("sh"+i, "");
				if(!hisstr.equals(""))
				{
					SearchModelList1.add(hisstr);
				}
			}
		}
		
		if(SearchModelList1.size() < 1)
	    {
	    	this.txt_noaskdata.setText("您还没有历史搜索记录");
	    	LY_noorder.setVisibility(View.VISIBLE);// 无记录显示
	    	MA.notifyDataSetChanged();// 清空后不留旧行
	    }
	    else
	    {
	    	LY_noorder.setVisibility(View.GONE);// 无记录消失
	    	MA.notifyDataSetChanged();
	    	search_list.setVisibility(View.VISIBLE);
	    }
	}
	
	private void Btn_Search()
	{
		if(ifcansearch)
		{
			pDialog.show();
    	    pDialog.setCancelable(true);
			
			ifcansearch = false;
			
			// The trimmed text is checked by Function.IfStrAvailable; a rejected keyword is
			// neither stored nor searched.
			String SearchStr = mEditText.getText().toString().trim();
			if(!Function.IfStrAvailable(SearchStr))
			{
				ViewInject.toast("搜索内容不能为空或含有特殊字符");
				ifcansearch = true;
				pDialog.dismiss();
				return;
			}
			else
			{
				ReWriteXML(SearchStr);
				BData();
				ifcansearch = true;
				pDialog.dismiss();
				ChangeToDetail(SearchStr);
			}
		}
	}
	
	/**
	 * Moves SearchStr to the front of the in-memory history and rewrites the stored keys from it.
	 * It relies on SearchModelList1 matching what is stored, as BData leaves it.
	 */
	private void ReWriteXML(String SearchStr)
	{
		//如果有重复的记录，移除
    	Iterator<String> sListIterator = SearchModelList1.iterator();  
        // The iterator's own remove drops entries while looping, and every equal entry is removed,
        // not just the first.
        while(sListIterator.hasNext())
        {  
        	String ss = sListIterator.next();
        	if(ss.equals(SearchStr))
        	{
        		sListIterator.remove();
        	}
        }  
        
        //处理List的大小，最多保留num条记录
        if(SearchModelList1.size() == num)
        {
        	// Example with num = 5: five stored keywords plus a new one means the oldest, at index
        	// 4, is dropped before the new one goes to index 0, keeping five. A repeated keyword
        	// was already removed above, so the list is at four and takes the else branch.
        	SearchModelList1.remove(num - 1);
        	SearchModelList1.add(0, SearchStr);
        }
        else
        {
        	SearchModelList1.add(0, SearchStr);
        }
        
        //创建Editor对象
    	SharedPreferences.Editor editor = getSharedPreferences("SearchHistory", MODE_PRIVATE).edit();
        //将内容写入指定文本文件
        for(int i = 0;i < SearchModelList1.size();i++)
        {
        	// Index 0, the newest, goes to the highest key, size - 1, and the oldest goes to sh0.
        	// With [c, b, a] this writes sh2 = c, sh1 = b, sh0 = a, which BData reads back in that
        	// order.
        	String id = "sh"+(SearchModelList1.size() - 1 - i);
        	String str = SearchModelList1.get(i);
        	editor.putString(id,str);
        }
        // Saved before the caller's BData reloads the keys.
        editor.commit();
	}
	
	private void Clear_Search()
	{
		SharedPreferences.Editor editor = getSharedPreferences("SearchHistory", MODE_PRIVATE).edit();
		// clear removes every key in the SearchHistory file, so the BData that follows finds none
		// and shows the empty message.
		editor.clear();
		editor.commit();
		BData();
	}
	
	private void ChangeToDetail(String st)
	{
		// The keyword travels as the "searchstr" extra, which SearchDetailActivity reads in
		// setRootView.
		Intent intent = new Intent(this, SearchDetailActivity.class);
		intent.putExtra("searchstr", st);
		startActivity(intent);
	}
}
