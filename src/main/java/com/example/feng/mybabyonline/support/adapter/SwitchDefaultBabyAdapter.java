/*
 * Lays out children as fixed-size 60 by 80 dp items showing a circular head image and a name, with
 * exactly one meant to be marked as the default. A status of 0 marks an item selected; clicking an
 * item sets the previous selection to 1 and the clicked one to 0, then rebinds everything so only
 * the new one shows the check mark and green border. preSelectBean holds the current selection
 * between binds and clicks, and callers read it through getPreSelectBean. The OnItemClick
 * callback, if set, runs after the selection changes.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.ParentRelationtBean;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;
import com.example.frecyclerviewlibrary.utils.DensityUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class SwitchDefaultBabyAdapter extends BaseAdapter<ParentRelationtBean> {

    private Activity activity;
    private OnItemClick onItemClick;

    /**
     * Set both when an item with status 0 is bound and when an item is clicked. It is null until
     * one of those happens.
     */
    private ParentRelationtBean preSelectBean;

    public SwitchDefaultBabyAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public BaseViewHolder<ParentRelationtBean> initViewHolder(ViewGroup parent, int viewType) {
        return new BabyListHolder(parent, viewType);
    }

    class BabyListHolder extends BaseViewHolder<ParentRelationtBean> {

        @BindView(R.id.iv_check)
        ImageView ivCheck;
        @BindView(R.id.iv_head)
        CircleImageView ivHead;
        @BindView(R.id.tv_baby_name)
        TextView tvBabyName;

        public BabyListHolder(ViewGroup parent, int viewType) {
            super(parent, R.layout.item_switch_dafault_baby);
            ButterKnife.bind(this, itemView);

            // Each item gets a fixed size from DensityUtil.dp2px for 60 wide and 80 tall,
            // overriding whatever the layout declares.
            int itemHeight = DensityUtil.dp2px(activity, 80);
            int itemWidth = DensityUtil.dp2px(activity, 60);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            itemView.setLayoutParams(params);
        }

        @Override
        public void setData(final ParentRelationtBean data, int position) {
            tvBabyName.setText(data.getChild().getBabyName());
            String userIcon = data.getChild().getUserIcon();
            // With an empty icon name no image is requested, so the head view is left as it is.
            if (!TextUtils.isEmpty(userIcon)) {
                ShowImageUtil.showNomalHeadImage(activity, Constants.serverUrl() + "child/" + userIcon, ivHead);
            }
            // Binding an item with status 0 also records it as the selection, so after a rebind
            // preSelectBean is the last such item bound.
            if (data.getStatue() == 0) {
                preSelectBean = data;
                ivHead.setSelected(true);
                ivCheck.setVisibility(View.VISIBLE);
                ivHead.setBorderWidth(4);
                ivHead.setBorderColor(activity.getResources().getColor(R.color.store_green));
            } else {
                // Both branches set the border width and colour, so a rebound view never keeps the
                // other state's border.
                ivHead.setBorderWidth(4);
                ivHead.setBorderColor(activity.getResources().getColor(R.color.transparent));
                ivHead.setSelected(false);
                ivCheck.setVisibility(View.GONE);
            }
            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the previous selection is reset. If two items both had status 0, any
                    // others keep it until the data changes.
                    if (preSelectBean != null && preSelectBean != data) {
                        preSelectBean.setStatue(1);
                    }
                    data.setStatue(0);
                    preSelectBean = data;
                    ivHead.setSelected(true);
                    ivCheck.setVisibility(View.VISIBLE);
                    // Rebinding every item is what moves the green border and check mark off the
                    // previous selection.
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

    /**
     * Returns the item most recently clicked or bound with status 0, or null if neither has
     * happened.
     */
    public ParentRelationtBean getPreSelectBean() {
        return preSelectBean;
    }
}
