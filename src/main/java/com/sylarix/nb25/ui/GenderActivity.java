/*
 * Gender picker: reads the current value from the "genderinf" extra and shows the check mark for
 * 男, 女 or 保密. When the user picks an option, the choice goes back to the caller through setResult
 * with RESULT_OK under the same extra name, and the screen finishes. Leaving by the back arrow
 * sets no result.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.SysExitUtil;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 个人信息-性别修改页面
 */
public class GenderActivity extends KJActivity {

	@BindView(id = R.id.index_left_arrow, click = true)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.LY_male, click = true)
	private RelativeLayout LY_male;
	@BindView(id = R.id.LY_female, click = true)
	private RelativeLayout LY_female;
	@BindView(id = R.id.LY_secrecy, click = true)
	private RelativeLayout LY_secrecy;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(id = R.id.img_male)
	private ImageView img_male;
	@BindView(id = R.id.img_female)
	private ImageView img_female;
	@BindView(id = R.id.img_secrecy)
	private ImageView img_secrecy;

	KJHttp kjh = new KJHttp();
	HttpParams params = new HttpParams();
	PostBack pb = new PostBack();

	/**
	 * Current gender as passed in; stays empty if the extra is absent.
	 */
	String genderinf = "";

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_genderedit);
		SysExitUtil.activityList.add(this);
		Intent intent = getIntent();
		// Without the extra the screen closes after a toast, and no result is set.
		if (intent.hasExtra("genderinf")) {
			genderinf = intent.getStringExtra("genderinf");
		} else {
			ViewInject.toast("用户性别信息传输有误");
			finish();
		}
	}

	public void initData() {
		index_center_txt.setText("修改性别");
		JudgeShow(genderinf);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.LY_male:
			// The mark updates just before finish closes the screen; what the caller sees is the
			// extra set by BackInf.
			ShowMale();
			BackInf("男");
			finish();
			break;
		case R.id.LY_female:
			ShowFemale();
			BackInf("女");
			finish();
			break;
		case R.id.LY_secrecy:
			ShowSecrecy();
			BackInf("保密");
			finish();
			break;
		}
	}

	/**
	 * 回传intent数据
	 */
	private void BackInf(String inf) {
		// The caller reads the choice from the "genderinf" extra of this result intent.
		Intent intent = new Intent();
		intent.putExtra("genderinf", inf);
		setResult(RESULT_OK, intent);
	}

	/**
	 * 通过传进来的值判定选择框显示状态
	 */
	private void JudgeShow(String inf) {
		// Any value other than the three known ones hides all three marks.
		if (inf.equals("男")) {
			ShowMale();
		} else {
			if (inf.equals("女")) {
				ShowFemale();
			} else {
				if (inf.equals("保密")) {
					ShowSecrecy();
				} else {
					img_male.setVisibility(View.GONE);
					img_female.setVisibility(View.GONE);
					img_secrecy.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 显示男框
	 */
	private void ShowMale() {
		// Each Show method leaves exactly one of the three marks visible.
		img_male.setVisibility(View.VISIBLE);
		img_female.setVisibility(View.GONE);
		img_secrecy.setVisibility(View.GONE);
	}

	/**
	 * 显示女框
	 */
	private void ShowFemale() {
		img_male.setVisibility(View.GONE);
		img_female.setVisibility(View.VISIBLE);
		img_secrecy.setVisibility(View.GONE);
	}

	/**
	 * 显示保密框
	 */
	private void ShowSecrecy() {
		img_male.setVisibility(View.GONE);
		img_female.setVisibility(View.GONE);
		img_secrecy.setVisibility(View.VISIBLE);
	}

}
