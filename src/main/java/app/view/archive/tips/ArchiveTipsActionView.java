/*
 * Simple view with one callback, onAction, for its single action.
 */
package app.view.archive.tips;

import base.view.core.SimpleView;

public interface ArchiveTipsActionView extends SimpleView {
    void onAction();
}
