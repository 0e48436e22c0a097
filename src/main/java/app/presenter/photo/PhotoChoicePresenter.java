package app.presenter.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;

import app.core.base.data.bean.result.ResultBean;
import app.core.base.mvp.presenter.ListPresenter;
import app.core.base.util.StorageUtils;
import app.core.base.util.ToastUtil;
import app.photo.CameraPhotoFragment;
import base.utils.executor.ThreadPool;
import base.view.photo.PhotoChoiceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker: the device's images from the media store (newest first, after a camera cell
 * when asked), chosen up to max_num - num, each no larger than max_size bytes; the choice goes
 * back to the caller as the "data_selected" result.
 */
public class PhotoChoicePresenter extends ListPresenter<PhotoChoiceView, PhotoBean> {
    public boolean supportCamera;
    public int num;
    public int maxNum;
    public long maxSize;

    /**
     * The caller's earlier choice; those found among the images are shown checked, the others
     * are kept.
     */
    public ArrayList<PhotoBean> selectedPhotos = new ArrayList<>();
    public String cameraPath;

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        supportCamera = arguments.getBoolean("support_camera", false);
        num = arguments.getInt("num", 0);
        maxNum = arguments.getInt("max_num", 1);
        maxSize = arguments.getLong("max_size", 0);
        ArrayList<PhotoBean> selected = arguments.getParcelableArrayList("data_selected");
        if (selected != null) {
            selectedPhotos.addAll(selected);
        }
    }

    public boolean isSupportCamera() {
        return supportCamera;
    }

    /**
     * What the preview does not show: the caller's count and its earlier photos that are not
     * among the images.
     */
    public int getNum() {
        int others = 0;
        for (PhotoBean photo : selectedPhotos) {
            if (indexOf(dataList, photo.path) < 0) {
                others++;
            }
        }
        return num + others;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public long getMaxSize() {
        return maxSize;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview checks the same photos, so its changes show when it closes.
        view.onDataChanged();
    }

    /**
     * All images come as one page.
     */
    @Override
    public void loadPage(int page) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<PhotoBean> list = queryImages();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(new ResultBean.Builder<List<PhotoBean>>().setData(list).build());
                    }
                });
            }
        });
    }

    private List<PhotoBean> queryImages() {
        List<PhotoBean> list = new ArrayList<>();
        if (supportCamera) {
            // the camera cell
            list.add(new PhotoBean());
        }
        String[] columns = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // Media store rows can point to deleted files; those are skipped.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    PhotoBean photo = new PhotoBean();
                    photo.path = path;
                    photo.selected = indexOf(selectedPhotos, path) >= 0;
                    list.add(photo);
                }
            }
            cursor.close();
        }
        return list;
    }

    private static int indexOf(List<PhotoBean> photos, String path) {
        for (int i = 0; i < photos.size(); i++) {
            if (TextUtils.equals(photos.get(i).path, path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The chosen photos: the checked images, then the caller's earlier ones that are not among
     * the images.
     */
    private ArrayList<PhotoBean> getSelection() {
        ArrayList<PhotoBean> selection = new ArrayList<>();
        for (PhotoBean photo : dataList) {
            if (photo.selected) {
                selection.add(photo);
            }
        }
        for (PhotoBean photo : selectedPhotos) {
            if (indexOf(dataList, photo.path) < 0) {
                selection.add(photo);
            }
        }
        return selection;
    }

    /**
     * Whether one more photo may be checked besides the count already checked; toasts why not.
     */
    public static boolean canSelect(PhotoBean photo, int count, int limit, long maxSize) {
        if (count >= limit) {
            ToastUtil.getInstance().show(App.getInstance().getString(R.string.toast_choice_photo_max, limit));
            return false;
        }
        if (maxSize > 0 && new File(photo.path).length() > maxSize) {
            ToastUtil.getInstance().show(R.string.toast_choice_photo_too_large);
            return false;
        }
        return true;
    }

    /**
     * Checks or unchecks the image.
     */
    public void onItemClick(int position) {
        PhotoBean photo = dataList.get(position);
        if (photo.selected) {
            photo.selected = false;
        } else if (canSelect(photo, getSelection().size(), maxNum - num, maxSize)) {
            photo.selected = true;
        }
        view.onDataChanged();
    }

    /**
     * The preview's choice (its confirm) becomes the choice and goes back to the caller.
     */
    public void updateSelectedPhotos(ArrayList<PhotoBean> photos) {
        if (photos == null) {
            return;
        }
        for (PhotoBean photo : dataList) {
            photo.selected = indexOf(photos, photo.path) >= 0;
        }
        confirmSelection();
    }

    public void confirmSelection() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("data_selected", getSelection());
        activity.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The camera writes its photo into the app's image folder.
     */
    public void openCamera(int requestCode) {
        if (!canSelect(new PhotoBean(), getSelection().size(), maxNum - num, 0)) {
            return;
        }
        File file = new File(StorageUtils.getImageDir(context, false),
                "camera_" + System.currentTimeMillis() + ".jpg");
        cameraPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The camera is back: its photo opens in the camera photo screen to be confirmed.
     */
    public void handleCameraResult(int requestCode) {
        view.hideLoading();
        if (cameraPath == null || !new File(cameraPath).exists()) {
            return;
        }
        CameraPhotoFragment.startCamera(activity, cameraPath, requestCode);
    }

    /**
     * The camera photo was confirmed: it is chosen with the checked ones, enters the media store
     * and goes back to the caller.
     */
    public void onCameraPhotoReady() {
        PhotoBean photo = new PhotoBean();
        photo.path = cameraPath;
        photo.selected = true;
        selectedPhotos.add(photo);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cameraPath))));
        confirmSelection();
    }
}
