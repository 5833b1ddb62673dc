/*
 * Stores and pages chat messages in a local SQLite database, with one table per child named by the
 * child id. The constructor opens the database through ChatDbHelper and then creates the table, so
 * every other method can assume the table exists. saveAll writes beans, and loadNextPage reads
 * them back ten at a time starting from the newest. The offset field counts how many rows have
 * already been paged out. close ends use of the instance.
 */
package cn.ixneto.appring.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixneto.appring.data.bean.chat.ChatBean;

import java.util.ArrayList;
import java.util.List;

public class ChatDao {

    /**
     * Rows fetched per loadNextPage call; this is also the LIMIT count in its query.
     */
    private static final int PAGE_SIZE = 10;
    private int userId;
    private int childId;
    private ChatDbHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Each ChatDao instance keeps its own offset, starting at 0.
     */
    private int offset;

    public ChatDao(Context context, int userId, int childId) {
        this.userId = userId;
        this.childId = childId;

        // The helper names the database file after the user, while the tables inside it are named
        // after the child.
        dbHelper = new ChatDbHelper(context, this.userId, this.childId);
        database = dbHelper.getWritableDatabase();

        // Tables are created here instead of in the helper's onCreate, which does nothing.
        createTable();

        offset = 0;
    }

    public void saveAll(List<ChatBean> chatBeanList) {
        // All rows go in one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole batch.
        database.beginTransaction();
        try {
            for (ChatBean bean : chatBeanList) {
                // The leading null lets SQLite assign messageNo by autoincrement; the eleven
                // placeholders must follow the column order of createTable.
                String sql_format = "INSERT INTO '%s' VALUES(null,?,?,?,?,?,?,?,?,?,?,?)";
                String sql = String.format(sql_format, childId);
                Object[] bindArgs = {
                        bean.getId(),
                        bean.getClientType(),
                        bean.getSenderId(),
                        bean.getCallName(),
                        bean.getImageUrl(),
                        bean.getImageIndex(),
                        bean.getVoiceUrl(),
                        bean.getTimeTick(),
                        bean.getDuration(),
                        bean.getReadFlag(),
                        bean.getSendFlag()
                };

                database.execSQL(sql, bindArgs);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * create table if not exists
     */
    public void createTable() {
        String sql_format = "CREATE TABLE IF NOT EXISTS '%s'";
        String sql = String.format(sql_format, childId) + "" +
                "(messageNo INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "Id INTEGER, " +
                "ClientType INTEGER, " +
                "SenderId INTEGER, " +
                "CallName TEXT, " +
                "ImageUrl TEXT, " +
                "ImageIndex INTEGER, " +
                "VoiceUrl TEXT, " +
                "TimeTick TEXT," +
                "Duration INTEGER, " +
                "ReadFlag INTEGER, " +
                "SendFlag INTEGER)";

        database.execSQL(sql);
    }

    public ArrayList<ChatBean> loadNextPage() {
        String sql_format = "select * from '%s' order by TimeTick desc limit %d, %d";
        String sql = String.format(sql_format, childId, offset, PAGE_SIZE);
        ArrayList<ChatBean> list = queryChats(sql);
        ArrayList<ChatBean> result = new ArrayList<>();
        // The query returns rows newest first, and reversing puts the page oldest to newest.
        // Example: with offset 10 and 25 rows, the page holds the 11th to 20th newest rows, listed
        // oldest first.
        for (int i = list.size() - 1; i >= 0; i--) {
            result.add(list.get(i));
        }
        // Offset advances by the rows actually read, so a short or empty last page leaves it at
        // the row count and later calls return empty lists.
        offset += result.size();
        return result;
    }

    /**
     * Reads every row the given SQL yields and looks columns up by name, so the SQL must select
     * all the columns named below.
     */
    public ArrayList<ChatBean> queryChats(String sql) {
        ArrayList<ChatBean> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, null);
        ChatBean bean;
        while (cursor.moveToNext()) {
            bean = new ChatBean();
            bean.setId(cursor.getInt(cursor.getColumnIndex("Id")));
            bean.setClientType(cursor.getInt(cursor.getColumnIndex("ClientType")));
            bean.setSenderId(cursor.getInt(cursor.getColumnIndex("SenderId")));
            bean.setCallName(cursor.getString(cursor.getColumnIndex("CallName")));
            bean.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
            bean.setImageIndex(cursor.getInt(cursor.getColumnIndex("ImageIndex")));
            bean.setVoiceUrl(cursor.getString(cursor.getColumnIndex("VoiceUrl")));
            bean.setTimeTick(cursor.getLong(cursor.getColumnIndex("TimeTick")));
            bean.setDuration(cursor.getInt(cursor.getColumnIndex("Duration")));
            bean.setReadFlag(cursor.getInt(cursor.getColumnIndex("ReadFlag")));
            bean.setSendFlag(cursor.getInt(cursor.getColumnIndex("SendFlag")));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    public void markAsRead(ChatBean bean) {
        // Matches on the message Id rather than messageNo, so every row sharing that Id is
        // updated.
        String sql_format = "UPDATE '%s' SET ReadFlag=%d WHERE Id=%d";
        int readedFlag = 1;
        String sql = String.format(sql_format, childId, readedFlag, bean.getId());
        database.execSQL(sql);
    }

    /**
     * Rows saved with newer TimeTick values push already-paged rows further down the descending
     * order; adding their count keeps loadNextPage from returning rows twice.
     */
    public void addOffset(int value) {
        offset += value;
    }

    /**
     * Closes the shared database handle; the instance's query and write methods cannot be used
     * afterwards.
     */
    public void close() {
        database.close();
    }
}
