/*
 * Lets the user switch three notification options on and off: platform message alerts, sound and
 * vibration. Each option is a boolean in the private SharedPreferences file "MessageSetting" and
 * is mirrored by a field. BData loads the flags into the fields and icons when the page opens.
 * Each click handler flips its field, commits it, and swaps the icon between the open and close
 * drawables. The activity stays in SysExitUtil.activityList from setRootView until onDestroy.
 */
package com.sylarix.nb25.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.SysExitUtil;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/* 消息设置页面
 * */
public class MessageSettingActivity extends KJActivity {

	@BindView(id = R.id.index_center_txt, click = false)
	private TextView index_center_txt;// 顶部标题
	@BindView(id = R.id.index_left_arrow, click = true)
	private ImageButton index_left_arrow;// 顶部返回按钮
	@BindView(id = R.id.img_messagenotice, click = true)
	private ImageView img_messagenotice;// 平台消息提示开关
	@BindView(id = R.id.img_ringnotice, click = true)
	private ImageView img_ringnotice;// 平台消息声音开关
	@BindView(id = R.id.img_shanknotice, click = true)
	private ImageView img_shanknotice;// 平台消息振动开关

	KJHttp kjh = new KJHttp();
	HttpParams params = new HttpParams();
	PostBack pb = new PostBack();
	
	/**
	 * In-memory copies of the stored flags. BData replaces these true defaults before any click
	 * can flip them.
	 */
	boolean ifmessagenotice = true;
	boolean ifringnotice = true;
	boolean ifshanknotice = true;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_messagesetting);
		SysExitUtil.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

	@Override
	public void initData() {
		index_center_txt.setText("消息设置");
		// Loads the stored flags before any toggle handler reads the fields.
		BData();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.img_messagenotice:
			SetMessageNotice();
			break;
		case R.id.img_ringnotice:
			SetRingNotice();
			break;
		case R.id.img_shanknotice:
			SetShankNotice();
			break;
		default:
			break;
		}
	}

	/** 获取本地状态数据
	 */
	private void BData() {
		SharedPreferences pref = getSharedPreferences("MessageSetting",Context.MODE_PRIVATE);
		// If any one of the three keys is missing, all three are rewritten as true, so a stored
		// false on another key is reset too. For example, a file holding only ifringnotice=false
		// ends up with all three flags true.
		if(!pref.contains("ifmessagenotice")||!pref.contains("ifringnotice")||!pref.contains("ifshanknotice")){
			SharedPreferences.Editor editor = getSharedPreferences("MessageSetting",Context.MODE_PRIVATE).edit();
			editor.putBoolean("ifmessagenotice", true);
			editor.putBoolean("ifringnotice", true);
			editor.putBoolean("ifshanknotice", true);
			// commit writes synchronously, so the stored values are in place before the icons are
			// set.
			editor.commit();

			ifmessagenotice = true;
			ifringnotice = true;
			ifshanknotice = true;
			
			img_messagenotice.setBackgroundResource(R.drawable.messagenotice_open);
			img_ringnotice.setBackgroundResource(R.drawable.messagenotice_open);
			img_shanknotice.setBackgroundResource(R.drawable.messagenotice_open);
		} else {
			// All three keys exist in this branch, so the true fallbacks are never used.
			ifmessagenotice = pref.getBoolean("ifmessagenotice", true);
			ifringnotice = pref.getBoolean("ifringnotice", true);
			ifshanknotice = pref.getBoolean("ifshanknotice", true);
			
			if(ifmessagenotice){
				img_messagenotice.setBackgroundResource(R.drawable.messagenotice_open);
				}else{
					img_messagenotice.setBackgroundResource(R.drawable.messagenotice_close);
					}
			if(ifringnotice){
				img_ringnotice.setBackgroundResource(R.drawable.messagenotice_open);
				}else{
					img_ringnotice.setBackgroundResource(R.drawable.messagenotice_close);
					}
			if(ifshanknotice){
				img_shanknotice.setBackgroundResource(R.drawable.messagenotice_open);
				}else{
					img_shanknotice.setBackgroundResource(R.drawable.messagenotice_close);
					}
		}
	}

	/** 平台消息提示开关
	 */
	private void SetMessageNotice() {
		// The flag is flipped first, then persisted, then redrawn from the new value. For example,
		// a stored false becomes true, is committed, and the icon switches to messagenotice_open.
		ifmessagenotice = !ifmessagenotice;
		SharedPreferences.Editor editor = getSharedPreferences("MessageSetting",Context.MODE_PRIVATE).edit();
		editor.putBoolean("ifmessagenotice", ifmessagenotice);
		editor.commit();
		if(ifmessagenotice){
			img_messagenotice.setBackgroundResource(R.drawable.messagenotice_open);
			}else{
				img_messagenotice.setBackgroundResource(R.drawable.messagenotice_close);
				}
	}

	/** 平台消息声音开关
	 */
	private void SetRingNotice() {
		// Same flip, commit and redraw sequence as SetMessageNotice, for the ifringnotice key.
		ifringnotice = !ifringnotice;
		SharedPreferences.Editor editor = getSharedPreferences("MessageSetting",Context.MODE_PRIVATE).edit();
		editor.putBoolean("ifringnotice", ifringnotice);
		editor.commit();
		if(ifringnotice){
			img_ringnotice.setBackgroundResource(R.drawable.messagenotice_open);
			}else{
				img_ringnotice.setBackgroundResource(R.drawable.messagenotice_close);
				}
	}
	
	/** 平台消息振动开关
	 */
	private void SetShankNotice() {
		// Same sequence for the ifshanknotice key. After each click, the stored value and the icon
		// both match the field.
		ifshanknotice = !ifshanknotice;
		SharedPreferences.Editor editor = getSharedPreferences("MessageSetting",Context.MODE_PRIVATE).edit();
		editor.putBoolean("ifshanknotice", ifshanknotice);
		editor.commit();
		if(ifshanknotice){
			img_shanknotice.setBackgroundResource(R.drawable.messagenotice_open);
			}else{
				img_shanknotice.setBackgroundResource(R.drawable.messagenotice_close);
				}
	}
}
