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
import com.example.feng.mybabyonline.bean.HealthRecordInfo;
import com.example.feng.mybabyonline.support.adapter.HealthRecordAdapter;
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
 * The health checks of the default baby (tile 健康记录), newest first.
 */
public class HealthRecordFragment extends BaseFragment {
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.rv)
    RecyclerView rv;

    HealthRecordAdapter adapter;

    @Override
    protected int initView() {
        return R.layout.fragment_class_list;
    }

    @Override
    protected void setupInjector() {
        adapter = new HealthRecordAdapter();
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
            LogUtil.e("HealthRecordFragment.java", "initData-->>[]" + e);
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
            jsonObject.put("requestCode", "GET_HEALTH_RECORD");
            jsonObject.put("childId", babyInfo.getId());
        } catch (Exception e) {
            LogUtil.e("HealthRecordFragment.java", "getData-->>[]" + e);
        }
        OkGo.<List<HealthRecordInfo>>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<List<HealthRecordInfo>>(this) {
            @Override
            public void onSuccess(List<HealthRecordInfo> healthRecordInfos, Call call, Response response) {
                showList(healthRecordInfos);
            }
        });
    }

    private void showList(List<HealthRecordInfo> healthRecordInfos) {
        infoTv.setVisibility(MyCommonUtil.isEmpty(healthRecordInfos) ? View.VISIBLE : View.GONE);
        adapter.setNewData(healthRecordInfos);
    }
}
