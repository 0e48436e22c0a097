package base.view.core;

/**
 * 界面基本能力：加载中、加载失败、数据变化后刷新
 */
public interface BaseView {
    void showLoading(CharSequence text);

    void hideLoading();

    void showLoadFail();

    void onDataChanged();
}
