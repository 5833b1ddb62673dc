/*
 * Volley error callback for the add-task request of WakeUpOrSleepTaskActivity: on any transport
 * failure it closes the progress dialog and shows a short network-exception toast, leaving the
 * screen open for another try.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class AddTaskErrorListener implements ErrorListener
{

	final WakeUpOrSleepTaskActivity activity;

	AddTaskErrorListener(WakeUpOrSleepTaskActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		activity.dismissProgressDialog();
		ToastUtils2.showShortToastRes(R.string.network_exception);
	}

}
