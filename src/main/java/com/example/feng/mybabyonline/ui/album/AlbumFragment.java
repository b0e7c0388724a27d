/*
 * Lists the albums in a two-column paged grid through AlbumPresenter, which answers through the
 * AlbumContract.View methods at the end. Renaming is split in time: a long press stores the album
 * and its position and opens InputDialogActivity, and the typed name comes back later over RxBus
 * 2012. There a copy of the album carrying the new name goes to the presenter. Deleting asks for
 * confirmation before the presenter is called, and both RxBus subscriptions are tied to the
 * fragment's lifecycle.
 */
package com.example.feng.mybabyonline.ui.album;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.nekocode.rxlifecycle.compact.RxLifecycleCompact;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.AlbumInfo;
import com.example.feng.mybabyonline.mvp.contract.AlbumContract;
import com.example.feng.mybabyonline.mvp.presenter.AlbumPresenter;
import com.example.feng.mybabyonline.support.adapter.AlbumAdapter;
import com.example.feng.mybabyonline.support.other.OnDialogSelectListener;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.ShowDialogUtil;
import com.example.feng.mybabyonline.ui.init.InputDialogActivity;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.utils.MyCommonUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;

/**
 * 宝宝相册
 * The baby's albums, paged. A tap opens an album, a long press renames or deletes it, "新建相册"
 * adds one. A saved album (RxBus 300) reloads the list.
 */
public class AlbumFragment extends BaseFragment implements AlbumContract.View {

    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;

    /**
     * Created in setupInjector with this fragment as its view; all loading, editing and deleting
     * goes through it.
     */
    AlbumPresenter presenter;
    AlbumAdapter adapter;
    FRefreshManager fRefreshManager;

    /**
     * The album waiting for its new name from InputDialogActivity, and its position.
     */
    private AlbumInfo renameAlbum;
    /**
     * renameAlbum is set back to null once its name is used, so a later 2012 post from another use
     * of InputDialogActivity is ignored.
     */
    private int renamePosition;

    @Override
    protected int initView() {
        return R.layout.fragment_album;
    }

    @Override
    protected void setupInjector() {
        presenter = new AlbumPresenter(this);
        adapter = new AlbumAdapter(getActivity());
        adapter.setOnItemClick(new AlbumAdapter.OnItemClick() {
            @Override
            public void onItemClick(AlbumInfo data, int position) {
                // Opening an album is left to the presenter; the add button calls the same method
                // with null and -1.
                presenter.loadItemAlbum(data, position);
            }

            @Override
            public void onItemLongClick(final AlbumInfo data, final int position) {
                new ShowDialogUtil(getActivity()).showDialog(data.getInfo(), Arrays.asList("重命名", "删除"), null,
                        new OnDialogSelectListener.OnSelectListener() {
                            @Override
                            public void onSelectListener(int select) {
                                // 1 and 2 match the two options in list order; any other value
                                // does nothing.
                                if (select == 1) {
                                    rename(data, position);
                                } else if (select == 2) {
                                    delete(data, position);
                                }
                            }
                        });
            }
        });
        fRefreshManager = new FRefreshManager(getActivity(), adapter, frefreshLayout)
                .setLayoutManager(new GridLayoutManager(getActivity(), 2))
                .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // true asks for the first page again and false for the next page, matching
                        // the refresh and load-more gestures.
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
    protected boolean initIsWithViewPager() {
        return false;
    }

    @Override
    protected void initData() {
        // An album was added or renamed.
        RxBus.getDefault().toObservableWithCode(300, String.class)
                .compose(RxLifecycleCompact.bind(this).<String>withObservable())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String info) throws Exception {
                        // Every saved album reloads from the first page; the name carried by the
                        // event is not used.
                        presenter.getData(true);
                    }
                });
        // The name typed in InputDialogActivity.
        RxBus.getDefault().toObservableWithCode(2012, String.class)
                .compose(RxLifecycleCompact.bind(this).<String>withObservable())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String name) throws Exception {
                        if (renameAlbum != null) {
                            // The code edits a copy, not the listed album, so the grid keeps the
                            // old name until editSuccess puts the copy in.
                            AlbumInfo albumInfo = new AlbumInfo();
                            albumInfo.setId(renameAlbum.getId());
                            albumInfo.setCreateTime(renameAlbum.getCreateTime());
                            albumInfo.setImages(renameAlbum.getImages());
                            albumInfo.setInfo(name);
                            // Cleared before the request, so the rename state is free again even
                            // if the request fails.
                            renameAlbum = null;
                            presenter.editAlbumName(albumInfo, renamePosition);
                        }
                    }
                });
        presenter.initData();
    }

    /**
     * The name comes back over RxBus 2012 rather than as an activity result, which is why
     * startActivity is enough here.
     */
    private void rename(AlbumInfo albumInfo, int position) {
        renameAlbum = albumInfo;
        renamePosition = position;
        Intent intent = new Intent(getActivity(), InputDialogActivity.class);
        intent.putExtra("hint", "请输入相册名称");
        intent.putExtra("limit", 20);
        startActivity(intent);
    }

    private void delete(final AlbumInfo albumInfo, final int position) {
        new ShowDialogUtil(getActivity()).showDialog("您确定要删除相册" + MyCommonUtil.getTextString(albumInfo.getInfo()) + "么", null,
                new OnDialogSelectListener.OnSubmitListener() {
                    @Override
                    public void onSubmitListener() {
                        // Runs only once the user confirms.
                        presenter.deleteAlbum(albumInfo, position);
                    }
                });
    }

    @OnClick(R.id.add_btn)
    public void onViewClicked() {
        presenter.loadItemAlbum(null, -1);
    }

    @Override
    public void refreshSuccess(List<AlbumInfo> albumInfos) {
        fRefreshManager.refreshComplete();
        // The first page replaces the whole list, and an empty page shows the empty view instead
        // of an empty grid.
        adapter.setNewData(albumInfos);
        if (MyCommonUtil.isEmpty(albumInfos)) {
            frefreshLayout.showEmptyView();
        }
    }

    @Override
    public void loadMoreSuccess(List<AlbumInfo> albumInfos) {
        // Each loaded page is appended, and the footer is then set to its no-more state.
        adapter.addData(albumInfos);
        adapter.showLoadMoreNone();
    }

    @Override
    public void refreshFaild(String error) {
        fRefreshManager.refreshComplete();
        showSnackBar(error);
    }

    @Override
    public void loadMoreFaild(String error) {
        adapter.showLoadMoreFaild();
        showSnackBar(error);
    }

    @Override
    public void deleteSuccess(AlbumInfo albumInfo, int position) {
        // Removes by the position saved at the long press; when the last album goes, the empty
        // view shows.
        stopProgress();
        adapter.remove(position);
        if (adapter.getData().isEmpty()) {
            frefreshLayout.showEmptyView();
        }
        showShortToast("删除成功");
    }

    @Override
    public void editSuccess(AlbumInfo albumInfo, int position) {
        // The position was taken at the long press, and the list may have been reloaded since;
        // when it is out of range, only the toast shows.
        if (position >= 0 && position < adapter.getData().size()) {
            adapter.getData().set(position, albumInfo);
            adapter.notifyDataSetChanged();
        }
        showShortToast("修改成功");
    }
}
