/*
 * Shows a list of menu entries, each with a thumbnail loaded from the server and a "name * count"
 * caption, at a row height derived from the screen width. Callers hand the list to setNewData, and
 * clear empties it. Both refresh the whole list. Binding fills each holder and attaches a click
 * listener that forwards the entry, its caption text and its bind-time position to the OnItemClick
 * callback, if one is set. Binding and data errors are caught and logged, not thrown.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.RecipesInfo;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class RecipesListAdapter extends RecyclerView.Adapter<RecipesListAdapter.ListViewHolder> {
    /**
     * Used both as the inflation context and as the context for image loading.
     */
    BaseActivity baseActivity;
    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(RecipesInfo.MenuInfo data, String name, int position);
    }

    public RecipesListAdapter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Null until setNewData is first called. getItemCount treats null as zero rows.
     */
    List<RecipesInfo.MenuInfo> datas;

    public List<RecipesInfo.MenuInfo> getDatas() {
        return datas;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the inflated view gets no layout params from the parent, so they are
        // set explicitly below.
        ViewGroup view = (ViewGroup) View.inflate(baseActivity, R.layout.item_recipes, null);
        DisplayMetrics dm = baseActivity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // The row height is a fifth of the screen width plus 30 px. For example, a 1080 px wide
        // screen gives 1080 / 5 + 30 = 246 px.
        int height = width / 5 + 30;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(params);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        try {
            // An out-of-range position or a failing bind is caught and logged below, so the row
            // stays as it was rather than crashing.
            final RecipesInfo.MenuInfo data = datas.get(position);
            holder.setData(data, position);
        } catch (Exception e) {
            LogUtil.e("SearchListAdapter.java", "onBindViewHolder(行数：60)-->>[holder, position]" + e);
        }
    }

    /**
     * 设置数据，并刷新数据
     */
    public synchronized void setNewData(@Nullable List<RecipesInfo.MenuInfo> list) {
        try {
            // A null argument becomes an empty list. A non-null list is stored by reference, not
            // copied, so clear() later empties the caller's list too.
            datas = list == null ? new ArrayList<RecipesInfo.MenuInfo>() : list;
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.e("SearchListAdapter.java", "setNewData(行数：74)-->>[data]" + e);
        }
    }

    /**
     * 清空数据，并刷新
     */
    public synchronized void clear() {
        try {
            // Skips both the clear and the refresh when MyCommonUtil.isEmpty reports no data.
            if (!MyCommonUtil.isEmpty(datas)) {
                datas.clear();
                notifyDataSetChanged();
            }

        } catch (Exception e) {
            LogUtil.e("SearchListAdapter.java", "setNewData(行数：74)-->>[data]" + e);
        }
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.thumb_image)
        ImageView thumbImage;
        @BindView(R.id.name_tv)
        TextView nameTv;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(final RecipesInfo.MenuInfo data, final int position) {
            try {
                // The image path is the server base URL, then "menuImage/", then the menu's image
                // address.
                ShowImageUtil.showNomalImage(baseActivity, Constants.serverUrl() + "menuImage/" + data.getMenu().getImageAddress(), thumbImage);
                nameTv.setText(data.getMenu().getName() + " * " + data.getMenuCount());
                // A new listener replaces the old one on each bind. It captures this bind's data
                // and position, so a later shift without rebinding would report the old position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClick != null) {
                            // The name passed is the caption as shown, e.g. "Porridge * 2", not
                            // the bare menu name.
                            onItemClick.onItemClick(data, MyCommonUtil.getTextString(nameTv), position);
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.e("RecipesListAdapter.java", "setData(行数：100)-->>[data, position]" + e);
            }
        }
    }
}
