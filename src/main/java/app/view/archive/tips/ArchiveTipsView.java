package app.view.archive.tips;

import base.view.core.SimpleView;

/**
 * Tips view built on SimpleView; it declares nothing of its own.
 */
public interface ArchiveTipsView extends SimpleView {

}
