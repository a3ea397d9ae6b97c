/*
 * Hosts a three-tab bottom bar and shows each tab's page as a child activity whose window is
 * placed into main_container. onCreate first sets shared static state: Function.context,
 * HomeFactory.HomeActivity and the image loader. It then wires the RadioGroup listener, which
 * calls ShowTab, and finally checks the main tab. Back presses go to whichever child is current,
 * so each tab page decides what back does.
 */
package com.sylarix.nb25.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylarix.nb25.R;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.HomeFactory;
import com.sylarix.nb25.utils.SysExitUtil;

/**
 * 主页：底部三个标签（首页、购物车、我的），标签页作为子Activity显示在main_container中
 */
public class HomeActivity extends ActivityGroup {
	private FrameLayout main_container;
	private RadioGroup home_radio_button_group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Function reads this context to fetch the stored session when it builds request
		// parameters.
		Function.context = getApplicationContext();
		// Lets Function.backtohome reach this instance to switch back to the main tab.
		HomeFactory.HomeActivity = this;
		// 图片加载器在任何页面显示图片之前初始化
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		// Registered so SysExitUtil.exit can finish it along with the other pages.
		SysExitUtil.activityList.add(this);
		setContentView(R.layout.activity_home);
		main_container = (FrameLayout) findViewById(R.id.main_container);
		home_radio_button_group = (RadioGroup) findViewById(R.id.home_radio_button_group);
		home_radio_button_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.home_tab_main:
					ShowTab("main", IndexActivity.class);
					break;
				case R.id.home_tab_cart:
					// 不带needarrow，购物车页认为自己在HomeActivity中
					ShowTab("cart", CartActivity.class);
					break;
				case R.id.home_tab_personal:
					ShowTab("personal", PersonalActivity.class);
					break;
				}
			}
		});
		// The listener is registered before this call so that checking the first tab goes through
		// ShowTab.
		setmainchecked();
	}

	/**
	 * 启动（或恢复）标签页，把它的窗口换到内容区
	 */
	private void ShowTab(String tag, Class<?> cls) {
		// LocalActivityManager keys children by tag, so returning to a tab with the same intent
		// reuses the child already started under that tag instead of creating a new one.
		Window w = getLocalActivityManager().startActivity(tag, new Intent(this, cls));
		// Only one tab's window sits in the container at a time; the previous window is removed
		// before the new one is added.
		main_container.removeAllViews();
		main_container.addView(w.getDecorView(), new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 回到首页标签
	 */
	public void setmainchecked() {
		home_radio_button_group.check(R.id.home_tab_main);
	}

	/**
	 * 返回键交给当前标签页处理：首页询问退出，购物车和我的回到首页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no current child, the default back handling of the group runs instead.
		if (keyCode == KeyEvent.KEYCODE_BACK && getLocalActivityManager().getCurrentActivity() != null) {
			return getLocalActivityManager().getCurrentActivity().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
