/*
 * Keeps per-user reminder tasks in SQLite and groups them by the dates of the current week.
 * Incoming task lists go through saveAll or saveTasks, which write rows for operation types 0 and
 * 1 and delete for type 2, inside one transaction. Each stored row gets a loop flag: 1 when its
 * Type is not 3 and its WeekDay JSON marks a day with "1", else 0. Reads split on that flag:
 * groupByRemindDate buckets one-off tasks by RemindDate, groupByWeekDay buckets repeating ones by
 * weekday, and groupByDate merges both into one map keyed by date.
 */
package cn.ixneto.appring.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixneto.appring.k2.entity.TaskDateBean;
import cn.ixneto.appring.k2.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyTaskDao {
    private ChildTrackDbHelper dbHelper;
    private SQLiteDatabase db;
    private String tableName;
    /**
     * childId, offset and userId are static, so all instances share them and each constructor call
     * overwrites them, resetting offset to 0 for every instance.
     */
    private static int childId;
    private static int offset;
    private static int userId;
    private final static int pageSize = 10;

    public DailyTaskDao(Context mContext, int childId, int userId) {
        DailyTaskDao.childId = childId;
        DailyTaskDao.userId = userId;
        tableName = userId + "_dailyTask";
        dbHelper = new ChildTrackDbHelper(mContext, DailyTaskDao.childId, DailyTaskDao.userId);
        db = dbHelper.getWritableDatabase();
        createTable();
        offset = 0;
    }

    public void createTable() {
        StringBuilder nsql = new StringBuilder();
        nsql.append(String.format("CREATE TABLE IF NOT EXISTS '%s'", tableName));
        // Id is UNIQUE, so REPLACE in insert overwrites an existing task with the same Id, giving
        // it a new taskNo, rather than adding a second row.
        nsql.append("(taskNo INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "Id VARCHAR UNIQUE," +
                "ChildId INTEGER, " +
                "RemindContent VARCHAR, " +
                "Type INTEGER, " +
                "RemindDate VARCHAR," +
                "WeekDay VARCHAR," +
                "RemindTime VARCHAR," +
                "AdvanceDay INTEGER, " +
                "Colour INTEGER, " +
                "OperationTime TEXT," +
                "OperationType INTEGER," +
                "loop INTEGER" +
                ")");
        db.execSQL(nsql.toString());
    }

    public void saveAll(List<TaskDateBean> taskDateBeans) {
        db.beginTransaction();
        try {
            for (TaskDateBean bean : taskDateBeans) {
                int type = bean.getOperationType();
                // Operation types 0 and 1 are both written with the same REPLACE, 2 removes the
                // row by Id, and any other value is skipped without error.
                switch (type) {
                    case 0:
                        insert(bean);
                        break;
                    case 1:
                        insert(bean);
                        break;
                    case 2:
                        delete(bean.getId());
                        break;
                    default:
                        break;
                }
            }
            // A runtime failure in any step leaves the transaction unmarked, so endTransaction
            // rolls back the batch; JSON errors are caught inside insert and only drop that one
            // task.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rewrites every column of the row with the bean's Id, recomputing loop as insert does; unlike
     * insert, a WeekDay that fails to parse still updates the row, with loop left at 0.
     */
    private void update(TaskDateBean bean){
        String sql = String.format("update '%s' set ChildId =?," +
                "RemindContent=? ," +
                "Type=?," +
                "RemindDate=?," +
                "WeekDay=?," +
                "RemindTime=?, " +
                "AdvanceDay=?," +
                "Colour=?," +
                "OperationTime=?," +
                "OperationType=?," +
                "loop=? " +
                "where Id = ?", tableName);
        int loop = 0;
        // Type 3 tasks never loop, whatever their WeekDay holds.
        if (bean.getType() != 3) {
            try {
                JSONObject jsonObject = new JSONObject(bean.getWeekDay());
                // Checks keys "1" to "7"; a missing key throws JSONException, which ends the scan
                // with loop still 0.
                for (int i = 0; i < 7; i++) {
                    if ("1".equals(jsonObject.getString(String.valueOf(i + 1)))) {
                        loop = 1;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Object[] objects = {
                bean.getChildId(),
                bean.getRemindContent(),
                bean.getType(),
                bean.getRemindDate(),
                bean.getWeekDay(),
                bean.getRemindTime(),
                bean.getAdvanceDay(),
                bean.getColour(),
                bean.getOperationTime(),
                bean.getOperationType(),
                loop,
                bean.getId()
        };
        db.execSQL(sql, objects);
    }

    public ArrayList<TaskDateBean> loadToday() {
        StringBuilder sql = new StringBuilder();
        // The fourteen placeholders are bound from DateUtils.getWeekDates, which must supply one
        // yyyyMMdd date per placeholder; loop = 0 limits the result to one-off tasks.
        sql.append(String.format("select * from '%s' where " +
                "(RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ?" +
                " or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ?) and loop = 0 ", tableName));
        String[] weekDays = DateUtils.getWeekDates("yyyyMMdd");
        return queryTasks(sql.toString(), weekDays);
    }

    public ArrayList<TaskDateBean> loadRepeating() {
        ArrayList<TaskDateBean> taskDates = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append(String.format("select * from '%s' where loop = 1", tableName));
        taskDates = queryTasks(sql.toString(), null);
        return taskDates;
    }

    public ArrayList<TaskDateBean> loadWorkReminders() {
        ArrayList<TaskDateBean> taskDates = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // Returns every Type 3 task regardless of loop or date.
        sql.append(String.format("select * from '%s' where Type = 3", tableName));
        taskDates = queryTasks(sql.toString(), null);
        return taskDates;
    }

    private void insert(TaskDateBean bean) {
        try {
            StringBuilder sql = new StringBuilder();
            // The leading null lets taskNo autoincrement; the twelve bound values follow the
            // column order of createTable, ending with the computed loop.
            sql.append(String.format("REPLACE INTO '%s' VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?)", tableName));
            int loop = 0;
            // WeekDay is parsed before the Type check, so even a Type 3 task with unparsable
            // WeekDay throws here and is never stored.
            JSONObject jsonObject = new JSONObject(bean.getWeekDay());
            if (bean.getType() != 3) {
                // Example: WeekDay {"1":"0","2":"1",...} with Type 1 sets loop to 1 at key "2" and
                // stops; all "0" values leave loop at 0.
                for (int i = 0; i < 7; i++) {
                    String string = jsonObject.getString(String.valueOf(i + 1));
                    if ("1".equals(string)) {
                        loop = 1;
                        break;
                    }
                }
            }

            Object[] objects = {
                    bean.getId(),
                    bean.getChildId(),
                    bean.getRemindContent(),
                    bean.getType(),
                    bean.getRemindDate(),
                    bean.getWeekDay(),
                    bean.getRemindTime(),
                    bean.getAdvanceDay(),
                    bean.getColour(),
                    bean.getOperationTime(),
                    bean.getOperationType(),
                    loop
            };
            db.execSQL(sql.toString(), objects);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void delete(String id) {
        StringBuilder sql = new StringBuilder();
        sql.append(String.format("delete from '%s' where Id = ?", tableName));
        Object[] objects = {
                id
        };
        db.execSQL(sql.toString(), objects);
    }

    public void close() {
        db.close();
    }

    /**
     * Runs a query on this table with optional bind args, null for none, and maps each row by
     * column name, so the statement must select all twelve named columns; the cursor is closed
     * before returning.
     */
    public ArrayList<TaskDateBean> queryTasks(String sql, String[] args) {
        ArrayList<TaskDateBean> taskDateBeans = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            TaskDateBean bean = new TaskDateBean();
            bean.setId(cursor.getString(cursor.getColumnIndex("Id")));
            bean.setChildId(cursor.getInt(cursor.getColumnIndex("ChildId")));
            bean.setRemindContent(cursor.getString(cursor.getColumnIndex("RemindContent")));
            bean.setType(cursor.getInt(cursor.getColumnIndex("Type")));
            bean.setRemindDate(cursor.getString(cursor.getColumnIndex("RemindDate")));
            bean.setWeekDay(cursor.getString(cursor.getColumnIndex("WeekDay")));
            bean.setRemindTime(cursor.getString(cursor.getColumnIndex("RemindTime")));
            bean.setAdvanceDay(cursor.getInt(cursor.getColumnIndex("AdvanceDay")));
            bean.setColour(cursor.getInt(cursor.getColumnIndex("Colour")));
            bean.setOperationTime(cursor.getLong(cursor.getColumnIndex("OperationTime")));
            bean.setOperationType(cursor.getInt(cursor.getColumnIndex("OperationType")));
            bean.setLoop(cursor.getInt(cursor.getColumnIndex("loop")));
            taskDateBeans.add(bean);
        }
        cursor.close();
        return taskDateBeans;
    }

    /**
     * Adds to the static offset shared by all instances.
     */
    public void advanceOffset(int recording) {
        offset += recording;
    }

    /**
     * Starts from the one-off tasks bucketed by date, then for each week date appends the
     * repeating tasks whose WeekDay marks that date's weekday. It relies on both maps being
     * complete: groupByRemindDate puts a list under every week date, and
     * DateUtils.getWeekdayNumber must return one of the keys "1" to "7" created by groupByWeekDay.
     * Example: a task with {"2":"1"} lands on the week date whose weekday number is "2".
     */
    public HashMap<String, List<TaskDateBean>> groupByDate(){
        //tasks by date
        HashMap<String, List<TaskDateBean>> resultByDate = groupByRemindDate();
        //repeating tasks by week day
        HashMap<String, List<TaskDateBean>> resultByWeekDay = groupByWeekDay();

        String[] weekDates = DateUtils.getWeekDates("yyyyMMdd");
        for(String date:weekDates){
            List<TaskDateBean> dayTasks = resultByWeekDay.get(DateUtils.getWeekdayNumber(date, "yyyyMMdd"));
            for(TaskDateBean taskDateBean:dayTasks){
                resultByDate.get(date).add(taskDateBean);
            }
        }
        return resultByDate;
    }

    public HashMap<String, List<TaskDateBean>> createTasksByDate() {
        return groupByDate();
    }

    /**
     * Returns the Type 3 tasks from loadWorkReminders.
     */
    public ArrayList<TaskDateBean> getTaskDates() {
        return loadWorkReminders();
    }

    public void saveTasks(List<TaskDateBean> taskDateBeans) {
        saveAll(taskDateBeans);
    }

    // 1~7
    public HashMap<String, List<TaskDateBean>> groupByWeekDay() {
        // Builds one list per weekday key "1" to "7", each holding the repeating tasks whose
        // WeekDay JSON has "1" under that key; one task can sit under several keys.
        HashMap<String, List<TaskDateBean>> result = new HashMap<>();
        for (int i = 1; i < 8; i++) {
            String key = i + "";
            List<TaskDateBean> weekDayTasks = new ArrayList<>();
            // The repeating tasks are queried afresh on each of the seven passes.
            ArrayList<TaskDateBean> taskDates = loadRepeating();

            for (TaskDateBean bean : taskDates) {
                try {
                    JSONObject jsonObject = new JSONObject(bean.getWeekDay());
                    if ("1".equals(jsonObject.getString(key))) {
                        weekDayTasks.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            result.put(key, weekDayTasks);
        }
        return result;
    }

    /**
     * Runs loadToday once and files each task under the week date equal to its RemindDate; every
     * week date gets a list, empty when nothing matches, and tasks with other dates are dropped.
     */
    public HashMap<String, List<TaskDateBean>> groupByRemindDate() {
        HashMap<String, List<TaskDateBean>> result = new HashMap<>();
        String[] weekDates = DateUtils.getWeekDates("yyyyMMdd");
        ArrayList<TaskDateBean> todayTasks = loadToday();
        for (String date : weekDates) {
            List<TaskDateBean> tasks = new ArrayList<>();
            for (TaskDateBean bean : todayTasks) {
                if (date.equals(bean.getRemindDate())) {
                    tasks.add(bean);
                }
            }
            result.put(date, tasks);
        }
        return result;
    }

    /**
     * Builds one fixed Type 3 task in memory without touching the database; because its Type is 3,
     * insert would store it with loop 0 even though its WeekDay marks several days.
     */
    public ArrayList<TaskDateBean> createSampleTasks() {
        ArrayList<TaskDateBean> result = new ArrayList<>();
        TaskDateBean sample1 = new TaskDateBean();
        sample1.setLoop(0);
        sample1.setId("1");
        sample1.setChildId(336);
        sample1.setRemindContent("下班");
        sample1.setType(3);
        sample1.setRemindDate("20160504");
        sample1.setWeekDay("{\"1\":\"0\",\"2\":\"1\",\"3\":\"1\",\"4\":\"1\",\"5\":\"1\",\"6\":\"0\",\"7\":\"1\"}");
        sample1.setRemindTime("08:00");
        sample1.setAdvanceDay(1);
        sample1.setColour(1);
        sample1.setOperationTime(12L);
        sample1.setOperationType(0);
        result.add(sample1);
        return result;
    }
}
