/*
 * Background job that stores a list of tasks through the DAO off the main thread. Once the write
 * has returned, it asks DailyTaskListActivity to refresh its list.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import android.os.AsyncTask;

import cn.ixneto.appring.database.DailyTaskDao;

import java.util.List;

/**
 * 保存任务列表并刷新，耗时操作，另起一个线程处理
 */
class SaveTaskListTask extends AsyncTask<Integer, Integer, Integer> {
	final DailyTaskListActivity activity;
	// Taken when the task is made, as DailyTaskLoadTask does.
	final DailyTaskDao dao;
	
	final List taskList;
	
	SaveTaskListTask(DailyTaskListActivity activity, List taskList) {
		this.activity = activity;
		this.dao = activity.remindSyncHelper;
		this.taskList = taskList;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// This runs on a worker thread, so a slow database write does not block the UI.
		dao.saveTasks(taskList);
		return null;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// onPostExecute runs on the main thread only after saveTasks has returned, so the refresh
		// always follows the write.
		activity.refreshList();
	}
}
