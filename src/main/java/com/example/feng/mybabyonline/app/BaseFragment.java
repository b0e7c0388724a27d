package com.example.feng.mybabyonline.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lzy.okgo.OkGo;

import butterknife.ButterKnife;

/**
 * Base of the app's pages. onCreateView inflates the layout, binds the views, lets the subclass
 * inject its members and then load its data. onVisible runs each time a ViewPager shows the page
 * to the user, once its view exists.
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    /**
     * The inflated layout.
     */
    protected View root;
    private boolean viewReady;
    private boolean dataLoaded;
    /**
     * Whether a ViewPager drives this page's visibility; a page shown on its own gets no onVisible.
     */
    private boolean inPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(initView(), container, false);
        ButterKnife.bind(this, root);
        setupInjector();
        dataLoaded = false;
        if (!initIsWithViewPager()) {
            initData();
            dataLoaded = true;
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewReady = true;
        if (inPager && getUserVisibleHint()) {
            visible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        inPager = true;
        if (isVisibleToUser && viewReady) {
            visible();
        }
    }

    private void visible() {
        if (!dataLoaded) {
            initData();
            dataLoaded = true;
        }
        onVisible();
    }

    /**
     * @return the layout of this page
     */
    protected abstract int initView();

    /**
     * Builds the Dagger component; the views are bound when it runs.
     */
    protected abstract void setupInjector();

    /**
     * true: initData waits until the page is first shown in its ViewPager; false: it runs when
     * the view is created.
     */
    protected abstract boolean initIsWithViewPager();

    /**
     * Fills the page; runs after setupInjector.
     */
    protected abstract void initData();

    /**
     * Called each time the page becomes visible to the user.
     */
    protected void onVisible() {
    }

    private BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    public void showProgress(String msg) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showProgress(msg);
        }
    }

    public void updateProgress(String msg) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.updateProgress(msg);
        }
    }

    public void stopProgress() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.stopProgress();
        }
    }

    public void showShortToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showShortToast(int stringRes) {
        showShortToast(getString(stringRes));
    }

    @Override
    public void showSnackBar(String msg) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showSnackBar(msg);
        } else if (root != null) {
            Snackbar.make(root, msg, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void showSnackBar(int stringRes) {
        showSnackBar(getString(stringRes));
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The tag of this page's requests; they are cancelled when its view is destroyed.
     */
    public String getTagName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onDestroyView() {
        OkGo.getInstance().cancelTag(getTagName());
        viewReady = false;
        super.onDestroyView();
    }
}
