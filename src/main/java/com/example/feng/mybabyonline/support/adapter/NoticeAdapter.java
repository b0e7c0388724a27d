/*
 * Binds each NoticeInfo to one item_notice row with no click handling. The adapter keeps no state
 * of its own, so each row depends only on its bound item.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.NoticeInfo;
import com.example.feng.mybabyonline.support.utils.CircleTimeUtils;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;
import com.example.uilibrary.utils.MyCommonUtil;

/**
 * Class notices, and school news in their shape: title, text, and who sent it when.
 */
public class NoticeAdapter extends BaseAdapter<NoticeInfo> {

    public NoticeAdapter(Context context) {
    }

    @Override
    public BaseViewHolder<NoticeInfo> initViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(parent);
    }

    class NoticeHolder extends BaseViewHolder<NoticeInfo> {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_time)
        TextView tvTime;

        NoticeHolder(ViewGroup parent) {
            super(parent, R.layout.item_notice);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(NoticeInfo data, int position) {
            // Title and info are set as given, with no placeholder for missing values.
            tvTitle.setText(data.getTitle());
            tvContent.setText(data.getInfo());
            // The footer is the teacher name, two spaces, then CircleTimeUtils.timeLogic's wording
            // for createTime. The name goes through getTextString, so a missing one is not passed
            // to setText raw.
            tvTime.setText(MyCommonUtil.getTextString(data.getTeacherName()) + "  "
                    + CircleTimeUtils.timeLogic(data.getCreateTime()));
        }
    }
}
