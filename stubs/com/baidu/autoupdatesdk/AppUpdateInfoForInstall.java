// Stand-in for the Baidu auto-update SDK's AppUpdateInfoForInstall (com.baidu.autoupdatesdk): a downloaded newer version.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
    private String installPath;

    public String getInstallPath() {
        return installPath;
    }
}
