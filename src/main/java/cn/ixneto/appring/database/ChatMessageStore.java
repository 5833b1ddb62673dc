/*
 * Stores one child's private chat messages in a table named after the child id, inside the
 * per-user database file that ChildTrackDbHelper opens, and reads them back a page at a time. The
 * constructor opens the file writable, which lets the helper upgrade an older file first, then
 * creates the table if it is absent. insert and insertAll write beans by column position, and
 * queryChats maps rows back by column name. loadRecent pages backward from the newest message
 * using this instance's offset, which advanceOffset can also move forward by a given count.
 */
package cn.ixneto.appring.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixneto.appring.k2.entity.ChatBean;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageStore implements ChatStore {

    private static final int PAGE_SIZE = 10;
    /**
     * Static, so every constructor call overwrites both ids for all instances; here they are only
     * passed on to the helper.
     */
    private static int userId;
    private static int childId;
    /**
     * Each instance keeps its own paging position, starting at 0.
     */
    private int offset;
    /**
     * childId followed by "_private", e.g. child 7 uses table 7_private; it is formatted into each
     * statement because table names cannot be bound as parameters.
     */
    private String tableName;
    private ChildTrackDbHelper dbHelper;
    private SQLiteDatabase database;

    public ChatMessageStore(Context context, int userId, int childId) {
        ChatMessageStore.userId = userId;
        ChatMessageStore.childId = childId;
        this.tableName = childId + "_private";
        dbHelper = new ChildTrackDbHelper(context, ChatMessageStore.userId, ChatMessageStore.childId);
        // Opening writable makes SQLiteOpenHelper run onUpgrade for a file below version 2, so the
        // added columns exist before createTable and any insert run; a fresh file gets no tables
        // from the helper, hence createTable.
        database = dbHelper.getWritableDatabase();
        createTable();
        offset = 0;

    }


    @Override
    public void insertAll(List<ChatBean> msgArray) {

        // One transaction for the whole list: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of this call, so the list is written all
        // or none. An empty list commits nothing.
        database.beginTransaction();
        try {
            for (ChatBean chatMessageEntity : msgArray) {
                // Positional insert: the null lets AUTOINCREMENT assign messageNo, and the 20
                // placeholders must follow the table's column order exactly, Id through
                // videoFilePath, since no column names are given.
                final String sql = String.format("INSERT INTO '%s' VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", tableName);
                // This order matches createTable; adding a column means changing createTable, both
                // inserts and queryChats together.
                Object[] objects = new Object[]{chatMessageEntity.getId(), chatMessageEntity.getClientType(),
                        chatMessageEntity.getSenderId(),
                        chatMessageEntity.getCallName(),
                        chatMessageEntity.getImageUrl(),
                        chatMessageEntity.getImageIndex(),
                        chatMessageEntity.getImageId(),
                        chatMessageEntity.getChatType(),
                        chatMessageEntity.getVoiceUrl(),
                        chatMessageEntity.getTimeTick(),
                        chatMessageEntity.getDuration(),
                        chatMessageEntity.getReadFlag(),
                        chatMessageEntity.getSendFlag(),
                        chatMessageEntity.getSequid(),
                        chatMessageEntity.getRecordFilePath(),
                        chatMessageEntity.getFamilyNumId(),
                        chatMessageEntity.getChatText(),
                        chatMessageEntity.getPhizUrl(),
                        chatMessageEntity.getVideoUrl(),
                        chatMessageEntity.getVideoFilePath()
                };
                database.execSQL(sql, objects);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Single-row form of insertAll with the same positional column order. It leaves offset alone,
     * so if the new row sorts among the newest, rows already paged shift down by one and
     * advanceOffset can account for that.
     */
    public void insert(ChatBean chatMessageEntity) {
        database.beginTransaction();
        try {

            final String sql = String.format("INSERT INTO '%s' VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", tableName);
            Object[] obs = new Object[]{chatMessageEntity.getId(), chatMessageEntity.getClientType(),
                    chatMessageEntity.getSenderId(),
                    chatMessageEntity.getCallName(),
                    chatMessageEntity.getImageUrl(),
                    chatMessageEntity.getImageIndex(),
                    chatMessageEntity.getImageId(),
                    chatMessageEntity.getChatType(),
                    chatMessageEntity.getVoiceUrl(),
                    chatMessageEntity.getTimeTick(),
                    chatMessageEntity.getDuration(),
                    chatMessageEntity.getReadFlag(),
                    chatMessageEntity.getSendFlag(),
                    chatMessageEntity.getSequid(),
                    chatMessageEntity.getRecordFilePath(),
                    chatMessageEntity.getFamilyNumId(),
                    chatMessageEntity.getChatText(),
                    chatMessageEntity.getPhizUrl(),
                    chatMessageEntity.getVideoUrl(),
                    chatMessageEntity.getVideoFilePath()
            };

            database.execSQL(sql, obs);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void createTable() {
        // messageNo is the only key; Id has no unique constraint, so the same message can be
        // stored twice.
        final String sql = String.format("CREATE TABLE IF NOT EXISTS '%s'", tableName) + "(" +
                "messageNo INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "Id VARCHAR, " +
                "ClientType INTEGER, " +
                "SenderId INTEGER, " +
                "CallName TEXT, " +
                "ImageUrl TEXT, " +
                "ImageIndex INTEGER, " +
                "ImageId INTEGER," +
                "ChatType INTEGER," +
                "VoiceUrl TEXT, " +
                "TimeTick TEXT," +
                "Duration INTEGER, " +
                "ReadFlag INTEGER, " +
                "SendFlag INTEGER," +
                "Sequid VARCHAR," +
                "recordFilePath VARCHAR," +
                "FamilyNumId INTEGER," +
                "ChatText TEXT," +
                "PhizUrl TEXT," +
                "VideoUrl TEXT," +
                "videoFilePath VARCHAR)";
        database.execSQL(sql);
    }

    /**
     * Closes the connection this store uses; queries and inserts on it fail afterwards.
     */
    public void close() {
        database.close();
    }

    @Override
    public ArrayList<ChatBean> loadRecent() {
        // Newest first from row offset, at most PAGE_SIZE rows. With 25 rows and offset 0 the
        // calls return 10, 10, then 5 rows, leaving offset at 25; a fourth call returns an empty
        // list and leaves offset unchanged.
        final String sql = String.format("select * from '%s' order by TimeTick desc limit %d, %d", tableName, offset, PAGE_SIZE);
        ArrayList<ChatBean> currentPage = queryChats(sql);
        ArrayList<ChatBean> recent = new ArrayList<>();
        // Reversed so each page is in ascending TimeTick order, oldest first, while successive
        // pages still go further back in time.
        for (int i = currentPage.size() - 1; i >= 0; i--) {
            recent.add(currentPage.get(i));
        }
        // Advances by the rows actually returned, not by PAGE_SIZE, so a short last page does not
        // skip ahead.
        offset = offset + (recent.size());

        return recent;
    }

    /**
     * Runs the given SQL with no bound arguments and maps each row to a ChatBean by column name,
     * so it is independent of column order but needs every named column present; messageNo is not
     * read. Returns an empty list when no rows match.
     */
    public ArrayList<ChatBean> queryChats(String sql) {
        ArrayList<ChatBean> chats = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            ChatBean chatBean = new ChatBean();
            chatBean.setId(cursor.getString(cursor.getColumnIndex("Id")));
            chatBean.setClientType(cursor.getInt(cursor.getColumnIndex("ClientType")));
            // SenderId is declared INTEGER in the table but read back as a string.
            chatBean.setSenderId(cursor.getString(cursor.getColumnIndex("SenderId")));
            chatBean.setCallName(cursor.getString(cursor.getColumnIndex("CallName")));
            chatBean.setImageIndex(cursor.getInt(cursor.getColumnIndex("ImageIndex")));
            chatBean.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
            chatBean.setVoiceUrl(cursor.getString(cursor.getColumnIndex("VoiceUrl")));
            // TimeTick is stored in a TEXT column and read back with getLong.
            chatBean.setTimeTick(cursor.getLong(cursor.getColumnIndex("TimeTick")));
            chatBean.setDuration(cursor.getInt(cursor.getColumnIndex("Duration")));
            chatBean.setReadFlag(cursor.getInt(cursor.getColumnIndex("ReadFlag")));
            chatBean.setSendFlag(cursor.getInt(cursor.getColumnIndex("SendFlag")));
            chatBean.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
            chatBean.setChatType(cursor.getInt(cursor.getColumnIndex("ChatType")));
            chatBean.setSequid(cursor.getString(cursor.getColumnIndex("Sequid")));
            chatBean.setRecordFilePath(cursor.getString(cursor.getColumnIndex("recordFilePath")));
            chatBean.setFamilyNumId(cursor.getInt(cursor.getColumnIndex("FamilyNumId")));
            chatBean.setChatText(cursor.getString(cursor.getColumnIndex("ChatText")));
            chatBean.setPhizUrl(cursor.getString(cursor.getColumnIndex("PhizUrl")));
            chatBean.setVideoUrl(cursor.getString(cursor.getColumnIndex("VideoUrl")));
            chatBean.setVideoFilePath(cursor.getString(cursor.getColumnIndex("videoFilePath")));
            chats.add(chatBean);

        }
        cursor.close();
        return chats;
    }

    @Override
    public void markRead(ChatBean chatBean) {
        // The read flag 1 is formatted in while the Id is bound. Every row with this Id is
        // updated, duplicates included, and an unknown Id changes nothing.
        final String sql = String.format("UPDATE '%s' SET ReadFlag=%d WHERE Id= ? ", tableName, 1);
        database.execSQL(sql, new Object[]{chatBean.getId()});
    }

    @Override
    public void advanceOffset(int offset) {
        // Writes this store's offset. For example, an offset of 10 advanced by 3 starts the
        // next page at row 13.
        this.offset = this.offset + offset;
    }

}
