/*
 * Holds the table name, column names, content URI and create statement for the download record
 * cache, so the DAO, the database helper and the provider share one schema.
 */
package app.cache.archive;

import android.net.Uri;

/**
 * 下载缓存实体
 *
 */
public class ArchiveDownContract {

    public static final String TABLE_NAME = "archive_down_cache";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_PRIMARY_KEY = "primary_key";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final String COLUMN_RESULT = "result";
    public static final String COLUMN_EXT = "ext";


    /**
     * The content URI for this table.
     */
    public static final Uri CONTENT_URI = new Uri.Builder().scheme("content")
            .authority("com.ralrivia.miga.provider.ArchiveDownProvider")
            .path(TABLE_NAME)
            .build();

    /**
     * Expands to package_name text, primary_key text, start_time and update_time bigint, ext text
     * and result int, with a composite key on (primary_key, package_name), so a package keeps at
     * most one row per key.
     */
    public static final String CREATE_TABLE_SQL = String.format(
            "create table if not EXISTS  %s (%s text,%s text,%s bigint,%s bigint,%s text,%s int ,primary key(%s,%s))",
            TABLE_NAME,
            COLUMN_PACKAGE_NAME,
            COLUMN_PRIMARY_KEY,
            COLUMN_START_TIME,
            COLUMN_UPDATE_TIME,
            COLUMN_EXT,
            COLUMN_RESULT,
            COLUMN_PRIMARY_KEY,
            COLUMN_PACKAGE_NAME);
}
