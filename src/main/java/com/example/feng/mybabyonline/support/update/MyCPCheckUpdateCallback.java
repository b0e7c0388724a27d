/*
 * Handles the result of an auto-update check in one of three ways. If the SDK reports an already
 * downloaded package path, it starts installation right away. If it reports a newer version, it
 * asks the user in a dialog and starts the SDK download on confirm. Otherwise it can show a toast
 * saying the app is current. During a download, the inner callback turns each SDK event into a
 * start-service intent for DownLoadIntentService, whose "progress" text becomes the notification
 * content, and passes the finished package to the SDK installer.
 */
package com.example.feng.mybabyonline.support.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.uilibrary.utils.LogUtil;

/**
 * description：百度自动更新回调
 */

public class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {
    /**
     * The activity is kept for building the dialog, showing toasts and starting the notification
     * service; it is used from the download callbacks as well.
     */
    BaseActivity baseActivity;
    /**
     * Stays false with the one-argument constructor, so a check that finds no update shows
     * nothing.
     */
    boolean isShowNoUpdate = false;

    public MyCPCheckUpdateCallback(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * 是否显示无更新结果需要处理时用
     *
     * @param baseActivity
     * @param isShowNoUpdate
     */
    public MyCPCheckUpdateCallback(BaseActivity baseActivity, boolean isShowNoUpdate) {
        this.baseActivity = baseActivity;
        this.isShowNoUpdate = isShowNoUpdate;
    }

    @Override
    public void onCheckUpdateCallback(final AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
        // A local package takes precedence: when the install path is non-empty, installation
        // starts even if info is also non-null, and no dialog appears.
        if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
            //如果本地新版本apk存在，直接提示安装
            LogUtil.e("MainActivity.java", "onCheckUpdateCallback(行数：374)-->>[info, infoForInstall]" + info + "   ;    " + infoForInstall);
            BDAutoUpdateSDK.cpUpdateInstall(baseActivity.getApplicationContext(), infoForInstall.getInstallPath());
        } else if (info != null) {
            //有可用的新版本，提示用户更新
            new AlertDialog.Builder(baseActivity)
                    .setTitle("您有新版本要更新")
                    .setMessage(Html.fromHtml(info.getAppChangeLog()))
                    .setNeutralButton("普通升级",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each confirm starts a download with a new
                                    // UpdateDownloadCallback that receives the progress events for
                                    // that download.
                                    BDAutoUpdateSDK.cpUpdateDownload(baseActivity, info, new UpdateDownloadCallback());
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("暂不升级",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(true).show();
        } else {
            //最新版本
            if (isShowNoUpdate)
                baseActivity.showShortToast("当前已是最新版本");
        }
    }

    /**
     * Declared as an inner (non-static) class so its callbacks can reach baseActivity.
     */
    private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

        @Override
        public void onStart() {
            baseActivity.showShortToast("开始下载，可在通知栏查看进度");
        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
            // Every percent event starts the service again; IntentService queues these intents, so
            // notifications update in arrival order. For example, percent 42 produces the text
            // "已下载： 42 %".
            Intent i = new Intent(baseActivity.getApplication(), DownLoadIntentService.class);
            i.putExtra("progress", "已下载： " + percent + " %");
            baseActivity.startService(i);
        }

        @Override
        public void onDownloadComplete(String apkPath) {
            LogUtil.e("MainActivity.java", "onDownloadComplete(行数：432)-->>[apkPath]" + apkPath);
            Intent i = new Intent(baseActivity.getApplication(), DownLoadIntentService.class);
            i.putExtra("progress", "下载完成");
            baseActivity.startService(i);
            // Installation is started right after the completion notice is queued; the two go
            // ahead independently of each other.
            BDAutoUpdateSDK.cpUpdateInstall(baseActivity.getApplicationContext(), apkPath);
        }

        @Override
        public void onFail(Throwable throwable, String response) {
            Intent i = new Intent(baseActivity.getApplication(), DownLoadIntentService.class);
            i.putExtra("progress", "下载失败");
            baseActivity.startService(i);
        }

        @Override
        public void onStop() {
        }

    }
}
