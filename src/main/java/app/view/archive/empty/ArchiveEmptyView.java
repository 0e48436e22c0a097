/*
 * Photo-choice view that adds no methods of its own.
 */
package app.view.archive.empty;

import base.view.photo.PhotoChoiceView;

public interface ArchiveEmptyView extends PhotoChoiceView {
}
