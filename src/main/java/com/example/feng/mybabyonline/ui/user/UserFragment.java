/*
 * Shows the stored user and default baby from PreferencesUtil whenever refreshSuccess runs. That
 * happens after presenter.getData, which is called on first load and on every resume. Tapping the
 * avatar opens ImagePicker's grid, and tapping the name opens InputActivity. Their results come
 * back through onActivityResult to the presenter's upload and update calls. The other rows go to
 * the presenter's load methods, and every toast first stops any progress dialog.
 */
package com.example.feng.mybabyonline.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.UserContract;
import com.example.feng.mybabyonline.mvp.presenter.UserPresenter;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.feng.mybabyonline.ui.init.InputActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 我的
 * The parent's avatar and name (a tap changes them), the default baby, its school state, and the
 * ways to albums, membership, mailbox, help and settings. What is shown comes from the stored
 * user and default baby, read again whenever the page comes back.
 */
public class UserFragment extends BaseFragment implements UserContract.View {

    /**
     * These request codes tell the image grid's result apart from the name editor's result in
     * onActivityResult.
     */
    private static final int REQUEST_HEAD = 13;
    private static final int REQUEST_NAME = 14;

    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_baby_name)
    TextView tvBabyName;
    @BindView(R.id.tv_school_status)
    TextView tvSchoolStatus;

    UserPresenter presenter;

    @Override
    protected int initView() {
        return R.layout.fragment_user;
    }

    @Override
    protected void setupInjector() {
        presenter = new UserPresenter(this);
    }

    @Override
    protected boolean initIsWithViewPager() {
        return false;
    }

    @Override
    protected void initData() {
        presenter.initData();
        // getData runs after initData; its success path is refreshSuccess, which reads from
        // preferences.
        presenter.getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name, avatar or baby may have changed on another screen.
        if (presenter != null && tvName != null) {
            presenter.getData();
        }
    }

    @OnClick({R.id.iv_head, R.id.tv_name, R.id.rl_baby, R.id.rl_school, R.id.rl_album, R.id.rl_pay,
            R.id.rl_mailbox, R.id.rl_feedback, R.id.rl_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                startActivityForResult(new Intent(getActivity(), ImageGridActivity.class), REQUEST_HEAD);
                break;
            case R.id.tv_name:
                // The edited nickname comes back with RESULT_OK under the extra "data".
                Intent intent = new Intent(getActivity(), InputActivity.class);
                intent.putExtra("titile", "修改昵称");
                intent.putExtra("maxNumber", 10);
                startActivityForResult(intent, REQUEST_NAME);
                break;
            case R.id.rl_baby:
                presenter.loadBabyControl();
                break;
            case R.id.rl_school:
                presenter.loadSchoolControl();
                break;
            case R.id.rl_album:
                presenter.loadAlbum();
                break;
            case R.id.rl_pay:
                presenter.loadPay();
                break;
            case R.id.rl_mailbox:
                presenter.loadMailbox();
                break;
            case R.id.rl_feedback:
                presenter.loadFeedBack();
                break;
            case R.id.rl_setting:
                presenter.loadSetting();
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as from a cancelled picker, is ignored for both requests.
        if (data == null) {
            return;
        }
        // A null or empty image list, or any other failure here, is only logged. The avatar then
        // stays unchanged.
        try {
            // ImagePicker reports picked images with RESULT_CODE_ITEMS, not RESULT_OK. Only the
            // first image's path is uploaded.
            if (requestCode == REQUEST_HEAD && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                presenter.uploadUserHeadImage(images.get(0).path);
            } else if (requestCode == REQUEST_NAME && resultCode == Activity.RESULT_OK) {
                presenter.updateUserHeadName(data.getStringExtra("data"));
            }
        } catch (Exception e) {
            LogUtil.e("UserFragment.java", "onActivityResult-->>[requestCode, resultCode, data]" + e);
        }
    }

    @Override
    public void refreshSuccess() {
        User user = PreferencesUtil.getUser();
        if (user != null) {
            showName(user.getUserName());
            showHeadImage(user.getUserIcon());
            tvPhone.setText(MyCommonUtil.getTextString(user.getPhone()));
        }
        BabyInfo babyInfo = new PreferencesUtil(getContext()).getDefaultBaby();
        // A missing baby or an id below 0 counts as no baby: the row offers "添加宝宝" and the school
        // status is blank.
        if (babyInfo == null || babyInfo.getId() < 0) {
            tvBabyName.setText("添加宝宝");
            tvSchoolStatus.setText("");
        } else {
            tvBabyName.setText(MyCommonUtil.getTextString(babyInfo.getBabyName()));
            // isOpen: 0 not joined, 1 admitted, 2 waiting for the school.
            if (babyInfo.getIsOpen() == 1) {
                tvSchoolStatus.setText("已入园");
            } else if (babyInfo.getIsOpen() == 2) {
                tvSchoolStatus.setText("审核中");
            } else {
                // Any isOpen value other than 1 or 2 falls here, not only 0.
                tvSchoolStatus.setText("未入园");
            }
        }
    }

    @Override
    public void showHeadImage(String image) {
        if (MyCommonUtil.isEmpty(image)) {
            ivHead.setImageResource(R.mipmap.ic_baby_head);
        } else {
            // The full URL is serverUrl() + "parents/" + file name; for example, "a.jpg" gives
            // serverUrl() + "parents/a.jpg".
            ShowImageUtil.showHeadImage(getActivity(), Constants.serverUrl() + "parents/" + image, ivHead);
        }
    }

    @Override
    public void showName(String name) {
        // An empty name shows the "点击设置昵称" prompt instead of blank text.
        tvName.setText(MyCommonUtil.isEmpty(name) ? "点击设置昵称" : name);
    }

    /**
     * Each message the presenter shows ends what it was doing, so a loading dialog still shown is
     * closed first.
     */
    @Override
    public void showShortToast(String msg) {
        stopProgress();
        super.showShortToast(msg);
    }

    @Override
    public void refreshFaild(String error) {
        // Errors go through the overridden showShortToast, so a pending progress dialog also
        // closes.
        showShortToast(error);
    }
}
