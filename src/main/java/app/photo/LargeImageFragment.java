/*
 * Pages through a set of photos full screen and lets the user toggle selection of the shown photo
 * and confirm. startLargeImage puts the photo list in a static slot on LargeImagePresenter and the
 * numbers in Intent extras, then launches the fragment for a result. The presenter drives the view
 * through showPhotos, refreshPhotos and updateConfirmState, while page changes and clicks go back
 * to it by pager position. The photos list is the single instance the pager adapter holds, so it
 * is refilled in place rather than replaced.
 */
package app.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.widget.custom.CustomViewPager;

import app.AppResources;
import app.adapter.photo.LargeImagePagerAdapter;
import app.contract.photo.LargeImageView;
import app.launcher.ActivityLauncher;
import app.presenter.photo.LargeImagePresenter;
import app.web.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for viewing large images.
 */
public class LargeImageFragment extends BaseFragment<LargeImagePresenter> implements
        LargeImageView, ViewPager.OnPageChangeListener {

    public List<PhotoBean> photos = new ArrayList<>();

    public CustomViewPager viewPager;
    public LargeImagePagerAdapter adapter;
    public ImageView checkIcon;
    public TextView confirmButton;

    public static void startLargeImage(Activity activity, ArrayList<PhotoBean> photos,
                                       int maxNum, int position, int num, long maxSize,
                                       int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("has_title", false);
        intent.putExtra("f_translucent", 1);
        intent.putExtra("position", position);
        intent.putExtra("num", num);
        intent.putExtra("max_num", maxNum);
        intent.putExtra("max_size", maxSize);
        // The list bypasses the Intent and goes through a static setter on the presenter, which is
        // called before the launch call.
        LargeImagePresenter.setPhotos(photos);
        ActivityLauncher.startFragmentForResult(activity, LargeImageFragment.class, "", intent, requestCode);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        viewPager = findView(AppResources.IdResources.layout_viewpager);
        viewPager.addOnPageChangeListener(this);
        // The adapter is built on the photos field itself; showPhotos later changes that same list
        // and calls notifyDataSetChanged.
        adapter = new LargeImagePagerAdapter(activity, photos);
        viewPager.setAdapter(adapter);

        confirmButton = findView(
                AppResources.IdResources.fragment_view_large_image_confirm);
        checkIcon = findView(AppResources.IdResources.fragment_choice_photo_check);

        findView(AppResources.IdResources.fragment_choice_photo_check_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selection is toggled for the page currently shown, so the presenter
                        // works with pager indices.
                        presenter.toggleSelect(viewPager.getCurrentItem());
                    }
                });

        findView(AppResources.IdResources.layout_actionbar_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closePage();
                    }
                });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.confirm();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutResources.fragment_view_large_image;
    }

    @Override
    public int getTitleLayoutRes() {
        return 0;
    }

    @Override
    public String getFragmentName() {
        return "ViewLargeImageFragment";
    }

    @Override
    public void showPhotos(List<PhotoBean> photos, int maxNum, int position, boolean isChecked) {
        this.photos.clear();
        this.photos.addAll(photos);
        adapter.notifyDataSetChanged();
        // The page is set after the data refresh, so the requested position already exists in the
        // adapter.
        viewPager.setCurrentItem(position);
        updateConfirmState(maxNum, isChecked);
    }

    @Override
    public void refreshPhotos() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateConfirmState(int maxNum, boolean isChecked) {
        // With maxNum below 1, e.g. 0, the button is disabled and shows the plain confirm text.
        // With 3 it is enabled and the 3 is formatted into its label.
        if (maxNum < 1) {
            confirmButton.setEnabled(false);
            confirmButton.setText(AppResources.StringResources.dlg_sure);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setText(
                    activity.getString(AppResources.StringResources.text_view_large_image_confirm, maxNum));
        }
        checkIcon.setSelected(isChecked);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Swiping to another page re-reads that page's selection from the presenter, since one
        // check icon serves all pages.
        checkIcon.setSelected(presenter.isSelected(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }
}
