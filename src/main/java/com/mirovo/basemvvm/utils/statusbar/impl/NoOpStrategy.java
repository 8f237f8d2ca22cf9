/*
 * Strategy that leaves the window untouched; the helper picks it for API 26–27 devices matched by
 * VendorChecker.isNoOpDevice().
 */
package com.mirovo.basemvvm.utils.statusbar.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.mirovo.basemvvm.utils.statusbar.StatusBarStrategy;

/** 空实现：直接跳过状态栏设置 */
@TargetApi(Build.VERSION_CODES.O)
public class NoOpStrategy implements StatusBarStrategy {
    @Deprecated
    @Override
    public void apply(Activity activity) {

    }
}
