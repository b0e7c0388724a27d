/*
 * Drives the class news feed: paged loading of posts for the default child's class, plus like,
 * delete, comment and reply actions on single posts. initData reads the saved user and default
 * child, and getClassId resolves the child's class id; its callback stores the id and calls
 * getData(true) for the first page. getData keeps curPage and maxPage across calls: a refresh asks
 * for page 1, a load-more asks for curPage + 1, and maxPage is updated from the server's page
 * result. Each action posts one JSON request tagged with the fragment's tag name and, on success,
 * hands the stored user or its name back to a matching fragment method.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.api.ResultModle;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassNewsInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.ClassNewsContract;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.classes.ClassNewsFragment;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * n班级员news列表；
 */

public class ClassNewsPresenter implements ClassNewsContract.Presenter {
    private ClassNewsFragment fragment;
    private PreferencesUtil preferencesUtil;
    private User user;
    /**
     * curPage is the last page loaded and maxPage the page count; maxPage stays 10 until
     * onPageResult replaces it with the server's total.
     */
    private int curPage = 1, maxPage = 10;
    private BabyInfo babyInfo;

    public ClassNewsPresenter(ClassNewsFragment fragment) {
        this.fragment = fragment;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }

    @Override
    public void initData() {
        try {
            user = preferencesUtil.getUser();
            babyInfo =preferencesUtil.getDefaultBaby();
            if (user == null || MyCommonUtil.isEmpty(user.getId())) {
                fragment.showShortToast(R.string.error_login_out_time);
                return;
            }
            if (babyInfo==null || babyInfo.getId()<0||babyInfo.getIsOpen()==0){
                return ;
            }
            getClassId(babyInfo);

        } catch (Exception e) {
            LogUtil.e("ClassNewsPresenter.java", "initData(行数：40)-->>[]" + e);
        }
    }

