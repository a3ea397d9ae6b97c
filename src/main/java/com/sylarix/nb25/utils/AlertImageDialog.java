/*
 * Shows a remote image in a full-screen, title-less dialog. The constructor only stores the
 * context and URL, and each show() builds a fresh dialog, passes the URL to the shared
 * ImageLoader, and lets a tap on the image close the dialog.
 */
package com.sylarix.nb25.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;

public class AlertImageDialog {

	private Context context;
	
	private Dialog dialog;
	
	private ImageView image;
	
	private Bitmap bitmap; 
	
	String imageurl="";
	
	public AlertImageDialog(Context con,String img){
		this.context = con;
		this.imageurl = img;
	}
	
	/**
	 * Each call creates a new Dialog and replaces the stored one, so the tap listener always
	 * closes the dialog from the latest call.
	 */
	public void show(){
		create();
		dialog.show();
	}
	
	private void create(){
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.mydialog_imgdialog);
		
		initImageView();
	}
	
	private void initImageView(){
		
		image = (ImageView)dialog.findViewById(R.id.dialogimg);
		ImageLoader.getInstance().displayImage(imageurl, image);
		
		image.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(dialog!=null){dialog.dismiss();}
			}
		});
	}
	
	
}
