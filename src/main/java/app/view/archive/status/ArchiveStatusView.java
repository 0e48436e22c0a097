package app.view.archive.status;

import base.view.core.SimpleView;

public interface ArchiveStatusView extends SimpleView {

    /**
     * Shows the cover frame at this index of the gallery.
     */
    void showFrame(int index);

    void refresh();
}
