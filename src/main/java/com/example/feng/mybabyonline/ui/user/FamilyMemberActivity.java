/*
 * Shows a baby's family relations as a four-column grid with one slot per entry of the
 * R.array.Relation string array, and lets the user invite a registered phone number into a
 * selected slot. Loading is a chain: getAddedRelation fetches existing members, getAddingRelation
 * appends pending invitations to that same list, and handleData maps the combined list onto slots
 * and hands them to the adapter. The same chain runs from onCreate, from pull-to-refresh and after
 * a successful invite. A footer row holds the phone field, a contacts picker guarded by a
 * READ_CONTACTS request, and the invite button, whose handler runs invite, then checkPhone, then
 * inviteFamily.
 */
package com.example.feng.mybabyonline.ui.user;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.api.MyCallbackCopy;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ParentRelationtBean;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.support.adapter.FamilyMemberAdapter;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.support.utils.TextVerifyTools;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.manager.MyGridLayoutManager;
import com.example.frecyclerviewlibrary.utils.DensityUtil;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyMemberActivity extends BaseActivity {

    /**
     * Request code for RelationShipManageActivity; onActivityResult matches it against the
     * returned request code.
     */
    private static final int RELATIONSHIP_MANAGE = 300;
    private static double DOUBLE_CLICK_TIME = 0.0;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;
    /**
     * Request code for the contact picker, used by both the permission-granted path and the
     * already-granted path, and matched in onActivityResult to read the picked number.
     */
    public final static int PICK_NUMBER = 20;
    private RecyclerView recyclerView;
    private BabyInfo babyInfo;
    /**
     * Relation names indexed by parentsType - 1, so type 1 is the first name in the array.
     */
    private List<String> contentList;
    private FamilyMemberAdapter adapter;
    private FRefreshManager fRefreshManager;
    private EditText edtPhone;
    private TextView tvContacts;
    private TextView tvInvite;
    /**
     * Holds the most recent non-empty member list returned by the server.
     */
    private List<ParentRelationtBean> beansList;
    private User user;
    /**
     * Last number read from the phone field in invite, kept after validation.
     */
    String phone;


    @Override
    protected int setRootViewId() {
        return R.layout.activity_family_member;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 is the READ_CONTACTS request made by the contacts button; when it is
        // granted the picker opens exactly as it does when permission was already held.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), PICK_NUMBER);
            } else {
                Toast.makeText(this, "获取联系人的权限申请失败", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        babyInfo = (BabyInfo) getIntent().getSerializableExtra("babyInfo");
        // Arrays.asList gives a fixed-size list, used only for lookups such as the toasts in
        // invite.
        contentList = Arrays.asList(getResources().getStringArray(R.array.Relation));
        if (babyInfo != null)
            getAddedRelation(babyInfo);
        adapter = new FamilyMemberAdapter(this);
        allRelations = new ArrayList<>();
        user = PreferencesUtil.getUser();
        // Four columns; the span lookup below decides how many each position takes.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 4);


        // Inflated without a parent, so the footer has no layout params until the full-width,
        // 100dp-high params are set before it is added to the adapter.
        View foot = View.inflate(this, R.layout.foot_family_member_invite, null);
        edtPhone = (EditText) foot.findViewById(R.id.edt_phone_number_of_parent);
        tvContacts = (TextView) foot.findViewById(R.id.tv_contacts);
        tvInvite = (TextView) foot.findViewById(R.id.tv_invite);

        tvContacts.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(FamilyMemberActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FamilyMemberActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI), PICK_NUMBER);
                }
            }
        });
        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite();
            }
        });
        int rectHeight = DensityUtil.dp2px(this, 100);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rectHeight);
        foot.setLayoutParams(params);
        adapter.addFooterView(foot);

        // handleData calls refreshComplete on this manager after every load; a pull-to-refresh
        // reruns the member and invitation fetch chain.
        fRefreshManager = new FRefreshManager(Fapp.application, adapter, frefreshLayout)
                .setLayoutManager(layoutManager)
                .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (babyInfo != null)
                            getAddedRelation(babyInfo);
                    }
                })
                .build();
        // Positions past the data list, i.e. the footer, span all 4 columns, items of type 1 take
        // 2 and the rest take 1; with 6 items, position 6 is the footer and gets span 4.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int span;
                if (position > adapter.getData().size() - 1) {
                    span = 4;
                } else if (adapter.getItemType(position) == 1) {
                    span = 2;
                } else {
                    span = 1;
                }
                return span;
            }
        });

        // Only slots with a pending invitation react here, opening InvitingActivity with the bean
        // under the key "data".
        adapter.setOnItemClick(new FamilyMemberAdapter.OnItemClick() {
            @Override
            public void onItemClick(ParentRelationtBean data, int position) {
                if (data.isInviting()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    openActivity(InvitingActivity.class, bundle);
                }

            }
        });
    }


    /**
     * Checks run in order and stop at the first failure: a slot must be selected, must not already
     * have a registered parent, and must not already be inviting; then the number must be
     * non-empty, match the pattern, and differ from the logged-in user's phone.
     */
    private void invite() {
        ParentRelationtBean bean = adapter.getSelectBean();
        if (bean == null) {
            showShortToast("请选择一个需要邀请的人");
            return;
        } else if (bean.getParents() != null) {
            int position = bean.getParentsType();
            // Uses parentsType as a 1-based index into the relation names, so a type of 0 or
            // beyond the array size would throw here.
            showShortToast(contentList.get(position - 1) + "已经注册完成了哦");
            return;
        } else if (bean.isInviting()) {
            int position = bean.getParentsType();
            showShortToast(contentList.get(position - 1) + "正在邀请中");
            return;

        }

        phone = edtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showShortToast("被邀请人号码为空");
            return;
        }
        // Accepts 11 digits starting with 1 whose second digit is 3, 4, 5, 7 or 8; for example
        // 13912345678 passes and 16912345678 fails on the 6.
        if (!TextVerifyTools.checkFormat(phone, "^1(3|4|5|7|8)\\d{9}$")) {
            showShortToast("号码不符合规范");
            return;
        }
        // Compares against the user read fresh from preferences, not the user field cached in
        // onCreate.
        if (phone.equals(PreferencesUtil.getUser().getPhone())) {
            showShortToast("您不能邀请自己");
            return;
        }
        checkPhone(phone, bean.getParentsType());
    }

    /**
     * Asks the server whether the phone belongs to a registered user; a null body means it does
     * not, otherwise the invitation is sent for the relation type captured when invite ran, made
     * final so the callback can use it.
     */
    private void checkPhone(String phone, final int parentsType) {
        OkGo.<User>post(Constants.serverUrl() + "api/parents/onlyForPhone")
                .params("phone", phone)
                .execute(new MyCallbackCopy<User>() {
                    @Override
                    public void onSuccess(User registeredUser, Call call, Response response) {
                        if (registeredUser == null) {
                            showShortToast("该号码还未注册哦");
                        } else {
                            inviteFamily(registeredUser, parentsType);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Sends an ADD_RELATION_MESSAGE request linking the found user to this baby; babyInfo is
     * dereferenced directly, so this relies on the activity having been started with a babyInfo
     * extra.
     */
    private void inviteFamily(User bean, int parentsType) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jo = new JSONObject();
            jo.put("parentsId", bean.getId());
            jo.put("childId", babyInfo.getId());
            // The relation type is the one selected when invite was pressed.
            jo.put("parentsType", parentsType);

            jsonObject.put("requestCode", "ADD_RELATION_MESSAGE");
            // The inner object is sent as a JSON string under "object", not as a nested JSON
            // object.
            jsonObject.put("object", jo.toString());
            OkGo.<String>post()
                    .upJson(jsonObject)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            showShortToast("成功发送邀请，请耐心等待哦");
                            // Clears the field and reloads so the new invitation shows up in its
                            // slot as inviting.
                            edtPhone.setText("");
                            if (babyInfo != null)
                                getAddedRelation(babyInfo);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * First step of the load chain: fetches existing relations for the child and marks each one
     * whose type is 1 as master before passing the list on.
     */
    private void getAddedRelation(BabyInfo babyInfo) {
        if (babyInfo != null) {
            try {
                JSONObject js = new JSONObject();
                js.put("requestCode", "GET_BY_CHILDID");
                js.put("childId", babyInfo.getId());
                OkGo.<List<ParentRelationtBean>>post()
                        .upJson(js)
                        .execute(new MyCallback<List<ParentRelationtBean>>() {
                            @Override
                            public void onSuccess(List<ParentRelationtBean> members, Call call, Response response) {
                                if (members != null && members.size() > 0) {
                                    beansList = members;
                                    int count = members.size();
                                    for (int i = 0; i < count; i++) {
                                        ParentRelationtBean bean = members.get(i);
                                        int type = bean.getType();
                                        bean.setMaster(type == 1);
                                    }
                                }

                                // Called even when the list is null or empty; with null, the next
                                // step's callback skips handleData, so the grid and refresh state
                                // are not updated.
                                getAddingRelation(members);
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second step of the load chain: fetches relation invitations for the child, drops any whose
     * parentsId already belongs to a type-1 member, marks the rest inviting when statue is 0, and
     * appends them to the member list. For example, with a type-1 member whose parentsId is 7, an
     * invitation for 7 is skipped, while one for 9 with statue 0 is added with inviting set.
     */
    private void getAddingRelation(final List<ParentRelationtBean> beans) {

        try {
            if (babyInfo != null) {
                JSONObject js = new JSONObject();
                js.put("requestCode", "GET_RELATION_MESSAGE_CHILD");
                js.put("childId", babyInfo.getId());
                OkGo.<List<ParentRelationtBean>>post()
                        .upJson(js)
                        .execute(new MyCallback<List<ParentRelationtBean>>() {
                            @Override
                            public void onSuccess(List<ParentRelationtBean> invitations, Call call, Response response) {

                                // Without a member list there is nothing to merge into, so neither
                                // merging nor handleData happens.
                                if (beans != null){
                                    boolean isHave = false;
                                    if (invitations != null && invitations.size() >0){
                                        List<ParentRelationtBean> temp = new ArrayList<>();
                                        int invitationCount = invitations.size();
                                        int memberCount = beans.size();
                                        for (int i=0;i<invitationCount;i++){
                                            // Reset for every invitation so one match does not
                                            // carry over to the next.
                                            isHave = false;
                                            // 跳过已是主账号家长的邀请记录
                                            for (int j = 0;j<memberCount;j++){
                                                if (invitations.get(i).getParentsId() == beans.get(j).getParentsId()
                                                        && beans.get(j).getType() == 1){
                                                    isHave = true;
                                                    break;
                                                }
                                            }
                                            if (!isHave){
                                                ParentRelationtBean bean = invitations.get(i);
                                                bean.setInviting(bean.getStatue() == 0);
                                                temp.add(bean);
                                            }
                                        }
                                        // Mutates the list handed in from the first step; placing
                                        // invitations after members is what lets a member win its
                                        // slot in handleData.
                                        beans.addAll(temp);
                                    }
                                    // Runs even when there are no invitations, so members alone
                                    // still fill the grid.
                                    handleData(beans);

                                }


                            }
                        });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The same list instance is cleared and refilled on every load and then passed to
     * adapter.setNewData.
     */
    List<ParentRelationtBean> allRelations ;

    /**
     * Builds one slot per relation name, using the first bean whose parentsType equals the slot
     * index + 1 or an empty placeholder with that type. For example, with 4 names and beans of
     * types 2 and 4, the slots are placeholder 1, bean 2, placeholder 3, bean 4. Beans with types
     * outside 1 to n are dropped, and an empty bean list leaves no slots at all.
     */
    private void handleData(List<ParentRelationtBean> beans) {
        allRelations.clear();
        List<String> relationNames = Arrays.asList(getResources().getStringArray(R.array.Relation));
        int relationCount = relationNames.size();
        int beanCount = beans.size();

        // 每种关系占一个位置，没有对应成员时用空的占位
        if (beans.size() > 0){
            for (int i=0;i<relationCount;i++){
                ParentRelationtBean b = null;
                for (int j=0;j<beanCount;j++){
                    ParentRelationtBean bean = beans.get(j);
                    // Slot i takes parentsType i + 1. The inner loop stops at the first match, and
                    // pending invitations are appended after members, so a member keeps its slot
                    // before an invitation of the same type.
                    if (bean.getParentsType() ==  (i + 1)) {
                        b = bean;
                        break;
                    }
                }

                // Created on every pass but only added when no bean matched.
                ParentRelationtBean placeholder = new ParentRelationtBean();
                placeholder.setParentsType(i + 1);
                allRelations.add(b != null ? b : placeholder);
            }
        }

        try {
            // Wrapped so that an exception here still lets the adapter receive the new data.
            fRefreshManager.refreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("1111", "handleData: >>>>>>>>>>>>>>" + allRelations.size());
        for (int i=0;i<allRelations.size();i++) {
            Log.e("1111", "handleData: >>>>>///>>isMaster()==" + allRelations.get(i).isMaster() + ">>>>>>>isInviting()=="+ allRelations.get(i).isInviting() +">>>>>>>关系："+allRelations.get(i).getParentsType()+"状态："+allRelations.get(i).getStatue());
        }

        adapter.setNewData(allRelations);
    }

    @Override
    protected void setupInjector() {

    }

    /**
     * Back closes the screen; the scan button opens relationship management for a result.
     */
    @OnClick({R.id.back_btn, R.id.scan_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.scan_btn:
                Intent intent = new Intent(FamilyMemberActivity.this, RelationShipManageActivity.class);
                startActivityForResult(intent, RELATIONSHIP_MANAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == RELATIONSHIP_MANAGE) {

            } else if (requestCode == PICK_NUMBER) {
                try {

                    //获得通讯录信息 ，URI是保存联系人的根URI
                    ContentResolver contentResolver = getContentResolver();
                    // The picker returns a contact URI; its _ID is then used to query that
                    // contact's phone rows.
                    Uri contactData = data.getData();
                    //查询选中的联系人
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();

                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                    //通过id对联系人具体信息查询
                    cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                            + " = " + contactId, null, null);
                    // Each phone row overwrites the field, so the last number returned is the one
                    // left in it.
                    while (cursor.moveToNext()) {
                        int phoneFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String usernumber = cursor.getString(phoneFieldColumnIndex);
                        edtPhone.setText(usernumber);
                    }
                    cursor.close();
                } catch (Exception e) {
                    showShortToast("没有读取通讯录权限");
                    e.printStackTrace();
                }

            }
        }
    }
}
