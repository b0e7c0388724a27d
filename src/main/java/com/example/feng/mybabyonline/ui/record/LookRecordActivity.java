/*
 * Shows one growth record full screen: its pictures in a swipeable ViewPager, with the age and
 * content text below. initData replaces a missing picture list with an empty one, so the adapter
 * and the counter never see null. A page listener keeps the "n/total" counter in the title in step
 * with the visible page.
 */
package com.example.feng.mybabyonline.ui.record;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.uilibrary.ninergridview.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One growth record full screen: its pictures to swipe through, with the child's age and the
 * record's text. Extras: "IMAGE_INFO" (ArrayList of ImageInfo), "CONTENT_INFO", "AGE_INFO".
 */
public class LookRecordActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.age_tv)
    TextView ageTv;
    @BindView(R.id.content_tv)
    TextView contentTv;
    private List<ImageInfo> imageInfos;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_look_record;
    }

    @Override
    protected void setupInjector() {

    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        // The cast is unchecked; a missing extra gives null and becomes an empty list below.
        imageInfos = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("IMAGE_INFO");
        if (imageInfos == null) {
            imageInfos = new ArrayList<>();
        }
        ageTv.setText(getIntent().getStringExtra("AGE_INFO"));
        contentTv.setText(getIntent().getStringExtra("CONTENT_INFO"));
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // The listener fires only on page changes, so the counter for the first page is set here.
        showPosition(0);
    }

    /**
     * The title counts the pictures, e.g. "2/5"; a record without pictures has no title.
     */
    private void showPosition(int position) {
        // position is 0-based and shown 1-based: page index 1 of 5 pictures reads "2/5".
        titleTv.setText(imageInfos.isEmpty() ? "" : (position + 1) + "/" + imageInfos.size());
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finishActivity();
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, so identity decides the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is built for each page and removed in destroyItem; nothing is
            // reused.
            ImageView imageView = new ImageView(LookRecordActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Pages use the large-image address, not the thumbnail.
            ShowImageUtil.showNomalImage(LookRecordActivity.this, imageInfos.get(position).getBigImageUrl(), imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
