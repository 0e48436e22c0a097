/*
 * Builds each page around a content layout and a presenter, and forwards lifecycle calls to that
 * presenter. The presenter class is found by reflection from the first generic argument of the
 * fragment's class chain. The content sits in a frame that can later stack a loading panel and a
 * tip over it, and under a toolbar when one is enabled. After the view exists, subclass hooks run,
 * data loads, and checkLazyLoad runs last.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrivia.miga.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import base.view.core.BaseView;
import core.presenter.ArchivePresenterContract;

/**
 * 界面基类。
 * 参数（arguments）："has_title" 是否显示标题栏，"f_title" 标题。
 * 顺序：onAttach 创建Presenter并读参数（也可提前调用 initArguments）→ onCreate 注册 →
 * 视图：setupToolbar → onViewCreated(inflater, view) → initData → onLoadData → 第一次可见时 onLazyLoad。
 */
public class BaseFragment<P extends ArchivePresenterContract> extends PageFragment implements BaseView {

    /**
     * Null when no class in the chain declares a presenter type; every use below checks for that.
     */
    public P presenter;
    public Activity activity;
    public Context context;
    public LayoutInflater layoutInflater;

    /**
     * 整个界面（含标题栏）
     */
    public View rootView;

    /**
     * getLayoutId 的布局
     */
    public View contentView;

    /**
     * 标题栏，无标题栏时为 null
     */
    public Toolbar titleBar;

    /**
     * 标题栏菜单，0 为无菜单
     */
    public int menuRes;

    /**
     * Bound to the main looper, so posted work runs on the UI thread; pending posts are dropped in
     * onDestroy.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public SwipeRefreshLayout swipeLayout;

    /**
     * 内容与加载中、提示（空数据 / 加载失败）层
     */
    public FrameLayout stateLayout;
    public View loadingView;
    public TextView loadingText;
    public TextView tipView;

    public int getLayoutId() {
        return R.layout.layout_frame;
    }

    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    /**
     * 创建Presenter并读参数；在加入界面之前调用可提前取得 presenter
     */
    public void initArguments() {
        presenter = createPresenter();
        if (presenter != null) {
            // The view is set before readArguments, and a missing arguments bundle becomes an
            // empty one, so readArguments never receives null.
            presenter.view = this;
            presenter.readArguments(getArguments() != null ? getArguments() : new Bundle());
        }
    }

