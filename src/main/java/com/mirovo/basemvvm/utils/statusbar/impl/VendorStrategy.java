/*
 * Implements StatusBarStrategy by reflection, so the vendor class need not be on the classpath: if
 * the class or method is absent, the exception stops the steps before the attributes are written.
 */
package com.mirovo.basemvvm.utils.statusbar.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.mirovo.basemvvm.utils.statusbar.StatusBarStrategy;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 通过厂商的 LayoutParamsEx.addHwFlags 反射设置刘海区域使用标记；
 * 类或方法不存在时异常被忽略。
 */
@TargetApi(Build.VERSION_CODES.O)
public class VendorStrategy implements StatusBarStrategy {
    /**
     * Passed unchanged to addHwFlags.
     */
    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    @Override
    public void apply(Activity activity) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Class<?> cls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> constructor = cls.getConstructor(WindowManager.LayoutParams.class);
            // The wrapper is built around lp itself, and lp, not the wrapper, is what gets written
            // back at the end.
            Object ex = constructor.newInstance(lp);
            Method m = cls.getMethod("addHwFlags", int.class);
            m.invoke(ex, FLAG_NOTCH_SUPPORT);
            // Reached only if every reflective step succeeded; any earlier failure jumps to the
            // catch and skips this write.
            activity.getWindow().setAttributes(lp);
        } catch (Exception ignore) {
            // 反射失败时静默忽略
        }
    }
}
