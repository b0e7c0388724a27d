/*
 * Shows the day's meals for the default baby's school. initData sets today's date as text and
 * starts two chained requests, first the school, then its recipes for that date. The recipes list
 * is kept in a field. One tab is added per meal, and selecting a tab puts that meal's menus into
 * the adapter. Missing network, baby, school or recipes each end in showEmpty or a snack bar
 * without tabs.
 */
package com.example.feng.mybabyonline.ui.classes;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.app.BaseFragment;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.RecipesInfo;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.support.adapter.RecipesListAdapter;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.uilibrary.utils.DateUtil;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Today's recipes of the default baby's school: one tab per meal, its dishes listed below.
 */
public class RecipesFragment extends BaseFragment {
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.tab_meal)
    TabLayout tabMeal;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Built in setupInjector. The cast expects the hosting activity to be a BaseActivity.
     */
    RecipesListAdapter adapter;
    /**
     * The last recipes result. It is shared by the getRecipes callback and showMeal, and stays
     * null until the first answer.
     */
    private List<RecipesInfo> recipes;

    @Override
    protected int initView() {
        return R.layout.fragment_recipes;
    }

    @Override
    protected void setupInjector() {
        adapter = new RecipesListAdapter((BaseActivity) getActivity());
    }

    @Override
    protected boolean initIsWithViewPager() {
        return false;
    }

    @Override
    protected void initData() {
        try {
            rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rv.setAdapter(adapter);
            tabMeal.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The tab index equals the meal's index in recipes, because tabs are added in
                    // list order.
                    showMeal(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // The same day string is both shown and sent as recipesDate, so the display and the
            // query always match.
            String today = DateUtil.getDay(System.currentTimeMillis());
            dateTv.setText(today);
            getData(today);
        } catch (Exception e) {
            LogUtil.e("RecipesFragment.java", "initData-->>[]" + e);
        }
    }

    /**
     * The school of the default baby first (GET_SCHOOL_BY_CHILDID), then that school's meals of
     * the day (GET_RECIPES_LIST).
     */
    private void getData(final String day) {
        // Without a network only a snack bar appears, and the views keep their previous state.
        if (!NetUtil.isConnected(getActivity())) {
            showSnackBar(getString(R.string.error_net));
            return;
        }
        BabyInfo babyInfo = new PreferencesUtil(getActivity()).getDefaultBaby();
        // A negative id is taken as no default baby. An id of 0 is still requested.
        if (babyInfo == null || babyInfo.getId() < 0) {
            showEmpty();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_SCHOOL_BY_CHILDID");
            jsonObject.put("childId", babyInfo.getId());
        } catch (Exception e) {
            LogUtil.e("RecipesFragment.java", "getData-->>[day]" + e);
        }
        // The recipes request starts only inside this callback, because it needs the school id.
        OkGo.<SchoolInfo>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<SchoolInfo>(this) {
            @Override
            public void onSuccess(SchoolInfo schoolInfo, Call call, Response response) {
                // A null school shows the empty state instead of asking for recipes.
                if (schoolInfo == null) {
                    showEmpty();
                } else {
                    getRecipes(schoolInfo.getId(), day);
                }
            }
        });
    }

    private void getRecipes(int schoolId, String day) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_RECIPES_LIST");
            jsonObject.put("schoolId", schoolId);
            // The date goes out in the format DateUtil.getDay produced.
            jsonObject.put("recipesDate", day);
        } catch (Exception e) {
            LogUtil.e("RecipesFragment.java", "getRecipes-->>[schoolId, day]" + e);
        }
        OkGo.<List<RecipesInfo>>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<List<RecipesInfo>>(this) {
            @Override
            public void onSuccess(List<RecipesInfo> recipesInfos, Call call, Response response) {
                // recipes is set before tabs are added, so a tab-selected event fired while adding
                // reads the new list.
                recipes = recipesInfos;
                // Old tabs are removed before the empty check, so an empty answer leaves no stale
                // meals.
                tabMeal.removeAllTabs();
                if (MyCommonUtil.isEmpty(recipesInfos)) {
                    showEmpty();
                    return;
                }
                infoTv.setVisibility(View.GONE);
                tabMeal.setVisibility(View.VISIBLE);
                for (RecipesInfo recipesInfo : recipesInfos) {
                    tabMeal.addTab(tabMeal.newTab().setText(recipesInfo.getName()));
                }
                // The first meal is shown explicitly once all tabs exist.
                showMeal(0);
            }
        });
    }

    private void showEmpty() {
        infoTv.setVisibility(View.VISIBLE);
        tabMeal.setVisibility(View.GONE);
        // Passing null to setNewData clears the dish list.
        adapter.setNewData(null);
    }

    private void showMeal(int position) {
        // The check ignores calls made before any data arrives and any position outside the list.
        // With 3 meals, position 3 does nothing.
        if (recipes != null && position >= 0 && position < recipes.size()) {
            adapter.setNewData(recipes.get(position).getMenus());
        }
    }
}
