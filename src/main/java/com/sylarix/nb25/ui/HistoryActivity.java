/*
 * Shows the signed-in user's browsing history as a paged list fetched from a server, and opens a
 * goods screen when a row is tapped. initData hides the list behind a spinner, builds a footer
 * view, binds the adapter and requests page 1 through BData. JsonHistoryListInfo parses each
 * response into HistoryModel objects, which go into HIModelList, the list the adapter also reads.
 * When scrolling stops with the footer in view, loadMoreDate works out the next page from the item
 * count and calls BData again. ifncanloadmore lets only one page request run at a time.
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
import com.sylarix.nb25.adapter.HistoryListAdapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.HistoryModel;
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

public class HistoryActivity extends KJActivity implements AbsListView.OnScrollListener {
	@BindView(id = R.id.history_listview)
	private ListView history_listview;
	@BindView(id = R.id.LY_nohistoryinfo)
	private LinearLayout LY_nohistoryinfo;

	private HistoryListAdapter HLA;
	@BindView(id = R.id.LY_ProgressBar)
	private LinearLayout LY_ProgressBar;// 等待刷新
	@BindView(id = R.id.index_left_arrow, click = true)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	private View moreView;
	private ProgressBar pg;
	private TextView MD_TV;

	/**
	 * Set by onScroll. Because no header is added, the footer's position equals HLA.getCount(), so
	 * equality with that count means the footer is on screen.
	 */
	private int lastVisibleIndex;
	// 接口调用相关参数
	KJHttp kjh = new KJHttp();
	/**
	 * Shared by every request: each BData call puts the common parameters, page and pagesize into
	 * this same object.
	 */
	HttpParams params = new HttpParams();
	PostBack pb = new PostBack();

	private ArrayList<HistoryModel> HIModelList = new ArrayList<HistoryModel>();

	/**
	 * The page number sent with each request. The value "1" also tells the response handler to
	 * clear the list before adding rows.
	 */
	private String Nowpage = "1";
	/**
	 * Stays false until a page with a positive total has loaded, so scrolling before the first
	 * response never requests more. Cleared while the next page is on its way, so it is requested
	 * once.
	 */
	private boolean ifncanloadmore = false;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_history);

		// Registered here and removed in onDestroy, so SysExitUtil's list holds this screen only
		// while it is alive.
		SysExitUtil.activityList.add(HistoryActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

	@Override
	public void initData() {
		// 修改标题名
		index_center_txt.setText("浏览记录");

		// The list stays hidden until the first response decides between the list and the
		// empty-state view.
		history_listview.setVisibility(View.GONE);
		LY_ProgressBar.setVisibility(View.VISIBLE);

		// Inflated with no parent. Its pg and MD_TV are shown while more rows load and hidden once
		// no further page is requested.
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		MD_TV = (TextView) moreView.findViewById(R.id.MD_TV);

		Function.IfLogin(HistoryActivity.this);

		// BindList runs first so that HLA exists before any response calls notifyDataSetChanged on
		// it.
		BindList();
		BData();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void BindList() {
		// 底部添加“正在加载”布局
		history_listview.addFooterView(moreView);
		// 为列表加适配器
		HLA = new HistoryListAdapter(this, HIModelList);
		// The footer is added before setAdapter; older Android versions required addFooterView to
		// come first.
		history_listview.setAdapter(HLA);
		history_listview.setOnScrollListener(this);
		// 为ListView添加监听来监听item
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position,
					long id) {
				// 点击底部加载更多视图时不跳转
				if (position >= HIModelList.size()) {
					return;
				}
				// With no header, positions below the list size map directly into HIModelList.
				HistoryModel hm = HIModelList.get(position);
				String gid = hm.getGoods_id();

				Intent intent=new Intent(HistoryActivity.this,GoodActivity.class);
				intent.putExtra("gid", gid);
				startActivity(intent);
			}
		});
	}

	// 浏览记录数据
	private void BData() {
		// Copies every common parameter from Function.CommonPara_id into params before the paging
		// values are added.
		Hashtable<String, String> ht = Function.CommonPara_id();
		Iterator<String> ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = ia.next();
			String key_value = ht.get(key_id);
			params.put(key_id, key_value);
		}

		params.put("page", Nowpage);
		params.put("pagesize", Constants.pagesize);

		kjh.post(Constants.loginurlfirst + Constants.getHistory, params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// Rows are appended to the list only through this parse step.
						JsonHistoryListInfo(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// 请求失败后再滑到底部可以重新加载
						ifncanloadmore = true;
						ViewInject.toast(Constants.weberrordes
								+ Constants.weberrorcode + errorNo
								+ Constants.weberrormsg + strMsg);
					}
				});
	}

	/*********************************************************************************************
	 * 解释浏览记录信息
	 *********************************************************************************************/
	public void JsonHistoryListInfo(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			// 获取业务状态
			String state = mainObject.getString("state");
			if (state.equals("1")) {
				// A prefix from the response, prepended to every goods_image below to build the
				// image path.
				String imgfirst = mainObject.getString("imgpath");
				// 获取浏览记录的总数
				int historynum = Integer
						.parseInt(mainObject.getString("total"));
				// A total of zero shows the empty-state view instead. ifncanloadmore is not set
				// there, so scrolling requests nothing more.
				if (historynum > 0) {
					// 只有第一页时清空列表，后续页追加
					if ("1".equals(Nowpage)) {
						// Later pages keep the rows already loaded and append to them.
						HIModelList.clear();
					}
					JSONArray LeftjsonArray = mainObject.getJSONArray("data");
					for (int i = 0; i < LeftjsonArray.length(); i++) {
						// 将data里面的内容取出放入hm中
						JSONObject JOhistory = LeftjsonArray.getJSONObject(i);
						HistoryModel hm = new HistoryModel();
						hm.setGoods_id(JOhistory.getString("goods_id"));
						hm.setGoods_image(imgfirst
								+ JOhistory.getString("goods_image"));
						hm.setGoods_name(JOhistory.getString("goods_name"));
						hm.setGoods_price(JOhistory.getString("goods_price"));
						hm.setTime(JOhistory.getString("time"));
						hm.setId(JOhistory.getString("id"));
						// 加hm放入列表
						HIModelList.add(hm);
					}
					HLA.notifyDataSetChanged();
					LY_nohistoryinfo.setVisibility(View.GONE);
					LY_ProgressBar.setVisibility(View.GONE);
					history_listview.setVisibility(View.VISIBLE);
					pg.setVisibility(View.GONE);
					MD_TV.setVisibility(View.GONE);
					// Allows the next idle scroll to the footer to request another page.
					ifncanloadmore = true;
				} else {
					LY_nohistoryinfo.setVisibility(View.VISIBLE);
					LY_ProgressBar.setVisibility(View.GONE);
					history_listview.setVisibility(View.GONE);
				}
			} else {
				// Any state other than "1" goes to Function.DealStateNot1, and the list is left
				// unchanged.
				Function.DealStateNot1(HistoryActivity.this, mainObject,
						"浏览记录页面出错", "浏览记录数据获取错误");
			}
		} catch (JSONException e) {
			// After a parse error ifncanloadmore keeps its value, so a failed later page blocks
			// further loading.
			Function.AlertErrorDialog(HistoryActivity.this,
					"浏览记录页面出错",
					"浏览记录数据获取错误：" + e.toString());
		}
	}

	// 当拉动滚动条到底部时的动作
	private void loadMoreDate() {
		// 根据能否加载更多决定是否加载列表
		if (ifncanloadmore) {
			// 取出现有数据列表的项数
			int count = HLA.getCount();
			// 根据pagesize和现有列表项数算出页数
			int nowpage = count / Integer.parseInt(Constants.pagesize);
			// Example with a pagesize of 10: 7 rows give page 0, so the data is shorter than one
			// page and no request is made. 20 rows give page 2 with no remainder, so page 3 is
			// requested. 25 rows leave a remainder of 5, meaning the last page was partial and
			// loading stops.
			if (nowpage == 0) {
				// 没有数据进入
				pg.setVisibility(View.GONE);
				MD_TV.setVisibility(View.GONE);
			} else {
				// 还有数据
				if (count % Integer.parseInt(Constants.pagesize) != 0) {
					// 全部加载完，不进入
					pg.setVisibility(View.GONE);
					MD_TV.setVisibility(View.GONE);
				} else {
					// 获取当前页数并把页数加1，放入上传参数列表
					nowpage++;
					Nowpage = String.valueOf(nowpage);
					// Cleared before the request, so repeated idle scrolls do not send the same
					// page again until a response or failure sets it back.
					ifncanloadmore = false;
					BData();
				}
			}
		}
	}

	/**
	 * Runs on every scroll step and only records the last visible adapter position; the request
	 * itself is made in onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 计算最后可见条目的索引
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 根据能否加载列表进行到底自动刷新
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == HLA.getCount()) {
			// The indicators are shown first. loadMoreDate hides them again when no page is
			// requested, and the response hides them once rows arrive.
			pg.setVisibility(View.VISIBLE);
			MD_TV.setVisibility(View.VISIBLE);

			loadMoreDate();
		}
	}

}
