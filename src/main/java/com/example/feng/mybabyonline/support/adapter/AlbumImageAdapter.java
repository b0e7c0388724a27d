/*
 * RecyclerView grid adapter whose items are image strings passed straight to ShowImageUtil with no
 * server prefix added, so callers supply complete URLs or paths. A tap reports the string and its
 * bind-time position to the optional OnItemClick listener.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;

/**
 * Pictures of an album in a grid, by image URL or local file path.
 */
public class AlbumImageAdapter extends BaseAdapter<String> {

    private Context context;
    private OnItemClick onItemClick;

    public AlbumImageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public BaseViewHolder<String> initViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(parent);
    }

    class ImageHolder extends BaseViewHolder<String> {
        @BindView(R.id.iv_image)
        ImageView ivImage;

        ImageHolder(ViewGroup parent) {
            super(parent, R.layout.item_album_image);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final String data, final int position) {
            // The string is passed as is; unlike the album cover, no fallback resource is set
            // here.
            ShowImageUtil.showNomalImage(context, data, ivImage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a tap is ignored.
                    if (onItemClick != null) {
                        onItemClick.onItemClick(data, position);
                    }
                }
            });
        }
    }

    /**
     * Gets the image string itself, so the listener can open it without looking up the data list.
     */
    public interface OnItemClick {
        void onItemClick(String data, int position);
    }
}
