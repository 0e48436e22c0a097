/*
 * Lists video files found in the device media store, packs the files the user picks into a zip,
 * and returns that zip's path as the activity result. onRegister must run before loadData or
 * updateSelection, because it creates both background tasks. The load task delivers its list
 * through the inherited callback as a single page. The zip task's result becomes the activity
 * result together with the selected count, and the presenter then finishes. onUnregister cancels
 * only the load task, so a scan still running when the presenter unregisters delivers nothing.
 */
package app.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralrivia.tool.app.App;

import app.archive2.ArchiveUtils;
import app.model.archive.FileEntry;
import app.view.archive.ArchiveFileListView;
import app.core.base.data.bean.result.ResultBean;
import app.core.base.net.callback.ResponseCallback;
import base.helper.LogUtil;
import app.core.base.mvp.presenter.ListPresenter;
import app.core.base.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoBrowserPresenter extends ListPresenter<ArchiveFileListView, FileEntry> {
    /**
     * An AsyncTask instance can be executed only once, so loadData and updateSelection each work
     * once per registration; calling either again on the same task throws.
     */
    public VideoLoadTask loadTask;
    public VideoZipTask zipTask;
    /**
     * Sent back next to the zip path. It holds the size of the last list given to updateSelection,
     * or 1 if no list was given.
     */
    public int selectedCount = 1;

    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
    }

    @Override
    public void loadData() {
        loadTask.execute();
    }

    public void updateSelection(List<String> data) {
        this.selectedCount = data.size();
        if (zipTask != null) {
            zipTask.execute(data);
        }
    }

    @Override
    public void onRegister() {
        super.onRegister();
        // Each registration builds a fresh pair of tasks, replacing any tasks from an earlier
        // registration.
        loadTask = new VideoLoadTask(activity, callback);
        zipTask = new VideoZipTask(new ResultCallback() {
            @Override
            public void onResult(String zipPath) {
                // zipPath is null when packing failed, which goes back as cancelled; nothing is
                // delivered once the activity is finishing.
                if (!activity.isFinishing()) {
                    Intent intent = new Intent();
                    intent.putExtra("data", zipPath);
                    intent.putExtra("data_selected", selectedCount);
                    activity.setResult(zipPath == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onUnregister() {
        super.onUnregister();
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                // cancel(true) may interrupt the media query. A cancelled task never delivers to
                // its listener, so no list arrives after unregistering.
                loadTask.cancel(true);
            }
        }
    }

    public static class VideoZipTask extends AsyncTask<List<String>, Void, String> {
        public ResultCallback callback;

        public VideoZipTask(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public String doInBackground(List<String>... lists) {
            File dir = StorageUtils.getArchiveDir(App.getInstance(), false);
            // The name is stamped with the current millisecond time, so each packing run writes a
            // new file in the archive directory.
            File file = new File(dir, "melon_" + System.currentTimeMillis() + ".zip");
            try {
                // Only the first list argument is used. packArchive returning false and
                // packArchive throwing both end in a null result.
                if (ArchiveUtils.packArchive(App.getInstance(), lists[0], file)) {
                    return file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String zipPath) {
            super.onPostExecute(zipPath);
            if (!isCancelled()) {
                if(callback!=null){
                    callback.onResult(zipPath);
                }
            }
        }
    }

    public static class VideoLoadTask extends AsyncTask<Void, Void, List<FileEntry>> {
        public Context context;
        public ResponseCallback<List<FileEntry>> listener;

        public VideoLoadTask(Context context, ResponseCallback<List<FileEntry>> listener) {
            // Keeps the application context, so the background query does not hold on to the
            // activity that created the task.
            this.context = context.getApplicationContext();
            this.listener = listener;
        }

        @Override
        public List<FileEntry> doInBackground(Void... voids) {
            List<FileEntry> list = new ArrayList<>();
            try {

                // 查询字段
                String[] objs = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};

                // 查询条件
                String selection = MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=?";

                // The selection has nine "=?" placeholders that pair one-to-one with these nine
                // types; adding a type needs another clause there.
                String[] selectionArgs = {"video/mp4", "video/3gpp", "video/avi", "video/rmvb", "video/vob", "video/x-flv", "video/x-matroska", "video/quicktime", "video/mpeg"};
                // Sorts rows newest first by DATE_ADDED. A null cursor leaves the list empty.
                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, objs, selection, selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC ");

                if (cursor != null) {

                    if (cursor.moveToFirst()) {

                        do {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                            // Media store rows can point at files that are already gone, so only
                            // paths present on disk become entries.
                            if (new File(path).exists()) {
                                LogUtil.log("VideoBrowserPresenter", path);
                                FileEntry entry = new FileEntry();
                                entry.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
                                entry.setPath(path);
                                entry.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE)));
                                list.add(entry);
                            }
                        } while (cursor.moveToNext());

                    }
                    cursor.close();
                }
            } catch (Exception e) {

            }
            // A failure partway through the scan still returns the entries collected before it,
            // not an error.
            return list;
        }

        @Override
        public void onPostExecute(List<FileEntry> list) {
            super.onPostExecute(list);
            if (!isCancelled()) {
                if (listener != null) {
                    // Wraps the scan as a successful first page, so the list presenter receives
                    // the whole media scan as one page.
                    ResultBean<List<FileEntry>> item = new ResultBean<>();
                    item.code = ResultBean.CODE_SUCCESS;
                    item.page = 1;
                    item.data = list;
                    listener.onSuccess(item);
                }
            }
        }
    }

    /**
     * Receives the zip's absolute path, or null when packing failed.
     */
    public interface ResultCallback {
        void onResult(String data);
    }

}
