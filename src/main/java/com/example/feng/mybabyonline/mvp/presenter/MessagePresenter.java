/*
 * Loads one mailbox list, whose kind is the type given to the constructor, in pages of 20 newest
 * first, and marks single messages read or deletes them. initData must run first: it loads the
 * stored user whose id every request sends, and then starts with a refresh. curPage tracks the
 * last page loaded and maxPage is replaced by the server's total page count after each page reply,
 * so load-more stops once the two meet.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.api.ResultModle;
import com.example.feng.mybabyonline.bean.MessageInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.MessageContract;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MessagePresenter implements MessageContract.Presenter {
    private User user;
    private PreferencesUtil preferencesUtil;

    private MessageContract.View viewUI;
    /**
     * Sent as "type" when listing and as "state" when deleting, while read and delete send their
     * own type of 0.
     */
    private int type;
    /**
     * maxPage starts at 10 only until the first page result arrives.
     */
    private int curPage = 1, maxPage = 10;

    public MessagePresenter(int type, MessageContract.View viewUI) {
        this.type = type;
        this.viewUI = viewUI;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }

    @Override
    public void initData() {
        try {
            user = PreferencesUtil.getUser();
            if (user != null && !MyCommonUtil.isEmpty(user.getId())) {
                getData(true);
            } else {
                viewUI.showShortToast("登录超时");
            }
        } catch (Exception e) {
            LogUtil.e("MessagePresenter.java", "initData(行数：37)-->>[]" + e);
        }
    }

    @Override
    public void getData(final boolean isRefresh) {
        // No request is made past the last page; loadMoreSuccess(null) tells the view the list has
        // ended. For example with totalPage 3 after loading pages 1 to 3, curPage is 3 and a
        // load-more returns here.
        if (!isRefresh && curPage >= maxPage) {
            viewUI.loadMoreSuccess(null);
        } else {
            JSONObject page = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                page.put("orderBy", "createTime");
                page.put("order", "desc");
                page.put("pageSize", "20");
                // A refresh always asks for page 1 and a load-more for the page after curPage;
                // curPage only moves when the reply succeeds, so a failed load-more asks for the
                // same page again.
                page.put("pageNo", isRefresh ? 1 : curPage + 1);
                jsonObject.put("requestCode", "GET_ALL_MAILBOX");
                // The page object is sent as a JSON string inside the body, not as a nested
                // object.
                jsonObject.put("page", page.toString());
                jsonObject.put("type", type);
                jsonObject.put("userType", 0);
                jsonObject.put("userId", user.getId() + "");
            } catch (Exception e) {
                LogUtil.e("VideoGroundPresenter.java", "getData(行数：63)-->>[isRefresh]" + e);
            }
            OkGo.post().upJson(jsonObject).execute(new MyCallback<List<MessageInfo>>(viewUI) {

                @Override
                public void onSuccess(List<MessageInfo> messageInfos, Call call, Response response) {
                    try {
                        if (viewUI != null) {
                            if (isRefresh) {
                                // A refresh resets the counter to 1 so the next load-more
                                // continues from page 2.
                                curPage = 1;
                                viewUI.refreshSuccess(messageInfos);
                            } else {
                                curPage += 1;
                                viewUI.loadMoreSuccess(messageInfos);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("MessagePresenter.java", "onSuccess(行数：87)-->>[messageInfos, call, response]" + e);
                    }
                }

                @Override
                public void onPageResult(ResultModle.PageResult pageResult) {
                    super.onPageResult(pageResult);
                    // Each page reply replaces maxPage, so the end check always uses the latest
                    // total page count.
                    maxPage = pageResult.getTotalPage();
                }

                @Override
                public void onMyError(int code, String errorMsg) {
                    try {
                        if (viewUI != null) {
                            if (isRefresh) {
                                // The failure goes to the refresh or load-more callback matching
                                // the request, with code and message joined into one text.
                                viewUI.refreshFaild("错误代码：" + code + "," + errorMsg);
                            } else {
                                viewUI.loadMoreFaild("错误代码：" + code + "," + errorMsg);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("MessagePresenter.java", "onMyError(行数：109)-->>[code, errorMsg]" + e);
                    }
                }
            });
        }
    }

    @Override
    public void read(final MessageInfo messageInfo, final int position) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "READ_MAILBOX");
            jsonObject.put("mailboxId", messageInfo.getId());
            jsonObject.put("type", 0);
            jsonObject.put("userId", user.getId() + "");
        } catch (Exception e) {
            LogUtil.e("MessagePresenter.java", "delete(行数：131)-->>[messageInfo, position]" + e);
        }
        OkGo.post().upJson(jsonObject).execute(new MyCallback<String>(viewUI) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (viewUI != null) {
                    viewUI.readSuccess(messageInfo, position);
                }

            }
        });
    }

    @Override
    public void delete(final MessageInfo messageInfo, final int position) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "DELETE_MAILBOX");
            jsonObject.put("mailboxId", messageInfo.getId());
            jsonObject.put("type", 0);
            jsonObject.put("state", type);
            jsonObject.put("userId", user.getId() + "");
        } catch (Exception e) {
            LogUtil.e("MessagePresenter.java", "delete(行数：131)-->>[messageInfo, position]" + e);
        }
        viewUI.showProgress("正在删除");
        OkGo.post().upJson(jsonObject).execute(new MyCallback<String>(viewUI) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (viewUI != null) {
                    viewUI.deleteSuccess(messageInfo, position);
                }
            }

        });
    }

}
