/*
 * Drives the paged album list in AlbumFragment. initData reads the stored user and, if it has an
 * id, starts a refresh. getData posts a JSON body made of a requestCode and a serialized page
 * object, then reports back through the fragment's refresh or load-more callbacks. The paging
 * state in curPage and maxPage carries across calls: a successful refresh resets curPage to 1,
 * each successful load-more advances it, and maxPage comes from the server's page result. Tapping
 * an item opens either the add screen or the album viewer. Delete and rename send their own
 * requests and report success to the fragment, and rename also broadcasts the new text on RxBus
 * code 300.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import android.os.Bundle;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.api.ResultModle;
import com.example.feng.mybabyonline.bean.AlbumInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.AlbumContract;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.album.AddAlbumActivity;
import com.example.feng.mybabyonline.ui.album.AlbumFragment;
import com.example.feng.mybabyonline.ui.album.ShowAlbumActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AlbumPresenter implements AlbumContract.Presenter {
    private AlbumFragment fragment;
    private PreferencesUtil preferencesUtil;
    private User user;
    /**
     * Last page loaded successfully. It is 1 after a refresh and rises by one per successful
     * load-more, so the next load-more asks for curPage + 1.
     */
    private int curPage = 1;
    /**
     * Total page count. It stays 10 until the first page result replaces it with the server's
     * total, and load-more stops once curPage reaches it.
     */
    private int maxPage = 10;
    public AlbumPresenter(AlbumFragment fragment) {
        this.fragment = fragment;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }
    @Override
    public void initData() {
        try {
            // The user is kept in a field because getData checks it again before every request. A
            // missing user or an empty id shows a login-expired toast and loads nothing.
            user = preferencesUtil.getUser();
            if (user != null && !MyCommonUtil.isEmpty(user.getId())) {
                getData(true);
            } else {
                fragment.showShortToast(R.string.error_login_out_time);
            }
        } catch (Exception e) {
            LogUtil.e("AlbumListPresenter.java", "initData(行数：36)-->>[]" + e);
        }
    }

    @Override
    public void getData(boolean isRefresh) {
        // Worked example: with 3 total pages, a refresh sets curPage to 1, and two load-mores
        // fetch pages 2 and 3, leaving curPage at 3. The next load-more lands here, ends loading
        // with a null list and sends no request. A refresh always bypasses this check.
        if (!isRefresh && curPage >= maxPage) {
            fragment.loadMoreSuccess(null);
        } else {
            if (NetUtil.isConnected(fragment.getActivity())) {
                JSONObject json = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    json.put("orderBy", "createTime");
                    json.put("order", "desc");
                    // The page size goes out as the string "15" but the page number as an int. The
                    // page number is 1 on refresh, otherwise the page after the last one loaded.
                    json.put("pageSize", "15");
                    json.put("pageNo", isRefresh? 1 : (curPage + 1));
                    jsonObject.put("requestCode", "GET_CHILD_ALBUMS_LIST");
                    // The page parameters are stored as a serialized JSON string inside the outer
                    // body, not as a nested object.
                    jsonObject.put("page", json.toString());

                } catch (Exception e) {
                    LogUtil.e("SchoolListPresenter.java", "getData(行数：83)-->>[schoolName]" + e);
                }
                // The login check is repeated here because getData is also called directly for
                // refresh and load-more. The failure goes to whichever callback matches the
                // request type.
                if ((user == null || MyCommonUtil.isEmpty(user.getId())) && fragment != null) {
                    if (isRefresh) {
                        fragment.refreshFaild(fragment.getString(R.string.error_login_out_time));
                    } else {
                        fragment.loadMoreFaild(fragment.getString(R.string.error_login_out_time));
                    }
                    return;
                }
                if (fragment != null) {
                    // The request is tagged with the fragment's tag name, grouping it with that
                    // fragment's other requests. MyCallback delivers the response as a list of
                    // AlbumInfo.
                    PostRequest<List<AlbumInfo>> postRequest = OkGo.<List<AlbumInfo>>post()
                            .tag(fragment.getTagName())
                            .upJson(jsonObject);
                    postRequest.execute(new MyCallback<List<AlbumInfo>>(fragment) {
                        @Override
                        public void onSuccess(List<AlbumInfo> albumInfos, Call call, Response response) {
                            if (fragment != null) {
                                // curPage changes only after a successful response. A failed
                                // load-more leaves it unchanged, so the same page is requested
                                // again next time.
                                if (isRefresh) {
                                    curPage = 1;
                                    fragment.refreshSuccess(albumInfos);
                                } else {
                                    curPage++;
                                    fragment.loadMoreSuccess(albumInfos);
                                }
                            }
                        }

                        @Override
                        public void onPageResult(ResultModle.PageResult pageResult) {
                            super.onPageResult(pageResult);
                            // This sets the stop condition checked at the top of getData for later
                            // load-more calls.
                            maxPage = pageResult.getTotalPage();
                        }

                        @Override
                        public void onMyError(int code, String errorMsg) {
                            try {
                                if (fragment != null) {
                                    if (isRefresh) {
                                        // The message shown to the user combines the numeric error
                                        // code with the server's text.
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
    }

    @Override
    public void loadItemAlbum(AlbumInfo albumInfo, int position) {
        // A negative position means the add-album entry rather than an existing album. Otherwise
        // the album is passed to the viewer as a serializable extra under "albumInfo".
        if (position < 0) {
            if (fragment != null) {
                fragment.openActivity(AddAlbumActivity.class);
            }
        } else {
            if (fragment != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("albumInfo", albumInfo);
                fragment.openActivity(ShowAlbumActivity.class, bundle);
            }
        }
    }

    public void changeCover(AlbumInfo albumInfo, int position) {

    }

    @Override
    public void deleteAlbum(AlbumInfo albumInfo, int position) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            if (fragment != null) {
                // Progress is shown before the request. On success only deleteSuccess is called,
                // with the same album and position, so the fragment can remove that row.
                fragment.showProgress("删除中");
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "DELETE_CHILD_ALBUMS");
                // Only this one album's id is sent, under childAlbumIds.
                jsonObject.put("childAlbumIds", albumInfo.getId());
            } catch (Exception e) {
                LogUtil.e("JoinClassPresenter.java", "joinClass(行数：73)-->>[classInfo, schoolInfo]" + e);
            }
            if (fragment != null) {
                PostRequest<String> postRequest = OkGo.<String>post()
                        .tag(fragment.getTagName())
                        .upJson(jsonObject);
                postRequest.execute(new MyCallback<String>(fragment) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (fragment != null) {
                            fragment.deleteSuccess(albumInfo, position);
                        }
                    }
                });
            }
        } else {
            if (fragment != null) {
                fragment.showSnackBar( fragment.getString(R.string.error_net));
            }
        }

    }

    @Override
    public void editAlbumName(AlbumInfo albumInfo, int position) {
        try {
            if (!NetUtil.isConnected(fragment.getContext())) {
                if (fragment != null) {
                    fragment.showSnackBar(fragment.getString(R.string.error_net));
                }
                return;
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject json = new JSONObject();
            try {
                // Joins every image address with commas, then drops the trailing comma. For
                // example, addresses a and b become "a,b," and then "a,b". With no images the
                // string stays empty.
                StringBuilder stringBuilder = new StringBuilder();
                if (!MyCommonUtil.isEmpty(albumInfo.getImages())) {
                    for(int i = 0; i < albumInfo.getImages().size(); i++) {
                        stringBuilder.append(albumInfo.getImages().get(i).getImageAddress() + ",");
                    }
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                // The name sent is whatever albumInfo.getInfo() holds now, so the caller must
                // already have set the new text on albumInfo. The image list and id are sent with
                // it, and the object is stored as a serialized string.
                json.put("info", albumInfo.getInfo());
                json.put("imageAddress", MyCommonUtil.getTextString(stringBuilder.toString()));
                json.put("id", albumInfo.getId());
                jsonObject.put("requestCode", "ADD_OR_UPDATE_CHILD_ALBUM");
                jsonObject.put("object", json.toString());
            } catch (Exception e) {
                LogUtil.e("SendClassNewsPresenter.java", "sendClassNews(行数：71)-->>[info, grdeImages, gradeId, type]" + e);
            }
            if (fragment != null) {
                fragment.showProgress("处理中");
                PostRequest<String> postRequest = OkGo.<String>post()
                        .upJson(jsonObject);
                postRequest.execute(new MyCallback<String>(fragment) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (fragment != null) {
                            // The new info text is broadcast on RxBus code 300 before progress
                            // stops and the fragment updates the row at position.
                            RxBus.getDefault().postWithCode(300, albumInfo.getInfo());
                            fragment.stopProgress();
                            fragment.editSuccess(albumInfo, position);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
