/*
 * Lists file entries from the export presenter and lets the user select some of them. The selected
 * files' paths are sent to the presenter to be zipped. A check-all button toggles every entry at
 * once. The commit button collects the selected paths, shows a single-button tip when none are
 * selected, and otherwise starts zipping with a loading indicator. launchForResult starts the
 * screen with a request code so the calling activity can receive a result.
 */
package app.archive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;

import java.util.ArrayList;

import app.archive.list.FileAdapter;
import app.archive.ui.ArchiveExportPresenter;
import app.model.archive.FileEntry;
import app.view.archive.ArchiveFileListView;
import app.web.ListFragment;
import base.dialog.ConfirmDialog;
import base.helper.DialogManager;
import app.launcher.ActivityLauncher;
import app.core.base.ui.recycler.ItemAdapter;
import app.tools.file.FileHelper;

@Deprecated
public class ArchiveFileBrowserFragment extends ListFragment<ArchiveExportPresenter, FileEntry> implements ArchiveFileListView {

    public static void launchForResult(Activity activity, int requestCode){
        Intent intent = new Intent();
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.startFragmentForResult(activity, ArchiveFileBrowserFragment.class, null, intent, requestCode);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        recyclerView.setHorizontalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setDividerHeight(20.0F);
        recyclerView.setDrawCenter(true);
        // The check-all button flips its own selected state and copies it to every entry. Its
        // state changes only here, so it does not follow selections made on individual entries.
        View btnCheckAll = view.findViewById(R.id.fragment_archive_file_browser_check_all);
        btnCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                for(FileEntry model : items){
                    model.setSelected(v.isSelected());
                }
                // Entries are only changed in place, so onDataChanged is needed to redraw them.
                onDataChanged();
            }
        });

        View btnCommit = view.findViewById(R.id.fragment_archive_file_browser_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paths are URI strings, which is why they are parsed with Uri.parse before
                // being resolved to files.
                ArrayList<String> uriList = new ArrayList<>();
                for(FileEntry model : items){
                    if (model.isSelected()) {
                        uriList.add(model.getPath());
                        System.out.println(FileHelper.fromUri(context, Uri.parse(model.getPath())).getAbsolutePath());
                    }
                }
                // With nothing selected, a dismissible one-button dialog explains the limit and
                // nothing is zipped.
                if(uriList.isEmpty()){
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setConfirmText(R.string.dlg_sure);
                    dialog.setSingleButton(true);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setMessage(getString(R.string.dlg_select_archive_file_limit_tip));
                    DialogManager.getInstance().show(context, dialog);
                    return;
                }
                // Zipping is handed to the presenter with the selected paths in list order, and a
                // loading dialog is shown while it runs.
                presenter.zipArchives(uriList);
                showLoading(App.getInstance().getString(R.string.dlg_ziping));
            }
        });
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.text_upload_archive_file_browser_title);
    }

    @Override
    public ItemAdapter<FileEntry> createAdapter() {
        return new FileAdapter();
    }

    @Override
    public CharSequence getEmptyText() {
        return getString(R.string.text_archive_empty);
    }

    @Override
    public String getFragmentName() {
        return "ArchiveFileBrowserFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_archive_file_browser;
    }
}
