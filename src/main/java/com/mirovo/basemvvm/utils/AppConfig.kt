/*
 * Process-wide mutable settings: designWidth drives DensityAdapter's scaling, and isDebug gates
 * logging and HTTP logging.
 */
package com.mirovo.basemvvm.utils

object AppConfig {

    /**
     * 是否开启宽度适配
     * */
    var isEnabled: Boolean = true

    /**
     * 设计图的宽度
     * */
    var designWidth: Int = 360

    /**
     * 是否开启日志,true，打印日志
     * */
    var isDebug: Boolean = false

    /**
     * 通用超时时间
     * */
    var timeoutMillis: Long = 300
}
