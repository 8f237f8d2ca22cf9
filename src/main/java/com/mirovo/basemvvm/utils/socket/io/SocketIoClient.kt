/*
 * Drives a Socket.IO connection. connect tears down any earlier socket, builds a new one,
 * registers one listener per entry in handlers and starts connecting. Those listeners log
 * payloads, move connectState between Connecting, Connected and NoConnect, and pass message
 * arguments to the inherited onMessage. send goes through sendAll, which sends nothing unless the
 * socket reports itself connected.
 */
package com.mirovo.basemvvm.utils.socket.io

import com.mirovo.basemvvm.utils.TimeUtils
import com.mirovo.basemvvm.utils.logi
import com.mirovo.basemvvm.utils.socket.BaseSocket
import com.mirovo.basemvvm.utils.socket.ConnectState
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONException
import org.json.JSONObject

class SocketIoClient(private val webSocketUrl: String) : BaseSocket() {

    private var socket: Socket? = null

    override var connectState = ConnectState.NoConnect

    /**
     * Built once and registered on every new socket; onMessage is read when an event fires, so a
     * listener set after connect still receives messages.
     */
    private val handlers = mapOf(
        "error" to Emitter.Listener {
            it.logPayload("EVENT_ERROR")
        },
        "connect" to Emitter.Listener {
            it.logPayload("EVENT_CONNECT")
            connectState = ConnectState.Connected
        },
        "connect_error" to Emitter.Listener {
            it.logPayload("EVENT_CONNECT_ERROR")
            connectState = ConnectState.NoConnect
        },
        "connect_timeout" to Emitter.Listener {
            it.logPayload("EVENT_CONNECT_TIMEOUT")
            connectState = ConnectState.NoConnect
        },
        "disconnect" to Emitter.Listener {
            it.logPayload("EVENT_DISCONNECT")
            connectState = ConnectState.NoConnect
        },
        "reconnecting" to Emitter.Listener {
            it.logPayload("EVENT_RECONNECTING")
            connectState = ConnectState.Connecting
        },
        "reconnect" to Emitter.Listener {
            it.logPayload("EVENT_RECONNECT")
            connectState = ConnectState.Connected
        },
        "reconnect_error" to Emitter.Listener {
            it.logPayload("EVENT_RECONNECT_ERROR")
            connectState = ConnectState.NoConnect
        },
        "reconnect_failed" to Emitter.Listener {
            it.logPayload("EVENT_RECONNECT_FAILED")
            connectState = ConnectState.NoConnect
        },
        "message" to Emitter.Listener {
            it.logPayload("EVENT_MESSAGE")
            // Each argument is a separate callback call, so a two-argument event calls onMessage
            // twice.
            it.forEach {
                onMessage?.invoke(it)
            }
        }
    )


    fun isConnected(): Boolean = socket?.connected() ?: false

    fun getSocket(): Any? = socket

    fun disconnect() {
        TimeUtils.tryCatchFinally {
            // off removes every listener first, so the closing socket's events no longer reach the
            // handlers.
            socket?.off()
            socket?.disconnect()
            socket?.close()
        }
    }

    fun connect() {
        // Runs first so a repeated connect replaces the old socket instead of leaving it open
        // alongside the new one.
        disconnect()
        //构建对象
        val opts = IO.Options().apply {
            //允许多路复用
            multiplex = true
            //允许强行连接
            forceNew = true
        }
        // forceNew makes IO.socket build a fresh manager instead of reusing a cached one for this
        // URL.
        socket = IO.socket(webSocketUrl, opts)
        handlers.forEach { (event, listener) ->
            socket?.on(event, listener)
        }
        //连接
        socket?.connect()
        connectState = ConnectState.Connecting
    }

    /**
     * Logs one line per argument, tagged by type; a null or empty array logs a single no_msg line.
     */
    private fun Array<out Any?>?.logPayload(tag: String) {
        if (this.isNullOrEmpty()) {
            this@SocketIoClient.logi("SocketIo-->${tag}_no_msg")
            return
        }
        this.forEach {
            when (it) {
                is ByteArray -> {
                    this@SocketIoClient.logi("SocketIo-->${tag}_ByteArray，${it.clone().toList()}")
                }
                is String -> {
                    this@SocketIoClient.logi("SocketIo-->${tag}_String:$it")
                }
                is JSONObject -> {
                    this@SocketIoClient.logi("SocketIo-->${tag}_JSONObject:$it")
                }
                else -> {
                    this@SocketIoClient.logi("SocketIo-->${tag}_Else:$it")
                }
            }
        }
    }

    private fun sendAll(vararg any: Any?): Boolean {
        any.logPayload("发送消息")
        // A missing socket counts as not connected, and the whole send fails before any argument
        // goes out.
        if (socket?.connected() != true) {
            logi("SocketIo-->发送失败")
            return false
        }
        any.forEach {
            when (it) {
                is String -> {
                    // A String holding a JSON object goes as that object; other text goes as it is.
                    socket?.send(try { JSONObject(it) } catch (e: JSONException) { it })
                }
                is ByteArray -> {
                    socket?.send(it)
                }
                else -> {
                    // send emits each value as a "message" event.
                    socket?.send(it)
                }
            }
        }
        logi("SocketIo-->发送成功")
        return true
    }

    /**
     * Non-null values are sent as one argument, so the result reflects sendAll's connected check.
     */
    fun send(any: Any?): Boolean {
        if (any == null) {
            logi("SocketIo-->发送失败:ByteArray is null")
            return false
        } else {
            return sendAll(any)
        }
    }
}
