/*
 * Handles the parsed reply to the save-task request from CustomNotifyActivity. On a business error
 * it shows the server's message and keeps the screen. On success it toasts "updated" or "added"
 * and finishes with the activity's type as the result code.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class SaveTaskResponseHandler extends BaseJsonHandler
{
	final CustomNotifyActivity activity;
	
	SaveTaskResponseHandler(CustomNotifyActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected void onResult(BusinessError error, JSONObject response, JSONArray dataJsonArray)
	{
		Logger.info(CustomNotifyActivity.TAG, "response:" + response);
        if (error!=null)
        {
        	ToastUtils2.showShortToast(error.getMessage());
        }
        else
        {
        	// The list screen opens existing items with status 1, so 1 means an edit and any other
        	// value means a new task.
        	if(activity.status == 1){
        		ToastUtils2.showShortToastRes(R.string.update_task_success);
        	}else{
        		ToastUtils2.showShortToastRes(R.string.add_task_success);
        	}
        	activity.setResult(activity.type);
			activity.finish();
        }
        // The dialog is dismissed on both paths; on success this comes after finish has been
        // called.
        activity.dismissProgressDialog();
	}
}
