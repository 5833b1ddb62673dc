/*
 * Stores family chat messages in SQLite and serves them back in pages of ten, implementing
 * ChatStore. The constructor opens a writable database via ChildTrackDbHelper and creates the
 * table. After that, insertAll and insert append rows, markRead flags messages by Id, and
 * loadRecent walks backwards through history using the instance's offset. advanceOffset moves that
 * offset without reading, which shifts where the next loadRecent page starts.
 */
package cn.ixneto.appring.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixneto.appring.k2.entity.ChatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Family chat messages live in table "<userId>_family". The paging offset is kept per instance.
 */
public class FamilyChatDao implements ChatStore {
    private ChildTrackDbHelper dbHelper;
    private SQLiteDatabase db;
    private String tableName;
    /**
     * childId and userId are static and rewritten by each constructor, while offset stays per
     * instance.
     */
    private static int childId;
    private int offset;
    private static int userId;
    private final static int pageSize = 10;

    public FamilyChatDao(Context mContext, int childId, int userId) {
        FamilyChatDao.childId = childId;
        FamilyChatDao.userId = userId;
        tableName = userId + "_family";
        dbHelper = new ChildTrackDbHelper(mContext, FamilyChatDao.childId, FamilyChatDao.userId);
        db = dbHelper.getWritableDatabase();
        createTable();
        offset = 0;
    }

