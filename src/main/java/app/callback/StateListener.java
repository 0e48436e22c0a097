package app.callback;

/**
 * The main pager as the home page sees it: a confirmed or cancelled action, and the switch to the
 * my-archive tab.
 */
public interface StateListener {

    void onConfirm();

    void onCancel();

    void clickUserTab();
}
