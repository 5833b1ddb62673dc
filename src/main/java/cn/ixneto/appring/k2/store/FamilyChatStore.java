/*
 * Stores one user's family chat messages and pages through them ten at a time, newest page first,
 * as a ChatStore. The constructor opens the per-user database through StoreDbHelper and creates
 * the table; saveAll appends messages in one transaction, loadPage reads the next page via
 * queryChats and advances the offset, skipOffset shifts it, and markRead flags messages by Id. The
 * offset is static, so every instance shares it and building any instance resets it to zero.
 */
package cn.ixneto.appring.k2.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixneto.appring.k2.entity.ChatBean;

import java.util.ArrayList;
import java.util.List;

public class FamilyChatStore implements ChatStore {
    private static int userId = 0;
    private static int tableId = 0;
    private String tableName;
    private StoreDbHelper dbHelper;
    private SQLiteDatabase database;
    private static int pageOffset = 0;

    public FamilyChatStore(Context context, int userId, int tableId) {
        this.userId = userId;
        this.tableId = tableId;
        // The table lives in the file named after userId, e.g. tableId 3 gives 3_family.
        tableName = tableId + "_family";
        dbHelper = new StoreDbHelper(context, userId, tableId);
        database = dbHelper.getWritableDatabase();
        createTable();
        pageOffset = 0;
    }

    public void createTable() {
        String sql = String.format("CREATE TABLE IF NOT EXISTS '%s'", tableName) +
                "(messageNo INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," +
                " Id VARCHAR," +
                " ClientType INTEGER," +
                " SenderId INTEGER," +
                " CallName TEXT," +
                " ImageUrl TEXT," +
                " ImageIndex INTEGER," +
                " ImageId INTEGER," +
                " ChatType INTEGER," +
                " VoiceUrl TEXT," +
                " TimeTick TEXT," +
                " Duration INTEGER," +
                " ReadFlag INTEGER," +
                " SendFlag INTEGER," +
                " Sequid VARCHAR," +
                " recordFilePath VARCHAR," +
                " FamilyNumId INTEGER" +
                ")";
        database.execSQL(sql);
    }

    @Override
    public void saveAll(List<ChatBean> chats) {
        database.beginTransaction();
        try {
            for (ChatBean item : chats) {
                // Plain INSERT with a null key: nothing is replaced, so saving a message twice
                // keeps both rows and both show up when paging.
                String sql = String.format("INSERT INTO '%s' VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", tableName);
                Object[] args = new Object[]{
                        item.getId(),
                        item.getClientType(),
                        item.getSenderId(),
                        item.getCallName(),
                        item.getImageUrl(),
                        item.getImageIndex(),
                        item.getImageId(),
                        item.getChatType(),
                        item.getVoiceUrl(),
                        item.getTimeTick(),
                        item.getDuration(),
                        item.getReadFlag(),
                        item.getSendFlag(),
                        item.getSequid(),
                        item.getRecordFilePath(),
                        item.getFamilyNumId(),

                };
                database.execSQL(sql, args);
            }
            database.setTransactionSuccessful();
        } finally {
            // An exception from any insert leaves the transaction unmarked, so the whole batch is
            // rolled back.
            database.endTransaction();
        }
    }

    @Override
    public ArrayList<ChatBean> loadPage() {
        // Example: pageOffset 20 reads rows 21 to 30 counted from the newest TimeTick; the loop
        // below reverses them so the oldest message of the page comes first.
        String sql = String.format("select * from '%s' order by TimeTick desc limit %d, %d", tableName, pageOffset, 10);
        ArrayList<ChatBean> lists = queryChats(sql);
        ArrayList<ChatBean> data = new ArrayList<>();
        for (int i = lists.size() - 1; i >= 0; i--) {
            data.add(lists.get(i));
        }
        // Advances only by rows actually read, so after a short last page the offset equals the
        // row count and later calls return empty lists.
        pageOffset += data.size();
        return data;
    }

    /**
     * Runs a select on this table without bind arguments and maps each row to a ChatBean;
     * messageNo is not read.
     */
    public ArrayList<ChatBean> queryChats(String sql) {
        ArrayList<ChatBean> data = new ArrayList<ChatBean>();
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            ChatBean item = new ChatBean();
            item.setId(cursor.getString(cursor.getColumnIndex("Id")));
            item.setClientType(cursor.getInt(cursor.getColumnIndex("ClientType")));
            item.setSenderId(cursor.getString(cursor.getColumnIndex("SenderId")));
            item.setCallName(cursor.getString(cursor.getColumnIndex("CallName")));
            item.setImageIndex(cursor.getInt(cursor.getColumnIndex("ImageIndex")));
            item.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
            item.setVoiceUrl(cursor.getString(cursor.getColumnIndex("VoiceUrl")));
            item.setTimeTick(cursor.getLong(cursor.getColumnIndex("TimeTick")));
            item.setDuration(cursor.getInt(cursor.getColumnIndex("Duration")));
            item.setReadFlag(cursor.getInt(cursor.getColumnIndex("ReadFlag")));
            item.setSendFlag(cursor.getInt(cursor.getColumnIndex("SendFlag")));
            item.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
            item.setChatType(cursor.getInt(cursor.getColumnIndex("ChatType")));
            item.setSequid(cursor.getString(cursor.getColumnIndex("Sequid")));
            item.setRecordFilePath(cursor.getString(cursor.getColumnIndex("recordFilePath")));
            item.setFamilyNumId(cursor.getInt(cursor.getColumnIndex("FamilyNumId")));
            data.add(item);
        }
        cursor.close();
        return data;
    }

    @Override
    public void markRead(ChatBean chat) {
        // Sets ReadFlag to 1 on every row whose Id matches, duplicates included; an unknown Id
        // changes nothing.
        String sql = String.format("UPDATE '%s' SET ReadFlag=%d WHERE Id= ? ", tableName, 1);
        database.execSQL(sql, new Object[]{chat.getId()});
    }

    @Override
    public void skipOffset(int delta) {
        pageOffset += delta;
    }

    public void close() {
        database.close();
    }
}
