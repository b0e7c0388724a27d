/*
 * Runs one tab of the video ground for a single video type. Dagger fills the presenter, adapter
 * and refresh manager, and the presenter reports back through the contract View methods here.
 * Those methods feed the adapter and close the refresh state of the shared FRefreshManager.
 * setupInjector passes frefreshLayout into the module, so the views must be bound before injection
 * runs.
 */
package com.example.feng.mybabyonline.ui.videoground;

import android.os.Bundle;

import butterknife.BindView;

import cn.nekocode.rxlifecycle.compact.RxLifecycleCompact;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.VideoInfo;
import com.example.feng.mybabyonline.mvp.component.DaggerVideoGroundComponent;
import com.example.feng.mybabyonline.mvp.contract.VideoGroundContract;
import com.example.feng.mybabyonline.mvp.module.VideoGroundModule;
import com.example.feng.mybabyonline.mvp.presenter.VideoGroundPresenter;
import com.example.feng.mybabyonline.support.adapter.VideoGroundAdapter;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.utils.LogUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

import javax.inject.Inject;

/**
 * Shows the video list for one video type chosen by typeId. Any String posted on RxBus code 12
 * shows the progress view and reloads.
 */
public class VideoGroundFragment extends BaseFragment implements VideoGroundContract.View {

    /**
     * The contract presenter. Its results come back asynchronously through refreshSuccess,
     * loadMoreSuccess, refreshFaild and loadMoreFaild.
     */
    @Inject
    VideoGroundPresenter presenter;

    /**
     * The same layout instance is handed to VideoGroundModule in setupInjector, so the module sees
     * whatever this field holds at that moment.
     */
    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;

    @Inject
    VideoGroundAdapter adapter;

    @Inject
    FRefreshManager fRefreshManager;

    /**
     * Set only in onCreate from the arguments. It stays 0 when the fragment was created without
     * arguments.
     */
    public int typeId;

    /**
     * Stores typeId as a boxed Integer under the key "typeId", and onCreate reads it back with the
     * same key and cast. For example, newInstance(3) yields arguments {"typeId": 3}, and onCreate
     * then sets typeId to 3.
     */
    public static VideoGroundFragment newInstance(int typeId) {
        VideoGroundFragment fragment = new VideoGroundFragment();
        Bundle args = new Bundle();
        args.putSerializable("typeId",typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If arguments exist but lack "typeId", getSerializable returns null and unboxing it
            // throws a NullPointerException.
            typeId = (Integer) getArguments().getSerializable("typeId");
        }
    }

    @Override
    protected int initView() {
        return R.layout.fragment_video_ground;
    }

    /**
     * Subscribes to the bus before the first load, so a reload request posted while that load is
     * running is still handled.
     */
    @Override
    protected void initData() {

        //主动刷新
        RxBus.getDefault().toObservableWithCode(12, String.class)
                .compose(RxLifecycleCompact.bind(this).<String>withObservable())
                .subscribe(new Consumer<String>() {
                    // RxLifecycleCompact.bind ties this subscription to the fragment's lifecycle,
                    // so it is disposed with the fragment instead of outliving it.
                    @Override
                    public void accept(@NonNull String data) throws Exception {
                        // Reloads as the first load does, without subscribing once more.
                        frefreshLayout.showProgressView();
                        presenter.initData();
                    }
                });

        //显示加载图标
        frefreshLayout.showProgressView();

        //获取数据
        presenter.initData();

        //播放视频
        adapter.setOnItemClick(new VideoGroundAdapter.OnItemClick() {
            // Passes the clicked VideoInfo and its boxed position under "video" and "position".
            // The play activity must read them back with the same keys.
            @Override
            public void onItemClick(VideoInfo data,int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("video",data);
                bundle.putSerializable("position",position);
                openActivity(VideoGroundPlayActivity.class, bundle);
                // overridePendingTransition has to follow the start call to replace the default
                // activity animation with the centre fades.
                getActivity().overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
            }
        });
    }

    @Override
    protected void setupInjector() {
        // The module receives this fragment as the View plus the refresh layout. inject(this) then
        // assigns the three @Inject fields.
        DaggerVideoGroundComponent.builder()
                .videoGroundModule(new VideoGroundModule(this, frefreshLayout))
                .build()
                .inject(this);
    }

    @Override
    protected boolean initIsWithViewPager() {
        return false;
    }

    /**
     * Replaces the whole list, then ends the pull-to-refresh state. If setNewData throws,
     * refreshComplete is skipped and the exception is only logged.
     */
    @Override
    public void refreshSuccess(List<VideoInfo> videoList) {
        try {
            adapter.setNewData(videoList);
            fRefreshManager.refreshComplete();
        }catch (Exception e){
            LogUtil.e("VideoGroundFragment.java","refreshSuccess(行数：62)-->>[videos]"+e);
        }
    }

    /**
     * Appends the page and then marks loading as finished every time, so one successful load-more
     * ends paging in this list.
     */
    @Override
    public void loadMoreSuccess(List<VideoInfo> videoList) {
        try {
            adapter.addData(videoList);
            //显示数据全部加载完毕
            adapter.showLoadMoreNone();
        }catch (Exception e){
            LogUtil.e("VideoGroundFragment.java","loadMoreSuccess(行数：76)-->>[videos]"+e);
        }
    }

    /**
     * Stops the refresh indicator after showing the error, so a failed refresh does not leave the
     * spinner running.
     */
    @Override
    public void refreshFaild(String error) {
        try {
            showShortToast(error);
            fRefreshManager.refreshComplete();
        }catch (Exception e){
            LogUtil.e("VideoGroundFragment.java","refreshFaild(行数：101)-->>[error]"+e);
        }
    }

    /**
     * Unlike the other callbacks, this one has no try/catch, so an exception here propagates to
     * the caller.
     */
    @Override
    public void loadMoreFaild(String error) {
        showShortToast(error);
        adapter.showLoadMoreFaild();
    }

    @Override
    public void playVideo(String url) {
    }
}
