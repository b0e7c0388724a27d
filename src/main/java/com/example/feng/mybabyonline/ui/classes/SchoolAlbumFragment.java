/*
 * Shows a school's photo albums in a pull-to-refresh list that loads more pages on scroll. The
 * school is found by chaining two requests: the default baby's id gives a class id (getClassId),
 * and that class id gives a ClassInfo whose school id is stored (getSchoolId). Only after that
 * does getData(true) load the first page. Refresh and load-more both go through getData, which
 * sends one page request and passes the result to the success or failure handlers below. The
 * callbacks share curPage and maxPage with getData, and maxPage is taken from the server's page
 * info.
 */
package com.example.feng.mybabyonline.ui.classes;

import android.os.Bundle;

import butterknife.BindView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.api.ResultModle;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.AlbumInfo;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.support.adapter.SchoolAlbumAdapter;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SchoolAlbumFragment extends BaseFragment {


    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;

    SchoolAlbumAdapter adapter;

    /**
     * Empty until getSchoolId's callback fills it; getData checks it on every call and restarts
     * the lookup chain while it is still empty.
     */
    String schoolId;
    private User user;

    FRefreshManager fRefreshManager;
    private PreferencesUtil preferencesUtil;
    /**
     * Last page shown in the list; set back to 1 by a refresh and raised by one only after a
     * load-more request succeeds.
     */
    private int curPage = 1;
    /**
     * Starts at 10 and is replaced by the server's total page count once a response arrives;
     * load-more stops asking the server when curPage reaches it.
     */
    private int maxPage = 10;

    @Override
    protected int initView() {
        return R.layout.fragment_class_news;
    }

    @Override
    protected void initData() {
        try {
            preferencesUtil = new PreferencesUtil(getActivity());
            user = preferencesUtil.getUser();

            // A tapped album is passed to ShowSchoolAlbumActivity as a Serializable under the key
            // "albumInfo".
            adapter = new SchoolAlbumAdapter(this);
            adapter.setOnItemClick(new SchoolAlbumAdapter.OnItemClick() {
                @Override
                public void onItemClick(AlbumInfo data, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("albumInfo", data);

                    openActivity(ShowSchoolAlbumActivity.class, bundle);
                }
            });
            fRefreshManager = new FRefreshManager(getActivity(), adapter, frefreshLayout)
                    .dividerDecoration(getResources().getColor(R.color.divider_black), 1.0f, 0, 0)
                    .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            getData(true);
                        }
                    })
                    .setOnLoadMoreListener(new OnBaseListener.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // The loading footer is shown first; the load-more success and failure
                            // handlers later switch it to "none" or "failed".
                            adapter.showLoadMoreLoding();
                            getData(false);
                        }
                    })
                    .build();

            // The progress view stays up until the first page arrives through the school lookup
            // chain, or until a refresh fails.
            frefreshLayout.showProgressView();
            getClassId(preferencesUtil.getDefaultBaby());

        } catch (Exception e) {
            LogUtil.e("ClassNewsFragment.java", "initData(行数：81)-->>[]" + e);
        }
    }

    public void getData(final boolean isRefresh) {
        // No page request can be built without a school id, so the lookup starts again; it ends in
        // getData(true), so a load-more asked for at this point turns into a refresh.
        if (MyCommonUtil.isEmpty(schoolId)) {
            // 重新获取schoolId
            getClassId(preferencesUtil.getDefaultBaby());
            return;
        }
        if (!isRefresh) { //加载更多时，如果当前页数等于总页数，就不用请求数据了
            // Example: with curPage 3 and maxPage 3 no request is sent, and loadMoreSuccess(null)
            // only switches the footer to "none".
            if (curPage >= maxPage) {
                loadMoreSuccess(null);
                return;
            }
        }

        // The user is read again on each call, so a login that changed since initData is picked
        // up.
        user = preferencesUtil.getUser();

        if (user != null) {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                json.put("orderBy", "createTime");
                json.put("order", "desc");
                json.put("pageSize", "15");
                // A refresh always asks for page 1, and a load-more asks for the page after the
                // last one shown (curPage 2 gives pageNo 3); curPage does not move on failure, so
                // retrying asks for the same page.
                json.put("pageNo", isRefresh ? 1 : curPage + 1);
                jsonObject.put("requestCode", "GET_SCHOOL_ALBUMS_LIST");
                // The paging parameters travel as a JSON string under "page", not as a nested
                // object.
                jsonObject.put("page", json.toString());
                jsonObject.put("schoolId", schoolId);
            } catch (Exception e) {
                LogUtil.e("SchoolListPresenter.java", "getData(行数：83)-->>[schoolName]" + e);
            }

            // A user without an id is reported as an expired login through the failure handler
            // that matches the kind of request.
            if (user == null || MyCommonUtil.isEmpty(user.getId())) {
                if (isRefresh) {
                    refreshFaild(getString(R.string.error_login_out_time));
                } else {
                    loadMoreFaild(getString(R.string.error_login_out_time));
                }
                return;
            }

            // If the fragment is detached no request is sent, so no success or failure handler
            // runs for this call.
            if (getActivity() != null) {
                OkGo.post()
                        .tag(getTagName())
                        .upJson(jsonObject)
                        .execute(new MyCallback<List<AlbumInfo>>(this) {
                    @Override
                    public void onSuccess(List<AlbumInfo> albumInfos, Call call, Response response) {
                        try {
                            if (isRefresh) {
                                // Resetting curPage here keeps later load-more requests counting
                                // from page 1 after a refresh.
                                curPage = 1;
                                refreshSuccess(albumInfos);
                            } else {
                                ++curPage;
                                loadMoreSuccess(albumInfos);
                            }
                        } catch (Exception e) {
                            LogUtil.e("SchoolAlbumFragment.java", "onSuccess(行数：125)-->>[albumInfos, call, response]" + e);
                        }
                    }

                    /**
                     * 返回页信息
                     */
                    @Override
                    public void onPageResult(ResultModle.PageResult pageResult) {
                        super.onPageResult(pageResult);
                        // The server's total page count becomes the limit checked before each
                        // load-more.
                        maxPage = pageResult.getTotalPage();
                    }

                    @Override
                    public void onMyError(int code, String errorMsg) {
                        try {
                            if (isRefresh) {
                                // The failure message shows the error code followed by the
                                // server's text.
                                refreshFaild("错误代码：" + code + "," + errorMsg);
                            } else {
                                loadMoreFaild("错误代码：" + code + "," + errorMsg);
                            }
                        } catch (Exception e) {
                            LogUtil.e("RecordPresenter.java", "onMyError(行数：131)-->>[code, errorMsg]" + e);
                        }
                    }
                });
            }
        }
    }

    /**
     * The refresh indicator is stopped first, then the adapter's list is replaced with the new
     * page.
     */
    public void refreshSuccess(List<AlbumInfo> albumList) {
        try {
            fRefreshManager.refreshComplete();
            adapter.setNewData(albumList);
        } catch (Exception e) {
            LogUtil.e("AlbumFragment.java", "refreshSuccess(行数：72)-->>[albumList]" + e);
        }
    }

    public void loadMoreSuccess(List<AlbumInfo> albumList) {
        try {
            adapter.addData(albumList);
            // The footer is set to "none" after every load-more, both after a fetched page is
            // appended and when the page limit is reached.
            adapter.showLoadMoreNone();
        } catch (Exception e) {
            LogUtil.e("AlbumFragment.java", "loadMoreSuccess(行数：81)-->>[albumList]" + e);
        }
    }

    public void refreshFaild(String error) {
        try {
            showSnackBar(error);
            // After a failed refresh the list area switches to the empty view and the refresh
            // indicator is stopped.
            frefreshLayout.showEmptyView();

            frefreshLayout.refreshComplete();
        } catch (Exception e) {
            LogUtil.e("ClassNewsFragment.java", "refreshFaild(行数：99)-->>[error]" + e);
        }
    }

    public void loadMoreFaild(String error) {
        try {
            showShortToast(error);
            // The footer is set to its failed state so the user can see the load-more did not
            // complete.
            adapter.showLoadMoreFaild();
        } catch (Exception e) {
            LogUtil.e("ClassNewsFragment.java", "loadMoreFaild(行数：109)-->>[error]" + e);
        }
    }

    /**
     * 获取孩子班级id
     */

    public void getClassId(BabyInfo babyInfo) {
        // The response body is used directly as the class id for the second lookup; only onSuccess
        // is overridden here, so errors go to MyCallback's own handling.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("requestCode", "GET_GRADE_BY_CHILDID");
            jsonObject.put("childId", babyInfo.getId());
        } catch (Exception e) {
            LogUtil.e("JoinClassPresenter.java",
                    "joinClass(行数：73)-->>[classInfo, schoolInfo]" + e);
        }

        if (getActivity() != null) {
            OkGo.post().tag(getTagName()).upJson(jsonObject).execute(
                    new MyCallback<String>(this) {

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            getSchoolId(s);
                        }

                    }
            );
        }
    }

    /**
     * 获取孩子学校id
     */

    public void getSchoolId(String classId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_GRADE_BY_ID");
            jsonObject.put("gradeId", classId);
        } catch (Exception e) {
            LogUtil.e("SchoolListPresenter.java", "getData(行数：83)-->>[schoolName]" + e);
        }

        if (getActivity() != null) {
            OkGo.post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<ClassInfo>(this) {
                @Override
                public void onSuccess(ClassInfo classInfo, Call call, Response response) {
                    // The school id is turned into a string by concatenation, and the first page
                    // is then loaded as a refresh.
                    schoolId = classInfo.getSchoolId() + "";
                    getData(true);
                }

                @Override
                public void onMyError(int code, String errorMsg) {
                    // On failure only a toast is shown and schoolId stays empty, so the next
                    // getData call starts the lookup again.
                    showShortToast("错误代码：" + code + "," + errorMsg);
                }
            });
        }
    }

    @Override
    protected void setupInjector() {

    }

    @Override
    protected boolean initIsWithViewPager() {
        return false;
    }
}