    /**
     * Appends every message in one transaction, so a failure on any row rolls back the whole list.
     * Plain INSERT and a non-unique Id mean the same message inserted twice yields two rows.
     */
    @Override
    public void insertAll(List<ChatBean> inComeBeans) {
        db.beginTransaction();
        try {
            for (ChatBean inComeBean : inComeBeans) {
                StringBuilder sql = new StringBuilder();
                // null fills messageNo; the twenty values must stay in the column order of
                // createTable, from Id to videoFilePath.
                sql.append(String.format("INSERT INTO '%s' VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", tableName));
                Object[] objects = {
                        inComeBean.getId(),
                        inComeBean.getClientType(),
                        inComeBean.getSenderId(),
                        inComeBean.getCallName(),
                        inComeBean.getImageUrl(),
                        inComeBean.getImageIndex(),
                        inComeBean.getImageId(),
                        inComeBean.getChatType(),
                        inComeBean.getVoiceUrl(),
                        inComeBean.getTimeTick(),
                        inComeBean.getDuration(),
                        inComeBean.getReadFlag(),
                        inComeBean.getSendFlag(),
                        inComeBean.getSequid(),
                        inComeBean.getRecordFilePath(),
                        inComeBean.getFamilyNumId(),
                        inComeBean.getChatText(),
                        inComeBean.getPhizUrl(),
                        inComeBean.getVideoUrl(),
                        inComeBean.getVideoFilePath()
                };
                db.execSQL(sql.toString(), objects);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Single-row form of insertAll with the same binding order, wrapped in its own transaction so
     * it commits at once.
     */
    public void insert(ChatBean bean) {
        db.beginTransaction();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append(String.format("INSERT INTO '%s' VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", tableName));
            Object[] objects = {
                    bean.getId(),
                    bean.getClientType(),
                    bean.getSenderId(),
                    bean.getCallName(),
                    bean.getImageUrl(),
                    bean.getImageIndex(),
                    bean.getImageId(),
                    bean.getChatType(),
                    bean.getVoiceUrl(),
                    bean.getTimeTick(),
                    bean.getDuration(),
                    bean.getReadFlag(),
                    bean.getSendFlag(),
                    bean.getSequid(),
                    bean.getRecordFilePath(),
                    bean.getFamilyNumId(),
                    bean.getChatText(),
                    bean.getPhizUrl(),
                    bean.getVideoUrl(),
                    bean.getVideoFilePath()
            };
            db.execSQL(sql.toString(), objects);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void createTable() {
        StringBuilder nsql = new StringBuilder();
        nsql.append(String.format("CREATE TABLE IF NOT EXISTS '%s'", tableName));
        // Only messageNo is unique; TimeTick has TEXT affinity, so numeric ticks are stored as
        // text and loadRecent's ordering compares them as strings.
        nsql.append("(messageNo INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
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
                "videoFilePath VARCHAR" +
                ")");
        db.execSQL(nsql.toString());
    }

    public void close() {
        db.close();
    }

    /**
     * Reads pageSize rows newest first from offset, reverses them to oldest first, and advances
     * offset by the count. Example with 25 messages: calls return ranks 1 to 10, then 11 to 20,
     * then 21 to 25 with offset ending at 25, and any later call returns an empty list.
     */
    @Override
    public ArrayList<ChatBean> loadRecent() {
        String sql = String.format("select * from '%s' order by TimeTick desc limit %d, %d", tableName, offset, pageSize);
        ArrayList<ChatBean> chatBeanList = queryChats(sql);
        ArrayList<ChatBean> chatBeans = new ArrayList<>();

        for (int i = chatBeanList.size() - 1; i >= 0; i--) {
            chatBeans.add(chatBeanList.get(i));
        }
        offset = offset + chatBeans.size();
        return chatBeans;
    }

    /**
     * Runs a raw query on this table with no bind args and maps each row by column name into a
     * ChatBean, so the query must select all the named columns; the cursor is closed before
     * returning.
     */
    public ArrayList<ChatBean> queryChats(String sql) {
        ArrayList<ChatBean> chats = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            ChatBean bean = new ChatBean();
            bean.setId(cursor.getString(cursor.getColumnIndex("Id")));
            bean.setClientType(cursor.getInt(cursor.getColumnIndex("ClientType")));
            bean.setSenderId(cursor.getString(cursor.getColumnIndex("SenderId")));
            bean.setCallName(cursor.getString(cursor.getColumnIndex("CallName")));
            bean.setImageIndex(cursor.getInt(cursor.getColumnIndex("ImageIndex")));
            bean.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
            bean.setVoiceUrl(cursor.getString(cursor.getColumnIndex("VoiceUrl")));
            bean.setTimeTick(cursor.getLong(cursor.getColumnIndex("TimeTick")));
            bean.setDuration(cursor.getInt(cursor.getColumnIndex("Duration")));
            bean.setReadFlag(cursor.getInt(cursor.getColumnIndex("ReadFlag")));
            bean.setSendFlag(cursor.getInt(cursor.getColumnIndex("SendFlag")));
            bean.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
            bean.setChatType(cursor.getInt(cursor.getColumnIndex("ChatType")));
            bean.setSequid(cursor.getString(cursor.getColumnIndex("Sequid")));
            bean.setRecordFilePath(cursor.getString(cursor.getColumnIndex("recordFilePath")));
            bean.setFamilyNumId(cursor.getInt(cursor.getColumnIndex("FamilyNumId")));
            bean.setChatText(cursor.getString(cursor.getColumnIndex("ChatText")));
            bean.setPhizUrl(cursor.getString(cursor.getColumnIndex("PhizUrl")));
            bean.setVideoUrl(cursor.getString(cursor.getColumnIndex("VideoUrl")));
            bean.setVideoFilePath(cursor.getString(cursor.getColumnIndex("videoFilePath")));
            chats.add(bean);
        }
        cursor.close();
        return chats;
    }

    /**
     * Sets ReadFlag to 1 on every row whose Id matches, which may be more than one row since Id is
     * not unique; only the bean's Id is used.
     */
    @Override
    public void markRead(ChatBean chatBean) {
        String sql = String.format("UPDATE '%s' SET ReadFlag=%d WHERE Id= ? ", tableName, 1);
        db.execSQL(sql, new Object[]{chatBean.getId()});
    }

    /**
     * The parameter shadows the field, so this.offset is needed. Adding n moves the next
     * loadRecent window n rows further back, which keeps the window aligned after n newer rows
     * were inserted.
     */
    @Override
    public void advanceOffset(int offset) {
        this.offset += offset;
    }
}
