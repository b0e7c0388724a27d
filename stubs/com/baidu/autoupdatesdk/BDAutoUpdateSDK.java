// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): there is never an update.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

    private BDAutoUpdateSDK() {
    }

    /** Answers at once that the installed version is the latest: both arguments null. */
    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
        callback.onCheckUpdateCallback(null, null);
    }

    /** There is nothing to download: the download fails at once. */
    public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
        callback.onFail(new IllegalStateException("no update available"), "no update available");
    }

    /** There is no update to install: does nothing. */
    public static void cpUpdateInstall(Context context, String apkPath) {
    }
}
