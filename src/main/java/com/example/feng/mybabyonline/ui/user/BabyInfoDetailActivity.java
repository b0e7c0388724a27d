/*
 * Shows the default baby's profile, fetched with a DEFAULT_CHILD request. It is reloaded whenever
 * RxBus posts code 4 or 12. The answer is kept in relationtBean, which the edit and family buttons
 * pass on; until it arrives, those two buttons do nothing. If the server returns no baby, a
 * message is shown and the screen closes.
 */
package com.example.feng.mybabyonline.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.nekocode.rxlifecycle.RxLifecycle;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ParentRelationtBean;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 宝宝信息
 * The default baby's details, with the ways to edit it, to its family members and to the baby list.
 */
public class BabyInfoDetailActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.baby_head_image)
    ImageView babyHeadImage;
    @BindView(R.id.baby_name_tv)
    TextView babyNameTv;
    @BindView(R.id.baby_isopen_tv)
    TextView babyIsopenTv;
    @BindView(R.id.baby_sex_tv)
    TextView babySexTv;
    @BindView(R.id.baby_birthday_tv)
    TextView babyBirthdayTv;
    @BindView(R.id.baby_height_tv)
    TextView babyHeightTv;
    @BindView(R.id.baby_weight_tv)
    TextView babyWeightTv;
    /**
     * The default baby with this parent's relation to it, as DEFAULT_CHILD answers.
     */
    ParentRelationtBean relationtBean;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_baby_info_detail;
    }

    @Override
    protected void setupInjector() {
    }

    @Override
    protected void initData() {
        titleTv.setText("宝宝信息");
        //宝宝资料修改(4)、默认宝宝变化(12)后重新加载
        Consumer<String> reload = new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                getDefaultBaby();
            }
        };
        RxBus.getDefault().toObservableWithCode(4, String.class)
                .compose(RxLifecycle.bind(this).<String>withObservable())
                .subscribe(reload);
        RxBus.getDefault().toObservableWithCode(12, String.class)
                .compose(RxLifecycle.bind(this).<String>withObservable())
                .subscribe(reload);
        // The first load runs after both subscriptions exist.
        getDefaultBaby();
    }

    private void getDefaultBaby() {
        if (!NetUtil.isConnected(this)) {
            showSnackBar(getString(R.string.error_net));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "DEFAULT_CHILD");
        } catch (Exception e) {
            LogUtil.e("BabyInfoDetailActivity.java", "getDefaultBaby-->>[]" + e);
        }
        OkGo.<ParentRelationtBean>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<ParentRelationtBean>(this) {
            @Override
            public void onSuccess(ParentRelationtBean bean, Call call, Response response) {
                // Stored even when null; the null case closes the screen right away.
                relationtBean = bean;
                if (bean == null || bean.getChild() == null) {
                    showShortToast(R.string.error_baby_empty);
                    finishActivity();
                } else {
                    showBaby(bean.getChild());
                }
            }
        });
    }

    private void showBaby(BabyInfo child) {
        // The avatar address is the server URL followed by "child/" and the stored icon name.
        ShowImageUtil.showCircleImage(this, Constants.serverUrl() + "child/" + child.getUserIcon(), babyHeadImage);
        babyNameTv.setText(MyCommonUtil.getTextString(child.getBabyName()));
        // isOpen: 0 未入园, 1 已入园, 2 审核中
        if (child.getIsOpen() == 1) {
            babyIsopenTv.setText("已入园");
        } else if (child.getIsOpen() == 2) {
            babyIsopenTv.setText("审核中");
        } else {
            // Any isOpen value other than 1 or 2 shows 未入园.
            babyIsopenTv.setText("未入园");
        }
        // Only 1 shows 男; 0 or any other value shows 女.
        babySexTv.setText(child.getBabySex() == 1 ? "男" : "女");
        babyBirthdayTv.setText(MyCommonUtil.getTextString(child.getBirthDate()));
        // The unit is always appended, so an empty height still shows " cm".
        babyHeightTv.setText(MyCommonUtil.getTextString(child.getHeight()) + " cm");
        babyWeightTv.setText(MyCommonUtil.getTextString(child.getWeight()) + " kg");
    }

    @OnClick({R.id.back_btn, R.id.update_btn, R.id.family_btn, R.id.baby_list_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.update_btn:
                if (relationtBean != null) {
                    Bundle bundle = new Bundle();
                    // The edit screen receives the whole relation bean, while the family screen
                    // below receives only the child.
                    bundle.putSerializable("relationtBean", relationtBean);
                    openActivity(UpdateBabyActivity.class, bundle);
                }
                break;
            case R.id.family_btn:
                if (relationtBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("babyInfo", relationtBean.getChild());
                    openActivity(FamilyMemberActivity.class, bundle);
                }
                break;
            case R.id.baby_list_btn:
                // The baby list loads its own data and needs no extras.
                openActivity(BabyListActivity.class);
                break;
        }
    }
}
