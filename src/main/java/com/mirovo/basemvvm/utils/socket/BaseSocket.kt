/*
 * Base for socket clients: keeps a connection state and a message callback that subclasses call
 * but only setOnMessageListener can set.
 */
package com.mirovo.basemvvm.utils.socket

abstract class BaseSocket: Socket {


    /**
     * 连接状态
     */
    open var connectState = ConnectState.NoConnect

    /**
     * 收到消息的监听
     */
    protected var onMessage: ((msg: Any?) -> Unit)? = null
        private set

    open fun setOnMessageListener(onMessage: (msg: Any?) -> Unit) {
        this.onMessage = onMessage
    }

    companion object

}
