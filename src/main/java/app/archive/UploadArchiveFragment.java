/*
 * Builds the form for uploading an archive: a name, an optional description, categories, up to
 * three screenshots and an archive file. The presenter holds the photo list and performs the
 * upload. This fragment validates the input, opens the photo picker and the file browser, and
 * forwards activity results to the presenter, which reports photo changes back through
 * onPhotosChanged. Typing in the description marks the form as changed, and a back press then asks
 * for confirmation before the page closes.
 */
package app.archive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.widget.custom.NoScrollGridView;
import com.ralrivia.miga.R;
import com.ralrivia.tool.activity.HideIMActivity;
import com.ralrivia.tool.widget.tags.CategoryCheckGridView;

import e.a.b.analytics.AnalyticsEvents;
import app.archive.ui.UploadArchivePresenter;
import base.dialog.ConfirmDialog;
import base.helper.DialogManager;
import app.base.helper.SpanHelper;
import app.launcher.ActivityLauncher;
import app.base.listener.ClickListener;
import app.core.base.util.ToastUtil;
import app.fragment.gamecheck.GameSelectCheckFragment;
import app.photo.PhotoChoiceFragment;
import app.photo.PictureFragment;
import app.trial.AppConfigCache;
import app.upload.adapter.UploadImageAdapter;
import app.view.archive.PhotoListView;
import app.web.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class UploadArchiveFragment extends BaseFragment<UploadArchivePresenter> implements PhotoListView {

    public TextView pickFileNotice;
    public EditText nameEdit;
    public EditText descriptionEdit;
    public NoScrollGridView photoGrid;
    public UploadImageAdapter photoAdapter;
    public CategoryCheckGridView categoryGrid;
    /**
     * Set only by the description watcher. Edits to the name, the categories or the photos leave
     * it false, so after those edits alone back closes the page with no prompt.
     */
    public boolean hasChanges = false;
    public TextView submitView;
    /**
     * Only REQUEST_PICK_FILE is handled in onActivityResult here; the presenter takes the photos.
     */
    public static int REQUEST_PICK_FILE = 2313;
    public static int REQUEST_PICK_PHOTO = 2414;
    /**
     * Upper limit on description characters, enforced by trimming the text in afterTextChanged.
     */
    public int maxDescriptionLength = 100;

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, and the page stays open unless the dialog's
        // cancel button calls closePage.
        if (hasChanges) {
            showExitDialog();
            return true;
        }
        return super.onBackPressed();
    }

    private void submit() {
        AnalyticsEvents.reportEventWithLabel("share_archive", "share_archive", "\u63d0\u4ea4\u5ba1\u6838");
        String name = nameEdit.getText().toString().trim();
        String desc = descriptionEdit.getText().toString().trim();

        // The checks run on trimmed text in this order and stop at the first failure: empty name,
        // name shorter than 3, description of 1 or 2 characters, no category checked. Example: the
        // name "ab" fails the second check, an empty description passes, and the description "hi"
        // is rejected.
        if (name.length() < 1) {
            ToastUtil.getInstance().show(R.string.toast_upload_archive_name_empty);
            return;
        }
        if (name.length() < 3) {
            ToastUtil.getInstance().show(R.string.toast_upload_archive_name_length_invalid);
            return;
        }
        if (desc.length() < 3 && desc.length() > 0) {
            ToastUtil.getInstance().show(R.string.toast_upload_archive_desc_length_invalid);
            return;
        }

        final List checks = categoryGrid.getCheckedCategoryBeans();
        if (checks.isEmpty()) {
            ToastUtil.getInstance().show(R.string.toast_upload_archive_category_empty);
            return;
        }
        // The upload runs only inside the callback of runAfterPermissionCheck, using name, desc
        // and checks as they were read when submit was tapped.
        GameSelectCheckFragment.runAfterPermissionCheck(activity, new Runnable() {
            @Override
            public void run() {
                presenter.uploadArchive(name, desc, checks);
            }
        }, true);

    }

    private void initPhotoGrid() {
        // The adapter is built over presenter.getPhotos(), and onPhotosChanged later only calls
        // notifyDataSetChanged on it; delete mode is switched on for this grid.
        photoAdapter = new UploadImageAdapter(activity, presenter.getPhotos(), null);
        photoAdapter.setDeleteMode(true);
        photoGrid.setAdapter(photoAdapter);
    }

    private void initNotice(TextView noticeView) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(getString(R.string.text_upload_archive_pick_pic_notice_1));
        stringBuilder.append("\n");
        // start and end mark the second notice string, which is coloured red; end and nowEnd mark
        // the third, which is both red and clickable. Example: if the first string has 10
        // characters, the newline makes start 11.
        int start = stringBuilder.length();
        stringBuilder.append(getString(R.string.text_upload_archive_pick_pic_notice_2));
        int end = stringBuilder.length();
        SpanHelper.setSpan(stringBuilder, new ForegroundColorSpan(BaseApplication.instance.getResources().getColor(R.color.color_red)), start, end);
        stringBuilder.append(getString(R.string.text_upload_archive_pick_pic_notice_3));
        int nowEnd = stringBuilder.length();
        SpanHelper.setSpan(stringBuilder, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // A tap does nothing when staticArchiveExampleImg is null; otherwise the example
                // images open starting at index 0.
                if (AppConfigCache.getInstance().getConfig().staticArchiveExampleImg != null) {
                    PictureFragment.start(activity, AppConfigCache.getInstance().getConfig().getStaticArchiveExamples(), 0);
                }
            }
        }, end, nowEnd);

        SpanHelper.setSpan(stringBuilder, new ForegroundColorSpan(BaseApplication.instance.getResources().getColor(R.color.color_red)), end, nowEnd);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        noticeView.setMovementMethod(LinkMovementMethod.getInstance());
        noticeView.setText(stringBuilder);
    }

    @Override
    public String getFragmentName() {
        return "UploadFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload_archive;
    }

    @Override
    public int getTitleIconRes() {
        return R.drawable.icon_title_archive_share;
    }

    @Override
    public int getTitleLayoutRes() {
        return R.layout.actionbar_title_image_layout;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.text_upload_archive_title);
    }

    private void showExitDialog() {
        // The cancel button is labelled as exit and closes the page. The confirm button continues
        // editing; its listener is empty, so the page stays open.
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setCancelText(R.string.dlg_exit_edit_exit);
        dialog.setMessage(R.string.dlg_exit_edit_notice);
        dialog.setConfirmText(R.string.dlg_exit_edit_continue);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        DialogManager.getInstance().show(activity, dialog);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        nameEdit = rootView.findViewById(R.id.fragment_upload_archive_name);
        descriptionEdit = rootView.findViewById(R.id.fragment_upload_archive_descript);
        categoryGrid = rootView.findViewById(R.id.fragment_upload_archive_categorys);
        // The category choices come from the cached config, and submit requires at least one of
        // them to be checked.
        categoryGrid.setEntityBeans(AppConfigCache.getInstance().getCategoryConfig());
        rootView.findViewById(R.id.fragment_upload_pick_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoBean> selectedPhotos = presenter.getPhotos();
                // Opens the picker with a limit of 3 and the configured picture size limit, and
                // passes the presenter's current photos as the existing selection.
                PhotoChoiceFragment.startPhotoPicker(activity, false, 0, 3, AppConfigCache.getInstance().getConfig().picLimitSize, selectedPhotos);
            }
        });

        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit marks the form as changed, including an edit that afterTextChanged
                // then trims back.
                hasChanges = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int length = content.length();
                // Example: with a limit of 100, pasting text to reach 130 characters deletes
                // indexes 100 to 129, leaving 100. The delete fires the watcher again, but the
                // length then equals the limit, so nothing more is deleted.
                if (length > maxDescriptionLength) {
                    s.delete(maxDescriptionLength, length);
                }
            }
        });


        submitView = rootView.findViewById(R.id.fragment_upload_map_submit);
        submitView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                submit();
            }
        });

        photoGrid = rootView.findViewById(R.id.fragment_upload_pic_layout);
        pickFileNotice = rootView.findViewById(R.id.fragment_upload_pick_file_notice);
        pickFileNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen path comes back in onActivityResult under REQUEST_PICK_FILE.
                ArchiveFileBrowserFragment.launchForResult(activity, REQUEST_PICK_FILE);
            }
        });
        initNotice(rootView.findViewById(R.id.fragment_upload_pick_pic_notice));
        initPhotoGrid();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        AnalyticsEvents.reportUploadMozu("\u3010\u4e0a\u4f20\u6a21\u7ec4\u3011");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The presenter receives every result, including cancelled ones, before the RESULT_OK
        // check below.
        presenter.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_FILE) {
            String uri = intent.getStringExtra("data");
            // data_selected defaults to 1 when it is absent and is passed to the presenter as it
            // is. An empty or missing path leaves both the notice and the archive file unchanged.
            int choose = intent.getIntExtra("data_selected", 1);
            if (!TextUtils.isEmpty(uri)) {
                pickFileNotice.setVisibility(View.VISIBLE);
                pickFileNotice.setText(uri);
                presenter.setArchiveFile(uri, choose);
            }
        }
    }

    @Override
    public void onPhotosChanged(List<PhotoBean> photos) {
        photoAdapter.notifyDataSetChanged();
        // The grid is hidden when there are no photos, whether the list is null or empty.
        if (photos == null || photos.isEmpty()) {
            photoGrid.setVisibility(View.GONE);
        } else {
            photoGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens this fragment inside HideIMActivity with the has_title flag set and f_translucent set
     * to 0.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, HideIMActivity.class);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.startFragment(ctx, UploadArchiveFragment.class, intent);
    }
}
