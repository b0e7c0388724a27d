/*
 * Lists the teachers and children of the default baby's class in a pull-to-refresh list.
 * setupInjector builds the presenter, adapter and refresh manager by hand. initData then makes a
 * tapped member open MemberRecordActivity and starts the first load. ClassMemberPresenter answers
 * through refreshSuccess or refreshFaild, and each of them ends the refresh animation before
 * touching the rows.
 */
package com.example.feng.mybabyonline.ui.classes;

import android.os.Bundle;

import butterknife.BindView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.ClassInfo;
import com.example.feng.mybabyonline.bean.ClassMemberInfo;
import com.example.feng.mybabyonline.mvp.contract.ClassMemberContract;
import com.example.feng.mybabyonline.mvp.presenter.ClassMemberPresenter;
import com.example.feng.mybabyonline.support.adapter.ClassMemberAdapter;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.utils.LogUtil;

import java.util.List;

/**
 * The teachers and children of the default baby's class. Tapping a child opens that child's
 * growth records.
 */
public class ClassMemberFragment extends BaseFragment implements ClassMemberContract.View {
    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;

    /**
     * These three are built in setupInjector rather than injected, and initData and the callbacks
     * use them without null checks.
     */
    ClassMemberAdapter adapter;
    ClassMemberPresenter presenter;
    FRefreshManager fRefreshManager;

    @Override
    protected int initView() {
        return R.layout.fragment_class_member;
    }

    @Override
    protected void setupInjector() {
        presenter = new ClassMemberPresenter(this);
        adapter = new ClassMemberAdapter(getActivity());
        // Only a refresh listener is registered on this manager, so the list has pull-to-refresh
        // but no paging.
        fRefreshManager = new FRefreshManager(getActivity(), adapter, frefreshLayout)
                .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Asks for the class id again too, in case the default baby changed.
                        presenter.initData();
                    }
                })
                .build();
    }

    @Override
    protected boolean initIsWithViewPager() {
        return false;
    }

    @Override
    protected void initData() {
        try {
            adapter.setOnItemClick(new ClassMemberAdapter.OnItemClick() {
                @Override
                public void onItemClick(ClassMemberInfo data, int position) {
                    Bundle bundle = new Bundle();
                    // The key must match the "memberInfo" extra that MemberRecordActivity reads.
                    // putSerializable needs ClassMemberInfo to be Serializable.
                    bundle.putSerializable("memberInfo", data);
                    openActivity(MemberRecordActivity.class, bundle);
                }
            });
            // The click listener is set before this call, so the first rows that arrive already
            // respond to taps.
            presenter.initData();
        } catch (Exception e) {
            // Any exception is only logged, and the list keeps whatever it showed before.
            LogUtil.e("ClassMemberFragment.java", "initData-->>[]" + e);
        }
    }

    @Override
    public void refreshSuccess(ClassInfo classInfo, List<ClassMemberInfo> classMemberInfos) {
        try {
            fRefreshManager.refreshComplete();
            // setNewData replaces every row, so a refresh never duplicates members.
            adapter.setNewData(classMemberInfos);
        } catch (Exception e) {
            LogUtil.e("ClassMemberFragment.java", "refreshSuccess-->>[classInfo, classMemberInfos]" + e);
        }
    }

    @Override
    public void refreshFaild(String error) {
        try {
            // On failure the rows already shown stay, and only a snack bar reports the error.
            showSnackBar(error);
            fRefreshManager.refreshComplete();
        } catch (Exception e) {
            LogUtil.e("ClassMemberFragment.java", "refreshFaild-->>[error]" + e);
        }
    }
}
