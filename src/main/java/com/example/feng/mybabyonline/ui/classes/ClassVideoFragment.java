/*
 * Fragment that lists class video devices in a grid RecyclerView, or an expired-service panel when
 * the stored permission state is 1 or 2. setupInjector builds the Dagger component with this view
 * and the bound refresh layout, supplying presenter, adapter, grid manager and refresh manager.
 * initData registers the item click handler and asks the presenter to load, and the presenter
 * answers through refreshSuccess or refreshFaild. A click plays a device only if it is online,
 * switched on and, when it has time windows, inside one that applies today. The renewal button
 * opens an order screen, and an OK result shows the list again and reloads it through
 * presenter.getData.
 */
package com.example.feng.mybabyonline.ui.classes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.VideoInfo;
import com.example.feng.mybabyonline.bean.VideoManagerSwitch;
import com.example.feng.mybabyonline.mvp.component.DaggerClassVideoComponent;
import com.example.feng.mybabyonline.mvp.contract.ClassVideoContract;
import com.example.feng.mybabyonline.mvp.module.ClassVideoModule;
import com.example.feng.mybabyonline.mvp.presenter.ClassVideoPresenter;
import com.example.feng.mybabyonline.support.adapter.ClassVideoAdapter;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.videoground.OrderTypeAvtivity;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.manager.MyGridLayoutManager;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.utils.DateUtil;
import com.example.uilibrary.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * @description 班级视频
 */

public class ClassVideoFragment extends BaseFragment implements ClassVideoContract.View {
    @BindView(R.id.rv)
    RecyclerView rv;
    @Inject
    ClassVideoPresenter presenter;
    @Inject
    ClassVideoAdapter adapter;
    @Inject
    MyGridLayoutManager myGridLayoutManager;
    @Inject
    FRefreshManager fRefreshManager;
    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;
    @BindView(R.id.iv_overdue)
    ImageView ivOverdue;
    @BindView(R.id.tv_hint_overdue)
    TextView tvHintOverdue;
    @BindView(R.id.rl_overdue)
    RelativeLayout rlOverdue;
    Unbinder unbinder;
    /**
     * Read from PreferencesUtil in onCreateView: 1 selects the trial-expired message, 2 the
     * package-expired message, and any other value shows the list.
     */
    private int permissionStat;
    /**
     * Request code for the order screen; onActivityResult acts only when it matches and the result
     * is RESULT_OK.
     */
    private static final int REQUEST_ORDER  = 100;

    @Override
    protected int initView() {
        return R.layout.fragment_class_video;
    }

    @Override
    protected void initData() {
        try {
            adapter.setOnItemClick(new ClassVideoAdapter.OnItemClick() {
                //Item点击事件()
                @Override
                public void onItemClick(VideoInfo data, int position) {
                    // Type 1 is checked before status 1; failing either shows its own toast, and
                    // no play URL is requested.
                    if (data.getType() == 1) {
                        if (data.getStatus() == 1) {
                            List<VideoManagerSwitch> managerSwitch = data.getVideoManagerSwitch();
                            int size = managerSwitch.size();
                            // A device with no time windows plays without restriction, and -1 is
                            // passed as the window index.
                            if (size==0){
                                presenter.getPlayUrl(data, position,-1);
                            }else {
                                // 今天是否有开放时间段
                                boolean isInPlay = false;
                                // Each window is checked against today; the first one that applies
                                // today and contains the current time wins, and its index j goes
                                // to getPlayUrl.
                                for (int j = 0; j <size; j++) {
                                    VideoManagerSwitch videoManagerSwitch = managerSwitch.get(j);
                                    String startTime = videoManagerSwitch.getStartDate();
                                    String endTime = videoManagerSwitch.getEndtDate();
                                    int dayofweek = DateUtil.getDayofweek("");
                                    Date date = new Date();
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    String current = dateFormat.format(date);
                                    // Start and end are HH:mm:ss times prefixed with today's date,
                                    // e.g. current + " 08:00:00"; they must match the "yyyy-MM-dd
                                    // HH:mm:ss" pattern.
                                    Date start = DateUtil.parse(current + " " + startTime, "yyyy-MM-dd HH:mm:ss");
                                    Date end = DateUtil.parse(current + " " + endTime, "yyyy-MM-dd HH:mm:ss");
                                    // Calendar.setTime followed by getTimeInMillis gives the same
                                    // milliseconds as the Date's own getTime.
                                    Calendar   cal= Calendar.getInstance();
                                    cal.setTime(start);
                                    long startDate = cal.getTimeInMillis();
                                    cal.setTime(end);
                                    long endDate = cal.getTimeInMillis();
                                    long currentDate = date.getTime();
                                    int weekDay = videoManagerSwitch.getWeekDay();
                                    // When dayofweek is 1, a window applies if weekDay is 7 or 0;
                                    // otherwise it applies if weekDay equals dayofweek - 1 or is
                                    // 0, so weekDay 0 matches every day, and dayofweek 3 matches
                                    // weekDay 2.
                                    if (dayofweek==1){
                                        if (weekDay==7||weekDay==0){
                                            // Both bounds are inclusive, so a click exactly at the
                                            // end time still plays.
                                            if (startDate<=currentDate&&currentDate<=endDate){
                                                presenter.getPlayUrl(data, position,j);
                                                return;
                                            }else {
                                                isInPlay = true;
                                            }
                                        }
                                    }else {
                                        // In this branch isInPlay is set before the time check, so
                                        // it ends up true the same way as in the dayofweek 1
                                        // branch whenever a window applies today.
                                        if (dayofweek-1==weekDay||weekDay==0){
                                            isInPlay = true;
                                            if (startDate<=currentDate&&currentDate<=endDate){
                                                presenter.getPlayUrl(data, position,j);
                                                return;
                                            }
                                        }
                                    }
                                }
                                // isInPlay stays false only if no window applies today; then play
                                // is requested with index 0. E.g. windows only for weekDay 2 on
                                // dayofweek 5 give getPlayUrl(data, position, 0). If some window
                                // applies today but none contains the current time, the toast is
                                // shown instead.
                                if (!isInPlay){
                                    presenter.getPlayUrl(data, position,0);
                                }else {
                                    showShortToast("不在开放时间段");
                                }
                            }
                        } else {
                            showShortToast("设备未开启");
                        }
                    } else {
                        showShortToast("设备不在线");
                    }
                }
            });
            // Called after the listener is set; any exception from either step is only logged by
            // the catch below.
            presenter.initData();
        }catch (Exception e){
            LogUtil.e("ClassVideoFragment.java", "initData(行数：51)-->>[]"+e);
        }
    }

