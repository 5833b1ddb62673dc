/*
 * Opens the SQLite file named after userId, e.g. 42.db, at schema version 1; onCreate and
 * onUpgrade do nothing because each store creates its own table with CREATE TABLE IF NOT EXISTS.
 */
package cn.ixneto.appring.k2.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StoreDbHelper extends SQLiteOpenHelper {
    private static int userId = 0;
    private static int tableId = 0;

    public StoreDbHelper(Context context, int userId, int tableId) {
        super(context, userId + ".db", null, 1);
        this.userId = userId;
        this.tableId = tableId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
