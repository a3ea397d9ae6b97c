/*
 * Settings screen whose rows open the message, feedback and about screens, run a version check, or
 * go through a confirm dialog to clear caches or log out. ClearCache and QuitLogin each put a new
 * dialog into the shared dialog field and give it a listener that acts on the cancel and confirm
 * buttons by id. Both listeners dismiss whatever dialog that field holds. Clearing empties the
 * image loader's disk and memory caches and deletes the files in the app's internal cache
 * directory, and in its external one when storage is mounted. Logging out removes the stored
 * session and user name from the "LoginInfo" preferences and opens the login screen.
 */
package com.sylarix.nb25.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.CheckNewVersion;
import com.sylarix.nb25.utils.Mydialog_SureOrCancel;
import com.sylarix.nb25.utils.SysExitUtil;

import java.io.File;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class SettingActivity extends KJActivity 
{
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(click = true, id = R.id.LY_clearcache)
	private LinearLayout LY_clearcache;
	@BindView(click = true, id = R.id.LY_messagenotice)
	private LinearLayout LY_messagenotice;
	@BindView(click = true, id = R.id.LY_aboutus)
	private LinearLayout LY_aboutus;
	@BindView(id = R.id.LY_ProgressBar)
    private LinearLayout LY_ProgressBar;
    @BindView(click = true, id = R.id.btn_quitlogin)
    private Button btn_quitlogin;
    @BindView(click = true, id = R.id.LY_feedback)
    private LinearLayout LY_feedback;
	@BindView(click = true, id = R.id.LY_checknewversion)
	private LinearLayout LY_checknewversion;
    
	KJHttp kjh = new KJHttp();
	HttpParams params = new HttpParams();
	PostBack pb = new PostBack();
	/**
	 * Shared by both confirm flows; each new dialog replaces the previous reference.
	 */
	Mydialog_SureOrCancel dialog;//用于清除缓存和退出登陆的确认弹框
	
	@Override
	public void setRootView() 
	{
		setContentView(R.layout.activity_setting);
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
    	index_center_txt.setText("设置");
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
		case R.id.LY_messagenotice:
			showActivity(SettingActivity.this, MessageSettingActivity.class);
			break;
		case R.id.LY_clearcache:
			ClearCache();
			break;
		case R.id.LY_feedback:
			showActivity(SettingActivity.this, FeedbackActivity.class);
			break;
		case R.id.LY_checknewversion:
			CheckNewVersion.CheckNewVersion(SettingActivity.this, true);
			break;
		case R.id.LY_aboutus:
			showActivity(SettingActivity.this, AboutUsActivity.class);
			break;
		case R.id.btn_quitlogin:
			QuitLogin();
			break;
		default:
			break;
		}
	}
	
	private void ClearCache()
	{
		dialog=new Mydialog_SureOrCancel(SettingActivity.this, R.style.MyDialog, ClearCacheitemsOnClick,"确定清除缓存吗？");
        dialog.show();
	}
	
	private void QuitLogin()
	{
		dialog=new Mydialog_SureOrCancel(SettingActivity.this, R.style.MyDialog, QuitLoginitemsOnClick,"确定退出登录吗？");
        dialog.show();
	}
	
	private View.OnClickListener ClearCacheitemsOnClick = new View.OnClickListener()
    {
        public void onClick(View v) 
        {
            switch (v.getId()) 
            {
                // 如果是取消按钮
                case R.id.dialog_btn_cancel:
                	dialog.dismiss();
                    break;
                // 如果是确定按钮
                case R.id.dialog_btn_sure:
                	// 清除图片缓存以及内部、外部缓存目录
                	ImageLoader.getInstance().clearDiskCache();
					ImageLoader.getInstance().clearMemoryCache();
					cleanInternalCache(SettingActivity.this);
					cleanExternalCache(SettingActivity.this);
					ViewInject.toast("已清除缓存");
					dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    
    private View.OnClickListener QuitLoginitemsOnClick = new View.OnClickListener()
    {
        public void onClick(View v) 
        {
            switch (v.getId()) 
            {
                // 如果是取消按钮
                case R.id.dialog_btn_cancel:
                	dialog.dismiss();
                    break;
                // 如果是确定按钮
                case R.id.dialog_btn_sure:
                	// 退出登录删除session、username、并跳转到登录页
                	SharedPreferences pref = getSharedPreferences("LoginInfo", MODE_PRIVATE);
    				SharedPreferences.Editor editor = pref.edit();
    				// Both keys are removed together, and only when both are present. The toast
    				// and the move to the login screen happen either way.
    				if (pref.contains("session") && pref.contains("username")) 
    				{
    					// 清空某项	
    					editor.remove("session");
    					editor.remove("username");
    					editor.commit();
    				}
    				ViewInject.toast("已退出登陆");
    				showActivity(SettingActivity.this, LoginActivity.class);
    				dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    //清除缓存
    public void cleanInternalCache(Context context) 
	{
		deleteFilesByDirectory(context.getCacheDir());
	}
	 
	/** * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache) * @param context */
	public void cleanExternalCache(Context context) 
	{
		// The external cache is touched only when storage is mounted with read and write access;
		// MEDIA_MOUNTED excludes the read-only state.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}
	 
	/** * 删除方法 这里只会删除某个文件夹下的文件，如果传入的directory是个文件，将不做处理 * @param directory */
	private void deleteFilesByDirectory(File directory) 
	{
		// A null, missing or non-directory argument does nothing; getExternalCacheDir can return
		// null.
		if (directory != null && directory.exists() && directory.isDirectory()) 
		{
			for (File item : directory.listFiles()) 
			{
				// Only direct children are deleted, and File.delete fails on a subdirectory that
				// still holds files, so nested content is left in place.
				item.delete();
			}
		}
	}
}
