/*
 * Shows a child's family relation slots and keeps track of one selected slot. Relation labels come
 * from the R.array.Relation string array, indexed by parentsType - 1. A tap stores the tapped bean
 * as selectBean, redraws every row so the highlight moves, then calls the OnItemClick. setNewData
 * is overridden to carry the selection across reloads, because the highlight is found by object
 * identity.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.ParentRelationtBean;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;
import com.example.uilibrary.utils.MyCommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

/**
 * One slot per relation of R.array.Relation: a registered member, a pending invitation or an
 * empty slot. The slot tapped last is the selected one (getSelectBean) that the invite footer
 * invites into.
 */
public class FamilyMemberAdapter extends BaseAdapter<ParentRelationtBean> {

    private Activity activity;
    private OnItemClick onItemClick;
    /**
     * The selection is compared with ==, so it must be one of the beans currently in getData().
     * Null means no slot is selected.
     */
    private ParentRelationtBean selectBean;
    /**
     * Loaded once in the constructor. Position i holds the label for parentsType i + 1.
     */
    private List<String> relations;

    public FamilyMemberAdapter(Activity activity) {
        this.activity = activity;
        relations = Arrays.asList(activity.getResources().getStringArray(R.array.Relation));
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public ParentRelationtBean getSelectBean() {
        return selectBean;
    }

    /**
     * Type 1 (half a row) for 爸爸 and 妈妈, parentsType 1 and 2; the other relations take a quarter.
     */
    @Override
    public int getItemType(int position) {
        return getData().get(position).getParentsType() <= 2 ? 1 : 0;
    }

    /**
     * A reload brings new slot objects; the selection moves to the slot of the same relation.
     */
    @Override
    public void setNewData(List<ParentRelationtBean> list) {
        super.setNewData(list);
        // When nothing was selected before, the reload leaves the selection null.
        if (selectBean != null) {
            ParentRelationtBean select = null;
            // The search does not stop at a match, so if several slots share a parentsType the
            // last one is selected.
            for (ParentRelationtBean bean : getData()) {
                if (bean.getParentsType() == selectBean.getParentsType()) {
                    select = bean;
                }
            }
            // If the new list has no slot with that parentsType, the selection is cleared to null.
            selectBean = select;
        }
    }

    @Override
    public BaseViewHolder<ParentRelationtBean> initViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(parent);
    }

    class MemberHolder extends BaseViewHolder<ParentRelationtBean> {
        @BindView(R.id.iv_head)
        CircleImageView ivHead;
        @BindView(R.id.tv_relation)
        TextView tvRelation;
        @BindView(R.id.tv_state)
        TextView tvState;

        MemberHolder(ViewGroup parent) {
            super(parent, R.layout.item_family_member);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final ParentRelationtBean data, final int position) {
            int type = data.getParentsType();
            // parentsType 1 maps to relations.get(0). A type of 0, a negative type or one past the
            // array's length shows an empty label instead of going out of range.
            tvRelation.setText(type >= 1 && type <= relations.size() ? relations.get(type - 1) : "");
            User parents = data.getParents();
            // The head picture is loaded only when a parent user exists and has an icon. The path
            // is built as server root + "parents/" + icon.
            if (parents != null && !MyCommonUtil.isEmpty(parents.getUserIcon())) {
                ShowImageUtil.showNomalHeadImage(activity, Constants.serverUrl() + "parents/" + parents.getUserIcon(), ivHead);
            } else {
                ivHead.setImageResource(R.mipmap.ic_baby_head);
            }
            // The inviting flag is checked first. A slot that is both inviting and has a parent
            // shows "邀请中".
            if (data.isInviting()) {
                tvState.setText("邀请中");
            } else if (parents != null) {
                tvState.setText(data.isMaster() ? "主账号" : "已加入");
            } else {
                tvState.setText("未邀请");
            }
            // The highlight is chosen by identity with selectBean, which is why setNewData has to
            // swap in the matching object after a reload.
            itemView.setBackgroundColor(activity.getResources().getColor(
                    data == selectBean ? R.color.account_select : android.R.color.white));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is set and the whole list redrawn before the callback runs. By
                    // then, getSelectBean already returns the tapped slot when the callback reads
                    // it.
                    selectBean = data;
                    notifyDataSetChanged();
                    if (onItemClick != null) {
                        onItemClick.onItemClick(data, position);
                    }
                }
            });
        }
    }

    public interface OnItemClick {
        void onItemClick(ParentRelationtBean data, int position);
    }
}
