/*
 * Wraps a SocketIoClient for the given URL and forwards each call to it unchanged. Connecting, the
 * message callback, sending and disconnecting therefore follow that client's rules.
 */
package com.mirovo.basemvvm.utils.socket

import com.mirovo.basemvvm.utils.socket.io.SocketIoClient

/**
 * 作用：socket客户端
 */
class SocketClient(webSocketUrl: String) : Socket {


    private val mClient = SocketIoClient(webSocketUrl)


    fun connect() {
        this.mClient.connect()
    }

    fun setOnMessage(onMessage: (msg: Any?) -> Unit) {
        this.mClient.setOnMessageListener(onMessage)
    }

    fun isConnected(): Boolean = this.mClient.isConnected()

    /**
     * 支持 bytearray和string
     */
    fun send(any: Any?): Boolean = mClient.send(any)

    fun disconnect() {
        this.mClient.disconnect()
    }

    /**
     * 底层Socket
     */
    fun getSocket() = mClient.getSocket()


}
