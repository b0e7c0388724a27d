package com.example.feng.mybabyonline.ui.classes;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseFragment;

/**
 * The school news page (tile 校园动态): it opens under its title
 * and has nothing to show yet.
 */
public class SchoolNewsFragment extends BaseFragment {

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
