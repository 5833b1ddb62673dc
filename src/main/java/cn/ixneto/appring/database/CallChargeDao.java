/*
 * Stores call charge records in SQLite and reads them back in pages of ten. The constructor opens
 * a writable database through ChildTrackDbHelper and creates the table, so every other method can
 * run right after construction. Writes go through insert, alone or batched in one transaction by
 * insertAll. loadPage reads the newest rows first and moves the instance's offset past what it
 * returned, and advanceOffset shifts that offset without reading.
 */
package cn.ixneto.appring.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixneto.appring.k2.entity.CallChargeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Call charge rows live in a per-user table named "<userId>_callCharge". The paging offset is
 * kept per instance.
 */
public class CallChargeDao {
    private ChildTrackDbHelper dbHelper;
    private SQLiteDatabase db;
    private String tableName;
    private int childId;
    private int offset;
    private int userId;
    private final static int pageSize = 10;

    public CallChargeDao(Context mContext, int childId, int userId) {
        this.childId = childId;
        this.userId = userId;
        tableName = userId + "_callCharge";
        dbHelper = new ChildTrackDbHelper(mContext, this.childId, this.userId);
        db = dbHelper.getWritableDatabase();
        createTable();
        // A new DAO starts paging from the beginning.
        offset = 0;
    }

    public void createTable() {
        StringBuilder nsql = new StringBuilder();
        nsql.append(String.format("CREATE TABLE IF NOT EXISTS '%s'", tableName));
        // TimeTick is UNIQUE, so with REPLACE in insert a second record carrying the same TimeTick
        // deletes the earlier row instead of adding one.
        nsql.append("(messageNo INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "childId INTEGER, IMEI VARCHAR, Content VARCHAR, type INTEGER, TimeTick TEXT UNIQUE)");
        db.execSQL(nsql.toString());
    }

    public void insertAll(List<CallChargeBean> callChargeBeans) {
        // All rows commit together; if any insert throws, endTransaction runs without
        // setTransactionSuccessful and the whole batch is rolled back.
        db.beginTransaction();
        try {
            for (CallChargeBean bean : callChargeBeans) {
                insert(bean);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insert(CallChargeBean bean) {
        StringBuilder sql = new StringBuilder();
        // The null lets messageNo autoincrement; the five values bind in column order childId,
        // IMEI, Content, type, TimeTick.
        sql.append(String.format("REPLACE INTO '%s' VALUES(null,?,?,?,?,?)", tableName));
        Object[] objects = {
                bean.getChildId(),
                bean.getIMEI(),
                bean.getContent(),
                bean.getType(),
                bean.getTimeTick()
        };
        db.execSQL(sql.toString(), objects);
    }

    public void close() {
        db.close();
    }

    public ArrayList<CallChargeBean> queryCharges(String sql) {
        ArrayList<CallChargeBean> chats = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            CallChargeBean bean = new CallChargeBean();
            bean.setChildId(cursor.getInt(cursor.getColumnIndex("childId")));
            bean.setIMEI(cursor.getString(cursor.getColumnIndex("IMEI")));
            bean.setContent(cursor.getString(cursor.getColumnIndex("Content")));
            bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
            bean.setTimeTick(cursor.getLong(cursor.getColumnIndex("TimeTick")));
            chats.add(bean);
        }
        cursor.close();
        return chats;
    }

    public ArrayList<CallChargeBean> loadPage() {
        // Takes pageSize rows newest first starting at offset, e.g. with 25 rows and offset 10 it
        // gets ranks 11 to 20.
        String sql = String.format("select * from '%s' order by TimeTick desc limit %d, %d", tableName, offset, pageSize);
        ArrayList<CallChargeBean> chatBeanList = queryCharges(sql);
        ArrayList<CallChargeBean> result = new ArrayList<>();

        // Reverses the page so the caller gets it oldest first.
        for (int i = chatBeanList.size() - 1; i >= 0; i--) {
            result.add(chatBeanList.get(i));
        }
        // Advancing by the rows actually returned means a short last page leaves offset at the row
        // count, and later calls return empty lists.
        offset = offset + result.size();
        return result;
    }

    public void advanceOffset(int recording) {
        offset += recording;
    }
}
