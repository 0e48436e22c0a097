/*
 * Shows a three-column grid of photos to pick from, optionally led by a camera cell, and returns
 * the selection. startPhotoPicker checks storage permission before launching the fragment for a
 * result. A tap on the camera cell requests camera and storage permission and opens the camera. A
 * tap on a photo opens LargeImageFragment on the photos only. Both the camera and the large-image
 * screens report back through onActivityResult, which routes each request code to the presenter,
 * and the menu item confirms the selection through the presenter.
 */
package app.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.bean.permission.PermissionBean;

import app.AppResources;
import app.adapter.photo.PhotoChoiceAdapter;
import base.listener.PermissionCallback;
import base.view.photo.PhotoChoiceView;
import app.launcher.ActivityLauncher;
import app.presenter.photo.PhotoChoicePresenter;
import app.web.BaseListFragment;
import app.core.base.ui.recycler.ItemAdapter;

import java.util.ArrayList;

/**
 * Photo choice fragment.
 */
public class PhotoChoiceFragment extends BaseListFragment<PhotoChoicePresenter, PhotoBean>
        implements PhotoChoiceView {

    /**
     * REQUEST_CAMERA is for the camera capture. REQUEST_CAMERA_RESULT is the follow-up code handed
     * to handleCameraResult. REQUEST_CHOOSE_PHOTO is for the picker and the large-image screen.
     */
    public static final int REQUEST_CAMERA = 10;
    public static final int REQUEST_CAMERA_RESULT = 11;
    public static final int REQUEST_CHOOSE_PHOTO = 1111;

    public static void startPhotoPicker(final Context context, final boolean supportCamera,
                                        final int num, final int maxNum, final long maxSize,
                                        final ArrayList<PhotoBean> selectedPhotos) {
        // The Intent is built and the fragment launched only once storage permission succeeds.
        // context must be an Activity because of the cast below.
        new PermissionBean().addStoragePermission().setCallback(new PermissionCallback() {
            @Override
            public void onCheckPermissionSuccess() throws RemoteException {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("data_selected", selectedPhotos);
                intent.putExtra("num", num);
                intent.putExtra("max_num", maxNum);
                intent.putExtra("support_camera", supportCamera);
                intent.putExtra("has_title", true);
                intent.putExtra("f_translucent", 0);
                intent.putExtra("max_size", maxSize);
                ActivityLauncher.startFragmentForResult((Activity) context, PhotoChoiceFragment.class, "", intent, REQUEST_CHOOSE_PHOTO);
            }
        }).request(context);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        recyclerView.setDividerHeight(10);
        recyclerView.setDividerWidth(10);
        recyclerView.setHorizontalDrawable(getResources().getDrawable(
                AppResources.ColorResources.color_transparent));
        refreshData();
    }

    @Override
    public LinearLayoutManager createLayoutManager() {
        // Three columns. The method is typed LinearLayoutManager, which GridLayoutManager extends.
        return new GridLayoutManager(activity, 3);
    }

    @Override
    public CharSequence getTitle() {
        return getString(AppResources.StringResources.text_select_pic_title);
    }

    @Override
    public int getMenuRes() {
        return AppResources.MenuResources.menu_choice_photo;
    }

    @Override
    public void onLoadFinished() {
        // Dismisses the loading dialog, including the one shown while the camera result is being
        // handled.
        hideLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                showLoading(getString(AppResources.StringResources.dlg_wait_for_camera));
                presenter.handleCameraResult(REQUEST_CAMERA_RESULT);
            } else if (requestCode == REQUEST_CAMERA_RESULT) {
                presenter.onCameraPhotoReady();
            } else if (requestCode == REQUEST_CHOOSE_PHOTO) {
                // This code is also used when onPhotoClick opened LargeImageFragment, so the
                // returned list is the selection made there.
                ArrayList<PhotoBean> selectedPhotos = data.getParcelableArrayListExtra("data_selected");
                presenter.updateSelectedPhotos(selectedPhotos);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Position 0 is the camera cell only when the camera is supported; otherwise it is an
        // ordinary photo and goes to the presenter.
        if (position == 0 && presenter.isSupportCamera()) {
            new PermissionBean().setTip(getResources().getString(
                    AppResources.StringResources.toast_permission_storage_and_camera))
                    .addCameraPermission().addStoragePermission().setCallback(new PermissionCallback() {
                        @Override
                        public void onCheckPermissionSuccess() {
                            PhotoChoiceFragment.this.presenter.openCamera(REQUEST_CAMERA);
                        }
                    }).request(activity);
        } else {
            presenter.onItemClick(position);
        }
    }

    @Override
    public void onPhotoClick(int position) {
        // The images start after the camera cell, when there is one.
        int first = presenter.isSupportCamera() ? 1 : 0;
        // Example: the camera is supported and items holds the camera cell plus 5 photos. A tap at
        // 3 copies items 1 to 5 and opens the pager at index 2. A tap before the first photo, or a
        // list with no photos, opens nothing.
        if (position >= first) {
            ArrayList<PhotoBean> photos = new ArrayList<>();
            if (items != null && items.size() > first) {
                for (int i = first; i < items.size(); i++) {
                    photos.add(items.get(i));
                }

                LargeImageFragment.startLargeImage(activity, photos, presenter.getMaxNum(), position - first,
                        presenter.getNum(), presenter.getMaxSize(), REQUEST_CHOOSE_PHOTO);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (AppResources.IdResources.menu_choice_photo == item.getItemId()) {
            presenter.confirmSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ItemAdapter<PhotoBean> createAdapter() {
        PhotoChoiceAdapter choiceAdapter = new PhotoChoiceAdapter();
        // The adapter gets the same camera flag used here to offset positions, and this fragment
        // as its click listener.
        choiceAdapter.setSupportCamera(presenter.isSupportCamera());
        choiceAdapter.setListener(this);
        return choiceAdapter;
    }

    @Override
    public String getFragmentName() {
        return "ChoicePhotoFragment";
    }
}
