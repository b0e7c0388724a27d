/*
 * Binds class-feed posts into one holder type, and all listeners call back into the OnItemClick
 * set on the adapter. setData fills the header, sets the delete button's visibility and the like
 * count, then calls showImages and showComments. Those two rebuild their containers from scratch
 * on every bind. The whole bind is wrapped so that a failure is logged rather than thrown. Picture
 * taps are the only action handled here; they open ImagePreviewActivity directly instead of going
 * through the callback.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.example.feng.mybabyonline.bean.ClassNewsInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.support.utils.CircleTimeUtils;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;
import com.example.frecyclerviewlibrary.utils.DensityUtil;
import com.example.uilibrary.ninergridview.ImageInfo;
import com.example.uilibrary.ninergridview.ImagePreviewActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.ScreenUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The class news feed: poster, text, pictures (three to a row, a tap previews them), likes and
 * comments. Like, comment, reply and delete taps go to the OnItemClick; delete is offered only on
 * the current user's own posts.
 */
public class ClassNewsAdapter extends BaseAdapter<ClassNewsInfo> {
    /**
     * Used for resources, building the picture and comment views, and starting the preview
     * activity, so it must be a Context that can start activities.
     */
    private Context context;
    private OnItemClick onItemClick;

    public ClassNewsAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onPointClick(ClassNewsInfo data, int position);

        void onCommentClick(ClassNewsInfo data, int position);

        void onReplyClick(ClassNewsInfo data, ClassNewsInfo.CommentInfo commentInfo, int parentPosition, int curPosition);

