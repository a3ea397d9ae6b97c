/*
 * Sets up the after-service progress query list: initData shows the progress layout, inflates a
 * load-more footer and binds an AfterServiceQueryAdapter over AFModelList, with this activity as
 * scroll listener. When scrolling stops with the footer as the last visible row, the footer
 * loaders are shown and loadMoreDate runs. That method does work only once ifncanloadmore is true;
 * it then either hides the loaders or stores the next page number in Nowpage.
 */
package com.sylarix.nb25.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.AfterServiceQueryAdapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.AfterServiceModel;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.SysExitUtil;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class AfterServiceQueryListActivity extends KJActivity implements
		AbsListView.OnScrollListener {
	private AfterServiceQueryAdapter MA;
	@BindView(id = R.id.afterservice_ListView)
	private ListView afterservice_ListView;

	private String Nowpage="1";	
	private boolean ifncanloadmore = false;
	private int MaxDateNum = 1000;
	private ArrayList<AfterServiceModel> AFModelList = new ArrayList<AfterServiceModel>();
	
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
	@BindView(id = R.id.LY_ProgressBar)
	private LinearLayout LY_ProgressBar;
	@BindView(id = R.id.layout_noorder)
	private LinearLayout LY_NoAskData;

	@Override
	public void setRootView() {
		// Inflates activity_afterservice, the same layout AfterServiceActivity uses.
		setContentView(R.layout.activity_afterservice);
		SysExitUtil.activityList.add(this);
	
	}

	@Override
	public void initData() {
		index_center_txt.setText("进度查询");
		Function.IfLogin(AfterServiceQueryListActivity.this);
		
		LY_ProgressBar.setVisibility(View.VISIBLE);
		
		// The footer and its pg and MD_TV views must exist before BindList adds the footer to the
		// list.
		moreView = getLayoutInflater().inflate(R.layout.moredata,null);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		MD_TV = (TextView) moreView.findViewById(R.id.MD_TV);
		
		BindList();
	}


	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.img_backtohome:
			Function.backtohome(AfterServiceQueryListActivity.this);
			break;

		default:
			break;
		}
	}

	protected void BindList() {
		// Added before setAdapter, as older Android versions require; the footer then sits at
		// position MA.getCount().
		afterservice_ListView.addFooterView(moreView);
		MA = new AfterServiceQueryAdapter(AfterServiceQueryListActivity.this, AFModelList);
		afterservice_ListView.setAdapter(MA);
		afterservice_ListView.setOnScrollListener(this);
	}

	boolean ifneedload=true;
	/**
	 * With a page size of 10, a count of 30 yields 3 full pages and stores "4" in Nowpage; a count
	 * of 0 or 35 hides the footer loaders instead.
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
			}
		}

	}

	public void ProgressQuery(String oid){
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Last visible row position including the footer: first visible 0 with 5 shown gives 4.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // True only when scrolling has stopped and the footer, at position MA.getCount(), is the
		 // last visible row.
		 if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == MA.getCount()){
			 pg.setVisibility(View.VISIBLE);
					MD_TV.setVisibility(View.VISIBLE);	
					loadMoreDate();
				}
	
}

}
