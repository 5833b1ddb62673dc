/*
 * Click listener for WakeUpOrSleepTaskActivity that calls deleteTask on the activity.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import android.view.View;

import cn.ixneto.appring.aspect.DebounceClick;

class WakeUpSaveClickListener implements View.OnClickListener
{
	final WakeUpOrSleepTaskActivity activity;
	
	WakeUpSaveClickListener(WakeUpOrSleepTaskActivity activity)
	{
		this.activity = activity;
	}

	@DebounceClick
	@Override
	public void onClick(View v)
	{
		activity.deleteTask();
	}
	
}
