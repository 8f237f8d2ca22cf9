/*
 * Picks one status-bar strategy when the single shared instance is built and passes every apply
 * call to it. API 28 and above always gets Api28Strategy, API 26–27 asks VendorChecker in a fixed
 * order, and anything lower gets no strategy, so apply changes nothing.
 */
package com.mirovo.basemvvm.utils.statusbar;

import android.app.Activity;
import android.os.Build;

import com.mirovo.basemvvm.utils.statusbar.device.VendorChecker;
import com.mirovo.basemvvm.utils.statusbar.impl.Api28Strategy;
import com.mirovo.basemvvm.utils.statusbar.impl.ExtraFlagsStrategy;
import com.mirovo.basemvvm.utils.statusbar.impl.NoOpStrategy;
import com.mirovo.basemvvm.utils.statusbar.impl.VendorStrategy;

/**
 * 统一管理策略选择与应用。
 */
public class StatusBarHelper {
    /**
     * Built eagerly when the class is initialized, so the strategy is chosen once per process and
     * never re-evaluated.
     */
    private static final StatusBarHelper instance = new StatusBarHelper();

    private final StatusBarStrategy strategy;

    private StatusBarHelper() {
        strategy = createStrategy();
    }

    public static StatusBarHelper getInstance() {
        return instance;
    }

    /** 根据系统版本和设备创建策略 */
    private StatusBarStrategy createStrategy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new Api28Strategy();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The checks run in this order and the first match wins; VendorStrategy is reachable
            // through two different checks, and if none match the method falls through to null.
            if (VendorChecker.isVendorStrategyDevice()) {
                return new VendorStrategy();
            } else if (VendorChecker.isNoOpDevice()) {
                return new NoOpStrategy();
            } else if (VendorChecker.isFallbackVendorStrategyDevice()) {
                return new VendorStrategy();
            } else if (VendorChecker.isExtraFlagsDevice()) {
                return new ExtraFlagsStrategy();
            }
        }
        return null;
    }

    /** 应用状态栏策略 */
    public void apply(Activity activity) {
        // A null strategy means no status-bar change is made for any activity.
        if (strategy != null) {
            strategy.apply(activity);
        }
    }
}
