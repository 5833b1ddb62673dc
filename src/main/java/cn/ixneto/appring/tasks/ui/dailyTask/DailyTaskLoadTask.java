package cn.ixneto.appring.tasks.ui.dailyTask;

import android.os.AsyncTask;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.database.DailyTaskDao;
import cn.ixneto.appring.k2.entity.TaskDateBean;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.k2.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 加载数据，创建任务列表
 */
class DailyTaskLoadTask extends AsyncTask<Integer, Integer, Integer> {
	
	final DailyTaskListActivity activity;
	// Taken when the task is made, so a screen destroyed meanwhile does not leave the load without
	// its DAO; onDestroy closes it only after this task has run.
	final DailyTaskDao dao;
	
	DailyTaskLoadTask(DailyTaskListActivity activity) {
		this.activity = activity;
		this.dao = activity.remindSyncHelper;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// Runs off the UI thread; onPostExecute reads tasksByDate only after this returns.
		activity.tasksByDate = dao.createTasksByDate();
		
		// 先取出生日任务并更新至列表中
		ArrayList<TaskDateBean> taskDates = dao.getTaskDates();
		TaskDateBean taskDateBean = null;
		// Only the first entry is treated as the birthday task; with no entries the birthday step
		// is skipped.
		if (taskDates.size()>0) {
			taskDateBean = taskDates.get(0);
		}
		String birthdayString = DataManager.getInstance().getCurrentChildInfo().getBrithday(); //yyyy.MM.dd
		// An empty birthday or the not-set placeholder also skips it.
		if (!StringUtils2.isEmpty(birthdayString) && taskDateBean != null 
				&& !birthdayString.equals("未设置")) {
			Calendar calendar = DateUtils.parseToCalendar(birthdayString, "yyyy.MM.dd");
			String currentYear = DateUtils.getYear();
			calendar.set(Calendar.YEAR, Integer.parseInt(currentYear));
			int advanceDay = taskDateBean.getAdvanceDay();
			// Calendar rolls over, so 2010.03.03 with advanceDay 5 becomes 2010.02.26.
			calendar.set(Calendar.DAY_OF_MONTH, 
					calendar.get(Calendar.DAY_OF_MONTH)-advanceDay);
			String shortBirthDayString = DateUtils.formatCalendar(calendar, "yyyyMMdd");
			// The year was set to the current year before subtracting, so the date is used as is.
			taskDateBean.setRemindDate(shortBirthDayString);
			
			// Dropped when no list exists for that date.
			if (activity.tasksByDate.get(shortBirthDayString) != null) {
				activity.tasksByDate.get(shortBirthDayString).add(taskDateBean);
			}
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Keys use yyyyMMdd, matching the birthday key built above.
		activity.updateTaskList((ArrayList<TaskDateBean>) activity.tasksByDate.get(DateUtils.getWeekDates("yyyyMMdd")[activity.selectedIndex]));
	}
	
}
