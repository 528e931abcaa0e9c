// Stand-in for the reward SDK's offline action store: keeps actions in SQLite (count, load, insert, delete, clear).
package offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import action.OfflineAction;
import util.Callbacks;

public class OfflineActionStore {

    private static SQLiteDatabase open(Context context) {
        return new OfflineActionDbHelper(context).getWritableDatabase();
    }

    public static void count(Context context, Callbacks.ResultCallback<Long> callback) {
        long count;
        try (SQLiteDatabase db = open(context)) {
            count = DatabaseUtils.queryNumEntries(db, OfflineActionDbHelper.TABLE);
        }
        callback.onResult(count);
    }

    // Oldest first.
    public static void loadAll(Context context, Callbacks.ResultCallback<List<OfflineAction>> callback) {
        List<OfflineAction> records = new ArrayList<>();
        try (SQLiteDatabase db = open(context);
             Cursor cursor = db.query(OfflineActionDbHelper.TABLE, null, null, null, null, null,
                     OfflineActionDbHelper.COL_ID)) {
            while (cursor.moveToNext()) {
                records.add(new OfflineAction(
                        cursor.getLong(cursor.getColumnIndexOrThrow(OfflineActionDbHelper.COL_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(OfflineActionDbHelper.COL_ACTION_CODE)),
                        new Date(cursor.getLong(cursor.getColumnIndexOrThrow(OfflineActionDbHelper.COL_DATE)))));
            }
        }
        callback.onResult(records);
    }

    // Makes an unsaved record (id 0) for insert.
    public static void create(Context context, String actionCode, Date date, Callbacks.ResultCallback<OfflineAction> callback) {
        callback.onResult(new OfflineAction(0L, actionCode, date));
    }

    // Gives the new row ID, or -1 if the row could not be written.
    public static void insert(Context context, OfflineAction action, Callbacks.ResultCallback<Long> callback) {
        ContentValues values = new ContentValues();
        values.put(OfflineActionDbHelper.COL_ACTION_CODE, action.getActionCode());
        values.put(OfflineActionDbHelper.COL_DATE, action.getDate().getTime());
        long rowId;
        try (SQLiteDatabase db = open(context)) {
            rowId = db.insert(OfflineActionDbHelper.TABLE, null, values);
        }
        callback.onResult(rowId);
    }

    public static void delete(Context context, long id) {
        try (SQLiteDatabase db = open(context)) {
            db.delete(OfflineActionDbHelper.TABLE, OfflineActionDbHelper.COL_ID + " = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    public static void clear(Context context) {
        try (SQLiteDatabase db = open(context)) {
            db.delete(OfflineActionDbHelper.TABLE, null, null);
        }
    }
}
