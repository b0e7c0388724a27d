package com.example.feng.mybabyonline.ui.classes;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.CourseInfo;
import com.example.feng.mybabyonline.support.adapter.CourseTableAdapter;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The weekly course table of the default baby's class (tile 每周课表), by week day and lesson
 * number as the server sorts it.
 */
public class CourseTableFragment extends BaseFragment {
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.rv)
    RecyclerView rv;

    CourseTableAdapter adapter;

    @Override
    protected int initView() {
        return R.layout.fragment_class_list;
    }

    @Override
    protected void setupInjector() {
        adapter = new CourseTableAdapter();
    }

    @Override
    protected boolean initIsWithViewPager() {
        return false;
    }

    @Override
    protected void initData() {
        try {
            rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rv.setAdapter(adapter);
            getData();
        } catch (Exception e) {
            LogUtil.e("CourseTableFragment.java", "initData-->>[]" + e);
        }
    }

    private void getData() {
        if (!NetUtil.isConnected(getActivity())) {
            showSnackBar(getString(R.string.error_net));
            return;
        }
        BabyInfo babyInfo = new PreferencesUtil(getActivity()).getDefaultBaby();
        if (babyInfo == null || babyInfo.getId() < 0) {
            showList(null);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_COURSE_TABLE");
            jsonObject.put("gradeId", babyInfo.getGradeId());
        } catch (Exception e) {
            LogUtil.e("CourseTableFragment.java", "getData-->>[]" + e);
        }
        OkGo.<List<CourseInfo>>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<List<CourseInfo>>(this) {
            @Override
            public void onSuccess(List<CourseInfo> courseInfos, Call call, Response response) {
                showList(courseInfos);
            }
        });
    }

    private void showList(List<CourseInfo> courseInfos) {
        infoTv.setVisibility(MyCommonUtil.isEmpty(courseInfos) ? View.VISIBLE : View.GONE);
        adapter.setNewData(courseInfos);
    }
}
