/*
 * Loads the class notice list for the stored default child and feeds it to the fragment. initData
 * reads the stored user and default child, and when the user is logged in and the child has a
 * non-negative id and an isOpen other than 0, getClassId posts a lookup of the child's class. Its
 * success stores classId and calls getData(true). getData posts a paged notice request, and
 * curPage and maxPage, kept across calls, decide which page comes next and when loading more
 * stops. Results and errors go back to the fragment as refresh or load-more outcomes, and each
 * request is tagged with the fragment's tag name.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.api.ResultModle;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.NoticeInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.ClassNoticeContract;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.classes.ClassNoticeFragment;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * ClassNoticeFragment 的MVP控制层
 */

public class ClassNoticePresenter implements ClassNoticeContract.Presenter {
    private ClassNoticeFragment fragment;
    private BabyInfo babyInfo;
    private PreferencesUtil preferencesUtil;
    /**
     * Last page loaded successfully; a refresh sets it to 1 and each successful load-more adds 1.
     */
    private int curPage = 1;
    /**
     * Starts at 10 and is replaced by the server's total page count each time onPageResult runs,
     * so 10 is the load-more limit until the first page result arrives.
     */
    private int maxPage = 10;
    private User user;
    /**
     * Sent as gradeId by getData; set by getClassId's success callback or by setClassId, and null
     * before either runs.
     */
    private String classId;

    public ClassNoticePresenter(ClassNoticeFragment fragment) {
        this.fragment = fragment;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }

    /**
     * 初始化
     */
    @Override
    public void initData() {
        try {
            user = preferencesUtil.getUser();
            babyInfo = preferencesUtil.getDefaultBaby();
            //判断是否登录
            if (user == null||MyCommonUtil.isEmpty(user.getId())) {
                if (fragment != null)
                    fragment.showShortToast(R.string.error_login_out_time);
                return;
            }
            // A child with a negative id or an isOpen of 0 gets no class lookup, so the list is
            // never loaded.
            if (babyInfo == null || babyInfo.getId() < 0|| babyInfo.getIsOpen() == 0)
                return;
            getClassId(babyInfo);
        } catch (Exception e) {
            LogUtil.e("ClassNewsPresenter.java", "initData(行数：40)-->>[]" + e);
        }
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * 获取通知列表
     *
     * @param isRefresh true：刷新 false：加载更多
     */
    @Override
    public void getData(final boolean isRefresh) {
        // Load-more at or past the last page reports success with a null list and sends nothing,
        // e.g. curPage 3 with maxPage 3 stops here.
        if (!isRefresh && curPage >= maxPage) {
            fragment.loadMoreSuccess(null);
        } else {
            if (fragment == null || fragment.getActivity() == null)
                return;

            if (NetUtil.isConnected(fragment.getActivity())) {
                JSONObject json = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    json.put("orderBy", "createTime");//按创建时间排序
                    json.put("order", "desc");//desc降序  asc 升序
                    json.put("pageSize", "20");//每页20行纪录
                    // Example: a refresh asks for page 1; with curPage 2 a load-more asks for page
                    // 3, and curPage becomes 3 only when the success callback runs.
                    json.put("pageNo", isRefresh ? 1 : curPage + 1);//刷新时为第一页，否则取下一页
                    jsonObject.put("requestCode", "GET_NOTICE_LIST");
                    jsonObject.put("page", json.toString());
                    jsonObject.put("gradeId", classId);
                } catch (Exception e) {
                    LogUtil.e("SchoolListPresenter.java", "getData(行数：83)-->>[schoolName]" + e);
                }
                //判断是否登录是否登录失效
                if (user == null || MyCommonUtil.isEmpty(user.getId())) {
                    if (fragment == null)
                        return;
                    if (isRefresh)
                        fragment.refreshFaild(fragment.getString(R.string.error_login_out_time));
                    else
                        fragment.loadMoreFaild(fragment.getString(R.string.error_login_out_time));
                    return;
                }
                if (fragment == null || fragment.getActivity() == null)
                    return;
                // The type argument tells MyCallback what to parse the response into, and the tag
                // groups the request under the fragment's tag name.
                OkGo.<List<NoticeInfo>>post()
                        .tag(fragment.getTagName())
                        .upJson(jsonObject)
                        .execute(new MyCallback<List<NoticeInfo>>(fragment) {
                            @Override
                            public void onSuccess(List<NoticeInfo> noticeInfos, Call call, Response response) {
                                try {
                                    if (fragment == null)
                                        return;
                                    // curPage changes only here, so a failed load-more leaves it
                                    // as it was and the same page is asked for again next time.
                                    if (isRefresh) {
                                        curPage = 1;
                                        fragment.refreshSuccess(noticeInfos);
                                    } else {
                                        curPage++;
                                        fragment.loadMoreSuccess(noticeInfos);
                                    }
                                } catch (Exception e) {
                                    LogUtil.e("NoticePresenter.java", "onSuccess(行数：88)-->>[videoInfos, call, response]" + e);
                                }
                            }

                            @Override
                            public void onPageResult(ResultModle.PageResult pageResult) {
                                // Keeps the server's total page count for the load-more check at
                                // the top of getData.
                                super.onPageResult(pageResult);
                                maxPage = pageResult.getTotalPage();
                            }

                            @Override
                            public void onMyError(int errorCode, String errorMsg) {
                                try {
                                    if (fragment == null)
                                        return;
                                    if (isRefresh)
                                        fragment.refreshFaild("错误代码：" + errorCode + "," + errorMsg);
                                    else
                                        fragment.loadMoreFaild("错误代码：" + errorCode + "," + errorMsg);
                                } catch (Exception e) {
                                    LogUtil.e("NoticePresenter.java", "onMyError(行数：109)-->>[code, errorMsg]" + e);
                                }
                            }
                        });
            } else {
                // Offline, the failure goes to whichever handler matches the requested action.
                if (isRefresh) {
                    if (fragment == null)
                        return;
                    fragment.refreshFaild(fragment.getString(R.string.error_net));
                } else {
                    if (fragment == null)
                        return;
                    fragment.loadMoreFaild(fragment.getString(R.string.error_net));
                }
            }
        }
    }

    /**
     * 根据孩子获取班级id，成功后刷新通知列表
     */
    @Override
    public void getClassId(BabyInfo babyInfo) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The body carries only the request code and child id; the class id comes back as
                // a plain string.
                jsonObject.put("requestCode", "GET_GRADE_BY_CHILDID");
                jsonObject.put("childId", babyInfo.getId());
            } catch (Exception e) {
                LogUtil.e("JoinClassPresenter.java", "joinClass(行数：73)-->>[classInfo, schoolInfo]" + e);

            }
            if (fragment == null || fragment.getActivity() == null) return;
            OkGo.<String>post()
                    .tag(fragment.getTagName())
                    .upJson(jsonObject)
                    .execute(new MyCallback<String>(fragment) {
                        @Override
                        public void onSuccess(String classId, Call call, Response response) {
                            // Qualified because the callback parameter hides the field; it must be
                            // stored before getData(true), which reads it as gradeId.
                            ClassNoticePresenter.this.classId = classId;
                            getData(true);
                        }
                    });

        } else {
            // Offline, only a snackbar is shown and the notice list is not loaded.
            fragment.showSnackBar(fragment.getString(R.string.error_net));
        }
    }
}
