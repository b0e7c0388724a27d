/*
 * Lets the user pick teachers as message receivers and returns them to the caller. The presenter
 * loads the teachers and reports back through refreshSuccess or refreshFaild; pull-to-refresh
 * calls presenter.getData. Teachers passed in the TEACHERS extra are handed to the adapter before
 * loading starts. The send button returns adapter.getSelected() under the same key.
 */
package com.example.feng.mybabyonline.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.TeacherInfo;
import com.example.feng.mybabyonline.mvp.contract.AddressBookContract;
import com.example.feng.mybabyonline.mvp.presenter.AddressBookPresenter;
import com.example.feng.mybabyonline.support.adapter.AddressBookAdapter;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.utils.MyCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 * The teachers of the default baby's class, to pick mail receivers from. Extra "teachers"
 * (ArrayList of TeacherInfo) is checked at start; "确定" returns the checked ones under the same
 * key with RESULT_OK.
 */
public class AddressBookActivity extends BaseActivity implements AddressBookContract.View {

    /**
     * The same key carries the preselected teachers in and the chosen ones back out.
     */
    public static final String TEACHERS = "teachers";

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;

    AddressBookPresenter presenter;
    AddressBookAdapter adapter;
    FRefreshManager fRefreshManager;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_address_book;
    }

    @Override
    protected void setupInjector() {
        presenter = new AddressBookPresenter(this);
        adapter = new AddressBookAdapter(this);
        fRefreshManager = new FRefreshManager(this, adapter, frefreshLayout)
                .spaceDecoration(1)
                .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        presenter.getData();
                    }
                })
                .build();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        titleTv.setText("通讯录");
        // The caller's selection is given to the adapter before presenter.initData starts loading.
        adapter.setSelected((List<TeacherInfo>) getIntent().getSerializableExtra(TEACHERS));
        presenter.initData();
    }

    @OnClick({R.id.back_btn, R.id.send_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.send_btn:
                ArrayList<TeacherInfo> selected = adapter.getSelected();
                // With nothing checked, the screen stays open with a hint and no result is set.
                if (selected.isEmpty()) {
                    showShortToast("请选择收件人");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(TEACHERS, selected);
                    // The caller reads the chosen teachers from this intent only when the result
                    // is RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finishActivity();
                }
                break;
        }
    }

    @Override
    public void refreshSuccess(List<TeacherInfo> teacherInfos) {
        // The refresh indicator is stopped on both outcomes.
        fRefreshManager.refreshComplete();
        adapter.setNewData(teacherInfos);
        // The empty view is shown after the data is set, so an empty answer clears the old rows
        // first.
        if (MyCommonUtil.isEmpty(teacherInfos)) {
            frefreshLayout.showEmptyView();
        }
    }

    @Override
    public void refreshFaild(String error) {
        fRefreshManager.refreshComplete();
        // On failure, the rows already shown are kept.
        showSnackBar(error);
    }
}
