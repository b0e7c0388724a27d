/*
 * Shows the default baby's health records in the list that ClassListFragment manages. This
 * subclass supplies only the adapter and one request keyed by the child id, whose result goes to
 * showList.
 */
package com.example.feng.mybabyonline.ui.classes;

import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.HealthRecordInfo;
import com.example.feng.mybabyonline.support.adapter.HealthRecordAdapter;
import com.example.uilibrary.utils.LogUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The health checks of the default baby (tile 健康记录), newest first.
 */
public class HealthRecordFragment extends ClassListFragment<HealthRecordInfo> {

    @Override
    protected void setupInjector() {
        // The adapter is stored in the field inherited from ClassListFragment.
        adapter = new HealthRecordAdapter();
    }

    @Override
    protected void getData(BabyInfo babyInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_HEALTH_RECORD");
            // Unlike the course table, records are fetched per child by id.
            jsonObject.put("childId", babyInfo.getId());
        } catch (Exception e) {
            LogUtil.e("HealthRecordFragment.java", "getData-->>[]" + e);
        }
        // The request is tagged with getTagName(), so it can be cancelled by that tag, and the
        // list handed to showList as it arrives.
        OkGo.<List<HealthRecordInfo>>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<List<HealthRecordInfo>>(this) {
            @Override
            public void onSuccess(List<HealthRecordInfo> healthRecordInfos, Call call, Response response) {
                showList(healthRecordInfos);
            }
        });
    }
}
