/*
 * Builds the preview screen in code: a black ViewPager with a bottom position label that follows
 * the selected page. Each page the adapter creates is an ImageView that queues a download on one
 * background thread. The bytes are decoded with a power-of-two sample size, and the bitmap is
 * posted back to that view. The executor lives from onCreate to onDestroy.
 */
package com.example.uilibrary.ninergridview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Full-screen preview of images, one page each, swiped in a ViewPager.
 * <p>
 * Extras: {@link #IMAGE_INFO}, an ArrayList of {@link ImageInfo}, and {@link #CURRENT_ITEM}, the
 * index of the image shown first. Each page loads the image's big URL (else its thumbnail URL)
 * in the background. A tap closes the preview.
 */
public class ImagePreviewActivity extends Activity {

    /**
     * IMAGE_INFO must hold a List that is Serializable, or the preview opens with no pages.
     */
    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";

    private static final String TAG = "ImagePreviewActivity";

    /**
     * Filled once in onCreate; both the adapter and the label read it.
     */
    private final List<ImageInfo> imageInfos = new ArrayList<>();
    /**
     * A single thread, so pages load one after another in the order they were created.
     */
    private ExecutorService executor;
    private TextView indexText;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Object extra = getIntent().getSerializableExtra(IMAGE_INFO);
        // Any other extra, or none at all, leaves the list empty and the pager without pages.
        if (extra instanceof List) {
            imageInfos.addAll((List<ImageInfo>) extra);
        }
        // Defaults to the first image.
        int current = getIntent().getIntExtra(CURRENT_ITEM, 0);
        executor = Executors.newSingleThreadExecutor();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new ImagePagerAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indexText = new TextView(this);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indexParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        root.addView(indexText, indexParams);
        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An index out of range is ignored, leaving the pager at page 0.
        if (current >= 0 && current < imageInfos.size()) {
            pager.setCurrentItem(current, false);
        }
        // Called directly so the label is set even when no page change is reported, as when the
        // start index is 0 or out of range.
        showIndex(pager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow drops queued downloads and interrupts the running one. load checks
        // isShutdown, so pages created afterwards start nothing.
        executor.shutdownNow();
    }

    private void showIndex(int position) {
        // The label shows only for two or more images; e.g. position 2 of 5 reads "3/5".
        indexText.setVisibility(imageInfos.size() > 1 ? View.VISIBLE : View.GONE);
        indexText.setText((position + 1) + "/" + imageInfos.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, because instantiateItem returns the
            // view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Passing zero animations closes the preview with no exit transition.
                    overridePendingTransition(0, 0);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageInfo info = imageInfos.get(position);
            // Uses the big URL unless it is null or empty, then the thumbnail URL. If that is also
            // null or empty, load does nothing.
            String url = info.getBigImageUrl() != null && info.getBigImageUrl().length() > 0
                    ? info.getBigImageUrl() : info.getThumbnailUrl();
            load(url, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the page's view; a download already queued for it keeps running.
            container.removeView((View) object);
        }
    }

    /**
     * Downloads and decodes the image off the main thread, scaled down to about the screen's
     * size, then shows it in the view.
     */
    private void load(final String url, final ImageView imageView) {
        // Without a URL the page stays blank. A shut-down executor would reject execute with an
        // exception, which this check avoids.
        if (url == null || url.length() == 0 || executor.isShutdown()) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The longer screen side bounds the decoded image, e.g. 1080 by 2340 gives 2340.
        final int maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the executor thread. A failed download raises an IOException, which
                    // is logged and leaves the page empty. A null from decode skips the post.
                    final Bitmap bitmap = decode(download(url), maxSize);
                    if (bitmap != null) {
                        // setImageBitmap must run on the main thread, so the bitmap goes through
                        // the view's post.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    Log.e(TAG, "load " + url + ": " + e);
                }
            }
        });
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 15 s to connect and 30 s between reads. A timeout raises an IOException that
        // load's catch handles.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // An error HTTP status makes getInputStream throw, which also ends in load's catch.
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Copies the whole response body into memory in 8 KB chunks.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream and the connection both after success and after a read failure.
            in.close();
            connection.disconnect();
        }
    }

    private static Bitmap decode(byte[] bytes, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sampleSize = 1;
        // Doubles the sample size while halving once more would still leave a side at or above
        // maxSize. For a 6000 px wide image with maxSize 1920: 3000 is at least 1920, so the size
        // becomes 2; 1500 is not, so it stops and the result is 3000 px wide.
        while (options.outWidth / (sampleSize * 2) >= maxSize || options.outHeight / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        // The second pass decodes the pixels at that sample size; bytes that cannot be decoded
        // give null.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
