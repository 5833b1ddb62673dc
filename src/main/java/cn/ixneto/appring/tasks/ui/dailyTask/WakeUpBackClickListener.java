/*
 * Click listener for WakeUpOrSleepTaskActivity that calls saveRemind on the activity.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import android.view.View;

import cn.ixneto.appring.aspect.DebounceClick;

class WakeUpBackClickListener implements View.OnClickListener
{
	final WakeUpOrSleepTaskActivity activity;
	
	WakeUpBackClickListener(WakeUpOrSleepTaskActivity activity)
	{
		this.activity = activity;
	}

	@DebounceClick
	@Override
	public void onClick(View v)
	{
		activity.saveRemind();
	}
	
}
