// Stand-in for the Baidu auto-update SDK's CPUpdateDownloadCallback (com.baidu.autoupdatesdk).
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
    void onStart();

    void onPercent(int percent, long rcvLen, long fileSize);

    void onDownloadComplete(String apkPath);

    void onFail(Throwable error, String content);

    void onStop();
}
