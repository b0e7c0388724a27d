/*
 * Shows the kindergarten home page: a three-column grid of nine tiles built from titles and
 * drawRes, each tile opening ProxyActivity with its position and title. dealData picks one of
 * three states from the stored default baby. With no baby it shows an add-baby prompt. When isOpen
 * is not 1 it shows a join-school prompt. When enrolled it shows the grid, while getSchoolInfo
 * sets the title and getClassId stores classId for the first tile. RxBus codes 12, 4 and 25 run
 * dealData again, and code 29 reveals the red dot that leads to notifications.
 */
package com.example.feng.mybabyonline.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.nekocode.rxlifecycle.compact.RxLifecycleCompact;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.LayoutBean;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.support.adapter.KindergartenAdapter;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.init.AddBabyActivity;
import com.example.feng.mybabyonline.ui.init.JoinSchoolActivity;
import com.example.feng.mybabyonline.ui.user.NotifactionActivity;
import com.example.frecyclerviewlibrary.decoration.SpaceDecoration;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.NetUtil;
import com.example.uilibrary.utils.ScreenUtil;
import com.lzy.okgo.OkGo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class KindergartenFragment extends BaseFragment {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.redRadio)
    ImageView redRadio;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.add_btn)
    LinearLayout addBtn;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.iv_noinfo)
    ImageView ivNoinfo;
    /**
     * Parallel to drawRes: index i pairs a title with its icon, and it is also the position sent
     * to ProxyActivity. Both arrays need at least nine entries, because initData reads indexes 0
     * to 8.
     */
    public static final String[] titles = {"班级动态","宝宝直播","班级成员","健康记录","营养食谱","每周课表","通知公告","校园相册","校园动态"};
    public static final int[] drawRes = {R.mipmap.ic_class_news,R.mipmap.ic_class_online,R.mipmap.ic_class_member,R.mipmap.ic_health_record,R.mipmap.ic_recipes,R.mipmap.ic_course_table,R.mipmap.ic_notice,R.mipmap.ic_school_album,R.mipmap.ic_school_news};
    Unbinder unbinder;
    /**
     * Set from the GET_GRADE_BY_CHILDID response and sent only with the first tile. It is null
     * until a response arrives.
     */
    private String classId;


    @Override
    protected int initView() {
        return R.layout.fragment_kindergarten;
    }

    @Override
    protected void setupInjector() {

    }

    @Override
    protected boolean initIsWithViewPager() {
        return false;
    }

    @Override
    protected void initData() {
        PreferencesUtil.getLoginStatus();
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        ViewGroup.LayoutParams layoutParams = recyclerview.getLayoutParams();
        // Making the grid as tall as the screen is wide gives three equal rows for three columns.
        // For example, a 1080 px wide screen gives a 1080 px tall grid, about 360 px per row
        // before spacing.
        layoutParams.height = screenWidth;
            recyclerview.setLayoutParams(layoutParams);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        recyclerview.setLayoutManager(gridLayoutManager);
        ArrayList<LayoutBean> data = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            data.add(new LayoutBean(drawRes[i],titles[i]));
        }
        recyclerview.addItemDecoration(new SpaceDecoration(2));
        final KindergartenAdapter adapter = new KindergartenAdapter(data);
        adapter.setOnItemClick(new KindergartenAdapter.OnItemClick() {
            @Override
            public void onClick(LayoutBean data, int position) {
                Bundle bundle = new Bundle();
                // Only the first tile carries classId; the other tiles get just index and title.
                if(position == 0){
                    bundle.putString("classId",classId);
                }
                bundle.putInt("index",position);
                bundle.putString("title", KindergartenFragment.titles[position]);
                openActivity(ProxyActivity.class,bundle);
            }
        });
        recyclerview.setAdapter(adapter);

        // Called here whatever the enrollment state; dealData calls it again for an enrolled baby.
        getClassId();

    }


    /**
     * The checks run in order. With no network it shows a snackbar and stops. With no baby, or a
     * baby id of -1, it shows the empty state. A detached fragment, where getActivity is null,
     * stops before sending. The response string is stored as classId without parsing.
     */
    public void getClassId(){
        //获取默认宝宝
        final BabyInfo babyInfo = new PreferencesUtil(getContext()).getDefaultBaby();

        //检测网络
        if (!NetUtil.isConnected(getActivity())) {
            showSnackBar(getString(R.string.error_net));
            return;
        }

        //没有默认宝宝
        if (babyInfo == null || babyInfo.getId() == -1){
            showEmpty();
            return;
        }

        //请求数据
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("requestCode","GET_GRADE_BY_CHILDID");
            jsonObject.put("childId",babyInfo.getId());
        }catch (Exception e){
            LogUtil.e("JoinClassPresenter.java","joinClass(行数：73)-->>[classInfo, schoolInfo]"+e);
        }

        if (getActivity() == null){
            return;
        }

        OkGo.<String>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<String>(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                classId = s;
            }
        });
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each subscription is bound to the fragment's lifecycle through RxLifecycleCompact. Codes
        // 12, 4 and 25 all lead to the same dealData refresh.
        RxBus.getDefault().toObservableWithCode(12,String.class).
                compose(RxLifecycleCompact.bind(this).withObservable()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                dealData();
            }
        });

        RxBus.getDefault().toObservableWithCode(4, String.class)
                .compose(RxLifecycleCompact.bind(this).withObservable())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        dealData();
                    }
                });

        RxBus.getDefault().toObservableWithCode(25,String.class)
                .compose(RxLifecycleCompact.bind(this).withObservable())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        dealData();
                    }
                });

        // Renders the current state once directly, since the subscriptions react only to later
        // events.
        dealData();

        RxBus.getDefault().toObservableWithCode(29, String.class)
                .compose(RxLifecycleCompact.bind(this).withObservable())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String string) throws Exception {
                        //显示小红点
                        showRed();
                        Log.e("111", "accept: >>>>>>>>>>接收到新通知的广播");
                    }
                });
    }
    /**
     * The default baby is read from preferences on every call, so each refresh reflects whatever
     * is stored at that moment.
     */
    private void dealData(){
                final BabyInfo defaultBaby = new PreferencesUtil(getContext()).getDefaultBaby();
                if(defaultBaby!=null){
                    if(defaultBaby.getIsOpen() != 1){
                        llContent.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        infoTv.setText(R.string.error_class_empty);
                        ivNoinfo.setImageResource(R.mipmap.bg_no_class);
                        // The listener captures this call's defaultBaby, and JoinSchoolActivity
                        // receives that object. A later dealData or showEmpty call replaces the
                        // listener.
                        addBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("babyInfo",defaultBaby);
                                openActivity(JoinSchoolActivity.class, bundle);
                            }
                        });
                    }else{
                        // Both requests are sent before the content is shown. The title keeps its
                        // earlier text until getSchoolInfo answers.
                        getSchoolInfo(defaultBaby.getId());
                        getClassId();
                        llContent.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                }else{
                    showEmpty();
                    titleTv.setText("幼儿园");
                }
    }

    private void showRed() {
        // The dot is only made visible here; tapping it opens NotifactionActivity.
        redRadio.setVisibility(View.VISIBLE);
    }

    /**
     * infoTv and ivNoinfo are set back to the no-baby text and image, which the not-enrolled state
     * replaces.
     */
    private void showEmpty(){
        llContent.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        infoTv.setText(R.string.error_baby_empty);
        ivNoinfo.setImageResource(R.mipmap.bg_no_child);
        addBtn.setVisibility(View.VISIBLE);
        // Replaces any join-school listener set earlier by dealData, since both empty states share
        // this button.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AddBabyActivity.class);
            }
        });
    }

    @OnClick(R.id.redRadio)
    public void onViewClicked() {
        openActivity(NotifactionActivity.class);
    }

    /**
     * Unlike getClassId, this returns silently when offline, with no snackbar. A null school falls
     * back to the same default title that dealData uses, and onMyError leaves the title unchanged.
     */
    public void getSchoolInfo(final int childId){
        if (!NetUtil.isConnected(getContext())) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_SCHOOL_BY_CHILDID");
            jsonObject.put("childId", childId);
        }catch (Exception e){
            LogUtil.e("SchoolListPresenter.java","getData(行数：83)-->>[schoolName]"+e);
        }
        OkGo.<SchoolInfo>post().upJson(jsonObject).execute(new MyCallback<SchoolInfo>() {
            @Override
            public void onSuccess(SchoolInfo schoolInfo, Call call, Response response) {
                if(schoolInfo!=null) {
                    titleTv.setText(schoolInfo.getSchoolName());
                }else {
                    titleTv.setText("幼儿园");
                }
            }

            @Override
            public void onMyError(int code, String errorMsg) {

            }
        });
    }
}
