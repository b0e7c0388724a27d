package com.example.feng.mybabyonline.ui.classes;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;

import java.util.List;

/**
 * A tile's page that lists what the server answers for the default baby; the empty text shows
 * when there is no baby or nothing to list.
 */
public abstract class ClassListFragment<T> extends BaseFragment {
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Made by the page in setupInjector.
     */
    BaseAdapter<T> adapter;

    @Override
    protected int initView() {
        return R.layout.fragment_class_list;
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
            if (!NetUtil.isConnected(getActivity())) {
                showSnackBar(getString(R.string.error_net));
                return;
            }
            BabyInfo babyInfo = new PreferencesUtil(getActivity()).getDefaultBaby();
            if (babyInfo == null || babyInfo.getId() < 0) {
                showList(null);
            } else {
                getData(babyInfo);
            }
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName() + ".java", "initData-->>[]" + e);
        }
    }

    /**
     * Asks the server for the baby's rows; the answer goes to showList.
     */
    protected abstract void getData(BabyInfo babyInfo);

    void showList(List<T> list) {
        infoTv.setVisibility(MyCommonUtil.isEmpty(list) ? View.VISIBLE : View.GONE);
        adapter.setNewData(list);
    }
}
