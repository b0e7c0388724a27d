/*
 * Loads the class roster for the user's default child and turns it into a sectioned list for the
 * member screen. initData reads the saved user and default child from preferences, then getClassId
 * asks the server for that child's class id. Its success callback stores the id in classId and
 * calls getData, which fetches the class by that id. getData builds a flat list of teacher header,
 * teachers, child header and children, and hands it to the fragment with the class record.
 * Requests are tagged with the fragment's tag name, and a missing network is reported to the
 * fragment as a snackbar or a refresh failure.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import android.text.TextUtils;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassInfo;
import com.example.feng.mybabyonline.bean.ClassMemberInfo;
import com.example.feng.mybabyonline.bean.TeacherInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.ClassMemberContract;
import com.example.feng.mybabyonline.support.adapter.ClassMemberAdapter;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.classes.ClassMemberFragment;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ClassMemberPresenter implements ClassMemberContract.Presenter {
    private ClassMemberFragment fragment;
    private PreferencesUtil preferencesUtil;
    private User user;
    private BabyInfo babyInfo;

    public ClassMemberPresenter(ClassMemberFragment fragment) {
        this.fragment = fragment;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }

    @Override
    public void initData() {
        try {
            user = preferencesUtil.getUser();
            babyInfo = preferencesUtil.getDefaultBaby();
            // A missing user or user id means there is no saved login, so the toast is shown and
            // no request is made.
            if (user == null || MyCommonUtil.isEmpty(user.getId())) {
                fragment.showShortToast(R.string.error_login_out_time);
                return;
            }
            // A child with a negative id or an isOpen of 0 ends the load quietly: no request is
            // sent, so the fragment gets neither refreshSuccess nor refreshFaild.
            if (babyInfo==null || babyInfo.getId()<0||babyInfo.getIsOpen()==0){
                return ;
            }
            getClassId(babyInfo);

        } catch (Exception e) {
            // Any exception from the preference reads or from starting the request is only logged,
            // and nothing is reported to the fragment.
            LogUtil.e("ClassNewsPresenter.java", "initData(行数：40)-->>[]" + e);
        }
    }

    /**
     * Needs classId to have been set by getClassId's callback, because that field is the gradeId
     * sent here; initData starts the calls in that order.
     */
    @Override
    public void getData() {
        if (NetUtil.isConnected(fragment.getActivity())) {

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("requestCode", "GET_GRADE_BY_ID");
                jsonObject.put("gradeId", classId);

            } catch (Exception e) {
                LogUtil.e("SchoolListPresenter.java", "getData(行数：83)-->>[schoolName]" + e);
            }
            if (fragment != null) {
                OkGo.post().tag(fragment.getTagName()).upJson(jsonObject).execute(new MyCallback<ClassInfo>(fragment) {

                    @Override
                    public void onSuccess(ClassInfo classInfo, Call call, Response response) {

                        if (fragment != null) {
                            List<ClassMemberInfo> tempList = new ArrayList<>();
                            // The list is flat: header rows are ClassMemberInfo items that carry
                            // only a view type, and the adapter tells rows apart by that type.
                            // With two teachers and three children the list is header, 2 teachers,
                            // header, 3 children, 7 items in all, and both headers are added even
                            // when a section is empty.
                            tempList.add(new ClassMemberInfo(ClassMemberAdapter.TYPE_TEACHER_HEADER));
                            if (!MyCommonUtil.isEmpty(classInfo.getTeachers())) {
                                for (TeacherInfo teacherInfo : classInfo.getTeachers()) {
                                    // An empty or null icon gives a null URL; otherwise the file
                                    // name is appended under teacher/, so a.png becomes
                                    // serverUrl() + "teacher/a.png".
                                    String icon = teacherInfo.getTeacherIcon();
                                    tempList.add(new ClassMemberInfo(
                                            teacherInfo.getId(),
                                            teacherInfo.getTeacherName(),
                                            0,
                                            TextUtils.isEmpty(icon) ? null : Constants.serverUrl() +
                                                    "teacher/" + icon, ClassMemberAdapter.TYPE_TEACHER
                                    ));
                                }

                            }
                            tempList.add(new ClassMemberInfo(ClassMemberAdapter.TYPE_CHILD_HEADER));
                            if (!MyCommonUtil.isEmpty(classInfo.getChilds())) {
                                // The loop variable hides the babyInfo field, so inside the loop
                                // babyInfo is each child of the class, not the default child.
                                for (BabyInfo babyInfo : classInfo.getChilds()) {
                                    int parentsId = babyInfo.getParentsId();
                                    String icon = babyInfo.getUserIcon();
                                    ClassMemberInfo classMemberInfo = new ClassMemberInfo(
                                            babyInfo.getId(), babyInfo.getBabyName(),
                                            0, TextUtils.isEmpty(icon) ? null : Constants.serverUrl() +
                                            "child/" + icon, ClassMemberAdapter.TYPE_CHILD
                                    );
                                    // Only child rows get the parent id, the class's grade name
                                    // and the growth background; teacher rows are built without
                                    // them.
                                    classMemberInfo.setParentsId(parentsId);
                                    classMemberInfo.setGradeName(classInfo.getGradeName());
                                    classMemberInfo.setGrowBg(babyInfo.getGrowthBackground());
                                    tempList.add(
                                            classMemberInfo);
                                }
                            }
                            fragment.refreshSuccess(classInfo, tempList);

                        }
                    }

                    @Override
                    public void onMyError(int code, String msg) {
                        if (fragment != null) {
                            // The server's code and message are joined into one failure text
                            // behind a Chinese label for the error code.
                            fragment.refreshFaild("错误代码：" + code + "," + msg);
                            return;
                        }
                    }


                });
            }

        } else {
            fragment.refreshFaild(fragment.getString(R.string.error_net));
        }
    }

    @Override
    public void deleteClick(ClassMemberInfo data, int position) {

    }

    /**
     * Class id returned by the GET_GRADE_BY_CHILDID request; written only in getClassId's callback
     * and read by getData.
     */
    private String classId;

    @Override
    public void getClassId(BabyInfo babyInfo) {
        if (NetUtil.isConnected(fragment.getActivity())) {

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("requestCode", "GET_GRADE_BY_CHILDID");
                jsonObject.put("childId", babyInfo.getId());
            } catch (Exception e) {
                LogUtil.e("JoinClassPresenter.java",
                        "joinClass(行数：73)-->>[classInfo, schoolInfo]" + e);
            }

            if (fragment != null) {
                OkGo.post().tag(fragment.getTagName()).upJson(jsonObject).execute(new MyCallback<String>(fragment) {


                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The response string is used as the class id unchanged, and the roster is
                        // fetched straight away with it.
                        classId=s;
                        getData();
                    }
                });
            }

        } else {
            fragment.showSnackBar(fragment.getString(R.string.error_net));
        }
    }
}
