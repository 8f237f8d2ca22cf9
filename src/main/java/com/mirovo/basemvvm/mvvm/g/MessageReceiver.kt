/*
 * Default handler that, only when AppConfig.isDebug is set, passes a text of the code and event to
 * logInfo; otherwise it does nothing.
 */
package com.mirovo.basemvvm.mvvm.g

import com.mirovo.basemvvm.utils.AppConfig
import com.mirovo.basemvvm.utils.logInfo

interface MessageReceiver {
    fun onMessage(event: Any?, code: Int) {
        if (AppConfig.isDebug) {
            val str = buildString {
                append("onMessageBus-->")
                append("{")
                append("code:").append(code)
                append(" event:").append(event)
                append("}\n")
            }
            logInfo(this, str)
        }
    }
}
