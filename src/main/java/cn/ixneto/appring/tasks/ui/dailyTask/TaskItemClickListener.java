/*
 * Item click handler for the daily task list. It reads the clicked task from the activity's
 * displayed list and picks an editor activity from the task's type, logging a per-type analytics
 * event. It then starts that editor for a result, passing the task and status 1.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

class TaskItemClickListener implements AdapterView.OnItemClickListener
{
	final DailyTaskListActivity activity;
	
	TaskItemClickListener(DailyTaskListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// The position indexes displayedTasks directly, so the adapter must show that same list in
		// the same order.
		int itemViewType = activity.displayedTasks.get(position).getType();
		Intent intent = new Intent();
		intent.putExtra("dateTask", activity.displayedTasks.get(position));
		// Status 1 tells the editor it is changing an existing task, not adding one.
		intent.putExtra("status", 1);
		// 0 自定义，1 起床，2 睡觉，3 生日
		switch (itemViewType)
		{
		case AddNotifyActivity.TYPE_CUSTOM:
			MobclickAgent.onEvent(activity, "ClickEditTimeEventCustom");
			intent.setClass(activity, CustomNotifyActivity.class);
			break;
		case AddNotifyActivity.TYPE_WAKE_UP:
			MobclickAgent.onEvent(activity, "ClickEditTimeEventGetup");
			intent.setClass(activity, WakeUpOrSleepTaskActivity.class);
			break;
		case AddNotifyActivity.TYPE_SLEEP:
			MobclickAgent.onEvent(activity, "ClickEditTimeEventSleep");
			intent.setClass(activity, WakeUpOrSleepTaskActivity.class);
			break;
		case AddNotifyActivity.TYPE_BIRTHDAY:
			MobclickAgent.onEvent(activity, "ClickEditTimeEventBirthday");
			intent.setClass(activity, BirthdayActivity.class);
			break;
		default:
			// An unknown type opens nothing and sends no event.
			return;
		}
		// The type doubles as the request code, and the editors return their type as the result
		// code.
		activity.startActivityForResult(intent, itemViewType);
	}
	
}
