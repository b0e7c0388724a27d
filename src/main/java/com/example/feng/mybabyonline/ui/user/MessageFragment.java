/*
 * Shows one paged mailbox, chosen by the "type" argument, using MessagePresenter, MessageAdapter
 * and FRefreshManager. Pull-down calls getData(true) and reaching the end calls getData(false).
 * The presenter answers through the refresh, load-more, read and delete callbacks, which update
 * the adapter. Taps and long presses go from the adapter's OnItemClick to the presenter. Reading
 * or deleting calls setChanged so the host activity returns RESULT_OK.
 */
package com.example.feng.mybabyonline.ui.user;

import android.app.Activity;
import android.os.Bundle;

import butterknife.BindView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.MessageInfo;
import com.example.feng.mybabyonline.mvp.contract.MessageContract;
import com.example.feng.mybabyonline.mvp.presenter.MessagePresenter;
import com.example.feng.mybabyonline.support.adapter.MessageAdapter;
import com.example.feng.mybabyonline.support.other.OnDialogSelectListener;
import com.example.feng.mybabyonline.support.utils.ShowDialogUtil;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.utils.MyCommonUtil;

import java.util.List;

/**
 * 邮件列表
 * One mailbox, paged: argument "type" 0 is the received box, 1 the sent box. A tap opens the
 * mail (marking a received one read), a long press deletes it. Reading or deleting sets the
 * host activity's result to RESULT_OK.
 */
public class MessageFragment extends BaseFragment implements MessageContract.View {

    public static final String TYPE = "type";

    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;

    MessagePresenter presenter;
    MessageAdapter adapter;
    FRefreshManager fRefreshManager;
    /**
     * The type is read from the arguments in setupInjector and also decides reply permission and
     * read marking.
     */
    private int type;

    /**
     * The type travels in the fragment arguments, which the framework restores when it recreates
     * the fragment.
     */
    public static MessageFragment newInstance(int type) {
        MessageFragment fragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initView() {
        return R.layout.fragment_message;
    }

    @Override
    protected void setupInjector() {
        // If the arguments or the key are missing, type 0 is used.
        type = getArguments() == null ? 0 : getArguments().getInt(TYPE, 0);
        presenter = new MessagePresenter(type, this);
        adapter = new MessageAdapter(type);
        adapter.setOnItemClick(new MessageAdapter.OnItemClick() {
            @Override
            public void onItemClick(MessageInfo data, int position) {
                // Only a received mail with stat 0 is marked read. The mail opens at once without
                // waiting for readSuccess.
                if (type == 0 && data.getStat() == 0) {
                    presenter.read(data, position);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("messageInfo", data);
                // Only a received mail can be answered.
                bundle.putBoolean("isReplyEnable", type == 0);
                openActivity(MessageShowActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(final MessageInfo data, final int position) {
                // Deletion happens only after the dialog is confirmed. data and position are
                // captured at the moment of the long press.
                new ShowDialogUtil(getActivity()).showDialog("您确定要删除这封邮件么", null,
                        new OnDialogSelectListener.OnSubmitListener() {
                            @Override
                            public void onSubmitListener() {
                                presenter.delete(data, position);
                            }
                        });
            }
        });
        // Pull-down asks for the first page with getData(true), and reaching the end asks for the
        // next one with getData(false).
        fRefreshManager = new FRefreshManager(getActivity(), adapter, frefreshLayout)
                .spaceDecoration(1)
                .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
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
        // The first load is left to the presenter's initData.
        presenter.initData();
    }

    /**
     * Loads the first page again, e.g. after a mail was sent.
     */
    public void refresh() {
        // The presenter is null until setupInjector has run, so an early call does nothing instead
        // of throwing.
        if (presenter != null) {
            presenter.getData(true);
        }
    }

    @Override
    public void refreshSuccess(List<MessageInfo> messageInfos) {
        // refreshComplete is called on both success and failure, so the pull spinner always stops.
        fRefreshManager.refreshComplete();
        adapter.setNewData(messageInfos);
        // A null or empty first page replaces the old rows and then shows the empty view.
        if (MyCommonUtil.isEmpty(messageInfos)) {
            frefreshLayout.showEmptyView();
        }
    }

    @Override
    public void loadMoreSuccess(List<MessageInfo> messageInfos) {
        adapter.addData(messageInfos);
        // showLoadMoreNone is called after every successful next page, whatever its size.
        adapter.showLoadMoreNone();
    }

    @Override
    public void refreshFaild(String error) {
        fRefreshManager.refreshComplete();
        showSnackBar(error);
    }

    @Override
    public void loadMoreFaild(String error) {
        // A failed page leaves the loaded rows in place and marks only the load-more footer.
        adapter.showLoadMoreFaild();
        showSnackBar(error);
    }

    @Override
    public void readSuccess(MessageInfo messageInfo, int position) {
        // The stat is set locally to 1, so a second tap on the same mail no longer calls read. The
        // whole list is then redrawn.
        messageInfo.setStat(1);
        adapter.notifyDataSetChanged();
        setChanged();
    }

    @Override
    public void deleteSuccess(MessageInfo messageInfo, int position) {
        // The adapter item is removed by the position captured at the long press.
        stopProgress();
        adapter.remove(position);
        // Removing the last row shows the empty view, the same as an empty refresh.
        if (adapter.getData().isEmpty()) {
            frefreshLayout.showEmptyView();
        }
        showShortToast("删除成功");
        setChanged();
    }

    private void setChanged() {
        // getActivity is null while the fragment is detached; the result is then not set.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }
}
