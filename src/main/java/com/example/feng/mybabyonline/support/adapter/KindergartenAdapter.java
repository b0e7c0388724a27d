/*
 * A plain RecyclerView.Adapter over a list of LayoutBean tiles, each with an icon resource and a
 * title. onCreateViewHolder sets each tile's height from the screen width before the holder is
 * created, and onBindViewHolder passes the bean and position to the holder, which forwards taps to
 * the OnItemClick.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.LayoutBean;
import com.example.uilibrary.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * The tiles of the kindergarten page, three to a row. Each tile is a third of the screen wide and
 * as high as it is wide, so nine tiles fill the square grid.
 */
public class KindergartenAdapter extends RecyclerView.Adapter<KindergartenAdapter.TileHolder> {
    /**
     * The list passed in is kept as it is, not copied. Changes to it show up only after the caller
     * notifies the adapter.
     */
    private ArrayList<LayoutBean> datas;
    private OnItemClick onItemClick;

    public KindergartenAdapter(ArrayList<LayoutBean> datas) {
        this.datas = datas;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onClick(LayoutBean data, int position);
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kindergarten, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only the height is set, to a third of the screen width; the width comes from the item
        // layout and the layout manager. On a 1080px-wide screen each tile is 360px high.
        params.height = ScreenUtil.getScreenWidth(parent.getContext()) / 3;
        view.setLayoutParams(params);
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        holder.setData(datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before its data exists.
        return datas == null ? 0 : datas.size();
    }

    class TileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        TileHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void setData(final LayoutBean data, final int position) {
            // getDrawRes must be a valid drawable resource id, because it is passed straight to
            // setImageResource.
            ivIcon.setImageResource(data.getDrawRes());
            tvTitle.setText(data.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onClick(data, position);
                    }
                }
            });
        }
    }
}
