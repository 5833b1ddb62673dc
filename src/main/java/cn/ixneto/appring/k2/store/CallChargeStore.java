/*
 * Keeps call-charge records in a per-user SQLite file and reads them back ten at a time, newest
 * page first. The constructor opens the database through StoreDbHelper and creates the table;
 * saveCharges writes a batch in one transaction, loadPage reads the next page through
 * queryCharges, and skipOffset moves the paging position. That position is static, so all
 * instances share it and each new instance resets it to zero.
 */
package cn.ixneto.appring.k2.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixneto.appring.k2.entity.CallChargeBean;

import java.util.ArrayList;
import java.util.List;

public class CallChargeStore {
    private static int userId = 0;
    private static int tableId = 0;
    private String tableName;
    private StoreDbHelper dbHelper;
    private SQLiteDatabase database;
    private static int pageOffset = 0;

    public CallChargeStore(Context context, int userId, int tableId) {
        this.userId = userId;
        this.tableId = tableId;
        // The table lives in the file named after userId, e.g. tableId 7 gives 7_callCharge.
        tableName = tableId + "_callCharge";
        dbHelper = new StoreDbHelper(context, userId, tableId);
        database = dbHelper.getWritableDatabase();
        createTable();
        pageOffset = 0;
    }

    public void createTable() {
        String sql = String.format("CREATE TABLE IF NOT EXISTS '%s'", tableName) +
                "(messageNo INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," +
                " childId INTEGER, IMEI VARCHAR, Content VARCHAR, TimeTick TEXT UNIQUE)";
        database.execSQL(sql);
    }

    public void saveCharges(List<CallChargeBean> charges) {
        database.beginTransaction();
        try {
            for (CallChargeBean item : charges) {
                // TimeTick is UNIQUE and the key is null, so a charge whose TimeTick already
                // exists replaces the old row under a new messageNo.
                String sql = String.format("REPLACE INTO '%s' VALUES(null,?,?,?,?)", tableName);
                Object[] args = new Object[]{
                        item.getChildId(),
                        item.getIMEI(),
                        item.getContent(),
                        item.getTimeTick(),
                };
                database.execSQL(sql, args);
            }
            database.setTransactionSuccessful();
        } finally {
            // If any insert throws, the transaction is never marked successful and the whole batch
            // is rolled back.
            database.endTransaction();
        }
    }

    public ArrayList<CallChargeBean> loadPage() {
        // With 25 rows, successive calls read the newest 10, the next 10, then 5, then nothing;
        // each page is reversed below so it comes out oldest first.
        String sql = String.format("select * from '%s' order by TimeTick desc limit %d, %d", tableName, pageOffset, 10);
        ArrayList<CallChargeBean> lists = queryCharges(sql);
        ArrayList<CallChargeBean> data = new ArrayList<>();
        for (int i = lists.size() - 1; i >= 0; i--) {
            data.add(lists.get(i));
        }
        pageOffset += data.size();
        return data;
    }

    public ArrayList<CallChargeBean> queryCharges(String sql) {
        ArrayList<CallChargeBean> data = new ArrayList<CallChargeBean>();
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            CallChargeBean item = new CallChargeBean();
            item.setChildId(cursor.getInt(cursor.getColumnIndex("childId")));
            item.setIMEI(cursor.getString(cursor.getColumnIndex("IMEI")));
            item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
            item.setTimeTick(cursor.getLong(cursor.getColumnIndex("TimeTick")));
            data.add(item);
        }
        cursor.close();
        return data;
    }

    /**
     * Moves the paging position, e.g. by the number of rows saved since paging began, so newer
     * rows do not push already-read ones into the next page.
     */
    public void skipOffset(int delta) {
        pageOffset += delta;
    }

    public void close() {
        database.close();
    }
}
