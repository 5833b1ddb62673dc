/*
 * Stores one user's reminder tasks and builds a per-date view of them for the dates from
 * DateUtils.getWeekDates. saveTasks applies add, change and delete operations, and upsertTask
 * derives a loop flag from the WeekDay JSON. groupTodayByDate keys one-off tasks by RemindDate,
 * groupByWeekDay keys loop tasks by weekday number, and mergeGroups gives each date the loop tasks
 * of its weekday.
 */
package cn.ixneto.appring.k2.store;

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

public class DailyTaskStore {
    private static int userId = 0;
    private static int tableId = 0;
    private String tableName;
    private StoreDbHelper dbHelper;
    private SQLiteDatabase database;
    private static int pageOffset = 0;

    public DailyTaskStore(Context context, int userId, int tableId) {
        this.userId = userId;
        this.tableId = tableId;
        tableName = tableId + "_dailyTask";
        dbHelper = new StoreDbHelper(context, userId, tableId);
        database = dbHelper.getWritableDatabase();
        createTable();
        pageOffset = 0;
    }

    public void createTable() {
        // Id is UNIQUE, so REPLACE in upsertTask overwrites the earlier row of a task with the
        // same Id; loop holds the flag computed at save time.
        String sql = String.format("CREATE TABLE IF NOT EXISTS '%s'", tableName) +
                "(taskNo INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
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
                ")";
        database.execSQL(sql);
    }

