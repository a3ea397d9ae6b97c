/*
 * Opens HomeActivity through ShopTest's home(), prints the label of the checked bottom tab, then
 * prints each string that texts() gathers from the decor view of the tab activity currently on
 * screen.
 */
package com.sylarix.nb25;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sylarix.nb25.ui.HomeActivity;

import org.junit.Test;

/** The program's start: HomeActivity against the stand-in shop, printing what its first screen shows. */
public class Start extends ShopTest {

	@Test
	public void start() {
		HomeActivity home = home();
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.home_radio_button_group);
		RadioButton checked = (RadioButton) home.findViewById(tabs.getCheckedRadioButtonId());
		System.out.println("tab: " + checked.getText());
		View screen = home.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
		for (String s : texts(screen)) {
			System.out.println(s);
		}
	}
}
