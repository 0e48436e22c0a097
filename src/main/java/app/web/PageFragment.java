/*
 * Tracks per fragment whether the one-time load has run, firing it from visibility changes once
 * the view exists.
 */
package app.web;

import androidx.fragment.app.Fragment;

/**
 * 可作为翻页（ViewPager）中一页的Fragment：页面第一次对用户可见时调用 onLazyLoad，
 * 每次显示时调用 onPageShow
 */
public abstract class PageFragment extends Fragment {

    public boolean lazyLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            onPageShow();
        }
    }

    /**
     * 页面显示
     */
    public void onPageShow() {
        checkLazyLoad();
    }

    public void checkLazyLoad() {
        // lazyLoaded is set before onLazyLoad so a call made during it cannot start the load
        // again; without a view or visible hint, a later call can still run it.
        if (!lazyLoaded && getView() != null && getUserVisibleHint()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * 页面第一次显示时调用，子类在此做只需一次、且等到可见才做的事
     */
    public void onLazyLoad() {
    }
}
