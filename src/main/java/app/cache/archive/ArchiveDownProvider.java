/*
 * Serves the download records as a content provider backed by one SQLite table. Every operation
 * ignores the uri's path and goes straight to ArchiveDownContract.TABLE_NAME through the helper
 * made in onCreate. Query, update and delete pass their selection and arguments through unchanged.
 */
package app.cache.archive;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ralrivia.base.provider.base.BaseProvider;

/**
 * The download records (ArchiveDownContract's table) under the authority
 * AppConfig.ARCHIVE_PROVIDER. Selections come with their arguments as parameters.
 */
public class ArchiveDownProvider extends BaseProvider {

    /**
     * Created in onCreate; every query, insert, update and delete opens its database through it.
     */
    public ArchiveDownDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new ArchiveDownDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Group-by and having are null, so rows come back ungrouped, ordered by sortOrder.
        return dbHelper.getReadableDatabase().query(ArchiveDownContract.TABLE_NAME, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }

    /**
     * A record for the same key and package replaces the earlier one.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE removes a row that breaks a uniqueness constraint and then inserts the
        // new one, so the result is a fresh row id.
        long rowId = dbHelper.getWritableDatabase().insertWithOnConflict(ArchiveDownContract.TABLE_NAME, null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict gives -1 on failure, which becomes null here; otherwise the id is
        // appended, so row 7 yields the given uri followed by /7.
        return rowId < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(rowId));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns how many rows were removed; a null selection removes every row.
        return dbHelper.getWritableDatabase().delete(ArchiveDownContract.TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update(ArchiveDownContract.TABLE_NAME, values, selection, selectionArgs);
    }
}
