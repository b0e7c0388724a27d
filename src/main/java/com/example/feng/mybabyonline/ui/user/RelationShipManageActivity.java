package com.example.feng.mybabyonline.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ParentRelationtBean;
import com.example.feng.mybabyonline.support.adapter.RelationshipManageAdapter;
import com.example.feng.mybabyonline.support.other.OnDialogSelectListener;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.support.utils.ShowDialogUtil;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关系管理
 */
public class RelationShipManageActivity extends BaseActivity {



    /**
     * The adapter and refresh manager are built by hand in onCreate. setupInjector injects nothing
     * here.
     */
    private RelationshipManageAdapter adapter;
    private FRefreshManager fRefreshManager;
    private BabyInfo defaultBaby;

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_relationship_manage;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferencesUtil preferencesUtil = new PreferencesUtil(this);
        // The default baby is read once. If it is null, no request is ever sent and the list stays
        // empty.
        defaultBaby = preferencesUtil.getDefaultBaby();

        // The adapter must exist before FRefreshManager is built, because the manager takes it.
        adapter = new RelationshipManageAdapter(this);
        titleTv.setText("管理");
        adapter.setOnItemClick(new RelationshipManageAdapter.OnItemClick() {
            @Override
            public void onItemClick(ParentRelationtBean data, int position) {

            }

            @Override
            public void onDeleteClick(final ParentRelationtBean data, final int position, final SwipeMenuLayout swipeMenuLayout) {
                // Cancelling only closes the swipe menu. Confirming sends the delete, and the row
                // stays until the server answers.
                new ShowDialogUtil(RelationShipManageActivity.this)
                        .showDialog("您确定要解除么", new OnDialogSelectListener.OnDissmissListener() {
                            @Override
                            public void onDissmissListener() {
                                swipeMenuLayout.smoothClose();
                            }
                        }, new OnDialogSelectListener.OnSubmitListener() {
                            @Override
                            public void onSubmitListener() {
                                deleteRelationShip(data, position);
                            }
                        });
            }
        });

        // Pull-to-refresh reloads the relations for the same default baby.
        fRefreshManager = new FRefreshManager(Fapp.application, adapter, frefreshLayout)
                .spaceDecoration(1)
                .setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
                .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getInviting();
                    }
                }).build();

        // This comes after the manager is built, because the null-baby path calls refreshComplete
        // on it.
        getInviting();
    }

    private void deleteRelationShip(final ParentRelationtBean data, final int position) {
        try {
            JSONObject js = new JSONObject();
            js.put("requestCode", "DELETE_RELATION");
            js.put("parentsId", data.getParentsId());
            js.put("childId", data.getChildId());
            OkGo.post().upJson(js).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // The row is removed only on success, looked up again since the list may
                    // have changed. RxBus code 28 tells listeners that a relation was removed.
                    adapter.remove(adapter.getData().indexOf(data));
                    RxBus.getDefault().postWithCode(28, "");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getInviting() {
        try {
            if (defaultBaby == null) {
                // The spinner is stopped even when there is nothing to load. Errors from stopping
                // it are ignored.
                try {
                    fRefreshManager.refreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            JSONObject js = new JSONObject();
            js.put("requestCode", "GET_BY_CHILDID");
            js.put("childId", defaultBaby.getId());
            OkGo.post().upJson(js).execute(new MyCallback<List<ParentRelationtBean>>() {
                @Override
                public void onSuccess(
                        List<ParentRelationtBean> parentRelationtBeen, Call call, Response response) {
                    try {
                        // The spinner is stopped before the data is handled, so it ends even if
                        // handling the list fails.
                        fRefreshManager.refreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null reply leaves the current list unchanged.
                    if (parentRelationtBeen != null) {
                        int size = parentRelationtBeen.size();
                        boolean isMaster = false;
                        ParentRelationtBean temp = null;
                        for (int i = 0; i < size; i++) {
                            ParentRelationtBean bean = parentRelationtBeen.get(i);
                            // The user id is a string, while parentsId is converted with
                            // String.valueOf before comparing. Only the first match is used.
                            if (mUser.getId().equals(String.valueOf(bean.getParentsId()))) {
                                temp = bean;
                                // Type 1 on the current user's own relation marks them as the main
                                // account.
                                if (bean.getType() == 1) {
                                    isMaster = true;
                                }
                                break;
                            }
                        }
                        // 主账号看到除自己外的全部关系，其他人只看到自己的关系
                        if (isMaster) {
                            // The main account sees every relation except its own.
                            parentRelationtBeen.remove(temp);
                        } else {
                            // Any other user sees a fresh list holding only their own relation, or
                            // an empty one when none is theirs.
                            parentRelationtBeen = new ArrayList<>();
                            if (temp != null) {
                                parentRelationtBeen.add(temp);
                            }
                        }
                        adapter.setNewData(parentRelationtBeen);
                    }

                }

                @Override
                public void onMyError(int code, String errorMsg) {
                    fRefreshManager.refreshComplete();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupInjector() {

    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finishActivity();
    }
}
