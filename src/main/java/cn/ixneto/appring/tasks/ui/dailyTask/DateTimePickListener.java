/*
 * Dialog button listener that copies the date and time chosen in the two pickers into
 * CustomNotifyActivity's fields and calendar. It then writes the formatted date into the
 * activity's date text.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

class DateTimePickListener implements DialogInterface.OnClickListener
{
	final CustomNotifyActivity activity;

	private final DatePicker datePicker;
	
	private final TimePicker timePicker;
	
	DateTimePickListener(CustomNotifyActivity activity, 
			DatePicker datePicker, TimePicker timePicker)
	{
		this.activity = activity;
		
		this.datePicker = datePicker;
		this.timePicker = timePicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		activity.year = datePicker.getYear();
		activity.month = datePicker.getMonth();
		activity.dayOfMonth = datePicker.getDayOfMonth();
		activity.hour = timePicker.getCurrentHour();
		activity.minute = timePicker.getCurrentMinute();
		// DatePicker and Calendar both count months from 0, so the month goes in unchanged;
		// seconds and milliseconds keep their earlier values.
		activity.calendar.set(activity.year, activity.month,
				activity.dayOfMonth, activity.hour, activity.minute);
		// For a choice of 5 March at 14:05, this pattern gives the month name, "5日", the weekday,
		// the PM marker and "2:05", in the device's default locale.
		final DateFormat sdf = new SimpleDateFormat("MMM d日 EEE a h:mm");
		activity.dateText.setText(sdf.format(activity.calendar.getTime()));
	}

}
