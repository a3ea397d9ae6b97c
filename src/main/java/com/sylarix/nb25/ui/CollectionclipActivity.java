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
import com.sylarix.nb25.adapter.CollectionclipListAdapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.ProductionListModel;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.Mydialog_SureOrCancel;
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

public class CollectionclipActivity extends KJActivity implements
		AbsListView.OnScrollListener {

	/**
	 * 左边返回 右边清空按钮和文字
	 */
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(click = true, id = R.id.index_right_txt)
	private TextView index_right_txt;

	@BindView(id = R.id.collectionclip_listview)
	private ListView collectionclip_listview;
	// 没有收藏商品信息
	@BindView(id = R.id.LY_nocollectioninfo)
	private LinearLayout LY_nocollectioninfo;
	@BindView(id = R.id.LY_ProgressBar)
	private LinearLayout LY_ProgressBar;

	/**
	 * One HTTP client is reused by every request on this screen; each request builds its own
	 * parameter set.
	 */
	KJHttp kjh = new KJHttp();
	PostBack pb = new PostBack();

	private CollectionclipListAdapter CCLA;
	private ArrayList<ProductionListModel> PLModelList = new ArrayList<ProductionListModel>();

	// 分页_开始
	private View moreView; // 加载更多
	private ProgressBar pg; // 进度小圈圈
	private TextView MD_TV; // 提示文字
	private int lastVisibleIndex;// 最后的索引
	/**
	 * MaxDateNum is not read by the shown code.
	 */
	private int MaxDateNum = 1000; // 当前最大可显示数据量
	private int collectionnum = 0; // 服务器上的收藏总数
	private String Nowpage = "1"; // 当前页数
	String pagesize = Constants.pagesize;
	int intpagesize = Integer.valueOf(pagesize);
	private boolean ifncanloadmore = false;
	// 分页_结束

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_collectionclip);
		SysExitUtil.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

	@Override
	public void initData() {

		// 不可见的设置
		index_right_txt.setVisibility(View.GONE);
		collectionclip_listview.setVisibility(View.GONE);
		LY_ProgressBar.setVisibility(View.VISIBLE);

		index_center_txt.setText("收藏夹");
		index_right_txt.setText("清空");

		// 填加更多布局 底部一定要先填加listview通过list转换再得到adapter后取countsize值
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		MD_TV = (TextView) moreView.findViewById(R.id.MD_TV);

		// BData runs right after the login check regardless of its result.
		Function.IfLogin(this);
		BindList();
		BData();// 获取数据
	}

	@Override
	public void widgetClick(View v) {

		super.widgetClick(v);
		switch (v.getId()) {

		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.index_right_txt:
			ClearALLCollection();
			break;

		default:
			break;
		}
	}

	private void BindList() {

		// The footer must be added before setAdapter so the ListView wraps the adapter to include
		// it; CCLA.getCount still counts only data rows.
		collectionclip_listview.addFooterView(moreView);// 添加完底部的布局才能进行adapter的绑定转化
		CCLA = new CollectionclipListAdapter(this, this.PLModelList);
		collectionclip_listview.setAdapter(CCLA);
		collectionclip_listview.setOnScrollListener(this); // listview绑定滑动事件

		collectionclip_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterview,
							View view, int position, long id) {

						// position can be compared against PLModelList directly because there is
						// no header view; a click on the footer row has a position equal to the
						// list size and opens nothing.
						if (position >= PLModelList.size()) {
							return;
						}
						ProductionListModel plm = PLModelList.get(position);
						String gid = plm.getGoodsidforCollectionclip();
						Intent intent = new Intent(CollectionclipActivity.this,
								GoodActivity.class);
						intent.putExtra("gid", gid);
						startActivity(intent);

					}
				});
	}

	private void BData() {

		HttpParams params = new HttpParams();
		Hashtable ht = Function.CommonPara_id();
		for (Iterator ia = ht.keySet().iterator(); ia.hasNext();) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		// Nowpage is set by loadMoreDate before this call, so every call appends the rows after
		// PLModelList to it rather than replacing it.
		params.put("page", Nowpage);
		params.put("pagesize", pagesize);

		kjh.post(Constants.loginurlfirst + Constants.getCollect, params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {

						super.onSuccess(t);
						JsonGetCollectionclip(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {

						super.onFailure(errorNo, strMsg);
						// 请求失败后再滑到底部可以重新加载
						ifncanloadmore = true;
						String weberrordes = Constants.weberrordes;
						String weberrorcode = Constants.weberrorcode;
						String weberrormsg = Constants.weberrormsg;
						ViewInject.toast(weberrordes + weberrorcode + errorNo
								+ weberrormsg + strMsg);
					}
				});
	}

	private void JsonGetCollectionclip(String response) {

		try {
			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			if (state.equals("1")) {

				String imgpath = mainObject.getString("imgpath");
				collectionnum = Integer.parseInt(mainObject
						.getString("total"));
				// total is parsed as an int and throws NumberFormatException, not JSONException,
				// when it is not numeric, so that case is not caught below.
				if (collectionnum > 0) {
					// 有收藏商品的显示
					index_right_txt.setVisibility(View.VISIBLE);
					JSONArray LeftjsonArray = mainObject.getJSONArray("data");
					// The page holds the rows from its start; after a removal the first rows of it
					// are already in PLModelList and are skipped.
					for (int i = PLModelList.size() % intpagesize; i < LeftjsonArray.length(); i++) {
						JSONObject JOCollection = LeftjsonArray.getJSONObject(i);
						ProductionListModel pm = new ProductionListModel();

						pm.setPl_id(JOCollection.getString("id"));
						// The server returns image names relative to imgpath, so the full logo
						// address is the concatenation.
						pm.setPl_logo(imgpath
								+ JOCollection.getString("goods_image"));
						pm.setPl_name(JOCollection.getString("goods_name"));
						pm.setPl_price(JOCollection.getString("goods_price"));
						pm.setGoodsidforCollectionclip(JOCollection
								.getString("goods_id"));

						// Rows are appended, never cleared here, because this method also handles
						// later pages; only JsonDeleteALL empties the list.
						PLModelList.add(pm);
					}
					CCLA.notifyDataSetChanged();
					ifncanloadmore = true;

					// LY_nocollectioninfo隐藏 LY_ProgressBar隐藏
					// collectionclip_listview 显示
					LY_nocollectioninfo.setVisibility(View.GONE);
					LY_ProgressBar.setVisibility(View.GONE);
					collectionclip_listview.setVisibility(View.VISIBLE);

					// 隐藏加载更多的提示
					pg.setVisibility(View.GONE);
					MD_TV.setVisibility(View.GONE);

				} else {
					// 无收藏商品的显示
					index_right_txt.setVisibility(View.GONE);
					// LY_nocollectioninfo显示 LY_ProgressBar隐藏
					// collectionclip_listview 隐藏
					LY_nocollectioninfo.setVisibility(View.VISIBLE);
					LY_ProgressBar.setVisibility(View.GONE);
					collectionclip_listview.setVisibility(View.GONE);
				}

			} else {

				Function.DealStateNot1(this, mainObject, "收藏夹页面出错",
						"获取搜藏夹信息错误");
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "收藏夹页面出错", "获取搜藏夹信息错误："
					+ e.toString());
		}
	}

	/**
	 * 清空收藏夹的确认对话框
	 */
	Mydialog_SureOrCancel dialog;

	private void ClearALLCollection() {
		dialog = new Mydialog_SureOrCancel(this, R.style.MyDialog,
				DeleteALL, "确定要清空搜藏夹吗？");
		dialog.show();
	}

	// 清空确认对话框的按钮处理
	private View.OnClickListener DeleteALL = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_btn_cancel:
				dialog.dismiss();
				break;
			case R.id.dialog_btn_sure:
				DeleteALLCollection();
				break;
			default:
				break;
			}

		}
	};

	private void DeleteALLCollection() {

		HttpParams params = new HttpParams();
		Hashtable ht = Function.CommonPara_id();
		for (Iterator ia = ht.keySet().iterator(); ia.hasNext();) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("type", "goods");

		kjh.post(Constants.resetpassfirst + Constants.deltCollectAllGood,
				params, new HttpCallBack() {

					@Override
					public void onSuccess(String t) {

						super.onSuccess(t);
						JsonDeleteALL(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {

						super.onFailure(errorNo, strMsg);
						String weberrordes = Constants.weberrordes;
						String weberrorcode = Constants.weberrorcode;
						String weberrormsg = Constants.weberrormsg;
						ViewInject.toast(weberrordes + weberrorcode + errorNo
								+ weberrormsg + strMsg);
					}
				});

	}

	private void JsonDeleteALL(String response) {

		try {
			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			if (state.equals("1")) {

				// LY_nocollectioninfo显示 LY_ProgressBar隐藏
				// collectionclip_listview 隐藏
				index_right_txt.setVisibility(View.GONE);
				LY_nocollectioninfo.setVisibility(View.VISIBLE);
				LY_ProgressBar.setVisibility(View.GONE);
				collectionclip_listview.setVisibility(View.GONE);

				// 删除掉对应的数据 通知adapter改变
				PLModelList.clear();
				CCLA.notifyDataSetChanged();
				ViewInject.toast("已全部清空");
				// The dialog is dismissed only on a parsed response; on a JSON error or a network
				// failure it stays open.
				dialog.dismiss();
			} else {

				dialog.dismiss();
				Function.DealStateNot1(this, mainObject, "搜藏夹页面出错",
						"删除收藏夹方法出错");

			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "搜藏夹页面出错", "删除收藏夹方法出错："
					+ e.toString());
		}
	}

	/**
	 * 删除单个收藏的确认对话框
	 */

	String deleteID = "";
	int deleposition;

	/**
	 * Called from the list adapter with the collection id and row position; both are held until
	 * the user confirms in the dialog.
	 */
	public void DialogDeleteCollectionclip(String cid, int p) {

		deleteID = cid;
		deleposition = p;
		dialog = new Mydialog_SureOrCancel(this, R.style.MyDialog,
				DeleteCollectionclip, "确定从收藏夹移除吗？");
		dialog.show();
	}

	private View.OnClickListener DeleteCollectionclip = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_btn_cancel:
				dialog.dismiss();
				break;
			case R.id.dialog_btn_sure:

				Delete();

				break;
			default:
				break;
			}

		}
	};

	public void Delete() {

		HttpParams params = new HttpParams();
		Hashtable ht = Function.CommonPara_id();
		for (Iterator ia = ht.keySet().iterator(); ia.hasNext();) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("collectid", deleteID);
		// An empty id is refused locally, after the collectid entry has been put into the params
		// above.
		if (!deleteID.equals("")) {

			kjh.post(Constants.resetpassfirst + Constants.deltCollectGood,
					params, new HttpCallBack() {

						@Override
						public void onSuccess(String t) {

							super.onSuccess(t);
							JsonDeleteCollectionclip(t);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {

							super.onFailure(errorNo, strMsg);
							String weberrordes = Constants.weberrordes;
							String weberrorcode = Constants.weberrorcode;
							String weberrormsg = Constants.weberrormsg;
							ViewInject.toast(weberrordes + weberrorcode
									+ errorNo + weberrormsg + strMsg);
						}
					});
		} else {

			ViewInject.toast("要删除的商品ID传输错误");
		}

	}

	private void JsonDeleteCollectionclip(String response) {

		try {

			JSONObject mainObject = new JSONObject(response);
			String state = mainObject.getString("state");
			if (state.equals("1")) {

				// 将对应位置的数据删除 ，通知adapter改变
				PLModelList.remove(deleposition);
				collectionnum--;
				CCLA.notifyDataSetChanged();
				ViewInject.toast("删除成功");
				dialog.dismiss();
			} else {

				dialog.dismiss();
				Function.DealStateNot1(this, mainObject, "搜藏夹页面出错",
						"删除收藏夹方法出错");

			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(this, "搜藏夹页面出错", "删除收藏夹方法出错："
					+ e.toString());
		}
	}

	// 分页方法----------------------------------------------
	// 还有未加载的收藏时请求下一页，否则隐藏加载提示
	private void loadMoreDate() {

		// This flag stays false until the first successful fetch with at least one row, so
		// scrolling before then never starts paging. It is cleared while a page is on its way, so
		// the list settling again at its end does not request the same page twice.
		if (ifncanloadmore) {

			int count = CCLA.getCount();
			// The next page is the one holding the row after the loaded ones. With a page size of
			// 10, 20 items ask for page 3; 19 items, after a removal from two full pages, ask for
			// page 2 again, whose first 9 rows are skipped.
			int nowpage = count / intpagesize;
			// When every collection on the server is loaded, the loading hint is hidden instead of
			// starting another request.
			if (count >= collectionnum) {
				pg.setVisibility(View.GONE);
				MD_TV.setVisibility(View.GONE);
			} else {
				nowpage = nowpage + 1;
				Nowpage = String.valueOf(nowpage);
				ifncanloadmore = false;
				BData();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// This is the adapter position of the last visible row, including the footer, and is read
		// by onScrollStateChanged.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1; // 基中firstVisibleItem代表第一个可见的item，visibleItemCount代表可见item的数目
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == CCLA.getCount()) {
			// The hint is shown before loadMoreDate, which hides it again when no further page
			// exists.
			pg.setVisibility(View.VISIBLE);
			MD_TV.setVisibility(View.VISIBLE);
			loadMoreDate();
		}

	}

	// 分页方法----------------------------------------------

}
