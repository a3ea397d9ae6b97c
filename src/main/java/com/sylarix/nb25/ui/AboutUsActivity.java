/*
 * Shows a fixed title and the version name from Constants, and closes when the back arrow is
 * tapped.
 */
package com.sylarix.nb25.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.utils.SysExitUtil;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 关于我们：显示当前版本号
 */
public class AboutUsActivity extends KJActivity {
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(id = R.id.txt_version)
	private TextView txt_version;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_aboutus);
		// Registered in SysExitUtil.activityList in the same way as the other screens shown here.
		SysExitUtil.activityList.add(this);
	}

	@Override
	public void initData() {
		index_center_txt.setText("关于我们");
		// initData relies on the bound fields already being set, so it only fills text.
		txt_version.setText(Constants.version_name);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Only the back arrow is bound with click = true, so this is the only click this screen
		// handles.
		if (v.getId() == R.id.index_left_arrow) {
			finish();
		}
	}
}
