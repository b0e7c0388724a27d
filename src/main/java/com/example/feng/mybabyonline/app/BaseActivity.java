package com.example.feng.mybabyonline.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.uilibrary.dialog.PromptDialog;
import com.example.uilibrary.manager.AppManager;
import com.example.uilibrary.utils.LogUtil;
import com.lzy.okgo.OkGo;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. onCreate sets the layout, binds the views, reads the logged-in user,
 * lets the subclass inject its members and then load its data, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * The loading dialog shown by showProgress.
     */
    public PromptDialog progressDialog;
    /**
     * The logged-in user, or null when none is stored.
     */
    protected User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setRootViewId());
        ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        mUser = PreferencesUtil.getUser();
        progressDialog = new PromptDialog(this);
        setupInjector();
        initData();
    }

    /**
     * @return the layout of this screen
     */
    protected abstract int setRootViewId();

    /**
     * Builds the Dagger component; the views are bound when it runs.
     */
    protected abstract void setupInjector();

    /**
     * Fills the screen; runs after setupInjector.
     */
    protected abstract void initData();

    public void showProgress() {
        showProgress("加载中...");
    }

    public void showProgress(String msg) {
        progressDialog.showLoading(msg);
    }

    /**
     * Changes the text of the loading dialog, showing it if it is not shown yet.
     */
    public void updateProgress(String msg) {
        progressDialog.showLoading(msg);
    }

    public void stopProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissImmediately();
        }
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(int stringRes) {
        showShortToast(getString(stringRes));
    }

    /**
     * Shows the outcome of an action; a loading dialog still shown is closed first.
     */
    @Override
    public void showSnackBar(String msg) {
        stopProgress();
        Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show();
    }

    public void showSnackBar(int stringRes) {
        showSnackBar(getString(stringRes));
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void finishActivity() {
        finish();
    }

    /**
     * The tag of this screen's requests; they are cancelled when the screen is destroyed.
     */
    public String getTagName() {
        return getClass().getSimpleName();
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            LogUtil.e("BaseActivity.java", "hideKeyboard-->>[v]" + e);
        }
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(getTagName());
        AppManager.getInstance().removeActivity(this);
        progressDialog.dismissImmediately();
        super.onDestroy();
    }
}
