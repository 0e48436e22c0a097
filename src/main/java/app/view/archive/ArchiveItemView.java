/*
 * Base view for archive items that declares nothing beyond BaseView.
 */
package app.view.archive;

import base.view.core.BaseView;

public interface ArchiveItemView extends BaseView {
}
