/*
 * Binds invitation messages into one holder type. Each row's status text, colour and click
 * behaviour come from the message's type and statue fields.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.ChildParentsRelationMessage;
import com.example.feng.mybabyonline.support.utils.CircleTimeUtils;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;

/**
 * Invitations to become a family member. An invitation not handled yet (type 0) shows "待处理"
 * and a tap on it goes to the OnItemClick; a handled one shows whether it was agreed (statue 1)
 * or rejected (statue 2).
 */
public class InviteParentMessageAdapter extends BaseAdapter<ChildParentsRelationMessage> {
    private Context context;
    private OnItemClick onItemClick;

    public InviteParentMessageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(ChildParentsRelationMessage data, int position);
    }

    @Override
    public BaseViewHolder<ChildParentsRelationMessage> initViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(parent);
    }

    class MessageHolder extends BaseViewHolder<ChildParentsRelationMessage> {
        @BindView(R.id.tv_message)
        TextView tvMessage;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_status)
        TextView tvStatus;

        MessageHolder(ViewGroup parent) {
            super(parent, R.layout.item_invite_parent_message);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final ChildParentsRelationMessage data, final int position) {
            tvMessage.setText(data.getInfo());
            tvTime.setText(CircleTimeUtils.timeLogic(data.getCreateTime()));
            // Only type 0 counts as pending and gets a click listener. Any other type is treated
            // as handled.
            if (data.getType() == 0) {
                tvStatus.setText("待处理");
                tvStatus.setTextColor(context.getResources().getColor(R.color.home_blue));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClick != null) {
                            onItemClick.onItemClick(data, position);
                        }
                    }
                });
            } else {
                // Only statue 1 reads as agreed. Every other value, not just 2, shows "已拒绝".
                tvStatus.setText(data.getStatue() == 1 ? "已同意" : "已拒绝");
                tvStatus.setTextColor(context.getResources().getColor(R.color.home_text_light));
                // Cleared because a reused holder may still carry a pending message's listener.
                // Without this, tapping a handled message would still call onItemClick.
                itemView.setOnClickListener(null);
            }
        }
    }
}
