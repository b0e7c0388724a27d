/*
 * Pages through the album list and returns the chosen album to whoever is listening. initData
 * checks the stored user and loads the first page. getData(true) reloads page 1. getData(false)
 * asks for page curPage + 1 only while curPage is below maxPage, and the server's page result
 * updates maxPage. loadItemAlbum either opens the add-album screen or posts the picked album on
 * bus code 18 and closes.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.api.ResultModle;
import com.example.feng.mybabyonline.bean.AlbumInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.AlbumListContract;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.album.AddAlbumActivity;
import com.example.feng.mybabyonline.ui.album.AlbumListActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AlbumListPresenter implements AlbumListContract.Presenter {
    private AlbumListActivity activity;
    private PreferencesUtil preferencesUtil;
    private User user;
    /**
     * Number of the last page loaded successfully; it is reset to 1 by a successful refresh.
     */
    private int curPage=1;
    /**
     * Assumed page limit until a page result from the server replaces it.
     */
    private int maxPage=10;
    public AlbumListPresenter(AlbumListActivity activity){
        this.activity=activity;
        preferencesUtil= new PreferencesUtil(Fapp.application);
    }

    @Override
    public void initData() {
        try {
            user=preferencesUtil.getUser();
            if(user == null || MyCommonUtil.isEmpty(user.getId())){
                activity.showShortToast(R.string.error_login_out_time);
                // Unlike the other presenters, the screen is not closed here; nothing is loaded.
                return;
            }
            getData(true);
        }catch (Exception e){
            LogUtil.e("AlbumListPresenter.java", "initData(行数：36)-->>[]" + e );
        }
    }

    @Override
    public void getData(boolean isRefresh) {
        // Refreshes always go ahead; for a load-more with curPage 3 and maxPage 3,
        // loadMoreSuccess(null) is called and no request is sent.
        if(!isRefresh && curPage >= maxPage){//没有下一页，有下一页继续执行下面代码
            if (activity != null) {
                activity.loadMoreSuccess(null);
            }
        } else {
            if (NetUtil.isConnected(activity)) {
                JSONObject page = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    page.put("orderBy", "createTime");
                    page.put("order", "desc");
                    page.put("pageSize", "15");
                    // With curPage 2, a load-more asks for pageNo 3; pageSize is sent as the
                    // string "15".
                    page.put("pageNo", isRefresh ? 1 : curPage + 1);

                    jsonObject.put("requestCode", "GET_CHILD_ALBUMS_LIST");
                    jsonObject.put("page",page.toString());
                } catch (Exception e) {
                    LogUtil.e("SchoolListPresenter.java", "getData(行数：83)-->>[schoolName]" + e );
                }
                // The user is checked after the body is built; the failure goes to refresh or
                // load-more depending on the mode.
                if (user == null || MyCommonUtil.isEmpty(user.getId())) {
                    if (isRefresh){
                        if (activity != null) {
                            activity.refreshFaild(activity.getString(R.string.error_login_out_time));
                        }
                    } else {
                        if (activity != null) {
                            activity.loadMoreFaild(  activity.getString(R.string.error_login_out_time));
                        }
                    }
                    return;
                }
                if(activity != null){
                    OkGo.<List<AlbumInfo>>post()
                            .tag(activity.getTagName())
                            .upJson(jsonObject)
                            .execute(new MyCallback<List<AlbumInfo>>(activity) {
                                @Override
                                public void onSuccess(List<AlbumInfo> albumInfos, Call call, Response response) {
                                    if (activity != null) {
                                        if (isRefresh) {
                                            // curPage changes only on success, so a failed refresh
                                            // or load-more keeps the old page number.
                                            curPage = 1;
                                            activity.refreshSuccess(albumInfos);
                                        } else {
                                            // Moves forward by one, matching the curPage + 1 that
                                            // was requested.
                                            curPage++;
                                            activity.loadMoreSuccess(albumInfos);
                                        }
                                    }
                                }
                                @Override
                                public void onPageResult(ResultModle.PageResult page) {
                                    super.onPageResult(page);
                                    // The server's total page count becomes the limit used by the
                                    // next load-more check.
                                    maxPage = page.getTotalPage();
                                }
                                @Override
                                public void onMyError(int code, String errorMsg) {
                                    // Errors thrown by the activity while it reports the failure
                                    // are logged, not passed on.
                                    try{
                                        if (activity != null) {
                                            if (isRefresh) {
                                                activity.refreshFaild("错误代码："+code+","+errorMsg);
                                            } else {
                                                activity.loadMoreFaild("错误代码："+code+","+errorMsg);
                                            }
                                        }
                                    }catch (Exception e){
                                        LogUtil.e("RecordPresenter.java", "onMyError(行数：131)-->>[code, errorMsg]" + e );
                                    }
                                }
                            });
                }
            } else {
                if (isRefresh){
                    if (activity != null) {
                        activity.refreshFaild(activity.getString(R.string.error_net));
                    }
                } else {
                    if (activity != null) {
                        activity.loadMoreFaild(activity.getString(R.string.error_net));
                    }
                }
            }
        }
    }

    @Override
    public void loadItemAlbum(AlbumInfo albumInfo, int position) {
        // A negative position stands for the add entry: it opens AddAlbumActivity and leaves this
        // screen open.
        if(position < 0){
            activity.openActivity(AddAlbumActivity.class);
        }else{
            // The picked album goes out on code 18, and the list screen then closes.
            RxBus.getDefault().postWithCode(18,albumInfo);
            activity.finishActivity();
        }
    }



}
