/*
 * Shows the weekly course table in the list that ClassListFragment manages. This subclass supplies
 * only the adapter and the request: one post with the baby's grade id, whose result goes to
 * showList.
 */
package com.example.feng.mybabyonline.ui.classes;

import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.CourseInfo;
import com.example.feng.mybabyonline.support.adapter.CourseTableAdapter;
import com.example.uilibrary.utils.LogUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The weekly course table of the default baby's class (tile 每周课表), by week day and lesson
 * number as the server sorts it.
 */
public class CourseTableFragment extends ClassListFragment<CourseInfo> {

    @Override
    protected void setupInjector() {
        // The adapter is stored in the field inherited from ClassListFragment.
        adapter = new CourseTableAdapter();
    }

    @Override
    protected void getData(BabyInfo babyInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_COURSE_TABLE");
            // The course table is requested by the baby's grade id, not the child id.
            jsonObject.put("gradeId", babyInfo.getGradeId());
        } catch (Exception e) {
            // If building the JSON fails, the error is only logged and the request is still sent
            // with whatever fields were set.
            LogUtil.e("CourseTableFragment.java", "getData-->>[]" + e);
        }
        // The request is tagged with getTagName() so OkGo can cancel it together with others under
        // that tag.
        OkGo.<List<CourseInfo>>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<List<CourseInfo>>(this) {
            @Override
            public void onSuccess(List<CourseInfo> courseInfos, Call call, Response response) {
                showList(courseInfos);
            }
        });
    }
}
