/*
 * Opens the local download cache database and creates its single table from the contract's
 * statement; an upgrade runs the same creation again.
 */
package app.cache.archive;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地缓存下载
 */
public class ArchiveDownDbHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 2022111417;

    public ArchiveDownDbHelper(Context context) {
        super(context, "archive_down_info.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ArchiveDownContract.CREATE_TABLE_SQL);

    }

    /**
     * Because the statement is create if not exists, an upgrade keeps an existing table and its
     * rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //更新表
        onCreate(db);
    }
}
