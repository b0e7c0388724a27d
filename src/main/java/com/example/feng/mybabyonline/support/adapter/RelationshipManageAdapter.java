/*
 * Binds ParentRelationtBean items to swipeable item_relationship_manage rows. The relation label
 * comes from the R.array.Relation strings, and the name and head come from the nested parent user.
 * Taps on the content and on the delete button go to the OnItemClick with the item and its
 * position.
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
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

/**
 * Family relations of a child, one swipe row each; swiping shows "解除".
 */
public class RelationshipManageAdapter extends BaseAdapter<ParentRelationtBean> {

    private Activity activity;
    /**
     * Null until setOnItemClick; each listener checks it before calling.
     */
    private OnItemClick onItemClick;
    /**
     * Read once in the constructor. parentsType is a 1-based index into this list.
     */
    private List<String> relations;

    public RelationshipManageAdapter(Activity activity) {
        this.activity = activity;
        relations = Arrays.asList(activity.getResources().getStringArray(R.array.Relation));
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public BaseViewHolder<ParentRelationtBean> initViewHolder(ViewGroup parent, int viewType) {
        return new RelationHolder(parent);
    }

    class RelationHolder extends BaseViewHolder<ParentRelationtBean> {
        @BindView(R.id.ll_content)
        View llContent;
        @BindView(R.id.iv_head)
        CircleImageView ivHead;
        @BindView(R.id.tv_relation)
        TextView tvRelation;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_delete)
        TextView tvDelete;

        RelationHolder(ViewGroup parent) {
            super(parent, R.layout.item_relationship_manage);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final ParentRelationtBean data, final int position) {
            int type = data.getParentsType();
            // With Relation holding n entries, type 1 gives the first and type n the last. 0,
            // negative values and anything above n show an empty label instead of throwing.
            tvRelation.setText(type >= 1 && type <= relations.size() ? relations.get(type - 1) : "");
            User parents = data.getParents();
            if (parents != null) {
                // An empty user name falls back to the phone, passed through getTextString.
                tvName.setText(MyCommonUtil.isEmpty(parents.getUserName())
                        ? MyCommonUtil.getTextString(parents.getPhone()) : parents.getUserName());
            } else {
                tvName.setText("");
            }
            // Without a parent, or with an empty icon, the default head is set explicitly so a
            // reused row does not keep the previous parent's picture.
            if (parents != null && !MyCommonUtil.isEmpty(parents.getUserIcon())) {
                // Icons are addressed under the parents/ folder of the server URL.
                ShowImageUtil.showNomalHeadImage(activity, Constants.serverUrl() + "parents/" + parents.getUserIcon(), ivHead);
            } else {
                ivHead.setImageResource(R.mipmap.ic_baby_head);
            }
            llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(data, position);
                    }
                }
            });
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        // The root of item_relationship_manage must be a SwipeMenuLayout for this
                        // cast. It is passed on so the handler can close the row.
                        onItemClick.onDeleteClick(data, position, (SwipeMenuLayout) itemView);
                    }
                }
            });
        }
    }

    public interface OnItemClick {
        void onItemClick(ParentRelationtBean data, int position);

        void onDeleteClick(ParentRelationtBean data, int position, SwipeMenuLayout swipeMenuLayout);
    }
}
