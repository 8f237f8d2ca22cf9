/*
 * Matches Build.MANUFACTURER or Build.BRAND against fixed vendor names, ignoring case, so callers
 * can pick a notch handling per device.
 */
package com.mirovo.basemvvm.utils.statusbar.device;

import android.os.Build;

/** 根据 Build.MANUFACTURER / BRAND 判断刘海适配方式 */
public class VendorChecker {
    /**
     * True when value equals any of names, ignoring case. A null value matches nothing, because
     * each name is the receiver of equalsIgnoreCase.
     */
    private static boolean is(String value, String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** 厂商提供 LayoutParamsEx 标记的设备 */
    public static boolean isVendorStrategyDevice() {
        return is(Build.MANUFACTURER, "HUAWEI");
    }

    /** 没有公开刘海接口的设备 */
    public static boolean isNoOpDevice() {
        return is(Build.MANUFACTURER, "vivo", "OPPO");
    }

    /** 制造商不同、品牌相同的设备 */
    public static boolean isFallbackVendorStrategyDevice() {
        // Either brand name matches, in any letter case.
        return is(Build.BRAND, "HUAWEI", "HONOR");
    }

    /** 使用 Window.addExtraFlags 的设备（MIUI） */
    public static boolean isExtraFlagsDevice() {
        return is(Build.MANUFACTURER, "Xiaomi");
    }
}
