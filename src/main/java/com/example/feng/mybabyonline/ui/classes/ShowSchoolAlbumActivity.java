/*
 * Shows the pictures of one album in a three-column grid and opens a full-screen preview at the
 * tapped picture. initData reads the album extra and builds one ImageInfo per image, using the
 * same address for the thumbnail and the large image. It shows the empty hint when no picture was
 * collected and then gives the list to the adapter. Each ImageHolder loads its thumbnail and, on
 * tap, sends the adapter's whole list and its own position to ImagePreviewActivity.
 */
package com.example.feng.mybabyonline.ui.classes;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.AlbumInfo;
import com.example.feng.mybabyonline.support.adapter.SchoolAlbumAdapter;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.frecyclerviewlibrary.BaseAdapter;
import com.example.frecyclerviewlibrary.BaseViewHolder;
import com.example.uilibrary.ninergridview.ImageInfo;
import com.example.uilibrary.ninergridview.ImagePreviewActivity;
import com.example.uilibrary.utils.MyCommonUtil;

import java.util.ArrayList;

/**
 * The pictures of one school album (the "albumInfo" extra), three to a row; a tap previews them
 * full screen.
 */
public class ShowSchoolAlbumActivity extends BaseActivity {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.rv)
    RecyclerView rv;

    ImageAdapter adapter;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_show_school_album;
    }

    @Override
    protected void setupInjector() {
        adapter = new ImageAdapter();
    }

    @Override
    protected void initData() {
        // A missing extra gives null, which leaves the title unset and the list empty, so only the
        // empty hint shows.
        AlbumInfo albumInfo = (AlbumInfo) getIntent().getSerializableExtra("albumInfo");
        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        if (albumInfo != null) {
            titleTv.setText(albumInfo.getInfo());
            if (!MyCommonUtil.isEmpty(albumInfo.getImages())) {
                for (AlbumInfo.ImagesBean image : albumInfo.getImages()) {
                    ImageInfo info = new ImageInfo();
                    // The grid and the preview load the same file, because the large-image address
                    // is copied from the thumbnail.
                    info.setThumbnailUrl(SchoolAlbumAdapter.imageUrl(image.getImageAddress()));
                    info.setBigImageUrl(info.getThumbnailUrl());
                    imageInfos.add(info);
                }
            }
        }
        // The hint depends only on the collected list, so a missing album and an album without
        // images look the same.
        infoTv.setVisibility(imageInfos.isEmpty() ? View.VISIBLE : View.GONE);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(adapter);
        adapter.setNewData(imageInfos);
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finishActivity();
    }

    class ImageAdapter extends BaseAdapter<ImageInfo> {
        @Override
        public BaseViewHolder<ImageInfo> initViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(parent);
        }
    }

    class ImageHolder extends BaseViewHolder<ImageInfo> {
        @BindView(R.id.iv_image)
        ImageView ivImage;

        ImageHolder(ViewGroup parent) {
            super(parent, R.layout.item_album_image);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(ImageInfo data, final int position) {
            // The thumbnail is loaded again on every bind, because holders are reused for other
            // rows.
            ShowImageUtil.showNomalImage(ShowSchoolAlbumActivity.this, data.getThumbnailUrl(), ivImage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShowSchoolAlbumActivity.this, ImagePreviewActivity.class);
                    // The preview receives the full list, not just one image, so the user can
                    // swipe from the tapped picture to the others. new ArrayList gives putExtra a
                    // concrete list type.
                    intent.putExtra(ImagePreviewActivity.IMAGE_INFO, new ArrayList<>(adapter.getData()));
                    // The position captured at bind time is the start page, e.g. the third cell
                    // opens the preview on index 2.
                    intent.putExtra(ImagePreviewActivity.CURRENT_ITEM, position);
                    startActivity(intent);
                }
            });
        }
    }
}
