/*
 * Lists the classes of the school passed as the "school" extra and lets the user narrow them with
 * a search keyword. Loading and searching are delegated to ClassListPresenter, which reports back
 * through refreshSuccess or refreshFaild. The classes and names lists are kept index-aligned: the
 * adapter draws names, and a tap looks up classes at the same position and hands both to
 * presenter.selectClick. Any String posted on RxBus code 12 closes the screen.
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

import cn.nekocode.rxlifecycle.RxLifecycle;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.ClassInfo;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.mvp.contract.ClassListContract;
import com.example.feng.mybabyonline.mvp.presenter.ClassListPresenter;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.uilibrary.utils.MyCommonUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级
 * The classes of the school passed as "school"; a class opens JoinClassActivity.
 */
public class ClassListActivity extends BaseActivity implements ClassListContract.View {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.empty_tv)
    TextView emptyTv;

    ClassListPresenter presenter;
    SchoolInfo schoolInfo;
    /**
     * The classes and names lists are parallel: names.get(i) is the label of classes.get(i). Any
     * change must touch both lists, or taps will select the wrong class.
     */
    List<ClassInfo> classes = new ArrayList<>();
    List<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_choose_list;
    }

    @Override
    protected void setupInjector() {
        presenter = new ClassListPresenter(this);
    }

    @Override
    protected void initData() {
        titleTv.setText("选择班级");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyTv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // schoolInfo is passed as read from the intent, so it is null when the "school"
                // extra was missing.
                presenter.selectClick(schoolInfo, classes.get(position), position);
            }
        });
        //加入班级的申请提交后(12)关闭
        RxBus.getDefault().toObservableWithCode(12, String.class)
                .compose(RxLifecycle.bind(this).<String>withObservable())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // The compose step above ties this subscription to the activity's
                        // lifecycle, so the close handler ends when the activity does.
                        finishActivity();
                    }
                });
        //setSchoolId 必须在 initData 之前
        schoolInfo = (SchoolInfo) getIntent().getSerializableExtra("school");
        // Without the extra, no school id is set before presenter.initData, and taps pass a null
        // school.
        if (schoolInfo != null) {
            presenter.setSchoolId(schoolInfo.getId());
        }
        // Runs after the RxBus subscription and the school id are in place, so the first load
        // already uses the id.
        presenter.initData();
    }

    @OnClick({R.id.back_btn, R.id.search_btn})
    public void onViewClicked(View view) {
        // The keyboard is hidden before either button acts, so it does not cover the refreshed
        // list.
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.search_btn:
                // The search text is read at click time and handed to the presenter. The list
                // itself is replaced only when a result callback arrives.
                presenter.getData(MyCommonUtil.getTextString(searchEdit));
                break;
        }
    }

    @Override
    public void refreshSuccess(List<ClassInfo> classInfos) {
        // Both lists are cleared together to keep them aligned. A null result leaves both empty,
        // so the empty view shows.
        classes.clear();
        names.clear();
        if (classInfos != null) {
            for (ClassInfo classInfo : classInfos) {
                classes.add(classInfo);
                names.add(MyCommonUtil.getTextString(classInfo.getName()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshFaild(String error) {
        // On failure the current rows stay as they were, and only the error text is shown.
        showSnackBar(error);
    }
}
