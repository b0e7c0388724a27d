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
import com.example.feng.mybabyonline.bean.NoticeInfo;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.support.adapter.NoticeAdapter;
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
 * The news of the default baby's school (tile 校园动态), newest first, drawn as notices.
 */
public class SchoolNewsFragment extends BaseFragment {
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.rv)
    RecyclerView rv;

    NoticeAdapter adapter;

    @Override
    protected int initView() {
        return R.layout.fragment_class_list;
    }

    @Override
    protected void setupInjector() {
        adapter = new NoticeAdapter(getActivity());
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
            LogUtil.e("SchoolNewsFragment.java", "initData-->>[]" + e);
        }
    }

    /**
     * The school of the default baby first (GET_SCHOOL_BY_CHILDID), then that school's news
     * (GET_SCHOOL_NEWS_LIST).
     */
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
            jsonObject.put("requestCode", "GET_SCHOOL_BY_CHILDID");
            jsonObject.put("childId", babyInfo.getId());
        } catch (Exception e) {
            LogUtil.e("SchoolNewsFragment.java", "getData-->>[]" + e);
        }
        OkGo.<SchoolInfo>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<SchoolInfo>(this) {
            @Override
            public void onSuccess(SchoolInfo schoolInfo, Call call, Response response) {
                if (schoolInfo == null) {
                    showList(null);
                } else {
                    getNews(schoolInfo.getId());
                }
            }
        });
    }

    private void getNews(int schoolId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_SCHOOL_NEWS_LIST");
            jsonObject.put("schoolId", schoolId);
        } catch (Exception e) {
            LogUtil.e("SchoolNewsFragment.java", "getNews-->>[schoolId]" + e);
        }
        OkGo.<List<NoticeInfo>>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<List<NoticeInfo>>(this) {
            @Override
            public void onSuccess(List<NoticeInfo> noticeInfos, Call call, Response response) {
                showList(noticeInfos);
            }
        });
    }

    private void showList(List<NoticeInfo> noticeInfos) {
        infoTv.setVisibility(MyCommonUtil.isEmpty(noticeInfos) ? View.VISIBLE : View.GONE);
        adapter.setNewData(noticeInfos);
    }
}
