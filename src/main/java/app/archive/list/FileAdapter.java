/*
 * Shows a list of FileEntry names in which tapping a name toggles that entry's selected flag. The
 * selection lives in the entries, so it survives view recycling and can be read from the data
 * afterwards.
 */
package app.archive.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.miga.R;

import app.core.base.ui.recycler.BaseViewHolder;
import app.core.base.ui.recycler.ItemAdapter;
import app.model.archive.FileEntry;

public class FileAdapter extends ItemAdapter<FileEntry> {
    @Override
    public int getLayoutId(Context context, int viewType) {
        return R.layout.layout_file;
    }

    @Override
    public BaseViewHolder<FileEntry> createViewHolder(View rootView, int viewType) {
        return new FileHolder(rootView, FileAdapter.this);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its FileAdapter.
     */
    public class FileHolder extends BaseViewHolder<FileEntry> {
        public TextView nameView;

        public FileHolder(View rootView, RecyclerView.Adapter adapter) {
            super(rootView, adapter);
            nameView = rootView.findViewById(R.id.layout_file);
        }

        @Override
        public void bindData(FileEntry entry, int position) {
            super.bindData(entry, position);
            nameView.setText(entry.getName());
            // Restores the selection from the entry on every bind, since a recycled view may still
            // show another entry's state.
            nameView.setSelected(entry.isSelected());
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is flipped first and the view copies its value, keeping the two in
                    // step.
                    entry.setSelected(!entry.isSelected());
                    v.setSelected(entry.isSelected());
                }
            });
        }
    }
}
