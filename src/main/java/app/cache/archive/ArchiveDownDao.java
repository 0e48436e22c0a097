/*
 * Reads and writes download records through the content resolver at the contract's URI, never
 * opening the database directly. Inserts stamp update_time, and every query rebuilds beans row by
 * row with fillBean. The two current-package queries filter by the package name SplitStorage
 * reports, and return an empty list or null when it has none. Each method catches exceptions and
 * only prints them, so failures show up as missing data, not as thrown errors.
 */
package app.cache.archive;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.provider.base.BaseProvider;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

import app.model.archive.Archive;

import app.trial.SplitStorage;

import base.utils.JsonUtils;
import app.core.base.util.StorageUtils;

import java.util.ArrayList;

public class ArchiveDownDao {

    /**
     * Removes the one row whose composite key matches; if either argument is empty it returns
     * without touching the provider.
     */
    public static void deleteByPackageAndKey(String packageName, String primaryKey) {
        if (TextUtils.isEmpty(primaryKey) || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            BaseApplication.instance.getContentResolver().delete(ArchiveDownContract.CONTENT_URI,
                    String.format(" %s = ? and %s = ?", ArchiveDownContract.COLUMN_PACKAGE_NAME, ArchiveDownContract.COLUMN_PRIMARY_KEY),
                    new String[]{packageName, primaryKey});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Removes every record of a package, whatever its key; an empty name is a no-op rather than a
     * delete of all rows.
     */
    public static void deleteByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            BaseApplication.instance.getContentResolver().delete(ArchiveDownContract.CONTENT_URI,
                    ArchiveDownContract.COLUMN_PACKAGE_NAME + " = ? ",
                    new String[]{packageName});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 插入一条下载记录
     *
     * @param bean 下载的内容
     */
    public static void insert(ArchiveDownloadFileBean bean) {
        try {
            ContentValues value = new ContentValues();
            value.put(ArchiveDownContract.COLUMN_RESULT, bean.result);
            value.put(ArchiveDownContract.COLUMN_PRIMARY_KEY, bean.primaryKey);
            value.put(ArchiveDownContract.COLUMN_PACKAGE_NAME, bean.packageName);
            // Stamped at write time; queryAll and queryAllPackages sort on this column, so the
            // newest insert comes first.
            value.put(ArchiveDownContract.COLUMN_UPDATE_TIME, System.currentTimeMillis());
            // ext holds the archive as JSON; fillBean later parses this column as an Archive.
            value.put(ArchiveDownContract.COLUMN_EXT, bean.toJson());
            // 批量存储
            BaseApplication.instance.getContentResolver().bulkInsert(ArchiveDownContract.CONTENT_URI, new ContentValues[]{value});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询当前包名的全部记录
     */
    public static ArrayList<ArchiveDownloadFileBean> queryAll() {
        ArrayList<ArchiveDownloadFileBean> list = new ArrayList<>();
        // The current package scopes the query; with none set, the empty list comes back without
        // any query.
        String packageName = SplitStorage.getInstance().getCurrentPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return list;
        }
        try {
            final Cursor cursor = BaseApplication.instance.getContentResolver().query(ArchiveDownContract.CONTENT_URI,
                    null,
                    String.format(" %s = ? ", ArchiveDownContract.COLUMN_PACKAGE_NAME),
                    new String[]{packageName},
                    ArchiveDownContract.COLUMN_UPDATE_TIME + " DESC");
            if (cursor != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop never runs and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ArchiveDownloadFileBean bean = new ArchiveDownloadFileBean();
                    fillBean(cursor, bean);
                    list.add(bean);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the current package's record with this key, or null when no package is set, no row
     * matches or the query throws.
     */
    public static ArchiveDownloadFileBean queryByPrimaryKey(String primaryKey) {
        String packageName = SplitStorage.getInstance().getCurrentPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        ArchiveDownloadFileBean bean = null;
        try {
            final Cursor cursor = BaseApplication.instance.getContentResolver().query(ArchiveDownContract.CONTENT_URI, null, String.format(" %s = ? and %s = ?", ArchiveDownContract.COLUMN_PACKAGE_NAME, ArchiveDownContract.COLUMN_PRIMARY_KEY),
                    new String[]{packageName, primaryKey},
                    ArchiveDownContract.COLUMN_START_TIME + " DESC");
            if (cursor != null) {
                // Only the first row is read; the composite key allows at most one match per
                // package and key.
                if (cursor.moveToFirst()) {
                    bean = new ArchiveDownloadFileBean();
                    fillBean(cursor, bean);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * 查询全部记录
     */
    public static ArrayList<ArchiveDownloadFileBean> queryAllPackages() {
        // No selection is passed, so records of every package are returned, newest update_time
        // first.
        ArrayList<ArchiveDownloadFileBean> list = new ArrayList<>();
        try {
            final Cursor cursor = BaseApplication.instance.getContentResolver()
                    .query(ArchiveDownContract.CONTENT_URI, null, null, null,
                            ArchiveDownContract.COLUMN_UPDATE_TIME + " DESC");
            if (cursor != null) {
                // Same empty-cursor behaviour as queryAll: with no rows, isAfterLast is true at
                // once and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ArchiveDownloadFileBean bean = new ArchiveDownloadFileBean();
                    fillBean(cursor, bean);
                    list.add(bean);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * file is not stored but derived from primaryKey; archive is parsed from the ext JSON.
     */
    public static void fillBean(Cursor cursor, ArchiveDownloadFileBean bean) {
        // Columns are looked up by name through BaseProvider, so the cursor must carry all of
        // them; every query here passes a null projection, which does that.
        bean.result = BaseProvider.getInt(cursor, ArchiveDownContract.COLUMN_RESULT);
        bean.primaryKey = BaseProvider.getString(cursor, ArchiveDownContract.COLUMN_PRIMARY_KEY);
        bean.packageName = BaseProvider.getString(cursor, ArchiveDownContract.COLUMN_PACKAGE_NAME);
        bean.ext = BaseProvider.getString(cursor, ArchiveDownContract.COLUMN_EXT);
        bean.file = StorageUtils.getCacheFile(bean.primaryKey);
        bean.archive = JsonUtils.getInstance().fromJson(bean.ext, Archive.class);
    }

    /**
     * Changes only the result column of the matching row; the other columns, update_time included,
     * keep their values. Unlike the delete methods it makes no empty check.
     */
    public static void updateResult(String packageName, String primaryKey, int result) {

        try {
            ContentValues values = new ContentValues();
            values.put(ArchiveDownContract.COLUMN_RESULT, result);
            BaseApplication.instance.getContentResolver().update(ArchiveDownContract.CONTENT_URI,
                    values, String.format("%s= ? and %s =?", ArchiveDownContract.COLUMN_PACKAGE_NAME, ArchiveDownContract.COLUMN_PRIMARY_KEY),
                    new String[]{packageName, primaryKey});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
