/*
 * Loads the videos of the fragment's typeId in pages of 15 through GET_VIDEOS_LIST, sorted by
 * createTime descending. curPage and maxPage are shared between calls. A refresh resets curPage to
 * 1, while a load-more asks for curPage + 1 and advances curPage only when the answer arrives.
 * Every page result overwrites maxPage. Results and errors go back to the fragment as refresh or
 * load-more callbacks and are dropped once the fragment has no activity.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.api.ResultModle;
import com.example.feng.mybabyonline.bean.VideoInfo;
import com.example.feng.mybabyonline.mvp.contract.VideoGroundContract;
import com.example.feng.mybabyonline.ui.videoground.VideoGroundFragment;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Pages through the videos of the fragment's category (its typeId), newest first.
 */
public class VideoGroundPresenter implements VideoGroundContract.Presenter {

    /**
     * The last page handed to the fragment; it only moves on success.
     */
    private int curPage = 1;
    /**
     * Replaced by the server's totalPage; 10 until the first answer.
     */
    private int maxPage = 10;

    private VideoGroundFragment fragment;

    public VideoGroundPresenter(VideoGroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void initData() {
        try {
            getData(true);
        } catch (Exception e) {
            LogUtil.e("VideoGroundPresenter.java", "initData-->>[]" + e);
        }
    }

    /**
     * A refresh asks for page 1, a load-more for the next page. Past the last page a load-more
     * reports success with null and sends nothing.
     */
    @Override
    public void getData(final boolean isRefresh) {
        // Example: with totalPage 3, a load-more at curPage 3 stops here, and at curPage 2 it asks
        // for page 3. Before the first answer, the maxPage of 10 allows load-mores up to page 10.
        if (!isRefresh && curPage >= maxPage) {
            fragment.loadMoreSuccess(null);
            return;
        }
        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject page = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                page.put("orderBy", "createTime");
                page.put("order", "desc");
                page.put("pageSize", "15");
                page.put("pageNo", isRefresh ? 1 : curPage + 1);
                jsonObject.put("requestCode", "GET_VIDEOS_LIST");
                jsonObject.put("typeId", fragment.typeId);
                // page is embedded as a JSON string, not as a nested object.
                jsonObject.put("page", page.toString());
            } catch (Exception e) {
                LogUtil.e("VideoGroundPresenter.java", "getData-->>[isRefresh]" + e);
            }
            // Checked after the request is built, so a fragment detached in the meantime sends
            // nothing and reports nothing.
            if (fragment.getActivity() == null) {
                return;
            }
            OkGo.<List<VideoInfo>>post().tag(fragment.getTagName()).upJson(jsonObject).execute(new MyCallback<List<VideoInfo>>(fragment) {
                @Override
                public void onSuccess(List<VideoInfo> videoInfos, Call call, Response response) {
                    if (fragment == null || fragment.getActivity() == null) {
                        return;
                    }
                    if (isRefresh) {
                        // A refresh restarts paging, so the next load-more asks for page 2.
                        curPage = 1;
                        fragment.refreshSuccess(videoInfos);
                    } else {
                        curPage++;
                        fragment.loadMoreSuccess(videoInfos);
                    }
                }

                @Override
                public void onPageResult(ResultModle.PageResult pageResult) {
                    super.onPageResult(pageResult);
                    // Overwritten on every answer, refresh or load-more, so a list that shrank on
                    // the server lowers the limit too.
                    maxPage = pageResult.getTotalPage();
                }

                @Override
                public void onMyError(int code, String errorMsg) {
                    if (fragment == null || fragment.getActivity() == null) {
                        return;
                    }
                    if (isRefresh) {
                        fragment.refreshFaild("错误代码：" + code + "," + errorMsg);
                    } else {
                        fragment.loadMoreFaild("错误代码：" + code + "," + errorMsg);
                    }
                }
            });
        } else {
            // Without network nothing is sent and curPage is unchanged, so a retry asks for the
            // same page.
            if (isRefresh) {
                fragment.refreshFaild(fragment.getString(R.string.error_net));
            } else {
                fragment.loadMoreFaild(fragment.getString(R.string.error_net));
            }
        }
    }
}
