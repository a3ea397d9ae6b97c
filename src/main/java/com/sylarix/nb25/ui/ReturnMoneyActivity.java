/*
 * Screen for refund details: it sets the title, calls Function.IfLogin with this activity, and
 * shows the progress layout.
 */
package com.sylarix.nb25.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.SysExitUtil;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class ReturnMoneyActivity extends KJActivity {
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(id = R.id.LY_ProgressBar)
	private LinearLayout LY_ProgressBar;

	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;

	@BindView(click = true, id = R.id.img_backtohome)
	private ImageButton img_backtohome;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_afterservice_returnmoney);
		SysExitUtil.activityList.add(this);
	}

	@Override
	public void initData() {
		index_center_txt.setText("退款明细");
		// The login check runs before the progress layout becomes visible.
		Function.IfLogin(this);
		LY_ProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Back arrow closes only this screen; the home button hands off to Function.backtohome.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.img_backtohome:
			Function.backtohome(this);
			break;
		default:
			break;
		}
	}
}
