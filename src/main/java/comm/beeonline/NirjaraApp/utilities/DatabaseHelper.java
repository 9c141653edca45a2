/*
 * Records advertisement views on the device in the SQLite table adv_views, which has no key or
 * uniqueness constraint. checkData counts the rows for a member, advertisement and date, and
 * addData inserts one; nothing here ties the two together, so calling addData twice stores two
 * rows for the same view.
 */
package comm.beeonline.NirjaraApp.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * The advertisement views already counted on this device: one row per member, advertisement and day.
 * */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "NirjaraApp.db";
    private static final String TABLE_ADV_VIEWS = "adv_views";

    public DatabaseHelper(Context context) {
        // Version 1; raising it runs onUpgrade, which drops the table and recreates it empty.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ADV_VIEWS + " (member_id TEXT, advertisement_id TEXT, view_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADV_VIEWS);
        onCreate(db);
    }

    /**
     * Returns the number of matching rows, 0 when there are none; the date is compared as exact
     * text, so it must use the same format that addData was given.
     */
    public int checkData(String memberId, String advertisementId, String date) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_ADV_VIEWS
                + " WHERE member_id = ? AND advertisement_id = ? AND view_date = ?", new String[]{memberId, advertisementId, date});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public boolean addData(String memberId, String advertisementId, String date) {
        ContentValues values = new ContentValues();
        values.put("member_id", memberId);
        values.put("advertisement_id", advertisementId);
        values.put("view_date", date);
        // SQLite's insert returns -1 on failure, which is turned into false.
        return getWritableDatabase().insert(TABLE_ADV_VIEWS, null, values) != -1;
    }
}
