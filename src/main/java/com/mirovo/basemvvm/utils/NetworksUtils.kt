package com.mirovo.basemvvm.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworksUtils {
    /**
     * True when the app's active network is connected.
     */
    fun isOnline(): Boolean {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
