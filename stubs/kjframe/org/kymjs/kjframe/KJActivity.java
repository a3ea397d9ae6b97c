// Stand-in for KJFrameForAndroid's KJActivity: an Activity that sets its layout (setRootView), injects the
// @BindView fields with findViewById (this as click listener where click=true), then runs initData() and
// initWidget(); clicks on the bound views go to widgetClick(View).
package org.kymjs.kjframe;

import java.lang.reflect.Field;

import org.kymjs.kjframe.ui.BindView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public abstract class KJActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		for (Class<?> c = getClass(); c != KJActivity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				BindView bind = f.getAnnotation(BindView.class);
				if (bind == null)
					continue;
				View v = findViewById(bind.id());
				try {
					f.setAccessible(true);
					f.set(this, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (bind.click())
					v.setOnClickListener(this);
			}
		}
		initData();
		initWidget();
	}

	public abstract void setRootView();

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	public void showActivity(Activity aty, Class<?> cls) {
		aty.startActivity(new Intent(aty, cls));
	}
}
