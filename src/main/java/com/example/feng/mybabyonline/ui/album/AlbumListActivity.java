/*
 * Lists the albums as a two-column paged grid driven by AlbumListPresenter, which calls back
 * through the AlbumListContract.View methods below. A tap on an album and the add button both go
 * through the presenter's loadItemAlbum, the add button passing null and -1. A saved album
 * arriving on RxBus 300 reloads the first page, with the subscription bound to this activity's
 * lifecycle.
 */
package com.example.feng.mybabyonline.ui.album;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.nekocode.rxlifecycle.RxLifecycle;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.AlbumInfo;
import com.example.feng.mybabyonline.mvp.contract.AlbumListContract;
import com.example.feng.mybabyonline.mvp.presenter.AlbumListPresenter;
import com.example.feng.mybabyonline.support.adapter.AlbumAdapter;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.utils.MyCommonUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 选择相册
 * The baby's albums to pick one: the picked album goes out on RxBus 18 and the screen closes.
 * "新建相册" adds one first.
 */
public class AlbumListActivity extends BaseActivity implements AlbumListContract.View {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;

    AlbumListPresenter presenter;
    AlbumAdapter adapter;
    FRefreshManager fRefreshManager;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_album_list;
    }

    @Override
    protected void setupInjector() {
        // Built with this activity as its view before the grid is set up.
        presenter = new AlbumListPresenter(this);
        adapter = new AlbumAdapter(this);
        adapter.setOnItemClick(new AlbumAdapter.OnItemClick() {
            @Override
            public void onItemClick(AlbumInfo data, int position) {
                presenter.loadItemAlbum(data, position);
            }

            // A long press has no action here; picking is by tap alone.
            @Override
            public void onItemLongClick(AlbumInfo data, int position) {

            }
        });
        fRefreshManager = new FRefreshManager(this, adapter, frefreshLayout)
                .setLayoutManager(new GridLayoutManager(this, 2))
                .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // true reloads the first page, and false fetches the next one.
                        presenter.getData(true);
                    }
                })
                .setOnLoadMoreListener(new OnBaseListener.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        presenter.getData(false);
                    }
                })
                .build();
    }

    @Override
    protected void initData() {
        titleTv.setText("选择相册");
        // AddAlbumActivity saved a new album.
        RxBus.getDefault().toObservableWithCode(300, String.class)
                .compose(RxLifecycle.bind(this).<String>withObservable())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String info) throws Exception {
                        // The event's album name is unused; the list simply reloads from the first
                        // page.
                        presenter.getData(true);
                    }
                });
        // Starts the first load only after the grid and the RxBus subscription are both ready.
        presenter.initData();
    }

    @OnClick({R.id.back_btn, R.id.add_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.add_btn:
                presenter.loadItemAlbum(null, -1);
                break;
        }
    }

    @Override
    public void refreshSuccess(List<AlbumInfo> albumInfos) {
        fRefreshManager.refreshComplete();
        // Replaces the whole list with the first page and shows the empty view when that page is
        // empty.
        adapter.setNewData(albumInfos);
        if (MyCommonUtil.isEmpty(albumInfos)) {
            frefreshLayout.showEmptyView();
        }
    }

    @Override
    public void loadMoreSuccess(List<AlbumInfo> albumInfos) {
        // Appends the page and sets the footer to its no-more state after each load.
        adapter.addData(albumInfos);
        adapter.showLoadMoreNone();
    }

    @Override
    public void refreshFaild(String error) {
        // Ends the refresh indicator on failure as well and keeps the current list.
        fRefreshManager.refreshComplete();
        showSnackBar(error);
    }

    @Override
    public void loadMoreFaild(String error) {
        // Marks the footer as failed and keeps the rows already loaded.
        adapter.showLoadMoreFaild();
        showSnackBar(error);
    }
}