        void onDeleteClick(ClassNewsInfo data, int position);
    }

    @Override
    public BaseViewHolder<ClassNewsInfo> initViewHolder(ViewGroup parent, int viewType) {
        // Every post uses the same holder, because the layout varies only through visibility and
        // the views built at bind time.
        return new ClassNewsHolder(parent);
    }

    /**
     * Likes that count, those of type 1.
     */
    private static int pointCount(ClassNewsInfo data) {
        // Only entries whose type is 1 are counted. With points of types 1, 0, 1 the label reads
        // 2. A list that MyCommonUtil.isEmpty treats as empty gives 0.
        int count = 0;
        if (!MyCommonUtil.isEmpty(data.getPoints())) {
            for (ClassNewsInfo.PointInfo pointInfo : data.getPoints()) {
                if (pointInfo.getType() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    class ClassNewsHolder extends BaseViewHolder<ClassNewsInfo> {
        @BindView(R.id.iv_head)
        CircleImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.delete_btn)
        TextView deleteBtn;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.ll_images)
        LinearLayout llImages;
        @BindView(R.id.tv_point)
        TextView tvPoint;
        @BindView(R.id.tv_comment)
        TextView tvComment;
        @BindView(R.id.ll_comments)
        LinearLayout llComments;

        ClassNewsHolder(ViewGroup parent) {
            super(parent, R.layout.item_class_news);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final ClassNewsInfo data, final int position) {
            // Any exception in the steps below is logged and swallowed, so the row may be left
            // half-bound with the previous post's values in the views not yet reached.
            try {
                tvName.setText(data.getUserName());
                tvTime.setText(CircleTimeUtils.timeLogic(data.getCreateTime()));
                tvContent.setText(data.getInfo());
                tvContent.setVisibility(TextUtils.isEmpty(data.getInfo()) ? View.GONE : View.VISIBLE);
                // userIcon is a path under the server root, such as "teacher/a.png".
                if (TextUtils.isEmpty(data.getUserIcon())) {
                    ivHead.setImageResource(R.mipmap.ic_baby_head);
                } else {
                    ShowImageUtil.showNomalHeadImage(context, Constants.serverUrl() + data.getUserIcon(), ivHead);
                }
                User user = PreferencesUtil.getUser();
                // The post's user id is turned into a string and compared with the stored user's
                // id, ignoring case. For example, userId 12 becomes "12". With no stored user or
                // no id, the post is never treated as the current user's own.
                boolean isMine = user != null && user.getId() != null && user.getId().equalsIgnoreCase("" + data.getUserId());
                deleteBtn.setVisibility(isMine ? View.VISIBLE : View.GONE);
                // The listener is attached even when the button is GONE, but a hidden button
                // cannot be tapped.
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClick != null) {
                            onItemClick.onDeleteClick(data, position);
                        }
                    }
                });
                // The label prefix follows isPoint for the current user, while the number is
                // pointCount over all likes. So a liked post with two type-1 likes shows "已赞 2" in
                // the highlight colour.
                tvPoint.setText((data.isPoint() ? "已赞 " : "赞 ") + pointCount(data));
                tvPoint.setTextColor(context.getResources().getColor(data.isPoint() ? R.color.home_red : R.color.home_text_light));
                tvPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClick != null) {
                            onItemClick.onPointClick(data, position);
                        }
                    }
                });
                tvComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClick != null) {
                            onItemClick.onCommentClick(data, position);
                        }
                    }
                });
                // Pictures go before comments. Each call clears and refills its own container, so
                // binding a reused holder never stacks views from an earlier post.
                showImages(data);
                showComments(data, position);
            } catch (Exception e) {
                LogUtil.e("ClassNewsAdapter.java", "setData-->>[data, position]" + e);
            }
        }

        private void showImages(ClassNewsInfo data) {
            // All rows are removed before the empty check, so a post without pictures also loses
            // any grid left by an earlier bind.
            llImages.removeAllViews();
            List<ClassNewsInfo.ImagesBean> images = data.getImages();
            if (MyCommonUtil.isEmpty(images)) {
                llImages.setVisibility(View.GONE);
                return;
            }
            llImages.setVisibility(View.VISIBLE);
            final ArrayList<ImageInfo> imageInfos = new ArrayList<>();
            for (ClassNewsInfo.ImagesBean image : images) {
                ImageInfo info = new ImageInfo();
                // Each stored address is placed under "gradeGroup/" on the server root. The same
                // URL serves as thumbnail and full image.
                info.setThumbnailUrl(Constants.serverUrl() + "gradeGroup/" + image.getImageAddress());
                info.setBigImageUrl(info.getThumbnailUrl());
                imageInfos.add(info);
            }
            int gap = DensityUtil.dp2px(context, 4);
            // Cell size is the screen width minus 24dp of side space and two gaps, divided by
            // three. If 4dp is 12px and 24dp is 72px on a 1080px screen, each cell is (1080 - 72 -
            // 24) / 3 = 328px square.
            int size = (ScreenUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 24) - gap * 2) / 3;
            LinearLayout row = null;
            for (int i = 0; i < imageInfos.size(); i++) {
                // A new row starts at indices 0, 3, 6 and so on. Seven pictures give three rows
                // with 3, 3 and 1 cells. row is never null when used, because index 0 always
                // creates it.
                if (i % 3 == 0) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rowParams.bottomMargin = gap;
                    llImages.addView(row, rowParams);
                }
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(context.getResources().getColor(R.color.home_line));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                // Every cell, including the last in a row, gets a right margin of one gap. Each
                // row also gets a bottom margin of one gap.
                params.rightMargin = gap;
                row.addView(imageView, params);
                ShowImageUtil.showNomalImage(context, imageInfos.get(i).getThumbnailUrl(), imageView);
                // The index is copied into a final local so that each listener opens the preview
                // at its own picture. The whole list is passed so the user can swipe through the
                // others.
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImagePreviewActivity.class);
                        // The full ArrayList of ImageInfo is put as an extra. This relies on
                        // ArrayList's own putExtra overload accepting ImageInfo elements.
                        intent.putExtra(ImagePreviewActivity.IMAGE_INFO, imageInfos);
                        intent.putExtra(ImagePreviewActivity.CURRENT_ITEM, index);
                        context.startActivity(intent);
                    }
                });
            }
        }

        /**
         * One line per comment, "name: text", or "name 回复 other: text" for a reply. A tap on a
         * line answers that comment.
         */
        private void showComments(final ClassNewsInfo data, final int position) {
            // Cleared first for the same reason as the picture grid: the holder may have shown
            // another post's comments.
            llComments.removeAllViews();
            final List<ClassNewsInfo.CommentInfo> comments = data.getComments();
            if (MyCommonUtil.isEmpty(comments)) {
                llComments.setVisibility(View.GONE);
                return;
            }
            llComments.setVisibility(View.VISIBLE);
            int padding = DensityUtil.dp2px(context, 4);
            for (int i = 0; i < comments.size(); i++) {
                final ClassNewsInfo.CommentInfo commentInfo = comments.get(i);
                TextView textView = new TextView(context);
                textView.setPadding(padding * 2, padding, padding * 2, padding);
                textView.setTextSize(14);
                textView.setTextColor(context.getResources().getColor(R.color.home_text));
                // The name passes through getTextString before the reply target is appended. A
                // comment with a parentUserName reads "A 回复 B：text".
                String name = MyCommonUtil.getTextString(commentInfo.getUserName());
                if (!TextUtils.isEmpty(commentInfo.getParentUserName())) {
                    name = name + " 回复 " + commentInfo.getParentUserName();
                }
                textView.setText(name + "：" + MyCommonUtil.getTextString(commentInfo.getInfo()));
                // i is captured as curPosition, the comment's index in the post's list. position
                // is passed along as parentPosition, so the callback receives both indexes.
                final int curPosition = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClick != null) {
                            onItemClick.onReplyClick(data, commentInfo, position, curPosition);
                        }
                    }
                });
                llComments.addView(textView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
