/*
 * Hosts the settings page as a local HTML file in an FWebView and bridges it to SettingPresenter.
 * JavaScript calls arrive through the submitFromWeb and isRememberPassword handlers, and data goes
 * back to the page through the init, head and name JS handlers. A new avatar is picked with
 * request code 13 and uploaded by the presenter, while a nickname edited in InputActivity comes
 * back over RxBus and is forwarded to the presenter.
 */
package com.example.feng.mybabyonline.ui.init;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.nekocode.rxlifecycle.RxLifecycle;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.component.DaggerSettingComponent;
import com.example.feng.mybabyonline.mvp.contract.SettingContract;
import com.example.feng.mybabyonline.mvp.module.SettingModule;
import com.example.feng.mybabyonline.mvp.presenter.SettingPresenter;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.webview.FWebView;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity implements SettingContract.View {

    /**
     * Set with imagePicker by setupInjector; initData and every bridge handler rely on it.
     */
    @Inject
    SettingPresenter presenter;
    @Inject
    ImagePicker imagePicker;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.webview)
    FWebView webview;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {
        titleTv.setText("设置");
        //加载 setting.html 数据
        webview.loadUrl("file:///android_asset/src/setting.html");
        //webview注册页面设置事件
        webview.getBridgeWebView().registerHandler("submitFromWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Dispatches on the string the page sends; an unknown value matches no case
                    // and does nothing, and null makes the switch throw, which is only logged.
                    switch (data) {
                        case "head":
                            //更新头像
                            Intent intent = new Intent(SettingActivity.this, ImageGridActivity.class);
                            // Request code 13 must match the check in onActivityResult.
                            startActivityForResult(intent, 13);
                            break;
                        case "userName":
                            Bundle bundle = new Bundle();
                            // Gives InputActivity a limit of 10 and a title; the edited name comes
                            // back on RxBus under InputActivity.BACK_CODE.
                            bundle.putInt("maxNumber", 10);
                            bundle.putString("titile", "修改昵称");
                            openActivity(InputActivity.class, bundle);
                            break;
                        case "checkUpdate":
                            presenter.checkUpdate();
                            break;
                        case "logout":
                            presenter.logout();
                            break;
                    }
                } catch (Exception e) {
                    LogUtil.e("SettingActivity.java", "handler(行数：36)-->>[data, function]" + e);
                }
            }
        });

        webview.getBridgeWebView().registerHandler("isRememberPassword", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // parseBoolean does not throw: only "true", in any letter case, yields true,
                    // and anything else, null included, yields false.
                    boolean isRememberPassword = Boolean.parseBoolean(data);
                    presenter.setIsRememberPassword(isRememberPassword);
                } catch (Exception e) {
                    LogUtil.e("SettingActivity.java", "handler(行数：36)-->>[data, function]" + e);
                }
            }
        });

        presenter.initData();

        //注册接收修改用户头像名称事件
        RxBus.getDefault().toObservableWithCode(InputActivity.BACK_CODE, String.class)
                .compose(RxLifecycle.bind(SettingActivity.this).<String>withObservable())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String name) throws Exception {
                        // Bound to this activity's lifecycle, so names posted after it is
                        // destroyed are not delivered.
                        presenter.updateUserHeadName(name);
                    }
                });
    }

    @Override
    protected void setupInjector() {
        DaggerSettingComponent.builder().settingModule(new SettingModule(this)).build().inject(this);
    }

    /**
     * Back first walks the web view's history and leaves the activity only when there is no
     * earlier page.
     */
    @Override
    public void onBackPressed() {
        /*返回 webview的上一页*/
        if (webview.getBridgeWebView().canGoBack()) {
            webview.getBridgeWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        // The title-bar back button closes the activity directly, skipping the web history.
        finishActivity();
    }

    /**
     * 展示固定的个人信息
     * @param user
     */
    @Override
    public void showInfo(User user) {
        // An empty icon becomes a path relative to the local page; otherwise the stored name is
        // prefixed, so "a.png" becomes serverUrl() + "parents/a.png". The passed User is modified
        // before it is serialised with Gson.
        if (MyCommonUtil.isEmpty(user.getUserIcon())) {
            user.setUserIcon("../src/img/ic_baby_head.png");
        } else {
            user.setUserIcon(Constants.serverUrl() + "parents/"+user.getUserIcon());
        }
        webview.getBridgeWebView().callHandler("init", new Gson().toJson(user), null);
    }

    @Override
    public void showHeadImage(String image) {
        // Uses the same serverUrl() + "parents/" prefix as showInfo.
        webview.getBridgeWebView().callHandler("head", Constants.serverUrl() + "parents/"+image, null);
    }

    @Override
    public void showName(String name) {
        webview.getBridgeWebView().callHandler("name", name, null);
    }

    @Override
    public void update() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with data and request 13 are handled; just the first selected image
        // is uploaded, and a missing or empty list throws and is caught and logged.
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (requestCode == 13) {
                try {
                    //添加图片到适配器
                    List<ImageItem> selectImageList = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    presenter.uploadUserHeadImage(selectImageList.get(0).path);
                } catch (Exception e) {
                    LogUtil.e("UserFragment.java", "onActivityResult(行数：203)-->>[requestCode, resultCode, data]" + e);
                }
            }
        }
    }
}
