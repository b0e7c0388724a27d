/*
 * Binds RecordInfo items to swipeable item_record rows and forwards every tap to a single
 * OnItemClick. Holders are reused across records, so each bind resets all row state: swipe,
 * labels, pictures, check mark and listeners. The grouping flags, isOut and isChecked are only
 * read at bind time, so a change to any of them shows only after the rows are rebound.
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
import com.example.feng.mybabyonline.bean.RecordInfo;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Growth record timeline. Each row shows the date and year labels that RecordPresenter worked out
 * (isShowTime, isShowYear, nearTimeType), the text, up to three pictures and the visibility. The
 * row swipes open a delete button; its "···" button asks for the record's menu.
 */
public class RecordAdapter extends BaseAdapter<RecordInfo> {

    /**
     * True while the records are being chosen for export: every row shows its check mark.
     */
    public boolean isOut;
    /**
     * Context for loading the record pictures.
     */
    private Context context;
    /**
     * Null until setOnItemClick. Every listener checks it, so taps before then do nothing.
     */
    private OnItemClick onItemClick;

    public RecordAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public BaseViewHolder<RecordInfo> initViewHolder(ViewGroup parent, int viewType) {
        return new RecordHolder(parent);
    }

    class RecordHolder extends BaseViewHolder<RecordInfo> {
        @BindView(R.id.tv_year)
        TextView tvYear;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.ll_images)
        LinearLayout llImages;
        @BindView(R.id.iv_image1)
        ImageView ivImage1;
        @BindView(R.id.iv_image2)
        ImageView ivImage2;
        @BindView(R.id.iv_image3)
        ImageView ivImage3;
        @BindView(R.id.tv_age)
        TextView tvAge;
        @BindView(R.id.tv_open)
        TextView tvOpen;
        @BindView(R.id.menu_btn)
        TextView menuBtn;
        @BindView(R.id.iv_check)
        ImageView ivCheck;
        @BindView(R.id.delete_btn)
        TextView deleteBtn;

        public RecordHolder(ViewGroup parent) {
            // The root of item_record must be a SwipeMenuLayout, because setData casts itemView to
            // it.
            super(parent, R.layout.item_record);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final RecordInfo data, final int position) {
            // A row bound anew (e.g. after a delete) starts with its menu closed.
            ((SwipeMenuLayout) itemView).quickClose();
            // The year label carries the record's own year; the date label says today, yesterday
            // or the month and day.
            tvYear.setVisibility(data.isShowYear ? View.VISIBLE : View.GONE);
            // Set even when the label is hidden. createTime is in milliseconds, as Date(long)
            // expects.
            tvYear.setText(new SimpleDateFormat("yyyy年").format(new Date(data.getCreateTime())));
            if (data.isShowTime) {
                tvTime.setVisibility(View.VISIBLE);
                // nearTimeType 0 shows 今天 and 1 shows 昨天. Any other value falls through to a
                // two-digit month and two-digit day followed by 月 and 日.
                if (data.nearTimeType == 0) {
                    tvTime.setText("今天");
                } else if (data.nearTimeType == 1) {
                    tvTime.setText("昨天");
                } else {
                    tvTime.setText(new SimpleDateFormat("MM月dd日").format(new Date(data.getCreateTime())));
                }
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so rows without a date keep
                // the same indent as rows with one.
                tvTime.setVisibility(View.INVISIBLE);
            }
            tvContent.setText(data.getInfo());
            // A record with only pictures hides the text view instead of leaving an empty line.
            tvContent.setVisibility(TextUtils.isEmpty(data.getInfo()) ? View.GONE : View.VISIBLE);
            tvAge.setText(data.getBirthDate());
            // Only isOpen 1 reads as 公开; 0 and every other value read as 私密.
            tvOpen.setText(data.getIsOpen() == 1 ? "公开" : "私密");

            List<RecordInfo.ImagesBean> images = data.getImages();
            // The three fixed views hold the first three pictures. With five pictures only images
            // 0 to 2 show; with two, the third view is hidden, so a reused row never keeps an
            // earlier record's picture.
            ImageView[] imageViews = {ivImage1, ivImage2, ivImage3};
            llImages.setVisibility(images == null || images.isEmpty() ? View.GONE : View.VISIBLE);
            for (int i = 0; i < imageViews.length; i++) {
                if (images != null && i < images.size()) {
                    imageViews[i].setVisibility(View.VISIBLE);
                    // Same folders as the pictures opened by RecordPresenter.imageClick.
                    String folder = data.getType() == 1 ? "gradeGroup/" : "childGrowthImage/";
                    ShowImageUtil.showNomalImage(context, Constants.serverUrl() + folder + images.get(i).getImageAddress(), imageViews[i]);
                } else {
                    imageViews[i].setVisibility(View.GONE);
                }
            }

            ivCheck.setVisibility(isOut ? View.VISIBLE : View.GONE);
            // The check image follows isChecked on every bind, even while hidden, so the mark is
            // already right as soon as isOut turns on.
            ivCheck.setImageResource(data.isChecked() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);

            // Listeners are replaced on each bind and capture this bind's data and position, so a
            // reused row reports its current record.
            llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(data, position);
                    }
                }
            });
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemcheckClick(data, position);
                    }
                }
            });
            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onMenuClick(data, position);
                    }
                }
            });
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        // The row's SwipeMenuLayout is handed over so the handler can close the
                        // menu or leave it open.
                        onItemClick.onDeleteClick(data, position, (SwipeMenuLayout) itemView);
                    }
                }
            });
        }
    }

    /**
     * Positions are data positions (the header row is not counted), the same as the presenter's
     * record cache and {@link #remove(int)}.
     */
    public interface OnItemClick {
        void onItemClick(RecordInfo data, int position);

        void onEditStatus(RecordInfo data, int position, SwipeMenuLayout swipeMenu);

        void onDeleteClick(RecordInfo data, int position, SwipeMenuLayout swipeMenu);

        void onMenuClick(RecordInfo data, int position);

        /**
         * The adapter does not toggle isChecked itself. The handler has to change the record and
         * have the row rebound before the mark changes.
         */
        void onItemcheckClick(RecordInfo data, int position);
    }
}
