/*
 * Hosts one of nine class or school screens, chosen by the "index" extra, and shows the "title"
 * extra in the header. The chosen fragment is swapped into the content container. Only index 0,
 * the class news screen, shows the camera button. That button opens SendClassNewsActivity with a
 * class id: the "classId" extra when it is non-empty, otherwise an id fetched by getClassId for
 * the default baby stored in preferences. The back button finishes the activity, and ButterKnife
 * binds the view fields in onCreate.
 */
package com.example.feng.mybabyonline.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.classes.ClassMemberFragment;
import com.example.feng.mybabyonline.ui.classes.ClassNewsFragment;
import com.example.feng.mybabyonline.ui.classes.ClassNoticeFragment;
import com.example.feng.mybabyonline.ui.classes.ClassVideoFragment;
import com.example.feng.mybabyonline.ui.classes.CourseTableFragment;
import com.example.feng.mybabyonline.ui.classes.HealthRecordFragment;
import com.example.feng.mybabyonline.ui.classes.RecipesFragment;
import com.example.feng.mybabyonline.ui.classes.SchoolAlbumFragment;
import com.example.feng.mybabyonline.ui.classes.SchoolNewsFragment;
import com.example.feng.mybabyonline.ui.classes.SendClassNewsActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ProxyActivity extends BaseActivity {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.camera_btn)
    ImageView ivCamera;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_proxy;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing "index" extra falls back to 0, which selects the class news screen with the
        // camera button shown.
        int index = intent.getIntExtra("index", 0);
        String title = intent.getStringExtra("title");
        // Final so the camera click listener can read it; it is null or empty when the caller
        // passed no class.
        final String classId = intent.getStringExtra("classId");

        titleTv.setText(title);
        Fragment fragment = null;
        switch (index) {
            case 0:
                // Each case sets the camera button's visibility itself, so only this screen offers
                // posting class news.
                ivCamera.setVisibility(View.VISIBLE);
                ivCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no class id from the intent, the id is looked up from the default
                        // baby's id, and the send screen opens only after that request succeeds.
                        if (TextUtils.isEmpty(classId)) {
                            getClassId(new PreferencesUtil(ProxyActivity.this).getDefaultBaby());
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("classId", classId);
                            openActivity(SendClassNewsActivity.class, bundle);
                        }
                    }
                });
                fragment = new ClassNewsFragment();
                break;
            case 1:
                ivCamera.setVisibility(View.GONE);
                fragment = new ClassVideoFragment();
                break;
            case 2:
                ivCamera.setVisibility(View.GONE);
                fragment = new ClassMemberFragment();
                break;
            case 3:
                ivCamera.setVisibility(View.GONE);
                fragment = new HealthRecordFragment();
                break;
            case 4:
                ivCamera.setVisibility(View.GONE);
                fragment = new RecipesFragment();
                break;
            case 5:
                ivCamera.setVisibility(View.GONE);
                fragment = new CourseTableFragment();
                break;
            case 6:
                ivCamera.setVisibility(View.GONE);
                fragment = new ClassNoticeFragment();
                break;
            case 7:
                ivCamera.setVisibility(View.GONE);
                fragment = new SchoolAlbumFragment();
                break;
            case 8:
                ivCamera.setVisibility(View.GONE);
                fragment = new SchoolNewsFragment();
                break;
        }
        // replace removes whatever fragment is in R.id.content before adding the new one, so only
        // the selected screen is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    protected void setupInjector() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick back handler to the inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finishActivity();
    }

    /**
     * Asks the server for the baby's class with request code GET_GRADE_BY_CHILDID and the baby's
     * id as childId, then passes the returned string on as "classId". Without a connection it only
     * shows the network error snackbar.
     */
    public void getClassId(BabyInfo babyInfo) {
        if (NetUtil.isConnected(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "GET_GRADE_BY_CHILDID");
                jsonObject.put("childId", babyInfo.getId());
            } catch (Exception e) {
                LogUtil.e("JoinClassPresenter.java", "joinClass(行数：73)-->>" + "[classInfo, schoolInfo]" + e);
            }
            // The request is tagged with this activity's tag name and posted as JSON; MyCallback
            // delivers the response body as a String.
            OkGo.post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<String>(this) {
                @Override
                public void onSuccess(String classId, Call call, Response response) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("classId", classId);
                    openActivity(SendClassNewsActivity.class, bundle);
                }
            });
        } else {
            showSnackBar(getString(R.string.error_net));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
