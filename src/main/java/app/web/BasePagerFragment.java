/*
 * Hosts a ViewPager whose pages are the PageFragment instances in pages, with an optional row of
 * text tabs kept in step with it. onViewCreated wires an adapter that reads pages directly, and
 * onLoadData then runs setupPages to fill pages once, build tabs, notify the adapter, show the
 * starting page and ask any presenter to load. Swiping selects the matching tab through
 * onPageSelected, and clicking a tab moves the pager and selects the tab itself.
 */
package app.web;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrivia.miga.R;

import java.util.ArrayList;
import java.util.List;

import core.presenter.ArchivePresenterContract;

/**
 * 翻页界面基类：布局中 id 为 layout_viewpager 的 ViewPager 显示 addPages 加入的页面；
 * 布局中若有 id 为 layout_tab_container 的容器，则按标题生成页签。
 */
public abstract class BasePagerFragment<P extends ArchivePresenterContract> extends BaseFragment<P>
        implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public PagerAdapter pagerAdapter;
    public List<PageFragment> pages = new ArrayList<>();

    /**
     * 页签标题数组资源，0 为没有
     */
    public int tabArrayRes;

    /**
     * 页签
     */
    public TabHelper tabHelper = new TabHelper();

    /**
     * 加入页面（addPage）
     */
    public abstract void addPages();

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        // The container is null when the layout has no layout_tab_container; each TabHelper method
        // checks for that and then does nothing or returns 0.
        tabHelper.container = view.findViewById(R.id.layout_tab_container);
        viewPager = view.findViewById(R.id.layout_viewpager);
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter tags the fragments it attaches by item id, so an id taken
                // from the instance's identity keeps a new page at an old position from being
                // matched with the fragment previously there.
                return System.identityHashCode(pages.get(position));
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Pages no longer in the list report POSITION_NONE, so notifyDataSetChanged drops
                // their fragments; pages still present report their current index.
                int index = pages.indexOf(object);
                return index < 0 ? POSITION_NONE : index;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 视图创建后建立页面
     */
    @Override
    public void onLoadData() {
        setupPages();
    }

    /**
     * 加入页面（已有页面时不再加入）、页签，显示第 getPagerOffset 页，并加载数据
     */
    public void setupPages() {
        // Guarding on an empty list keeps a second call, such as after the view is recreated, from
        // adding the pages twice; call resetPages first to rebuild them.
        if (pages.isEmpty()) {
            addPages();
        }
        if (tabArrayRes != 0) {
            tabHelper.setStringArray(getResources().getStringArray(tabArrayRes));
        }
        pagerAdapter.notifyDataSetChanged();
        if (isPreloadEnabled()) {
            // With 4 pages the limit is 4, so every page is created and kept; Math.max keeps the
            // limit at 1 or more when pages is empty.
            viewPager.setOffscreenPageLimit(Math.max(1, pages.size()));
        }
        setCurrentItem(getPagerOffset());
        selectTabItem(getPagerOffset());
        if (presenter != null) {
            presenter.loadData();
        }
        hideLoading();
    }

    public void addPage(PageFragment page) {
        pages.add(page);
    }

    public List<PageFragment> getPages() {
        return pages;
    }

    public void resetPages() {
        pages.clear();
    }

    /**
     * 一开始显示的页
     */
    public int getPagerOffset() {
        return 0;
    }

    /**
     * 是否预先建立全部页面（否则只建立当前页及相邻页）
     */
    public boolean isPreloadEnabled() {
        return true;
    }

    public void setCurrentItem(int position) {
        // Out-of-range positions are ignored: with 2 pages, a getPagerOffset of 2 or -1 leaves the
        // pager where it is.
        if (position >= 0 && position < pages.size()) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * 选中第 position 个页签
     */
    public void selectTabItem(int position) {
        tabHelper.select(position);
    }

    /**
     * 按标题重建页签，并选中当前页的页签
     */
    public void refreshTabs() {
        tabHelper.refresh();
        // refresh recreates the tabs unselected, so the current page's tab has to be selected
        // again.
        selectTabItem(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTabItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 页签：容器中每个标题一个 TextView，点击切换到对应页
     */
    public class TabHelper {
        public LinearLayout container;
        public String[] titles = new String[0];

        public void setStringArray(String[] titles) {
            this.titles = titles;
            refresh();
        }

        public void refresh() {
            if (container == null) {
                return;
            }
            container.removeAllViews();
            for (int i = 0; i < titles.length; i++) {
                final int index = i;
                // index is a per-iteration final copy of i so each click listener keeps its own
                // tab position.
                TextView tab = (TextView) layoutInflater.inflate(R.layout.layout_tab_item, container, false);
                tab.setText(titles[i]);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting the tab here as well covers a click on the page already shown,
                        // for which the pager reports no page change.
                        setCurrentItem(index);
                        selectTabItem(index);
                    }
                });
                container.addView(tab);
            }
        }

        public void select(int position) {
            if (container == null) {
                return;
            }
            for (int i = 0; i < container.getChildCount(); i++) {
                // Exactly one child ends up selected when position is in range; a position such as
                // -1 clears them all.
                container.getChildAt(i).setSelected(i == position);
            }
        }

        /**
         * 让第 position 个页签居中时外层横向滚动的位置
         */
        public int getTabOffset(int position) {
            if (container == null || position < 0 || position >= container.getChildCount()) {
                return 0;
            }
            View tab = container.getChildAt(position);
            int visibleWidth = ((ViewGroup) container.getParent()).getWidth();
            // Centres the tab in its parent's width: a tab at left 300 and 100 wide in a 400-wide
            // parent gives 300 - 150 = 150; a tab at left 50 would give -100, clamped to 0.
            return Math.max(0, tab.getLeft() - (visibleWidth - tab.getWidth()) / 2);
        }
    }
}
