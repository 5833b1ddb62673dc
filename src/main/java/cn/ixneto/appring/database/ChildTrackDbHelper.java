/*
 * Opens the per-user SQLite file named userId.db at schema version 2 and brings older files up to
 * it. onCreate adds nothing, so the chat and push stores create their own tables on demand.
 * onUpgrade, run by SQLiteOpenHelper when an older file is opened, gathers the children to migrate
 * and, for a version-1 file, adds the newer columns to each child's tables with ALTER TABLE.
 * tableExists guards every ALTER so a child without a given table is skipped, and childrenInFile
 * recovers child ids from table names when no list is available.
 */
package cn.ixneto.appring.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ChildTrackDbHelper extends SQLiteOpenHelper {

    private static int userId;
    private static int childId;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open of each existing file;
     * onUpgrade only changes columns when the old version is 1.
     */
    private static final int DATABASE_VERSION = 2;

    public ChildTrackDbHelper(Context context, int userId, int childId) {
        // One file per user: the children of one user share it and are kept apart by table name.
        super(context, userId + ".db", null, DATABASE_VERSION);
        ChildTrackDbHelper.userId = userId;
        ChildTrackDbHelper.childId = childId;
    }

    /**
     * Left empty: a new file starts without tables, and each store creates its own with CREATE
     * TABLE IF NOT EXISTS.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Adds ChatText, PhizUrl, VideoUrl and videoFilePath to each child's _private and _family
     * tables and type to its _callCharge table. ADD COLUMN appends, so the new columns land after
     * the existing ones in this order. All children share one transaction: ALTER on a column that
     * already exists fails, and that failure rolls back every child's changes and propagates out
     * of onUpgrade.
     */
    private void addChildColumns(SQLiteDatabase db, List<ChildTrackInfo> childInfos) {
        db.beginTransaction();
        try {
            for (ChildTrackInfo entity : childInfos) {
                String child_private = entity.getChildId() + "_private";
                String child_family = entity.getChildId() + "_family";
                String dropTableChar = String.format("ALTER TABLE '%s' ADD COLUMN ChatText TEXT", child_private);
                String dropTablePhiz = String.format("ALTER TABLE '%s' ADD COLUMN PhizUrl TEXT", child_private);
                String dropTableVideo = String.format("ALTER TABLE '%s' ADD COLUMN VideoUrl TEXT", child_private);
                String dropTableCharFamily = String.format("ALTER TABLE '%s' ADD COLUMN ChatText TEXT", child_family);
                String dropTablePhizFamily = String.format("ALTER TABLE '%s' ADD COLUMN PhizUrl TEXT", child_family);
                String dropTableVideoFamily = String.format("ALTER TABLE '%s' ADD COLUMN VideoUrl TEXT", child_family);
                String dropTableVideoPrivate = String.format("ALTER TABLE '%s' ADD COLUMN videoFilePath VARCHAR", child_private);
                String dropTableVideoFamilyF = String.format("ALTER TABLE '%s' ADD COLUMN videoFilePath VARCHAR", child_family);
                // Each table is checked separately, so a child with only a family table still gets
                // that one migrated.
                if (tableExists(db, child_private)) {
                    db.execSQL(dropTableChar);
                    db.execSQL(dropTablePhiz);
                    db.execSQL(dropTableVideo);
                    db.execSQL(dropTableVideoPrivate);
                }
                if (tableExists(db, child_family)) {
                    db.execSQL(dropTableCharFamily);
                    db.execSQL(dropTablePhizFamily);
                    db.execSQL(dropTableVideoFamily);
                    db.execSQL(dropTableVideoFamilyF);
                }
                String child_callCharge = entity.getChildId() + "_callCharge";
                String dropTableCallCharge = String.format("ALTER TABLE '%s' ADD COLUMN type INTEGER", child_callCharge);
                if (tableExists(db, child_callCharge)) {
                    db.execSQL(dropTableCallCharge);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void addVideoPathColumns(SQLiteDatabase db, List<ChildTrackInfo> childInfos) {
        db.beginTransaction();
        try {
            for (ChildTrackInfo entity : childInfos) {
                String child_callCharge = entity.getChildId() + "_callCharge";
                String dropTableCallCharge = String.format("ALTER TABLE '%s' ADD COLUMN type INTEGER", child_callCharge);
                if (tableExists(db, child_callCharge)) {
                    db.execSQL(dropTableCallCharge);
                }
                String child_private = entity.getChildId() + "_private";
                String child_family = entity.getChildId() + "_family";
                String dropTableVideoPrivate = String.format("ALTER TABLE '%s' ADD COLUMN videoFilePath VARCHAR", child_private);
                String dropTableVideoFamilyF = String.format("ALTER TABLE '%s' ADD COLUMN videoFilePath VARCHAR", child_family);
                if (tableExists(db, child_private)) {
                    db.execSQL(dropTableVideoPrivate);
                }
                if (tableExists(db, child_family)) {
                    db.execSQL(dropTableVideoFamilyF);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The children whose tables the file holds, by the id before "_private", "_family" or
     * "_callCharge", each once.
     */
    private List<ChildTrackInfo> childrenInFile(SQLiteDatabase db) {
        // LinkedHashSet keeps first-seen order and drops a child's second and third tables. For
        // example, 12_private, 12_family and sqlite_sequence yield just child 12.
        Set<Integer> ids = new LinkedHashSet<>();
        Cursor cursor = db.rawQuery("select name from sqlite_master where type ='table'", null);
        try {
            while (cursor.moveToNext()) {
                // Limit 2 splits at the first underscore only, so 12_private_old becomes 12 and
                // private_old, which the suffix pattern rejects because matches needs the whole
                // string.
                String[] parts = cursor.getString(0).split("_", 2);
                if (parts.length == 2 && parts[0].matches("\\d+") && parts[1].matches("private|family|callCharge")) {
                    // A digit run too long for an int makes Integer.valueOf throw
                    // NumberFormatException.
                    ids.add(Integer.valueOf(parts[0]));
                }
            }
        } finally {
            cursor.close();
        }
        List<ChildTrackInfo> children = new ArrayList<>();
        for (int id : ids) {
            // Only the child id is set, and the migration reads nothing else from these beans.
            ChildTrackInfo child = new ChildTrackInfo();
            child.setChildId(id);
            children.add(child);
        }
        return children;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // If the child list is null, the child tables are found by name in the file instead,
        // since SQLiteOpenHelper records the new version and does not attempt this upgrade again.
        List<ChildTrackInfo> childTrackInfos = DataManager.getInstance().getChildTrackInfos();
        if (childTrackInfos == null) {
            childTrackInfos = childrenInFile(db);
        }
        // Files at any other old version get no column changes, though the child list is still
        // built either way.
        if (oldVersion == 1) {
            addChildColumns(db,childTrackInfos);
        }

    }

    /**
     * 判断某张表是否存在
     * @param tabName 表名
     */
    public boolean tableExists(SQLiteDatabase db, String tabName) {
        boolean result = false;
        // A null name is reported as missing without querying.
        if (tabName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The name is bound, not formatted; the comparison is exact, so after trimming the
            // name must match the stored case.
            final String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                // count is 0 or 1 for a given name; any positive value means the table is present.
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
            // a failed lookup is treated as a missing table
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
