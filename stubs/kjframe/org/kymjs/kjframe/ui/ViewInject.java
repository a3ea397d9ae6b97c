// Stand-in for KJFrameForAndroid's ViewInject: short toasts; toast(String) uses the application context,
// since some callers have no Context at hand.
package org.kymjs.kjframe.ui;

import android.app.ActivityThread;
import android.content.Context;
import android.widget.Toast;

public class ViewInject {

	public static void toast(String msg) {
		toast(ActivityThread.currentApplication(), msg);
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
