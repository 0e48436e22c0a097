package base.view.core;

/**
 * 不需要列表的普通界面
 */
public interface SimpleView extends BaseView {
}
