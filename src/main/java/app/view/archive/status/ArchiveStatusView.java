package app.view.archive.status;

import base.view.core.SimpleView;

public interface ArchiveStatusView extends SimpleView {

    /**
     * Status is a plain int; this interface declares no constants for it.
     */
    void setStatus(int status);

    void refresh();
}
