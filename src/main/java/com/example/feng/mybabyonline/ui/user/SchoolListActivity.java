/*
 * Lists the schools of the area passed as the "city" extra, with a keyword search, through
 * SchoolListPresenter. Results arrive in refreshSuccess, which refills the parallel schools and
 * names lists behind the adapter. A tap hands the school at that position to
 * presenter.selectClick. The city must reach the presenter before its initData runs.
 */
package com.example.feng.mybabyonline.ui.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.mvp.contract.SchoolListContract;
import com.example.feng.mybabyonline.mvp.presenter.SchoolListPresenter;
import com.example.uilibrary.utils.MyCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校
 * The schools of the area passed as "city"; the chosen one goes back on RxBus code 6.
 */
public class SchoolListActivity extends BaseActivity implements SchoolListContract.View {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.empty_tv)
    TextView emptyTv;

    SchoolListPresenter presenter;
    /**
     * The schools and names lists are index-aligned: the adapter shows names, and a tap reads
     * schools at the same position. Both must always change together.
     */
    List<SchoolInfo> schools = new ArrayList<>();
    List<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_choose_list;
    }

    @Override
    protected void setupInjector() {
        presenter = new SchoolListPresenter(this);
    }

    @Override
    protected void initData() {
        titleTv.setText("选择学校");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyTv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for schools because the adapter wraps names, which is
                // always filled alongside schools.
                presenter.selectClick(schools.get(position), position);
            }
        });
        //setCity 必须在 initData 之前
        presenter.setCity(getIntent().getStringExtra("city"));
        presenter.initData();
    }

    @OnClick({R.id.back_btn, R.id.search_btn})
    public void onViewClicked(View view) {
        // The keyboard is closed first so it does not cover the results.
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.search_btn:
                // The keyword is read from the field at click time and handed to the presenter.
                presenter.getData(MyCommonUtil.getTextString(searchEdit));
                break;
        }
    }

    @Override
    public void refreshSuccess(List<SchoolInfo> schoolInfos) {
        // Both lists are cleared before refilling. A null result leaves them empty and shows the
        // empty view.
        schools.clear();
        names.clear();
        if (schoolInfos != null) {
            for (SchoolInfo schoolInfo : schoolInfos) {
                schools.add(schoolInfo);
                names.add(MyCommonUtil.getTextString(schoolInfo.getSchoolName()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshFaild(String error) {
        // A failed load leaves the existing rows in place.
        showSnackBar(error);
    }
}
