/*
 * Opens the image named by the "imgurl" extra full-screen in a DragImageView. onCreate decodes the
 * image through the content resolver, scales it against the window size and hands it to the view.
 * A global-layout listener later gives the view its usable height: the window height minus the
 * status bar height, read from the decor view's visible frame. If loading fails, a toast is shown
 * instead.
 */
package com.sylarix.nb25.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;

import com.sylarix.nb25.R;
import com.sylarix.nb25.utils.BitmapUtil;
import com.sylarix.nb25.utils.DragImageView;

import java.io.InputStream;

import org.kymjs.kjframe.ui.ViewInject;

public class DrawImageActivity extends Activity {
	private DragImageView dragImageView;
	private Uri imageUri;
	private int state_height;
	private int window_width, window_height;
	private ViewTreeObserver viewTreeObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_drawimage);

		Intent intent = getIntent();
		String url = intent.getStringExtra("imgurl");
		imageUri = Uri.parse(url);

		WindowManager manager = getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();

		dragImageView = (DragImageView) findViewById(R.id.div_main);
		try {
			// 将Uri图片转换为Bitmap
			InputStream in = getContentResolver().openInputStream(imageUri);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			// The window width and height are passed to BitmapUtil.getBitmap together with the
			// decoded bitmap.
			bmp = BitmapUtil.getBitmap(bmp, window_width, window_height);
			// 显示图片
			dragImageView.setImageBitmap(bmp);
			dragImageView.setmActivity(this);
			// 获取状态栏高度
			viewTreeObserver = dragImageView.getViewTreeObserver();
			viewTreeObserver
					.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// The listener stays attached and fires on every layout pass, but the
							// zero check means the sizes are set only on the first pass that
							// reports a non-zero frame top. For example, a 1920-pixel window with
							// a 75-pixel bar gives a screen height of 1845.
							if (state_height == 0) {
								// 获取状况栏高度
								Rect frame = new Rect();
								getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(frame);
								state_height = frame.top;
								dragImageView.setScreen_H(window_height
										- state_height);
								dragImageView.setScreen_W(window_width);
							}

						}
					});

		} catch (Exception e) {
			ViewInject.toast("图片放大错误：" + e.toString());
		}

	}
}