    /**
     * 由类声明的Presenter类型（第一个类型参数）创建Presenter，未声明时为 null
     */
    @SuppressWarnings("unchecked")
    public P createPresenter() {
        // Walks up from the concrete class to just below BaseFragment. Example: if Foo extends
        // BaseFragment<WebPresenter> and Bar extends Foo, Bar's superclass is not parameterized,
        // so the loop moves on to Foo and creates a WebPresenter.
        for (Class<?> c = getClass(); c != null && c != BaseFragment.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                // Only the first type argument is checked; a type variable or a non-presenter
                // class there is passed over and the search goes on up.
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class && ArchivePresenterContract.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        // Needs an accessible no-argument constructor; any failure is rethrown
                        // unchecked and stops the fragment at attach.
                        return (P) ((Class<?>) arg).newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
        // A presenter made early through initArguments is kept, and its arguments are not read
        // again.
        if (presenter == null) {
            initArguments();
        }
        if (presenter != null) {
            // Set on every attach, so a reattached fragment hands its new activity and context to
            // the presenter.
            presenter.activity = activity;
            presenter.context = context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            // Paired with onUnregister in onDestroy.
            presenter.onRegister();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        menuRes = getMenuRes();
        // Inflated without attaching; the content is placed into stateLayout by hand.
        contentView = inflater.inflate(getLayoutId(), container, false);
        // The frame wraps the content so the loading panel and the tip can be stacked over it
        // later.
        stateLayout = new FrameLayout(context);
        stateLayout.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView = stateLayout;
        // Needs both the argument and a title layout: returning 0 from getTitleLayoutRes
        // suppresses the bar even when "has_title" is true.
        if (isTitleBarEnabled() && getTitleLayoutRes() != 0) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            View title = inflater.inflate(getTitleLayoutRes(), layout, false);
            // A title layout that is not a Toolbar is wrapped in one with zero insets and the
            // title's background, so setupToolbar and menus work the same for both.
            if (title instanceof Toolbar) {
                titleBar = (Toolbar) title;
            } else {
                titleBar = new Toolbar(context);
                titleBar.setContentInsetsAbsolute(0, 0);
                titleBar.setBackground(title.getBackground());
                titleBar.addView(title, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            layout.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Height 0 with weight 1 gives the content all the space below the title bar.
            layout.addView(stateLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            rootView = layout;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (titleBar != null) {
            setupToolbar(titleBar);
        }
        // The subclass hook gets the content view, not rootView.
        onViewCreated(layoutInflater, contentView);
        if (getSwipeLayoutId() != 0) {
            // findView searches the whole tree from rootView, so the id must be in the inflated
            // layout.
            swipeLayout = findView(getSwipeLayoutId());
            swipeLayout.setEnabled(isHeaderEnabled());
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onPageRefresh();
                }
            });
        }
        // Hooks run before loading, and checkLazyLoad comes only after both, with the view in
        // place.
        initData();
        onLoadData();
        checkLazyLoad();
    }

    /**
     * 视图已创建：取控件、设监听
     */
    public void onViewCreated(LayoutInflater inflater, View view) {
    }

    /**
     * 视图创建后、加载数据前，读取参数中的数据
     */
    public void initData() {
    }

    /**
     * 视图创建后加载数据
     */
    public void onLoadData() {
        // Same call as refreshData; a subclass can override each one on its own.
        if (presenter != null) {
            presenter.loadData();
        }
    }

    /**
     * 重新加载数据
     */
    public void refreshData() {
        if (presenter != null) {
            presenter.loadData();
        }
    }

    /**
     * 数据变化后刷新界面，由有需要的子类实现
     */
    @Override
    public void onDataChanged() {
    }

    @Override
    public void onPageShow() {
        if (presenter != null) {
            presenter.onShow();
        }
        // presenter.onShow runs before the base class's page-show handling.
        super.onPageShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending posts are dropped before the presenter unregisters, so no delayed task runs
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.onUnregister();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (presenter != null) {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // ---------------- 标题栏 ----------------

    public boolean isTitleBarEnabled() {
        // Off unless the arguments set "has_title" to true.
        return getArguments() != null && getArguments().getBoolean("has_title", false);
    }

    /**
     * 标题栏布局，0 为不显示标题栏
     */
    public int getTitleLayoutRes() {
        return R.layout.actionbar_title_image_layout;
    }

    public int getTitleIconRes() {
        return 0;
    }

    public CharSequence getTitle() {
        CharSequence title = getArguments() != null ? getArguments().getString("f_title") : null;
        // A missing "f_title" gives an empty title, never null.
        return title != null ? title : "";
    }

    public int getMenuRes() {
        return 0;
    }

    /**
     * 设置标题栏：标题、图标、返回与菜单
     */
    public void setupToolbar(Toolbar toolbar) {
        TextView titleView = toolbar.findViewById(R.id.layout_actionbar_title);
        if (titleView != null) {
            titleView.setText(getTitle());
        }
        ImageView iconView = toolbar.findViewById(R.id.layout_actionbar_icon);
        if (iconView != null) {
            // Without an icon resource the icon view is hidden rather than left empty.
            if (getTitleIconRes() != 0) {
                iconView.setImageResource(getTitleIconRes());
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
        View backView = toolbar.findViewById(R.id.layout_actionbar_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigationClick();
                }
            });
        }
        // menuRes comes from getMenuRes in onCreateView, so overriding getMenuRes is enough; 0
        // means no menu.
        if (menuRes > 0) {
            toolbar.inflateMenu(menuRes);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(android.view.MenuItem item) {
                    // Menu taps go to the fragment's own onOptionsItemSelected.
                    return onOptionsItemSelected(item);
                }
            });
        }
    }

    public void onNavigationClick() {
        // Back in the title bar acts like the activity's back key.
        activity.onBackPressed();
    }

    /**
     * 返回键：返回 true 表示已处理
     */
    public boolean onBackPressed() {
        // By default the back key is left to the activity.
        return false;
    }

    /**
     * 关闭界面所在的Activity
     */
    public void closePage() {
        activity.finish();
    }

    /**
     * 是否保留状态栏（false 时内容延伸到状态栏下）
     */
    public boolean keepStatusBar() {
        return true;
    }

    public boolean isWebFragment() {
        return false;
    }

    // ---------------- 下拉刷新 ----------------

    /**
     * 布局中下拉刷新控件（SwipeRefreshLayout）的id，0 为没有
     */
    public int getSwipeLayoutId() {
        return 0;
    }

    /**
     * 是否允许下拉刷新
     */
    public boolean isHeaderEnabled() {
        return true;
    }

    /**
     * 下拉刷新：收起刷新圈，子类在此刷新
     */
    public void onPageRefresh() {
        // The base only collapses the spinner at once; a subclass that overrides this decides when
        // it ends.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    // ---------------- 加载中 / 提示 ----------------

    @Override
    public void showLoading(CharSequence text) {
        // Before onCreateView there is no frame to draw on, so the call is ignored.
        if (stateLayout == null) {
            return;
        }
        // Built on first use and reused; being clickable, it keeps taps from the content
        // underneath.
        if (loadingView == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setClickable(true);
            layout.addView(new ProgressBar(context));
            loadingText = new TextView(context);
            loadingText.setGravity(Gravity.CENTER);
            layout.addView(loadingText);
            loadingView = layout;
            stateLayout.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Loading and the tip are never shown together from here.
        hideTip();
        // A null text falls back to the default loading string.
        loadingText.setText(text != null ? text : getString(R.string.text_loading));
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadFail() {
        hideLoading();
        // The failure tip is retryable: a tap hides it and reloads through refreshData.
        showTip(getString(R.string.text_load_fail), true);
    }

    /**
     * 在内容上显示一行提示；retry 为 true 时点击提示重新加载
     */
    public void showTip(CharSequence text, boolean retry) {
        if (stateLayout == null) {
            return;
        }
        // Created once and added last, so it lies over the content.
        if (tipView == null) {
            tipView = new TextView(context);
            tipView.setGravity(Gravity.CENTER);
            stateLayout.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        tipView.setText(text);
        // Without retry the listener is removed and the view made unclickable, so taps pass
        // through to the content.
        tipView.setOnClickListener(retry ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTip();
                refreshData();
            }
        } : null);
        tipView.setClickable(retry);
        tipView.setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    // ---------------- 工具 ----------------

    public <V extends View> V findView(int id) {
        // Searches rootView, so title bar views are found too; before onCreateView rootView is
        // null.
        return rootView.findViewById(id);
    }

    public void post(Runnable runnable) {
        // Anything still pending is removed in onDestroy.
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * 把子Fragment加入本界面中的容器
     */
    public void addFragment(int containerId, Fragment fragment) {
        // commitAllowingStateLoss lets this run after the state is saved, at the cost of the
        // change being lost if that state is restored.
        getChildFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public void showFragment(Fragment fragment) {
        if (fragment != null) {
            // A null fragment is ignored, here and in hideFragment.
            getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    public void hideFragment(Fragment fragment) {
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }
}
