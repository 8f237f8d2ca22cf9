package com.mirovo.talktotalk.module.server.socketio

import android.os.Binder
import com.mirovo.basemvvm.utils.socket.SocketClient
import com.mirovo.talktotalk.bean.AudioMessageBean
import com.mirovo.talktotalk.helper.ChatHelper
import org.json.JSONObject

/**
 * What [SocketIoService] hands to its binder: sends talk audio and chat messages over the socket,
 * passes received audio to the registered callbacks and updates the service's notification.
 */
class AudioBinder(private val service: SocketIoService, private val client: SocketClient) : Binder() {
    private val callbacks = ArrayList<(AudioMessageBean) -> Unit>()

    fun registerCallback(callback: (AudioMessageBean) -> Unit) {
        callbacks.add(callback)
    }

    fun unregisterCallback(callback: (AudioMessageBean) -> Unit) {
        callbacks.remove(callback)
    }

    fun onAudio(bean: AudioMessageBean) {
        callbacks.toList().forEach { it(bean) }
    }

    fun isConnected(): Boolean = client.isConnected()

    /**
     * One talk frame for a room: api is "begin", "message" (with the encoded audio) or "end", and
     * the sender goes as "name,code".
     */
    fun send(roomId: String, bytes: ByteArray?, api: String): Boolean {
        val json = JSONObject()
        json.put("api", api)
        json.put("roomCode", roomId)
        json.put("userName", ChatHelper.getUserDisplayInfo())
        json.put("timestamp", System.currentTimeMillis())
        if (bytes != null) {
            json.put("byte", bytes)
        }
        return client.send(json)
    }

    /** Sends the JSON of a ChatBean. */
    fun sendMessage(json: String): Boolean = client.send(json)

    fun sendMessage(title: String, text: String) = service.showStatus(title, text)

    fun sendStatus(title: String, text: String) = service.showStatus(title, text)
}
