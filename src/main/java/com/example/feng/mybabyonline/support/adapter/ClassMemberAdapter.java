/*
 * Shows a class's member list, where each ClassMemberInfo carries its own item type and that type
 * picks the row layout. getItemType passes the bean's type through, and initViewHolder builds a
 * HeaderHolder for the two header types and a MemberHolder for every other type. Only child rows
 * get a click listener. Teacher rows have their listener cleared because holders are reused.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.ClassMemberInfo;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The members of a class under their headers: item type 131 heads the teachers (132), 121 the
 * children (122). A tap on a child goes to the OnItemClick.
 */
public class ClassMemberAdapter extends BaseAdapter<ClassMemberInfo> {
    /**
     * The header types sit one below their member types (131/132, 121/122). The data list has to
     * hold these values in getItemType for the right holder and click behaviour to be chosen.
     */
    public static final int TYPE_TEACHER_HEADER = 131;
    public static final int TYPE_TEACHER = 132;
    public static final int TYPE_CHILD_HEADER = 121;
    public static final int TYPE_CHILD = 122;

    private Context context;
    private OnItemClick onItemClick;

    public ClassMemberAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(ClassMemberInfo data, int position);
    }

    @Override
    public int getItemType(int position) {
        // The view type comes straight from the bean, so the order and mix of headers and members
        // is decided by whoever builds the list.
        return getData().get(position).getItemType();
    }

    @Override
    public BaseViewHolder<ClassMemberInfo> initViewHolder(ViewGroup parent, int viewType) {
        // Any type that is not one of the two headers falls through to MemberHolder, including
        // values other than 132 and 122.
        if (viewType == TYPE_TEACHER_HEADER || viewType == TYPE_CHILD_HEADER) {
            return new HeaderHolder(parent);
        }
        return new MemberHolder(parent);
    }

    class HeaderHolder extends BaseViewHolder<ClassMemberInfo> {
        @BindView(R.id.tv_header)
        TextView tvHeader;

        HeaderHolder(ViewGroup parent) {
            super(parent, R.layout.item_class_member_header);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(ClassMemberInfo data, int position) {
            // Only 131 shows the teacher title, so every other header type, in practice 121, shows
            // the children title.
            tvHeader.setText(data.getItemType() == TYPE_TEACHER_HEADER ? "老师" : "小朋友");
        }
    }

    class MemberHolder extends BaseViewHolder<ClassMemberInfo> {
        @BindView(R.id.iv_head)
        CircleImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;

        MemberHolder(ViewGroup parent) {
            super(parent, R.layout.item_class_member);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final ClassMemberInfo data, final int position) {
            tvName.setText(data.getName());
            // An empty or null icon shows the bundled head picture. Otherwise the icon value is
            // handed to the loader as given, with no server prefix added.
            if (TextUtils.isEmpty(data.getUserIcon())) {
                ivHead.setImageResource(R.mipmap.ic_baby_head);
            } else {
                ShowImageUtil.showNomalHeadImage(context, data.getUserIcon(), ivHead);
            }
            // Only TYPE_CHILD rows are clickable. The listener captures this row's bean and
            // position when it is bound.
            if (data.getItemType() == TYPE_CHILD) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClick != null) {
                            onItemClick.onItemClick(data, position);
                        }
                    }
                });
            } else {
                // A reused holder may still carry a child's listener, so teacher rows clear it to
                // stop taps reaching onItemClick.
                itemView.setOnClickListener(null);
            }
        }
    }
}
