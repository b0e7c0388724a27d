/*
 * Shows a list of area names loaded by one JSON POST whose body holds only requestCode
 * GET_CITY_LIST. initData sets up the list, the empty view and the tap handler, then calls
 * getData. A successful reply refills the shared cities list in place and notifies the adapter.
 * Tapping a row posts that name as a String on RxBus code 5 and closes the screen.
 */
package com.example.feng.mybabyonline.ui.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 选择地区
 * Lists the areas that have schools; the chosen one goes to JoinSchoolActivity on RxBus code 5.
 */
public class CityActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.empty_tv)
    TextView emptyTv;

    /**
     * This is the adapter's backing list, so it must be cleared and refilled in place rather than
     * replaced; a new list object would leave the adapter drawing the old one.
     */
    List<String> cities = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_choose_list;
    }

    @Override
    protected void setupInjector() {
    }

    @Override
    protected void initData() {
        titleTv.setText("选择地区");
        // The request below has no search field, so the search bar is removed from this shared
        // list layout.
        searchLayout.setVisibility(View.GONE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities);
        listView.setAdapter(adapter);
        // The empty view stays visible while cities is empty, which includes the no-network case
        // where getData returns before any request.
        listView.setEmptyView(emptyTv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes cities directly because the adapter wraps that same list
                // unfiltered, so row 2 posts cities.get(2).
                RxBus.getDefault().postWithCode(5, cities.get(position));
                finishActivity();
            }
        });
        // Called last because onSuccess calls adapter.notifyDataSetChanged, and the adapter exists
        // only after the lines above.
        getData();
    }

    private void getData() {
        // With no connection the user gets a snackbar and no request is made, so the list stays
        // empty.
        if (!NetUtil.isConnected(this)) {
            showSnackBar(getString(R.string.error_net));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // If put fails, the error is only logged and the request is still sent with whatever the
        // object holds.
        try {
            jsonObject.put("requestCode", "GET_CITY_LIST");
        } catch (Exception e) {
            LogUtil.e("CityActivity.java", "getData-->>[]" + e);
        }
        // Tagged with the activity's tag name so the call can be cancelled through that tag.
        OkGo.<List<String>>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<List<String>>(this) {
            @Override
            public void onSuccess(List<String> list, Call call, Response response) {
                // Clearing before the null check means a null reply empties the list and shows the
                // empty view, rather than keeping the old rows.
                cities.clear();
                if (list != null) {
                    cities.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finishActivity();
    }
}
