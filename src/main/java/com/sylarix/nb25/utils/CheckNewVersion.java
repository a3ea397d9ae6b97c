/*
 * Asks the server whether a newer build exists and, depending on how the check was started, offers
 * an update. CheckNewVersion stores the context and mode in static fields, optionally shows a
 * progress dialog, and posts the common parameters plus the platform and current version code. A
 * successful reply goes to JsonNewVersion, which compares the server's version code with
 * Constants.version_code and opens an update dialog whose buttons UpdateVersionOnClickListener
 * handles. All of these share static state, so a second check overwrites the first check's
 * context, dialogs and download link, and the listener depends on JsonNewVersion having set them.
 */
package com.sylarix.nb25.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sylarix.nb25.R;
import com.sylarix.nb25.bean.Constants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class CheckNewVersion {
	static SweetAlertDialog pDialog;
	static Mydialog_Update dialog;
	
	static Context postcontext;
	
	/**
	 * True for a check the user started. In that mode the progress dialog is shown, an available
	 * update is always offered, and an up-to-date result is reported.
	 */
	static boolean ifdirectlyshow;
	
	
	static String version_download_link;

	static boolean ifshowlynext;

	public static void CheckNewVersion(final Context con,boolean checkthemode){ 
		postcontext = con;
		ifdirectlyshow = checkthemode;
		
		// Created on every call even when it is not shown, because both the failure callback and
		// JsonNewVersion dismiss it unconditionally.
		pDialog = new SweetAlertDialog(postcontext, SweetAlertDialog.PROGRESS_TYPE)
        .setTitleText(Constants.ProgressStr1);
		if(ifdirectlyshow){
        	pDialog.show();
			pDialog.setCancelable(true);
        }
		
		KJHttp kjh = new KJHttp();
		HttpParams params = new HttpParams();
		Hashtable<String, String> ht = Function.CommonPara_Noid();
    	for (Iterator<String> ia = ht.keySet().iterator();ia.hasNext();) {
    		String key_id = ia.next();
    		String key_value = ht.get(key_id);
    		params.put(key_id, key_value);
    	}
		params.put("selname", "Android");
		params.put("now_code", Constants.version_code);
		kjh.post(Constants.commonUrlFirst+Constants.versionInfo,params, new HttpCallBack() {
	        @Override
	        public void onSuccess(String t) {
	            super.onSuccess(t);  
	            JsonNewVersion(t); 
	        }

	        @Override  
	        public void onFailure(int errorNo, String strMsg) { 
				super.onFailure(errorNo, strMsg); 
				pDialog.dismiss();
				 
				ViewInject.toast(Constants.weberrordes+Constants.weberrorcode+errorNo+Constants.weberrormsg+strMsg);
			}  

	    }); 
	}
	
	public static void JsonNewVersion(String str){
		try{
        	// Dismissed before parsing so the spinner closes even when the reply is malformed and
        	// the catch below runs.
        	pDialog.dismiss();
        	
            JSONObject mainObject = new JSONObject(str);  
            String state = mainObject.getString("state");  
            if (state.equals("1")) {
            	JSONObject JOnewversion = mainObject.getJSONObject("data");
            	String version_name = JOnewversion.getString("version_name");
            	String version_code = JOnewversion.getString("version_code");
            	JOnewversion.getString("version_uptime");
            	version_download_link = JOnewversion.getString("version_download_link");
            	String version_upcon = JOnewversion.getString("version_upcon");
            	ArrayList<String> contentarray = new ArrayList<String>();
            	// Splits the change notes into one entry per segment. For example, "Fix A<tip>Fix
            	// B" gives two entries, and a trailing "<tip>" adds no empty entry because split
            	// drops trailing empty strings.
            	String m[]= version_upcon.split("<tip>");
            	for(int i=0;i<m.length;i++){
            		contentarray.add(m[i]);
            	} 
            	boolean now_state = mainObject.getBoolean("now_state");
            	// Compares as numbers, so a server code of 12 against a local 11 offers the
            	// update, while an equal or lower code does not.
            	if(Integer.parseInt(version_code)>Constants.version_code){
            		boolean showupdate = false;
            		// A manual check always shows the dialog. An automatic check shows it only
            		// while Constants.ifnoticenewversion is set, which the dialog's checkbox
            		// toggles.
            		if(ifdirectlyshow){
            			showupdate = true;
            			ifshowlynext = false;
            		}else if(Constants.ifnoticenewversion){
						showupdate = true;
						ifshowlynext = true;
					}
            		
            		if(showupdate){
	                    dialog = new Mydialog_Update(postcontext, R.style.MyDialog, UpdateVersionOnClickListener,
	    						"有新版本"+version_name,contentarray,now_state,ifshowlynext);
	                    dialog.show();
            		}
            	}else{
            		if(ifdirectlyshow){
                		Function.AlertErrorDialog(postcontext, "没有新版本", "您当前的版本是最新的，无需升级");
            		}
				}
            }
        }catch(JSONException e){ 
        	// Parse errors are shown in an alert in both modes, including automatic checks.
        	Function.AlertErrorDialog(postcontext, "检查新版本出错", "检查新版本方法错误："+e.toString());
        }
	}	

	private static View.OnClickListener UpdateVersionOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_btn_cancel:
				dialog.dismiss();
				break;
			case R.id.dialog_btn_sure:
				Uri uri = Uri.parse(version_download_link);
	            final Intent it = new Intent(Intent.ACTION_VIEW, uri); 
	            // Targets the stock browser activity explicitly; on devices without it the link goes
	            // to whichever browser opens it.
	            it.setClassName("com.android.browser", "com.android.browser.BrowserActivity"); 
	            if (postcontext.getPackageManager().resolveActivity(it, 0) == null) {
	            	it.setComponent(null);
	            }
	            // The activity is started from a Timer thread after one millisecond, while the
	            // dialog is dismissed at once on the calling thread.
	            Timer timer = new Timer();
	            TimerTask task = new TimerTask(){
	                @Override
	                public void run() {
	                	postcontext.startActivity(it);  
	                }
	            };
	            timer.schedule(task, 1);
				
				dialog.dismiss();
				break;
			case R.id.chb_ifnext:
				// Flips the global flag that decides whether later automatic checks show the
				// update dialog.
				Constants.ifnoticenewversion = !Constants.ifnoticenewversion;
				break;
			}
		}
	};
}
