/*
 * Shows one invitation from the "data" extra: the relation name picked from the R.array.Relation
 * strings by the 1-based parentsType, and whether the invitation is still pending.
 */
package com.example.feng.mybabyonline.ui.user;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.ParentRelationtBean;

/**
 * 邀请详情
 * Shows the pending invitation passed as "data" by FamilyMemberActivity.
 */
public class InvitingActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.relation_tv)
    TextView relationTv;
    @BindView(R.id.state_tv)
    TextView stateTv;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_inviting;
    }

    @Override
    protected void setupInjector() {
    }

    @Override
    protected void initData() {
        titleTv.setText("邀请详情");
        ParentRelationtBean data = (ParentRelationtBean) getIntent().getSerializableExtra("data");
        // Without the extra, both text views keep their layout defaults.
        if (data != null) {
            String[] relations = getResources().getStringArray(R.array.Relation);
            int type = data.getParentsType();
            // parentsType is 1-based: type 1 shows relations[0], and type 3 shows relations[2]. A
            // value of 0, a negative value or one past the array length gives empty text instead
            // of an out-of-bounds error.
            relationTv.setText(type >= 1 && type <= relations.length ? relations[type - 1] : "");
            stateTv.setText(data.isInviting() ? "已发送邀请，等待对方同意" : "邀请已处理");
        }
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finishActivity();
    }
}
