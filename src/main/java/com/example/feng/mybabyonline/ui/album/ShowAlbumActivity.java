/*
 * Reads the album passed in extra "albumInfo" and turns each stored image name into a server
 * address. It shows them in a three-column grid under a line with the picture count and the
 * creation day. A tap hands every address to ImagePreviewActivity, with the tapped position as the
 * current one.
 */
package com.example.feng.mybabyonline.ui.album;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.AlbumInfo;
import com.example.feng.mybabyonline.support.adapter.AlbumImageAdapter;
import com.example.uilibrary.ninergridview.ImageInfo;
import com.example.uilibrary.ninergridview.ImagePreviewActivity;
import com.example.uilibrary.utils.DateUtil;
import com.example.uilibrary.utils.MyCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 * The pictures of the album in extra "albumInfo"; a tap shows them full screen.
 */
public class ShowAlbumActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.rv_image)
    RecyclerView rvImage;

    AlbumImageAdapter adapter;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_show_album;
    }

    @Override
    protected void setupInjector() {
        adapter = new AlbumImageAdapter(this);
        rvImage.setLayoutManager(new GridLayoutManager(this, 3));
        rvImage.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        AlbumInfo albumInfo = (AlbumInfo) getIntent().getSerializableExtra("albumInfo");
        // Without the extra, the screen keeps a default title and an empty grid.
        if (albumInfo == null) {
            titleTv.setText("相册");
            return;
        }
        titleTv.setText(MyCommonUtil.getTextString(albumInfo.getInfo()));
        final List<String> urls = new ArrayList<>();
        if (albumInfo.getImages() != null) {
            for (AlbumInfo.ImagesBean image : albumInfo.getImages()) {
                // Stored names are joined to the server's childAlbum folder, so "a.jpg" becomes
                // serverUrl() followed by "childAlbum/a.jpg".
                urls.add(Constants.serverUrl() + "childAlbum/" + image.getImageAddress());
            }
        }
        // With three pictures this reads "3张  创建于" followed by DateUtil's day for the creation
        // time; with none, only the no-pictures text shows.
        tvInfo.setText(urls.isEmpty() ? "相册里还没有图片"
                : urls.size() + "张  创建于" + DateUtil.getDay(albumInfo.getCreateTime()));
        adapter.setNewData(urls);
        adapter.setOnItemClick(new AlbumImageAdapter.OnItemClick() {
            @Override
            public void onItemClick(String data, int position) {
                // The list is rebuilt on every tap from the captured addresses, and each entry
                // uses the same address as thumbnail and large image.
                ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                for (String url : urls) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setThumbnailUrl(url);
                    imageInfo.setBigImageUrl(url);
                    imageInfos.add(imageInfo);
                }
                Intent intent = new Intent(ShowAlbumActivity.this, ImagePreviewActivity.class);
                intent.putExtra(ImagePreviewActivity.IMAGE_INFO, imageInfos);
                // The tapped grid position indexes this same list, since both come from urls in
                // the same order.
                intent.putExtra(ImagePreviewActivity.CURRENT_ITEM, position);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finishActivity();
    }
}
