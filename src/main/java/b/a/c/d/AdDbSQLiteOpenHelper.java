/*
 * Opens the ad-install database at schema version 3, creating the install table on first use and
 * rebuilding it on upgrade.
 */
package b.a.c.d;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import b.a.c.d.e.TbAdInstall;

import com.android.common.db.sqlite.DbSQLiteOpenHelper;
import com.android.common.util.Mylog;

public class AdDbSQLiteOpenHelper extends DbSQLiteOpenHelper {

    /**
     * Raising this number makes the platform call onUpgrade for databases created at a lower
     * version.
     */
    private static final int version = 3;
    private String tag = "AdDbSQLiteOpenHelper";

    public AdDbSQLiteOpenHelper(Context context, String name) {
        super(context, name, null, version);
        Mylog.d(tag, "--------------------1-----------------------------dbFileName=" + name);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Mylog.d(tag, "onCreate--------------------2-----------------------------");

        db.execSQL(TbAdInstall.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Mylog.d(tag, "onUpgrade--------------------3-----------------------------");
        // Any upgrade drops the table and recreates it, so rows stored under an older version are
        // lost rather than migrated.
        if (oldVersion < newVersion) {
            db.execSQL(TbAdInstall.DROP_TABLE);
            onCreate(db);
        }
    }
}
