/*
 * Shows a pager of photos with a "current/total" index and saves the shown photo into the device
 * picture folder. start passes the list and starting position as extras. initData copies them into
 * photos, the list the pager adapter was built on, and onLoadData then shows the index and
 * refreshes the adapter. currentIndex is shared state: page changes update it through showIndex,
 * and savePicture reads it to pick the photo. The save button and a long press both pass a storage
 * permission check before saving.
 */
package app.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.base.activity.BaseActivity;
import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.bean.permission.PermissionBean;

import app.AppResources;
import app.adapter.photo.PhotoPagerAdapter;
import base.listener.PermissionCallback;
import app.core.base.image.ImageLoader;
import app.launcher.ActivityLauncher;
import base.utils.FileUtils;
import app.core.base.util.StorageUtils;
import app.core.base.util.ToastUtil;
import app.web.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片页面
 */
public class PictureFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, PhotoPagerAdapter.PhotoPagerListener {
    public List<PhotoBean> photos = new ArrayList<>();

    public ViewPager viewPager;
    public PhotoPagerAdapter adapter;

    /**
     * Index of the page shown. It is set from the launch position and on every page change, and
     * savePicture uses it.
     */
    public int currentIndex;

    public TextView saveButton;
    public TextView indexView;

    public static void start(Context context, ArrayList<PhotoBean> photos, int position) {
        Intent intent = new Intent();
        intent.setClass(context, BaseActivity.class);
        intent.putParcelableArrayListExtra("data", photos);
        intent.putExtra("position", position);
        intent.putExtra("has_title", false);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.startFragment(context, PictureFragment.class, intent);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // A missing list leaves photos empty, and a missing position falls back to 0.
        ArrayList<PhotoBean> list = bundle.getParcelableArrayList("data");
        if (list != null) {
            photos.addAll(list);
        }
        currentIndex = bundle.getInt("position", 0);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        viewPager = rootView.findViewById(AppResources.IdResources.layout_viewpager);
        saveButton = rootView.findViewById(AppResources.IdResources.fragment_picture_save);
        indexView = rootView.findViewById(AppResources.IdResources.fragment_picture_index);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PermissionBean().addStoragePermission().setCallback(new PermissionCallback() {
                    @Override
                    public void onCheckPermissionSuccess() throws RemoteException {
                        savePicture();
                    }
                }).request(activity);
            }
        });

        adapter = new PhotoPagerAdapter(activity, photos, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * 保存图片到相册
     */
    private void savePicture() {
        if (photos == null || photos.isEmpty()) {
            return;
        }

        // The button stays disabled while the rest of this method runs. It is re-enabled at the
        // end on every path except the empty-list return.
        saveButton.setEnabled(false);

        PhotoBean photo = photos.get(currentIndex);
        String path = photo.url;
        // Saving copies the image loader's cached file for the URL. If no cached file exists,
        // nothing is saved and no message is shown.
        File file = new File(ImageLoader.getInstance().getCacheFilePath(path));
        if (file.exists()) {
            String dest = StorageUtils.getPictureSaveDir(activity);
            // An empty save directory means no usable storage, which is reported with a toast.
            boolean useAbleSdcard = !TextUtils.isEmpty(dest);
            if (!useAbleSdcard) {
                ToastUtil.getInstance().show(AppResources.StringResources.toast_sdcard_file_can_not_use);
            } else {
                // The file name comes from the URL path. Example: a path "/a/b-c" becomes "a/b-c"
                // once the leading slash is dropped, then "a_b_c" after slashes and dashes are
                // replaced, then "a_b_c.jpg" since it lacks a .jpg or .png ending.
                String fileName = Uri.parse(photo.url).getPath();

                if (!TextUtils.isEmpty(fileName)) {
                    if (fileName.startsWith("/") && fileName.length() > 1) {
                        fileName = fileName.substring(1);
                    }
                    fileName = fileName.replace("/", "_").replace("-", "_");

                    if (!fileName.endsWith(".jpg") && !fileName.endsWith(".png")) {
                        fileName = fileName + ".jpg";
                    }

                    File destFile = new File(dest, fileName);
                    // A file of the same name counts as already saved and is reported as success
                    // without copying.
                    if (destFile.exists()) {
                        ToastUtil.getInstance().show(AppResources.StringResources.toast_pic_save_success);
                    } else {
                        boolean rst = FileUtils.copyFile(file, destFile);
                        // 通知媒体库扫描新文件
                        try {
                            // Asks the media scanner to index the new file. This is sent even when
                            // the copy failed, and any exception here is only printed.
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                    .parse("file://" + destFile.getAbsolutePath())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (rst) {
                            ToastUtil.getInstance().show(getString(AppResources.StringResources.toast_pic_save_success_2,
                                    destFile.getAbsolutePath()));
                        } else {
                            ToastUtil.getInstance().show(AppResources.StringResources.toast_pic_save_fail);
                        }
                    }
                }
            }
        }
        saveButton.setEnabled(true);
    }


    @Override
    public void onLoadData() {
        super.onLoadData();
        showIndex(currentIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getFragmentName() {
        return "PictureFragment";
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutResources.fragment_picture;
    }

    @Override
    public void onPhotoClick() {
        closePage();
    }

    @Override
    public void onPhotoLoaded() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        showIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    private void showIndex(int index) {
        currentIndex = index;
        // Shows a one-based position, e.g. index 0 of 5 photos as "1/5".
        indexView.setText(String.format("%d/%d", index + 1, photos.size()));
    }

    @Override
    public void onPhotoLongClick(int position) {
        // The long-pressed position is not used; the save acts on currentIndex.
        new PermissionBean().addStoragePermission().setCallback(new PermissionCallback() {
            @Override
            public void onCheckPermissionSuccess() throws RemoteException {
                savePicture();
            }
        }).request(activity);
    }
}
