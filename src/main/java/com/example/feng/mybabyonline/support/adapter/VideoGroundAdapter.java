/*
 * Binds VideoInfo items to item_video_ground rows and passes taps to the OnItemClick. The cover
 * address is built from the server URL and the video/ folder, and the date comes from createTime.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.VideoInfo;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Videos of one video square category: cover, title and date. A tap on a row asks for the video
 * to be played.
 */
public class VideoGroundAdapter extends BaseAdapter<VideoInfo> {

    private Context context;
    /**
     * Null until setOnItemClick; the row click checks it, so taps before then do nothing.
     */
    private OnItemClick onItemClick;

    public VideoGroundAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public BaseViewHolder<VideoInfo> initViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(parent);
    }

    class VideoHolder extends BaseViewHolder<VideoInfo> {
        @BindView(R.id.rl_item)
        LinearLayout rlItem;
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;

        public VideoHolder(ViewGroup parent) {
            super(parent, R.layout.item_video_ground);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final VideoInfo data, final int position) {
            tvTitle.setText(data.getName());
            // createTime is taken as milliseconds and shown to the day in yyyy-MM-dd, without the
            // time.
            tvTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(data.getCreateTime())));
            // Clearing first keeps a reused row from showing the previous video's cover while the
            // new one loads.
            ivCover.setImageDrawable(null);
            // Covers are stored beside the videos; a video without one shows none.
            ShowImageUtil.showNomalImage(context, TextUtils.isEmpty(data.getImageAddress()) ? null : Constants.serverUrl() + "video/" + data.getImageAddress(), ivCover);
            // Only the rl_item layout is the click target. The listener is replaced on each bind
            // with this bind's data and position.
            rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(data, position);
                    }
                }
            });
        }
    }

    public interface OnItemClick {
        /**
         * Receives the tapped video and its position; playing it is left to the handler.
         */
        void onItemClick(VideoInfo data, int position);
    }
}
