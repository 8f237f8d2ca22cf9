/*
 * Calls Window.addExtraFlags(int) on the activity's window with a fixed flag value, looking the
 * method up by reflection at runtime instead of calling it directly.
 */
package com.mirovo.basemvvm.utils.statusbar.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;

import com.mirovo.basemvvm.utils.statusbar.StatusBarStrategy;

import java.lang.reflect.Method;

/**
 * 通过反射调用 Window.addExtraFlags(int) 添加窗口 flag；
 * 方法不存在或调用失败时异常被忽略。
 */
@TargetApi(Build.VERSION_CODES.O)
public class ExtraFlagsStrategy implements StatusBarStrategy {
    @Override
    public void apply(Activity activity) {
        try {
            // getMethod finds only public methods; a missing method or any error thrown by the
            // call ends up in the catch below.
            Method m = Window.class.getMethod("addExtraFlags", int.class);
            m.invoke(activity.getWindow(), 1792);
        } catch (Exception ignore) {
            // 反射失败时静默忽略
        }
    }
}
