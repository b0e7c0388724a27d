/*
 * Hosts the main screen: a four-page MyViewPager (KindergartenFragment, RecordFragment,
 * VideoGroundPageFragment, UserFragment) linked to an AlphaIndicator, plus a separate tabLookBaby
 * button. initData builds the pages and wires the pager, indicator and RxBus, and onNewIntent runs
 * it again. curItem is updated on every page selection, so a rebuild lights the same tab again.
 * The selected state of tabLookBaby is shared through RxBus: choosing the record page while it is
 * selected posts code 22, and a code 23 event clears it. A back press first closes any progress or
 * prompt dialog, and only then asks whether to exit.
 */
package com.example.feng.mybabyonline.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.nekocode.rxlifecycle.compact.RxLifecycleCompact;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.support.other.OnDialogSelectListener;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.support.utils.ShowDialogUtil;
import com.example.feng.mybabyonline.ui.record.RecordFragment;
import com.example.feng.mybabyonline.ui.user.UserFragment;
import com.example.feng.mybabyonline.ui.videoground.VideoGroundPageFragment;
import com.example.uilibrary.dialog.PromptDialog;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.viewpager.AlphaIndicator;
import com.example.uilibrary.viewpager.AlphaViewCopy;
import com.example.uilibrary.viewpager.MyViewPager;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    /**
     * Position of RecordFragment in fragmentList; onPageSelected compares the selected page with
     * it to decide when to post code 22.
     */
    public static final int RECORD_PAGE_INDEX=1;
    @BindView(R.id.viewPager)
    MyViewPager viewPager;
    @BindView(R.id.alphaIndicator)
    AlphaIndicator alphaIndicator;
    @BindView(R.id.tab_look_baby)
    AlphaViewCopy tabLookBaby;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    /**
     * Sends the given push client id as a SAVE_CLIENT_ID JSON request, with the stored user's id,
     * userType 1 and phoneType "2". Success is only logged and a JSONException is printed, so
     * nothing is returned to the caller.
     */
    private void saveClientId(String clientid) {
        try {
            User user = PreferencesUtil.getUser();
            JSONObject js = new JSONObject();
            js.put("requestCode", "SAVE_CLIENT_ID");
            js.put("userId", user.getId());
            js.put("userType", 1);
            js.put("phoneType", "2");
            js.put("clientId", clientid);
            OkGo.<String>post().upJson(js).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    Log.i("TTT", "clientid上传成功");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //推送未开启时开启推送
        boolean pushTurnedOn = PushManager.getInstance().isPushTurnedOn(this);
        if (!pushTurnedOn) {
            PushManager.getInstance().turnOnPush(this);
        }
        Log.e("isPushTurnedOn", "isPushTurnedOn:  " + PushManager.getInstance().isPushTurnedOn(this));
    }

    @Override
    protected int setRootViewId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData() {
                // onNewIntent also runs this method, so every call rebuilds the fragment list and
                // adapter. The page listeners of an earlier call are cleared first; each call still
                // adds another code 23 subscription.
                fragmentList = new ArrayList<>();
                    fragmentList.add(new KindergartenFragment());
                    fragmentList.add(new RecordFragment());
                    fragmentList.add(new VideoGroundPageFragment());
            fragmentList.add(new UserFragment());
        viewPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
        // With only four pages, a limit of 4 keeps every page alive, so switching tabs never
        // destroys a page.
        viewPager.setOffscreenPageLimit(4);
        viewPager.clearOnPageChangeListeners();
        alphaIndicator.setViewPager(viewPager);
        alphaIndicator.resetState();
        // On the first call curItem is still 0, so the first tab is lit. After onNewIntent it
        // holds the last selected page, for example 3 once the user tab was chosen.
        alphaIndicator.getAlphaViews().get(curItem).setIconAlpha(1f);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded so the next initData call can light this page's icon again.
                curItem = position;
                //选中第二页并且看宝宝标签处于选中状态时发送通知
                if (position == RECORD_PAGE_INDEX && tabLookBaby.isSelected()) {
                    RxBus.getDefault().postWithCode(22, "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /**
         * 收到消息时取消看宝宝标签的选中状态
         */
        RxBus.getDefault().toObservableWithCode(23,String.class)
                .compose(RxLifecycleCompact.bind(this).withObservable())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String index) throws Exception {
                        //取消选择
                        tabLookBaby.setSelected(false);
                        // The alpha follows the state just set, so the icon is hidden (0). The
                        // subscription is disposed with the activity through RxLifecycleCompact.
                        tabLookBaby.setIconAlpha(tabLookBaby.isSelected()?1f:0f);
                    }
                });

    }

    @Override
    protected void setupInjector() {

    }

    /**
     * Filled by initData before the adapter is attached; ContentAdapter reads it for both its
     * items and its count.
     */
    List<Fragment> fragmentList;

    /**
     * Index of the last selected page. It starts at 0 and, being a field, keeps its value across
     * initData rebuilds.
     */
    int curItem;

    /**
     * Serves the prebuilt fragments from fragmentList by position. Item ids equal positions, so
     * FragmentPagerAdapter reuses a fragment the FragmentManager already holds for a position and
     * calls getItem only when it holds none.
     */
    private class ContentAdapter extends FragmentPagerAdapter {
        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the whole page setup again; the new intent itself is not read.
        initData();
    }


    @OnClick({R.id.tab_look_baby})
    public void onViewClicked() {
        //切换选择状态
        tabLookBaby.setSelected(!tabLookBaby.isSelected());
        // The icon alpha mirrors the new state: 1 when selected, 0 when not. The toggle happens
        // before the baby checks, so the tab changes even when a toast then ends the method.
        tabLookBaby.setIconAlpha(tabLookBaby.isSelected()?1f:0f);

        BabyInfo defaultBaby = new PreferencesUtil(HomeActivity.this).getDefaultBaby();
        //如果没有添加宝宝,就提示添加宝宝
        if (defaultBaby == null) {
            showShortToast("请先添加宝宝");
            return;
        }

        //添加了宝宝,判断入园没,没有入园就提示没入园
        if (defaultBaby.getIsOpen() != 1) {
            showShortToast("宝宝还未入园");
            return;
        }

        //已入园就进入宝宝直播界面
        Bundle bundle = new Bundle();
        // Index 1 and titles[1] are the values KindergartenFragment sends when its second tile is
        // tapped, so this opens the same ProxyActivity page, without a classId.
        bundle.putInt("index", 1);
        bundle.putString("title", KindergartenFragment.titles[1]);
        openActivity(ProxyActivity.class, bundle);
    }

    enum HomeType {
        RECORD, CLASS, VIDEO_GROUND, USER;

        /**
         * Returns 0 to 3 in declaration order. The -1 is only the starting value, since the switch
         * covers every constant.
         */
        public static int getPosition(HomeType type) {
            int curItem = -1;
            switch (type) {
                case RECORD:
                    curItem = 0;
                    break;
                case CLASS:
                    curItem = 1;
                    break;
                case VIDEO_GROUND:
                    curItem = 2;
                    break;
                case USER:
                    curItem = 3;
                    break;
            }
            return curItem;
        }
    }


    @Override
    public void onBackPressed() {
        // When a progress dialog is showing, this press only closes it.
        if (progressDialog != null && progressDialog.isShowing()) {
            stopProgress();
        } else if (!MyCommonUtil.isEmpty(PromptDialog.dialogList)) {
            // Every showing PromptDialog in the shared static list is dismissed and the list is
            // emptied. The exit prompt appears only if none was showing. For example, with two
            // dialogs listed and one showing, that one is dismissed, isBackPress turns false and
            // no prompt appears; the next press finds the list empty and takes the last branch.
            boolean isBackPress = true;
            for (PromptDialog dialog : PromptDialog.dialogList) {
                if (dialog.isShowing()) {
                    if (isBackPress) {
                        isBackPress = false;
                    }
                    dialog.dismissImmediately();
                }
            }
            PromptDialog.dialogList.clear();
            if (isBackPress) {
                // finishActivity runs only after the user confirms.
                new ShowDialogUtil(HomeActivity.this).showDialog("您确定要退出吗？", null, new OnDialogSelectListener.OnSubmitListener() {
                    @Override
                    public void onSubmitListener() {
                        finishActivity();
                    }
                });
            }
        } else {
            new ShowDialogUtil(HomeActivity.this).showDialog("您确定要退出吗？", null, new OnDialogSelectListener.OnSubmitListener() {
                @Override
                public void onSubmitListener() {
                    finishActivity();
                }
            });
        }
    }
}
