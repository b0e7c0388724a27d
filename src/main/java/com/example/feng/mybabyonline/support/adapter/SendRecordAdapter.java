/*
 * Binds ImageItem entries to item_send_record tiles and picks, for each item, between the add tile
 * and a photo tile by whether its path is empty. Holders are reused, so every bind resets the
 * scale type, image, delete button and row click for the tile's current role.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;
import com.lzy.imagepicker.bean.ImageItem;

/**
 * Grid of the pictures picked for a new growth record. An item without a path is the "add" tile
 * (the activity keeps one at position 0); every other item shows its picture with a delete button.
 */
public class SendRecordAdapter extends BaseAdapter<ImageItem> {

    private Context context;
    private OnItemClick onItemClick;

    public SendRecordAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public BaseViewHolder<ImageItem> initViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(parent);
    }

    class ImageHolder extends BaseViewHolder<ImageItem> {
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.delete_btn)
        ImageView deleteBtn;

        public ImageHolder(ViewGroup parent) {
            super(parent, R.layout.item_send_record);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final ImageItem data, final int position) {
            // A null or empty path marks the add tile.
            if (TextUtils.isEmpty(data.path)) {
                // CENTER shows the small system icon unscaled, while photos below use CENTER_CROP
                // to fill the tile.
                ivImage.setScaleType(ImageView.ScaleType.CENTER);
                ivImage.setImageResource(android.R.drawable.ic_menu_add);
                // The delete button keeps any listener from an earlier photo bind, but while
                // hidden it cannot be tapped.
                deleteBtn.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClick != null) {
                            onItemClick.onSelectClick();
                        }
                    }
                });
            } else {
                ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Clearing first keeps a reused tile from showing the add icon or an earlier photo
                // until the new one loads.
                ivImage.setImageDrawable(null);
                ShowImageUtil.showNomalImage(context, data.path, ivImage);
                deleteBtn.setVisibility(View.VISIBLE);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClick != null) {
                            // Both the item and its bind-time position are reported, so the
                            // handler can remove the picture from its list by either.
                            onItemClick.onDeleteClick(data, position);
                        }
                    }
                });
                // Removing the row click stops a tile that was the add tile in an earlier bind
                // from still opening the picker.
                itemView.setOnClickListener(null);
            }
        }
    }

    public interface OnItemClick {
        void onDeleteClick(ImageItem data, int position);

        void onSelectClick();
    }
}
