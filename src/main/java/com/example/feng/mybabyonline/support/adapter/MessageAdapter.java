/*
 * Binds the mails of one box into one holder type, and the box is fixed when the adapter is built.
 * setData fills the name line and unread dot differently for each box, then the time, title and
 * body. Both tap and long press are forwarded to the OnItemClick, so an implementation must handle
 * both.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.MessageInfo;
import com.example.feng.mybabyonline.support.utils.CircleTimeUtils;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;
import com.example.uilibrary.utils.MyCommonUtil;

/**
 * Mails of one box. In the received box (type 0) a row shows the sender and a dot while unread;
 * in the sent box (type 1) it shows the receivers.
 */
public class MessageAdapter extends BaseAdapter<MessageInfo> {

    /**
     * Set once in the constructor. 0 is the received box, and any other value is handled as the
     * sent box.
     */
    private int type;
    private OnItemClick onItemClick;

    public MessageAdapter(int type) {
        this.type = type;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public BaseViewHolder<MessageInfo> initViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(parent);
    }

    class MessageHolder extends BaseViewHolder<MessageInfo> {
        @BindView(R.id.iv_unread)
        View ivUnread;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;

        MessageHolder(ViewGroup parent) {
            super(parent, R.layout.item_message);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final MessageInfo data, final int position) {
            if (type == 0) {
                tvName.setText(MyCommonUtil.getTextString(data.getSendUserName()));
                // stat 0 shows the dot. INVISIBLE rather than GONE keeps the dot's space, so names
                // line up whether or not a row is unread.
                ivUnread.setVisibility(data.getStat() == 0 ? View.VISIBLE : View.INVISIBLE);
            } else {
                // The receiver field is passed to MessageShowAdapter.receiverNames to build the
                // text after "发给：".
                tvName.setText("发给：" + MessageShowAdapter.receiverNames(data.getReceiver()));
                ivUnread.setVisibility(View.INVISIBLE);
            }
            tvTime.setText(CircleTimeUtils.timeLogic(data.getCreateTime()));
            // A mail with no name shows the placeholder "(无标题)" so the title line is never blank.
            tvTitle.setText(MyCommonUtil.isEmpty(data.getName()) ? "(无标题)" : data.getName());
            tvContent.setText(MyCommonUtil.getTextString(data.getContent()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(data, position);
                    }
                }
            });
            // The long-press listener is set on every row, whatever the box.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemLongClick(data, position);
                    }
                    // Returning true consumes the long press, so no normal click follows it. This
                    // holds even when no callback is set.
                    return true;
                }
            });
        }
    }

    public interface OnItemClick {
        void onItemClick(MessageInfo data, int position);

        void onItemLongClick(MessageInfo data, int position);
    }
}
