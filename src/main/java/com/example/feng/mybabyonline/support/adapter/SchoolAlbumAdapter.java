/*
 * Binds AlbumInfo items to item_school_album rows and loads covers through the hosting fragment's
 * activity. imageUrl builds the picture addresses; it is public and static, so code outside the
 * adapter can build the same addresses without an instance.
 */
package com.example.feng.mybabyonline.support.adapter;

import android.support.v4.app.Fragment;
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
 * The albums of a school: cover (the first picture), name and number of pictures. A tap goes to
 * the OnItemClick.
 */
public class SchoolAlbumAdapter extends BaseAdapter<AlbumInfo> {
    private Fragment fragment;
    /**
     * Null until setOnItemClick; the row click checks it.
     */
    private OnItemClick onItemClick;

    public SchoolAlbumAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(AlbumInfo data, int position);
    }

    /**
     * Address of a school album picture by its stored name.
     */
    public static String imageUrl(String imageAddress) {
        // A stored name "a.jpg" becomes the server URL followed by "schoolAlbum/a.jpg". The name
        // is not checked for null or emptiness.
        return Constants.serverUrl() + "schoolAlbum/" + imageAddress;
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
            super(parent, R.layout.item_school_album);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final AlbumInfo data, final int position) {
            tvName.setText(data.getInfo());
            // A null picture list counts as zero and gives 共0张; three pictures give 共3张.
            int count = data.getImages() == null ? 0 : data.getImages().size();
            tvCount.setText("共" + count + "张");
            // An album whose picture list is empty by MyCommonUtil.isEmpty gets the default cover.
            // It is set explicitly so a reused row drops its old cover.
            if (MyCommonUtil.isEmpty(data.getImages())) {
                ivCover.setImageResource(R.mipmap.ic_school_album);
            } else {
                // The context is taken from the fragment at bind time, not stored at construction.
                ShowImageUtil.showNomalImage(fragment.getActivity(), imageUrl(data.getImages().get(0).getImageAddress()), ivCover);
            }
            // The whole row is the click target.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(data, position);
                    }
                }
            });
        }
    }
}
