/*
 * Lists class notices in a pull-to-refresh list with paging, as the view of ClassNoticePresenter.
 * Dagger supplies the adapter, presenter and refresh manager. initData only starts the first load.
 * The presenter then calls the refresh and load-more callbacks, which replace or append notices
 * and show the empty view when nothing is left to show.
 */
package com.example.feng.mybabyonline.ui.classes;

import butterknife.BindView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.NoticeInfo;
import com.example.feng.mybabyonline.mvp.component.DaggerClassNoticeComponent;
import com.example.feng.mybabyonline.mvp.contract.ClassNoticeContract;
import com.example.feng.mybabyonline.mvp.module.ClassNoticeModule;
import com.example.feng.mybabyonline.mvp.presenter.ClassNoticePresenter;
import com.example.feng.mybabyonline.support.adapter.NoticeAdapter;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;

import java.util.List;

import javax.inject.Inject;

/**
 * The notices of the default baby's class, newest first, a page at a time.
 */
public class ClassNoticeFragment extends BaseFragment implements ClassNoticeContract.View {
    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;
    /**
     * The three injected fields stay null until setupInjector runs the component's inject.
     */
    @Inject
    NoticeAdapter adapter;
    @Inject
    ClassNoticePresenter presenter;
    @Inject
    FRefreshManager fRefreshManager;

    @Override
    protected int initView() {
        return R.layout.fragment_class_notice;
    }

    @Override
    protected void setupInjector() {
        // The module receives frefreshLayout, so views must be bound before this runs.
        DaggerClassNoticeComponent.builder().classNoticeModule(new ClassNoticeModule(this, frefreshLayout)).build().inject(this);
    }

    @Override
    protected boolean initIsWithViewPager() {
        return false;
    }

    @Override
    protected void initData() {
        try {
            // Notices have no tap actions, so starting the first load is all initData does.
            presenter.initData();
        } catch (Exception e) {
            LogUtil.e("ClassNoticeFragment.java", "initData-->>[]" + e);
        }
    }

    @Override
    public void refreshSuccess(List<NoticeInfo> noticeInfos) {
        try {
            // The animation stops before the rows change, so it ends even if setNewData throws.
            fRefreshManager.refreshComplete();
            // A null or empty result clears the list and shows the empty view.
            adapter.setNewData(noticeInfos);
            if (MyCommonUtil.isEmpty(noticeInfos)) {
                frefreshLayout.showEmptyView();
            }
        } catch (Exception e) {
            LogUtil.e("ClassNoticeFragment.java", "refreshSuccess-->>[noticeInfos]" + e);
        }
    }

    @Override
    public void loadMoreSuccess(List<NoticeInfo> noticeInfos) {
        try {
            // Each page is appended after the notices already shown, and showLoadMoreNone runs
            // after every successful page.
            adapter.addData(noticeInfos);
            adapter.showLoadMoreNone();
        } catch (Exception e) {
            LogUtil.e("ClassNoticeFragment.java", "loadMoreSuccess-->>[noticeInfos]" + e);
        }
    }

    @Override
    public void refreshFaild(String error) {
        try {
            showSnackBar(error);
            fRefreshManager.refreshComplete();
            // Notices already on screen stay visible after a failed refresh. The empty view
            // appears only when there were none.
            if (adapter.getData().isEmpty()) {
                frefreshLayout.showEmptyView();
            }
        } catch (Exception e) {
            LogUtil.e("ClassNoticeFragment.java", "refreshFaild-->>[error]" + e);
        }
    }

    @Override
    public void loadMoreFaild(String error) {
        try {
            showShortToast(error);
            // The toast reports the error, and the adapter switches to its load-more failure
            // state.
            adapter.showLoadMoreFaild();
        } catch (Exception e) {
            LogUtil.e("ClassNoticeFragment.java", "loadMoreFaild-->>[error]" + e);
        }
    }
}
