/*
 * Implements StatusBarStrategy by changing one window attribute. The change has no effect until
 * the attributes are written back to the window.
 */
package com.mirovo.basemvvm.utils.statusbar.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.mirovo.basemvvm.utils.statusbar.StatusBarStrategy;

/** API 28+：让内容延伸到刘海区域（短边） */
@TargetApi(Build.VERSION_CODES.P)
public class Api28Strategy implements StatusBarStrategy {
    @Override
    public void apply(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // Without this write the window keeps its old cutout mode.
        activity.getWindow().setAttributes(lp);
    }
}
