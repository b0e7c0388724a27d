/*
 * Shows a baby's growth records as a refreshable list under a collapsing header, in two modes
 * chosen by whether setBean supplied a ClassMemberInfo before the view was built. In own mode
 * (bean null), the default baby and user come from PreferencesUtil, and the user can post, delete,
 * share, change a record's visibility, change the header background and export records. In member
 * mode, the given member's name and images appear with a back button. RecordPresenter loads pages
 * and answers through the RecordContract.View callbacks below. Export is a chain: selection mode,
 * checked ids, a grade lookup for the baby, then the export request, sharing checkedRecordIds and
 * adapter.isOut.
 */
package com.example.feng.mybabyonline.ui.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.imtianx.popmenu.dialog.ActionSheetDialog;
import cn.nekocode.rxlifecycle.compact.RxLifecycleCompact;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassMemberInfo;
import com.example.feng.mybabyonline.bean.RecordInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.component.DaggerRecordComponent;
import com.example.feng.mybabyonline.mvp.contract.RecordContract;
import com.example.feng.mybabyonline.mvp.module.RecordModule;
import com.example.feng.mybabyonline.mvp.presenter.RecordPresenter;
import com.example.feng.mybabyonline.support.adapter.RecordAdapter;
import com.example.feng.mybabyonline.support.other.OnDialogSelectListener;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.support.utils.ShowDialogUtil;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.feng.mybabyonline.ui.init.AddBabyActivity;
import com.example.feng.mybabyonline.ui.init.JoinSchoolActivity;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.utils.AppBarStateChangeListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.ninergridview.ImageInfo;
import com.example.uilibrary.ninergridview.ImagePreviewActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends BaseFragment implements RecordContract.View {

    @Inject
    RecordAdapter adapter;
    @Inject
    RecordPresenter presenter;
    @Inject
    FRefreshManager fRefreshManager;
    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;
    @BindView(R.id.bg_image)
    ImageView bgImage;
    @BindView(R.id.fab_btn)
    ImageView fabBtn;
    @BindView(R.id.baby_name_tv)
    TextView babyNameTv;
    @BindView(R.id.baby_birthday_tv)
    TextView babyBirthdayTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.back_btn)
    ImageView ivBack;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.add_btn)
    LinearLayout addBtn;
    @BindView(R.id.empty_layout)
    NestedScrollView emptyLayout;
    @Inject
    ImagePicker imagePicker;
    @BindView(R.id.out)
    FloatingActionButton out;
    @BindView(R.id.tj)
    FloatingActionButton tj;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.top_bar)
    RelativeLayout topBar;
    @BindView(R.id.baby_info_label)
    LinearLayout babyInfoLabel;
    /**
     * Null selects own mode and non-null selects member mode. initView and onCreateView read it,
     * so it must be set before the view is created.
     */
    private ClassMemberInfo bean;
    /**
     * preferencesUtil, babyInfo and user are re-read from preferences by dealData, initHead,
     * getGradeId and CheckboxClick. A null babyInfo or a negative id counts as having no child.
     */
    PreferencesUtil preferencesUtil;
    BabyInfo babyInfo;
    User user;
    /**
     * Joined by getids into the export request, and cleared only when CheckboxClick's request
     * succeeds.
     */
    List<Integer> checkedRecordIds = new ArrayList<>();
    /**
     * showEmpty tests only for NO_CHILD, so NO_CLASS, NO_RECORD and any other value take its
     * second branch.
     */
    public static final int NO_CHILD = 121;
    public static final int NO_CLASS = 122;
    public static final int NO_RECORD = 123;

    /**
     * Returns this so a caller can chain it, e.g. new RecordFragment().setBean(member).
     */
    public RecordFragment setBean(ClassMemberInfo bean) {
        this.bean = bean;
        return this;
    }

    public ClassMemberInfo getBean() {
        return bean;
    }

    @Override
    protected int initView() {
        Log.e("111", "initView: >>>>>initView>>>>>");
        // Own mode uses fragment_record and member mode uses fragment_record_copy, so the bound
        // views come from whichever layout matches the mode.
        return bean == null ? R.layout.fragment_record : R.layout.fragment_record_copy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("111", "onCreate: >>>>>onCreate>>>>>");
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        Log.e("111", "onVisible: >>>>>onVisible>>>>>");
        // initHead runs even when there is no default baby; its try block catches the failure from
        // reading a null babyInfo, so execution still reaches the check below.
        initHead();
        if (babyInfo == null || babyInfo.getId() < 0) {
            Log.e("111", "onVisible: >>>>>babyInfo是空>>>>>");
            showEmpty(NO_CHILD);
        } else {
            Log.e("111", "onVisible: >>>>>babyInfo不是空>>>>>");
            presenter.getData(true);
            presenter.initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("111", "onCreateView: >>>>>onCreateView>>>>>");
        // The base class supplies root, and the bound views used below all come from it.
        root = super.onCreateView(inflater, container, savedInstanceState);
        try {
            // In own mode the top bar shows only when collapsed, and the baby label and icon
            // return on expand only if a baby exists. In member mode the top bar always shows, and
            // only the label and icon follow the collapse state.
            appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    if (bean == null) {
                        if (state == State.COLLAPSED) {
                            topBar.setVisibility(View.VISIBLE);
                            babyInfoLabel.setVisibility(View.GONE);
                            fabBtn.setVisibility(View.GONE);
                        } else {
                            topBar.setVisibility(View.GONE);
                            if (babyInfo != null && babyInfo.getId() >= 0) {
                                babyInfoLabel.setVisibility(View.VISIBLE);
                                fabBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        topBar.setVisibility(View.VISIBLE);
                        if (state == State.COLLAPSED) {
                            babyInfoLabel.setVisibility(View.GONE);
                            fabBtn.setVisibility(View.GONE);
                        } else {
                            babyInfoLabel.setVisibility(View.VISIBLE);
                            fabBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // Starts hidden; the offset listener above shows it once the app bar collapses.
            topBar.setVisibility(View.GONE);
            // Inflated with no parent and added as an adapter header only in own mode, where its
            // button opens SendRecordActivity.
            View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_record, null, false);
            ImageView selectBtn = (ImageView) headView.findViewById(R.id.select_btn);
            // Runs in both modes. In member mode it may call showEmpty(NO_CHILD) when the local
            // default baby is missing, which swaps to the empty layout; showContent at the end of
            // the member branch swaps back.
            dealData();
            if (bean == null) {
                adapter.addHeaderView(headView);
                selectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(SendRecordActivity.class);
                    }
                });
                bgImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (babyInfo == null || babyInfo.getId() < 0) {
                            showShortToast("请先添加孩子后再修改");
                        } else {
                            new ShowDialogUtil(getActivity()).showDialog("修改背景", new OnDialogSelectListener.OnDissmissListener() {
                                @Override
                                public void onDissmissListener() {

                                }
                            }, new OnDialogSelectListener.OnSubmitListener() {
                                @Override
                                public void onSubmitListener() {
                                    Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                                    // Request code 14 is the one onActivityResult checks before
                                    // uploading the picked image as the background.
                                    startActivityForResult(intent, 14);
                                }
                            });
                        }
                    }
                });
                // Each RxBus subscription is bound to this fragment's lifecycle through
                // RxLifecycleCompact. An event with code 11 reloads the first page.
                RxBus.getDefault().toObservableWithCode(11, String.class).compose(RxLifecycleCompact.bind(this).withObservable()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String o) throws Exception {
                        Log.e("111", "accept: >>收到发布成长记录成功的广播>>" + o);
                        presenter.getData(true);
                    }
                });
                // An event with code 4 only redraws the header from preferences.
                RxBus.getDefault().toObservableWithCode(4, String.class).compose(RxLifecycleCompact.bind(this).withObservable()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String o) throws Exception {
                        Log.e("111", "accept: >>收到更新默认宝宝信息的广播>>" + o);
                        initHead();
                    }
                });
                // An event with code 12 reruns dealData, which re-reads the default baby and
                // chooses between the empty and content states.
                RxBus.getDefault().toObservableWithCode(12, String.class).compose(RxLifecycleCompact.bind(this).withObservable()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String o) throws Exception {
                        Log.e("111", "accept: >>收到切换默认宝宝的广播>>" + o);
                        dealData();
                    }
                });
            } else {
                titleTv.setText("成长足迹");
                ivBack.setVisibility(View.VISIBLE);
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
                // Member mode loads the first page here and does not depend on dealData having
                // found a baby.
                presenter.getData(true);
                babyNameTv.setText(bean.getName());
                // The member icon URL is used as given, while the background file name is prefixed
                // with the server path and folder.
                ShowImageUtil.showImage(this, true, bean.getUserIcon(), fabBtn, R.mipmap.ic_baby_head);
                ShowImageUtil.showImage(this, true, Constants.serverUrl() + "childBackgroundImage/" + bean.getGrowBg(), bgImage, R.mipmap.bg_record_head);
                showContent();
            }
            // These handlers are shared by both modes; delete and the action menu return early in
            // member mode.
            adapter.setOnItemClick(new RecordAdapter.OnItemClick() {
                @Override
                public void onItemClick(RecordInfo recordInfo, int position) {
                    // While adapter.isOut is set (export selection mode), taps on a record's
                    // images are ignored.
                    if (!adapter.isOut) {
                        presenter.imageClick(recordInfo, position);
                    }
                }

                @Override
                public void onEditStatus(RecordInfo data, int position, SwipeMenuLayout swipeMenu) {

                }

                @Override
                public void onDeleteClick(final RecordInfo recordInfo, final int position, final SwipeMenuLayout swipeMenu) {
                    // Swipe delete acts only in own mode; cancelling the confirm dialog closes the
                    // swipe menu, and confirming passes the record and position to the presenter.
                    if (bean == null) {
                        new ShowDialogUtil(getActivity()).showDialog("您确定要删除？", new OnDialogSelectListener.OnDissmissListener() {
                            @Override
                            public void onDissmissListener() {
                                swipeMenu.smoothClose();
                            }
                        }, new OnDialogSelectListener.OnSubmitListener() {
                            @Override
                            public void onSubmitListener() {
                                presenter.deleteClick(recordInfo, position);
                            }
                        });
                    }

                }

                @Override
                public void onMenuClick(final RecordInfo data, final int position) {
                    // Like swipe delete, the menu only acts in own mode.
                    if (bean != null) {
                        return;
                    }
                    // The sheet has three items: share, toggle visibility and delete. The middle
                    // label depends on whether isOpen is 0, so it always offers the opposite of
                    // the current state.
                    ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder().setCancelable(false)
                            .setCanceledOnTouchOutside(true).addSheetItem("分享", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Shares to WeChat through the Umeng ShareAction; the link
                                    // carries the record id as growthId, and the title uses the
                                    // default baby's name. The three result callbacks do nothing.
                                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withTitle(babyInfo.getBabyName() + "小朋友的成长足迹").withText("爱看宝宝--让爱看的见").withTargetUrl(Constants.serverUrl() + "system/index.html?growthId=" + data.getId()).setCallback(new UMShareListener() {
                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {

                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {

                                        }
                                    }).share();
                                }
                            }).addSheetItem((data.getIsOpen() == 0) ? "设为公开" : "设为私密", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            editStatus(data);
                        }
                    }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    new ShowDialogUtil(getActivity()).showDialog("您确定要删除？", new OnDialogSelectListener.OnDissmissListener() {
                                        @Override
                                        public void onDissmissListener() {

                                        }
                                    }, new OnDialogSelectListener.OnSubmitListener() {
                                        @Override
                                        public void onSubmitListener() {
                                            presenter.deleteClick(data, position);
                                        }
                                    });
                                }
                            });
                    // build must run before show for the sheet items to appear.
                    dialog.build();
                    dialog.show();

                }

                @Override
                public void onItemcheckClick(RecordInfo recordInfo, int position) {
                    // checkedRecordIds holds the ids of checked records and must stay in step
                    // with each record's checked flag.
                    recordInfo.setChecked(!recordInfo.isChecked());
                    // Refreshes the list so the checkbox redraws; the id list below does not
                    // affect the display.
                    adapter.notifyDataSetChanged();
                    if (recordInfo.isChecked()) {
                        checkedRecordIds.add(recordInfo.getId());
                    } else {
                        // Removes every copy of the id, so a record toggled off leaves nothing
                        // behind in checkedRecordIds.
                        for (Iterator<Integer> iterator = checkedRecordIds.iterator(); iterator.hasNext(); ) {
                            Integer next = iterator.next();
                            // Comparing the Integer with the int getId() unboxes it, so ids are
                            // matched by value.
                            if (next == recordInfo.getId()) {
                                iterator.remove();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("RecordFragment.java", "initData(行数：90)-->>[]" + e);
        }
        return root;
    }

    @Override
    protected void setupInjector() {
        Log.e("111", "setupInjector: >>>>>setupInjector>>>>>");
        // The module is given this view and frefreshLayout, so the views must already be bound
        // when injection happens.
        DaggerRecordComponent.builder().recordModule(new RecordModule(this, frefreshLayout)).build().inject(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * Sends the flipped visibility as a string and flips the local flag only on success. For
     * example, isOpen 0 sends "1", and on success sets 1 and redraws; on failure the record keeps
     * 0 and a toast appears.
     */
    private void editStatus(final RecordInfo data) {
        try {

            JSONObject json = new JSONObject();
            json.put("isOpen", data.getIsOpen() == 0 ? "1" : "0");
            json.put("childId", data.getChildId());
            json.put("id", data.getId());
            json.put("requestCode", "UPDATE_IS_OPEN");
            PostRequest request = OkGo.post().upJson(json);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    showShortToast("操作成功");
                    data.setIsOpen(data.getIsOpen() == 0 ? 1 : 0);
                    adapter.notifyDataSetChanged();
                    Log.e("111", "editStatus:>>>>>>editStatus>>>>>>>" + s);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    showShortToast("操作失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads the user and default baby from preferences. A missing user id only shows a toast and
     * does not stop the rest. With a baby, it shows the list, draws the header and calls
     * presenter.initData; it does not request a page itself.
     */
    private void dealData() {
        preferencesUtil = new PreferencesUtil(getContext());
        user = PreferencesUtil.getUser();
        babyInfo = preferencesUtil.getDefaultBaby();
        if (user == null || MyCommonUtil.isEmpty(user.getId())) {
            showShortToast(R.string.error_login_out_time);
        }
        if (babyInfo == null || babyInfo.getId() < 0) {
            showEmpty(NO_CHILD);
        } else {
            showContent();
            initHead();
            presenter.initData();
        }
    }

    /**
     * Pushes the current user and baby into the presenter before drawing, so later presenter
     * requests use the values just read. Any exception, such as a missing default baby, is logged
     * and leaves the header views as they were at that point.
     */
    private void initHead() {
        Log.e("111", "initHead: >>>>>initHead>>>>>");
        try {
            preferencesUtil = new PreferencesUtil(getContext());
            babyInfo = preferencesUtil.getDefaultBaby();
            user = PreferencesUtil.getUser();
            presenter.setUser(user);
            presenter.setBabyInfo(babyInfo);
            babyNameTv.setText(babyInfo.getBabyName());
            babyBirthdayTv.setText("生日：" + babyInfo.getBirthDate());
            babyNameTv.setVisibility(View.VISIBLE);
            babyBirthdayTv.setVisibility(View.VISIBLE);
            fabBtn.setVisibility(View.VISIBLE);
            babyInfoLabel.setVisibility(View.VISIBLE);
            ShowImageUtil.showImage(this, true, Constants.serverUrl() + "child/" + babyInfo.getUserIcon(), fabBtn, R.mipmap.ic_baby_head);
            // With no stored background name, the bundled image is loaded instead of a server URL.
            if (MyCommonUtil.isEmpty(babyInfo.getGrowthBackground())) {
                ShowImageUtil.showImage(this, false, R.mipmap.bg_record_head, bgImage, R.mipmap.bg_record_head);
            } else {
                ShowImageUtil.showImage(this, false, Constants.serverUrl() + "childBackgroundImage/" + babyInfo.getGrowthBackground(), bgImage, R.mipmap.bg_record_head);
            }
        } catch (Exception e1) {
            LogUtil.e("RecordFragment.java", "initHead(行数：222)-->>[]" + e1);
        }

    }

    @Override
    protected boolean initIsWithViewPager() {
        return false;
    }

    /**
     * Always swaps the list for the empty layout first. In own mode, NO_CHILD hides the baby
     * header and sets the no-child message and picture. Any other type swaps straight back to the
     * list: for example, an empty first page with NO_RECORD ends with the list visible. In member
     * mode only the first swap happens.
     */
    private void showEmpty(final int emptyType) {
        frefreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        if (bean == null) {
            // The add button opens AddBabyActivity for NO_CHILD, and otherwise JoinSchoolActivity
            // with the current baby in the bundle.
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptyType == NO_CHILD) {
                        openActivity(AddBabyActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("babyInfo", babyInfo);
                        openActivity(JoinSchoolActivity.class, bundle);
                    }
                }
            });
            if (emptyType == NO_CHILD) {
                fabBtn.setVisibility(View.GONE);
                babyNameTv.setVisibility(View.GONE);
                babyBirthdayTv.setVisibility(View.GONE);
                babyInfoLabel.setVisibility(View.GONE);
                infoTv.setText(R.string.error_baby_empty);
                ((ImageView) root.findViewById(R.id.iv_noinfo)).setImageResource(R.mipmap.bg_no_child);
            } else {
                emptyLayout.setVisibility(View.GONE);
                frefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showContent() {
        emptyLayout.setVisibility(View.GONE);
        frefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshSuccess(List<RecordInfo> recordInfoList) {
        try {
            // Stops the refresh indicator first, so it ends even if a later step throws.
            fRefreshManager.refreshComplete();
            // A null or empty first page also goes through showEmpty(NO_RECORD); the adapter's data
            // is replaced in either case, so no earlier records stay.
            if (recordInfoList == null || recordInfoList.size() == 0) {
                showEmpty(NO_RECORD);
            }
            // Called even when the list is null or empty, so the adapter always holds exactly the
            // latest first page.
            adapter.setNewData(recordInfoList);
        } catch (Exception e) {
            LogUtil.e("RecordFragment.java", "refreshSuccess(行数：188)-->>[recordInfoList]" + e);
        }
    }

    @Override
    public void loadMoreSuccess(List<RecordInfo> recordInfoList) {
        try {
            // Each loaded page is appended, and the footer is then set to the no-more-data state
            // after every page.
            adapter.addData(recordInfoList);
            adapter.showLoadMoreNone();
        } catch (Exception e) {
            LogUtil.e("RecordFragment.java", "loadMoreSuccess(行数：198)-->>[recordInfoList]" + e);
        }
    }


    @Override
    public void deleteSuccess(RecordInfo recordInfo, int position) {
        stopProgress();
        showShortToast("删除成功");
        // Removes by the position passed to the presenter's delete call, which the presenter hands
        // back here.
        adapter.remove(position);
    }

    @Override
    public void refreshFaild(String error) {
        try {
            showShortToast(error);
            fRefreshManager.refreshComplete();
        } catch (Exception e) {
            LogUtil.e("RecordFragment.java", "refreshFaild(行数：199)-->>[error]" + e);
        }
    }

    @Override
    public void loadMoreFaild(String error) {
        try {
            showShortToast(error);
            // Switches the load-more footer to its failed state; records already shown stay.
            adapter.showLoadMoreFaild();
        } catch (Exception e) {
            LogUtil.e("RecordFragment.java", "loadMoreFaild(行数：210)-->>[error]" + e);
        }
    }

    @Override
    public void showImage(String url) {
        initHead();
    }

    /**
     * out enters selection mode. tj either leaves it when nothing is checked or starts the export
     * chain through getGradeId. fab_btn previews the shown icon.
     */
    @OnClick({R.id.out, R.id.tj, R.id.fab_btn})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.out:
                out.setVisibility(View.GONE);
                tj.setVisibility(View.VISIBLE);
                adapter.isOut = true;
                adapter.notifyDataSetChanged();
                break;
            case R.id.tj:
                // getids returns "" only when no record is checked, so this branch leaves
                // selection mode without sending anything.
                if (getids().equals("")) {
                    Toast.makeText(getContext(), "请选择需要导出的成长档案", Toast.LENGTH_SHORT).show();
                    tj.setVisibility(View.GONE);
                    out.setVisibility(View.VISIBLE);
                    adapter.isOut = false;
                    adapter.notifyDataSetChanged();
                } else {
                    getGradeId();
                }

                break;

            case R.id.fab_btn:
                try {
                    // Preview is gated on the shown icon: the member's in member mode, the default
                    // baby's otherwise. In member mode the member's icon URL is used as given;
                    // otherwise the file name is prefixed with the server path.
                    if (!MyCommonUtil.isEmpty(bean != null ? bean.getUserIcon() : babyInfo.getUserIcon())) {
                        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                        ImageInfo info = new ImageInfo();
                        if (bean != null) {
                            if (!TextUtils.isEmpty(bean.getUserIcon())) {
                                info.setThumbnailUrl(bean.getUserIcon());
                                info.setBigImageUrl(bean.getUserIcon());
                            }
                        } else {
                            info.setThumbnailUrl(Constants.serverUrl() + "child/" + babyInfo.getUserIcon());
                            info.setBigImageUrl(Constants.serverUrl() + "child/" + babyInfo.getUserIcon());
                        }
                        imageInfo.add(info);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("IMAGE_INFO", imageInfo);
                        bundle.putInt("CURRENT_ITEM", 0);
                        openActivity(ImagePreviewActivity.class, bundle);
                        // Passing 0 for both animations opens the preview with no transition.
                        getActivity().overridePendingTransition(0, 0);
                    }
                    // break sits inside the try, so only an exception reaches the catch and falls
                    // to default.
                    break;
                } catch (Exception e) {
                    LogUtil.e("UserFragment.java", "onClick(行数：97)-->>[v]" + e);
                }
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data and the image picker's item result code are handled.
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加背景
            if (requestCode == 14) {
                try {
                    //获取选择的图片并上传
                    ArrayList<ImageItem> selectImageList = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // Only the first picked image is uploaded; the presenter handles the upload
                    // for the path.
                    presenter.uploadBgImage(selectImageList.get(0).path);
                } catch (Exception e) {
                    LogUtil.e("AddBabyActivity.java", "onActivityResult(行数：149)-->>[requestCode, resultCode, data]" + e);
                }

            }
        }
    }

    /**
     * Joins the selected ids with commas and no trailing comma. For example, checkedRecordIds
     * [3, 7] gives "3,7", and an empty list gives "", which onViewClicked treats as nothing
     * selected.
     */
    public String getids() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (int i = 0; i < checkedRecordIds.size(); i++) {
                // 在每项后面添加
                stringBuilder.append(checkedRecordIds.get(i) + ",");
            }
            if (stringBuilder.length() > 0) {
                // 去掉最后一个","
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
        } catch (Exception e) {
            LogUtil.e("HealthRecordAddActivity.java", "getBabyId(行数：214)-->>[]" + e);
        }
        return stringBuilder.toString();
    }

    /**
     * Re-reads the default baby and, when online, posts GET_GRADE_BY_CHILDID with its id under a
     * progress dialog. A non-empty response body is taken as the grade id and passed with the
     * joined ids to CheckboxClick; an empty body shows a toast instead. When offline, only a
     * snackbar is shown.
     */
    public void getGradeId() {
        preferencesUtil = new PreferencesUtil(getContext());
        babyInfo = preferencesUtil.getDefaultBaby();
        if (NetUtil.isConnected(getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "GET_GRADE_BY_CHILDID");
                jsonObject.put("childId", babyInfo.getId());
            } catch (Exception e) {
                LogUtil.e("UpdateBabyPresenter.java", "updateBaby(行数：88)-->>[userIcon, babyName, babySex, height, weight, birthDate, type, createDate, id]" + e);
            }
            // Stops before showing progress if the fragment is no longer attached to an activity.
            if (getActivity() == null) {
                return;
            }
            showProgress("获取班级信息中");
            PostRequest postRequest = OkGo.post().tag(getTagName()).upJson(jsonObject);
            postRequest.execute(new MyCallback<String>(RecordFragment.this) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    stopProgress();
                    if (s != null && !s.equals("")) {
                        CheckboxClick(getids(), s);
                    } else {
                        Toast.makeText(getContext(), "抱歉！您的孩子没有加入任何班级不能导出档案", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            if (getActivity() == null) {
                return;
            }
            showSnackBar(getString(R.string.error_net));

        }
    }

    /**
     * Posts the export as a nested object: the inner JSON (ids, parent id, grade id, parent name,
     * child id and name) is serialised to a string under "object". For example, ids "3,7" and
     * grade "g" give an inner object with childGrowthIds "3,7" and gradeId "g". The parent name
     * comes from the user field that dealData and initHead set.
     */
    public void CheckboxClick(String ids, String gradeId) {
        preferencesUtil = new PreferencesUtil(getContext());
        babyInfo = preferencesUtil.getDefaultBaby();
        if (NetUtil.isConnected(getActivity())) {
            JSONObject jsonObject = new JSONObject();
            JSONObject json = new JSONObject();
            try {

                json.put("childGrowthIds", ids);
                json.put("parentsId", babyInfo.getParentsId());
                json.put("gradeId", gradeId);
                json.put("parentsName", user.getUserName());
                json.put("childId", babyInfo.getId());
                json.put("childName", babyInfo.getBabyName());

                jsonObject.put("requestCode", "CHILD_GROWTH_DOWNLOAD_SAVE");
                // The inner object is stored as its string form, not as a nested JSONObject.
                jsonObject.put("object", json.toString());
            } catch (Exception e) {
                LogUtil.e("UpdateBabyPresenter.java", "updateBaby(行数：88)-->>[userIcon, babyName,id]" + e);
            }
            if (getActivity() == null) {
                return;
            }
            PostRequest postRequest = OkGo.post().tag(getTagName()).upJson(jsonObject);
            postRequest.execute(new MyCallback<String>(RecordFragment.this) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // On success the id list is emptied and selection mode ends, which restores
                    // the out button and normal image taps.
                    checkedRecordIds.clear();
                    Toast.makeText(getContext(), "操作成功，请联系老师获取档案相册", Toast.LENGTH_SHORT).show();
                    tj.setVisibility(View.GONE);
                    out.setVisibility(View.VISIBLE);
                    adapter.isOut = false;
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            if (getActivity() == null) {
                return;
            }
            showSnackBar(getString(R.string.error_net));
        }
    }
}
