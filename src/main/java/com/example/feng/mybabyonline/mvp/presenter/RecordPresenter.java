/*
 * Loads a child's growth records page by page for the record fragment and carries out the actions
 * on its items: opening a record's images, deleting a record and replacing the baby's background
 * image. initData reads the logged-in user and default baby from preferences before the first
 * refresh. getData then posts a paged JSON request and, on each answer, stamps every record with
 * date-header flags from compareTime before appending it to recordInfoListCache and passing the
 * page to the fragment. curPage, maxPage and the cache are shared by the refresh and load-more
 * paths, so a refresh resets them. The background change takes two calls in order: uploadBgImage
 * sends the file, and its answer is passed to updateBgImage to save it on the child.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import android.os.Bundle;
import android.util.Log;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.api.ResultModle;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassMemberInfo;
import com.example.feng.mybabyonline.bean.RecordInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.RecordContract;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.record.LookRecordActivity;
import com.example.feng.mybabyonline.ui.record.RecordFragment;
import com.example.uilibrary.ninergridview.ImageInfo;
import com.example.uilibrary.utils.DateUtil;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RecordPresenter implements RecordContract.Presenter {

    /**
     * Number of the last page appended; getData asks for curPage + 1 on load more and sets this
     * back to 1 on refresh. It is raised after every load-more answer, even an empty one.
     */
    private int curPage = 1;
    /**
     * Total page count, 10 until onPageResult stores the server's value; once curPage reaches it,
     * load more on the own-baby list ends at once with loadMoreSuccess(null) and sends no request.
     */
    private int maxPage = 10;

    private RecordFragment fragment;
    private PreferencesUtil preferencesUtil;
    private User user;
    /**
     * Holds every record shown so far, in server order: cleared on refresh and appended on load
     * more. Its last item is the neighbour that the first record of a new page is compared with.
     */
    private List<RecordInfo> recordInfoListCache; // 缓存查询到的数据
    /**
     * Supplies childId for the own-baby list and every field that updateBgImage sends again; while
     * it is null, the own-baby list cannot load.
     */
    private BabyInfo babyInfo;


    /**
     * Only prepares storage access and an empty cache; user and baby are read later, in initData.
     */
    public RecordPresenter(RecordFragment fragment) {
        this.fragment = fragment;
        preferencesUtil = new PreferencesUtil(Fapp.application);
        recordInfoListCache = new ArrayList<>();
    }

    public List<RecordInfo> getRecordInfoListCache() {
        return recordInfoListCache;
    }

    /**
     * Swaps in the list that later answers clear and append to, so the caller's list becomes the
     * cache itself.
     */
    public void setRecordInfoListCache(List<RecordInfo> recordInfoListCache) {
        this.recordInfoListCache = recordInfoListCache;
    }

    /**
     * Starts the first refresh only when the stored user has an id; otherwise a login-expired
     * toast is shown and nothing is requested. Any exception, for example from reading
     * preferences, is logged and not rethrown.
     */
    @Override
    public void initData() {
        try {
            user = preferencesUtil.getUser();
            babyInfo = preferencesUtil.getDefaultBaby();
            if (user != null && !MyCommonUtil.isEmpty(user.getId())) {
                getData(true);
            } else {
                // 如果为空 就需要登录了
                fragment.showShortToast(R.string.error_login_out_time);
            }
        } catch (Exception e) {
            LogUtil.e("RecordPresenter.java", "initData(行数：40)-->>[]" + e);
        }
    }

    /**
     * Overrides the default baby read in initData; later getData and updateBgImage calls use this
     * one.
     */
    public void setBabyInfo(BabyInfo babyInfo) {
        this.babyInfo = babyInfo;
    }

    /**
     * Replaces the user read by initData; getData does not read this field itself.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Requests one page of records: page 1 on refresh, page curPage + 1 on load more, 15 per page,
     * newest first. With no class member from the fragment, the request is for the own baby (type
     * 0, childId from babyInfo). With a member, it is for that member (type 1, childId from the
     * bean), and the page-limit and missing-baby checks are skipped. Without a network, the
     * matching failure callback gets the network error text.
     */
    @Override
    public void getData(final boolean isRefresh) {

        ClassMemberInfo bean = fragment.getBean();
        if (bean == null) {
            // Example: onPageResult set maxPage to 3, and two load-mores raised curPage from 1 to
            // 3, so a third load-more stops here.
            if (!isRefresh && curPage >= maxPage) {
                fragment.loadMoreSuccess(null);
                return;
            }
            // A refresh with no baby returns silently; only load more reports it to the user.
            if (babyInfo == null) {
                if (!isRefresh) {
                    fragment.loadMoreFaild("您还没有添加孩子");
                }
                return;
            }
        }

        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject page = new JSONObject();
            JSONObject map = new JSONObject();
            try {
                page.put("orderBy", "createTime");
                page.put("order", "desc");
                page.put("pageSize", "15");
                page.put("pageNo", isRefresh ? 1 : curPage + 1); //如果为刷新，加载第一页，不然加载下一页
                map.put("type", bean == null ? 0 : 1);
                map.put("requestCode", "GET_CHILD_GROWTHIS_LIST");
                // The page object is sent as a JSON string inside the request, not as a nested
                // object.
                map.put("page", page.toString());
                map.put("childId", bean == null ? babyInfo.getId() : bean.getId());
            } catch (Exception e) {
                LogUtil.e("SchoolListPresenter.java", "getData(行数：83)-->>[schoolName]" + e);
            }
            if (fragment != null && fragment.getActivity() != null) {
                OkGo.post()
                        .tag(fragment.getTagName())
                        .upJson(map)
                        .execute(new MyCallback<List<RecordInfo>>(fragment) {
                            // Refresh and load more share this handler; isRefresh decides whether
                            // the cache is replaced or extended. A null or empty page becomes an
                            // empty list, so the view callbacks below never receive null.
                            @Override
                            public void onSuccess(List<RecordInfo> recordInfos, Call call, Response response) {
                                Log.e("111", "onSuccess: >>>>>>看数据是啥》recordInfos》》" + recordInfos);
                                if (recordInfos == null || recordInfos.size() == 0) {
                                    Log.e("111", "onSuccess: >>>>>>z这是空数据");
                                    recordInfos = new ArrayList<>();
                                    recordInfoListCache.addAll(recordInfos);
                                }
                                if (fragment != null) {
                                    if (isRefresh) {
                                        // Page numbering restarts, so the next load more asks for
                                        // page 2.
                                        curPage = 1;
                                        recordInfoListCache.clear();
                                        if (!MyCommonUtil.isEmpty(recordInfos) && !recordInfos.isEmpty()) {
                                            for (int i = 0; i < recordInfos.size(); i++) {
                                                // Records come newest first, so each one is compared
                                                // with the newer record before it, and the first is
                                                // compared with the current time (-1). Example: a
                                                // first record from today gets nearTimeType 0, and a
                                                // second one from the same day shows no time.
                                                Temp temp = compareTime(i == 0 ? -1 : recordInfos.get(i - 1).getCreateTime(), recordInfos.get(i).getCreateTime());

                                                recordInfos.get(i).isShowTime = temp.isShowTime;
                                                recordInfos.get(i).isShowYear = temp.isShowYear;
                                                recordInfos.get(i).nearTimeType = temp.nearTimeType;
                                            }
                                            recordInfoListCache.addAll(recordInfos);
                                        } else {
                                            Log.e("111", "onSuccess: >>>加个空数据》》》");
                                            recordInfoListCache.clear(); //加个空数据
                                            recordInfoListCache.addAll(recordInfos);
                                        }
                                        fragment.refreshSuccess(recordInfos);
                                    } else {
                                        // Raised before the page is checked, so an empty answer
                                        // still counts as a loaded page.
                                        curPage++;
                                        if (!MyCommonUtil.isEmpty(recordInfos) && !recordInfos.isEmpty()) {
                                            if (!MyCommonUtil.isEmpty(recordInfos)) {
                                                for (int i = 0; i < recordInfos.size(); i++) {
                                                    // The first new item is compared with the last
                                                    // cached item, so date headers carry across the page
                                                    // boundary; with nothing cached, with the current time.
                                                    Temp temp = compareTime(i == 0 ? (recordInfoListCache.isEmpty() ? -1 : recordInfoListCache.get(recordInfoListCache.size() - 1).getCreateTime()) : recordInfos.get(i - 1).getCreateTime(), recordInfos.get(i).getCreateTime());
                                                    recordInfos.get(i).isShowTime = temp.isShowTime;
                                                    recordInfos.get(i).isShowYear = temp.isShowYear;
                                                    recordInfos.get(i).nearTimeType = temp.nearTimeType;
                                                }
                                                recordInfoListCache.addAll(recordInfos);
                                            } else {
                                                Log.e("111", "onSuccess: >>>LoadMore---add个空数据》》》");
                                                recordInfoListCache.addAll(recordInfos);
                                            }
                                        }
                                        // Receives an empty list, not null, when the page was
                                        // empty; null comes only from the page-limit check in
                                        // getData.
                                        fragment.loadMoreSuccess(recordInfos);
                                    }
                                }
                            }

                            // Receives the server's paging data for this request; its total page
                            // count becomes the bound that the next load-more checks against
                            // curPage.
                            @Override
                            public void onPageResult(ResultModle.PageResult pageResult) {
                                super.onPageResult(pageResult);

                                maxPage = pageResult.getTotalPage();//看看后台返回的最大页数是啥

                                LogUtil.e("RecordPresenter.java", "onPageResult(行数：115)-->>[pageResult]" + maxPage);
                            }

                            // Server errors are shown with their code and routed to the refresh or
                            // load-more failure view by the same isRefresh flag.
                            @Override
                            public void onMyError(int code, String errorMsg) {
                                try {
                                    if (fragment != null) {
                                        if (isRefresh) {
                                            fragment.refreshFaild("错误代码：" + code + "," + errorMsg);
                                        } else {
                                            fragment.loadMoreFaild("错误代码：" + code + "," + errorMsg);
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtil.e("RecordPresenter.java", "onMyError(行数：131)-->>[code, errorMsg]" + e);
                                }
                            }
                        });
            }
        } else {
            if (isRefresh) {
                fragment.refreshFaild(fragment.getString(R.string.error_net));
            } else {
                fragment.loadMoreFaild(fragment.getString(R.string.error_net));
            }
        }
    }

    /**
     * Builds the viewer's image list from the record's image addresses. Type 1 records are served
     * from gradeGroup/ and every other type from childGrowthImage/, and the thumbnail and full
     * image use the same URL. The list, the record text and the age text go to LookRecordActivity
     * in a Bundle. Any failure, such as a null image list, is logged instead of thrown.
     */
    @Override
    public void imageClick(RecordInfo recordInfo, int position) {
        try {
            ArrayList<ImageInfo> image = new ArrayList<>();

            for (int i = 0; i < recordInfo.getImages().size(); i++) {
                ImageInfo imageInfo = new ImageInfo();

                if (recordInfo.getType() == 1) {
                    imageInfo.setThumbnailUrl(Constants.serverUrl() + "gradeGroup/" + recordInfo.getImages().get(i).getImageAddress());
                    imageInfo.setBigImageUrl(Constants.serverUrl() + "gradeGroup/" + recordInfo.getImages().get(i).getImageAddress());
                    image.add(imageInfo);
                } else {
                    imageInfo.setThumbnailUrl(Constants.serverUrl() + "childGrowthImage/" + recordInfo.getImages().get(i).getImageAddress());
                    imageInfo.setBigImageUrl(Constants.serverUrl() + "childGrowthImage/" + recordInfo.getImages().get(i).getImageAddress());
                    image.add(imageInfo);
                }
            }

            Bundle bundle = new Bundle();
            // ArrayList is Serializable, which putSerializable requires; a plain List would not
            // compile here.
            bundle.putSerializable("IMAGE_INFO", image);
            bundle.putString("CONTENT_INFO", recordInfo.getInfo());
            bundle.putString("AGE_INFO", recordInfo.getBirthDate());
            fragment.openActivity(LookRecordActivity.class, bundle);
            // Passing 0 for both animations opens the viewer without a transition.
            fragment.getActivity().overridePendingTransition(0, 0);
        } catch (Exception e) {
            LogUtil.e("RecordPresenter.java", "imageClick(行数：196)-->>[recordInfo, position]" + e);
        }
    }

    @Override
    public void CheckboxClick(RecordInfo recordInfo, int position, String ids) {

    }

    /**
     * Deletes one record by its id. The fragment gets the same record and position through
     * deleteSuccess only after the server answers, so a failed call leaves deleteSuccess uncalled.
     * Without a network, only a snackbar is shown.
     */
    @Override
    public void deleteClick(final RecordInfo recordInfo, final int position) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject map = new JSONObject();
            try {
                map.put("requestCode", "DELETE_CHILD_GROWTHS");
                map.put("childGrowthId", recordInfo.getId());
            } catch (Exception e) {
                LogUtil.e("UpdateBabyPresenter.java", "updateBaby(行数：88)-->>[userIcon, babyName, babySex, height, weight, birthDate, type, createDate, id]" + e);
            }
            if (fragment != null && fragment.getActivity() != null) {
                fragment.showProgress("删除中");
                OkGo.post()
                        .tag(fragment.getTagName())
                        .upJson(map)
                        .execute(new MyCallback<String>(fragment) {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                if (fragment != null) {
                                    fragment.deleteSuccess(recordInfo, position);
                                }
                            }
                        });
            }
        } else {
            if (fragment != null && fragment.getActivity() != null) {
                fragment.showSnackBar(fragment.getString(R.string.error_net));
            }
        }
    }

    /**
     * First half of the background change: posts the file at path as the childBackgroundImage
     * field of the upload endpoint. The response body is taken as the stored path and forwarded to
     * updateBgImage, which keeps the progress view open until the child record is saved.
     */
    @Override
    public void uploadBgImage(String path) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            if (fragment != null) {
                fragment.showProgress("上传中");
            }
            PostRequest request = OkGo.post(Constants.serverUrl() + "api/child/uploadChildBackground")
                    .params("childBackgroundImage", new File(path));

            request.execute(new StringCallback() {
                @Override
                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    super.upProgress(currentSize, totalSize, progress, networkSpeed);
                    if (fragment != null) {
                        // progress runs from 0 to 1; for example, 0.425 becomes 42 after the
                        // multiply and int cast and is shown as "42%".
                        fragment.updateProgress((int) (progress * 100) + "%");
                    }
                }

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // An empty body means no path came back, so the progress is closed and the
                    // change stops here.
                    if (MyCommonUtil.isEmpty(s)) {
                        fragment.stopProgress();
                        fragment.showShortToast(R.string.error_other);
                    } else {
                        updateBgImage(s);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    if (fragment != null) {
                        fragment.showSnackBar("上传失败");
                    }
                }
            });
        } else {
            fragment.showSnackBar(fragment.getString(R.string.error_net));
        }
    }

    /**
     * Second half of the background change: sends the whole child record again from babyInfo under
     * ADD_CHILD, with growthBackground set to path, so every other field must already be current
     * in babyInfo. On success the stored default baby is reloaded, given the new background and
     * saved again. Other screens are then notified on RxBus code 4, and the fragment shows the
     * image.
     */
    @Override
    public void updateBgImage(final String path) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject map = new JSONObject();
            JSONObject child = new JSONObject();
            try {
                child.put("userIcon", babyInfo.getUserIcon());
                child.put("babyName", babyInfo.getBabyName());
                child.put("babySex", babyInfo.getBabySex());
                child.put("height", babyInfo.getHeight());
                child.put("weight", babyInfo.getWeight());
                child.put("birthDate", babyInfo.getBirthDate());
                child.put("type", babyInfo.getType());
                child.put("parentsId", babyInfo.getParentsId());
                child.put("createDate", babyInfo.getCreateDate());
                child.put("id", babyInfo.getId());
                // The path passes through getTextString only for the request; the local save after
                // success uses path as given.
                child.put("growthBackground", MyCommonUtil.getTextString(path));
                child.put("statue", babyInfo.getStatue());
                child.put("isOpen", babyInfo.getIsOpen());

                map.put("requestCode", "ADD_CHILD");
                map.put("object", child.toString());
            } catch (Exception e) {
                LogUtil.e("UpdateBabyPresenter.java", "updateBaby(行数：88)-->>[userIcon, babyName, babySex, height, weight, birthDate, type, createDate, id]" + e);
                fragment.stopProgress();
                fragment.showShortToast(R.string.error_other);
                return;
            }
            if (fragment != null && fragment.getActivity() != null) {
                fragment.showProgress("更新中");
                OkGo.post()
                        .tag(fragment.getTagName())
                        .upJson(map)
                        .execute(new MyCallback<String>(fragment) {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                if (fragment != null) {
                                    try {
                                        // The copy in preferences is updated, not the babyInfo
                                        // field, so babyInfo keeps its old background until it is
                                        // set again.
                                        BabyInfo info = preferencesUtil.getDefaultBaby();
                                        info.setGrowthBackground(path);
                                        preferencesUtil.saveDefaultBaby(info);
                                        RxBus.getDefault().postWithCode(4, "更新了");
                                        fragment.stopProgress();
                                        fragment.showImage(path);
                                    } catch (Exception e) {
                                        LogUtil.e("UpdateBabyPresenter.java", "onSuccess(行数：109)-->>[s, call, response]" + e);
                                    }
                                }
                            }
                        });
            }
        } else {
            fragment.showSnackBar(fragment.getString(R.string.error_net));
        }
    }

    /**
     * The moment "today" and "yesterday" are counted from; 0 (the default) means the clock's now.
     */
    public static long now;

    // 比较相邻两条记录的日期，决定是否显示时间和年份；curTime 小于 0 时与当前时间比较
    // (days are days of the year, DateUtil.getDD, so neighbours compare across a month end)
    private Temp compareTime(long curTime, long lastTime) {
        // Returns the header flags for the record at lastTime, given its newer neighbour at
        // curTime. nearTimeType stays -1 unless the record falls on today (0), or on the day
        // before a newer neighbour that is today (1). Example with today as day 120: a neighbour
        // on day 120 and a record on day 119 give a shown time with type 1. A record on day 117
        // gives a shown time with type -1, and a record on day 120 shows nothing.
        Temp temp = new Temp();
        long today = now > 0 ? now : System.currentTimeMillis();

        int lastY = Integer.parseInt(DateUtil.getYYYY(lastTime));
        int lastD = Integer.parseInt(DateUtil.getDD(lastTime));
        int curY;
        int curD;
        // For the first record of a list the reference is today; a record from today itself
        // returns at once with the time shown and type 0.
        if (curTime < 0) {
            curY = Integer.parseInt(DateUtil.getYYYY(today));
            curD = Integer.parseInt(DateUtil.getDD(today));
            if (curD == lastD && curY == lastY) {
                temp.isShowTime = true;
                temp.nearTimeType = 0;
                return temp;
            }
        } else {
            curY = Integer.parseInt(DateUtil.getYYYY(curTime));
            curD = Integer.parseInt(DateUtil.getDD(curTime));
        }

        // A year change between neighbours shows both the time and the year; 31 December is
        // still "yesterday" on 1 January.
        if (curY > lastY) {
            temp.isShowTime = true;
            temp.isShowYear = true;
            boolean curIsToday = curY == Integer.parseInt(DateUtil.getYYYY(today)) && curD == Integer.parseInt(DateUtil.getDD(today));
            // Adding 86400000 ms (one day) and landing on day 001 holds only when the record lies
            // on the last day of its year, which is what makes it yesterday here.
            if (curIsToday && curY == lastY + 1 && DateUtil.getDD(lastTime + 86400000L).equals("001")) {
                temp.nearTimeType = 1;
            }
        } else {
            // Same year: a gap of more than one day shows the time, a one-day gap shows it as
            // well, and a record on the same day as its newer neighbour shares that header and
            // shows none.
            temp.isShowYear = false;
            temp.isShowTime = false;
            if (curD - lastD > 1) {
                temp.isShowTime = true;
                temp.nearTimeType = -1;
            } else if (curD - lastD == 1) {
                // Only a newer neighbour dated today makes a one-day gap mean yesterday; two
                // consecutive older days get type -1.
                if (curY == Integer.parseInt(DateUtil.getYYYY(today)) && curD == Integer.parseInt(DateUtil.getDD(today))) {
                    temp.isShowTime = true;
                    temp.nearTimeType = 1;
                } else {
                    temp.isShowTime = true;
                    temp.nearTimeType = -1;
                }
            }
        }
        return temp;
    }

    /**
     * Result of compareTime, copied field by field onto the RecordInfo; nearTimeType defaults to
     * -1, the value for neither today nor yesterday.
     */
    private class Temp {
        public boolean isShowYear;
        public boolean isShowTime;
        public int nearTimeType = -1;
    }
}
