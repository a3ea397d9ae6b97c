// Stand-in for simonvt's android-datepicker DatePickDialog: a dialog around the platform DatePicker whose
// positive button hands the chosen year, month (zero-based) and day to IgetDate.
package net.simonvt.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

public class DatePickDialog extends AlertDialog {

	public interface IgetDate {
		void getDate(int year, int month, int day);
	}

	public DatePickDialog(Context context, final IgetDate getDate, String title, String positive, String negative) {
		super(context);
		final DatePicker picker = new DatePicker(context);
		setTitle(title);
		setView(picker);
		setButton(BUTTON_POSITIVE, positive,
				(d, which) -> getDate.getDate(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
		setButton(BUTTON_NEGATIVE, negative, (DialogInterface.OnClickListener) null);
	}
}
