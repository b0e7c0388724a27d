/*
 * Hosts the video ground as tabs, one VideoGroundFragment per video type the presenter returns.
 * getDataSuccess rebuilds fragmentList and titleList. ContentAdapter reads both lists to feed a
 * ViewPager that is linked to the TabLayout. An empty result swaps the pager for an empty layout
 * whose button asks the presenter to fetch again. The upload button checks the stored default baby
 * before opening the upload screen.
 */
package com.example.feng.mybabyonline.ui.videoground;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.VideoTypeInfo;
import com.example.feng.mybabyonline.mvp.component.DaggerVideoGroundPageComponent;
import com.example.feng.mybabyonline.mvp.contract.VideoGroundPageContract;
import com.example.feng.mybabyonline.mvp.module.VideoGroundPageModule;
import com.example.feng.mybabyonline.mvp.presenter.VideoGroundPagePresenter;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.viewpager.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class VideoGroundPageFragment extends BaseFragment implements VideoGroundPageContract.View {

    @Inject
    VideoGroundPagePresenter presenter;

    @BindView(R.id.tab_title)
    TabLayout tabTitle;

    @BindView(R.id.viewPager)
    MyViewPager viewPager;

    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    @BindView(R.id.get_btn)
    TextView getBtn;

    Unbinder unbinder;

    /**
     * Page i here matches title i in titleList. Both lists are cleared and refilled together, and
     * ContentAdapter reads them live.
     */
    List<BaseFragment> fragmentList = new ArrayList<>();

    List<String> titleList = new ArrayList<>();

    /**
     * The index of the tab last selected by the user, starting at 0.
     */
    int curHeadPosition = 0;

    @Override
    protected int initView() {
        return R.layout.fragment_video_ground_page;
    }

    @Override
    protected void initData() {

        //监听头部点击
        tabTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Moves the pager when a tab is chosen. setupWithViewPager in getDataSuccess keeps the
            // tabs in step when the user swipes.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                curHeadPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //获取数据
        presenter.initData();
    }

    @Override
    protected void setupInjector() {
        // The module receives only this fragment as the View, and inject(this) assigns the
        // presenter.
        DaggerVideoGroundPageComponent.builder()
                .videoGroundPageModule(new VideoGroundPageModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected boolean initIsWithViewPager() {
        return false;
    }

    @Override
    public void getDataSuccess(List<VideoTypeInfo> videoTypeInfoList) {
        // When no types come back, the empty layout with its retry button replaces the pager, and
        // the tabs and lists are left untouched.
        if(MyCommonUtil.isEmpty(videoTypeInfoList)){
            emptyLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            return;
        }
        try {
            emptyLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

            // Clearing first keeps a second successful load from appending a duplicate set of
            // pages and titles.
            fragmentList.clear();
            titleList.clear();
            for(VideoTypeInfo videoTypeInfo : videoTypeInfoList){
                fragmentList.add(VideoGroundFragment.newInstance(videoTypeInfo.getId()));
                titleList.add(videoTypeInfo.getName());
            }

            //修改tab模式，数量小于等于4时为固定不滚动，否则为滚动模式
            if(fragmentList.size()<5){
                tabTitle.setTabMode(TabLayout.MODE_FIXED);
            }else{
                tabTitle.setTabMode(TabLayout.MODE_SCROLLABLE);
            }

            //显示数据
            viewPager.setAdapter(new ContentAdapter(getChildFragmentManager()));
            // Runs after setAdapter so the tabs are built from the adapter's getPageTitle values.
            tabTitle.setupWithViewPager(viewPager);
            // Sets the offscreen limit to the page count so every type page stays alive. For
            // example, 6 types give a limit of 6, and switching tabs does not rebuild a page and
            // reload its list.
            viewPager.setOffscreenPageLimit(fragmentList.size());

        }catch (Exception e){
            LogUtil.e("VideoGroundPageFragment.java","getDataSuccess(行数：101)-->>[videoTypeInfoList]"+e);
        }
    }

    @Override
    public void getDataFaild(String error) {
        // Only reports the error. The visibility of the pager and the empty layout stays as it
        // was.
        showSnackBar(error);
    }


    /**
     * ViewPager适配器
     */
    private class ContentAdapter extends FragmentPagerAdapter {

        /**
         * Built with the child fragment manager, so the type pages belong to this fragment rather
         * than to the activity.
         */
        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already created in getDataSuccess, so each type's fragment is
            // built once per load.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public long getItemId(int position) {
            // Keeps the default id, which is the position. FragmentPagerAdapter uses it to look up
            // a page fragment that has already been added.
            return super.getItemId(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

    /**
     * Upload is allowed only when a default baby exists and its isOpen equals 1. Otherwise a toast
     * explains the reason. get_btn retries the load through presenter.getData rather than
     * initData.
     */
    @OnClick({R.id.btn_upload,R.id.get_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_upload:
                PreferencesUtil preferencesUtil = new PreferencesUtil(getContext());
                BabyInfo defaultBaby = preferencesUtil.getDefaultBaby();
                if (defaultBaby==null){
                    //当前没有宝贝
                    showShortToast("您还没有添加孩子");
                }else if(defaultBaby.getIsOpen()==1){
                    //宝贝已加入班级，可以上传视频
                    openActivity(VideoUploadActivity.class);
                }else{
                    //宝贝还没有加入班级，不能上传视频
                    showShortToast("您的孩子还没有加入班级");
                }
                break;
            case R.id.get_btn:
                presenter.getData();
                break;
        }
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
