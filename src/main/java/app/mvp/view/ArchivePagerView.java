package app.mvp.view;

import base.view.core.BaseView;

/**
 * 翻页界面
 */
public interface ArchivePagerView extends BaseView {
}
