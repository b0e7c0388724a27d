/*
 * Shows update-download progress as a system notification. Each start intent carries a text extra
 * under "progress". IntentService queues these intents and hands them one at a time to
 * onHandleIntent on its worker thread, which passes the text to showData. showData builds a
 * notification with that text and posts it under one fixed id, so each new message replaces the
 * one before it instead of stacking up. The lifecycle overrides only delegate to IntentService.
 */
package com.example.feng.mybabyonline.support.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.example.feng.mybabyonline.R;
import com.example.uilibrary.utils.LogUtil;

public class DownLoadIntentService extends IntentService {

    Context context;
    NotificationManager nm;
    /**
     * One id is used both as the notification id and as the PendingIntent request code; reusing it
     * for every post is what makes later progress texts overwrite earlier ones.
     */
    private static final int NOTIFICATION_ID_DOWNLOAD = 100;
    private static final String TAG = "DownLoadIntentService";

    public DownLoadIntentService() {
        super(TAG);
    }

    public DownLoadIntentService(String name) {
        super(name);
    }

    public DownLoadIntentService(String name, NotificationManager nm) {
        super(name);
        this.nm = nm;
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        super.setIntentRedelivery(enabled);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            // The context is fetched again for each intent, and showData relies on this field
            // being set before it runs.
            context = getApplicationContext();
            // An intent without the extra gives null here, which showData turns into empty content
            // text.
            final String data = intent.getStringExtra("progress");
            showData(data);
        } catch (Exception e) {
            LogUtil.e("DownLoadIntentService.java", "onHandleIntent(行数：82)-->>[intent]" + e);
        }
    }

    /**
     * 在通知栏显示下载进度
     */
    private void showData(final String data) {
        try {
            nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            // The pending intent wraps an empty broadcast; with auto-cancel set, tapping the
            // notification dismisses it. FLAG_UPDATE_CURRENT reuses the pending intent already
            // registered under the same request code.
            PendingIntent intent = PendingIntent.getBroadcast(context, NOTIFICATION_ID_DOWNLOAD, new Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = new Notification.Builder(context)
                    .setTicker("版本更新")
                    .setSmallIcon(R.mipmap.ic_app)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(TextUtils.isEmpty(data) ? "" : data)
                    .setAutoCancel(true)
                    .setContentIntent(intent)
                    .setWhen(System.currentTimeMillis());
            Notification n = null;
            // Notification.Builder.build() exists from API 16 (JELLY_BEAN); below that, n keeps
            // its null value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                n = builder.build();
            }
            // Notifying again with the same id updates the existing notification in place, for
            // example from "42 %" to "43 %".
            nm.notify(NOTIFICATION_ID_DOWNLOAD, n);
            LogUtil.e("DownLoadIntentService.java", "showData(行数：102)-->>[data]" + data);
        } catch (Exception e) {
            // Any failure while building or posting is logged and swallowed, so one bad message
            // does not stop later intents from being handled.
            LogUtil.e("DownLoadIntentService.java", "showData(行数：101)-->>[data]" + e);
        }
    }
}
