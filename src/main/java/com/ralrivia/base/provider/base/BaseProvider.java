package com.ralrivia.base.provider.base;

import android.content.ContentProvider;
import android.database.Cursor;

/**
 * Base of the app's content providers, with readers for a cursor's columns by name.
 */
public abstract class BaseProvider extends ContentProvider {

    /**
     * The int in the named column of the current row; 0 when the column is missing.
     */
    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /**
     * The text in the named column of the current row; null when the column is missing.
     */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