    /**
     * Class id for the news requests; set by getClassId's callback or by setClassId, and sent as
     * gradeId by getData.
     */
    private String classId;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    @Override
    public void getData(final boolean isRefresh) {
        // A load-more past the last known page sends no request, and loadMoreSuccess(null) tells
        // the fragment there is nothing more. With curPage 3 and maxPage 3 this branch is taken; a
        // refresh is never stopped here.
        if (!isRefresh && curPage >= maxPage) {
            fragment.loadMoreSuccess(null);
            return;
        }
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (NetUtil.isConnected(fragment.getActivity())) {

            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {

                json.put("orderBy", "createTime");
                json.put("order", "desc");
                // pageSize goes out as the string "15", while pageNo is an int.
                json.put("pageSize", "15");
                // With curPage 2 a load-more asks for page 3; a refresh always asks for page 1
                // whatever curPage holds.
                json.put("pageNo", isRefresh ? 1 : curPage + 1);
                jsonObject.put("requestCode", "GET_GRADE_GROUP");
                // The paging object is sent as its JSON string rather than as a nested object, so
                // the server receives page as text.
                jsonObject.put("page", json.toString());
                jsonObject.put("gradeId", classId);

            } catch (Exception e) {
                LogUtil.e("SchoolListPresenter.java", "getData(行数：83)-->>[schoolName]" + e);
            }
            // Without a logged-in user the failure is reported and no request is sent.
            if (user == null || MyCommonUtil.isEmpty(user.getId())) {
                if (fragment == null) {
                    return;
                }
                if (isRefresh) {
                    if (fragment == null||fragment.getActivity()==null) {
                        return;
                    }
                    fragment.refreshFaild(fragment.getString(R.string.error_login_out_time));
                } else {
                    if (fragment == null||fragment.getActivity()==null) {
                        return;
                    }
                    fragment.loadMoreFaild(fragment.getString(R.string.error_login_out_time));
                }
                return;
            }

            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            OkGo.post().tag(fragment.getTagName()).upJson(jsonObject).execute(new MyCallback<List<ClassNewsInfo>>(fragment) {


                @Override
                public void onSuccess(List<ClassNewsInfo> classNewsInfos, Call call, Response response) {
                    try {
                        // The liked flag is recomputed for every post: it is reset to false, then
                        // set true by the first point whose user id matches the stored user's id
                        // (compared as strings, ignoring case) and whose type is 1. A matching
                        // point of any other type does not set it.
                        if (!MyCommonUtil.isEmpty(classNewsInfos)) {
                            for (ClassNewsInfo classNewsInfo : classNewsInfos) {
                                classNewsInfo.setPoint(false);
                                if (!MyCommonUtil.isEmpty(classNewsInfo.getPoints())) {
                                    for (ClassNewsInfo.PointInfo pointInfo : classNewsInfo.getPoints()) {
                                        if (user.getId().equalsIgnoreCase("" + pointInfo.getUserId())) {
                                            if (pointInfo.getType() == 1) {
                                                classNewsInfo.setPoint(true);
                                                break;
                                            }
                                        }
                                    }
                                }

                            }

                        }
                        if (fragment != null) {
                            // curPage changes only on success: a refresh resets it to 1 and a
                            // load-more adds 1, so a failed load-more can be retried for the same
                            // page.
                            if (isRefresh) {
                                curPage = 1;
                                fragment.refreshSuccess(classNewsInfos);
                            } else {
                                curPage += 1;
                                fragment.loadMoreSuccess(classNewsInfos);
                            }

                        }

                    } catch (Exception e) {
                        // An exception while marking likes or updating the fragment is only
                        // logged, so the fragment may get neither a success nor a failure call.
                        LogUtil.e("ClassNewsPresenter.java", "onSuccess(行数：87)-->>[classNewsInfos, call, response]" + e);
                    }
                }

                @Override
                public void onPageResult(ResultModle.PageResult pageResult) {
                    super.onPageResult(pageResult);
                    // The server's total page count replaces maxPage, which the next load-more
                    // compares with curPage.
                    maxPage = pageResult.getTotalPage();
                    LogUtil.e("ClassNewsPresenter.java", "onPageResult(行数：107)-->>[pageResult]" + pageResult.getTotalPage());
                }

                @Override
                public void onMyError(int code, String msg) {
                    try {
                        if (fragment != null) {
                            // The failure goes to the refresh or load-more handler to match the
                            // request that was made; isRefresh is final so the callback can read
                            // it.
                            if (isRefresh) {
                                fragment.refreshFaild("错误代码：" + code + "," + msg);
                            } else {
                                fragment.loadMoreFaild("错误代码：" + code + "," + msg);
                            }

                        }
                    } catch (Exception e) {
                        LogUtil.e("ClassNewsPresenter.java", "onSuccess(行数：87)-->>[classNewsInfos, call, response]" + e);
                    }
                }


            });

        } else {
            // Without a network the same split applies, using the shared network error text.
            if (isRefresh) {
                if (fragment != null) {
                    fragment.refreshFaild(fragment.getString(R.string.error_net));
                }
            } else {
                if (fragment != null) {
                    fragment.loadMoreFaild(fragment.getString(R.string.error_net));
                }
            }

        }
    }

    @Override
    public void getClassId(BabyInfo babyInfo) {
        // Stops when the fragment has no activity, because the network check needs it.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (NetUtil.isConnected(fragment.getActivity())) {

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("requestCode", "GET_GRADE_BY_CHILDID");
                jsonObject.put("childId", babyInfo.getId());
            } catch (Exception e) {
                LogUtil.e("JoinClassPresenter.java",
                        "joinClass(行数：73)-->>[classInfo, schoolInfo]" + e);
            }

