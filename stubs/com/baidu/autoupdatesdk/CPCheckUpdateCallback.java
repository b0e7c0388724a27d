// Stand-in for the Baidu auto-update SDK's CPCheckUpdateCallback (com.baidu.autoupdatesdk).
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    /** Both null: no update. */
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
