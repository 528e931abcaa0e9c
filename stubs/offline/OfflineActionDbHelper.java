// Stand-in for the reward SDK's offline action database: one SQLite table of kept action codes.
package offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OfflineActionDbHelper extends SQLiteOpenHelper {
    static final String TABLE = "offline_action";
    static final String COL_ID = "id";
    static final String COL_ACTION_CODE = "action_code";
    static final String COL_DATE = "date";

    public OfflineActionDbHelper(Context context) {
        super(context, "reward_offline_action.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_ACTION_CODE + " TEXT NOT NULL, " + COL_DATE + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
