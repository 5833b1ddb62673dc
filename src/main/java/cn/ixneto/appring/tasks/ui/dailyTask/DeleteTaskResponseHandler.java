/*
 * Handles the parsed reply to the delete-task request from WakeUpOrSleepTaskActivity. On a
 * business error the server's message is shown and the screen stays. On success it confirms the
 * deletion, closes the dialog and finishes with the activity's type as the result code.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class DeleteTaskResponseHandler extends BaseJsonHandler
{

	final WakeUpOrSleepTaskActivity activity;

	DeleteTaskResponseHandler(WakeUpOrSleepTaskActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected void onResult(BusinessError error, JSONObject response, JSONArray dataJsonArray)
	{
		Logger.info(WakeUpOrSleepTaskActivity.TAG, "response:"+response);
				if (error!=null)
				{
					ToastUtils2.showShortToast(error.getMessage());
					activity.dismissProgressDialog();
				}
				else
				{
					ToastUtils2.showShortToastRes(R.string.delete_task_success);
					activity.dismissProgressDialog();
					// This is the same result code the add path uses, so the caller reacts the
					// same way to both.
					activity.setResult(activity.type);
					activity.finish();
				}
	}
		
}
