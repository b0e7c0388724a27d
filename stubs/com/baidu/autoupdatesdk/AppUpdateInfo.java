// Stand-in for the Baidu auto-update SDK's AppUpdateInfo (com.baidu.autoupdatesdk): a newer version on offer.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    private String appChangeLog;

    public String getAppChangeLog() {
        return appChangeLog;
    }
}
