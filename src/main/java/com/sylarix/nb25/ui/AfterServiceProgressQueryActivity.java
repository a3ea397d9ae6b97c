/*
 * Shows the after-service progress query screen: initData sets the title, makes the progress
 * layout visible and binds an AfterServiceProgressQueryAdapter over AFModelList. The back arrow
 * closes the screen and the home button goes through Function.backtohome.
 */
package com.sylarix.nb25.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.AfterServiceProgressQueryAdapter;
import com.sylarix.nb25.entity.AfterServiceProgressModel;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.SysExitUtil;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class AfterServiceProgressQueryActivity extends KJActivity {
	private AfterServiceProgressQueryAdapter MA;
	@BindView(id = R.id.afterservice_ListView)
	private ListView afterservice_ListView;

	/**
	 * Created empty and handed to the adapter in BindList, which shows what this list holds.
	 */
	private ArrayList<AfterServiceProgressModel> AFModelList = new ArrayList<AfterServiceProgressModel>();
	
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(click = true, id = R.id.img_backtohome)
	private ImageButton img_backtohome;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(id = R.id.LY_ProgressBar)
	private LinearLayout LY_ProgressBar;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_afterservice_progressquery);
		// Adds this activity to the shared SysExitUtil.activityList as soon as its layout is set.
		SysExitUtil.activityList.add(this);
	
	}

	@Override
	public void initData() {
		index_center_txt.setText("进度查询");
		Function.IfLogin(AfterServiceProgressQueryActivity.this);
		
		LY_ProgressBar.setVisibility(View.VISIBLE);
		BindList();
	}


	/**
	 * Back arrow closes only this screen; the home button leaves through Function.backtohome.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.img_backtohome:
			Function.backtohome(AfterServiceProgressQueryActivity.this);
			break;

		default:
			break;
		}
	}

	protected void BindList() {
		MA = new AfterServiceProgressQueryAdapter(AfterServiceProgressQueryActivity.this, AFModelList);
		afterservice_ListView.setAdapter(MA);
	}
	
}
