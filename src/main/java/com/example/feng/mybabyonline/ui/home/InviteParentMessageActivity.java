/*
 * Lists the relation messages for the logged-in parent in a pull-to-refresh list and lets each one
 * be agreed to or refused. getInviting loads the list for mUser's id, once on create and again on
 * every refresh. Tapping an item opens an action sheet whose choice goes to editStatus. editStatus
 * posts the answer and, on success, updates that item in place and sets hasChanged. Leaving
 * through back or scan_btn sets RESULT_OK when any answer was saved, so the opener can tell that
 * something changed.
 */
package com.example.feng.mybabyonline.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.imtianx.popmenu.dialog.ActionSheetDialog;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.ChildParentsRelationMessage;
import com.example.feng.mybabyonline.support.adapter.InviteParentMessageAdapter;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteParentMessageActivity extends BaseActivity {

    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.scan_btn)
    TextView scanBtn;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_invite_parent_message;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupInjector() {

    }

    private InviteParentMessageAdapter adapter;
    FRefreshManager fRefreshManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // frefreshLayout and titleTv are used right after super.onCreate, so they must already be
        // bound at that point. The adapter is created first because FRefreshManager takes it.
        super.onCreate(savedInstanceState);
        adapter  = new InviteParentMessageAdapter(this);
        fRefreshManager = new FRefreshManager(this,adapter,frefreshLayout)
                .spaceDecoration(1)
                .setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
                .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getInviting();
                    }
                }).build();
        titleTv.setText("邀请消息");

        adapter.setOnItemClick(new InviteParentMessageAdapter.OnItemClick() {
            @Override
            public void onItemClick(final ChildParentsRelationMessage data, final int position) {
                // A new sheet is built on each tap. Both of its items pass the tapped item and its
                // position on to editStatus.
                ActionSheetDialog dialog = new ActionSheetDialog(InviteParentMessageActivity.this).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true);
                        dialog.addSheetItem("同意",ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        editStatus(true,data,position);
                    }
                }).addSheetItem("拒绝",ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        editStatus(false,data,position);
                    }
                }).build();

                dialog.show();
            }
        });
        getInviting();
    }

    /**
     * Posts ADD_RELATION with state 1 for agree or 2 for refuse. On success, the same object held
     * by the adapter is changed: its status takes that 1 or 2 and its type becomes 1. Only the row
     * at position is redrawn. This method changes nothing locally when the request fails.
     */
    private void editStatus(final boolean isAgree, final ChildParentsRelationMessage data, final int position){
        try{
            JSONObject js = new JSONObject();
            js.put("requestCode", "ADD_RELATION");
            js.put("messageId", data.getId());
            js.put("state", isAgree?1:2);
            OkGo.<String>post().upJson(js).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                data.setStatue(isAgree?1:2);
                data.setType(1);
                hasChanged = true;
                adapter.notifyItemChanged(position);
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Requests the messages for mUser's id. A null result keeps the current rows. refreshComplete
     * is called both on success and in onMyError, so the refresh indicator stops either way.
     */
    private void getInviting(){
        try{
            JSONObject js = new JSONObject();
            js.put("requestCode", "GET_RELATION_MESSAGE");
            js.put("parentsId", mUser.getId());
            OkGo.<List<ChildParentsRelationMessage>>post().upJson(js).execute(new MyCallback<List<ChildParentsRelationMessage>>() {
                @Override
                public void onSuccess(List<ChildParentsRelationMessage> childParentsRelationMessages, Call call, Response response) {
                    if (childParentsRelationMessages != null) {
                        adapter.setNewData(childParentsRelationMessages);
                    }
                    try {
                        fRefreshManager.refreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onMyError(int code, String errorMsg) {
                    fRefreshManager.refreshComplete();
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * False until an editStatus request succeeds, and never reset.
     */
    boolean hasChanged;

    /**
     * scan_btn works as a back button here, so it reports the same result.
     */
    @OnClick(R.id.scan_btn)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when an answer was saved; otherwise no result is set before
        // finishing.
        if(hasChanged){
            setResult(RESULT_OK);
        }
        finishActivity();
    }
}
