/*
 * Rescales an activity's display metrics so that the screen width equals AppConfig.designWidth
 * density-independent units. The first adapt call records the application's original density and
 * scaledDensity and registers FontScaleListener. That listener refreshes the base scaledDensity
 * when the configuration changes. Each call then writes a new density, scaledDensity and
 * densityDpi into the activity's resources.
 */
package com.mirovo.basemvvm.utils

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.util.DisplayMetrics

/**
 * 屏幕适配方案
 */
object DensityAdapter {

    /**
     * 初始的 density
     */
    private var baseDensity: Float? = null

    /**
     * 初始的 scaledDensity
     */
    private var baseScaledDensity: Float? = null

    /**
     * 字体变化监听
     */
    private class FontScaleListener constructor(
        private val application: Application,
    ) : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration?) {
            //字体缩放有效时更新 scaledDensity
            if (null != newConfig && newConfig.fontScale > 0) {
                // Keeps the font-scale ratio that adapt uses current after the system font size
                // changes.
                baseScaledDensity = application.resources.displayMetrics.scaledDensity
            }
        }

        override fun onLowMemory() {

        }
    }

    /**
     * 进行适配
     */
    fun adapt(activity: Activity, application: Application) {
        //获取当前的 density
        val metrics = application.resources.displayMetrics

        //如果不存在，就设置
        if (baseDensity == null) {
            // The bases are captured, and the listener registered, only on the first call.
            baseDensity = metrics.density
            baseScaledDensity = metrics.scaledDensity

            //监听字体变化
            application.registerComponentCallbacks(
                FontScaleListener(application)
            )
        }

        //根据屏幕的宽度取换算 density
        val targetDensity: Float = metrics.widthPixels / AppConfig.designWidth.toFloat()

        //计算出变化后的 scaledDensity
        val targetScaledDensity: Float = baseScaledDensity!! / baseDensity!! * targetDensity

        //当前 densityDpi
        val targetDensityDpi = (DisplayMetrics.DENSITY_DEFAULT * targetDensity).toInt()

        //修改
        val activityDisplayMetrics: DisplayMetrics = activity.resources.displayMetrics
        // e.g. 1080 px wide with designWidth 360 gives density 3.0 and densityDpi 160 × 3 = 480.
        activityDisplayMetrics.density = targetDensity
        // Keeps the original font ratio: a base of 2.5 and 2.75 is 1.1, so with a target of 3.0
        // this becomes 3.3.
        activityDisplayMetrics.scaledDensity = targetScaledDensity
        activityDisplayMetrics.densityDpi = targetDensityDpi

    }

}
