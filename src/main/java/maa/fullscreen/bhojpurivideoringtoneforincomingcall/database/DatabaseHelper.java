/*
 * One SQLiteOpenHelper per process for contact.db at version 1. It is created lazily from the
 * application Context, so no Activity is kept alive by it. onCreate makes the table when the
 * database is first opened.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the "contact" table: one row of call-screen settings per 10-digit number.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "contact.db", null, 1);
    }

    /**
     * synchronized stops two threads from each building a helper on first use.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // number is the primary key, so a plain insert of a second row for the same number
        // conflicts.
        db.execSQL("CREATE TABLE contact (number TEXT PRIMARY KEY, theme TEXT, url TEXT, buttonred TEXT, buttongreen TEXT, scall TEXT, style TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
