/*
 * Binds each MessageInfo to one item_message_show row and prefixes the sender, receivers and time
 * with their Chinese labels. The receiver field holds comma-separated "id;name" pairs, and
 * receiverNames reduces them to the names alone before display.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.MessageInfo;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;
import com.example.uilibrary.utils.DateUtil;
import com.example.uilibrary.utils.MyCommonUtil;

/**
 * One mail in full: title, sender, receivers, time and content.
 */
public class MessageShowAdapter extends BaseAdapter<MessageInfo> {

    private Context context;

    public MessageShowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder<MessageInfo> initViewHolder(ViewGroup parent, int viewType) {
        return new MessageShowHolder(parent);
    }

    class MessageShowHolder extends BaseViewHolder<MessageInfo> {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_sender)
        TextView tvSender;
        @BindView(R.id.tv_receiver)
        TextView tvReceiver;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_content)
        TextView tvContent;

        MessageShowHolder(ViewGroup parent) {
            super(parent, R.layout.item_message_show);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(MessageInfo data, int position) {
            // A title for which isEmpty holds falls back to "(无标题)". Sender and content go through
            // getTextString instead of being set raw.
            tvTitle.setText(MyCommonUtil.isEmpty(data.getName()) ? "(无标题)" : data.getName());
            tvSender.setText("发件人：" + MyCommonUtil.getTextString(data.getSendUserName()));
            tvReceiver.setText("收件人：" + receiverNames(data.getReceiver()));
            // createTime is passed to DateUtil with the pattern yyyy-MM-dd HH:mm, which shows
            // minutes but no seconds.
            tvTime.setText("时间：" + DateUtil.getStrTime("yyyy-MM-dd HH:mm", data.getCreateTime()));
            tvContent.setText(MyCommonUtil.getTextString(data.getContent()));
        }
    }

    /**
     * The names of a receiver list "id;name,id;name", joined by "、".
     */
    public static String receiverNames(String receiver) {
        StringBuilder names = new StringBuilder();
        // Null or empty input skips the loop and yields an empty string, so the row reads just
        // "收件人：".
        if (!MyCommonUtil.isEmpty(receiver)) {
            for (String part : receiver.split(",")) {
                String[] idAndName = part.split(";");
                // A part without ";" is taken whole as the name, so "3;A,B" gives "A" and then
                // "B". An empty part from ",," splits to a single empty string and is dropped
                // below.
                String name = idAndName.length > 1 ? idAndName[1] : idAndName[0];
                if (!MyCommonUtil.isEmpty(name)) {
                    // The separator goes only before the second and later kept names, so
                    // "1;A,,2;B" gives "A、B" with no leading or doubled "、".
                    if (names.length() > 0) {
                        names.append("、");
                    }
                    names.append(name);
                }
            }
        }
        return names.toString();
    }
}
