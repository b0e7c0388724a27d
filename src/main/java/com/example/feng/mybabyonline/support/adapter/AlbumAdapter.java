/*
 * RecyclerView adapter for albums. Each row binds the name, a picture count and a cover taken from
 * the first image address under the server's childAlbum folder, falling back to a built-in icon.
 * Taps and long presses pass the album and its position to the optional OnItemClick listener.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.AlbumInfo;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;
import com.example.uilibrary.utils.MyCommonUtil;

/**
 * The baby's albums: cover (the first picture), name and number of pictures.
 */
public class AlbumAdapter extends BaseAdapter<AlbumInfo> {

    private Context context;
    /**
     * Optional; while it is null, taps do nothing and long presses are still consumed.
     */
    private OnItemClick onItemClick;

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public BaseViewHolder<AlbumInfo> initViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(parent);
    }

    class AlbumHolder extends BaseViewHolder<AlbumInfo> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_count)
        TextView tvCount;

        AlbumHolder(ViewGroup parent) {
            super(parent, R.layout.item_album);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final AlbumInfo data, final int position) {
            tvName.setText(MyCommonUtil.getTextString(data.getInfo()));
            // A null image list counts as 0, so the text reads "0张" and the fallback cover is
            // used.
            int count = data.getImages() == null ? 0 : data.getImages().size();
            tvCount.setText(count + "张");
            // count > 0 guards get(0); an album whose first picture has an empty address also gets
            // the fallback, even if later pictures have addresses.
            if (count > 0 && !MyCommonUtil.isEmpty(data.getImages().get(0).getImageAddress())) {
                ShowImageUtil.showNomalImage(context, Constants.serverUrl() + "childAlbum/" + data.getImages().get(0).getImageAddress(), ivCover);
            } else {
                // An empty path drops a load still running for this recycled view.
                ShowImageUtil.showNomalImage(context, null, ivCover);
                ivCover.setImageResource(R.mipmap.ic_school_album);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        // position is the one captured at bind time.
                        onItemClick.onItemClick(data, position);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemLongClick(data, position);
                    }
                    // Returning true consumes the long press, so no plain click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * Both callbacks get the album bound to the row and the position captured at bind time.
     */
    public interface OnItemClick {
        void onItemClick(AlbumInfo data, int position);

        void onItemLongClick(AlbumInfo data, int position);
    }
}
