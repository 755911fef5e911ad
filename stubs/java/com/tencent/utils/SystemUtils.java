package com.tencent.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the QQ Open SDK's helper: whether the QQ app is installed on the device.
 */
public class SystemUtils {
    public static boolean checkMobileQQ(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
