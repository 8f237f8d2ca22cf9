package com.mirovo.basemvvm.utils.socket

/**
 * 作用：websocket连接状态
 */
enum class ConnectState {
    /**
     * 正在连接
     */
    Connecting,

    /**
     * 未连接
     */
    NoConnect,

    /**
     * 已经连接
     */
    Connected
}
