/*
 * Logs the my-archive event and, when the fragment has a pager callback, calls its onCancel;
 * MainFragment runs it after a permission check.
 */
package main.home;

import e.a.b.analytics.AnalyticsEvents;

/**
 * 我的存档
 *
 */
public class MyArchiveRunnable implements Runnable {

    public final MainFragment fragment;

    public MyArchiveRunnable(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AnalyticsEvents.reportEventWithLabel("my_archive", "my_archive", "我上传的存档");
        if (fragment.pagerCallback != null) {
            fragment.pagerCallback.onCancel();
        }
    }
}
