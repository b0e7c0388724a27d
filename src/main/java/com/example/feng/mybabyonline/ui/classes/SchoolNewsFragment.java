/*
 * Shows the default baby's school news in the list that ClassListFragment manages, reusing
 * NoticeAdapter. getData chains two requests: it first looks up the school by child id, then
 * getNews fetches that school's news and passes it to showList.
 */
package com.example.feng.mybabyonline.ui.classes;

import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.NoticeInfo;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.support.adapter.NoticeAdapter;
import com.example.uilibrary.utils.LogUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The news of the default baby's school (tile 校园动态), newest first, drawn as notices.
 */
public class SchoolNewsFragment extends ClassListFragment<NoticeInfo> {

    @Override
    protected void setupInjector() {
        // Notice rows are reused for news, so the fetched NoticeInfo items need no conversion.
        adapter = new NoticeAdapter(getActivity());
    }

    /**
     * The school of the default baby first (GET_SCHOOL_BY_CHILDID), then that school's news
     * (GET_SCHOOL_NEWS_LIST).
     */
    @Override
    protected void getData(BabyInfo babyInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_SCHOOL_BY_CHILDID");
            jsonObject.put("childId", babyInfo.getId());
        } catch (Exception e) {
            LogUtil.e("SchoolNewsFragment.java", "getData-->>[]" + e);
        }
        OkGo.<SchoolInfo>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<SchoolInfo>(this) {
            @Override
            public void onSuccess(SchoolInfo schoolInfo, Call call, Response response) {
                // A null school goes through showList with null instead of making a second
                // request.
                if (schoolInfo == null) {
                    showList(null);
                } else {
                    // The news request starts only after the school id is known.
                    getNews(schoolInfo.getId());
                }
            }
        });
    }

    private void getNews(int schoolId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // News is keyed by school id, not by class or child.
            jsonObject.put("requestCode", "GET_SCHOOL_NEWS_LIST");
            jsonObject.put("schoolId", schoolId);
        } catch (Exception e) {
            LogUtil.e("SchoolNewsFragment.java", "getNews-->>[schoolId]" + e);
        }
        // The request uses the same tag as the first one, so both can be cancelled by
        // getTagName().
        OkGo.<List<NoticeInfo>>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<List<NoticeInfo>>(this) {
            @Override
            public void onSuccess(List<NoticeInfo> noticeInfos, Call call, Response response) {
                // Whatever arrives, including an empty list, goes straight to the base list
                // handling.
                showList(noticeInfos);
            }
        });
    }
}
