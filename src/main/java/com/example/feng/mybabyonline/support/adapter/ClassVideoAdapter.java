/*
 * Lists a class's live video channels with one holder type. setData turns the channel's type and
 * status fields into a state label and colour, then forwards taps to the OnItemClick. Taps are
 * forwarded in every state, so the callback has to decide whether playing is allowed.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.VideoInfo;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;

/**
 * The live channels of a class: name and state (online, switched on). A tap goes to the
 * OnItemClick, which runs the checks before playing.
 */
public class ClassVideoAdapter extends BaseAdapter<VideoInfo> {
    private Context context;
    private OnItemClick onItemClick;

    public ClassVideoAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(VideoInfo data, int position);
    }

    @Override
    public BaseViewHolder<VideoInfo> initViewHolder(ViewGroup parent, int viewType) {
        return new ClassVideoHolder(parent);
    }

    class ClassVideoHolder extends BaseViewHolder<VideoInfo> {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_status)
        TextView tvStatus;

        ClassVideoHolder(ViewGroup parent) {
            super(parent, R.layout.item_class_video);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final VideoInfo data, final int position) {
            tvName.setText(data.getChannelName());
            String status;
            // type is checked before status. A channel with type other than 1 shows "离线" whatever
            // its status. Only type 1 with status 1 reaches "在线"; type 1 with any other status
            // shows "未开启".
            if (data.getType() != 1) {
                status = "离线";
            } else if (data.getStatus() != 1) {
                status = "未开启";
            } else {
                status = "在线";
            }
            tvStatus.setText(status);
            // The colour is chosen by comparing the label text, so changing the "在线" string above
            // also needs the same change here.
            tvStatus.setTextColor(context.getResources().getColor("在线".equals(status) ? R.color.home_bar : R.color.home_text_light));
            // The listener is set in every state, offline channels included.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(data, position);
                    }
                }
            });
        }
    }
}
