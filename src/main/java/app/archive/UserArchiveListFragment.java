/*
 * Shows the user's own archives in a list built on ArchiveListFragment, and shows a login prompt
 * in its place when no user is logged in. refreshData loads data only after a login check, and
 * while logged out the empty text is blank, so the prompt is the only message on screen.
 */
package app.archive;

import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.miga.R;

import e.a.b.analytics.AnalyticsEvents;
import app.archive.list.ArchiveAdapter;
import app.auth.login.AuthorizedLoginHelper;
import app.core.base.ui.recycler.ItemAdapter;
import app.base.listener.ClickListener;
import app.model.archive.Archive;

public class UserArchiveListFragment extends ArchiveListFragment {

    public View loginLayout;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_archive_list;
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        // refreshData reads this field, so it relies on onViewCreated having run first.
        loginLayout = rootView.findViewById(R.id.fragment_user_archive_login_layout);
        rootView.findViewById(R.id.fragment_user_archive_login_layout_login).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                AnalyticsEvents.reportMyArchive("\u3010\u6211\u4e0a\u4f20\u7684\u3011-\u767b\u5f55");
                AuthorizedLoginHelper.getInstance().authorize(activity, 1001);
            }
        });
    }

    @Override
    public void refreshData() {
        if(AuthorizedLoginHelper.getInstance().isLoggedIn()){
            loginLayout.setVisibility(View.GONE);
            super.refreshData();
        }else{
            // When logged out, the loading indicator is hidden and no data request is made, so the
            // list stays empty behind the prompt.
            hideLoading();
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ItemAdapter<Archive> createAdapter() {
        ArchiveAdapter adapter = new ArchiveAdapter();
        adapter.setListener(this);
        adapter.setHideAuthor(true);
        // Author names are hidden in every row, and the unpassed mode follows
        // presenter.isFromSort().
        adapter.setUnpassed(presenter.isFromSort());
        return adapter;
    }

    @Override
    public CharSequence getEmptyText() {
        if(AuthorizedLoginHelper.getInstance().isLoggedIn()){
            return super.getEmptyText();
        }
        // An empty string keeps the empty-list message from showing while logged out.
        return "";
    }
}
