/*
 * Keeps one user's push notifications in the table userId_PushMessege inside the same per-user
 * file and pages through them the way the chat store does. The constructor creates the table if it
 * is absent. insertAll appends beans in a single transaction, loadNextPage turns newest-first
 * pages into oldest-first lists, and clearAll empties the table, compacts the file and restarts
 * paging.
 */
package cn.ixneto.appring.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixneto.appring.k2.entity.MessegeBean;

import java.util.ArrayList;
import java.util.List;

public class PushMessageStore {
    private static final int PAGE_SIZE = 10;
    private static int userId;
    private static int childId;
    /**
     * Static, unlike the chat store's offset: every instance shares one paging position, and
     * constructing any instance resets it to 0 for all.
     */
    private static int offset;
    private String tableName;
    private ChildTrackDbHelper dbHelper;
    private SQLiteDatabase database;

    public PushMessageStore(Context context, int userId, int childId) {
        PushMessageStore.userId = userId;
        PushMessageStore.childId = childId;
        // Keyed by user id, not child id, so all children of a user read and write one table.
        this.tableName = userId + "_PushMessege";
        dbHelper = new ChildTrackDbHelper(context, PushMessageStore.userId, PushMessageStore.childId);
        database = dbHelper.getWritableDatabase();
        createTable();
        offset = 0;

    }

    public void insertAll(List<MessegeBean> messegeBeans) {
        database.beginTransaction();
        try {
            for (MessegeBean messegeBean : messegeBeans) {
                // With messageNo null and no other unique column, REPLACE never meets a
                // conflicting row, so each bean adds a new row; the values follow PushType,
                // Message, PushTime order.
                final String sql = String.format("REPLACE INTO '%s' VALUES(null,?,?,?)", tableName);
                Object[] objects = new Object[]{messegeBean.getPushType(), messegeBean.getMessage(), messegeBean.getPushTime()};
                database.execSQL(sql, objects);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void close() {
        database.close();
    }

    public void createTable() {
        final String sql = String.format("CREATE TABLE IF NOT EXISTS '%s'", tableName) + "(" +
                "messageNo INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "PushType INTEGER, " +
                "Message TEXT, " +
                "PushTime TEXT)";
        database.execSQL(sql);
    }

    public List<MessegeBean> loadNextPage() {
        // Same paging as ChatMessageStore.loadRecent: with 12 rows, offset goes 0, 10, 12, and the
        // second page holds the 2 oldest.
        String sql = String.format("select * from '%s' order by PushTime desc limit %d, %d", tableName, offset, PAGE_SIZE);
        ArrayList<MessegeBean> currentPage = queryMessages(sql);
        ArrayList<MessegeBean> recent = new ArrayList<>();
        for (int i = currentPage.size() - 1; i >= 0; i--) {
            recent.add(currentPage.get(i));
        }
        offset = offset + (recent.size());
        return recent;
    }

    public void clearAll() {
        final String sql = String.format("DELETE FROM '%s'", tableName);
        // VACUUM cannot run inside an open transaction, so clearAll must not be called within one.
        // offset is reset to 0 here.
        String alterSql = String.format("VACUUM");
        database.execSQL(sql);
        // VACUUM rebuilds the file to release the deleted pages, but AUTOINCREMENT still remembers
        // the highest messageNo, so new rows keep counting up.
        database.execSQL(alterSql);
        offset = 0;
    }


    /**
     * Maps rows by column name; PushTime sits in a TEXT column but is read with getLong, and
     * messageNo is not read.
     */
    public ArrayList<MessegeBean> queryMessages(String sql) {
        ArrayList<MessegeBean> messegeBeans = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            MessegeBean messegeBean = new MessegeBean();
            messegeBean.setPushType(cursor.getInt(cursor.getColumnIndex("PushType")));
            messegeBean.setMessage(cursor.getString(cursor.getColumnIndex("Message")));
            messegeBean.setPushTime(cursor.getLong(cursor.getColumnIndex("PushTime")));
            messegeBeans.add(messegeBean);
        }
        cursor.close();
        return messegeBeans;
    }

    public void advanceOffset(int offset) {
        // Assigns through this, but the field is static, so all instances move together.
        this.offset = this.offset + offset;
    }

}
