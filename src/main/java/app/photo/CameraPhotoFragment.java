/*
 * Shows a single image from a local path full screen, with a confirm menu item. startCamera puts
 * the path and display flags into an Intent and launches the fragment for a result. Once the view
 * exists, onLoadData asks the presenter for the path and loads it into the ImageView. The menu
 * item hands off to the presenter's confirmPhoto.
 */
package app.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.AppResources;
import base.view.core.SimpleView;
import app.core.base.image.ImageLoader;
import app.launcher.ActivityLauncher;
import app.presenter.photo.CameraPresenter;
import app.web.BaseFragment;

/**
 * Camera photo preview fragment.
 */
public class CameraPhotoFragment extends BaseFragment<CameraPresenter>
        implements SimpleView {

    public ImageView imageView;

    /**
     * The image path travels under the "data" extra. The launch title uses the same camera string
     * that getTitle returns, so the two match.
     */
    public static void startCamera(Activity activity, String imagePath, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("data", imagePath);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 1);
        ActivityLauncher.startFragmentForResult(activity, CameraPhotoFragment.class,
                activity.getString(AppResources.StringResources.text_camera), intent, requestCode);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        imageView = rootView.findViewById(AppResources.IdResources.layout_img);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        String imagePath = presenter.getImagePath();
        // The path serves as both the URL and the origin URL. Loading needs imageView, which
        // onViewCreated has already set.
        new ImageLoader.ImageRequestBuilder().setContext(activity).setUrl(imagePath).setOriginUrl(imagePath)
                .setPlaceholder(0).into(imageView).load();
    }

    @Override
    public CharSequence getTitle() {
        return activity.getString(AppResources.StringResources.text_camera);
    }

    @Override
    public int getMenuRes() {
        return AppResources.MenuResources.menu_choice_photo;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the confirm item is consumed here; any other item falls through to the base class.
        if (AppResources.IdResources.menu_choice_photo == item.getItemId()) {
            presenter.confirmPhoto();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutResources.layout_img;
    }

    @Override
    public String getFragmentName() {
        return "ChoiceCameraPhotoFragment";
    }
}
