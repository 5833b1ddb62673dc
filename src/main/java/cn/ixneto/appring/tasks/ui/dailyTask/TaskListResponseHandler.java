/*
 * Handles the typed reply to the task-list request. A business error is shown as a toast.
 * Otherwise the received beans are handed to the activity, and the last bean's operation time is
 * remembered in memory and in preferences under a per-child key. That stored time lets a later
 * request use it.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.TaskDateBean;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TaskListResponseHandler extends TypedJsonHandler<TaskDateBean>
{
	final DailyTaskListActivity activity;
	
	TaskListResponseHandler(DailyTaskListActivity activity, Class<TaskDateBean> entityClass)
	{
		super(entityClass);
		this.activity = activity;
	}
	
	@Override
	protected void onTypedResult(BusinessError error, JSONObject response, JSONArray dataJsonArray, TaskDateBean bean,
			List<TaskDateBean> beanList) {
		Logger.info(DailyTaskListActivity.TAG, "array:"+dataJsonArray);
		
		if (error!=null) {// 发生错误
			ToastUtils2.showShortToast(error.getMessage());
		}else{
			// After the screen is destroyed nothing is saved, so the stored operation time stays
			// and the next visit fetches the list again.
			if (activity.remindSyncHelper == null) {
				return;
			}
			// A null list leaves the screen and the stored time unchanged.
			if(beanList == null)
			{
				Logger.info(DailyTaskListActivity.TAG, "beanList is null");
				
				return;
			}
			
			// An empty reply still refreshes the list but leaves the stored time alone.
			if (beanList.size()<=0) {
				activity.refreshList();
				return;
			}
			
			Logger.info(DailyTaskListActivity.TAG, "beanList.size()="+beanList.size());
			
			activity.processTaskList(beanList);
			// The last bean's time is stored only after processTaskList has taken the whole list.
			TaskDateBean tempTaskBean = beanList.get(beanList.size()-1);
			activity.lastOperationTime = tempTaskBean.getOperationTime();
			// For child id 42 the key is "DATE_TASK_LAST_TIME_42", so each child keeps its own
			// time.
			String key = String.format("%s%d", "DATE_TASK_LAST_TIME_",
					DataManager.getInstance().getCurrentChildInfo().getChildId());
			PreferenceUtils.putLong2(DailyTaskListActivity.TAG, key, activity.lastOperationTime);
		}
	}
	
}
