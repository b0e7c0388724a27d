/*
 * Lists the parent's babies in a four-column grid and lets the user add one, make the picked one
 * the default, or delete it. The presenter fills the grid through refreshSuccess or refreshFaild.
 * The grid is reloaded on pull-to-refresh, on RxBus code 3 after a baby is added, and after each
 * delete or switch. The switch and delete buttons act on the adapter's pre-selected item, passing
 * its child and its index in the current data to the presenter.
 */
package com.example.feng.mybabyonline.ui.user;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.nekocode.rxlifecycle.RxLifecycle;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ParentRelationtBean;
import com.example.feng.mybabyonline.mvp.contract.BabyListContract;
import com.example.feng.mybabyonline.mvp.presenter.BabyListPresenter;
import com.example.feng.mybabyonline.support.adapter.SwitchDefaultBabyAdapter;
import com.example.feng.mybabyonline.support.other.OnDialogSelectListener;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.ShowDialogUtil;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 宝宝列表
 * The parent's babies as avatars; the one picked (check mark) can be made the default or deleted.
 */
public class BabyListActivity extends BaseActivity implements BabyListContract.View {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;

    BabyListPresenter presenter;
    SwitchDefaultBabyAdapter adapter;
    FRefreshManager fRefreshManager;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_baby_list;
    }

    @Override
    protected void setupInjector() {
        presenter = new BabyListPresenter(this);
        adapter = new SwitchDefaultBabyAdapter(this);
        // Four avatars per row.
        fRefreshManager = new FRefreshManager(this, adapter, frefreshLayout)
                .setLayoutManager(new GridLayoutManager(this, 4))
                .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        presenter.getData();
                    }
                })
                .build();
    }

    @Override
    protected void initData() {
        titleTv.setText("宝宝列表");
        //AddBabyPresenter 添加成功后发送 3
        RxBus.getDefault().toObservableWithCode(3, String.class)
                .compose(RxLifecycle.bind(this).<String>withObservable())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        presenter.getData();
                    }
                });
        // The first load; later loads go through presenter.getData.
        presenter.initData();
    }

    @OnClick({R.id.back_btn, R.id.switch_btn, R.id.delete_btn, R.id.add_btn})
    public void onViewClicked(View view) {
        // Read once before the switch and used only by the switch and delete branches.
        final ParentRelationtBean bean = adapter.getPreSelectBean();
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.add_btn:
                presenter.loadAddBaby();
                break;
            case R.id.switch_btn:
                if (bean == null) {
                    showShortToast("请先选择宝宝");
                } else {
                    // The index is looked up in the adapter's current data and comes back in
                    // changeSuccess.
                    presenter.changeBaby(bean.getChild(), adapter.getData().indexOf(bean));
                }
                break;
            case R.id.delete_btn:
                if (bean == null) {
                    showShortToast("请先选择宝宝");
                } else {
                    // Deletion runs only after the dialog is confirmed, and the dialog names the
                    // baby to be deleted.
                    new ShowDialogUtil(this).showDialog("您确定要删除" + bean.getChild().getBabyName() + "么", null,
                            new OnDialogSelectListener.OnSubmitListener() {
                                @Override
                                public void onSubmitListener() {
                                    // bean is captured when the dialog opens, so confirming
                                    // deletes that baby even if the selection changes meanwhile.
                                    presenter.deleteBaby(bean.getChild(), adapter.getData().indexOf(bean));
                                }
                            });
                }
                break;
        }
    }

    @Override
    public void refreshSuccess(List<ParentRelationtBean> relationtBeans) {
        // The refresh indicator is stopped before the new data is set.
        fRefreshManager.refreshComplete();
        adapter.setNewData(relationtBeans);
    }

    @Override
    public void refreshFaild(String error) {
        fRefreshManager.refreshComplete();
        // On failure, the grid keeps its old rows.
        showSnackBar(error);
    }

    /**
     * The list is reloaded, which also stores the new default baby and tells the other pages.
     */
    @Override
    public void deleteSuccess(BabyInfo babyInfo, int position) {
        // Closes the progress for the delete before the reload starts.
        stopProgress();
        showShortToast("删除成功");
        presenter.getData();
    }

    @Override
    public void changeSuccess(BabyInfo babyInfo, int position) {
        stopProgress();
        showShortToast("切换成功");
        // The grid is reloaded instead of patching one cell, so the default mark comes from the
        // server.
        presenter.getData();
    }
}
