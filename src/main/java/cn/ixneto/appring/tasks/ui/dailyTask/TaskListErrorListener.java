/*
 * Volley error callback for fetching the task list: it only shows a network-exception toast, with
 * no dialog to close and no list change.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class TaskListErrorListener implements ErrorListener
{
	final DailyTaskListActivity activity;
	
	TaskListErrorListener(DailyTaskListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		ToastUtils2.showShortToastRes(R.string.network_exception);
	}
	
}
