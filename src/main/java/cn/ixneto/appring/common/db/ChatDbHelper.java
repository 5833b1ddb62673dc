/*
 * Opens a per-user SQLite file named after the user id at schema version 1; onCreate and onUpgrade
 * do nothing, so table creation is left to ChatDao.
 */
package cn.ixneto.appring.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDbHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    /**
     * These fields are static, so every helper instance sees the ids of the most recently
     * constructed one.
     */
    private static int userId;
    private static int childId;

    public ChatDbHelper(Context context, int userId, int childId) {
        super(context, userId + ".db", null, DB_VERSION);
        this.userId = userId;
        this.childId = childId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
