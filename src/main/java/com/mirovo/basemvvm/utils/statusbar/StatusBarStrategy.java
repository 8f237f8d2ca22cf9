/*
 * Contract every status-bar strategy implements, applied to one activity.
 */
package com.mirovo.basemvvm.utils.statusbar;

import android.app.Activity;

/** 单个策略接口（统一一个方法） */
public interface StatusBarStrategy {
    void apply(Activity activity);
}