    public void saveTasks(List<TaskDateBean> tasks) {
        database.beginTransaction();
        try {
            for (TaskDateBean item : tasks) {
                // Types 0 and 1 both upsert, 2 deletes by Id, and any other value is skipped
                // without error.
                switch (item.getOperationType()) {
                    case 0:   //新增
                        upsertTask(item);
                        break;
                    case 1:   //修改
                        upsertTask(item);
                        break;
                    case 2:   //删除
                        deleteTask(item.getId());
                        break;
                }
            }
            // The batch still commits when upsertTask dropped a task after a JSON error, because
            // that exception is caught inside upsertTask.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void upsertTask(TaskDateBean task) {
        try {
            String sql = String.format("REPLACE INTO '%s' VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?)", tableName);
            // Malformed WeekDay JSON throws here for every type, and the catch below skips the
            // write; for types other than 3, a missing key before the first "1" throws the same
            // way.
            JSONObject weekObj = new JSONObject(task.getWeekDay());
            // A task loops when it is not of type 3 and has at least one week day set
            boolean isLoopTask = false;
            if (task.getType() != 3) {
                // Example: WeekDay {"1":"0","2":"1",...} with Type 1 stops at key 2 and stores
                // loop 1; the same JSON with Type 3 stores 0.
                for (int i = 1; i < 8; i++) {
                    if ("1".equals(weekObj.getString("" + i))) {
                        isLoopTask = true;
                        break;
                    }
                }
            }
            Object[] args = new Object[]{
                    task.getId(),
                    task.getChildId(),
                    task.getRemindContent(),
                    task.getType(),
                    task.getRemindDate(),
                    task.getWeekDay(),
                    task.getRemindTime(),
                    task.getAdvanceDay(),
                    task.getColour(),
                    task.getOperationTime(),
                    task.getOperationType(),
                    isLoopTask ? 1 : 0,
            };
            database.execSQL(sql, args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An unknown Id matches no row and changes nothing.
     */
    public void deleteTask(String taskId) {
        String sql = String.format("delete from '%s' where Id = ?", tableName);
        Object[] args = new Object[]{
                taskId,
        };
        database.execSQL(sql, args);
    }

    public ArrayList<TaskDateBean> loadLoopTasks() {
        String sql = String.format("select * from '%s' where loop = 1", tableName);
        return queryTasks(sql, null);
    }

    /**
     * Only non-loop tasks; the fourteen placeholders take the date array entries in order, and
     * RemindDate must be stored as yyyyMMdd to match.
     */
    public ArrayList<TaskDateBean> loadTodayTasks() {
        String sql = String.format("select * from '%s' where " +
                "(RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ? or RemindDate = ?) and loop = 0 ", tableName);
        String[] weekDates = DateUtils.getWeekDates("yyyyMMdd");
        return queryTasks(sql, weekDates);
    }

    /**
     * Type 3 tasks are always saved with loop 0, so loadLoopTasks never returns them.
     */
    public ArrayList<TaskDateBean> loadFixedTasks() {
        String sql = String.format("select * from '%s' where Type = 3", tableName);
        return queryTasks(sql, null);
    }

    /**
     * Maps each row of a select on this table to a TaskDateBean; selections may be null when the
     * SQL has no placeholders, and taskNo is not read.
     */
    public ArrayList<TaskDateBean> queryTasks(String sql, String[] selections) {
        ArrayList<TaskDateBean> data = new ArrayList<TaskDateBean>();
        Cursor cursor = database.rawQuery(sql, selections);

        while (cursor.moveToNext()) {
            TaskDateBean item = new TaskDateBean();
            item.setId(cursor.getString(cursor.getColumnIndex("Id")));
            item.setChildId(cursor.getInt(cursor.getColumnIndex("ChildId")));
            item.setRemindContent(cursor.getString(cursor.getColumnIndex("RemindContent")));
            item.setType(cursor.getInt(cursor.getColumnIndex("Type")));
            item.setRemindDate(cursor.getString(cursor.getColumnIndex("RemindDate")));
            item.setWeekDay(cursor.getString(cursor.getColumnIndex("WeekDay")));
            item.setRemindTime(cursor.getString(cursor.getColumnIndex("RemindTime")));
            item.setAdvanceDay(cursor.getInt(cursor.getColumnIndex("AdvanceDay")));
            item.setColour(cursor.getInt(cursor.getColumnIndex("Colour")));
            item.setOperationTime(cursor.getLong(cursor.getColumnIndex("OperationTime")));
            item.setOperationType(cursor.getInt(cursor.getColumnIndex("OperationType")));
            item.setLoop(cursor.getInt(cursor.getColumnIndex("loop")));
            data.add(item);
        }
        cursor.close();
        return data;
    }

    /**
     * Every date gets a key, with an empty list when no task falls on it, which mergeGroups relies
     * on when it adds to each list.
     */
    public HashMap<String, List<TaskDateBean>> groupTodayByDate() {
        HashMap<String, List<TaskDateBean>> group = new HashMap<>();
        String[] weekDates = DateUtils.getWeekDates("yyyyMMdd");
        ArrayList<TaskDateBean> todayTasks = loadTodayTasks();
        for (String date : weekDates) {
            List<TaskDateBean> dataList = new ArrayList<>();
            for (TaskDateBean task : todayTasks) {
                if (date.equals(task.getRemindDate())) {
                    dataList.add(task);
                }
            }
            group.put(date, dataList);
        }
        return group;
    }

    public HashMap<String, List<TaskDateBean>> groupByWeekDay() {

        HashMap<String, List<TaskDateBean>> weekTaskGroup = new HashMap<>();
        // Keys are "1" to "7"; loadLoopTasks runs once per key, so a task set on several days
        // appears in several lists, and one whose JSON fails is dropped only for that day.
        for (int i = 1; i < 8; i++) {
            List<TaskDateBean> weekList = new ArrayList<>();
            String weekDay = "" + i;
            ArrayList<TaskDateBean> loopTasks = loadLoopTasks();
            for (TaskDateBean task : loopTasks) {
                try {
                    JSONObject weekDayObj = new JSONObject(task.getWeekDay());
                    // getString turns a numeric 1 into "1", so both a string 1 and a number 1 mark
                    // the day, as in upsertTask.
                    if ("1".equals(weekDayObj.getString(weekDay))) {
                        weekList.add(task);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            weekTaskGroup.put(weekDay, weekList);
        }
        return weekTaskGroup;
    }

    public HashMap<String, List<TaskDateBean>> mergeGroups() {
        HashMap<String, List<TaskDateBean>> dateTaskGroup = groupTodayByDate();
        HashMap<String, List<TaskDateBean>> weekTaskGroup = groupByWeekDay();
        String[] weekDates = DateUtils.getWeekDates("yyyyMMdd");
        for (int i = 0; i < weekDates.length; i++) {
            // getWeekdayNumber must return one of "1" to "7"; any other value gives a null list
            // and the loop below throws.
            String weekDayNum = DateUtils.getWeekdayNumber(weekDates[i], "yyyyMMdd");
            List<TaskDateBean> weekTasks = weekTaskGroup.get(weekDayNum);
            List<TaskDateBean> dateTasks = dateTaskGroup.get(weekDates[i]);
            // Loop tasks follow the date's one-off tasks, and one task object is shared by every
            // date with that weekday.
            for (TaskDateBean task : weekTasks) {
                dateTasks.add(task);
            }
        }
        return dateTaskGroup;
    }

    public void close() {
        database.close();
    }
}