            if (fragment != null && fragment.getActivity() != null) {
                OkGo.post().tag(fragment.getTagName()).upJson(jsonObject).execute(new MyCallback<String>(fragment) {


                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The response string becomes the class id, and the first page is loaded
                        // as a refresh.
                        classId = s;
                        getData(true);
                    }
                });
            }

        } else {
            if (fragment != null) {
                fragment.showSnackBar(fragment.getString(R.string.error_net));
            }

        }
    }

    /**
     * Sends a like for one post; the body's object field is a JSON string holding type 0 and the
     * post id as gradeGroupId. Only on success does the fragment get the user, the post and its
     * position.
     */
    @Override
    public void pointClick(final ClassNewsInfo data, final int position) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            data.getUserId();
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                json.put("type", 0);
                json.put("gradeGroupId", data.getId());
                jsonObject.put("requestCode", "POINT_GRADE_GROUP");
                jsonObject.put("object", json.toString());
            } catch (Exception e) {
                LogUtil.e("ClassNewsPresenter.java", "pointClick(行数：142)-->>[classNewsInfo, position]" + e);
            }
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            OkGo.post().tag(fragment.getTagName()).upJson(jsonObject).execute(new MyCallback<String>(fragment) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (fragment != null) {
                        fragment.pointSuccess(user, data, position);

                    }
                }
            });

        } else {
            fragment.showSnackBar(fragment.getString(R.string.error_net));
        }
    }

    @Override
    public void deleteClick(final ClassNewsInfo data, final int position) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("requestCode", "DELTE_BY_GROUPID");
                jsonObject.put("gradeGroupId", data.getId());

            } catch (Exception e) {
                LogUtil.e("ClassNewsPresenter.java", "pointClick(行数：142)-->>[classNewsInfo, position]" + e);
            }
            if (fragment != null) {
                // A progress indicator with a Chinese label is shown before the delete request is
                // sent.
                fragment.showProgress("删除中");
                OkGo.post().tag(fragment.getTagName()).upJson(jsonObject).execute(new MyCallback<String>(fragment) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (fragment != null) {
                            fragment.deleteSuccess(user,data, position);

                        }
                    }
                });
            }

        } else {
            fragment.showSnackBar(fragment.getString(R.string.error_net));
        }
    }

    @Override
    public void commentClick(final String text, final ClassNewsInfo data, final int position) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                // The comment body is the like body plus the text as info; replyClick sends the
                // same request code with a parentId added, which is what makes it a reply.
                json.put("type", 0);
                json.put("gradeGroupId", data.getId());
                json.put("info", text);
                jsonObject.put("requestCode", "COMMENT_GRADE_GROUP");
                jsonObject.put("object", json.toString());
            } catch (Exception e) {
                LogUtil.e("ClassNewsPresenter.java", "pointClick(行数：142)-->>[classNewsInfo, position]" + e);
            }
            if (fragment != null) {
                OkGo.post().tag(fragment.getTagName()).upJson(jsonObject).execute(new MyCallback<String>(fragment) {


                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        if (fragment != null) {
                            // The user is checked only after the server has accepted the comment;
                            // without one the fragment gets a toast instead of commentSuccess.
                            if (user == null || MyCommonUtil.isEmpty(user.getId())) {
                                fragment.showShortToast(R.string.error_login_out_time);
                                return;
                            }
                            fragment.commentSuccess(user.getUserName(), text, data, position);

                        }
                    }
                });
            }

        } else {
            fragment.showSnackBar(fragment.getString(R.string.error_net));
        }
    }

    @Override
    public void replyClick(final String text, final ClassNewsInfo data, final ClassNewsInfo.CommentInfo commentInfo, final int parentPosition, final int curPosition) {
        try{
            // Unlike commentClick, the user is checked before any request, so a missing login
            // sends nothing.
            if (user == null || MyCommonUtil.isEmpty(user.getId())) {
                fragment.showShortToast(R.string.error_login_out_time);
                return;
            }
        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                json.put("type", 0);
                json.put("gradeGroupId", data.getId());
                json.put("info",text );
                // parentId is the id of the comment being answered; parentPosition and curPosition
                // are not sent and only go back to the fragment.
                json.put("parentId", commentInfo.getId());
                jsonObject.put("requestCode", "COMMENT_GRADE_GROUP");
                jsonObject.put("object", json.toString());
            } catch (Exception e) {
                LogUtil.e("ClassNewsPresenter.java", "pointClick(行数：142)-->>[classNewsInfo, position]" + e);
            }
            if (fragment != null&&fragment.getActivity()!=null) {
                OkGo.post().tag(fragment.getTagName()).upJson(jsonObject).execute(new MyCallback<String>(fragment) {


                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        if (fragment != null) {
                            if (user == null || MyCommonUtil.isEmpty(user.getId())) {
                                fragment.showShortToast(R.string.error_login_out_time);
                                return;
                            }
                            fragment.replySuccess(user.getUserName(),text,data,commentInfo,parentPosition, curPosition);

                        }
                    }
                });
            }

        } else {
            fragment.showSnackBar(fragment.getString(R.string.error_net));
        }    }catch (Exception e){
            // Any exception outside the JSON building, such as from the fragment calls, is only
            // logged here.
            LogUtil.e("ClassNewsPresenter.java", "replyClick(行数：238)-->>[data, parentPosition, curPosition]"+e);

        }
    }
}
