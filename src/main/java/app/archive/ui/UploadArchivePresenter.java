package app.archive.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.miga.R;

import app.archive.ArchiveFileBrowserFragment;
import app.archive.UploadArchiveFragment;
import app.core.base.data.bean.result.ResultBean;
import app.core.base.net.callback.ResponseCallback;
import app.core.base.util.ToastUtil;
import app.event.refresh.RefreshHub;
import app.model.archive.ArchiveCategory;
import app.net.archive.ArchiveInsertRequest;
import app.photo.PhotoChoiceFragment;
import app.trial.SplitStorage;
import app.view.archive.PhotoListView;
import core.presenter.ArchivePresenterContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The upload form's work: the chosen photos and archive file, and the upload itself.
 */
public class UploadArchivePresenter extends ArchivePresenterContract<PhotoListView> {

    /**
     * The chosen photos; the form's photo grid shows this list.
     */
    public ArrayList<PhotoBean> photos = new ArrayList<>();
    /**
     * The packed archive file (ArchiveFileBrowserFragment's result) and how many entries it holds.
     */
    public String archiveFile;
    public int fileCount;

    public ArrayList<PhotoBean> getPhotos() {
        return photos;
    }

    public void setArchiveFile(String archiveFile, int fileCount) {
        this.archiveFile = archiveFile;
        this.fileCount = fileCount;
    }

    /**
     * The photo picker's choice replaces the photos.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PhotoChoiceFragment.REQUEST_CHOOSE_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<PhotoBean> selected = data.getParcelableArrayListExtra("data_selected");
        photos.clear();
        if (selected != null) {
            photos.addAll(selected);
        }
        view.onPhotosChanged(photos);
    }

    /**
     * Without an archive file the file browser opens first; its result is picked up by the form.
     * Otherwise the fields, the current game, the file and the photos go to the server, which
     * keeps the archive pending review; then the lists refresh and the page closes.
     */
    public void uploadArchive(String name, String desc, List<ArchiveCategory> categories) {
        if (TextUtils.isEmpty(archiveFile)) {
            ArchiveFileBrowserFragment.launchForResult(activity, UploadArchiveFragment.REQUEST_PICK_FILE);
            return;
        }
        ArchiveInsertRequest request = new ArchiveInsertRequest();
        request.setName(name);
        request.setDescription(desc);
        request.setPackageInfo(SplitStorage.getInstance().getCurrentPackageName());
        request.setDeviceModel(Build.MODEL);
        request.setTime(System.currentTimeMillis());
        request.setCount(fileCount);
        StringBuilder categoryIds = new StringBuilder();
        for (ArchiveCategory category : categories) {
            if (categoryIds.length() > 0) {
                categoryIds.append(",");
            }
            categoryIds.append(category.categoryId);
        }
        request.setExtra(categoryIds.toString());
        request.addFile("file", new File(archiveFile));
        for (PhotoBean photo : photos) {
            if (!TextUtils.isEmpty(photo.path)) {
                request.addFile("photo", new File(photo.path));
            }
        }
        view.showLoading(null);
        request.setCallback(new ResponseCallback<String>() {
            @Override
            public void onSuccess(ResultBean<String> result) {
                super.onSuccess(result);
                view.hideLoading();
                ToastUtil.getInstance().show(R.string.toast_upload_archive_success);
                RefreshHub.getInstance().notifyRefresh();
                finish();
            }

            @Override
            public void onFail(ResultBean<String> result) {
                super.onFail(result);
                view.hideLoading();
                ToastUtil.getInstance().show(result.msg);
            }
        });
        request.start();
    }
}
