/*
 * Lists the archive files of the chosen game and packs a chosen set into one zip, returning its
 * path to the calling activity. Both jobs run as AsyncTasks created in onRegister.
 * LoadArchivesTask reads the entries off the main thread and hands them to the list callback as
 * page 1. ZipTask writes a timestamped zip into the archive folder and reports its path, or null
 * on failure. onUnregister cancels both tasks, and a cancelled task reports nothing. loadData and
 * zipArchives need onRegister to have run, and each AsyncTask instance can execute only once.
 */
package app.archive.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralrivia.tool.app.App;

import app.archive2.ArchiveUtils;
import app.model.archive.FileEntry;
import app.trial.SplitStorage;
import app.view.archive.ArchiveFileListView;
import app.core.base.data.bean.result.ResultBean;
import app.core.base.net.callback.ResponseCallback;
import app.core.base.mvp.presenter.ListPresenter;
import app.core.base.util.StorageUtils;

import java.io.File;
import java.util.List;

@Deprecated
public class ArchiveExportPresenter extends ListPresenter<ArchiveFileListView, FileEntry> {
    public LoadArchivesTask loadTask;
    public ZipTask zipTask;

    /**
     * Number of files in the last zip request, sent back with the zip path; it stays 1 until
     * zipArchives runs.
     */
    public int selectedCount = 1;

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);

    }

    @Override
    public void loadData() {
        loadTask.execute();
    }

    public void zipArchives(List<String> files) {
        // Set before the task runs, so the result intent reports how many files were asked for
        // even if the pack fails.
        selectedCount = files.size();
        if (zipTask != null) {
            zipTask.execute(files);
        }
    }

    @Override
    public void onRegister() {
        super.onRegister();
        loadTask = new LoadArchivesTask(callback);
        zipTask = new ZipTask(new ZipCallback() {
            @Override
            public void onZipped(String file) {
                // An activity that is already finishing gets no result and is not finished again.
                if (!activity.isFinishing()) {
                    Intent intent = new Intent();
                    intent.putExtra("data", file);
                    intent.putExtra("data_selected", selectedCount);
                    // A failed pack (no file) goes back as cancelled.
                    activity.setResult(file == null ? android.app.Activity.RESULT_CANCELED : android.app.Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onUnregister() {
        super.onUnregister();
        // cancel(true) also interrupts a running background step, and a cancelled task gets
        // onCancelled instead of onPostExecute.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        if (zipTask != null && !zipTask.isCancelled()) {
            zipTask.cancel(true);
        }
    }

    public static class LoadArchivesTask extends AsyncTask<Void, Void, List<FileEntry>> {

        public ResponseCallback<List<FileEntry>> callback;

        public LoadArchivesTask(ResponseCallback<List<FileEntry>> callback) {
            this.callback = callback;
        }

        @Override
        public List<FileEntry> doInBackground(Void... params) {
            return ArchiveUtils.listArchiveEntries(App.getInstance(), SplitStorage.getInstance().getCurrentPackageName());
        }

        @Override
        public void onPostExecute(List<FileEntry> list) {
            super.onPostExecute(list);
            if (!isCancelled() && callback != null) {
                ResultBean<List<FileEntry>> resultBean = new ResultBean<List<FileEntry>>();
                // All entries arrive together in one result with code 1 and page 1.
                resultBean.code = 1;
                resultBean.page = 1;
                resultBean.data = list;
                callback.onSuccess(resultBean);
            }
        }
    }

    public static class ZipTask extends AsyncTask<List<String>, Void, String> {

        public ZipCallback callback;

        public ZipTask(ZipCallback callback) {
            this.callback = callback;
        }

        @Override
        public String doInBackground(List<String>... params) {
            // The name joins a prefix with the current time in milliseconds, giving a name such as
            // melon_123456.zip.
            File file = new File(StorageUtils.getArchiveDir(App.getInstance(), false), "melon_" + System.currentTimeMillis() + ".zip");

            try {
                // params[0] is the list passed to execute. A false return from packArchive and any
                // exception both lead to a null path.
                if (ArchiveUtils.packArchive(App.getInstance(), params[0], file)) {
                    return file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isCancelled()) {
                if (callback != null) {
                    callback.onZipped(s);
                }
            }
        }
    }


    /**
     * Single callback from ZipTask to the presenter, run on the main thread from onPostExecute.
     */
    public interface ZipCallback {
        public void onZipped(String file);
    }
}
