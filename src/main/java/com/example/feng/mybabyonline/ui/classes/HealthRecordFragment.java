package com.example.feng.mybabyonline.ui.classes;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseFragment;

/**
 * The health record page (tile 健康记录): it opens under its title
 * and has nothing to show yet.
 */
public class HealthRecordFragment extends BaseFragment {

    @Override
    protected int initView() {
        return R.layout.fragment_class_empty;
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

    }
}
