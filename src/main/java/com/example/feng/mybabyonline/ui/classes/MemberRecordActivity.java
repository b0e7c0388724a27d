package com.example.feng.mybabyonline.ui.classes;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.ClassMemberInfo;
import com.example.feng.mybabyonline.ui.record.RecordFragment;

/**
 * The growth records of a class member, the "memberInfo" extra: RecordFragment in member mode,
 * which draws its own title bar and back button.
 */
public class MemberRecordActivity extends BaseActivity {

    @Override
    protected int setRootViewId() {
        return R.layout.activity_member_record;
    }

    @Override
    protected void setupInjector() {

    }

    @Override
    protected void initData() {
        ClassMemberInfo bean = (ClassMemberInfo) getIntent().getSerializableExtra("memberInfo");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new RecordFragment().setBean(bean)).commit();
    }
}