    @Override
    protected void setupInjector() {
        // frefreshLayout is passed into the module here, so it must already be bound when the base
        // class calls this, or the module receives null.
        DaggerClassVideoComponent.builder().classVideoModule(new ClassVideoModule(this,frefreshLayout)).build().inject(this);
    }

    @Override
    protected boolean initIsWithViewPager() {
        return false;
    }

    @OnClick(R.id.btn_renewals)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Starts the order screen for a result so that a completed order can restore the list
            // in onActivityResult.
            case R.id.btn_renewals:
                Intent intent = new Intent(getContext(), OrderTypeAvtivity.class);
                startActivityForResult(intent,REQUEST_ORDER);
                break;
        }
    }

    @Override
    public void refreshSuccess(List<VideoInfo> videos) {
        try {
            // Stops the progress indicator, ends the pull-to-refresh state, then replaces the
            // adapter's whole data set with the new list.
            stopProgress();
            fRefreshManager.refreshComplete();
            adapter.setNewData(videos);
        }catch (Exception e){
            LogUtil.e("VideoGroundFragment.java", "refreshSuccess(行数：62)-->>[videos]"+e);
        }
    }

    @Override
    public void refreshFaild(String error) {
        try {
            showShortToast(error);
            fRefreshManager.refreshComplete();
        }catch (Exception e){
            LogUtil.e("ClassVideoFragment.java", "refreshFaild(行数：92)-->>[error]"+e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields used below must already be set once super.onCreateView returns: the views
        // come from the binding, and the adapter comes from injection.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        PreferencesUtil    preferencesUtil =new PreferencesUtil(getContext());
        permissionStat = preferencesUtil.getPermissionStat();
        // Either expired state hides both the list and the refresh layout and shows the expired
        // panel. The else branch leaves frefreshLayout's visibility unchanged.
        if (permissionStat==1||permissionStat==2){
            String   format = permissionStat == 1 ? "爱看宝宝班级直播功能试用已经到期" : "爱看宝宝班级直播功能套餐已经到期";
            tvHintOverdue.setText(format);
            rv.clearAnimation();
            rv.setVisibility(View.GONE);
            frefreshLayout.setVisibility(View.GONE);
            rlOverdue.setVisibility(View.VISIBLE);
        }else {
            rv.setVisibility(View.VISIBLE);
            rlOverdue.setVisibility(View.GONE);
        }
        // The adapter is attached in both cases, so data loaded later appears once the list is
        // made visible.
        rv.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful order, the hidden views are restored and data is fetched through
        // getData rather than initData.
        if (requestCode ==REQUEST_ORDER&&resultCode== Activity.RESULT_OK){
            rv.setVisibility(View.VISIBLE);
            frefreshLayout.setVisibility(View.VISIBLE);
            rlOverdue.setVisibility(View.GONE);
            presenter.getData();
        }
    }
}
